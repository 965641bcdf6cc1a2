/*
 * Lists a store's employees page by page in a pull-to-refresh list and opens EmployeeActivity for
 * a tapped row. Each pull sets mPullMode, and a pull-down also resets pageIndex. getData then
 * posts the next page number from a worker thread. The response handler reads mPullMode to either
 * replace or extend the shared list that the adapter displays. pageIndex is advanced before each
 * request and stepped back on every failure path except a JSON parse error, so a failed page is
 * requested again on the next pull. Each successful page also fills the two month-range date
 * views.
 */
package com.example.panpass.employee;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.panpass.base.BaseFragment;
import com.example.panpass.base.Config;
import com.example.panpass.base.FeiHeBaseAdapter;
import com.example.panpass.base.GVariables;
import com.example.panpass.entity.Employee;
import com.example.panpass.entity.FeiHe;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.ToastUtil;
import com.example.panpass.util.WcfNetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEmployee extends BaseFragment {
	PullToRefreshListView lvGoods;

	FeiHeBaseAdapter adapter;
	Handler handler;
	ArrayList<FeiHe> list = new ArrayList<FeiHe>();

	JSONObject jsonObjectParams;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Last page number requested. 0 means nothing is loaded, so the next request asks for page 1.
	 */
	int pageIndex = 0;
	TextView startTime;
	TextView endTime;
	LinearLayout layout;
	private static final int MSG_OK = 0;
	private static final int MSG_FAIL = 1;
	public static final int REFRESH_MODE_PULL_DOWN = 0;
	public static final int REFRESH_MODE_PULL_UP = 1;
	/**
	 * Set by the most recent pull and read when a response arrives. It defaults to pull-down, so
	 * the first load replaces the list.
	 */
	public int mPullMode = REFRESH_MODE_PULL_DOWN;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		editor = sp.edit();
		// Created in onCreate on the main thread, so the worker thread in getData can post UI work
		// back through it.
		handler = new Handler();
		list = new ArrayList<FeiHe>();
		// The adapter is bound to this list instance. Later loads change it in place rather than
		// replacing it, so notifyDataSetChanged sees the changes.
		adapter = new FeiHeBaseAdapter(getActivity(), R.layout.item_employee, list,Employee.filedName,null) ;
		// On first creation layout is still null because onCreateView has not run yet, so the list
		// is wired up there instead.
		if (layout != null) {
			initPullListView(layout);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = (LinearLayout) View.inflate(getActivity(), R.layout.fm_enployee, null);
		initTitle("", "店员管理", "", layout);

		// The list view and adapter must be set up before getData, whose response handler calls
		// lvGoods. getData returns at once because the request runs on a worker thread.
		initPullListView(layout);
		getData();
		initViews(layout) ;
		return layout;
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return null;
	}
	
	private void initViews(View view) {
		startTime = (TextView) view.findViewById(R.id.start_time);
		endTime = (TextView)view.findViewById(R.id.end_time) ;
	}
	private void initPullListView(View layout)
	{

		lvGoods = (PullToRefreshListView) layout.findViewById(R.id.lv_ExGoods);

		// The (false, true) proxy targets the bottom loading indicator, so these labels apply to
		// pull-up loading.
		lvGoods.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		lvGoods.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		lvGoods.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

		lvGoods.setMode(PullToRefreshBase.Mode.BOTH);

		lvGoods.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		lvGoods.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		lvGoods.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		lvGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				updateFreshTime(refreshView);
				// Reset so the increment in getData requests page 1 again.
				pageIndex = 0;
				mPullMode = REFRESH_MODE_PULL_DOWN;
				
				Toast.makeText(getActivity(), "下拉刷新成功", Toast.LENGTH_SHORT).show();
				getData();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex is left as is, so getData asks for the page after the last one loaded.
				mPullMode = REFRESH_MODE_PULL_UP;

				Toast.makeText(getActivity(), "上拉加载更多", Toast.LENGTH_SHORT).show();
				updateFreshTime(refreshView);
				getData();
			}

		});

		lvGoods.setAdapter(adapter);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent it = new Intent(getActivity(), EmployeeActivity.class);
				// position counts a leading header row in the list view, so one is subtracted to
				// index into list.
				it.putExtra("panpass.intent.params1", list.get(position-1));
				startActivity(it);
			}
		});
		lvGoods.setRefreshing(true);
	}

	protected void getData() {
		new Thread() {
			public void run() {
				try {
					String path1 = Config.MAIN_URL + "EmpList.do";
					jsonObjectParams = new JSONObject();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("SessionId", GVariables.getInstance().getSessionId()) ;
					jsonObject.put("StoreId", GVariables.getInstance().mStoreId);
					jsonObject.put("SelectName", "") ;
					// Pre-increment: from 0 this sends "1", and the page number is sent as a
					// string.
					jsonObject.put("PageIndex", "" + (++pageIndex));

					// The inner object is nested under "parameters" as a JSON string, not as an
					// object.
					jsonObjectParams.put("parameters", jsonObject.toString());
					WcfNetUtil.mpost(path1, jsonObjectParams.toString());
					
					// xutlis网络请求
					RequestParams params = new RequestParams();

					StringEntity entity = new StringEntity(jsonObjectParams.toString(), "UTF-8");
					entity.setContentEncoding("UTF-8");
					entity.setContentType("application/json"); // 发送json数据需要设置contentType
					params.setBodyEntity(entity);
					// 60-second timeout, given in milliseconds.
					HttpUtils http = new HttpUtils(1000 * 60, null);
					// 发送请求
					http.send(HttpRequest.HttpMethod.POST, path1, params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							Log.i("DD", "++++++++++++-=========>>http://203.0.113.1:8080/AppWebApi.svc/webapi/ST/EmpList.do}}");
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObjectResult = new JSONObject(responseInfo.result);
								int state = jsonObjectResult.optInt("State");
								String msgResult = jsonObjectResult.optString("Msg");
								String start = jsonObjectResult.optString("MonthStartDate") ;
								String end = jsonObjectResult.optString("MonthEndDate") ;
								
								// Any State other than 1 is a server-side failure. The page number
								// is rolled back so the next pull retries it, the spinner stops
								// and the server's Msg is shown.
								if (state != 1) {
									pageIndex--;
									lvGoods.onRefreshComplete();
									ToastUtil.showShort(getActivity(), msgResult);
								} else {
									startTime.setText(start) ;
									endTime.setText(end) ;
									// Pull-up appends the page's rows to those already shown.
									if (mPullMode == REFRESH_MODE_PULL_UP) { // 上拉加载更多
										JSONArray jsonArray = jsonObjectResult.optJSONArray("Data");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject employeeJSON = jsonArray.optJSONObject(i);
											
											String id = employeeJSON.optString("EmployeeId") ;
											// A missing RealName falls back to the current user's
											// SN from GVariables.
											String name = employeeJSON.optString("RealName", GVariables.getInstance().getUserSN());
											String phone = employeeJSON.optString("MobilePhone");
											// Counts get the 个 unit suffix, and a missing count
											// becomes 0, giving "0个".
											String monthSalesVolume = employeeJSON.optInt("MonthSalesVolume") + "个";
											String s = employeeJSON.optInt("TotalSalesVolume") + "";
											String MonthReturnVolume = employeeJSON.optInt("MonthReturnVolume") + "个";
											String MonthExSalesVolume = employeeJSON.optInt("MonthExSalesVolume") + "个";
											
											// Argument order: an empty first value, then id, name,
											// phone, monthly sales, MonthExSalesVolume, monthly
											// returns.
											Employee employee = new Employee("", id, name, phone, monthSalesVolume, MonthExSalesVolume,
													MonthReturnVolume);
											list.add(employee);
										}

										adapter.notifyDataSetChanged();
										lvGoods.onRefreshComplete();
									} else if (mPullMode == REFRESH_MODE_PULL_DOWN) {// 下拉刷新
										// Pull-down replaces the list, so it is cleared before the
										// fresh first page is added.
										list.clear() ;
										JSONArray jsonArray = jsonObjectResult.optJSONArray("Data");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject employeeJSON = jsonArray.optJSONObject(i);
											
											String id = employeeJSON.optString("EmployeeId") ;
											String name = employeeJSON.optString("RealName", GVariables.getInstance().getUserSN());
											String phone = employeeJSON.optString("MobilePhone");
											String monthSalesVolume = employeeJSON.optInt("MonthSalesVolume") + "个";
											String s = employeeJSON.optInt("TotalSalesVolume") + "";
											String MonthReturnVolume = employeeJSON.optInt("MonthReturnVolume") + "个";
											String MonthExSalesVolume = employeeJSON.optInt("MonthExSalesVolume") + "个";
											
											Employee employee = new Employee("", id, name, phone, monthSalesVolume, MonthExSalesVolume,
													MonthReturnVolume);
											list.add(employee);
										}

										adapter.notifyDataSetChanged();
										lvGoods.onRefreshComplete();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Network failure: the same rollback as a bad State, with a generic
							// error message.
							pageIndex--;
							lvGoods.onRefreshComplete();
							ToastUtil.showShort(getActivity(), getString(R.string.http_error_1));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Reached when building or sending the request throws on the worker thread.
					// The page is rolled back and the UI updates are posted to the main-thread
					// handler.
					pageIndex--;
					handler.post(new Runnable() {
						public void run() {
							lvGoods.onRefreshComplete();
							ToastUtil.showShort(getActivity(), getString(R.string.http_error_1));
						}
					});
				}
			}
		}.start();

	}
}
