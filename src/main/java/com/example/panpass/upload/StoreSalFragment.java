/*
 * Lists the codes saved offline under one workstate, which is 3 here and overridden by subclasses,
 * and lets the user tick rows and either delete or upload them. Ticked rows are tracked by list
 * position in check, so every reload through initList clears the ticks. An upload groups the
 * ticked codes by create time, looks up each group's Order, and posts one JSON body whose List
 * holds one entry per group. The entry and parameters methods are the hooks subclasses override to
 * change that shape.
 */
package com.example.panpass.upload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.activeandroid.query.Select;
import com.example.panpass.adapter.SaleLisNewAdapter;
import com.example.panpass.base.BaseFragment;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.Order;
import com.example.panpass.db.model.StoreInfo;
import com.example.panpass.entity.UpLoadGoods;
import com.example.panpass.feiheapp.R;
import com.example.panpass.fragmain.UpLoadSalSucActivity;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线销售单: the codes that the sale screen saved (workstate 3, each draft an Order with its codes
 * under the Order's createtime), uploaded to StockOut.do in the sale screen's shape, one List entry
 * per draft; the server's answer is shown by UpLoadSalSucActivity.
 */
public class StoreSalFragment extends BaseFragment {
	LinearLayout layout;
	private ListView mListView;
	private CheckBox checkAll;
	private Button uploadAll;
	private LinearLayout colorLayout;
	private ImageView[] colorImgs;
	private TextView[] colorTexts;
	private TextView up_in_box, up_in_pice, up_in_savatime;
	private ProgressDialog dialog;
	private SaleLisNewAdapter adapter;
	/**
	 * Rows from the store table for gurid(); positions in check index into this list, so it must
	 * not change while ticks are held.
	 */
	List<StoreInfo> list;
	/**
	 * The codes of list in the same order, shared with the adapter, which renders from it.
	 */
	ArrayList<String> strings = new ArrayList<String>();
	/**
	 * Holds barcode plus colour for each code the server refused; initList leaves it as is, so
	 * marks from the last reply remain after a reload.
	 */
	ArrayList<String> errorlist = new ArrayList<String>();
	/**
	 * Ticked positions, each stored as its string form for both key and value, e.g. "2" -> "2";
	 * shared with the adapter.
	 */
	Map<String, String> check = new HashMap<String, String>();
	/**
	 * Kept equal to check.size() after every change; onClick tests it to refuse actions when
	 * nothing is ticked.
	 */
	private int checkNum = 0;

	/** workstate of the drafts this page lists */
	protected String gurid() {
		// Subclasses return their own workstate; this value picks the rows, the saved-time key and
		// the intent extra.
		return "3";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layout = (LinearLayout) View.inflate(getActivity(), R.layout.fm_upload_in, null);
		mListView = (ListView) layout.findViewById(R.id.lv_upload_in_activity);
		up_in_box = (TextView) layout.findViewById(R.id.up_in_box);
		up_in_pice = (TextView) layout.findViewById(R.id.up_in_pice);
		up_in_savatime = (TextView) layout.findViewById(R.id.up_in_savatime);
		colorLayout = (LinearLayout) layout.findViewById(R.id.error_layout);
		// Four legend slots; showResult fills one per ColorList entry and hides the rest.
		colorImgs = new ImageView[] { (ImageView) layout.findViewById(R.id.error_color1),
				(ImageView) layout.findViewById(R.id.error_color2), (ImageView) layout.findViewById(R.id.error_color3),
				(ImageView) layout.findViewById(R.id.error_color4) };
		colorTexts = new TextView[] { (TextView) layout.findViewById(R.id.error_text1),
				(TextView) layout.findViewById(R.id.error_text2), (TextView) layout.findViewById(R.id.error_text3),
				(TextView) layout.findViewById(R.id.error_text4) };
		dialog = new ProgressDialog(getActivity());
		checkAll = (CheckBox) layout.findViewById(R.id.all_check);
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first makes the box act as a toggle: when checked it ticks every
				// position from 0 to size-1, and when unchecked it leaves none.
				check.clear();
				if (checkAll.isChecked()) {
					for (int i = 0; i < list.size(); i++) {
						check.put(i + "", i + "");
					}
				}
				checkNum = check.size();
				// The adapter reads check directly, so only a redraw is needed.
				adapter.notifyDataSetChanged();
			}
		});
		uploadAll = (Button) layout.findViewById(R.id.in_upload_all);
		uploadAll.setOnClickListener(this);
		layout.findViewById(R.id.in_delete_all).setOnClickListener(this);
		return layout;
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up codes that other screens saved in the meantime.
		initList();
	}

	/** reads the drafts again; the checked positions belong to the list they were taken from */
	private void initList() {
		list = StoreInfoUtil.selectStoreInfo(gurid());
		strings.clear();
		check.clear();
		checkNum = 0;
		checkAll.setChecked(false);
		int box = 0;
		for (StoreInfo info : list) {
			strings.add(info.getCode());
			// An 18-character code counts as a box code and any other length as a single piece;
			// e.g. three codes with one of length 18 show box 1 and piece 2.
			if (info.getCode().length() == 18) {
				box++;
			}
		}
		up_in_box.setText("" + box);
		up_in_pice.setText("" + (list.size() - box));
		// The key joins "creat_time" with the workstate, e.g. "creat_time3"; a single space shows
		// when nothing was saved.
		up_in_savatime.setText(getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE)
				.getString("creat_time" + gurid(), " "));
		// A fresh adapter over the same shared collections, so later edits to strings, errorlist
		// and check appear after notifyDataSetChanged.
		adapter = new SaleLisNewAdapter(getActivity(), strings, errorlist, check);
		adapter.setClick(new SaleLisNewAdapter.DiyProductDeleteOnClick() {
			@Override
			public void onDiyClick(View v, int position) {
				// remove returns null only when the position was not ticked, so one call either
				// unticks the row or falls through to tick it.
				if (check.remove("" + position) == null) {
					check.put("" + position, "" + position);
				}
				checkNum = check.size();
				// Keeps the select-all box in step: it turns on only when every row is ticked.
				checkAll.setChecked(checkNum == list.size());
			}
		});
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// With no ticks, both buttons just show the toast.
		if (checkNum == 0) {
			ToastUtil.showShort(getActivity(), "您尚未添加任何箱码或追溯码");
		} else if (v.getId() == R.id.in_delete_all) {
			// The deletion runs on the negative button, which carries the 确定 label; the positive
			// 取消 button only closes the dialog.
			new AlertDialog.Builder(getActivity()).setTitle("确认删除吗?").setPositiveButton("取消", null)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							clearChecked();
							initList();
						}
					}).show();
		} else if (v.getId() == R.id.in_upload_all) {
			// Stays disabled until a failure path re-enables it; on success the activity finishes
			// instead.
			uploadAll.setClickable(false);
			DialogUtil.buidDialog(dialog, "", "正在上传…请稍等").show();
			try {
				uploadData();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
				uploadAll.setClickable(true);
				ToastUtil.showShort(getActivity(), "上传失败");
			}
		}
	}

	/** the checked codes, in list order, grouped by the draft (create time) they were saved under */
	private Map<String, List<String>> checkedDrafts() {
		// LinkedHashMap keeps drafts in the order of their first ticked row; e.g. ticked rows 0
		// (t1), 1 (t2), 2 (t1) give {t1: [c0, c2], t2: [c1]}.
		Map<String, List<String>> drafts = new LinkedHashMap<String, List<String>>();
		for (int i = 0; i < list.size(); i++) {
			if (check.containsKey("" + i)) {
				String time = list.get(i).getCreate_time();
				if (!drafts.containsKey(time)) {
					drafts.put(time, new ArrayList<String>());
				}
				drafts.get(time).add(list.get(i).getCode());
			}
		}
		return drafts;
	}

	/** the saved Order of a draft, or an empty one where the codes were saved without one */
	private Order order(String createtime) {
		// Matches the create time together with the current user and store, so a draft saved under
		// another user or store is not picked up.
		List<Order> orders = new Select().from(Order.class)
				.where("createtime = ? and username = ? and storename = ?", createtime,
						GVariables.get_instance().getUserSN(), GVariables.get_instance().AgencyId)
				.execute();
		return orders.isEmpty() ? new Order() : orders.get(0);
	}

	/** deletes the checked codes, and the Order of each draft left without codes */
	private void clearChecked() {
		for (Map.Entry<String, List<String>> draft : checkedDrafts().entrySet()) {
			for (String code : draft.getValue()) {
				StoreInfoUtil.clearStore(gurid(), code);
			}
			boolean left = false;
			// Rereads the table after this draft's codes are deleted; the Order is removed only if
			// no remaining row shares its create time.
			for (StoreInfo info : StoreInfoUtil.selectStoreInfo(gurid())) {
				left |= draft.getKey().equals(info.getCreate_time());
			}
			if (!left) {
				order(draft.getKey()).delete();
			}
		}
	}

	/** the consumer of a draft and its codes, as the sale screens send them */
	protected JSONObject consumer(Order entity, List<String> codes) throws JSONException {
		JSONObject js = new JSONObject();
		js.put("ConsumerName", entity.getName());
		js.put("MobilePhone", entity.getPhone());
		js.put("FamilyRole", entity.getRelationship());
		js.put("BName", entity.getName());
		js.put("BGender", entity.getBbgender());
		js.put("BBirthDay", entity.getBbir());
		js.put("DueDate", entity.getEdd());
		JSONArray goodsCodeArray = new JSONArray();
		for (String code : codes) {
			// Each code becomes an object {"GoodsCode": code} in Data, in the order given.
			goodsCodeArray.put(new JSONObject().put("GoodsCode", code));
		}
		js.put("Data", goodsCodeArray);
		return js;
	}

	/** one List entry of the sale screen: the consumer, with the time the draft was saved */
	protected JSONObject entry(Order entity, String createtime, List<String> codes) throws JSONException {
		// ClientTimestamp is the draft's create time, the same key that grouped its codes.
		return consumer(entity, codes).put("ClientTimestamp", createtime);
	}

	/** the sale screen's parameters: session, store and out class beside the List */
	protected JSONObject parameters(JSONArray entries) throws JSONException {
		JSONObject pra = new JSONObject();
		pra.put("SessionId", GVariables.getInstance().getSessionId());
		pra.put("StoreId", GVariables.getInstance().mStoreId);
		pra.put("OutClass", "1");
		pra.put("List", entries);
		return pra;
	}

	private void uploadData() throws JSONException, UnsupportedEncodingException {
		JSONArray entries = new JSONArray();
		for (Map.Entry<String, List<String>> draft : checkedDrafts().entrySet()) {
			entries.put(entry(order(draft.getKey()), draft.getKey(), draft.getValue()));
		}
		JSONObject postData = new JSONObject();
		// The parameters object goes in as a string value, so the body nests JSON text one level
		// deep rather than holding a child object.
		postData.put("parameters", parameters(entries).toString());
		RequestParams params = new RequestParams();
		StringEntity entity = new StringEntity(postData.toString(), "UTF-8");
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		new HttpUtils(60 * 1000, null).send(HttpRequest.HttpMethod.POST, Config.MAIN_URL + "StockOut.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							showResult(new JSONObject(responseInfo.result));
						} catch (Exception e) {
							e.printStackTrace();
							uploadAll.setClickable(true);
							ToastUtil.showShort(getActivity(), "上传失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						uploadAll.setClickable(true);
						ToastUtil.showShort(getActivity(), "网络异常，上传失败");
					}
				});
	}

	/** colours the codes the server refused, then opens the result screen or shows why it failed */
	private void showResult(JSONObject info) throws JSONException {
		JSONArray colorList = info.getJSONArray("ColorList");
		for (int i = 0; i < colorImgs.length; i++) {
			JSONObject c = colorList.optJSONObject(i);
			// A slot with no matching ColorList entry is hidden, and entries past the fourth are
			// not shown.
			colorImgs[i].setVisibility(c == null ? View.GONE : View.VISIBLE);
			colorTexts[i].setVisibility(c == null ? View.GONE : View.VISIBLE);
			if (c != null) {
				// Value is hex without the leading #, so it is prefixed before parsing.
				colorImgs[i].setBackgroundColor(Color.parseColor("#" + c.getString("Value")));
				colorTexts[i].setText(c.getString("Desc"));
			}
		}
		colorLayout.setVisibility(colorList.length() > 0 ? View.VISIBLE : View.GONE);
		errorlist.clear();
		JSONArray errors = info.getJSONArray("ErrorList");
		for (int i = 0; i < errors.length(); i++) {
			// Barcode and colour are joined with no separator into one string per refused code.
			errorlist.add(errors.getJSONObject(i).getString("Barcode") + errors.getJSONObject(i).getString("Color"));
		}
		adapter.notifyDataSetChanged();
		String msgResult = info.optString("Msg");
		// Any State other than 1, including a missing one read as 0, keeps the codes and shows Msg
		// twice, as a toast and as a dialog.
		if (info.optInt("State") != 1) {
			uploadAll.setClickable(true);
			ToastUtil.showShort(getActivity(), msgResult);
			new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(msgResult).setCancelable(true)
					.setPositiveButton("确定", null).create().show();
			return;
		}
		ArrayList<UpLoadGoods> goods = new ArrayList<UpLoadGoods>();
		JSONArray data = info.getJSONArray("Data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject row = data.getJSONObject(i);
			UpLoadGoods g = new UpLoadGoods(row.optString("StockId"), row.optString("StockDate"),
					GVariables.getInstance().getAgencyId(), GVariables.getInstance().getUserSN(),
					row.optString("Msg"), row.optString("ProductCount"));
			g.setErrMsg(row.optString("ErrorCodeMsg"));
			// hasErrorCode is true exactly when ErrorCodeMsg is non-empty; optString gives "" when
			// the key is absent.
			g.setHasErrorCode(g.getErrMsg().length() > 0);
			goods.add(g);
		}
		// Runs before finish so that the uploaded codes and any emptied Orders are gone from the
		// table; check and list still describe the rows that were sent.
		clearChecked();
		ToastUtil.showShort(getActivity(), "上传成功");
		Intent intent = new Intent(getActivity(), UpLoadSalSucActivity.class);
		intent.putExtra("CheckBean", goods);
		intent.putExtra("panpass.intent.params4", gurid());
		intent.putExtra("fromwhere", "1");
		startActivity(intent);
		// Closes the hosting activity once the result screen has been started.
		getActivity().finish();
	}
}
