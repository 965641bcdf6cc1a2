/*
 * Shows a paged stock list fetched from the StockList.do endpoint and filtered by the search box
 * text, with pull-down reloading page 1 and pull-up appending the next page. The fields pageindex
 * and mRefreshMode are shared state: each trigger sets them and then calls getData, and the
 * asynchronous reply reads mRefreshMode to choose between replacing and appending rows. On failure
 * the reply rolls pageindex back. The right title button opens the store count screen, and every
 * back path goes to MainActivity.
 */
package com.example.panpass.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.base.JsonString;
import com.example.panpass.entity.FeiHe;
import com.example.panpass.feiheapp.MainActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.fragmain.StoreSaleRetActivity;
import com.example.panpass.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//库存管理
public class ShowStockActivity extends BaseActivity {
	public static final String TAG = ShowStockActivity.class.getSimpleName();
    
	
	/**
	 * This exact list object is handed to StockAdapter, so getData changes it in place and only
	 * needs to notify the adapter.
	 */
	private ArrayList<FeiHe> beansList = new ArrayList<FeiHe>();
	private ArrayList<FeiHe> beansList1 = new ArrayList<FeiHe>();
	private StockAdapter madapter;
	TextView tvTitle;
	ImageView ivBack;
	protected TextView tvLeft;
	protected TextView tvRight;
	
	EditText et_showstock;
	ImageView showstock_btn_select;
	Handler handler;
	
	JSONObject postData;
	String selectName;
	/**
	 * 1-based page number sent as PageIndex; it is reset to 1 by search and pull-down and
	 * increased by pull-up.
	 */
	int pageindex = 1;
	private PullToRefreshListView pullListView;
	public static final int REFRESH_MODE_DOWN = 0;
	public static final int REFRESH_MODE_UP = 1;
    /**
     * Read inside the reply callbacks when the reply arrives, not when the request is sent.
     */
    public int mRefreshMode = REFRESH_MODE_DOWN;
	String response ="";
	
	@Override
	public void initTitle(String str_left, String title, String str_right) {
    	ivBack = (ImageView)findViewById(R.id.iv_back);
		tvLeft = (TextView)findViewById(R.id.tv_left_text);
		tvRight = (TextView)findViewById(R.id.tv_right_text);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		
		// If either the left label or the title is empty, the back icon stays and leads to
		// MainActivity. onCreate passes a null left label, so this branch is the one taken here.
		// If both are set, the icon is hidden and the text label uses this activity's onClick.
		if(TextUtils.isEmpty(str_left) || TextUtils.isEmpty(title)){
			ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(ShowStockActivity.this, MainActivity.class);
					startActivity(in);
					finish();
					}
				});
		}else if(!TextUtils.isEmpty(str_left) && !TextUtils.isEmpty(title)){
			ivBack.setVisibility(View.GONE);
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(str_left);
			tvLeft.setOnClickListener(this);
		}
		if(title != null)
			tvTitle.setText(title);
		// onCreate passes a right text, so tvRight is wired to onClick and handled there as the
		// tv_right_text case.
		if (str_right != null) {
			tvRight.setText(str_right);
			tvRight.setOnClickListener(this);
		}
	}

	
	@Override
	public void onBackPressed() {
		// The default handling finishes this screen first; MainActivity is then started
		// explicitly.
		super.onBackPressed();
		Intent in = new Intent();
		in.setClass(ShowStockActivity.this, MainActivity.class);
		startActivity(in);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_stock);
		selectName="";
		initTitle(null,"库存管理","盘点");
		// Setup is done in initView1; the overridden initView is left empty.
		initView1();
	}
	
	@Override
	protected void initView() {
		
	}
	/**
	 * Each return to this screen refetches, using whatever pageindex and mRefreshMode currently
	 * hold.
	 */
	protected void onResume() {
		super.onResume();
		try {
			getData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	private void getData() throws UnsupportedEncodingException{
		try {
			
			JsonString js = new JsonString() {
			};				
			// The body is a JSON object with one key, "parameters", whose value is the text
			// produced by JsonString. That text carries SessionId, StoreId, SelectName and
			// PageIndex, so the parameters are nested JSON text and not a nested object.
			js.addElement("SessionId", GVariables.getInstance().getSessionId());
			js.addElement("StoreId", GVariables.getInstance().mStoreId);
			js.addElement("SelectName",et_showstock.getText().toString()+"");
			js.addElement("PageIndex",pageindex+"");
			
			postData = new JSONObject();
			postData.put("parameters", js.jsonToString());
			Log.i("onion","postData built");

			 RequestParams params = new RequestParams();//用RequestParams来维护参数
		    // Encoded as UTF-8 because SelectName comes straight from user input and may hold
		    // non-ASCII text.
		    StringEntity stringEntity = new StringEntity(postData.toString(),"UTF-8");  
	        stringEntity.setContentEncoding("UTF-8");
	        stringEntity.setContentType("application/json");
	        params.setBodyEntity(stringEntity);
			HttpUtils http = new HttpUtils();

			 http.send(
		        	 HttpRequest.HttpMethod.POST, 
			        	Config.MAIN_URL + "StockList.do",
			            params,
			            new RequestCallBack<String>() {
		            	
			                @Override
			                public void onStart() {
			                	Log.i("DD", "++++++++++++-=========>>http://203.0.113.10:8080/AppWebApi.svc/webapi/ST/StockList.do}}");
			                }
			    
			                @Override
			                public void onLoading(long total, long current, boolean isUploading) {
			                }
			    
			                @Override
			                public void onSuccess(ResponseInfo<String> responseInfo) {
			                	Log.i("DD", "++++++++++++-=========>>http://203.0.113.10:8080/AppWebApi.svc/webapi/ST/" + responseInfo.result + "}}");
			                	try {
			                		response =  responseInfo.result.toString();
									JSONObject result = new JSONObject(response);
									// State 1 means success; any other value shows the server's
									// Msg and ends the pull indicator.
									if(result.optInt("State") == 1){
										// Pull-down and search clear the list so it shows only the
										// returned page. Pull-up appends: rows A,B from page 1
										// followed by a page 2 reply of C gives A,B,C.
										if(mRefreshMode == REFRESH_MODE_DOWN){
											beansList.clear();
											try {
												JSONArray array = new JSONObject(response).getJSONArray("Data");
												for(int i=0;i<array.length();i++){
													JSONObject jsonObj = array.getJSONObject(i);
													String GoodsId = jsonObj.optString("GoodsId");
													String GoodsName = jsonObj.optString("GoodsName");
													String TotalNow = jsonObj.optString("TotalNow");
													boolean IsStockAlarm = jsonObj.optBoolean("IsStockAlarm");
													 // StockBean objects go into a FeiHe list, so
													 // StockAdapter later casts them back to StockBean.
													 beansList.add(new StockBean(GoodsId,GoodsName,TotalNow,IsStockAlarm));
												}
												// The adapter is notified after the list is
												// refilled, and onRefreshComplete then hides the
												// pull indicator.
												madapter.notifyDataSetChanged();
												pullListView.onRefreshComplete();
												
											} catch (JSONException e) {
											e.printStackTrace();
											}
										}else{
											try {
												JSONArray array = new JSONObject(response).getJSONArray("Data");
												for(int i=0;i<array.length();i++){
													JSONObject jsonObj = array.getJSONObject(i);
													String GoodsId = jsonObj.optString("GoodsId");
													String GoodsName = jsonObj.optString("GoodsName");
													String TotalNow = jsonObj.optString("TotalNow");
													boolean IsStockAlarm = jsonObj.optBoolean("IsStockAlarm");
													 beansList.add(new StockBean(GoodsId,GoodsName,TotalNow,IsStockAlarm));
												}
												madapter.notifyDataSetChanged();
												pullListView.onRefreshComplete();
												
											} catch (JSONException e) {
											e.printStackTrace();
											}
										}
									}else{
										String  Msg = result.optString("Msg");
										ToastUtil.showShort(ShowStockActivity.this, Msg);
										pullListView.onRefreshComplete();
									}
								} catch (Exception e) {
									e.printStackTrace();
								} 
			                }
			    
			                @Override
			                public void onFailure(HttpException error, String msg) {
			                	// This undoes the increment made by onPullUpToRefresh, so the next
			                	// pull-up asks for the same page again. For example, a failed
			                	// request for page 2 drops pageindex to 1, and the next pull-up
			                	// requests 2 again.
			                	if (mRefreshMode == REFRESH_MODE_UP) {
			                		pageindex = pageindex - 1;
			                	}
			                	pullListView.onRefreshComplete();
			                	ToastUtil.showShort(ShowStockActivity.this, "网络异常，请稍候再试");
			                }
			        });
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	@Override
	public void onClick(View v) {
			switch(v.getId())
		        {

			case R.id.tv_right_text:
					// Opens the count screen with these three extras.
					Intent intent=new Intent(this,StoreSaleRetActivity.class);
					intent.putExtra("panpass.intent.params4","4");
					intent.putExtra("JHfromwhere",10);
					intent.putExtra("panpass.intent.params2","门店盘点");
					startActivity(intent);
			break;
case R.id.showstock_btn_select:
		// A search restarts at page 1 in replace mode, so earlier pages are dropped from the list.
		pageindex = 1;
		mRefreshMode = REFRESH_MODE_DOWN;
		try {
			getData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
break;
			default:
				break;

        }
	}


	protected void initView1() {
		ViewUtils.inject(this);
		// getData reads this field's text, so it must be assigned before the first fetch below.
		et_showstock = (EditText)findViewById(R.id.et_showstock);//查询条件
		try {
			getData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
				
		showstock_btn_select = (ImageView)findViewById(R.id.showstock_btn_select);
		showstock_btn_select.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.showStock_pullToRefreshListView1);
		madapter = new StockAdapter(ShowStockActivity.this, R.layout.codlist , beansList,null);
		pullListView.getRefreshableView().setAdapter(madapter );
		// BOTH enables the pull-down and the pull-up callbacks registered below.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		//下拉刷新、上拉加载的回调函数
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
           
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//初始化，重新加载页数参数
			    pageindex = 1;
			    //下拉刷新的模式
			    mRefreshMode = REFRESH_MODE_DOWN;
			    Toast.makeText(ShowStockActivity.this, "下拉刷新成功", Toast.LENGTH_SHORT).show();
			    try {
					getData();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
    		
			}

			@Override
			//上拉加载更多的回调函数
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Toast.makeText(ShowStockActivity.this, "上拉加载更多", Toast.LENGTH_SHORT).show();
				//刷新模式，上拉模式
                mRefreshMode = REFRESH_MODE_UP;
				//加载下一页
    		     pageindex = pageindex + 1;
    		    try {
    		    	getData();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	         }
			});
		
	}
	
	//按返回键时回到主页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here without calling super and returns true, going to
		// MainActivity like the other back paths.
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent();
			in.setClass(ShowStockActivity.this, MainActivity.class);
			startActivity(in);
			finish();
			result = true;
		}else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	
	
}
