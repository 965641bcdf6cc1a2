/*
 * Decides where the app goes once the splash layout is shown. A worker thread asks the server for
 * the current version and reports back to the main thread through MyHandler with a message code.
 * Code 3 compares the server version with the installed one and then either offers an update
 * dialog or continues. Codes 0 to 2 open Login and close this screen. Code 4 is sent when the
 * request or its parsing throws; it leads to checkToken, which waits 500 ms and then sends code 1.
 * versionCodeServer and downloadPath are written on the worker thread and read by the handler only
 * after code 3 arrives.
 */
package com.example.panpass.feiheapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;

import com.activeandroid.util.Log;
import com.example.panpass.base.Config;
import com.example.panpass.util.VersionUtil;
import com.example.panpass.util.WcfNetUtil;

import org.json.JSONObject;

/**
 * 启动页
 * 
 */
public class LogoActivity extends ActionBarActivity {

	/**
	 * Filled from the server's Version field. It stays 0 if that field is never parsed, and case 3
	 * treats 0 as "no update needed".
	 */
	private int versionCodeServer;
	private int versionCodeLocal;
	private String downloadPath;

	/**
	 * Built during field initialisation on the thread that creates the activity, so handleMessage
	 * runs on that thread's looper; the worker threads below only send codes to it.
	 */
	private Handler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		checkVersion();
	}

	/**
	 * 检查版本号的方法
	 */
	private void checkVersion() {
		// 读取本地版本号
		versionCodeLocal = VersionUtil.getVersionCode(this);
		System.out.println("version=" + versionCodeLocal);
		new Thread() {
			public void run() {
				try {
					// The request body is an empty JSON object, so the server is asked without any
					// client details.
					String path = Config.MAIN_URL + "CheckVersion.do";
					JSONObject jsonRquest = new JSONObject();
					String result = WcfNetUtil.mpost(path,
							jsonRquest.toString());
					// A null response or a State other than 1 goes straight to Login with code 1,
					// skipping both the version comparison and the 500 ms wait.
					if (null != result) {
						JSONObject jsonVersion = new JSONObject(result);
						int state = jsonVersion.optInt("State");
						if (state == 1) {
							// A missing or non-numeric Version throws here, which lands in the
							// catch and sends code 4 instead of 3.
							versionCodeServer = Integer.parseInt(jsonVersion
									.getString("Version"));
							System.out.println(versionCodeServer);
							downloadPath = jsonVersion
									.getString("DownloadPath");
							// Code 3 is sent only after both fields are set, so the handler finds
							// them filled.
							mHandler.sendEmptyMessage(3);
						} else {
							mHandler.sendEmptyMessage(1);
						}
					} else {
						mHandler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					Log.i("TAG", "------------------");
					mHandler.sendEmptyMessage(4);
				}
			};
		}.start();

	}
	/**
	 * Adds a 500 ms pause before sending code 1, so every path through it ends on Login.
	 */
	private void checkToken() {
		new Thread() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(1);
			}
		}.start();
	}

	class MyHandler extends Handler {
		private LogoActivity activity;

		public MyHandler(LogoActivity activity) {
			this.activity = activity;
		};

		@Override
		public void handleMessage(Message msg) {
			// Codes 0 and 2 are not sent from this class but share the Login path with 1; any
			// other code is ignored.
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				activity.startActivity(new Intent(activity, Login.class));
				activity.finish();
				break;
			case 3:
				// Example: local 5 and server 6 shows the dialog; local 6 with server 6, or any
				// local with server 0, goes on to Login through checkToken.
				if (activity.versionCodeServer == 0
						|| activity.versionCodeLocal >= activity.versionCodeServer) {
					activity.checkToken();
				} else {
					System.out.println("versionCodeServer="
							+ versionCodeServer + "versionCodeLocal"
							+ versionCodeLocal);
					String titleString = "新版本提醒";
					String messageString = activity.getString(R.string.app_name)
							+ "发现新版本，请更新。为了节省您的流量，建议连上WiFi进行进行下载。";
					String confirmString = "更新";
					String concealString = "取消";
					new AlertDialog.Builder(LogoActivity.this)
							.setTitle(titleString).setMessage(messageString)
							.setCancelable(true)
							.setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int which) {
									// Hands the server's download link to whatever app handles
									// ACTION_VIEW for it, then closes the splash.
									Uri uri = Uri.parse(downloadPath);
									Intent intentMain = new Intent();
									intentMain.setAction(Intent.ACTION_VIEW);
									intentMain.setData(uri);
									startActivity(intentMain);
									finish();
								}
							})
							.setNegativeButton(concealString, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int which) {
									// Cancelling closes the splash without opening Login.
									finish();
									dialogInterface.dismiss();
								}
							}).create().show();
				}
				break;
			case 4:
				activity.checkToken();
				break;

			default:
				break;
			}

		};

	}

}
