/*
 * Reads, adds and deletes StoreInfo rows through ActiveAndroid. Every query also filters on the
 * current user serial and AgencyId, read from GVariables at call time. Deletes can target all rows
 * of that scope, one gurid, one creation time, or one code within a gurid.
 */
package com.example.panpass.util;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.StoreInfo;

import java.util.List;

public class StoreInfoUtil {	
    public static List<StoreInfo> selectStoreInfo(String gurid){
    	List<StoreInfo> storeInfoList = new Select()
            .from(StoreInfo.class).where("gurid = ? and username = ? and storename = ?", gurid,GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId)
            .execute();

        return storeInfoList;
    }
    
    /**
     * Nothing is saved for a null or empty list, and each element is saved as a separate row,
     * duplicates included.
     */
    public static void saveStoreInfo(List<String> strings,String gurid,String createTime){
    	if(strings != null && !strings.isEmpty()){
    		for(int i = 0; i < strings.size(); i++){
        			StoreInfo storeInfo = new StoreInfo(gurid, strings.get(i), createTime);
        			storeInfo.save();
    		}	
    	}
    }
     
    
    public static void clearStoreInfo(){
    	new Delete().from(StoreInfo.class).where("username = ? and storename = ?", GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId).execute();
    }
    
    /**
     * Filters on the create_time column and needs an exact string match with the stored value.
     */
    public static void clearStoreInfoByCreateTime( String createtime){
    	new Delete().from(StoreInfo.class).where("username = ? and storename = ? and create_time=?",  GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId,createtime).execute();
    }
    
    
    public static void clearStoreInfo(String gurid){
    	new Delete().from(StoreInfo.class).where("gurid = ? and username = ? and storename = ?", gurid, GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId).execute();
    }
    /**
     * Narrowest delete: only rows matching code, gurid, user and agency together.
     */
    public static void clearStore(String gurid,String code){
    	new Delete().from(StoreInfo.class).where("code=? and gurid = ? and username = ? and storename = ?", code,gurid, GVariables.get_instance().getUserSN(),GVariables.get_instance().AgencyId).execute();
    }

}
