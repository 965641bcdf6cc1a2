/*
 * Shows the locally stored codes of store type "2" as a checkable list and lets the user delete or
 * upload the checked ones, then shows the per-code error colours the server returns. initView
 * loads list from StoreInfoUtil, fills the box and piece counters and wires the buttons. The check
 * map is shared with SaleLisNewAdapter and holds the selected row positions, and checkNum counts
 * them. uploadData posts a JSON body built from those positions with xUtils HttpUtils. onSuccess
 * stores the colour legend and the error list in GVariables; when State is 1 it clears the
 * uploaded codes and opens UpLoadSucActivity, and otherwise it shows the server message and
 * enables the button again.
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

public class StroeReFragment extends BaseFragment {
	ProgressDialog  dialog;
    /**
     * Piece and box counts: setValue computes them over the whole list, and onSuccess computes
     * them over just the uploaded codes. A code of exactly 18 characters counts as a box and any
     * other length counts as a piece.
     */
    private int pic;
    private int box;
    LinearLayout backlayout;//整个颜色布局
    ImageView img1;
    ImageView img2;
    ImageView img3;
    TextView text1;
    TextView text2;
    TextView text3;
    LinearLayout layout;
    ArrayList<String> strings;
    Dialog mydialog;
    /**
     * Last parsed server response, kept as a field so the catch block in onSuccess can still show
     * its Msg when parsing fails part-way.
     */
    JSONObject info;
    /**
     * Request body, assigned inside uploadData's try block and then serialized into the HTTP
     * entity.
     */
    JSONObject postData;
    private ListView mListView;
    private SaleLisNewAdapter adapter;
    private TextView up_in_box;
    private TextView up_in_pice;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    private TextView up_in_savetimes;
    private Button deleteAll ,uploadAll;
    private CheckBox checkAll;
    /**
     * Number of selected rows, updated together with the entries of check by the row and
     * select-all handlers. While it is 0, both buttons only show a toast.
     */
    private int checkNum = 0 ;
    List<StoreInfo> list;
    String path1;
    String msgResult;//提示信息
    private String errmsgResult;
    /**
     * Each entry is a barcode joined directly to its colour value from the response ErrorList; for
     * example, barcode "A1" with colour "B" gives "A1B".
     */
    ArrayList<String> errorlist = new ArrayList<String>();

    /**
     * Selected rows, keyed and valued by their position as a string, so row 3 is stored as "3" ->
     * "3". The adapter receives this same map. Delete and upload parse the value back into an
     * index into list and walk it in HashMap order, which is not necessarily list order.
     */
    Map<String,String> check = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // layout and mListView must be set before initView, because every view lookup in initView
        // goes through layout.
        layout = (LinearLayout) View.inflate(getActivity(), R.layout.fm_upload_in, null);
        mListView = (ListView) layout.findViewById(R.id.lv_upload_in_activity);
       initView();
        return layout;
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * Rebuilds everything from the store each time it runs: it re-reads list, recounts, and
     * creates a fresh adapter with the current GVariables error list. It keeps check and checkNum,
     * so selections carry over when onResume or the response dialogs call it again.
     */
    private void initView(){
        deleteAll = (Button) layout.findViewById(R.id.in_delete_all);
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkNum > 0){
                    new AlertDialog.Builder(getActivity())
                            .setTitle("确认删除吗?")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                        // Each checked position is mapped back to its row's code
                                        // and removed from store type "2". UploadMainActivity is
                                        // then started and this activity finished, so the screen
                                        // is rebuilt from the records that remain.
                                        Iterator<Map.Entry<String, String>> it = check.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Map.Entry<String, String> entry = it.next();
                                            StoreInfoUtil.clearStore("2",list.get(Integer.parseInt(entry.getValue())).getCode());
                                        }
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(),UploadMainActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                            }).show();
                }else {
                    ToastUtil.showShort(getActivity(), "您尚未添加任何箱码或追溯码");
                }
            }
        });

        uploadAll = (Button) layout.findViewById(R.id.in_upload_all);
        uploadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkNum >0){
                    // Upload is refused while any records of type "1" or "4" remain in the store,
                    // each case with its own message; the post starts only when both are empty.
                    if(StoreInfoUtil.selectStoreInfo("1").size()>0) {
                        new AlertDialog.Builder(getActivity()).setTitle("提示信息").setMessage("您可能还有没上传的进货单，因此导致无法上传退货记录。").setPositiveButton("确定",null).show();
                    }else if(StoreInfoUtil.selectStoreInfo("4").size()>0) {
                        new AlertDialog.Builder(getActivity()).setTitle("提示信息").setMessage("您可能还有没上传的盘点单，因此导致无法上传退货记录。").setPositiveButton("确定",null).show();
                    }else {
                        mydialog = DialogUtil.buidDialog(dialog, "", "正在上传…请稍等");
                        mydialog.show();
                        // The button stays disabled until onSuccess or onFailure runs, so a second
                        // tap cannot send the same codes again in the meantime.
                        uploadAll.setClickable(false);
                        try {
                            uploadData();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    ToastUtil.showShort(getActivity(), "您尚未添加任何箱码或追溯码");
                }
            }
        });
        list = StoreInfoUtil.selectStoreInfo("2");
        up_in_box = (TextView) layout.findViewById(R.id.up_in_box);
        up_in_pice = (TextView) layout.findViewById(R.id.up_in_pice);
        up_in_savetimes = (TextView) layout.findViewById(R.id.up_in_savatime);
        sp = getActivity().getSharedPreferences("preferences",Context.MODE_PRIVATE);
        edit = sp.edit();
        // The save time comes from the "creat_time2" preference; when that key is absent a single
        // space is shown instead.
        up_in_savetimes.setText(sp.getString("creat_time2"," "));

        dialog = new ProgressDialog(getActivity());
        strings = new ArrayList<String>();
        for (int i=0;i<list.size();i++){
            strings.add(list.get(i).getCode());
        }
        // setValue needs list and both counter views to be assigned first, which is why it runs
        // after those lookups.
        setValue();
        adapter = new SaleLisNewAdapter(getActivity(),strings, GVariables.getInstance().getErrorlist1(),check);
        adapter.setClick(new SaleLisNewAdapter.DiyProductDeleteOnClick() {
            @Override
            public void onDiyClick(View v, int position) {
                // Toggles one row. For example, tapping row 2 while it is unchecked adds "2" and
                // raises checkNum from 0 to 1; with a one-item list this also ticks checkAll.
                // Tapping it again removes the key, lowers the count and unticks checkAll.
                if(check.get(""+position) == null){
                    check.put(""+position,""+position);
                    checkNum++;
                    if(checkNum == list.size()){
                        checkAll.setChecked(true);
                    }
                }else{
                    check.remove(""+position);
                    checkNum--;
                    if(checkNum != list.size()){checkAll.setChecked(false);}

                }
            }
        });
        mListView.setAdapter(adapter);

        img1 = (ImageView) layout.findViewById(R.id.error_back_color1);
        img2 = (ImageView) layout.findViewById(R.id.error_back_color2);
        text1 = (TextView) layout.findViewById(R.id.error_back_text1);
        text2 = (TextView) layout.findViewById(R.id.error_back_text2);
        backlayout = (LinearLayout) layout.findViewById(R.id.error_layout_back);
        checkAll = (CheckBox) layout.findViewById(R.id.all_check);
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all puts every index from 0 to size-1 into check, so checkNum ends at
                // list.size(). Clearing removes the same keys and zeroes checkNum. In both cases
                // the adapter then redraws its boxes from the map.
                if(checkAll.isChecked()){
                    checkNum = 0;
                     for(int i=0;i<list.size();i++){
                         check.put(""+i,""+i);
                         checkNum++;
                     }
                    adapter.notifyDataSetChanged();
                }else if(!checkAll.isChecked()){
                    checkNum = 0;
                    for(int i=0;i<list.size();i++){
                        check.remove(""+i);
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Shows the two-colour legend only when colour6 holds more than one character, as it does
     * after onSuccess stores "#" plus the server value. Color.parseColor throws
     * IllegalArgumentException if either stored string is not a valid colour.
     */
    private void WriteColor2(){
        if(GVariables.getInstance().getColor6().length()>1) {
            backlayout.setVisibility(View.VISIBLE);
            img1.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor6()));
            img2.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor7()));
            text1.setText(GVariables.getInstance().getDesc6());
            text2.setText(GVariables.getInstance().getDesc7());
        }
    }

    /**
     * Builds {"parameters": "<json text>"}, where the inner text carries SessionId, StoreId,
     * ReturnType "1" and Data, an array holding one {"GoodsCode": code} per checked row.
     */
    private void uploadData() throws UnsupportedEncodingException {
        mydialog.dismiss();
        try {
            path1 = Config.MAIN_URL + "ReturnGoods.do";
            JSONObject js = new JSONObject();

            js.put("SessionId", GVariables.getInstance().getSessionId());
            js.put("StoreId", GVariables.getInstance().mStoreId);
            js.put("ReturnType","1");
            JSONArray mJsonArray = new JSONArray();
            JSONObject jobj;
            Iterator<Map.Entry<String, String>> it = check.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                jobj = new JSONObject();
                jobj.put("GoodsCode", list.get(Integer.parseInt(entry.getValue())).getCode());
                mJsonArray.put(jobj);
            }

            js.put("Data", mJsonArray);
            postData = new JSONObject();
            // The inner object is added as a string, so the server receives escaped JSON text
            // rather than a nested object.
            postData.put("parameters",js.toString());

        }catch (Exception e){
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        StringEntity entity = new StringEntity(postData.toString(),"UTF-8");
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);
        // 60-second timeout for the request.
        HttpUtils http = new HttpUtils(60000,null);
        http.send(HttpRequest.HttpMethod.POST, path1, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                Log.i("DD", "++++++++++++-=========>>"+path1);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The response must contain at least two ColorList entries plus ErrorList and
                    // Data arrays. A missing one throws JSONException, which lands in the catch
                    // block and shows the failure dialog.
                    info = new JSONObject(responseInfo.result.toString());
                    int state = info.optInt("State");
                    JSONArray colorList = info.getJSONArray("ColorList");
                    GVariables.getInstance().setColor6("#" + colorList.getJSONObject(0).getString("Value").toString());
                    GVariables.getInstance().setColor7("#" + colorList.getJSONObject(1).getString("Value").toString());
                    GVariables.getInstance().setDesc6(colorList.getJSONObject(0).getString("Desc").toString());
                    GVariables.getInstance().setDesc7(colorList.getJSONObject(1).getString("Desc").toString());
                    errorlist = new ArrayList<String>();
                    JSONArray errors = info.getJSONArray("ErrorList");
                    for (int i = 0; i < errors.length(); i++) {
                        errorlist.add(errors.getJSONObject(i).getString("Barcode") + errors.getJSONObject(i).getString("Color"));
                    }
                    GVariables.getInstance().setErrorlist1(errorlist);
                    // Reloads the list so the rows are redrawn against the error list just stored
                    // in GVariables.
                    initView();
                    JSONArray mData = info.getJSONArray("Data");
                    JSONObject object = mData.getJSONObject(0);
                    String productCount = object.optString("ProductCount");
                    String creat_date = object.optString("StockDate");
                    String stockid = object.optString("StockId");
                    errmsgResult = object.optString("ErrorCodeMsg");
                    msgResult = object.optString("Msg");
                    // Any State other than 1 is a rejection: the server Msg is shown both as a
                    // toast and in a dialog. Pressing that dialog's button reapplies the legend
                    // and reloads the list.
                    if (state != 1) {
                        ToastUtil.showShort(getActivity(), msgResult);

                        String titleString = "提示";
                        String messageString = msgResult;
                        String confirmString = "确定";

                        new AlertDialog.Builder(getActivity()).setTitle(titleString)
                                .setMessage(messageString)
                                .setCancelable(true)
                                .setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        uploadAll.setClickable(true);
                                        WriteColor2();
                                        initView();
                                        adapter.notifyDataSetChanged();
                                    }
                                })
                                .create()
                                .show();

                        uploadAll.setClickable(true);
                        dialog.dismiss();
                    } else {
                        // These counters cover only the checked codes just uploaded. For example,
                        // checked codes of 18 and 20 characters send box "1" and pic "1" to
                        // UpLoadSucActivity. Each code is also removed from store type "2".
                        Iterator<Map.Entry<String, String>> iter = check.entrySet().iterator();
                        box = 0;
                        pic = 0;
                        while (iter.hasNext()){
                            Map.Entry<String, String> entry = iter.next();
                            StoreInfoUtil.clearStore("2",list.get(Integer.parseInt(entry.getValue())).getCode() );
                            if (list.get(Integer.parseInt(entry.getValue())).getCode().length() == 18) {
                                box ++;
                            } else {
                                pic ++;
                            }

                        }
                        ToastUtil.showShort(getActivity(), "上传成功");
                        Intent intent = new Intent(getActivity(), UpLoadSucActivity.class);
                        intent.putExtra("panpass.intent.params4", "2");
                        intent.putExtra("box", ""+box);
                        intent.putExtra("pic", ""+pic);
                        intent.putExtra("creat_date",creat_date);//提交时间
                        intent.putExtra("stockid",stockid);//单号
                        intent.putExtra("ErrMsg",errmsgResult);//错误码相关信息
                        // HasErrorCode is true whenever ErrorCodeMsg is non-empty. optString
                        // returns "" when the key is missing, so length() is never called on null.
                        intent.putExtra("HasErrorCode", errmsgResult.length() > 0);
                        intent.putExtra("Msg",msgResult);//提示信息
                        intent.putExtra("fromwhere","1");
                        startActivity(intent);
                        mydialog.dismiss();
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(getActivity(), "上传失败");
                    String titleString = "提示";
                    // info is null when the response text itself failed to parse, so the dialog
                    // falls back to an empty message.
                    String messageString = info != null ? info.optString("Msg") : "";
                    String confirmString = "确定";
                    new AlertDialog.Builder(getActivity()).setTitle(titleString)
                            .setMessage(messageString)
                            .setCancelable(true)
                            .setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadAll.setClickable(true);
                                    WriteColor2();
                                    initView();
                                    adapter.notifyDataSetChanged();

                                }
                            })
                            .create()
                            .show();
                    uploadAll.setClickable(true);
                    dialog.dismiss();
                    uploadAll.setClickable(true);
                    dialog.dismiss();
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
    /**
     * Reapplies the legend and reloads the list each time the fragment comes to the foreground, so
     * records added or removed elsewhere are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        WriteColor2();
        initView();
        adapter.notifyDataSetChanged();


    }
    /**
     * Counts every stored code for the header. For example, codes of 18, 18 and 24 characters show
     * box 2 and piece 1.
     */
    private void setValue(){
        box = 0;
        pic =0;
        Iterator iter = list.iterator();
        while (iter.hasNext()){
            StoreInfo info = (StoreInfo) iter.next();
            String s = info.getCode();
            if(s.length() == 18){
                box ++;
            }else {
                pic ++;
            }
        }
        up_in_box.setText(""+box);
        up_in_pice.setText(""+pic);
    }
}
