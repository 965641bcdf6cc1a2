/*
 * Shows a paged list of sale orders fetched from the SaleList.do service, with pull-down to reload
 * from the first page and pull-up to append the next one. When the layout is built, the last
 * cached first-page reply is read from the "localsp" preferences. If one is there it fills the
 * list without a request; otherwise getData asks for page 1. getData posts the session, store and
 * page number, then parses the reply in an asynchronous callback that uses mRefreshMode to choose
 * between replacing and extending list. The static pageIndex holds the last requested page and is
 * shared by all instances until onDestroy resets it.
 */
package com.example.panpass.select;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.example.panpass.base.BaseFragment;
import com.example.panpass.base.Config;
import com.example.panpass.base.FeiHeBaseAdapter;
import com.example.panpass.base.GVariables;
import com.example.panpass.base.JsonString;
import com.example.panpass.entity.FeiHe;
import com.example.panpass.entity.SelectGoods;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单查询的主页面
 *
 */
public class FragmentSelectSales extends BaseFragment {
	PullToRefreshListView lvGoods;
	/**
	 * Rows shown by the adapter: the cache load and pull-down replies fill it, pull-up replies
	 * append to it.
	 */
	ArrayList<FeiHe> list = new ArrayList<FeiHe>();
	FeiHeBaseAdapter adapter;
	/**
	 * Page number last sent to the server. getData increments it before building the request, so 0
	 * means the next call asks for page 1; being static, every instance of this fragment shares
	 * it.
	 */
	private static int pageIndex = 0;
	/**
	 * Raw JSON of the last cached reply, read from preferences; an empty string means nothing is
	 * cached.
	 */
	String jsonSelectSales;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	Handler handler;
	/**
	 * path1 keeps the request URL for the log line in onStart; msgResult holds the server's Msg
	 * text for the error toast.
	 */
	String path1, msgResult;
	JSONObject postData;
	private static int cachNum;
	public static final int REFRESH_MODE_DOWN = 0;// 下拉刷新
	/**
	 * Read when the reply arrives, not when the request is sent: REFRESH_MODE_DOWN clears list and
	 * rewrites the cache, REFRESH_MODE_UP appends.
	 */
	public int mRefreshMode = REFRESH_MODE_DOWN;
	public static final int REFRESH_MODE_UP = 1;// 上拉加载更多

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = FragmentSelectSales.class.getSimpleName();
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		LinearLayout layout = (LinearLayout) View.inflate(getActivity(),
				R.layout.fm_select_in, null);
		initTitle(null, "业务查询", "查询", layout);
		lvGoods = (PullToRefreshListView) layout.findViewById(R.id.lv_ExGoods);
		sp = getActivity().getSharedPreferences("localsp", Context.MODE_PRIVATE);
		jsonSelectSales = sp.getString("jsonSelectSales", "");
		addListener(layout);
		// With a cached reply the list is filled at once and pageIndex becomes 1, so the first
		// pull-up asks for page 2; with none, page 1 is requested over the network.
		if ("".equals(jsonSelectSales)) {
			try {
				getData();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			getLocalJson();
		}

		// The adapter wraps the same list instance, so rows added later in the callbacks appear
		// once notifyDataSetChanged is called.
		adapter = new FeiHeBaseAdapter(getActivity(), R.layout.item_select_sale,
				list, SelectGoods.filedName);
		initPullListView(layout);
		return layout;
	}

	/**
	 * The title's right-hand text opens the search screen preset to sale orders.
	 */
	private void addListener(View root) {
		root.findViewById(R.id.tv_right_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent inte = new Intent(getActivity(),
								SearchActivity.class);
						inte.putExtra("TYPE_ID", SearchDetailActivity.ORDER_TYPE_SALE);
						inte.putExtra("panpass.intent.params2", "销售单");
						startActivity(inte);
					}
				});
	}

	private void initPullListView(View layout) {

		// getLoadingLayoutProxy(false, true) addresses only the end (pull-up) loading layout, so
		// these labels belong to the load-more gesture.
		lvGoods.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		lvGoods.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		lvGoods.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		// BOTH enables pull-down and pull-up, each routed to the matching listener method below.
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
				updateFreshTime(refreshView);
				mRefreshMode = REFRESH_MODE_DOWN;// 下拉刷新
				// Resetting to 0 makes getData's pre-increment request page 1.
				pageIndex = 0;
				Toast.makeText(getActivity(), "下拉刷新成功", Toast.LENGTH_SHORT)
						.show();
				try {
					getData();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Toast.makeText(getActivity(), "上拉加载更多", Toast.LENGTH_SHORT).show();
				// pageIndex is not touched here; getData's pre-increment moves it on, e.g. from 2
				// to 3.
				mRefreshMode = REFRESH_MODE_UP;// 上拉加载更多
				updateFreshTime(refreshView);
				try {
					getData();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		lvGoods.setAdapter(adapter);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getActivity(), SearchDetailActivity.class);
				it.putExtra("TYPE_ID", SearchDetailActivity.ORDER_TYPE_SALE);
				// position - 1 maps the clicked row into list, treating position 1 as its first
				// entry; the entry is cast to SelectGoods to read ExchangeId.
				it.putExtra("STOCK_ID",
						((SelectGoods) list.get(position - 1)).ExchangeId);
				it.putExtra("panpass.intent.params1",
						list.get(position - 1));
				it.putExtra("panpass.intent.params2", "销售单");
				startActivity(it);
			}
		});
	}

	/**
	 * Rebuilds rows from the cached reply's Data array the same way the pull-down branch of
	 * getData does. A malformed cache is only logged, and list and pageIndex stay as they were
	 * because rows are added after the loop.
	 */
	protected void getLocalJson() {

		try {
			JSONObject jsonAllPlan = new JSONObject(jsonSelectSales);
			JSONArray jsonArray = jsonAllPlan.getJSONArray("Data");
			List<SelectGoods> temp = new ArrayList<SelectGoods>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String s = "";
				// Rows flagged HasErrorCode get a marker text in the second field; others get an
				// empty string.
				if (obj.getBoolean("HasErrorCode")) {
					s = "有异常码";
				}
				// The agency id comes from the global session state, not from the JSON;
				// ProductCount gets the 个 unit suffix.
				temp.add(new SelectGoods(obj.getString("StockId") + "",
						s + "", obj.getString("StockDate")
								+ "", GVariables.getInstance()
								.getAgencyId()
								+ "", obj.getString("Creator") + "",
						obj.getInt("ProductCount") + "个"));
			}
			list.addAll(temp);
			pageIndex = 1; // the saved list stands for page 1
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a POST body of the form {"parameters": <JsonString text>} and sends it
	 * asynchronously, so the callback runs after this method returns. Exceptions raised while
	 * building the request are only printed.
	 */
	protected void getData() throws UnsupportedEncodingException {
		String path;
		path = Config.MAIN_URL + "SaleList.do";
		path1 = path;
		try {

			JsonString js = new JsonString() {

			};
			js.addElement("SessionId", GVariables.getInstance().getSessionId());
			js.addElement("StoreId", GVariables.getInstance().mStoreId);
			// Pre-increment: the page sent is one past the last one, e.g. 0 gives page 1, and 1
			// after a cache load gives page 2.
			js.addElement("PageIndex", "" + (++pageIndex));
			cachNum = pageIndex;
			postData = new JSONObject();
			postData.put("parameters", js.jsonToString());

			RequestParams params = new RequestParams();
			// The body is sent as UTF-8 encoded JSON.
			StringEntity entity = new StringEntity(postData.toString(), "UTF-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			params.setBodyEntity(entity);

			HttpUtils http = new HttpUtils(60 * 1000, null);
			http.send(HttpRequest.HttpMethod.POST, path, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							Log.i("DD", "++++++++++++-=========>>" + path1 + "}}");
						};

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("DD", "++++++++++++-=========>>" + responseInfo.result + "}}");
							// Pull-down branch: list is cleared before parsing, so a failed or
							// malformed reply leaves it empty.
							if (mRefreshMode == REFRESH_MODE_DOWN) {
								list.clear();
								try {

									String jn = responseInfo.result;
									JSONObject info = new JSONObject(jn);
									int state = info.optInt("State");
									msgResult = info.optString("Msg");
									if (state == 1) {
										// Only a State 1 reply is cached, and only in this branch,
										// so what is stored is the reply to a pull-down or initial
										// load.
										editor = sp.edit();
										editor.putString("jsonSelectSales",
												responseInfo.result.toString())
												.commit();
										JSONArray jsonArray = info.getJSONArray("Data");
										List<SelectGoods> temp = new ArrayList<SelectGoods>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject obj = jsonArray
													.getJSONObject(i);
											String s = "";
											if (obj.getBoolean("HasErrorCode")) {
												s = "有异常码";
											}
											temp.add(new SelectGoods(obj
													.getString("StockId")
													+ "", s + "",
													obj.getString("StockDate")
															+ "", GVariables
															.getInstance()
															.getAgencyId()
															+ "", obj
															.getString("Creator")
															+ "", obj
															.getInt("ProductCount")
															+ "个"));
										}
										list.addAll(temp);

									} else {
										// Any other State clears the cache, so the next layout
										// build fetches from the server instead of showing old
										// rows.
										editor = sp.edit();
										editor.putString("jsonSelectSales", "")
												.commit();
										ToastUtil.showShort(getActivity(),
												msgResult);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									Log.i("DD===============>", "" + responseInfo.result.toString());
								}
								adapter.notifyDataSetChanged();

								lvGoods.onRefreshComplete();

							} else {
								// Pull-up branch: unlike the other two parsers, ProductCount gets
								// no unit suffix here.
								try {
									String jn = responseInfo.result;
									JSONObject info = new JSONObject(jn);
									int state = info.optInt("State");
									msgResult = info.optString("Msg");
									if (state == 1) {
										JSONArray jsonArray = info.getJSONArray("Data");
										List<SelectGoods> temp = new ArrayList<SelectGoods>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject obj = jsonArray
													.getJSONObject(i);
											String s = "";
											if (obj.getBoolean("HasErrorCode")) {
												s = "有异常码";
											}
											temp.add(new SelectGoods(obj
													.getString("StockId")
													+ "", s + "",
													obj.getString("StockDate")
															+ "", GVariables
															.getInstance()
															.getAgencyId()
															+ "", obj
															.getString("Creator")
															+ "", obj
															.getInt("ProductCount")
															+ ""));
										}
										// Rows are appended unless the page just requested was 1;
										// e.g. after a cache load pageIndex is 2 here, so the rows
										// are added.
										if (pageIndex != 1) {
											list.addAll(temp);
										}

									} else {
										ToastUtil.showShort(getActivity(), msgResult);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									Log.i("DD===============>", "" + responseInfo.result.toString());
								}

								adapter.notifyDataSetChanged();
								lvGoods.onRefreshComplete();

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							lvGoods.onRefreshComplete();
							// Undoes getData's pre-increment; e.g. a failed request for page 3
							// leaves pageIndex at 2, so the next pull-up sends 3 again.
							pageIndex--; // the failed page is asked again
							ToastUtil.showShort(lvGoods.getContext(), "网络异常，请稍候再试");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// pageIndex is static, so it is reset here to keep the next instance from starting
		// mid-list.
		pageIndex = 0;
	};

	@Override
	public void onPause() {
		super.onPause();
	}

}
