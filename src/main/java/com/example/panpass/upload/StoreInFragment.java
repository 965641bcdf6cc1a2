/*
 * Lists the locally stored codes of store type "1" so the user can tick rows, then uploads the
 * ticked codes to the StockAdd.do endpoint or deletes them from the local store. The shared map
 * check holds the ticked list positions, and checkNum counts them; the row taps, the select-all
 * box, uploadData and the delete handler all read or change this shared state. After an upload the
 * server's color legend and per-barcode error list are saved in GVariables and handed to the list
 * adapter, so rows can be marked on the next render. A successful upload removes the sent codes
 * locally and opens UpLoadSucActivity; a failed one shows the server message and re-enables the
 * upload button.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.panpass.adapter.SaleLisNewAdapter;
import com.example.panpass.base.BaseFragment;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.StoreInfo;
import com.example.panpass.feiheapp.R;
import com.example.panpass.fragmain.UpLoadSucActivity;
import com.example.panpass.util.DialogUtil;
import com.example.panpass.util.StoreInfoUtil;
import com.example.panpass.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds its own layout in onCreateView, and uses itself as the click listener for the upload and
 * delete buttons through onClick.
 */
public class StoreInFragment extends BaseFragment {
	private CheckBox checkAll;

	private Button uploadAll, deleteAll;
	private TextView up_in_box, up_in_pice, up_in_savatime;

	// 这里用来存入和获取 下载数据时候的时间数据
	SharedPreferences sp;
	SharedPreferences.Editor edit;

	private ProgressDialog dialog;
	/**
	 * Code strings copied from list in the same order, so adapter position i and list.get(i) refer
	 * to the same record.
	 */
	ArrayList<String> strings;
	private SaleLisNewAdapter adapter;
	ImageView img1,img2,img3,img4;
	TextView text1,text2,text3,text4;
	LinearLayout layout,layout1;

	private ListView mListView;
	Dialog mydialog;
	private int box, pic;
	private String time;
	/**
	 * Selected rows, keyed and valued by the row position as a decimal string; uploadData and the
	 * delete handler turn each value back into an index into list.
	 */
	Map<String, String> check = new HashMap<>();
	List<StoreInfo> list;
	/**
	 * Each entry is a barcode followed directly by its color string, as built from the server's
	 * ErrorList.
	 */
	List<String> errorlist =new ArrayList<>();
	String path1;
	String msgResult;
	private String errmsgResult;
	/**
	 * Number of selected rows; it must match the size of check, because both buttons act only when
	 * it is above zero.
	 */
	private int checkNum = 0;
	/**
	 * postData is the request body; info keeps the last parsed response so the error path can
	 * still show its Msg.
	 */
	JSONObject postData, info;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Inflates the layout and binds views before setValue writes to them, loads the type "1"
	 * records, and builds the string list before the adapter is created from it.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


		layout1 = (LinearLayout) View
				.inflate(getActivity(), R.layout.fm_upload_in, null);
		mListView = (ListView) layout1
				.findViewById(R.id.lv_upload_in_activity);

		inteview();
		// 显示进度条
		dialog = new ProgressDialog(getActivity());
		// 得到数据库里需要上传的条码数据
		list = StoreInfoUtil.selectStoreInfo("1");
		// 先把所有的箱码数量和品脾数量 从数据库读取出来
		setValue();
		strings = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i).getCode();
			strings.add(s);
		}
		intentListView();//定义适配器，给ListView设置适配器
		return layout1;

	}

	/**
	 * Returns no view, because the layout is inflated in onCreateView instead.
	 */
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/**
	 * Finds the buttons, summary labels and color legend views, and attaches the select-all
	 * handler; later code assumes these fields are set.
	 */
	private void inteview() {
		deleteAll = (Button) layout1.findViewById(R.id.in_delete_all);
		deleteAll.setOnClickListener(this);
		uploadAll = (Button) layout1.findViewById(R.id.in_upload_all);
		uploadAll.setOnClickListener(this);

		up_in_box = (TextView) layout1.findViewById(R.id.up_in_box);
		up_in_pice = (TextView) layout1.findViewById(R.id.up_in_pice);
		up_in_savatime = (TextView) layout1.findViewById(R.id.up_in_savatime);

		img1=(ImageView) layout1.findViewById(R.id.error_color1);
		img2=(ImageView) layout1.findViewById(R.id.error_color2);
		img3=(ImageView) layout1.findViewById(R.id.error_color3);
		img4=(ImageView) layout1.findViewById(R.id.error_color4);
		text1=(TextView) layout1.findViewById(R.id.error_text1);
		text2=(TextView) layout1.findViewById(R.id.error_text2);
		text3=(TextView) layout1.findViewById(R.id.error_text3);
		text4=(TextView) layout1.findViewById(R.id.error_text4);
		layout=(LinearLayout) layout1.findViewById(R.id.error_layout);

		checkAll = (CheckBox) layout1.findViewById(R.id.all_check);
		// Ticking select-all adds every position 0..size-1 and sets checkNum to list.size();
		// unticking removes each of those keys and resets checkNum to 0. For 3 rows, ticking gives
		// keys "0","1","2" and a count of 3.
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (checkAll.isChecked()) {
					checkNum=0;
					for (int i = 0; i < list.size(); i++) {
						check.put(i + "", i + "");
						checkNum++;
					}
					adapter.notifyDataSetChanged();

				} else if (!checkAll.isChecked()) {
					checkNum=0;
					for (int i = 0; i < list.size(); i++) {
						check.remove(i + "");
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// listview适配器
	private void intentListView() {
		// The adapter gets the shared check map and the error list stored in GVariables, so it
		// draws selection and error colors from the same state this fragment changes.
		adapter = new SaleLisNewAdapter(getActivity(), strings,GVariables.getInstance().getErrorlist2(),check);
		Log.i("DD", "============="+strings.toString());
		// A row tap toggles that position: an unselected row is added and counted, and the
		// select-all box is ticked once the count reaches list.size(); a selected row is removed
		// and the box is unticked. With 2 rows, tapping both sets checkNum to 2 and ticks the box.
		adapter.setClick(new SaleLisNewAdapter.DiyProductDeleteOnClick() {

			@Override
			public void onDiyClick(View v, int pos) {
				if (check.get(pos + "") == null) {
					check.put(pos + "", pos + "");
					checkNum++;
					if (checkNum == list.size()) {
						checkAll.setChecked(true);
					}
				} else {
					check.remove(pos + "");
					checkNum--;
					if (checkNum != list.size()) {
						checkAll.setChecked(false);
					}
				}
			}
		});
		mListView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		// 改变背景色
		super.onResume();
		// Applies any saved legend colors first, then rebinds the views and rebuilds the adapter
		// so rows pick up the latest error list.
		WriteColor();
		inteview();
		intentListView();
		adapter.notifyDataSetChanged();
	}

	// 得到箱码数量和品脾数量方法^^^^^^^^^^^^^^^^^^^^^^^^^^
	private void setValue() {
		// 先把所有的箱码数量和品脾数量 从数据库读取出来
		box = 0;
		// A code of exactly 18 characters counts as a box code and any other length as a piece
		// code; for example, one 18-character code and two 13-character codes give box 1 and pic
		// 2.
		pic = 0;
		time = "";
		for (StoreInfo storeInfo : list) {
			String s = storeInfo.getCode();
			if (s.length() == 18) {
				box++;
			} else {

				pic++;
			}
		}
		sp = getActivity().getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		edit = sp.edit();
		// 而且把获取到的箱码数量和品脾数量显示到界面上
		up_in_box.setText(box + "");
		up_in_pice.setText(pic + "");
		// A "." default marks a missing saved time, and the label is then left blank.
		time = sp.getString("creat_time1", ".");
		if (time.equals(".")) {
			up_in_savatime.setText("");
		} else {
			up_in_savatime.setText(time + "");
		}

	}
	/**
	 * The legend is shown only when color0 holds more than one character; colors are stored as "#"
	 * plus the server value, so a bare "#" keeps it hidden. Color.parseColor throws on any value
	 * it cannot parse.
	 */
	private void WriteColor() {
		if (GVariables.getInstance().getColor0().length()>1) {

			layout.setVisibility(View.VISIBLE);
			img1.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor0()));
			img2.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor1()));
			img3.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor2()));
			img4.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor3()));
			text1.setText(GVariables.getInstance().getDesc0());
			text2.setText(GVariables.getInstance().getDesc1());
			text3.setText(GVariables.getInstance().getDesc2());
			text4.setText(GVariables.getInstance().getDesc3());
		}
	}
	/*
	 * 上传数据
	 */
	private void uploadData() throws UnsupportedEncodingException {
		// Builds the body first; if building fails, the exception is only printed and the request
		// below still runs.
		try {
			// 业务接口链接
			path1 = Config.MAIN_URL + "StockAdd.do";
			JSONObject js = new JSONObject();
			js.put("SessionId", GVariables.getInstance().getSessionId());
			js.put("StoreId", GVariables.getInstance().mStoreId);
			js.put("AddClass", "1");
			JSONArray goodsCodeArray = new JSONArray();
			// Each selected position is turned back into an index and its code is added to the
			// Data array as one GoodsCode object.
			Iterator<Map.Entry<String, String>> iterator = check.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				JSONObject goodsCode = new JSONObject();
				goodsCode.put(
						"GoodsCode",
						list.get(
								Integer.parseInt(entry.getValue()))
								.getCode());
				goodsCodeArray.put(goodsCode);
			}
			js.put("Data", goodsCodeArray);

			postData = new JSONObject();
			// The server expects the whole parameter object as a JSON string nested under
			// "parameters", not as a nested object.
			postData.put("parameters", js.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();

		StringEntity stringEntity = new StringEntity(postData.toString(),
				"UTF-8");
		stringEntity.setContentEncoding("UTF-8");
		stringEntity.setContentType("application/json");
		params.setBodyEntity(stringEntity);

		// Uses a 60,000 ms timeout; xUtils delivers the callbacks below on the main thread, which
		// lets them touch views directly.
		HttpUtils http = new HttpUtils(60 * 1000, null);
		http.send(HttpRequest.HttpMethod.POST, path1, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// 请求体含有 SessionId，不写入日志
						Log.i("DD", "++++++++++++-=========>>" + path1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("DD", "++++++++++++-=========>>"
								+ responseInfo.result);

						try {

							info = new JSONObject(responseInfo.result.toString());
							int state = info.optInt("State");


							// ColorList must hold at least four entries; a shorter list throws
							// here and the catch below shows the failure dialog.
							JSONArray colorList=info.getJSONArray("ColorList");
							GVariables.getInstance().setColor0("#"+colorList.getJSONObject(0).getString("Value")
									.toString());
							GVariables.getInstance().setColor1("#"+colorList.getJSONObject(1).getString("Value")
									.toString());
							GVariables.getInstance().setColor2("#"+colorList.getJSONObject(2).getString("Value")
									.toString());
							GVariables.getInstance().setColor3("#"+colorList.getJSONObject(3).getString("Value")
									.toString());

							GVariables.getInstance().setDesc0(colorList.getJSONObject(0).getString("Desc")
									.toString());
							GVariables.getInstance().setDesc1(colorList.getJSONObject(1).getString("Desc")
									.toString());
							GVariables.getInstance().setDesc2(colorList.getJSONObject(2).getString("Desc")
									.toString());
							GVariables.getInstance().setDesc3(colorList.getJSONObject(3).getString("Desc")
									.toString());

							// Replaces the previous error list; each entry is the Barcode and
							// Color strings joined, for example "ABC" and "#FF0000" give
							// "ABC#FF0000". The adapter is then rebuilt so rows show these
							// markings.
							errorlist=new ArrayList<>();
							JSONArray errors=info.getJSONArray("ErrorList");
							for (int j=0;j<errors.length();j++){
								errorlist.add(errors.getJSONObject(j).getString("Barcode")
										+errors.getJSONObject(j).getString("Color"));
							}
							GVariables.getInstance().setErrorlist2(errorlist);
							intentListView();
							//来判断返回的数据是否成功
							JSONArray resultArray = info.getJSONArray("Data");
							JSONObject resultObj = resultArray.getJSONObject(0);
							resultObj.optString("ProductCount");
							String creat_date = resultObj.optString("StockDate");
							String stockid=resultObj.optString("StockId");
							msgResult = resultObj.optString("Msg");
							errmsgResult = resultObj.optString("ErrorCodeMsg");
							// Any State other than 1 counts as a rejection: the message is shown,
							// the upload button is re-enabled, and the local records are kept so
							// the user can retry.
							if (state!=1) {
								ToastUtil.showShort(getActivity(),msgResult);

									String messageString=msgResult;
									new AlertDialog.Builder(getActivity())
											.setTitle("提示")
											.setMessage(messageString)
											.setCancelable(true)
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialogInterface, int i) {
													uploadAll.setClickable(true);
													WriteColor();

													intentListView();
													adapter.notifyDataSetChanged();
												}
											})

											.create().show();
									uploadAll.setClickable(true);

									dialog.dismiss();

							}else {

								ToastUtil.showShort(getActivity(),
										"上传成功");
								// On success, each uploaded code is removed from local store "1"
								// and counted as box or pic by the same 18-character rule, so the
								// result screen shows counts for this upload only.
								Iterator<Map.Entry<String, String>> iterator = check
										.entrySet().iterator();
								box = 0;
								pic = 0;

								while (iterator.hasNext()) {

									Map.Entry<String, String> entry = iterator
											.next();
									StoreInfoUtil.clearStore(
											"1",
											list.get(
													Integer.parseInt(entry
															.getValue()))
													.getCode());
									if (list.get(Integer.parseInt(entry.getValue())).getCode().length() == 18) {
										box++;
									} else {
										pic++;
									}
								}
								Intent intent = new Intent(
										getActivity(),
										UpLoadSucActivity.class);
								intent.putExtra("panpass.intent.params4", "1");
								intent.putExtra("box", box + "");
								intent.putExtra("pic", pic + "");
								intent.putExtra("Msg", msgResult );
								intent.putExtra("ErrMsg", errmsgResult);
								// HasErrorCode is true when the server returned a non-empty
								// ErrorCodeMsg.
								intent.putExtra("HasErrorCode", errmsgResult.length() > 0);
								intent.putExtra("creat_date", creat_date);
								intent.putExtra("stockid", stockid);
								intent.putExtra("fromwhere", "1");
								// Closes the uploading dialog, opens the result screen, and
								// finishes the host activity so it is not returned to.
								mydialog.dismiss();
								startActivity(intent);
								getActivity().finish();
							}
						}  catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showShort(getActivity(),
									"上传失败");
							// Reached when any expected field is missing or malformed; it shows
							// the response's Msg if a response was parsed, and otherwise an empty
							// message.
							String messageString=info != null ? info.optString("Msg") : "";
							new AlertDialog.Builder(getActivity())
									.setTitle("提示")
									.setMessage(messageString)
									.setCancelable(true)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											uploadAll.setClickable(true);
											WriteColor();

											intentListView();
											adapter.notifyDataSetChanged();
										}
									})

									.create().show();
							uploadAll.setClickable(true);

							dialog.dismiss();

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						uploadAll.setClickable(true);

						ToastUtil.showShort(getActivity(),
								"网络异常，上传失败");
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.in_upload_all:

				// The button is disabled before sending so repeated taps cannot start a second
				// upload; each response path re-enables it.
				if (checkNum > 0) {
					uploadAll.setClickable(false);
					mydialog = DialogUtil.buidDialog(dialog, "",
							"正在上传…请稍等");
					mydialog.show();
					try {
						uploadData();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();

					}
				} else {
					ToastUtil.showShort(getActivity(),
							"您尚未添加任何箱码或追溯码");
				}
				break;
			case R.id.in_delete_all:
				if (checkNum > 0) {
					// The deletion handler is attached to the negative button, which is labelled
					// confirm, while the positive button, labelled cancel, only closes the dialog.
					new AlertDialog.Builder(getActivity()).setTitle("确认删除吗?")
							.setPositiveButton("取消", null)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// Removes every selected code from local store "1", then
									// restarts UploadMainActivity and finishes this one instead of
									// refreshing the list in place.
									Iterator<Map.Entry<String, String>> iterator = check.entrySet().iterator();
									while (iterator.hasNext()) {
										Map.Entry<String, String> entry = iterator.next();
										StoreInfoUtil.clearStore("1",list.get(Integer.parseInt(entry.getValue())).getCode());
									}
									Intent intent = new Intent();
									intent.setClass(getActivity(), UploadMainActivity.class);
									startActivity(intent);
									getActivity().finish();
								}
							}).show();
				} else {
					ToastUtil.showShort(getActivity(), "您尚未添加任何箱码或追溯码");
				}
				break;

			default:
				break;

		}

	}
}
