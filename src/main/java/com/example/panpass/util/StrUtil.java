/*
 * Small string helpers: null-or-blank checks, quote stripping, integer detection and a formatted
 * timestamp.
 */
package com.example.panpass.util;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StrUtil {

    /**
     * True for null, "" or whitespace only, such as "  ".
     */
    public static boolean checkNull(String str){
    	return str == null || str.trim().equals("");
    }
    
    public static String trimYinhao(String str){
    	return str == null ? null : str.replace("\"", "");
    }
    
    public static boolean checkNull(TextView str){
    	return "".equals(str.getText().toString().trim());
    }
    
    /**
     * Accepts an optional sign; values beyond int range such as "2147483648", and null, give
     * false.
     */
    public static boolean isNum(String str){
		boolean mark = false;
		try{
			Integer.parseInt(str);
			mark = true;
		}catch(Exception e){
			mark = false;
		}
    	return mark;
    }
    public static String getDate(){
     	// Local-time stamp in the form yyyy-MM-dd HH:mm:ss.
     	SimpleDateFormat  sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     	String date = sdFormatter.format(new Date(System.currentTimeMillis()));
    	return date;
    }
}
