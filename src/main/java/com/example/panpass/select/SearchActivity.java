/*
 * Collects order search criteria: an optional mobile-number keyword and an optional date range,
 * each switched on by a checkbox. initView1 reads the title and an order type from the launching
 * intent, wires the checkboxes to onCheckedChanged, which shows or hides and resets each section,
 * and wires the date fields and confirm button to onClick. doConfirm validates in a fixed order
 * and, when all checks pass, opens SearchRecordActivity with the keyword, the dates if enabled,
 * and the title and order type passed through unchanged.
 */
package com.example.panpass.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.DialogUtil;
import com.example.panpass.util.RegexesUtil;
import com.example.panpass.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox cbKeyword;
	private EditText etKeyword;
	private CheckBox cbTime;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private String start_time;
	private String end_time;
	private String cs_phone;
	private static final int search_success = 0;
	private static final int search_fail = 1;
	String titile;
	private int mOrderType;
	LinearLayout llTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView1();
	}

	@Override
	protected void initView() {

	}

	private void initView1() {
		setContentView(R.layout.activity_search);
		titile = (String) getIntent().getSerializableExtra("panpass.intent.params2");
		// When the caller sets no TYPE_ID, the search defaults to
		// SearchDetailActivity.ORDER_TYPE_IN.
		mOrderType = getIntent().getIntExtra("TYPE_ID", SearchDetailActivity.ORDER_TYPE_IN);
		initTitle(null, titile + "查询", "");

		cbKeyword = (CheckBox) findViewById(R.id.cb_keyword);
		cbKeyword.setOnCheckedChangeListener(this);
		etKeyword = (EditText) findViewById(R.id.et_search_keyword);
		cbTime = (CheckBox) findViewById(R.id.cb_time);
		cbTime.setOnCheckedChangeListener(this);
		tvStartTime = (TextView) findViewById(R.id.tv_search_start_time);
		tvStartTime.setOnClickListener(this);
		tvEndTime = (TextView) findViewById(R.id.tv_search_end_time);
		tvEndTime.setOnClickListener(this);
		llTime = (LinearLayout) findViewById(R.id.layout_search_time);

		// The time section starts visible whatever cbTime's initial state is; only unchecking
		// hides it.
		llTime.setVisibility(View.VISIBLE);
		findViewById(R.id.tv_search_btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_start_time:
		case R.id.tv_search_end_time:
			// The picker gets the tapped view; checkDate parses these texts as yyyy-MM-dd, so the
			// order check depends on that text form.
			DialogUtil.showDatePickerDialog(this, v);
			break;
		case R.id.tv_search_btn_confirm:
			doConfirm();
			break;
		case R.id.iv_back:
			finish();
			break;

		}
	}

	private void doConfirm() {
		// The first failing check shows its toast and stops; later checks, including the date
		// order, are not reached.
		if (!cbKeyword.isChecked() && !cbTime.isChecked()) {
			ToastUtil.showShort(this, "至少选择一种查询方式");
		} else if (cbKeyword.isChecked() && etKeyword.getText().toString().equals("")) {
			ToastUtil.showShort(this, "手机号不能为空");
		} else if (cbKeyword.isChecked() && RegexesUtil.checkAccount(etKeyword.getText().toString()) != RegexesUtil.MATCH_MOBILE) {
			ToastUtil.showShort(this, "请输入正确的手机号");

		} else if (cbTime.isChecked() && ("点我选择开始时间".equals(tvStartTime.getText().toString())
				|| "点我选择结束时间".equals(tvEndTime.getText().toString()))) {
			ToastUtil.showShort(this, "开始和结束的时间都需要选择");
		} else if (cbTime.isChecked() && checkDate()) {
			ToastUtil.showShort(this, "开始时间不能晚于结束时间");
		} else {
			Intent intent = new Intent(this, SearchRecordActivity.class);
			// Sent even when the keyword box is unchecked, as the empty string left by
			// onCheckedChanged.
			intent.putExtra("panpass.keyword", etKeyword.getText().toString());
			if (cbTime.isChecked()) {
				intent.putExtra("panpass.starttime", tvStartTime.getText().toString());
				intent.putExtra("panpass.endtime", tvEndTime.getText().toString());
			}

			// The title and order type are passed on so the results screen gets the same values
			// this screen received.
			intent.putExtra("panpass.intent.params2", titile);
			intent.putExtra("TYPE_ID", mOrderType);

			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LinearLayout llKeyword = (LinearLayout) findViewById(R.id.layout_search_keyword);
		LinearLayout llTime = (LinearLayout) findViewById(R.id.layout_search_time);
		switch (buttonView.getId()) {
		case R.id.cb_keyword:
			if (isChecked) {
				llKeyword.setVisibility(View.VISIBLE);
			} else {
				// Clearing on uncheck stops an old number from being forwarded.
				etKeyword.setText("");
				llKeyword.setVisibility(View.GONE);
			}
			break;
		case R.id.cb_time:
			if (isChecked) {
				llTime.setVisibility(View.VISIBLE);
			} else {
				// Resetting to the placeholders makes a re-checked time box count as unpicked
				// until new dates are chosen.
				tvStartTime.setText("点我选择开始时间");
				tvEndTime.setText("点我选择结束时间");
				llTime.setVisibility(View.GONE);
			}
			break;

		}
	}

	/**
	 * Returns true only when both dates parse and start is later than end; a ParseException is
	 * printed and yields false, letting the search proceed.
	 */
	private boolean checkDate() {
		boolean result = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date startTime = sdf.parse(tvStartTime.getText().toString());
			Date endTime = sdf.parse(tvEndTime.getText().toString());
			if (startTime.getTime() > endTime.getTime()) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

}
