/*
 * IntentService with an empty onHandleIntent; its static setStop, which the loading dialogs call
 * on any key, raises a stop flag.
 */
package com.example.panpass.base;

import android.app.IntentService;
import android.content.Intent;

/**
 * 刷新服务
 */
public class MainService extends IntentService {

	private static boolean mIsStop = false;

	public MainService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
	}


	/**
	 * 设置中断操作
	 */
	public static void setStop() {
		mIsStop = true;
	}
}
