/*
 * Hosts the app's three main pages in a ViewPager and keeps a three-button RadioGroup in step with
 * it in both directions, the button at index i matching the fragment at index i. initView opens
 * the "localsp" preferences, injects the annotated views, turns on push and then builds the pages.
 * reflash rebuilds them from scratch, starting on the first page. The back key goes through a
 * two-press exit that wipes the "localsp" preferences and ends the process.
 */
package com.example.panpass.feiheapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.panpass.adapter.MainViewAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.BaseFragment;
import com.example.panpass.employee.FragmentEmployee;
import com.example.panpass.fragmain.FragementMain;
import com.example.panpass.owner.FragmentMine;
import com.example.panpass.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;

/**
 * 主页面
 * 
 * 
 */
@ContentView(R.layout.ac_main)
public class MainActivity extends BaseActivity {

	/**
	 * Clears the old fragments first so that findView adds exactly three again, and resets to page
	 * 0 before rebuilding; findView then installs a new adapter and new listeners in place of the
	 * old ones.
	 */
	public void reflash() {
		list.clear();
		currentFragmentIndex = 0;
		findView();
	}

	@ViewInject(R.id.door_manager_radio_btn)
	private RadioButton door_manager_radio_btn;
	@ViewInject(R.id.clerk_manager_radio_btn)
	private RadioButton clerk_manager_radio_btn;
	@ViewInject(R.id.my_center_radio_btn)
	private RadioButton my_center_radio_btn;// 个人中心

	@ViewInject(R.id.radio_group)
	private RadioGroup rg;

	private ViewPager viewPager;
	/**
	 * Time of the last back press that showed the exit toast; 0 means there has been none yet.
	 */
	private long exitTime = 0;// 退出程序计时
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/** 三个fragment页面 */
	private ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();
	/**
	 * Page shown when the pager is built and the page onClick returns to; within this class only
	 * reflash changes it, resetting it to 0.
	 */
	public int currentFragmentIndex = 0;
	private LoadingDialog mLdDialog = null;
	private RadioButton[] radioButton;
	private static final String TAG = MainActivity.class.getSimpleName();
	private boolean mTag = false;
	private PushAgent mPushAgent;

	private void findView() {
		/**
		 * 添加按钮点击监听，并实现切换
		 */
		list.add(new FragementMain());
		list.add(new FragmentEmployee());
		list.add(new FragmentMine());

		MainViewAdapter adapter = new MainViewAdapter(getSupportFragmentManager(), list);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentFragmentIndex);

		// Order must match the fragment list: door manager is page 0, clerk manager page 1,
		// personal center page 2.
		radioButton = new RadioButton[] { door_manager_radio_btn, clerk_manager_radio_btn, my_center_radio_btn };

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Finds which button was checked and switches to the page with the same index.
				for (int i = 0; i < radioButton.length; i++) {
					if (radioButton[i].getId() == checkedId) {
						viewPager.setCurrentItem(i);
					}
				}
			}

		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Checking the button fires the group listener, which only selects the page
				// already shown.
				radioButton[position].setChecked(true);

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			// Any clicked view, whatever its id, returns the pager to currentFragmentIndex.
			viewPager.setCurrentItem(currentFragmentIndex);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed here, so the activity is not finished by the default handling on
		// the first press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();

			return true;
		} else {
			Log.i(TAG, "eee");
			return super.onKeyDown(keyCode, event);
		}

	}

	/** 退出 */
	public void exit() {
		// Example: a press at 10000 ms shows the toast and stores 10000; a second press at 11500
		// ms is 1500 ms later, not over 2000, so the app exits. With exitTime starting at 0, the
		// first press always shows the toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Clearing through the editor wipes every key in "localsp" before the process is
			// ended.
			editor.clear().commit();
			finish();
			System.exit(0);

		}
	}

	@Override
	protected void initView() {

		sp = getSharedPreferences("localsp", Context.MODE_PRIVATE);
		editor = sp.edit();

		// Injection has to come before findView, which uses rg and the three injected buttons.
		ViewUtils.inject(this);
		// 集成消息推送
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		UmengRegistrar.getRegistrationId(this);

		findView();

		// Assigns the handler field inherited from the base class; this one only passes messages
		// on to the default handling.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onPause() {

		super.onPause();
	}
}
