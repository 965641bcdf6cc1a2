/*
 * Runs a store sales screen where a clerk enters a consumer, picks either a baby birthday or a due
 * date, and reviews the goods codes scanned into the shared GVariables code list. Each time the
 * screen resumes, that shared list is copied into the activity's own list and split into box and
 * piece counts by code length. Save stores an Order row and the codes on the device, then empties
 * both lists. Submit posts the form and the codes to the StockOut.do endpoint on a worker thread
 * and, on a State of 1, opens the success screen with the counts and server messages.
 */
package com.example.panpass.fragmain;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class SalesListCreActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener  {
	private final static int submit_success = 0;
	private final static int submit_fail = 1;
	private final static int submit_error = 2;
	private final static int unactivated = 3;
	private final static int locked = 4;
	private ProgressDialog dialog;
	private RadioButton rbBabyBirth;
	/**
	 * Shared "preferences" file: onCreate reads UserName from it, and a local save writes the save
	 * time under creat_time3 through edit.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	private RadioButton rbBabyEDD;
	private TextView tvBbBirth;
	private TextView tvBbEDD;
	private TextView tvSaler;
	private TextView tvStorname;
	private LinearLayout tvSubmit;
    private LinearLayout savatodb;
	private LinearLayout scanCode;
	private EditText etName;
	private EditText etPhone;
	/**
	 * Written by the upload thread and read inside runOnUiThread callbacks, so they carry the
	 * server's Msg and ErrorCodeMsg from the worker thread to the UI.
	 */
	private String msgResult;
	private String errmsgResult;
	private RadioButton rbBabyMan;
	private RadioButton rbBabyWomen;
	private EditText etRelation;
    private Spinner mySpinner;
	/**
	 * Holds the relationship spinner's position as text, for example "2" for the third entry; it
	 * stays empty until onItemSelected fires and goes into Order.relationship and FamilyRole.
	 */
	String spinnerSelected = "";

	/**
	 * Records which date the user actually picked; getOrder copies a date's text only when the
	 * matching field here is non-empty, so the placeholder label is never sent.
	 */
	NewC record;
	String userName;
	private SaleLisAdapter adapter;
	/**
	 * Local copy of the scanned codes; onResume rebuilds it, and deletes, saves and clears are
	 * written back to GVariables so both stay in step.
	 */
	List<String> list;
	private ListView mListView;
    /**
     * Counts of codes in list: an 18-character code counts as a box, any other length as a piece.
     */
    private int box,pic;
    private TextView goodsbox;
    private TextView goodspice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale);
		sp=getSharedPreferences("preferences", Context.MODE_PRIVATE);
		edit=sp.edit();
		userName=sp.getString("UserName", "");
		// initView1 must run before initData, because initData sets state on tvBbBirth and
		// tvBbEDD, which initView1 looks up.
		initView1();
		initData();

	}

	/**
	 * Builds the stock-out request and posts it synchronously on a new thread, then hands the
	 * result to the UI thread; any exception sends control to the catch, which re-enables Submit.
	 */
	private void uploadData(){
		new Thread(){
			public void run() {
				try{
						String path1 = Config.MAIN_URL + "StockOut.do"; //出库接口
						JSONObject js = new JSONObject();
						Order entity=getOrder();
						 if(null != entity) {
							js.put("ConsumerName", entity.getName());
							js.put("MobilePhone", entity.getPhone());
							js.put("BGender", "");
							js.put("ClientTimestamp", StrUtil.getDate());
							js.put("FamilyRole", entity.getRelationship());
							js.put("BName",entity.getName());
							js.put("BGender",entity.getBbgender());// 1为男，非1为女
							js.put("BBirthDay",entity.getBbir());//宝宝出生日期
							js.put("DueDate",entity.getEdd());//宝宝预产期
						JSONArray goodsCodeArray = new JSONArray();
						// Each scanned code becomes one {"GoodsCode": code} object; the null check
						// leaves the array empty rather than throwing if list was never built.
						for (int i=0;list!=null && i<list.size();i++){
							JSONObject goodsCode = new JSONObject();
							goodsCode.put("GoodsCode", list.get(i));
							goodsCodeArray.put(goodsCode);
						}
						js.put("Data", goodsCodeArray);
						JSONObject postData=new JSONObject();
						// This local JSONArray hides the field list, so from here on list means
						// the one-record request array, not the scanned codes.
						JSONArray list=new JSONArray();
						JSONObject pra=new JSONObject();
						list.put(js);
						pra.put("SessionId", GVariables.getInstance().getSessionId());
						pra.put("StoreId", GVariables.getInstance().mStoreId);
						pra.put("OutClass", "1");
						pra.put("List",list);
						// The envelope is double-encoded: "parameters" holds pra as a JSON string,
						// not a nested object, and pra carries the session, store id, OutClass "1"
						// and the record array.
						postData.put("parameters", pra.toString());
						String json = WcfNetUtil.mpost(path1, postData.toString());
						JSONObject info = new JSONObject(json);
						int state = info.optInt("State");
						msgResult = info.optString("Msg");
						// getJSONArray and getJSONObject(0) throw when Data is missing or empty,
						// which lands in the catch block and shows the failure toast.
						JSONArray data = info.getJSONArray("Data");
						JSONObject stockInfo = data.getJSONObject(0);
						stockInfo.optString("ProductCount");
						errmsgResult = stockInfo.optString("ErrorCodeMsg");
						final String creat_date = stockInfo.optString("StockDate");
						final String stockid = stockInfo.optString("StockId");
						// Only State 1 counts as success; any other value keeps the user on the
						// form with the server's Msg.
						if(state == 1){ //上传成功
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent it = new Intent(SalesListCreActivity.this, UpLoadSucActivity.class);
									it.putExtra("panpass.intent.params4", "3");
									it.putExtra("box", box+"");
									it.putExtra("pic", pic+"");
									it.putExtra("Msg",msgResult);
									it.putExtra("ErrMsg",errmsgResult);
									// HasErrorCode is true whenever the server returned a
									// non-empty ErrorCodeMsg for the first stock record, even on
									// success.
									it.putExtra("HasErrorCode", errmsgResult.length() > 0);
									it.putExtra("creat_date",creat_date);
									it.putExtra("stockid",stockid);
									it.putExtra("fromwhere","2");
									startActivity(it);
									// Finishing removes the filled form, so Back from the success
									// screen does not return to data already uploaded.
									SalesListCreActivity.this.finish();
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dissmissPd();
									// Submit was disabled before the upload started; re-enabling
									// it here lets the user retry after a rejected request.
									tvSubmit.setClickable(true);
									new AlertDialog.Builder(SalesListCreActivity.this)
											.setTitle("提示")
											.setMessage(msgResult)
											.setCancelable(true)
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													tvSubmit.setClickable(true);
												}
											}).create().show();
									ToastUtil.showShort(SalesListCreActivity.this, msgResult);
								}
							});
						}
		}}catch(Exception e){
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dissmissPd();
					tvSubmit.setClickable(true);
					new AlertDialog.Builder(SalesListCreActivity.this)
							.setTitle("提示")
							.setMessage(msgResult)
							.setCancelable(true)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									tvSubmit.setClickable(true);
								}
							}).create().show();
					ToastUtil.showShort(SalesListCreActivity.this, "上传失败");
				}
			});
		}}}.start();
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
		savatodb= (LinearLayout) findViewById(R.id.savatodb);

		tvSaler = (TextView) findViewById(R.id.saler);
		tvSaler.setText(userName);
		tvStorname = (TextView) findViewById(R.id.store_name);
		// The store-name field is filled with the agency id held by GVariables.
		tvStorname.setText(GVariables.get_instance().getAgencyId());

		goodsbox = (TextView) findViewById(R.id.goodsbox);
		goodspice = (TextView) findViewById(R.id.goodspice);
		
		initTitle("", "门店销售", null);
		tvBbEDD.setText("点我选择日期");
		tvBbBirth.setText("点我选择日期");
		this.rbBabyBirth = ((RadioButton) findViewById(R.id.rb_baby_birth));
		this.rbBabyEDD = ((RadioButton) findViewById(R.id.rb_baby_edd));
		this.rbBabyMan = ((RadioButton) findViewById(R.id.rb_baby_man));
		this.rbBabyWomen = ((RadioButton) findViewById(R.id.rb_baby_woman));
		((RadioGroup) findViewById(R.id.rg_baby_birth)).setOnCheckedChangeListener(SalesListCreActivity.this);
		((RadioGroup) findViewById(R.id.rg_baby_gender)).setOnCheckedChangeListener(SalesListCreActivity.this);
		tvBbBirth.setOnClickListener(this);
		tvBbEDD.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
        savatodb.setOnClickListener(this);
		scanCode.setOnClickListener(this);

		initSpinner();

		// Reloads the same preferences file and editor already opened in onCreate.
		sp=getSharedPreferences("preferences", Context.MODE_PRIVATE);
		edit=sp.edit();
	}

	private void initSpinner() {
		this.mySpinner = (Spinner) SalesListCreActivity.this
				.findViewById(R.id.sp_relationship);


		// Entries come from the relationship string array; only the selected position, not the
		// text, is kept.
		String[] list = getResources().getStringArray(R.array.relationship);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item,list);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.mySpinner.setAdapter(adapter);
		this.mySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						spinnerSelected = position + "";
						parent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}


	/**
	 * Copies the shared codes into a fresh list and recounts boxes and pieces; for example, one
	 * 18-character code plus two shorter ones shows box 1 and piece 2.
	 */
	private void initListview() {
		mListView = (ListView) findViewById(R.id.salescode_listView);
		list = new ArrayList<String>();
		list.addAll(GVariables.getInstance().getCodelist3());
        Iterator<String> it=list.iterator();
        box = 0;
        pic = 0;
        while (it.hasNext()) {
            String next = it.next();
            if (next.length() == 18) {
                box++;
            }else{
                pic++;
            }
        }
        goodsbox.setText(box+"");
        goodspice.setText(pic+"");

		adapter = new SaleLisAdapter(SalesListCreActivity.this, list);
		adapter.setClick(new SaleLisAdapter.DiyProductDeleteOnClick() {

			@Override
			public void onDiyClick(View v, int position) {
				// Removes the code from the local list, writes that list back as the shared code
				// list, then recounts so the totals match what is shown.
				list.remove(position);
				GVariables.getInstance().setCodelist3(list);

                Iterator<String> it=list.iterator();
                box = 0;
                pic = 0;
                while (it.hasNext()) {
                    String next = it.next();
                    if (next.length() == 18) {
                        box++;
                    }else{
                        pic++;
                    }
                }

                goodsbox.setText(box+"");
                goodspice.setText(pic+"");

                adapter.notifyDataSetChanged();

			}
		});
		mListView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here picks up codes added on the scan screen when the user returns from it.
		initListview();
	}

	private void initData() {
		getIntent();
		record = new NewC();
		// Starts in due-date mode: the birthday label is greyed and cannot be tapped, and the
		// due-date label is active.
		tvBbBirth.setClickable(false);
		tvBbBirth.setTextColor(getResources().getColor(R.color.sg_text_color_gray));
		tvBbEDD.setClickable(true);
		tvBbEDD.setTextColor(getResources().getColor(R.color.sg_text_color_black));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_baby_edd:
			showDatePickerDialog(SalesListCreActivity.this, v);

			break;
		case R.id.tv_baby_birth:  //时间点击事件(宝宝出生日期)
			showDatePickerDialog(SalesListCreActivity.this, v);
			break;
		case R.id.savatodb:{
            // Saving needs at least one code; it stores the Order, records the save time in prefs
            // and GVariables, stores the codes under type "3" with the order's creation time, then
            // clears the shared and local lists and zeroes the counters.
            if(list.size()==0){
				ToastUtil.showShort(this,"您尚未添加任何箱码或追溯码");
            }else{
                Order new_o = getOrder();
                if(null != new_o) {
                    new_o.save();
					String retStrFormatNowDate = StrUtil.getDate();
					GVariables.getInstance().setCreatetime1(retStrFormatNowDate);
					edit.putString("creat_time3",retStrFormatNowDate);
					edit.commit();
					StoreInfoUtil.saveStoreInfo(list,"3", new_o.getCreatetime());
					GVariables.getInstance().setCodelist3(new ArrayList<String>());;
					list.clear();
                    showToast("保存成功");
                    goodsbox.setText("0");
                    goodspice.setText("0");
                    adapter.notifyDataSetChanged();
                }
            }

		}  break;
		
		case R.id.scancode:{
			Intent it = new Intent(this, CaptureActivity.class);
			// Passes the same "3" marker that the success screen receives, identifying this sales
			// flow to the scanner.
			it.putExtra("panpass.intent.params4", "3");
			startActivity(it);
		}
			
			break;// 扫码点击事件
		case R.id.tv_nc_add_submit:  //提交事件
            if(list.size()>0){
                // Disabling Submit before the thread starts stops a second upload while one is
                // running; only the failure paths turn it back on.
                tvSubmit.setClickable(false);
				showPd();
				uploadData();
            }else{
				ToastUtil.showShort(this,"您尚未添加任何箱码或追溯码");
            }
			break;

		default:
			break;
		}
	}

	/**
	 * Builds an Order from the form: birthday mode sets the birthday and gender "1" for boy or "2"
	 * otherwise, due-date mode sets only the due date, and a date missing from record is sent as
	 * an empty string.
	 */
	public Order getOrder(){
		Order order = new Order();
		order.setName(etName.getText().toString());
		order.setPhone(etPhone.getText().toString());
        order.setRelationship(spinnerSelected);
		if(this.rbBabyBirth.isChecked()){
			//宝宝生日不为空
			if(record.getBaby_birthday() == null || record.getBaby_birthday().isEmpty()){
				order.setBbir("");
			}else {
				order.setBbir(tvBbBirth.getText().toString());
			}

			if(this.rbBabyMan.isChecked()){
				order.setBbgender("1");
			}else{
				order.setBbgender("2");
			}
		}else{
			//预产期不为空
			if(record.getEDD() == null || record.getEDD().isEmpty()){
				order.setEdd("");
			}else {
				order.setEdd(tvBbEDD.getText().toString());
			}

		}
		order.setCreatetime(StrUtil.getDate());
		return order;
	}

	/**
	 * The picker opens on today's date, and the chosen date is checked against today before it is
	 * accepted for the tapped label.
	 */
	public void showDatePickerDialog(Context context, final View v) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		final TextView tv = (TextView) v;

		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				int date = 0;
				switch(tv.getId()){
				case R.id.tv_baby_edd: //如果是宝宝预产期
					date = compareWithCurrentDate(year, monthOfYear,
							 dayOfMonth);
					// A due date rejects only results of 0 (before today), so today itself is
					// accepted.
					if(date == 0) {
						showToast("预产期必须比现在晚");
					}else {
						// monthOfYear is zero-based, so adding 1 gives the calendar month; a
						// monthOfYear of 2 is written as "-3-".
						tv.setText(year + "-" + (monthOfYear + 1)
								+ "-" + dayOfMonth);

						// A due date and a birthday exclude each other, so setting the due date
						// clears the birthday and gender in record.
						record.setEDD(tvBbEDD.getText().toString());
						record.setBaby_birthday(null);
						record.setBaby_gender(null);
					}
					break;
				case R.id.tv_baby_birth:
					date = compareWithCurrentDate(year, monthOfYear,
							 dayOfMonth);
					// A birthday rejects only results of 2 (after today), so today itself is
					// accepted.
					if(date == 2){
						showToast("生日必须比现在早");
					}else{
						tv.setText(year + "-" + (monthOfYear + 1)
								+ "-" + dayOfMonth);
						record.setBaby_birthday(tvBbBirth.getText().toString());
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
	 * 将输入日期与今天比较
	 * 
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return 0 早于今天，1 等于今天，2 晚于今天
	 */
	private int compareWithCurrentDate(int year, int monthOfYear,
			int dayOfMonth) {
		// Both calendars are cleared and set from year, month and day only, so times of day cannot
		// affect the result; a date equal to today returns 1.
		int valid = 0 ;
		Calendar c = Calendar.getInstance();
		Calendar cNow = null;
		Calendar cInput = null;
		c.clear();
		c.setTimeInMillis(System.currentTimeMillis());
		// 消除时分秒
		cNow = Calendar.getInstance();
		cNow.clear();
		cNow.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		cInput = Calendar.getInstance();
		cInput.clear();
		cInput.set(year, monthOfYear, dayOfMonth);
		if(cInput.getTimeInMillis()<cNow.getTimeInMillis()){
			valid = 0; //早于今天
		}else{
			if(cNow.getTimeInMillis()==cInput.getTimeInMillis()){
				valid = 1;
			}else{
				valid = 2;
			}
		}
		return valid;
	}
	
	/**
	 * Handles both radio groups: the mode buttons swap which date label is active and reset the
	 * other label and its record field, while the gender buttons only update record.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_baby_edd:
			findViewById(R.id.tr_baby_gender).setVisibility(View.GONE);
			findViewById(R.id.divide_bb_gender).setVisibility(View.GONE);
			tvBbBirth.setClickable(false);
			tvBbBirth.setText("点我选择日期");
			record.setBaby_birthday(null);
			tvBbBirth.setTextColor(getResources().getColor(R.color.sg_text_color_gray));
			tvBbEDD.setClickable(true);
			tvBbEDD.setTextColor(getResources().getColor(R.color.sg_text_color_black));
			break;
		case R.id.rb_baby_birth:

			findViewById(R.id.tr_baby_gender).setVisibility(View.VISIBLE);
			findViewById(R.id.divide_bb_gender).setVisibility(View.VISIBLE);
			// Entering birthday mode sets the gender in record to "男" until a gender button
			// changes it.
			record.setBaby_gender("男");
			tvBbBirth.setClickable(true);
			tvBbBirth.setTextColor(getResources().getColor(R.color.sg_text_color_black));
			tvBbEDD.setClickable(false);
			tvBbEDD.setText("点我选择日期");
			record.setEDD(null);
			tvBbEDD.setTextColor(getResources().getColor(R.color.sg_text_color_gray));

			break;
		case R.id.rb_baby_man:
			record.setBaby_gender("男");
			break;
		case R.id.rb_baby_woman:
			record.setBaby_gender("女");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen resets the shared box and piece counts and empties the shared code
		// list, so codes not saved or uploaded are dropped.
		dialog.dismiss();
		super.onDestroy();
		GVariables.getInstance().setBox(0);
		GVariables.getInstance().setPic(0);
		GVariables.getInstance().setCodelist3(new ArrayList<String>());;
		
	}
}
