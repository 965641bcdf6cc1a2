/*
 * Builds the app's SQLite schema the first time the database file is created and seeds region data
 * from bundled text resources. onCreate makes four tables, province, city, town and cache, then
 * loads the first three, each from its own raw file with one tab-separated row per line. The three
 * loaders share one pattern: read lines, skip empty ones and ones with too few fields, insert with
 * bound arguments, log and stop on an exception, and close the streams in finally. Each loader
 * maps file fields to table columns in its own order. The cache table is left empty, and onUpgrade
 * does nothing.
 */
package com.example.panpass.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.example.panpass.feiheapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Kept so the loaders can open raw resources when onCreate runs, after the constructor has
	 * returned.
	 */
	private Context mContext;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Nothing is opened here; SQLiteOpenHelper opens the file and calls onCreate on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context,name,factory, version);
        this.mContext = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建省份表
        final String SQL_CREATE_TABLE_PROVINCE = "CREATE TABLE province"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "proindex VARCHAR(50),"
                + "proname  VARCHAR(50))";
        // 创建城市表
        final String SQL_CREATE_TABLE_CITY = "CREATE TABLE city"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "proindex VARCHAR(50),"
                + "cityindex VARCHAR(50),"
                + "cityname  VARCHAR(50))";
        // 创建镇区表
        final String SQL_CREATE_TABLE_TOWN = "CREATE TABLE town"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "proindex VARCHAR(50),"
                + "cityindex VARCHAR(50),"
                + "townindex VARCHAR(50),"
                + "townname  VARCHAR(50));";
        // 创建缓存表
        final String SQL_CREATE_TABLE_CACHE = "CREATE TABLE cache"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "tag VARCHAR(50),"
                + "content VARCHAR(2000));";
        
        // All tables are created before any loader runs, since the inserts need them to exist.
        db.execSQL(SQL_CREATE_TABLE_PROVINCE);
        db.execSQL(SQL_CREATE_TABLE_CITY);
        db.execSQL(SQL_CREATE_TABLE_TOWN);
        db.execSQL(SQL_CREATE_TABLE_CACHE);
        
        //初始化省份数据
        initProvinceTable(db);
        //初始化城市数据
        initCityTable(db);
        //初始化区镇数据
        initTownTable(db);
    }
    
    private void initProvinceTable(SQLiteDatabase db){
        InputStream inputStream = null;
        BufferedReader reader = null;
        
        try {
            // 读取raw资源中的省份数据（以制表符分隔）
            inputStream = mContext.getResources().openRawResource(R.raw.province);
            // Bytes are decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            
            String line = null;
            
            while ((line = reader.readLine()) != null)
            {
                // A line of only spaces passes this check but splits into one field, so the size
                // check below skips it.
                if(!TextUtils.isEmpty(line)) {
                    String[] strList = line.split("\t");
                    int size = strList.length;
                    // Fields past the second are ignored; "A\tB\tX" inserts proindex A and proname
                    // B.
                    if(size >= 2) {
                    	db.execSQL("INSERT INTO province(proindex,proname) VALUES (?,?)", new Object[]{strList[0].trim(),strList[1].trim()});
                    }
                }
            }
        } catch (SQLException e) {
            // Catching here ends this table's loop at the failing line while leaving earlier rows
            // in place.
            Log.e("DD", "SQLException: " + e.getMessage());
        } catch (IOException e) {
            Log.e("DD", "SQLException: " + e.getMessage());
        } finally {
            // Closing the reader also closes the stream beneath it; the separate close covers a
            // stream opened before the reader was built.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("DD", "SQLException: " + e.getMessage());
                }
            }
            
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("DD", "SQLException: " + e.getMessage());
                }
            }
        }
        
    }
    
    private void initCityTable(SQLiteDatabase db){
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            // 读取raw资源中的城市数据（以制表符分隔）
            inputStream = mContext.getResources().openRawResource(R.raw.city);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            
            String line = null;
            
            while ((line = reader.readLine()) != null)
            {
                if(!TextUtils.isEmpty(line)) {
                    String[] strList = line.split("\t");
                    int size = strList.length;
                    // File order is cityindex, cityname, proindex; "A\tB\tC" gives proindex C,
                    // cityindex A, cityname B.
                    if(size >= 3) {
                        db.execSQL("INSERT INTO city(proindex,cityindex,cityname) VALUES (?,?,?)", new Object[]{strList[2].trim(),strList[0].trim(),strList[1].trim()});
                    }
                }
            }
        } catch (SQLException e) {
            Log.e("DD", "SQLException: " + e.getMessage());
        } catch (IOException e) {
            Log.e("DD", "SQLException: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("DD", "SQLException: " + e.getMessage());
                }
            }
            
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("DD", "SQLException: " + e.getMessage());
                }
            }
        }
        
    }
    
    
    
    private void initTownTable(SQLiteDatabase db){
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            // 读取raw资源中的区镇数据（以制表符分隔）
            inputStream = mContext.getResources().openRawResource(R.raw.town);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            
            String line = null;
            
            while ((line = reader.readLine()) != null)
            {
                if(!TextUtils.isEmpty(line)) {
                    String[] strList = line.split("\t");
                    int size = strList.length;
                    // split drops trailing empty fields, so a line whose last field, proindex, is
                    // blank has fewer than four and is skipped.
                    if(size >= 4) {
                        // File order is townindex, townname, cityindex, proindex; "A\tB\tC\tD"
                        // gives proindex D, cityindex C, townindex A, townname B.
                        db.execSQL("INSERT INTO town(proindex,cityindex,townindex,townname) VALUES (?,?,?,?)",
                        		new Object[]{strList[3].trim(),strList[2].trim(),strList[0].trim(),strList[1].trim()});
                    }
                }
            }
        } catch (SQLException e) {
            Log.e("DD", "SQLException: " + e.getMessage());
        } catch (IOException e) {
            Log.e("DD", "SQLException: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("DD", "SQLException: " + e.getMessage());
                }
            }
            
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("DD", "SQLException: " + e.getMessage());
                }
            }
        }
        
    }
	/**
	 * Empty, so when the version passed to the constructor rises, existing tables and data stay as
	 * they are and onCreate does not run again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
		
}
