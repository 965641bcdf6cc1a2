/*
 * Builds a home screen whose six tiles each open another activity from onClick, passing string or
 * int extras. Four tiles also finish the host activity, so the new screen replaces it; the sales
 * and query tiles leave it open underneath. onCreate prepares the dialog through InitDialog before
 * onCreateView inflates fm_main, wires the tiles and shows the agency id from GVariables in the
 * title bar. The query and upload tiles start for a result with request code 1, which
 * onActivityResult checks before toasting the returned params1 string.
 */
package com.example.panpass.fragmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.panpass.base.BaseFragment;
import com.example.panpass.base.GVariables;
import com.example.panpass.feiheapp.R;
import com.example.panpass.select.SelectMainActivity;
import com.example.panpass.stock.ShowStockActivity;
import com.example.panpass.upload.UploadMainActivity;

public class FragementMain extends BaseFragment implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitDialog(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// the container.
		View v = inflater.inflate(R.layout.fm_main, null);
		// Tile listeners must be set before the view is returned; every tile routes to the single
		// onClick below.
		findView(v);
		initView();
		// Concatenating with an empty string turns a null agency id into the text "null" rather
		// than passing null on.
		String s=GVariables.getInstance().getAgencyId();
		initTitle("", s+"", "", v);
		return v;
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return null;

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void findView(View v) {
		v.findViewById(R.id.mendiantuihuo).setOnClickListener(this);
		v.findViewById(R.id.mendianjinhuo).setOnClickListener(this);
		v.findViewById(R.id.mendianxiaoshou).setOnClickListener(this);
		v.findViewById(R.id.yewuchaxun).setOnClickListener(this);
		v.findViewById(R.id.kucunguanli).setOnClickListener(this);
		v.findViewById(R.id.lixianshangchuan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stocking-in and return open the same activity and differ by params4, "1" here and "2"
		// below; only this case adds JHfromwhere.
		case R.id.mendianjinhuo:
			Intent intent0 = new Intent(getActivity(), StoreSaleRetActivity.class);
			intent0.putExtra("panpass.intent.params4", "1");
			intent0.putExtra("panpass.intent.params2", "门店进货");
			intent0.putExtra("JHfromwhere", 1);
			startActivity(intent0);
			getActivity().finish();
			break;
		case R.id.mendiantuihuo:
			Intent intent1 = new Intent(getActivity(), StoreSaleRetActivity.class);
			intent1.putExtra("panpass.intent.params4", "2");
			intent1.putExtra("panpass.intent.params2", "退货");
			startActivity(intent1);
			getActivity().finish();
			break;
		case R.id.mendianxiaoshou:
			Intent intent = new Intent(getActivity(), SaleActivity.class);
			intent.putExtra("panpass.intent.params1", 1);
			intent.putExtra("panpass.intent.params2", "门店销售");
			startActivity(intent);
			break;
		case R.id.yewuchaxun:
			Intent intent2 = new Intent(getActivity(), SelectMainActivity.class);
			intent2.putExtra("panpass.intent.params1", 2);
			intent2.putExtra("panpass.intent.params2", "业务查询");
			// Request code 1 is one of the two codes that onActivityResult accepts.
			startActivityForResult(intent2, 1);
			break;
		case R.id.kucunguanli:
			startActivity(new Intent(getActivity(),ShowStockActivity.class));
			getActivity().finish();
			break;
		case R.id.lixianshangchuan:
			Intent intent4 = new Intent(getActivity(), UploadMainActivity.class);
			intent4.putExtra("panpass.intent.params1", 2);
			intent4.putExtra("panpass.intent.params2", "离线上传");
			startActivityForResult(intent4, 1);
			getActivity().finish();
			break;

		default:
			break;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	protected void initView() {

	}

	private void getData() {

	}

	/**
	 * requestCode 发起请求时候的code值，用于区分请求，该code值传递给目标Activity 等返回数据的时候从结果Intent中获取 resultCode
	 * 结果code值，用于区分结果，该code值传递给当前Activity 等返回数据的时候从返回code中获取
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 1 or 2 with RESULT_OK are handled; any other result is ignored.
		if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
			// Appending an empty string makes a missing extra show as the text "null" in the toast
			// instead of passing null.
			showToast(data.getStringExtra("panpass.intent.params1")
					+ "");
			// gotoResult runs only when the params1 extra was actually returned.
			if (data.getStringExtra("panpass.intent.params1") != null) {
				gotoResult();
			}
		}
	}

	private void gotoResult() {
		// Only shows a toast; no navigation happens here.
		showToast("跳转到Umeng");
	}

}
