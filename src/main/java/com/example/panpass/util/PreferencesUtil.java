/*
 * Keeps login state, user details and two string maps in one private SharedPreferences file. Each
 * map is stored as a single JSON object string. Its save method reads the current string, puts one
 * pid-to-fid pair and writes the whole object back. Its get method scans the keys for an exact
 * match. Scalar values use typed getters with fixed defaults. Every write is made with commit.
 */
package com.example.panpass.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public final class PreferencesUtil {

	/**
	 * 存在SharedPreferences里的key
	 */
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	
	/**
	 * Every method opens this same file, so renaming it leaves all earlier values unread.
	 */
	public static final String SHAREDPREFERENCES_NAME = "yangqi";
	
	/**
	 * Holds the JSON object string written by saveGuanZhu and read by getGuanZhu.
	 */
	private static final String PREF_KEY_USER_JSON = "Login_set_json";
	
	/**
	 * Holds the JSON object string written by saveShouc and read by getShouc.
	 */
	private static final String PREF_KEY_USER_SHOUC = "Login_set_shouc";
	
	private static final String PREF_KEY_USER_ID = "Login_id";
	
	private static final String PREF_KEY_LOGIN_SION = "Login_Sion";
	
	private static final String PREF_KEY_LOGIN = "Login";
	
	private static final String PREF_KEY_LOGINNAME = "LoginName";
	
	private static final String PREF_KEY_LOGINIMG = "LoginImg";

	private PreferencesUtil() {

	}
	
	/**
	 * Read-modify-write of the whole map; put replaces any value already under pid, so saving
	 * ("p1","a") and then ("p1","b") leaves {"p1":"b"}.
	 */
	public static void saveGuanZhu(Context context,String pid,String fid) {
		SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		JSONObject jsonObject = null;
		String jsonOldString = spf.getString(PREF_KEY_USER_JSON,null);
		// On the first save nothing is stored yet, so the object is built from a one-entry map.
		if(jsonOldString == null){
			Map<String, String> map =new HashMap<String, String>();
			map.put(pid, fid);
			jsonObject = new JSONObject(map);  
		}else {
			try {
				jsonObject = new JSONObject(spf.getString(PREF_KEY_USER_JSON,null));
				jsonObject.put(pid, fid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// commit writes to storage synchronously before returning.
		spf.edit().putString(PREF_KEY_USER_JSON, jsonObject.toString()).commit();
	}
	
	/**
	 * Returns "" when key is null, when nothing is stored, when no key matches or when the stored
	 * text does not parse.
	 */
	public static String getGuanZhu(Context context,String key) {
		SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		String jsonOldString = spf.getString(PREF_KEY_USER_JSON,null);
		try {
			if(jsonOldString != null){
				JSONObject jsonObject = new JSONObject(jsonOldString);
				Iterator<String> iter = jsonObject.keys();
				while (iter.hasNext()) {
				String key2 = iter.next();
					if(key != null && key.equals(key2)){
						return jsonObject.getString(key2);
					}
					System.out.println(key);
				}
				return "";
			}else {
				return "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Same read-modify-write as saveGuanZhu, applied to the second map; a repeated pid overwrites
	 * its value.
	 */
	public static void saveShouc(Context context,String pid,String fid) {
		SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		JSONObject jsonObject = null;
		String jsonOldString = spf.getString(PREF_KEY_USER_SHOUC,null);
		if(jsonOldString == null){
			Map<String, String> map =new HashMap<String, String>();
			map.put(pid, fid);
			jsonObject = new JSONObject(map);  
		}else {
			try {
				jsonObject = new JSONObject(spf.getString(PREF_KEY_USER_SHOUC,null));
				jsonObject.put(pid, fid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		spf.edit().putString(PREF_KEY_USER_SHOUC, jsonObject.toString()).commit();
	}
	
	/**
	 * Returns "" in the same cases as getGuanZhu: key null, nothing stored, no match or unparsable
	 * text.
	 */
	public static String getShouc(Context context,String key) {
		SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		String jsonOldString = spf.getString(PREF_KEY_USER_SHOUC,null);
		if(jsonOldString != null){
			try {
				JSONObject jsonObject = new JSONObject(jsonOldString);
				Iterator<String> iter = jsonObject.keys();
				while (iter.hasNext()) {
				String key2 = iter.next();
				if(key != null && key.equals(key2)){
					return jsonObject.getString(key2);
				}
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public static void saveUserId(Context context,int id) {
		SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		spf.edit().putInt(PREF_KEY_USER_ID, id).commit();
	}
	
	/**
	 * Returns 0 until saveUserId has been called.
	 */
	public static int getUserId(Context context) {
		return context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getInt(PREF_KEY_USER_ID, 0);
	}
	
	
	public static void saveLogin(Context context,boolean isTrue) {
		SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		spf.edit().putBoolean(PREF_KEY_LOGIN, isTrue).commit();
	}
	
	public static void saveSino(Context context,boolean isTrue) {
		SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		spf.edit().putBoolean(PREF_KEY_LOGIN_SION, isTrue).commit();
	}
	
	/**
	 * Defaults to false when never saved.
	 */
	public static boolean getSino(Context context) {
		return context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PREF_KEY_LOGIN_SION, false);
	}
	
	/**
	 * Defaults to false when never saved.
	 */
	public static boolean getLogin(Context context) {
		return context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PREF_KEY_LOGIN, false);
	}
	
	public static void saveUserInfo(Context context,String name,String imgPath) {
		SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		spf.edit().putString(PREF_KEY_LOGINNAME, name).commit();
		spf.edit().putString(PREF_KEY_LOGINIMG, imgPath).commit();
	}
	
	/**
	 * Always returns two entries, name at index 0 and image path at index 1, with "name" and "img"
	 * as defaults when absent.
	 */
	public static ArrayList<String> getUserInfo(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		String name = spf.getString(PREF_KEY_LOGINNAME, "name");
		String img = spf.getString(PREF_KEY_LOGINIMG, "img");
		list.add(name);
		list.add(img);
		return list;
	}
	
	/**
	 * After removal, getUserInfo returns its defaults again.
	 */
	public static void removeUserinfo(Context context) {
		SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		spf.edit().remove(PREF_KEY_LOGINNAME).commit();
		spf.edit().remove(PREF_KEY_LOGINIMG).commit();
	}

	/**
	 * 设置activity是否被引导过
	 * @param className
	 */
	public static void setIsGuided(Context context, String className) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		
		// Null or empty names are ignored; otherwise "|" plus the name is appended, so "" becomes
		// "|A" and then "|A|B". A name given twice is appended twice.
		if (null != className && !"".equalsIgnoreCase(className)) {
			String classNames = preferences.getString(KEY_GUIDE_ACTIVITY, "");
			StringBuilder sb = new StringBuilder(classNames)
					.append("|").append(className);
			preferences.edit().putString(KEY_GUIDE_ACTIVITY, sb.toString())
					.commit();
		}
	}

}
