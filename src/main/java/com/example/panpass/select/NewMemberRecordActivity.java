/*
 * Shows new-member records for the date range and phone keyword passed in the launching Intent,
 * fetched page by page from GetNewMemberList.do. requestNCList hides the list, shows the progress
 * bar and runs getData on a new thread. getData blocks on WcfNetUtil.mpost and parses the reply
 * into records; the thread then posts a success or failure message to MyHandler, which updates the
 * views. Pull-down resets pageIndex and replaces records, pull-up increments it and appends, and
 * tapping a row opens the member detail screen.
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

import com.activeandroid.util.Log;
import com.example.panpass.adapter.NewMemberAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.base.JsonString;
import com.example.panpass.entity.NewMember;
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

public class NewMemberRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView lvGoods;
	private NewMemberAdapter adapter;
	public static final int REFRESH_MODE_DOWN = 0;// 下拉刷新
	/**
	 * Read by getData while parsing: DOWN replaces records and UP appends. The failure handler
	 * also reads it to undo a pull-up's page increment.
	 */
	public int mRefreshMode = REFRESH_MODE_DOWN;
	public static final int REFRESH_MODE_UP = 1;// 上拉加载更多
	private int mOrderType = 0;
	/**
	 * The same list instance the adapter shows; getData fills it on the worker thread.
	 */
	private List<NewMember> records;
	private TextView tvTips;
	private TextView tvCount;
	private ProgressBar pb;
	private String titile;
	/**
	 * Message codes the worker thread sends to mHandler.
	 */
	private static final int getrecord_success = 0X00; // 数据获取成功
	private static final int getrecord_fail = 0X01; // 数据获取失败
	private static final int unactivated = 0X02; // 帐户未激活
	private static final int locked = 0X03; // 帐户已冻结

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nc_record);
		// initView1 must run first, because initData sets the adapter on lvGoods and its request
		// uses pb.
		initView1();
		initData();
	}

	@Override
	protected void initView() {

	}

	private void initView1() {
		initTitle(null, "新客信息查询", "");
		lvGoods = (PullToRefreshListView) findViewById(R.id.lv_nc_record_activity);
		initPullListView();

		pb = (ProgressBar) findViewById(R.id.pb_nc_record_activity);
		tvCount = (TextView) findViewById(R.id.tv_search_count);
		tvTips = (TextView) findViewById(R.id.tv_record_tips_activity);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Puts the current date and time, abbreviated, into the loading layout's last-updated label.
	 */
	protected void updateFreshTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新显示更新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private void initPullListView() {
		lvGoods = (PullToRefreshListView) findViewById(R.id.lv_nc_record_activity);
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
				mRefreshMode = REFRESH_MODE_DOWN;// 下拉刷新
				updateFreshTime(refreshView);
				// Page 0 here makes the request ask for page 1, since getData sends pageIndex + 1.
				pageIndex = 0;
				Toast.makeText(NewMemberRecordActivity.this, "下拉刷新成功",
						Toast.LENGTH_SHORT).show();
				requestNCList(mStartTime, mEndTime, telNum);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mRefreshMode = REFRESH_MODE_UP;// 上拉加载更多
				Toast.makeText(NewMemberRecordActivity.this, "上拉加载更多",
						Toast.LENGTH_SHORT).show();
				updateFreshTime(refreshView);
				// Incremented before the request, e.g. 0 to 1 so page 2 is asked for; the failure
				// handler rolls it back.
				++pageIndex;
				requestNCList(mStartTime, mEndTime, telNum);
			}
		});
		lvGoods.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initData() {
		records = new ArrayList<NewMember>();
		adapter = new NewMemberAdapter(NewMemberRecordActivity.this, records);
		lvGoods.setAdapter(adapter);
		lvGoods.setOnItemClickListener(this);

		Intent intent = getIntent();
		// A missing extra makes getStringExtra return null, which replaces the empty-string
		// default and is sent with the request.
		mStartTime = intent.getStringExtra("panpass.starttime");
		mEndTime = intent.getStringExtra("panpass.endtime");
		telNum = intent.getStringExtra("panpass.keyword");

		requestNCList(mStartTime, mEndTime, telNum);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(this, NewMemberSearchDetailActivity.class);
		// position - 1 maps the clicked row into records, treating position 1 as its first entry.
		it.putExtra("MEMBER_ID", records.get(position - 1).getMemberId());
		it.putExtra("panpass.intent.params1", records.get(position - 1));
		it.putExtra("panpass.intent.params2", titile);
		startActivity(it);
	}

	/**
	 * Applies the worker thread's outcome to the views; it reaches the activity both through its
	 * activity field and through the enclosing instance.
	 */
	class MyHandler extends android.os.Handler {
		private NewMemberRecordActivity activity;

		public MyHandler(NewMemberRecordActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getrecord_success:
				// The total is records.size(), the rows loaded so far across pages, not a count
				// reported by the server.
				lvGoods.onRefreshComplete();
				adapter.notifyDataSetChanged();
				activity.lvGoods.setVisibility(View.VISIBLE);
				activity.pb.setVisibility(View.GONE);
				activity.tvCount.setText("总计：" + records.size() + "条");
				break;
			case getrecord_fail:
				lvGoods.onRefreshComplete();
				// Only a pull-up incremented pageIndex, so only then is it rolled back; e.g. a
				// failed page 2 returns it from 1 to 0.
				if (activity.mRefreshMode == REFRESH_MODE_UP) {
					activity.pageIndex--; // the failed page is asked again
				}
				activity.lvGoods.setVisibility(View.VISIBLE);
				activity.pb.setVisibility(View.GONE);
				ToastUtil.showShort(activity, "读取业绩数据过程中出错，请检查后重试");
				break;
			// These account states leave the list hidden and show the message in tvTips instead.
			case unactivated:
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
		};
	}

	/**
	 * Created while the activity is constructed, so it uses the main thread's looper and
	 * handleMessage may touch views.
	 */
	private Handler mHandler = new MyHandler(this);
	private String mStartTime = "";
	private String mEndTime = "";
	private String telNum = "";
	/**
	 * Zero-based page counter; the request sends pageIndex + 1.
	 */
	int pageIndex = 0;
	private void requestNCList(final String start_time,
			final String end_time,final String telphonenumber) {
		// The list stays hidden until the handler shows it again on success or failure.
		lvGoods.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
		new Thread() {
			NameValuePair[] params = {  };
			@Override
			public void run() {
				try {
					// getData is given the fields mStartTime, mEndTime and telNum, not this
					// method's parameters.
					getData(mStartTime, mEndTime, telNum);
					// Sent whenever getData returns without throwing, including for a reply whose
					// State is not 1.
					mHandler.sendEmptyMessage(getrecord_success);
				} catch (Exception e) {
					LogUtil.d(NewMemberRecordActivity.class, e.toString());
					mHandler.sendEmptyMessage(getrecord_fail);
				}
			}
		}.start();
	}

	/**
	 * Posts session, store, page, date range and mobile as {"parameters": ...} and waits for the
	 * reply string; it is called from the worker thread in requestNCList.
	 */
	private void getData(final String start_time,
			final String end_time, final String telphonenum) throws Exception {
		String path1 = Config.MAIN_URL + "GetNewMemberList.do";
		try {

			JsonString js = new JsonString() {

			};
			js.addElement("SessionId", GVariables.getInstance().getSessionId());
			js.addElement("StoreId", GVariables.getInstance().mStoreId);
			js.addElement("PageIndex", "" + (pageIndex+1));
			js.addElement("StartDate", start_time);
			js.addElement("EndDate", end_time);
			js.addElement("Mobile", telphonenum);
			JSONObject postData = new JSONObject();
			postData.put("parameters", js.jsonToString());
			String jn = WcfNetUtil.mpost(path1, postData.toString());
			Log.e("newmember+>>>>>>>>>>>>>>>>>>", jn);
			JSONObject info = new JSONObject(jn);
			// A State other than 1 leaves records untouched and only shows the Msg text.
			if (info.getInt("State") == 1) {
				JSONArray jsonArray = info.getJSONArray("Data");
				List<NewMember> temp = new ArrayList<NewMember>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					// A missing key throws JSONException, which reaches the failure path; records
					// stays unchanged because rows are added only after the loop.
					temp.add(new NewMember(obj.getString("FristBuyTime") + "",
							obj.getString("MemberId") + "", obj
									.getString("MemberMobile") + "", obj
									.getString("MemberName") + "", obj
									.getString("ProductName") + "", obj
									.getString("IsEffective") + ""));
				}
				if (mRefreshMode == REFRESH_MODE_DOWN) {
					records.clear();
					records.addAll(temp);
				} else {
					records.addAll(temp);
				}
			} else {
				ToastUtil.showShort(NewMemberRecordActivity.this, info.optString("Msg"));
			}
		} catch (Exception e1) {
			throw e1; // the caller reports the failure
		}
	}
}
