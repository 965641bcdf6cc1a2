/*
 * Lists the locally stored records of type "4" as a checkable list of codes, counts them as boxes
 * or pieces, and posts the checked codes as a stock-check order. initView reloads the records,
 * wires the select-all box and the delete and upload buttons, and builds the adapter. The `check`
 * map, keyed by list position, is shared by the adapter, the select-all box, delete and upload.
 * uploadData posts the order to CheckStockOrder.do and saves the returned colours, descriptions
 * and error list in GVariables, where WriteColor and the adapter read them. On state 1 it opens
 * StockSureActivity.
 */
package com.example.panpass.upload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.example.panpass.adapter.SaleLisNewAdapter;
import com.example.panpass.base.BaseFragment;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.StoreInfo;
import com.example.panpass.entity.CheckBean;
import com.example.panpass.feiheapp.R;
import com.example.panpass.stock.StockSureActivity;
import com.example.panpass.util.DialogUtil;
import com.example.panpass.util.StoreInfoUtil;
import com.example.panpass.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoreStoFragment extends BaseFragment {
	private ListView mListView;
	LinearLayout layout;
	List<StoreInfo> list;
	ArrayList<String> strings;
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	ArrayList<String> errorlist = new ArrayList<String>();
	ImageView img1,img2,img3;
	TextView text1,text2,text3;
	LinearLayout pandianlayout;
	JSONObject info;
	private SaleLisNewAdapter adapter;
	/**
	 * Selected rows: key and value are both the decimal string of a list position, so an entry for
	 * "2" means row 2 is checked.
	 */
	Map<String, String> check=new HashMap<String, String>();
	/**
	 * Number of selected rows, kept in step with `check` so the buttons can test for a selection
	 * without scanning the map.
	 */
	private int checkNum=0;
	private CheckBox checkAll;
	private Button deleteAll;
	private ProgressDialog dialog;
	String msgResult;
	private String errmsgResult;
	private List<CheckBean> listbean;
	private TextView up_in_box;
	private TextView up_in_pice;
	private TextView up_in_savetimes;
	private Button uploadAll;
	private int box;
	private int pic;
	JSONObject postData;
	String path1;
	Dialog mydialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		layout=(LinearLayout) View.inflate(getActivity(), R.layout.fm_upload_in, null);
		mListView=(ListView) layout.findViewById(R.id.lv_upload_in_activity);
		initView();
		return layout;
	}
	/**
	 * Returns null because the layout is inflated in onCreateView instead.
	 */
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return null;
	}
	private void initView() {
		img1=(ImageView) layout.findViewById(R.id.error_pandian_color1);
		img2=(ImageView) layout.findViewById(R.id.error_pandian_color2);
		img3=(ImageView) layout.findViewById(R.id.error_pandian_color3);
		text1=(TextView) layout.findViewById(R.id.error_pandian_text1);
		text2=(TextView) layout.findViewById(R.id.error_pandian_text2);
		text3=(TextView) layout.findViewById(R.id.error_pandian_text3);

		checkAll=(CheckBox) layout.findViewById(R.id.all_check);
		checkAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Select-all resets the count, then writes every position. With 3 rows the map
				// holds "0", "1" and "2" and checkNum ends at 3, even if some rows were already in
				// the map.
				if(checkAll.isChecked()){
					checkNum=0;
					for (int i = 0; i < list.size(); i++) {
						check.put(i+"", i+"");
						checkNum++;
					}
					adapter.notifyDataSetChanged();

				}else if(!checkAll.isChecked()){
					checkNum=0;
					for (int i = 0; i < list.size(); i++) {
						check.remove(i+"");
					}
					adapter.notifyDataSetChanged();
				}

			}
		});
		pandianlayout=(LinearLayout) layout.findViewById(R.id.error_layout_pandian);
		deleteAll=(Button) layout.findViewById(R.id.in_delete_all);
		deleteAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkNum>0){
					// The delete action is attached to the negative button; the positive button
					// only closes the dialog.
					new AlertDialog.Builder(getActivity()).setTitle("确认删除吗?").setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
								// Clears each checked row's code from the type "4" store, then
								// restarts UploadMainActivity and finishes this activity so the
								// list is rebuilt from the store.
								Iterator<Map.Entry<String, String>> iterator = check.entrySet().iterator();
								while (iterator.hasNext()) {
									Map.Entry<String, String> next = iterator.next();
									StoreInfoUtil.clearStore("4",list.get(Integer.parseInt(next.getValue())).getCode());
								}
								Intent intent=new Intent();
								intent.setClass(getActivity(), UploadMainActivity.class);
								startActivity(intent);
								getActivity().finish();

						}
					}).show();
				}else{
					ToastUtil.showShort(getActivity(), "您尚未添加任何箱码或追溯码");
				}

			}
		});
		uploadAll=(Button) layout.findViewById(R.id.in_upload_all);
		uploadAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkNum>0){
					// Upload is refused while any type "1" record is still stored; only a notice
					// is shown and nothing is sent.
					if(StoreInfoUtil.selectStoreInfo("1").size()>0){
						new AlertDialog.Builder(getActivity()).setTitle("提示信息").setMessage("您可能还有没上传的进货单，因此导致无法上传盘点单。").setPositiveButton("确定",null).show();
					}else{
						mydialog = DialogUtil.buidDialog(dialog, "", "正在上传…请稍等");
						mydialog.show();
						// The button stays unclickable until a failed request or the result dialog
						// makes it clickable again.
						uploadAll.setClickable(false);
						try {
							uploadData();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				}else{
					ToastUtil.showShort(getActivity(), "您尚未添加任何箱码或追溯码");
				}

			}
		});
		dialog = new ProgressDialog(getActivity());
		// The list is reloaded from the store on every call. initView runs again in onResume and
		// after each response, while `check` and checkNum keep their entries across these
		// rebuilds.
		list = StoreInfoUtil.selectStoreInfo("4");
		up_in_box = (TextView) layout.findViewById(R.id.up_in_box);
		up_in_pice = (TextView) layout.findViewById(R.id.up_in_pice);
		up_in_savetimes = (TextView) layout.findViewById(R.id.up_in_savatime);
		sp=getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		edit = sp.edit();
		// Shows the saved time stored under "creat_time4", or a single space if none is stored.
		up_in_savetimes.setText(""+sp.getString("creat_time4", " "));

		strings = new ArrayList<String>();

		// `strings` holds the codes in the same order as `list`, so adapter position i is list
		// index i, which the keys in `check` depend on.
		for (int i = 0; i < list.size(); i++) {
			strings.add(list.get(i).getCode());
			Log.i("SS++++============>", strings.toString());
		}
		// Box and piece counts are recomputed from the freshly loaded list.
		setValue();
		adapter = new SaleLisNewAdapter(getActivity(), strings, GVariables.getInstance().getErrorlist4(),check);
		adapter.setClick(new SaleLisNewAdapter.DiyProductDeleteOnClick() {
			@Override
			public void onDiyClick(View v, int position) {
				// Toggles the row's selection. The select-all box is ticked once the count reaches
				// the list size and cleared whenever it falls below it.
				if (check.get(""+position)==null) {
					check.put(""+position, ""+position);
					checkNum++;
					if(checkNum==list.size()){
						checkAll.setChecked(true);
					}
				}else{
					check.remove(""+position);
					checkNum--;
					if(checkNum!=list.size()){
						checkAll.setChecked(false);
					}
				}
			}
		});
		mListView.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		super.onResume();
		// WriteColor uses the legend views that initView already found during onCreateView, so it
		// can run before initView here.
		WriteColor();
		initView();
		adapter.notifyDataSetChanged();
	}
	private void WriteColor() {
		// The legend is shown only once colour 8 is longer than one character, as after a response
		// stores "#" plus a value. Color.parseColor throws on a string it cannot parse.
		if(GVariables.getInstance().getColor8().length()>1){
			pandianlayout.setVisibility(View.VISIBLE);
			img1.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor8()));
			img2.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor9()));
			img3.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor10()));
			text1.setText(GVariables.getInstance().getDesc8());
			text2.setText(GVariables.getInstance().getDesc9());
			text3.setText(GVariables.getInstance().getDesc10());
		}
	}
	private void uploadData() throws UnsupportedEncodingException {
		// The "uploading" dialog is closed at once, before the request is even sent.
		mydialog.dismiss();
		try {
			// The body nests the order as a string: {"parameters":
			// "{\"SessionId\":…,\"StoreId\":…,\"Data\":[{\"GoodsCode\":…}]}"}.
			path1 = Config.MAIN_URL + "CheckStockOrder.do";
			JSONObject js = new JSONObject();
			js.put("SessionId", GVariables.getInstance().getSessionId());
			js.put("StoreId", GVariables.getInstance().mStoreId);

			JSONArray array = new JSONArray();
			//遍历盘点后条码序号
			Iterator<Map.Entry<String, String>> iterator = check.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> next = iterator.next();
				JSONObject product_code = new JSONObject();
				product_code.put("GoodsCode", list.get(Integer.parseInt(next.getValue())).getCode());
				array.put(product_code);
			}

			js.put("Data", array);
			postData = new JSONObject();
			postData.put("parameters", js.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		StringEntity entity = new StringEntity(postData.toString(), "UTF-8");
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		// Requests time out after 60 000 ms.
		HttpUtils http = new HttpUtils(60 * 1000, null);
		http.send(HttpRequest.HttpMethod.POST, path1, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						android.util.Log.i("DD", "++++++++++++-=========>>"+ path1);
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("storestofragment-----", responseInfo.result.toString());
						try {
							// ColorList must hold at least three entries with Value and Desc, and
							// ErrorList and Data must be present. Any missing key throws into the
							// catch below, which shows the response's Msg.
							info = new JSONObject(responseInfo.result.toString());
							int state = info.optInt("State");
							JSONArray colorList = info.getJSONArray("ColorList");
							GVariables.getInstance().setColor8("#"+ colorList.getJSONObject(0).getString("Value").toString());
							GVariables.getInstance().setColor9("#"+ colorList.getJSONObject(1).getString("Value").toString());
							GVariables.getInstance().setColor10("#"+ colorList.getJSONObject(2).getString("Value").toString());
							GVariables.getInstance().setDesc8(colorList.getJSONObject(0).getString("Desc").toString());
							GVariables.getInstance().setDesc9(colorList.getJSONObject(1).getString("Desc").toString());
							GVariables.getInstance().setDesc10(colorList.getJSONObject(2).getString("Desc").toString());
							errorlist = new ArrayList<String>();
							JSONArray errors = info.getJSONArray("ErrorList");
							for (int i = 0; i < errors.length(); i++) {
								// Each error is stored as Barcode followed directly by Color, with
								// no separator.
								errorlist.add(errors.getJSONObject(i).getString("Barcode")+ errors.getJSONObject(i).getString("Color"));
							}
							GVariables.getInstance().setErrorlist4(errorlist);
							// Rebuilds the list so the adapter receives the error list just
							// stored.
							initView();
							JSONArray resultArray = info.getJSONArray("Data");
							listbean=new ArrayList<CheckBean>();
							for (int i = 0; i < resultArray.length(); i++) {
								CheckBean bean=new CheckBean();
								JSONObject resultObj = resultArray.getJSONObject(i);
								bean.setCheckedQty(resultObj.optString("CheckedQty", ""));
								bean.setDiffCount(resultObj.optString("DiffCount", ""));
								bean.setGoodsName(resultObj.optString("GoodsName", ""));
								bean.setStockQty(resultObj.optString("StockQty", ""));
								listbean.add(bean);
								// msgResult ends up as the Msg of the last Data entry. If Data is
								// empty it keeps its earlier value.
								msgResult = resultObj.optString("Msg");
							}
							// State 1 means the order was accepted. The checked codes are
							// collected again in map order and passed on with the order id, the
							// result beans and the message, and then this activity finishes.
							if(state==1){
								ArrayList<String> codes = new ArrayList<>();
								//遍历盘点后条码序号
								Iterator<Map.Entry<String, String>> iterator = check.entrySet().iterator();
								while (iterator.hasNext()) {
									Map.Entry<String, String> next = iterator.next();
									codes.add(list.get(Integer.parseInt(next.getValue())).getCode());
								}
								Intent intent = new Intent(getActivity(), StockSureActivity.class);
								intent.putExtra("CheckOrderId", info.optString("CheckOrderId"));//String
								intent.putExtra("CheckBean", (Serializable) listbean);//list
								intent.putExtra("Msg", msgResult);
								intent.putExtra("ErrMsg", errmsgResult);
								intent.putExtra("fromwhere", 1);
								intent.putStringArrayListExtra("codes",codes);//条码列表
								startActivity(intent);
								mydialog.dismiss();
								getActivity().finish();
							}else{
								dialog.dismiss();
								uploadAll.setClickable(true);
								new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(msgResult).setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										uploadAll.setClickable(true);
										WriteColor();
										initView();
										adapter.notifyDataSetChanged();
									}
								}).create().show();
								dialog.dismiss();
								ToastUtil.showShort(getActivity(),msgResult);
							}

						} catch (Exception e1) {
							e1.printStackTrace();
							// The message comes from the response if it parsed as JSON, otherwise
							// it is empty. Upload is re-enabled only when the dialog is confirmed.
							new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(info != null ? info.optString("Msg") : "").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									uploadAll.setClickable(true);
									WriteColor();
									initView();
									adapter.notifyDataSetChanged();
								}
							}).create().show();
							dialog.dismiss();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the button is re-enabled at once and only a toast
						// is shown.
						dialog.dismiss();
						uploadAll.setClickable(true);
						ToastUtil.showShort(getActivity(), "网络异常，上传失败");
					}
				});
	}

	/**
	 * Counts the codes by length: exactly 18 characters counts as a box, anything else as a piece.
	 * Codes of lengths 18, 18 and 20 give 2 boxes and 1 piece.
	 */
	private void setValue() {
		box = 0;
		pic = 0;
		for (StoreInfo info : list) {
			String s = info.getCode();
			if (s.length()==18) {
				box++;
			}else{
				pic++;
			}
		}
		up_in_box.setText(""+box);
		up_in_pice.setText(""+pic);
	}


}
