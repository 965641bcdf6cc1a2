/*
 * Network helpers: one reads the MAC address of the current Wi-Fi connection, and sendPost sends
 * one HTTP POST to port 8080 of a given host and parses the reply as a JSON object. sendPost
 * creates a new client for each call and shuts its connection manager down before every return in
 * the request phase. An unknown host, a non-200 status, any exception while sending or reading, an
 * empty body or an unparsable body all give the caller null.
 */
package com.example.panpass.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {
	public static String getMacAddress(Context context){

	    // getConnectionInfo describes the current Wi-Fi link, and the address is read from that
	    // snapshot.
	    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifi.getConnectionInfo();
	    return info.getMacAddress();
	}

	@SuppressWarnings("deprecation")
	public static JSONObject sendPost(String json_data, String host, String path, HttpEntity entity){

		String retString = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			
			URI url = URIUtils.createURI("http", host, 8080, path, null, null);
			
			HttpPost httpPost = new HttpPost(url);
			
			// The JSON text is sent UTF-8 encoded as the default body.
			StringEntity s = new StringEntity(json_data,"UTF-8"); 
			httpPost.setEntity(s);

			// an explicitly supplied entity replaces the string body
			if(entity != null){
				httpPost.setEntity(entity);
			}
			
			Log.i("SS","sendPost send ["+path+"]: "+params);
			
			/* the response.*/
			try {
				 // An unresolvable host is caught here so the client can be shut down before null
				 // is returned; other failures go to the outer catches.
				 response = httpClient.execute(httpPost);
				} catch (UnknownHostException e) {
					httpClient.getConnectionManager().shutdown();
					return null;
				}
			// Only exactly 200 counts as success; a 201 or 204, for example, also returns null.
			if(response.getStatusLine().getStatusCode() == 200) {
				retString = EntityUtils.toString(response.getEntity()); 
				Log.i("SS","sendPost result ["+path+"]: "+retString);
				httpClient.getConnectionManager().shutdown();
			} else {
				Log.i("SS",", Status code: " + response.getStatusLine().getStatusCode());
				httpClient.getConnectionManager().shutdown();
				return null;
			}
				
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			httpClient.getConnectionManager().shutdown();
			return null;
		}catch (Exception e) {
			e.printStackTrace();
			httpClient.getConnectionManager().shutdown();
			return null;
		}
		JSONObject jObj = null;
		try {
			// A 200 reply with an empty body leaves jObj null.
			if(retString.length()>0)
			jObj = new JSONObject(retString);
		} catch (JSONException e) {
			Log.i("SS", "NetUtils sendPost:string to JSON object is error.");
		}
		return jObj;

	}
	
	public static boolean checkInternet(Context mContext) {
	    boolean flag = true;

	    return flag;
	}

}
