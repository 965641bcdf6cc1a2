/*
 * Shows one stock document's detail. onCreate reads the order type and stock id from the intent,
 * and getData posts them, with the session and store, to an endpoint chosen by type. The
 * asynchronous callback turns the response into SelectGoods rows. refreshData then fills the
 * header text views from the first row and copies every row into mlist, the list the DetalAdapter
 * was built on, before notifying the adapter. The back icon gets its listener only after that
 * succeeds, while the right-hand title text always leads back to SearchActivity with the same
 * title and type.
 */
package com.example.panpass.select;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.panpass.adapter.DetalAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.entity.ProcuctDet;
import com.example.panpass.entity.SelectGoods;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Order types shared with SearchRecordActivity; they arrive as the TYPE_ID extra and pick the
	 * endpoint in getData, and an unmatched type leaves path1 empty.
	 */
	public static final int ORDER_TYPE_IN = 1;
	public static final int ORDER_TYPE_INJECT = 2;
	public static final int ORDER_TYPE_SALE = 3; // 业绩类型：动销
	/**
	 * Uses the same detail endpoint as ORDER_TYPE_IN on this screen; the list screen tells them
	 * apart by also sending AddStockClass 2.
	 */
	public static final int ORDER_TYPE_CTMINJECT = 5;
	JSONObject jsonObjectParams;
	private ImageView ivBack;
	private ListView right_proudct;
	private DetalAdapter madapter;
	/**
	 * Backing list of DetalAdapter; refreshData appends to it and must call notifyDataSetChanged
	 * afterwards for the rows to appear.
	 */
	private List<ProcuctDet> mlist = new ArrayList<ProcuctDet>();
	private String mStockId = "";
	private int mOrderType = 0;
	private static final int MSG_OK = 0;
	private static final int MSG_FAIL = 1;
	private List<SelectGoods> mSelectGoodsList = new ArrayList<SelectGoods>();
	String path1 = ""; // http接口变量
	ScrollView sv;
	/**
	 * Set from the response's Creator field inside the success callback.
	 */
	String OperateUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nc_detail);
		
		sv = (ScrollView)findViewById(R.id.sv);
		// Starts the page at the top of the scroll view.
		sv.smoothScrollTo(0, 0);
		
		right_proudct = (ListView) findViewById(R.id.right_proudct);
		madapter = new DetalAdapter(this, mlist);

		right_proudct.setAdapter(madapter);
		// Falls back to ORDER_TYPE_IN when the caller sends no type.
		mOrderType = getIntent().getIntExtra("TYPE_ID", ORDER_TYPE_IN);
		mStockId = getIntent().getStringExtra("STOCK_ID");

		// Passed on unchanged to SearchActivity below; concatenating with an empty string turns a
		// missing extra into the text null instead of a null reference.
		final String titile = ""
				+ (String) getIntent().getSerializableExtra("panpass.intent.params2");
		initTitle(null, titile, null);
		View.OnClickListener regButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent inte = new Intent(SearchDetailActivity.this,
						SearchActivity.class);
				inte.putExtra("panpass.intent.params2", titile);
				inte.putExtra("TYPE_ID", mOrderType);
				startActivity(inte);
				// Finishing here replaces this screen with the search screen instead of stacking
				// it on top.
				finish();
			}
		};
		findViewById(R.id.tv_right_text).setOnClickListener(regButtonListener);

		try {
			// Only the encoding failure from building the request body reaches this catch; network
			// and parse errors are reported inside the callback as toasts.
			getData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
	}

	/**
	 * Builds the request body and sends it asynchronously, so nothing is displayed yet when this
	 * method returns; results arrive through the callback.
	 */
	private void getData() throws UnsupportedEncodingException // 调用Wcf数据方法
	{

		try {
			switch (mOrderType) {
			case ORDER_TYPE_IN:
				path1 = Config.MAIN_URL + "StockAddDetail.do";
				break;
			case ORDER_TYPE_INJECT:
				path1 = Config.MAIN_URL + "ReturnGoodsDetail.do";
				break;
			case ORDER_TYPE_SALE:
				path1 = Config.MAIN_URL + "SaleDetail.do";
				break;
			case ORDER_TYPE_CTMINJECT:
				path1 = Config.MAIN_URL + "StockAddDetail.do";
				break;
			default:
				break;
			}
			// The inner object is serialized and stored as a string under parameters, so the body
			// carries JSON nested as a string value rather than as an object.
			jsonObjectParams = new JSONObject();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("SessionId", GVariables.getInstance().getSessionId());
			jsonObject.put("StoreId", GVariables.getInstance().mStoreId);
			jsonObject.put("StockId", mStockId);

			jsonObjectParams.put("parameters", jsonObject.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();

		// Encoding the body is what can throw UnsupportedEncodingException, which this method
		// declares and onCreate catches.
		StringEntity entity1 = new StringEntity(jsonObjectParams.toString(),
				"UTF-8");
		entity1.setContentEncoding("UTF-8");
		entity1.setContentType("application/json");
		params.setBodyEntity(entity1);
		// Uses a 60000 ms connection timeout and no custom user agent.
		HttpUtils http = new HttpUtils(60000, null);
		http.send(HttpRequest.HttpMethod.POST, path1, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// parameters carry the session id, so only the path is logged
						Log.i("DD",
								"++++++++++++-=========>>" + path1
										+ "}}");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("DD", "++++++++++++-=========>>"
								+ responseInfo.result + "}}");
						try {
							JSONObject jsonObjectResult = new JSONObject(
									responseInfo.result);
							int state = jsonObjectResult.optInt("State");
							String msgResult = jsonObjectResult.optString("Msg");

							// Only State 1 counts as success; any other value shows the server's
							// Msg text and leaves the screen empty.
							if (state==1) {
								// optJSONArray yields null when Data is absent, and the length
								// call then throws into the catch below, which shows the failure
								// toast.
								JSONArray jsonResult_data = jsonObjectResult
										.optJSONArray("Data");
								String stockId = jsonObjectResult
										.optString("StockId");
								String stockDate = jsonObjectResult
										.optString("StockDate");
								OperateUser = jsonObjectResult.optString("Creator");
								// The store name shown comes from the logged-in agency id, not
								// from the response.
								String stockName = GVariables.getInstance().AgencyId;
								String ErroCodes = jsonObjectResult
										.optString("ErrorCodes");
								// An empty Data array still produces one row, with product 无 and
								// count 0, so the header fields still get filled.
								if(jsonResult_data.length() == 0){
									SelectGoods goods = new SelectGoods(stockId,
											"", stockDate, stockName, OperateUser,
											"无", "0", ErroCodes);
									mSelectGoodsList.add(goods);
								}else{
									for (int i = 0; i < jsonResult_data.length(); i++) {
										JSONObject entity = jsonResult_data
												.optJSONObject(i);
										String productName = entity
												.optString("ProductName");
										// optInt falls back to 0 when ProductCount is missing or
										// not numeric, so the count is always a number string.
										String productCount = "" + entity.optInt("ProductCount");
										
										SelectGoods goods = new SelectGoods(stockId,
												"", stockDate, stockName, OperateUser,
												productName, productCount, ErroCodes);
										mSelectGoodsList.add(goods);
									}
								}
								// Called once, after all rows of the response are collected.
								refreshData();
							} else {
								ToastUtil.showShort(
										SearchDetailActivity.this, msgResult);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showShort(SearchDetailActivity.this,
									"获取单据详情失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures only show a toast; the list stays empty and the back
						// icon gets no listener.
						ToastUtil.showShort(SearchDetailActivity.this, "获取单据详情失败");
					}
				});

	}

	private void refreshData() {
		// The header uses the first row because every row built from one response carries the same
		// stock id, date, store, creator and error codes.
		if (mSelectGoodsList != null && mSelectGoodsList.size() > 0) {
			((TextView) findViewById(R.id.tv_detail_lscode))
					.setText(mSelectGoodsList.get(0).getExchangeId());
			((TextView) findViewById(R.id.tv_detail_time))
					.setText(mSelectGoodsList.get(0).getDate());
			((TextView) findViewById(R.id.tv_detail_store_name))
					.setText(mSelectGoodsList.get(0).getStoreName());
			((TextView) findViewById(R.id.tv_detail_salename))
					.setText(mSelectGoodsList.get(0).getExchangeName());
			((TextView) findViewById(R.id.tv_detail_errcode))
					.setText(mSelectGoodsList.get(0).getErrCodes());
			// Each row becomes a ProcuctDet holding just name and count; mlist is appended to and
			// not cleared, so a second call would duplicate rows.
			for (int i = 0; i < mSelectGoodsList.size(); i++) {
				ProcuctDet detBean = new ProcuctDet();
				detBean.setCount(mSelectGoodsList.get(i).getCount());
				detBean.setName(mSelectGoodsList.get(i).getGoodsName());
				mlist.add(detBean);
			}
			madapter.notifyDataSetChanged();
			// 返回
			ivBack = (ImageView) findViewById(R.id.iv_back);
			ivBack.setVisibility(View.VISIBLE);
			ivBack.setOnClickListener(this);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Round-trips text through the yyyy/MM/dd pattern, so a one-digit month or day gains a leading
	 * zero; unparseable text returns an empty string.
	 */
	private String dealDate(String dateText) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		String date = "";
		try {
			date = format.format(format.parse(dateText));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
}
