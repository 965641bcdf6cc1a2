/*
 * Lets the user choose a new password for the account passed in through the intent. A tap on the
 * button runs setPwd, which checks the password with stringFilter and against the confirmation
 * field. It then posts the user name and new password on a worker thread to one of two server
 * actions, chosen by the CurrentType preference. The result comes back through MyHandler as code 1
 * (success, go to Login) or code 2 (show the server's message or a fixed error text), and the
 * progress dialog is dismissed in either case.
 */
package com.example.panpass.feiheapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.JsonString;
import com.example.panpass.util.DialogUtil;
import com.example.panpass.util.ToastUtil;
import com.example.panpass.util.WcfNetUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 设置密码
 * 
 */
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView btn_set_pwd;
	private String mobile;
	private String result;
	SharedPreferences sp;
	ImageView ivBack;
	protected TextView tvLeft;
	protected TextView tvRight;
	TextView tvTitle;
	private ProgressDialog dialog;
	/**
	 * Replaced in initView1 by the "workstat" extra, which is null when the caller sends none.
	 */
	private String workstat = "0";
	private String regEx;
	/**
	 * Read from "preferences" in onCreate; 1 selects SetPwdAndActive.do and any other value
	 * SetNewPwd.do.
	 */
	private int currentType = 0;

	/**
	 * Built at field initialisation on the thread that creates the activity, so handleMessage runs
	 * there and can touch views and the dialog.
	 */
	private Handler mHandler = new MyHandler(this);

	@Override
	public void initTitle(String left, String title, String right) {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvLeft = (TextView) findViewById(R.id.tv_left_text);
		tvRight = (TextView) findViewById(R.id.tv_right_text);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		// The back arrow is hidden whatever arguments are passed.
		ivBack.setVisibility(View.GONE);

		if (title != null)
			tvTitle.setText(title);
		// With right as "", as initView1 passes it, the right text is emptied but still gets this
		// listener, and onClick has no case for its id.
		if (right != null) {
			tvRight.setText(right);
			tvRight.setOnClickListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView1 sets the layout, the button listener and the progress dialog before
		// CurrentType is read; setPwd uses all of them.
		initView1();
		sp = getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		currentType = sp.getInt("CurrentType", 0);
	}

	@Override
	protected void initView() {
	}

	private void initView1() {
		setContentView(R.layout.activity_set_pwd);
		initTitle("", "设置密码", "");
		Intent intent = getIntent();
		workstat = getIntent().getStringExtra("workstat");
		// If the extra is absent, mobile stays null and is sent that way as UserName.
		if (intent.hasExtra("panpass.intent.params4")) {
			mobile = intent.getStringExtra("panpass.intent.params4");
		}
		btn_set_pwd = (TextView) findViewById(R.id.btn_set_pwd);
		btn_set_pwd.setOnClickListener(this);
		dialog = new ProgressDialog(this);

	}

	public void setPwd(View v) {
		EditText etPwd = (EditText) findViewById(R.id.et_set_pwd);
		EditText etPwdtwo = (EditText) findViewById(R.id.et_set_pwd_two);
		String pwd = etPwd.getText().toString();
		final String pwdTwo = etPwdtwo.getText().toString();
		// Only the first field is validated; the second just has to equal it exactly.
		Boolean passwordValid = stringFilter(etPwd.getText().toString());

		if (!passwordValid) {
			ToastUtil.showShort(this, "密码与要求不符，请重新设置");
		} else if (!pwd.equals(pwdTwo)) {
			ToastUtil.showShort(this, "两次输入的密码不一致");
		} else {
			DialogUtil.showProDialog(dialog, "提交中…", "");
			new Thread() {
				NameValuePair[] params = new NameValuePair[] { new NameValuePair(
						"account", mobile) };

				@Override
				public void run() {
					String path1;
					if (currentType == 1) {
						path1 = Config.MAIN_URL + "SetPwdAndActive.do";
					} else {
						path1 = Config.MAIN_URL + "SetNewPwd.do";
					}
					try {
						JsonString js = new JsonString() {
						};
						js.addElement("UserName", mobile);
						js.addElement("NewPwd", pwdTwo);
						JSONObject postData = new JSONObject();
						// The user fields go to the server as the string from jsonToString, nested
						// under "parameters", not as a nested object.
						postData.put("parameters", js.jsonToString());
						String json = WcfNetUtil.mpost(path1,
								postData.toString());
						// A null or non-JSON reply throws here and is reported through the catch
						// as a server error.
						JSONObject job = new JSONObject(json);
						if (job.getInt("State") == 1) {
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.obj = job.getString("Msg");
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(2, "服务器异常"));
					}
				}

			}.start();
		}
	}

	// 8至16位数字、字母、字符
	public static Boolean stringFilter(String str)
			throws PatternSyntaxException {

		// Accepts 8 to 16 characters of any kind; the lookaheads turn down some single-class
		// strings. Example: "abcdefgh" and "12345678" are rejected, while "abc12345" matches.
		String regEx = "^(?![^a-zA-Z0-9]+$)(?![^a-zA-Z/D]+$)(?![^0-9/D]+$).{8,16}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);

		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_pwd:
			setPwd(v);
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		super.onDestroy();
	}

	private static class MyHandler extends Handler {
		private SetPwdActivity activity;

		public MyHandler(SetPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every result closes the progress dialog first, whatever its code.
			activity.dialog.dismiss();
			switch (msg.what) {
			case 1:
				// Success sends the user to Login to sign in with the new password instead of
				// logging in directly.
				ToastUtil.showShort(activity, "设置密码成功，请登录");
				Intent intent = new Intent();
				intent.setClass(activity, Login.class);
				activity.startActivity(intent);
				activity.finish();
				break;
			case 2:
				ToastUtil.showShort(activity, msg.obj.toString());
				break;
			}
		}
	}
}
