/*
 * Reads, adds and deletes StoreInfo rows through ActiveAndroid queries. Every query filters on the
 * current user serial and AgencyId, matched against the username and storename columns and read
 * from GVariables at call time, so switching user or agency changes which rows are seen and
 * deleted.
 */
package com.example.panpass.util;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.StoreInfo;

import java.util.List;

public class OrderUtil {	
    public static List<StoreInfo> selectStoreInfo(String gurid){
    	List<StoreInfo> storeInfoList = new Select()
            .from(StoreInfo.class).where("gurid = ? and username = ? and storename = ?", gurid,GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId)
            .execute();

        return storeInfoList;
    }
    
    public static void saveStoreInfo(List<String> strings,String gurid,String createTime){
    	// A null or empty list saves nothing, and each string becomes its own row, so duplicate
    	// strings give duplicate rows.
    	if(strings != null && !strings.isEmpty()){
    		for(int i = 0; i < strings.size(); i++){
        			StoreInfo storeInfo = new StoreInfo(gurid, strings.get(i), createTime);
        			storeInfo.save();
    		}	
    	}
    }
     
    
    /**
     * Deletes every row of the current user and agency, whatever its gurid.
     */
    public static void clearStoreInfo(){
    	new Delete().from(StoreInfo.class).where("username = ? and storename = ?", GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId).execute();
    }
    
    public static void clearStoreInfo(String gurid){
    	new Delete().from(StoreInfo.class).where("gurid = ? and username = ? and storename = ?", gurid, GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId).execute();
    }

}
