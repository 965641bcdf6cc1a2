/*
 * Shows the stores saved in "preferences" as a list. After the user confirms one, it records that
 * store in GVariables and opens MainActivity. onCreate also starts Umeng push, saves the login
 * name from the intent, and copies the saved mobile number and session id into GVariables. Store
 * names and ids come from two comma-separated preference strings matched by position, so the n-th
 * name belongs to the n-th id.
 */
package com.example.panpass.feiheapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.panpass.adapter.StorAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.GVariables;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 门店选择页面
 * 
 */
public class StoreActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView lv;
	private StorAdapter adapter;
	private List<String> records;
	/**
	 * Matched to records by index: the id at each position belongs to the store name at the same
	 * position.
	 */
	private List<String> mStoreIds = new ArrayList<String>();
	SharedPreferences sp;
	SharedPreferences.Editor edit;

	String loginName;// 获取用户名

	private PushAgent mPushAgent;

	ImageView ivBack;
	protected TextView tvLeft;
	protected TextView tvRight;
	TextView tvTitle;

	/**
	 * 头部title /左title /右title
	 */
	@Override
	public void initTitle(String left, String title, String right) {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvLeft = (TextView) findViewById(R.id.tv_left_text);
		tvRight = (TextView) findViewById(R.id.tv_right_text);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// Both branches hide the back arrow; the first still attaches a listener that clears the
		// session id and returns to Login. onCreate passes an empty left, so the first branch is
		// the one taken.
		if (TextUtils.isEmpty(left) || TextUtils.isEmpty(title)) {
			ivBack.setVisibility(View.GONE);
			ivBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(StoreActivity.this, Login.class);
					GVariables.getInstance().setSessionId(""); // 清空SessionId
					startActivity(intent);
					finish();
				}
			});
		} else {
			ivBack.setVisibility(View.GONE);
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(left);
			// Clicks on the left and right text go to onClick, which has an empty body, so they do
			// nothing.
			tvLeft.setOnClickListener(this);

		}
		if (title != null)
			tvTitle.setText(title);

		if (right != null) {
			tvRight.setText(right);
			tvRight.setOnClickListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		lv = (ListView) findViewById(R.id.store_list);
		records = new ArrayList<String>();
		sp = getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		edit = sp.edit();

		// 友盟
		mPushAgent = PushAgent.getInstance(this);
		// 应用程序启动统计
		mPushAgent.onAppStart();
		// 开启推送

		mPushAgent.enable();

		UmengRegistrar.getRegistrationId(this);

		String sto = sp.getString("liststor", "");
		String listId = sp.getString("liststorList", "");
		loginName = getIntent().getStringExtra("loginName");

		edit.putString("loginName", loginName);
		edit.commit();

		GVariables.getInstance().setCustomerMobile(
				sp.getString("Mobile", ""));

		// The session id is copied only when one is saved, so an empty preference never overwrites
		// the value already in GVariables.
		if (!"".equals(sp.getString("SessionId", "")))// 判断sessionId是否已经存在
			GVariables.getInstance().setSessionId(
					sp.getString("SessionId", ""));

		String str = sto;
		// An empty "liststor" splits into a single empty string, so the list then shows one blank
		// row rather than none. Arrays.asList returns fixed-size lists backed by these arrays.
		String[] arr = str.split(",");
		records = Arrays.asList(arr);
		String[] ids = listId.split(",");
		mStoreIds = Arrays.asList(ids);

		adapter = new StorAdapter(this, records);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		initTitle("", "门店选择", "");

	}

	protected void initView() {

	}

	/**
	 * 对门店进行点击的响应事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		String titleString = "进入门店";
		// position is final so that the dialog's listener can still use it after onItemClick
		// returns.
		String messageString = "是否进入" + records.get(position);
		String confirmString = "进入";
		String concealString = "取消";
		new AlertDialog.Builder(this).setTitle(titleString)
				.setMessage(messageString).setCancelable(true)
				.setPositiveButton(confirmString,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int which) {
						// Example: with "A,B" and "11,22" saved, confirming row 1 sets AgencyId to
						// "B" and mStoreId to "22".
						GVariables.getInstance().setAgencyId(
								records.get(position));
						GVariables.getInstance().mStoreId = mStoreIds.get(position);
						GVariables.getInstance().setUserSN(
								sp.getString("UserName", ""));

						Intent intent = new Intent(StoreActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				})
				.setNegativeButton(concealString,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int which) {
						// Cancelling only closes the dialog and leaves the store list open.
						dialogInterface.dismiss();
					}
				}).create().show();

	}

	@Override
	public void onClick(View v) {

	}
}
