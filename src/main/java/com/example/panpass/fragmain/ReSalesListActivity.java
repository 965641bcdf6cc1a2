/*
 * Records a consumer return: it collects consumer and baby details plus a list of scanned codes,
 * then either saves them locally or posts them to the server. The code list lives in the shared
 * GVariables holder under codelist5, and every resume reloads it from there, so codes added on the
 * scan screen show up on return. Box and piece counts are recomputed from code length whenever the
 * list changes. A NewC record tracks which date was really picked, so getOrder sends a date only
 * after one was chosen. Uploads run on a worker thread and touch views only through runOnUiThread.
 */
package com.example.panpass.fragmain;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.panpass.adapter.SaleLisAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.Order;
import com.example.panpass.entity.NewC;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.StoreInfoUtil;
import com.example.panpass.util.StrUtil;
import com.example.panpass.util.ToastUtil;
import com.example.panpass.util.WcfNetUtil;
import com.google.zxing.CaptureActivity;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消费者退货
 * 
 */
public class ReSalesListActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private LinearLayout tvSubmit;
	private ProgressDialog dialog;
	private EditText etName, etPhone, etRelation;
	private TextView tvBbBirth, tvBbEDD, tvSaler, tvStorname, goodspice,
			goodsbox;
	private RadioButton rbBabyBirth, rbBabyEDD, rbBabyMan, rbBabyWomen;
	private LinearLayout scanCode;
	private LinearLayout savatodb;
	/**
	 * Mirrors the date choices. getOrder checks its birthday and EDD fields before trusting the
	 * on-screen text, which may still show the placeholder prompt.
	 */
	private NewC record;
	private Spinner mySpinner;
	/**
	 * Holds the spinner position as a string, such as "2" for the third entry, not the entry's
	 * text; it stays "" until the first selection callback fires.
	 */
	String spinnerSelected = "";
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	private ListView mListView;
	// 盒码链表
	List<String> list;
	private SaleLisAdapter adapter;
	String userName;
	// 箱数量
	private int box;
	private int pic;
	private static final int submit_success = 0;
	private static final int submit_fail = 1;
	private static final int submit_error = 2;
	private static final int unactivated = 3;
	private static final int locked = 4;
	private String msgResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resale);
		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		edit = sp.edit();
		// Read before initView1, because initView1 puts userName into the salesperson view.
		userName = sp.getString("UserName", "");
		initView1();
		initData();
	}

	/**
	 * Builds the StockOut request from getOrder and list, then posts it off the UI thread. The
	 * body nests the record twice: parameters is the string form of {"List":[js]}, not a nested
	 * object. A State of 1 opens UpLoadSucActivity and closes this screen. Any other state shows
	 * the server Msg. Any exception, such as a network failure, a missing Data array or an empty
	 * one where getJSONObject(0) throws, shows a generic failure. In every failure case the submit
	 * button is clickable again, undoing what onClick did before the upload.
	 */
	private void uploadData() {
		new Thread(){
			public void run() {
			try {
			String url = Config.MAIN_URL + "StockOut.do";
			JSONObject js = new JSONObject();
			Order entity = getOrder();
			if (entity != null) {
			js.put("SessionId", GVariables.getInstance().getSessionId());// 身份凭证
			js.put("StoreId", GVariables.getInstance().mStoreId);
			js.put("OutClass", "1");
			js.put("ConsumerName", entity.getName());// 消费者姓名
			js.put("MobilePhone", entity.getPhone());
			js.put("Gender", "");
			js.put("FamilyRole", entity.getRelationship());
			js.put("BName", entity.getName());
			js.put("BGender", entity.getBbgender());
			js.put("BBirthDay", entity.getBbir());// 宝宝生日
			js.put("DueDate", entity.getEdd());// 预产期
			JSONArray goodsCodeArray = new JSONArray();
			// With no codes, or a null list, Data is sent as an empty array.
			for (int i = 0; (list != null) && (i < list.size()); i++) {
			JSONObject goodsCode = new JSONObject();
			goodsCode.put("GoodsCode", list.get(i));
			goodsCodeArray.put(goodsCode);
			}
			js.put("Data", goodsCodeArray);
			JSONObject postData = new JSONObject();
			JSONArray list = new JSONArray();
			list.put(js);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("List", list);
			postData.put("parameters", jsonObject.toString());
			String json = WcfNetUtil.mpost(url, postData.toString());
			JSONObject info = new JSONObject(json);
			int state = info.optInt("State");
			// Stored in a field because the UI runnables below read it after this worker thread
			// has moved on.
			msgResult = info.optString("Msg");
			JSONArray data = info.getJSONArray("Data");
			JSONObject stockInfo = data.getJSONObject(0);
			stockInfo.optString("ProductCount");
			final String creat_date = stockInfo.optString("StockDate");
			final String stockid = stockInfo.optString("StockId");
			final String errmsgResult = stockInfo.optString("ErrorCodeMsg");
			if (state != 1) {
			runOnUiThread(new Runnable() {
			@Override
			public void run() {
			dissmissPd();
			tvSubmit.setClickable(true);
			ToastUtil.showShort(ReSalesListActivity.this,
			msgResult);
			
			}
			});
			} else {
			runOnUiThread(new Runnable() {
			@Override
			public void run() {
			Intent intent = new Intent(
			ReSalesListActivity.this,
			UpLoadSucActivity.class);
			intent.putExtra("panpass.intent.params4", "5");
			intent.putExtra("box", box+"");
			intent.putExtra("pic", pic+"");
			intent.putExtra("Msg", msgResult);
			intent.putExtra("ErrMsg", errmsgResult);
			// For example, an empty ErrorCodeMsg gives false, and any text at all gives true.
			intent.putExtra("HasErrorCode", errmsgResult.length() > 0);
			intent.putExtra("creat_date", creat_date);
			intent.putExtra("stockid", stockid);
			intent.putExtra("fromwhere", "2");
			startActivity(intent);
			
			// Finishing here means onDestroy runs next and empties the shared code list.
			finish(); }
			});
			}
			}
			} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
			@Override
			public void run() {
			dissmissPd();
			tvSubmit.setClickable(true);
			ToastUtil.showShort(ReSalesListActivity.this,"上传失败");
			
			}
			});
			}
			}
			}.start();
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);
	}

	private void initView1() {
		dialog = new ProgressDialog(this);
		etName = (EditText) findViewById(R.id.et_consumer_name);
		etPhone = (EditText) findViewById(R.id.et_consumer_phone);
		etRelation = (EditText) findViewById(R.id.et_consumer_relation);
		tvBbBirth = (TextView) findViewById(R.id.tv_baby_birth);
		tvBbEDD = (TextView) findViewById(R.id.tv_baby_edd);
		tvSubmit = (LinearLayout) findViewById(R.id.tv_nc_add_submit);
		scanCode = (LinearLayout) findViewById(R.id.scancode);
		savatodb = (LinearLayout) findViewById(R.id.savatodb);
		tvSaler = (TextView) findViewById(R.id.saler);
		tvSaler.setText(userName);
		tvStorname = (TextView) findViewById(R.id.store_name);
		tvStorname.setText(GVariables.get_instance().getAgencyId());
		goodsbox = (TextView) findViewById(R.id.goodsbox);
		goodspice = (TextView) findViewById(R.id.goodspice);
		initTitle("", "消费者退货", null);
		tvBbEDD.setText("点我选择日期");
		tvBbBirth.setText("点我选择日期");
		rbBabyBirth = (RadioButton) findViewById(R.id.rb_baby_birth);
		rbBabyEDD = (RadioButton) findViewById(R.id.rb_baby_edd);
		rbBabyMan = (RadioButton) findViewById(R.id.rb_baby_man);
		rbBabyWomen = (RadioButton) findViewById(R.id.rb_baby_woman);
		RadioGroup rgBabyBirth = (RadioGroup) findViewById(R.id.rg_baby_birth);
		RadioGroup rgBabyGender = (RadioGroup) findViewById(R.id.rg_baby_gender);
		rgBabyBirth.setOnCheckedChangeListener(this);
		rgBabyGender.setOnCheckedChangeListener(this);
		tvBbBirth.setOnClickListener(this);
		tvBbEDD.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		savatodb.setOnClickListener(this);
		scanCode.setOnClickListener(this);
		initSpinner();
		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		edit = sp.edit();

	}

	private void initSpinner() {

		mySpinner = (Spinner) findViewById(R.id.sp_relationship);
		String[] list = getResources().getStringArray(R.array.relationship);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				ReSalesListActivity.this, R.layout.my_simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinner.setAdapter(adapter);
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				// Sets the position as a string, e.g. position 0 gives "0".
				spinnerSelected = position + "";
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	/**
	 * 添加ListView
	 */
	private void initListview() {
		// Runs on every resume. It copies the shared codelist5 into a fresh local list, so
		// returning from the scan screen shows any codes added there.
		mListView = (ListView) findViewById(R.id.salescode_listView);
		list = new ArrayList<String>();
		list.addAll(GVariables.getInstance().getCodelist5());
		Iterator<String> it = list.iterator();
		box = 0;
		pic = 0;
		while (it.hasNext()) {
			String s = it.next();
				// Classification is by length only: 18 characters count as a box, and any other
				// length, empty included, counts as a piece.
				if (s.length() == 18) {// 18位为箱码
				box += 1;
				} else {
				pic += 1;
				}

		}
		goodsbox.setText(""+box);
		goodspice.setText(""+pic);
		adapter = new SaleLisAdapter(this, list);
		adapter.setClick(new SaleLisAdapter.DiyProductDeleteOnClick() {
			@Override
			public void onDiyClick(View v, int position) {
				// The list is updated locally and then written back to the holder, so later
				// resumes do not bring the deleted code back. Counts are then rebuilt from scratch
				// over what remains.
				list.remove(position);
				GVariables.getInstance().setCodelist5(list);
				Iterator<String> it = list.iterator();
				box = 0;
				pic = 0;
				while (it.hasNext()) {
					String s = it.next();
					if (s.length() == 18) {// 18位为箱码
						box += 1;
					} else {
						pic += 1;
					}

				}
				goodsbox.setText(""+box);
				goodspice.setText(""+pic);
				adapter.notifyDataSetChanged();
			}
		});
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initListview();
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("unused")
	private void initData() {
		Intent intent = getIntent();
		// A fresh record has no dates, so getOrder sends empty dates until the user picks one.
		record = new NewC();
		// The screen starts in due-date mode: birthday entry is greyed and not clickable, and
		// due-date entry is active.
		tvBbBirth.setClickable(false);
		tvBbBirth.setTextColor(getResources().getColor(
				R.color.sg_text_color_gray));
		tvBbEDD.setClickable(true);
		tvBbEDD.setTextColor(getResources().getColor(
				R.color.sg_text_color_black));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_baby_edd:
				showDatePickerDialog(this, v);
				break;
			case R.id.tv_baby_birth:
				showDatePickerDialog(this, v);
				break;
			case R.id.savatodb:// 保存
				// Saving stores the order and its codes locally instead of uploading them. The
				// creation time goes to both the holder and the preferences under creat_time5.
				if (list.size() == 0) {
					ToastUtil.showShort(ReSalesListActivity.this,
							"您尚未添加任何箱码或追溯码");
				} else {
					Order order = getOrder();
					if (order != null) {
						order.save();
						String retStrFormatNowDate = StrUtil.getDate();
						GVariables.getInstance().setCreatetime5(
								retStrFormatNowDate);
						edit.putString("creat_time5", retStrFormatNowDate);
						edit.commit();
						// Called before list.clear() because it is handed this same list object.
						StoreInfoUtil.saveStoreInfo(list, "5", order
								.getCreatetime());
						// The holder is reset as well as the local list, otherwise the next
						// onResume would reload the saved codes.
						GVariables.getInstance().setCodelist5(new ArrayList<String>());
						list.clear();
						showToast("保存成功");
						goodsbox.setText("0");
						goodspice.setText("0");
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.scancode:// 扫码
				Intent it = new Intent(this, CaptureActivity.class);
				it.putExtra("panpass.intent.params4", "5");
				startActivity(it);
				break;
			case R.id.tv_nc_add_submit:
				// The button is disabled before the thread starts so a second tap cannot send a
				// duplicate upload. uploadData re-enables it on failure.
				if (list.size() > 0) {
					tvSubmit.setClickable(false);
					showPd();
					uploadData();
				} else {
					ToastUtil.showShort(this, "您尚未添加任何箱码或追溯码");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 对添加对象进行包装
	 */
	public Order getOrder() {
		Order order = new Order();
		order.setName(etName.getText().toString());
		order.setPhone(etPhone.getText().toString());
		order.setRelationship(spinnerSelected);
		// 数据包装:如果有宝宝出生，则不造成EDD; 如果有EDD,则不造成宝宝出生
		if (rbBabyBirth.isChecked()) {
			if (record.getBaby_birthday() != null
					&& !record.getBaby_birthday().isEmpty()) {
				order.setBbir(tvBbBirth.getText().toString());
			} else {
				order.setBbir("");
			}
			if (rbBabyMan.isChecked()) {
				order.setBbgender("1");
			} else {
				order.setBbgender("2");
			}

		} else {
			if (record.getEDD() != null && !record.getEDD().isEmpty()) {
				order.setEdd(tvBbEDD.getText().toString());
			} else {
				order.setEdd("");
			}
		}

		order.setCreatetime(StrUtil.getDate());
		return order;
	}

	/**
	 * 日期选择框
	 * 
	 * @param context
	 * @param v
	 */
	public void showDatePickerDialog(Context context, final View v) {
		Calendar c = Calendar.getInstance();
		final TextView tv = (TextView) v;
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			// 绑定监听器
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				switch (tv.getId()) {
					case R.id.tv_baby_edd:
						// A due date earlier than today is rejected, and today itself is allowed.
						// Accepting one clears the birthday fields in record.
						if (compareWithCurrentDate(year, monthOfYear, dayOfMonth) == 0) {
							showToast("预产期必须比现在晚");
						} else {
							tv.setText(year + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth);
							record.setEDD(tvBbEDD.getText().toString());
							record.setBaby_birthday(null);
							record.setBaby_gender(null);
						}
						break;
					case R.id.tv_baby_birth:
						// A birthday later than today is rejected, and today is allowed.
						if (compareWithCurrentDate(year, monthOfYear, dayOfMonth) == 2) {
							showToast("生日必须比现在早");
						} else {
							tv.setText(year + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth);
							record.setBaby_birthday(tvBbBirth.getText()
									.toString());
							record.setEDD(null);
						}
						break;
					default:
						break;
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 日期校验0 比当前早，1 等于当前，2 比当前晚
	 */
	private int compareWithCurrentDate(int year, int monthOfYear,
			int dayOfMonth) {
		int result = 1;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setTimeInMillis(System.currentTimeMillis());
		Calendar cNow = Calendar.getInstance();
		cNow.clear();
		cNow.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		Calendar cInput = Calendar.getInstance();
		cInput.clear();
		cInput.set(year, monthOfYear, dayOfMonth);

		if (cInput.getTimeInMillis() < cNow.getTimeInMillis()) {
			result = 0;
		} else if (cNow.getTimeInMillis() != cInput.getTimeInMillis()) {
			result = 2;
		}
		return result;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_baby_edd:
				findViewById(R.id.tr_baby_gender).setVisibility(View.GONE);
				findViewById(R.id.divide_bb_gender).setVisibility(View.GONE);
				tvBbBirth.setClickable(false);
				tvBbBirth.setText("点我选择日期");
				record.setBaby_birthday(null);
				tvBbBirth.setTextColor(getResources().getColor(
						R.color.sg_text_color_gray));
				tvBbEDD.setClickable(true);
				tvBbEDD.setTextColor(getResources().getColor(
						R.color.sg_text_color_black));
				break;
			case R.id.rb_baby_birth:
				findViewById(R.id.tr_baby_gender).setVisibility(View.VISIBLE);
				findViewById(R.id.divide_bb_gender).setVisibility(View.VISIBLE);
				record.setBaby_gender("男");// 默认先设为男,
				// 用户选择女替换为女
				tvBbBirth.setClickable(true);
				tvBbBirth.setTextColor(getResources().getColor(
						R.color.sg_text_color_black));
				tvBbEDD.setClickable(false);
				tvBbEDD.setText("点我选择日期");
				record.setEDD(null);
				tvBbEDD.setTextColor(getResources().getColor(
						R.color.sg_text_color_gray));
				break;
			case R.id.rb_baby_man:
				record.setBaby_gender("男");
				break;
			case R.id.rb_baby_woman:
				record.setBaby_gender("女");
				break;
			default:
				break;
		}
	}
	@Override
	protected void onDestroy() {
		// The dialog is dismissed so it does not outlive the activity's window. The shared counts
		// and code list are then reset, so the next instance of this screen starts empty.
		dialog.dismiss();
		super.onDestroy();
		GVariables.getInstance().setBox(0);
		GVariables.getInstance().setPic(0);
		GVariables.getInstance().setCodelist5(new ArrayList<String>());
	}
}
