/*
 * Lists stock records for one order type page by page, with pull down to reload and pull up to
 * append. requestNCList hides the list behind a progress bar and runs getData on a new thread.
 * getData picks the endpoint from mOrderType, posts paging, date and phone filters, and writes the
 * parsed rows into records, the same list the adapter shows. The thread then sends
 * getrecord_success or getrecord_fail to MyHandler, which ends the refresh, restores the list and
 * updates the count. mRefreshMode and pageIndex, set by the pull callbacks before each request,
 * decide which page is asked for and whether records is replaced or extended.
 */
package com.example.panpass.select;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.panpass.adapter.SelectRecordAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.base.JsonString;
import com.example.panpass.entity.SelectGoods;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.LogUtil;
import com.example.panpass.util.ToastUtil;
import com.example.panpass.util.WcfNetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ProgressBar pb;
	private List<SelectGoods> records;
	private SelectRecordAdapter adapter;
	private PullToRefreshListView lvGoods;

	/**
	 * Message codes handled by MyHandler; the last two show account-state text in tvTips instead
	 * of the list.
	 */
	private static final int getrecord_success = 0;
	private static final int getrecord_fail = 1;
	private static final int unactivated = 2;
	private static final int locked = 3;
	private String titile;
	public static final int REFRESH_MODE_DOWN = 0x00; // 下拉刷新
	public static final int REFRESH_MODE_UP = 0x01; // 上拉加载

	/**
	 * Read by getData to choose between replacing and appending records, and by MyHandler to step
	 * pageIndex back after a failed pull up.
	 */
	public int mRefreshMode = REFRESH_MODE_DOWN;
	private TextView tvTips;
	private TextView tvCount; // 查看的数据数量
	private int mOrderType = 0;

	/**
	 * Zero-based page counter; getData sends pageIndex + 1, so the first load asks for page 1 and
	 * the first pull up asks for page 2.
	 */
	int pageIndex = 0;

	private Handler mHandler = new MyHandler(this);

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nc_record);
		initView1();
		initData();
	}

	@Override
	protected void initView() {
	}

	private void initView1() {
		// Same type codes as SearchDetailActivity, defaulting to ORDER_TYPE_IN; passed on to the
		// detail screen when a row is tapped.
		mOrderType = getIntent().getIntExtra("TYPE_ID", SearchDetailActivity.ORDER_TYPE_IN);
		titile = (String) getIntent().getSerializableExtra(
				"panpass.intent.params2");
		initTitle(null, titile + "查询", "");
		lvGoods = (PullToRefreshListView) findViewById(R.id.lv_nc_record_activity);
		initPullListView();
		pb = (ProgressBar) findViewById(R.id.pb_nc_record_activity);
		tvCount = (TextView) findViewById(R.id.tv_search_count);
		tvTips = (TextView) findViewById(R.id.tv_record_tips_activity);
		// 返回
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Labels the pull header or footer with the current date and time in abbreviated form.
	 */
	protected void updateFreshTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private void initPullListView() {
		lvGoods = (PullToRefreshListView) findViewById(R.id.lv_nc_record_activity);
		// The (false, true) proxy targets only the pull-up end, so these labels change the
		// load-more footer while the pull-down header keeps its existing labels.
		lvGoods.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		lvGoods.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		lvGoods.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		lvGoods.setMode(PullToRefreshBase.Mode.BOTH);
		lvGoods.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		lvGoods.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		lvGoods.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		lvGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Mode and page are set before the request because getData reads both when it
				// merges the results.
				mRefreshMode = REFRESH_MODE_DOWN;
				updateFreshTime(refreshView);
				pageIndex = 0;
				Toast.makeText(SearchRecordActivity.this, "下拉刷新成功",
						Toast.LENGTH_SHORT).show();

				requestNCList(mStartTime, mEndTime);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mRefreshMode = REFRESH_MODE_UP;
				Toast.makeText(SearchRecordActivity.this, "上拉加载更多",
						Toast.LENGTH_SHORT).show();
				updateFreshTime(refreshView);
				// Advancing before the request means a failed load has to step back, which
				// MyHandler does.
				pageIndex++;
				requestNCList(mStartTime, mEndTime);
			}

		});
		lvGoods.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initData() {
		// The adapter keeps this list instance, so later loads change its contents rather than
		// replacing it.
		records = new ArrayList<SelectGoods>();// 空数据
		adapter = new SelectRecordAdapter(this, records);
		lvGoods.setAdapter(adapter);
		lvGoods.setOnItemClickListener(this);
		Intent intent = getIntent();
		// Dates are taken only when both extras are present; otherwise both stay empty and are
		// sent as empty filters.
		if (intent.hasExtra("panpass.starttime")
				&& intent.hasExtra("panpass.endtime")) {
			mStartTime = intent.getStringExtra("panpass.starttime");
			mEndTime = intent.getStringExtra("panpass.endtime");
		}
		// The keyword is sent as the Mobile filter.
		telNum = intent.getStringExtra("panpass.keyword");
		requestNCList(mStartTime, mEndTime);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) // 点击子条目的事件
	{
		Intent it = new Intent(this, SearchDetailActivity.class);
		it.putExtra("TYPE_ID", mOrderType);
		// The position is shifted down by one to index records, since the list counts one row
		// ahead of it.
		it.putExtra("STOCK_ID", records.get(position - 1).ExchangeId);
		it.putExtra("panpass.intent.params1", records.get(position - 1));
		it.putExtra("panpass.intent.params2", titile);
		startActivity(it);
	}

	/**
	 * 开始日期/查询条件
	 */
	private String mStartTime = "";
	/**
	 * 结束日期
	 */
	private String mEndTime = "";
	/**
	 * 手机号
	 */
	private String telNum = "";

	private void requestNCList(final String start_time,final String end_time) {
		// The list stays hidden until MyHandler handles the result, which shows it again on both
		// success and failure.
		lvGoods.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);

		new Thread() {
			NameValuePair[] params = new NameValuePair[0];

			public void run() {
				try {
					// Any exception from getData turns into getrecord_fail; a State other than 1
					// returns normally, so success is still posted and records stay as they were.
					getData(mStartTime,mEndTime); // 调用Wcf数据方法
					mHandler.sendEmptyMessage(getrecord_success);
				} catch (Exception e) {
					LogUtil.d(SearchRecordActivity.class, e.toString());
					mHandler.sendEmptyMessage(getrecord_fail);
				}
			}
		}.start();
	}

	class MyHandler extends Handler {

		private SearchRecordActivity activity;

		public MyHandler(SearchRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getrecord_success: // 获取成功
				// Ends the pull animation; it is called for both outcomes so that the list can be
				// pulled again.
				lvGoods.onRefreshComplete();
				activity.adapter.notifyDataSetChanged();
				activity.lvGoods.setVisibility(View.VISIBLE);
				activity.pb.setVisibility(View.GONE);
				// Counts all rows held so far across loaded pages, for example 20 after two pages
				// of 10.
				activity.tvCount.setText("总计：" + activity.records.size() + "条");
				break;
			case getrecord_fail: // 获取失败
				lvGoods.onRefreshComplete();
				// Only a pull up advanced the page, so only then is it stepped back.
				if (activity.mRefreshMode == REFRESH_MODE_UP) {
					activity.pageIndex--; // the failed page is asked again
				}
				activity.lvGoods.setVisibility(View.VISIBLE);
				activity.pb.setVisibility(View.GONE);
				ToastUtil.showShort(activity, "读取业绩数据过程中出错，请检查后重试");
				break;
			case unactivated:
				// These cases leave the list hidden and show the reason in tvTips instead.
				activity.pb.setVisibility(View.GONE);
				activity.tvTips.setVisibility(View.VISIBLE);
				activity.tvTips.setText("账户未激活，请激活后重试");
				break;
			case locked:
				activity.pb.setVisibility(View.GONE);
				activity.tvTips.setVisibility(View.VISIBLE);
				activity.tvTips.setText("账户已冻结，不能查看业绩");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Server Msg from the last response, written by the background thread.
	 */
	String msgResult;

	private void getData(String start_time,String end_time) throws Exception
	{
		try {

			String path1 = "" ; // http接口变量
			// Collects the request fields; the type switch runs first so that ORDER_TYPE_CTMINJECT
			// can add AddStockClass before the common fields.
			JsonString js=new JsonString()
			{

			};
			switch (mOrderType) {
				case SearchDetailActivity.ORDER_TYPE_IN:
					path1 = Config.MAIN_URL + "StockAddList.do"; 
					break;
				case SearchDetailActivity.ORDER_TYPE_INJECT:
					path1 = Config.MAIN_URL + "ReturnGoodsList.do"; 
					break;
				case SearchDetailActivity.ORDER_TYPE_SALE:
					// 动销
					path1 = Config.MAIN_URL + "SaleList.do"; 
					break;
				case SearchDetailActivity.ORDER_TYPE_CTMINJECT:
					path1 = Config.MAIN_URL + "StockAddList.do";
					js.addElement("AddStockClass", "2");
					break;
				default:
					break;
			}
			
			js.addElement("SessionId", GVariables.getInstance().getSessionId());			
			js.addElement("StoreId", GVariables.getInstance().mStoreId);
			js.addElement("PageIndex", ""+(pageIndex + 1));
			js.addElement("StartDate", start_time);
			js.addElement("EndDate", end_time);
			js.addElement("Mobile", telNum);

			JSONObject postData = new JSONObject();			
			// As on the detail screen, the fields travel as a JSON string under parameters.
			postData.put("parameters", js.jsonToString());

			// A blocking call that returns the response text, which is why getData runs on its own
			// thread.
			String json = WcfNetUtil.mpost(path1,postData.toString());
			
			JSONObject info = new JSONObject(json);
			
			int state = info.optInt("State");			
			msgResult = info.optString("Msg");			
							
			if ( state== 1) {
				
				// getJSONArray, getBoolean, getString and getInt throw on a missing or mistyped
				// field, which aborts the whole page and reports failure.
				JSONArray jsonArray = info.getJSONArray("Data");					
				List<SelectGoods> temp = new ArrayList<SelectGoods>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					
					String s = "";
					// A record with HasErrorCode true gets the marker 有异常码, and any other record
					// gets an empty string.
					if(obj.getBoolean("HasErrorCode"))
						s= "有异常码";
							
					temp.add((new SelectGoods(""+obj.getString("StockId"),
							""+s,
							""+obj.getString("StockDate"),
							""+GVariables.getInstance().getAgencyId(),
							""+obj.getString("Creator"),
							""+obj.getInt("ProductCount"))));
				}
				
				// Pull down and the first load replace the list, while pull up appends the new
				// page after the existing rows.
				if (mRefreshMode == REFRESH_MODE_DOWN) {
					records.clear();
					records.addAll(temp);
				} else {
					records.addAll(temp);
				}	
				
			} else {
				
				ToastUtil.showShort(
						SearchRecordActivity.this, msgResult);
			}
			 
		} catch (Exception e) {
			throw e; // the caller reports the failure
		}
	}
}
