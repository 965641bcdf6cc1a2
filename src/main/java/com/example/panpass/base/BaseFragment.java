/*
 * Abstract base for the app's fragments. onCreateView builds the layout once through the
 * subclass's loadViewLayout and reuses it on later calls. Subclasses call InitDialog(Context)
 * before using the loading dialog and one of the two initTitle forms to wire the title bar inside
 * their own view. The cache helpers read and write database rows keyed by the tag field, which the
 * subclass sets first.
 */
package com.example.panpass.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.panpass.db.DBHelperManager;
import com.example.panpass.feiheapp.R;
import com.example.panpass.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected LoadingDialog mLdDialog = null;
	/**
	 * Cached root view; the field keeps the same widgets across repeated onCreateView calls.
	 */
	View view;
	protected TextView tvTitle;
	protected TextView tvLeft;
	protected TextView tvRight;
	protected ImageView ivBack;
	protected String tag;// 数据库tag

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = initView(inflater, container);
		}

		// The cached view may still be attached to the previous container, and Android throws when
		// a view that has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();

		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	/**
	 * 初始化view
	 */
	public View initView(LayoutInflater inflater, ViewGroup container) {

		View pView = loadViewLayout(inflater, container);

		return pView;
	}

	/**
	 * 载入布局
	 * 
	 * @param inflater
	 * @return
	 */
	protected abstract View loadViewLayout(LayoutInflater inflater,
			ViewGroup container);

	/**
	 * 显示toast
	 * 
	 * @param id
	 */
	public void showToast(int id) {
		Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示toast
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Unlike the private InitDialog, this sets no message; mLdDialog stays null until a subclass
	 * calls one of them.
	 */
	protected void InitDialog(Context context) {
		mLdDialog = new LoadingDialog(context);
		mLdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				dialog.cancel();
				MainService.setStop();
				return false;
			}
		});
	}

	private void InitDialog() {
		mLdDialog = new LoadingDialog(getActivity());
		mLdDialog.setMessage("正在载入...");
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
	 * Formats the current time as an abbreviated date plus time and sets it on the loading layouts
	 * returned by the no-argument proxy.
	 */
	protected void updateFreshTime(PullToRefreshBase<ListView> refreshView) {
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	protected void initTitle(String left, String title, String right,View view) {
		ivBack = (ImageView) view.findViewById(R.id.iv_back);
		tvLeft = (TextView) view.findViewById(R.id.tv_left_text);
		tvRight = (TextView) view.findViewById(R.id.tv_right_text);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		// Here left only has to be non-null, so an empty left with a non-empty title still hides
		// the back arrow and shows an empty left text. The arrow finishes the hosting activity.
		if (left!=null && !TextUtils.isEmpty(title)) {
			ivBack.setVisibility(View.GONE);
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setOnClickListener(this);
			tvLeft.setText(left);
		}else{
			ivBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		if (title!=null) {			
			tvTitle.setText(title);
		}
		// In this form the right text gets no click listener.
		if (right!=null) {
			tvRight.setText(right);
		}
	}
	
	protected void initTitle(View.OnClickListener leftLinstener, String left, String title, String right,android.view.View.OnClickListener rightLinstener,View view) {
		ivBack = (ImageView) view.findViewById(R.id.iv_back);
		tvLeft = (TextView) view.findViewById(R.id.tv_left_text);
		tvRight = (TextView) view.findViewById(R.id.tv_right_text);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		if (left!=null && !TextUtils.isEmpty(title)) {
			ivBack.setVisibility(View.GONE);
			tvLeft.setVisibility(View.VISIBLE);
			// this is attached first and then replaced when leftLinstener is non-null, so a null
			// listener falls back to this fragment's onClick.
			tvLeft.setOnClickListener(this);
			tvLeft.setText(left);
			if (leftLinstener!=null) {
				tvLeft.setOnClickListener(leftLinstener);
			}
		}else{
			ivBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		if (title!=null) {			
			tvTitle.setText(title);
		}
		if (right!=null) {
			tvRight.setText(right);
			// The right listener is attached only when right is also non-null.
			if (rightLinstener!=null) {
				tvRight.setOnClickListener(rightLinstener);
			}
		}
	}
	
	/**
	 * Empty default, so subclasses that wire no title taps need not override it.
	 */
	@Override
	public void onClick(View v) {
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
		if (tag==null) {
			return false;
		}else{
		DBHelperManager dbHelperManager = new DBHelperManager(getActivity());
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
		DBHelperManager dbHelperManager = new DBHelperManager(getActivity());
		return dbHelperManager.getContent(tag);
		}
	}
	
	/**
	 * 保存内容之前自定义一个tag赋值到词句字段
	 * 修改
	 * @param contents
	 * @return
	 */
	protected boolean updateCache(String before,String contents){
		// before only chooses between insert and update: updateCache("", "x") goes through
		// insertCache, while updateCache("old", "x") passes "x" to upDateCache. Both paths return
		// false when tag is null.
		if (TextUtils.isEmpty(before)) {
			return insertCache(contents);
		}else{
			if (tag==null) {
				return false;
			}else{
				DBHelperManager dbHelperManager = new DBHelperManager(getActivity());
				dbHelperManager.upDateCache(tag, contents);
				return true;
			}
		}
	}
}
