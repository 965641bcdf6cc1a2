/*
 * Stores sale records (NewC) and scanned product codes (CodeList) in per-user SQLite tables and
 * reads them back. Every method is static and works through the shared static db handle, which
 * only the constructor opens, so an instance must be created once before any other call. Each
 * table name adds the userSN and agencyId from the GVariables singleton to a fixed prefix, so each
 * user and agency pair gets its own tables. Inserts and reads first run CREATE TABLE IF NOT
 * EXISTS, so tables appear on first use. Codes are looked up by guid, optionally narrowed by
 * creat_time.
 */
package com.example.panpass.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.panpass.base.GVariables;
import com.example.panpass.entity.CodeList;
import com.example.panpass.entity.NewC;

import java.util.ArrayList;
import java.util.List;

public class DBGoodsDao {

	static final String table_name_salelist = "salelist_";
	static final String table_name_codelist = "codelist_";
	private DBHelper dbHelper;
	private SQLiteDatabase sqliteDB;
	/**
	 * Shared by all instances and static methods; once set it is not replaced, so later
	 * constructions reuse the first opened database.
	 */
	private static SQLiteDatabase db = null;
	
	public DBGoodsDao(Context mContext){
		// The helper's onCreate builds only the region and cache tables when this file is first
		// created; the per-user tables here are made separately on demand.
		dbHelper = new DBHelper(mContext, "code,db", null, 10);
		// Only the first construction opens the database; although written through this, the value
		// lands in the static field.
		if(db==null)
			this.db = dbHelper.getWritableDatabase();
	}
	
	///销售信息
	public static void save(NewC v){
		createSaleTable();
		// A null id is stored as 0; the row also gets its own autoincrement _id from the table
		// definition.
		db.execSQL("insert into " + getSaleTableName()
				+ "(id,name,phone,relationship,edd,bb_bir,bb_gender,creat_time)" +
				"values(?,?,?,?,?,?,?,?)", new Object[] {
						v.getId()==null?0:v.getId(),v.getName(),v.getMobile(),v.getRelationship(),
						v.getEDD(),v.getBaby_birthday(),v.getBaby_gender(),v.getCreate_time()});
	}
	
	///产品编码
	public static void saveCode(CodeList v){
		createTableCode();
		// The id and modify_time columns are not set here, so they stay NULL.
		db.execSQL("insert into " + getTableNameCode()
				+ "(guid,code,creat_time)" +
				"values(?,?,?)", new Object[] {
						v.getGuid(),v.getCode(),v.getCreat_time()});
	}
	
	//创建表-value
	private static void createSaleTable() {
		db.execSQL("CREATE table IF NOT EXISTS "
				+ getSaleTableName()
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,phone TEXT,relationship TEXT,edd TEXT,bb_bir TEXT,bb_gender TEXT,creat_time TEXT)");
	}
	private static void createTableCode() {
		db.execSQL("CREATE table IF NOT EXISTS "
				+ getTableNameCode()
				+ "(id INTEGER,guid TEXT,code TEXT,creat_time TEXT,modify_time INTEGER)");
	}
	//转换ContentValues
	private static ContentValues getContentValues(NewC v) {
		ContentValues cv = new ContentValues();
		cv.put("id", v.getId());
		cv.put("name", v.getName());
		cv.put("phone",v.getMobile());
		cv.put("relationship",v.getRelationship());
		cv.put("edd", v.getEDD());
		cv.put("bb_bir",v.getBaby_birthday());
		cv.put("bb_gender",v.getBaby_gender());
		cv.put("creat_time", v.getCreate_time());
		return cv;
	}
	
	//获取表名（按userSN和agencyId区分）
		public static String getSaleTableName() {
			// Example: userSN "u1" and agencyId "a2" give "salelist_u1a2"; the name is rebuilt on
			// each call, so a change in GVariables switches tables at once.
			return table_name_salelist+GVariables.getInstance().getUserSN()+GVariables.getInstance().getAgencyId();
		}
	//获取表名（按userSN和agencyId区分）
		public static String getTableNameCode() {
			return table_name_codelist+GVariables.getInstance().getUserSN()+GVariables.getInstance().getAgencyId();
		}
		
	//根据creat_time删除数据
		public static void delete(String creat_time){
			String tableName = getSaleTableName();
			// The ""+ turns a null argument into the text "null", which then matches only rows
			// holding that text.
			db.delete(tableName, "creat_time=?",new String[] { ""+creat_time});
	}
		
	///根据guid删除数据
		public static void deleteGUID(String GUID){
			String tableName = getTableNameCode();
			db.delete(tableName, "guid=?",new String[] { ""+GUID});
	}
		
	///根据creat_time删除数据
		public static void deletetime(String creat_time){
			String tableName = getTableNameCode();
			db.delete(tableName, "creat_time=?",new String[] { ""+creat_time});
	}
	///删除全部数据
		public static void deleteAll(){
			// Both tables are created first so the deletes below have a table to act on even for a
			// user with no data yet.
			createSaleTable();
			createTableCode();
			String tableName = getSaleTableName();
			db.delete(tableName, null,null);
			tableName = getTableNameCode();
			db.delete(tableName, null,null);
		}
    ///根据guid删除数据
	public static void deleteCode(String guid){
		createTableCode();
		String tableName = getTableNameCode();
		// Removes every code with this guid, whatever its creat_time.
		db.delete(tableName, "guid=?",new String[] { guid});
	}
	public static List<NewC> getList(String status,String type, String areaId,long startTime, long endTime, String guid) {
		List<NewC> list = null;
		
		return list;
	}
	
	public static List<NewC> getAlllist() {
		createSaleTable();
		List<NewC> list = new ArrayList<NewC>();
		String tableName = getSaleTableName();
		StringBuilder sql = new StringBuilder("SELECT ").append("*").append(" from ")
				.append(tableName).append(" ");
		// Prints the query to standard output before running it.
		System.out.println(sql.toString());
		Cursor c = db.rawQuery(sql.toString(), null);
		while (c.moveToNext()) {
			NewC t = new NewC();
			// Columns are read by name, so their order in the table does not matter; _id is not
			// copied, and an empty table yields an empty list.
			t.setId(c.getString(c.getColumnIndex("id")));
			t.setName(c.getString(c.getColumnIndex("name")));
			t.setMobile(c.getString(c.getColumnIndex("phone")));
			t.setRelationship(c.getString(c.getColumnIndex("relationship")));
			t.setEDD(c.getString(c.getColumnIndex("edd")));
			t.setBaby_birthday(c.getString(c.getColumnIndex("bb_bir")));
			t.setBaby_gender(c.getString(c.getColumnIndex("bb_gender")));
			t.setCreate_time(c.getString(c.getColumnIndex("creat_time")));
			list.add(t);
		}
		c.close();
		return list;
	}
	public static List<String> getCodelist(String guid) {
		createTableCode();
		List<String> list = new ArrayList<String>();
		List<String> wh = new ArrayList<String>();
		String tableName = getTableNameCode();
		StringBuilder sql = new StringBuilder("SELECT ").append("*").append(" from ")
				.append(tableName).append(" ").append("where guid=?");
				wh.add(guid);
		System.out.println(sql.toString());
		// Copies the bound values into the array rawQuery expects, one per ? placeholder, in the
		// same order.
		String[] whereArray = new String[wh.size()];
		for (int i = 0; i < whereArray.length; i++) {
			whereArray[i] = wh.get(i);
		}
		Cursor c = db.rawQuery(sql.toString(), whereArray);
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex("code")));
		}
		c.close();
		return list;
	}
	public static List<String> getSaleCodelist(String guid,String creat_time) {
		createTableCode();
		List<String> list = new ArrayList<String>();
		List<String> wh = new ArrayList<String>();
		String tableName = getTableNameCode();
		StringBuilder sql = new StringBuilder("SELECT ").append("*").append(" from ")
				.append(tableName).append(" where guid=?");
				wh.add(guid);
				// Values are bound in placeholder order, guid then creat_time; for ("g1", "t1")
				// whereArray becomes ["g1", "t1"].
				sql.append(" and creat_time=?");
				wh.add(creat_time);
		System.out.println(sql.toString());
		String[] whereArray = new String[wh.size()];
		for (int i = 0; i < whereArray.length; i++) {
			whereArray[i] = wh.get(i);
		}
		Cursor c = db.rawQuery(sql.toString(), whereArray);
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex("code")));
		}
		c.close();
		return list;
	}
}
