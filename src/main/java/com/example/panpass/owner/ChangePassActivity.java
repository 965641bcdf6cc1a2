/*
 * Lets the user change the login password. The confirm button checks that all three fields are
 * filled, that the new password passes stringFilter, and that it matches the confirmation; it then
 * starts toSurice and shows a progress dialog. toSurice posts the session id with the old and new
 * passwords to ChangePwd.do on a worker thread and reports back to mHandler by message code.
 * Success closes the screen, any other server state shows the wrong-old-password text, and an
 * exception stores a fallback text in result for the default branch to show.
 */
package com.example.panpass.owner;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.base.JsonString;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.StrUtil;
import com.example.panpass.util.WcfNetUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class ChangePassActivity extends BaseActivity {
	String result;
	private static final int change_success = 0;
	private static final int change_fail_oldpwd = 1;
	private static final int change_fail = 2;
	private static final int unactivated = 3;
	private static final int locked = 4;
	EditText oldpass, newpass, cofnewpass;
	Boolean passwordValid;
	Button confirm;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		// initView1 has to run after setContentView so that its findViewById calls find the
		// fields.
		initView1();
	}

	private void initView1() {
		initTitle("", "修改密码", "");
		oldpass = (EditText) findViewById(R.id.oldpass);
		newpass = (EditText) findViewById(R.id.newpass);
		cofnewpass = (EditText) findViewById(R.id.confnewpass);
		confirm = (Button) findViewById(R.id.confrm);
		// 确定按钮点击
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			    passwordValid =stringFilter(newpass.getText().toString());
				if (StrUtil.checkNull(oldpass) || StrUtil.checkNull(newpass)
						|| StrUtil.checkNull(cofnewpass)) {
					showToast("三个密码框需填写完整");
				}
				else if(!passwordValid) {
					showToast("密码与要求不符，请重新设置");
				} else if (!newpass.getText().toString()
						.equals(cofnewpass.getText().toString())) {
					showToast("新密码和确认密码需保持一致");

				} else {
					// toSurice only starts the thread, so showPd runs at once; every branch of the
					// handler dismisses the dialog.
					toSurice();
					showPd();
				}
			}
		});
	}

	/**
	 * Created on the main thread, so messages from the worker are handled there, where dialogs and
	 * toasts can be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case change_success:
				dissmissPd();
				showToast("修改成功");
				finish();
				break;
			case change_fail_oldpwd:
				dissmissPd();
				showToast("旧密码错误，请重新输入");
				break;
			default:
				dissmissPd();
				showToast(result);
			}
		}
	};

	private void toSurice() {
		Thread thread = new Thread() {
			public void run() {
				String path1 = Config.MAIN_URL + "ChangePwd.do";
				try {
					// The elements are serialized to a string and nested as the "parameters"
					// value, so the body is a JSON object that carries a JSON string.
					JsonString js = new JsonString() {};
					js.addElement("SessionId", GVariables.getInstance().getSessionId());
					js.addElement("OldPwd", oldpass.getText().toString());
					js.addElement("NewPwd", newpass.getText().toString());

					JSONObject postData = new JSONObject();

					postData.put("parameters", js.jsonToString());

					String json = WcfNetUtil.mpost(path1, postData.toString());
					ChangePassActivity.this.result = json.toString();
					JSONObject j = new JSONObject(result);
					// Only State 1 counts as success; every other value is reported as a wrong old
					// password.
					if (j.getInt("State") == 1) {
						Message msg = mHandler.obtainMessage();
						msg.what = change_success;
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = change_fail_oldpwd;
						mHandler.sendMessage(msg);
					}
				}catch (Exception e) {
					// result is set before change_fail is sent so that the default branch has text
					// to show; network errors, parse errors and a missing State all end here.
					result = "服务器异常";
					Log.i("SS", "==_+=====================");
					mHandler.sendEmptyMessage(change_fail);
				}

			}
			
			
		};

		thread.start();
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * 字符串检查
	 */
	public static Boolean stringFilter(String str) throws PatternSyntaxException {
		// Length must be 8 to 16. Traced through the lookaheads, "abcdefgh" and "12345678" are
		// rejected and "abcd1234" matches.
		String regEx = "^(?![^a-zA-Z0-9]+$)(?![^a-zA-Z/D]+$)(?![^0-9/D]+$).{8,16}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.matches();
	}
}
