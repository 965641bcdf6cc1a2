/*
 * Abstract base for the app's fragment activities. onCreate hides the window title, creates a
 * Handler and a loading dialog, then calls the subclass's initView, and sets up the shared image
 * loader if it is not yet initialized. onResume checks the network on every return to the
 * foreground. The title-bar and form-row helpers need the subclass's layout to contain the
 * matching view ids. The cache helpers key database rows by the tag field, which a subclass must
 * set before calling them.
 */
package com.example.panpass.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.panpass.db.DBHelperManager;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.ImageLoaderConfig;
import com.example.panpass.util.ImageUtils;
import com.example.panpass.util.NetwopkUtil;
import com.example.panpass.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	
	protected Handler handler;
	/**
	 * Built by InitDialog before initView runs, so showPd and dissmissPd work from initView
	 * onward.
	 */
	protected LoadingDialog mLdDialog = null ;
	protected TextView tvTitle;
	protected TextView tvLeft;
	protected TextView tvRight;
	ImageView ivBack;
	/**
	 * Database key for insertCache, getCache and updateCache; while it is null those methods skip
	 * the database.
	 */
	protected String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);;
		// Window features must be requested before any content is added, so this comes before
		// initView, where subclasses build their views.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		handler = new Handler();
		InitDialog();
		initView();
		
		//初始化imageloader
		if (!ImageLoader.getInstance().isInited()) {
			// The image loader is a process-wide singleton, so whichever activity finds it
			// uninitialized configures it with the image cache directory and calls
			// setWindowDisplay; later activities skip both.
			ImageLoaderConfig.initImageLoader(this, Config.BASE_IMAGE_CACHE);
			ImageUtils.setWindowDisplay(this);
		}
	}
		
	private void InitDialog() {
		mLdDialog = new LoadingDialog(this) ;
		mLdDialog.setMessage("正在载入..." );
		// Any key event, down or up and of any key, cancels the dialog and raises MainService's
		// stop flag; returning false leaves the event unconsumed.
		mLdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				dialog.cancel();
				MainService.setStop();
				return false;
			}
		});
	}
	
	/**
	 * 初始化必要的参数以及控件
	 */
	protected abstract void initView();

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on each resume, not just the first, so the user is warned again whenever they come
		// back without a connection.
		checkNetConnection();
	}

	private void checkNetConnection() {
		if (!NetwopkUtil.isNetworkConnected(this)) {
			showToast("请检查网络");
		}
	}
	
	// 开启加载dialog
	protected void showPd(){
		// The isShowing guards here and in dissmissPd turn a repeated show or dismiss into a
		// no-op.
		if (!mLdDialog.isShowing()) {
			mLdDialog.show() ;
		}
	}
	// 关闭dialog
	protected void dissmissPd() {
		if (mLdDialog.isShowing()) {
			mLdDialog.dismiss() ;
		}
	}
	protected void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The left text replaces the back arrow only when left and title are both non-empty; otherwise
	 * the arrow finishes this activity. For example, initTitle(null, "Orders", "Save") keeps the
	 * arrow, shows "Orders", and routes taps on "Save" to this activity's onClick. A null title or
	 * right leaves that view's text as it is.
	 */
	public void initTitle(String left, String title, String right) {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvLeft = (TextView) findViewById(R.id.tv_left_text);
		tvRight = (TextView) findViewById(R.id.tv_right_text);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(title)) {
			ivBack.setVisibility(View.GONE);
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(left);
			tvLeft.setOnClickListener(this);
		}else{
			ivBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BaseActivity.this.finish();
				}
			});
		}
		if (title!=null) {			
			tvTitle.setText(title);
		}
		if (right!=null) {
			tvRight.setText(right);
			tvRight.setOnClickListener(this);
		}
	}
	
	protected void showToast(int strid){
		Toast.makeText(this, strid, Toast.LENGTH_SHORT).show();
	}
	protected void showToastLong(int strid){
		Toast.makeText(this, strid, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 隐藏输入
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
	}
	
	/**
	 * 初始化表单里的条目
	 * 
	 * @param tag
	 * @param content
	 * @return
	 */
	protected View initChild(String tag, String content) {
		// Each row's EditText is tagged with its label text, so a caller can later find the field
		// with findViewWithTag using that same label.
		LinearLayout view = (LinearLayout) View.inflate(this, R.layout.item_info, null);
		TextView tvTag = (TextView) view.findViewById(R.id.item_tv);
		tvTag.setText(tag);
		EditText tvContent = (EditText) view.findViewById(R.id.item_et);
		tvContent.setText(content);
		tvContent.setTag(tag);
		return view;
	}
	
	/**
	 * Here content becomes only a hint, tagTextColor is a color resource id resolved through
	 * getResources, and tagTextSize is in sp.
	 */
	protected View initChild(String tag, String content,int tagTextColor,float tagTextSize,boolean editable) {
		LinearLayout view = (LinearLayout) View.inflate(this, R.layout.item_info, null);
		TextView tvTag = (TextView) view.findViewById(R.id.item_tv);
		tvTag.setText(tag);
		tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP,tagTextSize);
		tvTag.setTextColor(getResources().getColor(tagTextColor));
		EditText tvContent = (EditText) view.findViewById(R.id.item_et);
		tvContent.setHint(content);
		tvContent.setEnabled(editable);
		tvContent.setTag(tag);
		return view;
	}
	
	protected View initChild(String tag, String content,boolean editable) {
		LinearLayout view = (LinearLayout) View.inflate(this, R.layout.item_info, null);
		TextView tvTag = (TextView) view.findViewById(R.id.item_tv);
		tvTag.setText(tag);
		EditText tvContent = (EditText) view.findViewById(R.id.item_et);
		tvContent.setText(content);
		tvContent.setEnabled(editable);
		tvContent.setTag(tag);
		return view;
	}
	/**
	 * Uses the item_with_button layout. The EditText is shown, with content as its hint and the
	 * label as its tag, only when content is non-empty; for null or empty content it is hidden and
	 * left untagged. The button carries its own text as its tag, so a shared listener can tell
	 * several buttons apart.
	 */
	protected View initChild(String tag, String content,String submit, android.view.View.OnClickListener listener)  {
		LinearLayout view = (LinearLayout) View.inflate(this, R.layout.item_with_button, null);
		TextView tvTag = (TextView) view.findViewById(R.id.item_tv);
		tvTag.setText(tag);
		EditText tvContent = (EditText) view.findViewById(R.id.item_et);
		if (content!=null && !TextUtils.isEmpty(content)) {
			tvContent.setHint(content);
			tvContent.setTag(tag);
		}else{
			tvContent.setVisibility(View.GONE);
		}
		TextView tagSubmit = (TextView) view.findViewById(R.id.item_btn);
		tagSubmit.setText(submit);
		tagSubmit.setTag(submit);
		tagSubmit.setOnClickListener(listener);;
		return view ;
	}
	
	/**
	 * pullRefreshListview的设置
	 * @param ptrl
	 */
	protected void initPullParams(PullToRefreshListView ptrl){
		// getLoadingLayoutProxy(false, true) addresses only the end (pull-up) loading layout, so
		// these labels change the footer and leave the header's defaults.
		ptrl.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_pull_label));
		ptrl.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loding));
		ptrl.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label));

		ptrl.setMode(PullToRefreshBase.Mode.BOTH);
		ptrl.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_pull_label));
		ptrl.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loding));
		ptrl.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label));
	}
	
	/**
	 * 数据的操作
	 */
	
	/**
	 * 保存内容之前自定义一个tag赋值到词句字段
	 * 插入
	 * @param contents
	 * @return
	 */
	protected boolean insertCache(String contents){
		// Each cache call opens a new DBHelperManager; with tag still null, nothing is written and
		// false is returned.
		if (tag==null) {
			return false;
		}else{
		DBHelperManager dbHelperManager = new DBHelperManager(this);
		dbHelperManager.insertCache(tag, contents);
		return true;
		}
	}
	
	/**
	 * 获取缓存内容，之前自定义一个tag赋值到词句字段
	 * @return
	 */
	protected String getCache(){
		if (tag==null) {
			return "";
		}else{			
		DBHelperManager dbHelperManager = new DBHelperManager(this);
		return dbHelperManager.getContent(tag);
		}
	}
	
	/**
	 * 保存内容之前自定义一个tag赋值到词句字段
	 * 修改
	 * @param contents
	 * @return
	 */
	protected boolean updateCache(String contents){
		// With a non-null tag this calls upDateCache directly; unlike BaseFragment's two-argument
		// version, it has no insert fallback.
		if (tag==null) {
			return false;
		}else{
		DBHelperManager dbHelperManager = new DBHelperManager(this);
		dbHelperManager.upDateCache(tag, contents);
		return true;
		}
	}
}
