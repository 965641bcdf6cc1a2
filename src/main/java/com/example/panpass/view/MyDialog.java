/*
 * Shows a titleless yes/no dialog that the back key cannot dismiss. The caller passes a
 * DialogCallBack to the constructor and sets the three texts with setMessage before calling show.
 * show then builds the layout, fills in the texts and sends taps on either choice to the callback.
 */
package com.example.panpass.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.panpass.feiheapp.R;

/**
 * 自定义对话框，需要给该对话框传入对应的文字跟对话框回调接口
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	private Context mContext;// 上下文的句柄
	private LayoutInflater mLayoutInflater;
	/**
	 * Receives the user's choice; it must not be null, since onClick calls it without a check.
	 */
	private DialogCallBack db;

	public MyDialog(Context context, DialogCallBack db) {
		super(context);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.db = db;
		this.setCancelable(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 必须在加载前设置这个属性
	}

	/**
	 * Stays empty until setMessage runs, so showing the dialog first leaves all three views blank.
	 */
	private String mMessage = "";// 需要显示的信息
	private String mYesMessage = "";
	private String mNoMessage = "";

	public void setMessage(String message, String yesMessage, String noMessage) {
		this.mMessage = message;
		this.mYesMessage = yesMessage;
		this.mNoMessage = noMessage;
	}

	@Override
	public void show() {
		super.show();
		// The layout is inflated again on every show, so texts changed between two shows appear on
		// the next one.
		RelativeLayout relativeLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.login_dialog, null);

		this.setContentView(relativeLayout);// 加载整个对话框
		TextView tv_yes = (TextView) relativeLayout.findViewById(R.id.tv_yes);
		TextView tv_message = (TextView) relativeLayout.findViewById(R.id.title);
		TextView tv_no = (TextView) relativeLayout.findViewById(R.id.tv_no);

		tv_message.setText(mMessage);
		tv_yes.setText(mYesMessage);
		tv_no.setText(mNoMessage);

		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Neither branch dismisses the dialog, so closing it is left to the callback.
		switch (view.getId()) {
		case R.id.tv_yes://获取对号的监听，点击对号调用对应的接口
			db.isYes();
			break;
		case R.id.tv_no://获取错号的监听，点击错号调用对应的接口
			db.isNo();
		default:
			break;
		}
	}

	public interface DialogCallBack {
		public void isYes();

		public void isNo();
	}
}
