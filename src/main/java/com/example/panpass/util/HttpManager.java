/*
 * Sends JSON over HTTP and hands each result to a callback on the thread that asked for it.
 * sendPost records a Handler per callback, checks connectivity, then posts on a worker thread
 * through mmpost and reports success or an error message through that Handler. The Handler's
 * handleMessage drops the record before calling HttpCallback.onLoaded. The per-instance map keeps
 * at most one pending request per callback, and onDestroy empties it. toService is a separate
 * static, blocking GET.
 */
package com.example.panpass.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.example.panpass.feiheapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

	private static final int HANDLER_MSG_ERROR = 0;
	private static final int HANDLER_MSG_SUCCESS = 1;

	/**
	 * Built by the first HttpManager created and then shared by all instances; only httpPost uses
	 * it, while mmpost and toService create their own clients.
	 */
	private static HttpClient mHttpClient;

	/**
	 * Pending requests keyed by callback; a callback found here makes a new sendPost with it
	 * return at once, and removing an entry tells a worker that has not yet looked it up to stop.
	 */
	private HashMap<HttpCallback, Handler> mHttpHandlerList = new HashMap<HttpCallback, Handler>();

	/**
	 * Appends the UTF-8 URL-encoded s to url and sends a blocking GET; for example, s "a b" is
	 * sent as url + "a+b". Returns the body on status 200, "fall" on any other status, and "" when
	 * an exception is thrown.
	 */
	public static String toService(String s, String url) {
		HttpClient httpClient;
		String result = "";
		try {
			String strJson = URLEncoder.encode(s, "utf-8");
			System.out.println(url + strJson);
			HttpGet request = new HttpGet( url + strJson);

			httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(request);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Log.i("DD","返回值成功");
				result = EntityUtils.toString(response.getEntity());
				System.out.println(result);

			} else {
				System.out.println("123");
				result = "fall";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private Context mContext;

	private boolean mNetConnected = false;

	public HttpManager(Context context) {
		initHttp(context);
	}


	private void initHttp(Context context) {
		mContext = context.getApplicationContext();
		// Only the first instance builds the client: http on port 80, https on 443, 45-second
		// connect and read timeouts, and a thread-safe pool so several workers can share it.
		if (null == mHttpClient) {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));
			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 45 * 1000);
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					45 * 1000);
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			mHttpClient = new DefaultHttpClient(cm, params);
		}
	}

	private JSONObject httpPost(String host, String path, JSONObject json)
			throws Exception {
		URI uri = URIUtils.createURI("http", host, 8080, path, null, null);
		HttpPost hPost = new HttpPost(uri);

		List<NameValuePair> jsonparams = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(json.toString())) {
			jsonparams.add(new BasicNameValuePair("message", json.toString()));
		}

		hPost.setEntity(new UrlEncodedFormEntity(jsonparams));

		Log.i("DD",
				"httpPost send========= [" + path + "]: "+jsonparams);
		HttpResponse response = mHttpClient.execute(hPost);

		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpException();
		}

		String result = EntityUtils.toString(response.getEntity());
		Log.i("DD",
				"httpPost result============= [" + path + "]: "+result);

		FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), "httpPostResult.txt==============="), true);
		out.write((new String("httpPost result==================== [" + path + "]: "+result)).getBytes());
		out.close();

		JSONObject rObj = null;
		try {
			if (result.length() > 0) {
				rObj = new JSONObject(result);
			}
		} catch (JSONException ex) {
			Log.i("DD",
					"============Http Http.httpPost:string to JSON object is error.");
			result = "{:" + result + "}";
			if (result.length() > 0) {
				rObj = new JSONObject(result);
			}
		}

		return rObj;
	}
	/**
	 * Posts json as a UTF-8 JSON body to url using a fresh client. A non-200 status leaves strResp
	 * empty, so new JSONObject("") throws JSONException, which sendPost reports through its
	 * generic Exception branch.
	 */
	public JSONObject mmpost(String url, String json) throws Exception {
		String strResp = "";
		HttpPost request = new HttpPost(url);
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json");
		request.setEntity(new StringEntity(json, "UTF-8"));
		Log.i("DD",
				"++++++++++++-=========>>" + url + "}}" + json.toString());
		Log.i("ddd", "11111");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(request);
		Log.i("DD", "++++++++++===========================>>" + response.getStatusLine().getStatusCode());
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			strResp = EntityUtils.toString(response.getEntity(), "UTF-8");
		}
		Log.i("DD", "++++++++++===========================>>" + strResp);

		return new JSONObject(strResp);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that calls sendPost, so that
	 * thread must have one, and the callback runs on it. Message 0 calls onLoaded(null, true, tip)
	 * and message 1 calls onLoaded(json, false, null). The map entry is removed first, so onLoaded
	 * can start a new request with the same callback.
	 */
	private Handler getHandler(final HttpCallback httpCallback) {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (null != httpCallback) {
					synchronized (mHttpHandlerList) {
						mHttpHandlerList.remove(httpCallback);
					}
					switch (msg.what) {
					case HANDLER_MSG_ERROR:
						httpCallback.onLoaded(null, true, (String) msg.obj);
						break;
					case HANDLER_MSG_SUCCESS:
						httpCallback.onLoaded((JSONObject) msg.obj, false, null);
						break;
					}
				}
			}
		};
	}

	/**
	 * host is handed to mmpost as the complete URL, and path appears only in the log. json must
	 * not be null, since toString is called on it before anything else.
	 */
	public void sendPost(final String host, final String path,
						 final JSONObject json, final HttpCallback httpCallback) {
		final Handler hHandler = getHandler(httpCallback);



		System.out.println("httpManager sendPost");
		Log.i("DD","===|httpmanager|===post_json======"+host+path+json.toString());
		// Checking and inserting under one lock means two calls with the same callback cannot both
		// start; the second returns without ever calling back.
		synchronized (mHttpHandlerList) {
			if (mHttpHandlerList.containsKey(httpCallback)) {
				return;
			}
			mHttpHandlerList.put(httpCallback, hHandler);
		}

		mNetConnected = NetUtils.checkInternet(mContext);
		final boolean netConnected = mNetConnected;

		// Offline, the error also goes through the handler, so onLoaded runs later on the caller's
		// thread rather than inside sendPost.
		if (!mNetConnected) {
			String strErrorTip = mContext.getResources().getString(R.string.action_settings);
			Message hMessage = hHandler.obtainMessage(HANDLER_MSG_ERROR,
					strErrorTip);
			hHandler.sendMessage(hMessage);
		} else {
			new Thread("MSC.HttpThread") {
				@Override
				public void run() {
					// Use the handler currently registered for this callback
					Handler hHandler;
					// If onDestroy cleared the map before the worker got here, the worker exits
					// without posting or notifying.
					synchronized (mHttpHandlerList) {
						if (!mHttpHandlerList.containsKey(httpCallback)) {
							return;
						}
						hHandler = mHttpHandlerList.get(httpCallback);
					}
					try {
						JSONObject jObject = mmpost(host, json.toString());
						Message hMessage = hHandler.obtainMessage(
								HANDLER_MSG_SUCCESS, jObject);

						hHandler.sendMessage(hMessage);

					} catch (UnknownHostException ex) {
						ex.printStackTrace();
						// netConnected is this request's own reading, so another sendPost on this
						// manager cannot drop this request's error.
						if (netConnected) {

							Message hMessage = hHandler
									.obtainMessage(
											HANDLER_MSG_ERROR,
											mContext.getString(R.string.http_error_1));
							hHandler.sendMessage(hMessage);
						}
					} catch (SocketTimeoutException ex) {
						if (netConnected) {
							Message hMessage = hHandler
									.obtainMessage(
											HANDLER_MSG_ERROR,
											mContext.getString(R.string.http_error_1));
							hHandler.sendMessage(hMessage);
						}
					} catch (ConnectTimeoutException ex) {
						if (netConnected) {
							Message hMessage = hHandler
									.obtainMessage(
											HANDLER_MSG_ERROR,
											mContext.getString(R.string.http_error_1));
							hHandler.sendMessage(hMessage);
						}
					} catch (HttpException e) {
						e.printStackTrace();
						if (netConnected) {
							Message hMessage = hHandler
									.obtainMessage(
											HANDLER_MSG_ERROR,
											mContext.getString(R.string.http_error_1));
							hHandler.sendMessage(hMessage);
						}
					} catch (SocketException e) {
						if (netConnected) {
							Message hMessage = hHandler.obtainMessage(
									HANDLER_MSG_ERROR,
									mContext.getString(R.string.http_error_1));
							hHandler.sendMessage(hMessage);
						}
					} catch (Exception ex) {
						// Every other failure, including the JSONException that mmpost raises on a
						// non-200 reply, reports "Http.post:" plus the exception text instead of
						// http_error_1.
						if (netConnected) {
							Message hMessage = hHandler.obtainMessage(
									HANDLER_MSG_ERROR, "Http.post:"
											+ ex.toString());
							hHandler.sendMessage(hMessage);
						}
					} finally {
						// Runs on every path, so a later sendPost with the same callback is
						// accepted even before the handler message is handled.
						synchronized (mHttpHandlerList) {
							mHttpHandlerList.remove(httpCallback);
						}
					}
				}
			}.start();
		}
	}


	/**
	 * Forgets all pending callbacks, so workers that have not yet looked up their handler exit
	 * silently; a worker already holding its handler still delivers its result.
	 */
	public void onDestroy() {
		mHttpHandlerList.clear();
	}

	/**
	 * error true comes with a null jObject and a tip text; error false comes with the parsed reply
	 * and a null tip.
	 */
	public static interface HttpCallback {

		void onLoaded(JSONObject jObject, boolean error, String errorTip);
	}
}
