/*
 * Holds the app's server endpoints, cache directories, string keys and two input checks. The main
 * host and port come from the store.host and store.port system properties. These are read once,
 * when the class initializes, so setting them later has no effect. The API, picture and SMS URLs
 * are built by joining the host and port.
 */
package com.example.panpass.base;

import android.os.Environment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
	// 更新
	public static final String APK_URL = "http://203.0.113.1:80/";
	
	// 主地址
	public static final String HOST = "http://" + System.getProperty("store.host", "203.0.113.1");
	// 端口号
	public static final String PORT = System.getProperty("store.port", "8080");
  	/**
  	 * Separate from PORT and not read from any system property.
  	 */
  	public static final String UPLOAD_PORT = "80";
	// 项目名称
	public static final String MAIN_URL = HOST + ":" + PORT + "/AppWebApi.svc/webapi/ST/";
	// 图片相对路径
	public static final String PIC_URL = HOST + ":" + PORT + "/";
	// 图片绝对路径
	public static final String IMG_IRL = "";
	// 客服热线
	public static final String CS_PHONE = "panpass.keyword";

	// 基础服务的缓存目录
	public static final String BASE_IMAGE_CACHE = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/panpass/cache/images/";
	/**
	 * BASE_IMAGE_CACHE is a subdirectory of this path under external storage; BaseActivity hands
	 * that image directory to the image loader.
	 */
	public static final String BASE_FILE_CACHE = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/panpass/cache/";

	// intent参数
	public static final String INTENT_PARAMS1 = "panpass.intent.params1";
	public static final String INTENT_PARAMS2 = "panpass.intent.params2";
	public static final String INTENT_PARAMS3 = "panpass.intent.params3";
	public static final String INTENT_PARAMS4 = "panpass.intent.params4";
	public static final String INTENT_PARAMS5 = "panpass.intent.params5";

	public static final String START_TIME = "panpass.starttime";
	public static final String END_TIME = "panpass.endtime";

	public static final String INTENT_USERINFOLIST = "yt.intent.userinfolist";
	public static final String INTENT_ISLOGIN = "yt.intent.islogin";
	public static final String GUANZHU_ACTIVITY_ISLOGIN = "feedbra.intent.activity.islogin";
	public static final String GUANZHU_ACTIVITY_ISREGIST = "feedbra.intent.activity.isregist";
	public static final String SETTING_ACTIVITY = "setting.intent.activity";
	public static final String SETTING_ACTIVITY_TUIJIAN = "setting.intent.activity.tuijian";
	// 验证手机号
	public static final String SEND_VERIFY_MOBILE = HOST + ":" + PORT
			+ "/AppWebApi.svc/webapi/ST/SendSMS.do";

	/**
	 * A relative path ending in ?, so the host and port go in front of it and query parameters
	 * follow it directly.
	 */
	public static final String WEB_USER_LOGIN_DO = "/AppWebApi.svc/webapi/ST/userLogin.do/?";

	public static boolean isEmail(String strEmail) {
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	public static boolean isCellphone(String phone) {
		// Exactly eleven digits starting with 1: 12345678901 passes, while a leading + or any
		// space fails.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	public static final String BEAN_TO_EXCHANGE_DETAIL = "exchange_detail";
	public static final String XIONGXING_ACTIVITY = "xiongxing_activity";
	public static final String ADD_SOMA_ACTIVITY = "add_soma_activity";
	public static final String ADD_SOMA_ACTIVITY_UPDATE = "add_soma_activity_update";
	public static final String ADD_SOMA_ACTIVITY_UPDATE_RESULT = "add_soma_activity_update_result";
	public static final String ACTIVITY_ORDER_INFO = "activity_order";
	public static final String ACTIVITY_ORDER_OK = "activity_order_ok";
	public static final String ORDER_CREATE_LIST = "xrder_create_list";
	/**
	 * Fixed constants, independent of HOST, PORT and the system properties.
	 */
	public static final String SERVER_HOST_NAME = "10.0.0.164";
	public static final int SERVER_PORT = 8080;
}
