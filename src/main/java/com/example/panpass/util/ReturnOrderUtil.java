/*
 * Stores and removes ReturnOrder rows with ActiveAndroid. Queries and deletes are limited to the
 * current user serial and AgencyId, read from GVariables at call time.
 */
package com.example.panpass.util;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.ReturnOrder;

import java.util.List;

public class ReturnOrderUtil {

	 public static List<ReturnOrder> selectReturnOrder(){
	    	List<ReturnOrder> returnOrders = new Select()
	            .from(ReturnOrder.class).where("username = ? and storename = ?",GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId)
	            .execute();

	        return returnOrders;
	 }
	    
	    /**
	     * Creates and saves one row on each call, so repeated calls with the same values add
	     * duplicate rows.
	     */
	    public static void saveReturnOrder(String gurid,String createTime){
	    	
	    			ReturnOrder returnOrder = new ReturnOrder(gurid, createTime);
	    			returnOrder.save();
	    	}
	     
	    public static void clearReturnOrder(){
	    	new Delete().from(ReturnOrder.class).where("username = ? and storename = ?", GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId).execute();
	    }
	    
	    /**
	     * Deletes only the rows whose createtime column equals the given value exactly, within the
	     * current user and agency.
	     */
	    public static void clearReturnOrder(String createtime){
	    	new Delete().from(ReturnOrder.class).where("createtime = ? and username = ? and storename = ?",  createtime,GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId).execute();
	    }
	
}
