/*
 * Screen that collects scanned codes for one stock operation, chosen by the workstate intent
 * extra, shows them with box and piece counts, and posts them to the server. initListview copies
 * the matching code list out of the GVariables singleton whenever the screen is built or resumed,
 * so changes made on other screens show up on return. Submitting calls uploadData, which builds a
 * JSON body whose endpoint and extra field depend on workstate and sends it through xUtils
 * HttpUtils. The callback stores error colours and failed barcodes in GVariables, then either
 * shows the server message or opens a result screen. onDestroy empties the code list of workstates
 * 1, 2 and 5, but not 4.
 */
package com.example.panpass.fragmain;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.example.panpass.adapter.SaleLisAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.entity.CheckBean;
import com.example.panpass.feiheapp.MainActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.stock.StockSureActivity;
import com.example.panpass.util.ReturnOrderUtil;
import com.example.panpass.util.StoreInfoUtil;
import com.example.panpass.util.StrUtil;
import com.example.panpass.util.ToastUtil;
import com.google.zxing.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入库，退货，盘点，销售退货入库
 */
public class StoreSaleRetnActivity extends BaseActivity {
    private static final int MSG_OK = 0;
    private static final int MSG_FAIL = 1;
    /**
     * what codes read by MyHandler; submit_success and submit_fail have the same values, 0 and 1,
     * as MSG_OK and MSG_FAIL.
     */
    private static final int submit_success = 0;
    private static final int submit_fail = 1;
    private static final int submit_error = 2;
    private static final int unactivated = 3;
    private static final int locked = 4;
    /**
     * Operation type as a string; the branches below handle "1", "2", "4" and "5", and any other
     * value leaves the list empty and path1 unset.
     */
    private String workstate;
    private String title;
    private ListView mListView;
    /**
     * One row per element of the response's Data array, passed whole to StockSureActivity after a
     * successful workstate 4 submit.
     */
    private List<CheckBean> listbean;
    /**
     * Server Msg text; the catch branch of onSuccess also shows it, so there it holds whatever
     * value was last assigned.
     */
    private String msgResult;
    /**
     * box and pic count codes of exactly 18 characters and all other codes; initListview and the
     * delete callback recompute them, and they go to UpLoadSucActivity as strings.
     */
    private int box;
    private int pic;
    private SaleLisAdapter adapter;
    /**
     * Each entry is a barcode with its colour value appended; it is replaced on every parsed
     * response and handed to each new SaleLisAdapter.
     */
    List<String> errorlist = new ArrayList<String>();
    private TextView goodsbox;
    private TextView goodspice;
    SharedPreferences.Editor edit;
    SharedPreferences sp;
    /**
     * Endpoint picked by uploadData from workstate; onStart logs it.
     */
    String path1 = "";
    LinearLayout backlayout;
    ImageView img1;
    ImageView img2;
    TextView text1;
    TextView text2;
    private LinearLayout scanCode;
    private LinearLayout savatodb;
    private LinearLayout tvSubmit;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_in);
        // Both extras are read as Serializable and cast to String; params4 carries the workstate
        // and params2 the title.
        this.workstate = (String) getIntent().getSerializableExtra("panpass.intent.params4");
        this.title = (String) getIntent().getSerializableExtra("panpass.intent.params2");
        mListView = (ListView) findViewById(R.id.storecode_listView);
        // Must run before initListview, which writes to goodsbox and goodspice and needs the
        // fields bound here.
        initView1();
        initListview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list so edits made to the GVariables code list while another screen was on
        // top, such as the scanner, appear here.
        initListview();
    }

    /**
     * Shows the colour legend only when colour4 has more than one character, such as the
     * "#"-prefixed values stored by onSuccess; Color.parseColor throws IllegalArgumentException on
     * text it cannot parse.
     */
    private void WriteColor() {
        if (GVariables.getInstance().getColor4().length() > 1) {
            backlayout.setVisibility(View.VISIBLE);
            img1.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor4()));
            img2.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor5()));
            text1.setText(GVariables.getInstance().getDesc4());
            text2.setText(GVariables.getInstance().getDesc5());
        }
    }

    private void initView1() {
        initTitle("", title, null);
        tvSubmit = (LinearLayout) findViewById(R.id.tv_nc_add_submit);
        scanCode = (LinearLayout) findViewById(R.id.scancode);
        savatodb = (LinearLayout) findViewById(R.id.savatodb);
        goodsbox = (TextView) findViewById(R.id.goodsbox);
        goodspice = (TextView) findViewById(R.id.goodspice);
        img1 = (ImageView) findViewById(R.id.error_back_color1);
        img2 = (ImageView) findViewById(R.id.error_back_color2);
        text1 = (TextView) findViewById(R.id.error_back_text1);
        text2 = (TextView) findViewById(R.id.error_back_text2);
        backlayout = (LinearLayout) findViewById(R.id.error_layout_back);

        // The activity itself is the click listener; the three buttons are told apart in onClick.
        tvSubmit.setOnClickListener(this);
        savatodb.setOnClickListener(this);
        scanCode.setOnClickListener(this);
        dialog = new ProgressDialog(this);
        sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        edit = sp.edit();
        sp.getString("SessionId", "");

    }

    @Override
    protected void initView() {
    }

    /**
     * Example for workstate "2" with one scanned code: path1 becomes ReturnGoods.do and the posted
     * body is {"parameters": "<text>"}, where the text is the JSON
     * {"ReturnType":"1","SessionId":…,"StoreId":…,"List":[{"Data":[{"GoodsCode":"<code>"}]}]}
     * turned into a string, so the inner object is sent as an escaped string.
     */
    private void uploadData() throws UnsupportedEncodingException {

        try {
            JSONObject js = new JSONObject();
            int i1 = Integer.parseInt(workstate);
            switch (i1) {
                case 1:
                    path1 = Config.MAIN_URL + "StockAdd.do";
                    //入库
                    js.put("AddClass", "1");
                    break;
                case 2:
                    path1 = Config.MAIN_URL + "ReturnGoods.do";
                    //退货
                    js.put("ReturnType", "1");
                    break;
                // Workstate 4 adds no type field, only the endpoint.
                case 4:
                    //盘点
                    path1 = Config.MAIN_URL + "CheckStockOrder.do";
                    break;
                case 5:
                    path1 = Config.MAIN_URL + "StockAddForSaleReturn.do";
                    js.put("AddClass", "2");
                    break;
                default:
                    break;
            }
            js.put("SessionId", GVariables.getInstance().getSessionId());
            js.put("StoreId", GVariables.getInstance().mStoreId);
            JSONArray joa = new JSONArray();
            JSONObject job = new JSONObject();
            JSONArray goodsCodeArray = new JSONArray();
            // The null check lets a null list produce an empty Data array instead of throwing.
            for (int i = 0; (list != null) && (i < list.size()); i++) {
                JSONObject goodsCode = new JSONObject();
                goodsCode.put("GoodsCode", list.get(i));
                goodsCodeArray.put(goodsCode);
            }
            job.put("Data", goodsCodeArray);
            joa.put(job);
            js.put("List", joa);
            // postData is a field because it is read after this try block, where the request
            // entity is built.
            postData = new JSONObject();
            postData.put("parameters", js.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        // The body is encoded as UTF-8; the constructor's UnsupportedEncodingException is what
        // this method declares and onClick catches.
        StringEntity entity = new StringEntity(postData.toString(), "UTF-8");
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);
        // 60000 ms timeout; no user agent is given.
        HttpUtils http = new HttpUtils(60000, null);
        http.send(HttpRequest.HttpMethod.POST,
                path1, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // the request body carries the session id, so only the address is logged
                        Log.i("DD", "++++++++++++-=========>>" + path1);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        android.util.Log.i("DD", "++++++++++++-=========>>" + responseInfo.result);
                        try {
                            JSONObject info = new JSONObject(responseInfo.result.toString());
                            // optInt gives 0 when State is missing, so such a response takes the
                            // message-dialog branch below.
                            int state = info.optInt("State");
                            //服务器信息
                            msgResult = info.optString("Msg");
                            //错误颜色图标
                            JSONArray colorList = info.getJSONArray("ColorList");
                            GVariables.getInstance().setColor4("#" + colorList.getJSONObject(0).getString("Value").toString());
                            GVariables.getInstance().setColor5("#" + colorList.getJSONObject(1).getString("Value").toString());
                            GVariables.getInstance().setDesc4(colorList.getJSONObject(0).getString("Desc").toString());
                            GVariables.getInstance().setDesc5(colorList.getJSONObject(1).getString("Desc").toString());
                            //错误条码以及颜色
                            errorlist = new ArrayList<>();
                            JSONArray errors = info.getJSONArray("ErrorList");
                            for (int n = 0; n < errors.length(); n++) {
                                // Example: Barcode "A1" with Color "2" is stored as "A12".
                                errorlist.add(errors.getJSONObject(n).getString("Barcode") + errors.getJSONObject(n).getString("Color"));
                            }
                            GVariables.getInstance().setErrorlist2(errorlist);
                            // Rebuilds the adapter so the list is drawn with the new error
                            // entries.
                            initListview();
                            //盘点结果
                            JSONArray data = info.getJSONArray("Data");
                            JSONObject object = data.getJSONObject(0);
                            object.optString("ProductCount", "");
                            String creat_date = object.optString("StockDate", "");
                            String stockid = object.optString("StockId", "");
                            listbean = new ArrayList<CheckBean>();
                            for (int i = 0; i < data.length(); i++) {
                                CheckBean bean = new CheckBean();
                                JSONObject storeInfo = data.getJSONObject(i);
                                bean.setCheckedQty(storeInfo.optString("CheckedQty", ""));
                                bean.setDiffCount(storeInfo.optString("DiffCount", ""));
                                bean.setGoodsName(storeInfo.optString("GoodsName", ""));
                                bean.setStockQty(storeInfo.optString("StockQty", ""));
                                listbean.add(bean);
                            }
                            // Any state other than 1 keeps the scanned codes and shows Msg; the
                            // submit button is re-enabled only when the user confirms the dialog.
                            if (state != 1) {
                                dissmissPd();
                                String titleString = "提示";
                                String messageString = msgResult;
                                String confirmString = "确定";
                                new AlertDialog.Builder(StoreSaleRetnActivity.this).setTitle(titleString)
                                        .setMessage(messageString)
                                        .setCancelable(true)
                                        .setPositiveButton(confirmString,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface,
                                                                        int i) {
                                                        tvSubmit.setClickable(true);
                                                        WriteColor();
                                                        initListview();
                                                        // adapter here is the one just created by
                                                        // initListview.
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }).create().show();
                            } else {
                                // On success, the stored code list is cleared for workstates 1, 2
                                // and 5; workstate 4 keeps its list and opens the stock
                                // confirmation screen with CheckOrderId and the parsed rows.
                                switch (Integer.parseInt(workstate)) {
                                    case 1:
                                        GVariables.getInstance().setCodelist1(new ArrayList<String>());
                                        break;
                                    case 2:
                                        GVariables.getInstance().setCodelist2(new ArrayList<String>());
                                        break;
                                    case 5:
                                        GVariables.getInstance().setCodelist5(new ArrayList<String>());
                                        break;
                                    default:
                                        break;
                                }
                                if (workstate.equals("4")) {
                                    Intent intent = new Intent(StoreSaleRetnActivity.this, StockSureActivity.class);
                                    intent.putExtra("CheckOrderId", info.optString("CheckOrderId"));
                                    // listbean is an ArrayList, which is Serializable, so it can
                                    // travel as an intent extra.
                                    intent.putExtra("CheckBean", (Serializable) listbean);
                                    intent.putExtra("Msg", msgResult);
                                    dissmissPd();
                                    tvSubmit.setClickable(true);
                                    startActivity(intent);
                                } else {
                                    // Other workstates open the upload result screen; fromwhere
                                    // "2" is the value that screen's back handling compares
                                    // against "1".
                                    Intent intent = new Intent(StoreSaleRetnActivity.this, UpLoadSucActivity.class);
                                    intent.putExtra("panpass.intent.params4", workstate);
                                    intent.putExtra("box", "" + box);
                                    intent.putExtra("pic", "" + pic);
                                    intent.putExtra("creat_date", creat_date);
                                    intent.putExtra("stockid", stockid);
                                    intent.putExtra("Msg", msgResult);
                                    intent.putExtra("fromwhere", "2");
                                    dissmissPd();
                                    tvSubmit.setClickable(true);
                                    startActivity(intent);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            dissmissPd();
                            tvSubmit.setClickable(true);
                            String titleString = "提示";
                            String messageString = msgResult;
                            String confirmString = "确定";
                            new AlertDialog.Builder(StoreSaleRetnActivity.this).setTitle(titleString)
                                    .setMessage(messageString)
                                    .setCancelable(true)
                                    .setPositiveButton(confirmString,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface,
                                                                    int i) {
                                                    tvSubmit.setClickable(true);
                                                    WriteColor();
                                                    initListview();
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }).create().show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Re-enables submit and posts submit_error, so MyHandler dismisses the
                        // progress dialog and shows the network-error toast.
                        dissmissPd();
                        tvSubmit.setClickable(true);
                        mHandler.sendEmptyMessage(submit_error);
                    }
                });
    }

    JSONObject postData;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Saving a draft needs at least one code; it resets all five error lists and stores
            // the codes under type "5" with one timestamp, whatever the workstate.
            case R.id.savatodb:  //存草稿
                if (list.size() == 0) {
                    ToastUtil.showShort(this, "您尚未添加任何箱码或追溯码");
                } else {
                    GVariables.getInstance().setErrorlist2(new ArrayList<String>());
                    GVariables.getInstance().setErrorlist1(new ArrayList<String>());
                    GVariables.getInstance().setErrorlist3(new ArrayList<String>());
                    GVariables.getInstance().setErrorlist4(new ArrayList<String>());
                    GVariables.getInstance().setErrorlist5(new ArrayList<String>());
                    String ctime = StrUtil.getDate();
                    ReturnOrderUtil.saveReturnOrder("", "" + ctime);
                    GVariables.getInstance().setCreatetime5(ctime);
                    // The same timestamp goes to GVariables and to preferences as creat_time5;
                    // commit writes synchronously.
                    edit.putString("creat_time5", ctime);
                    edit.commit();
                    StoreInfoUtil.saveStoreInfo(list, "5", ctime);
                    // Empties codelist5 and the working list after the draft is saved, and the
                    // counters are set back to zero.
                    GVariables.getInstance().setCodelist5(new ArrayList<String>());
                    list.clear();
                    showToast("保存成功");
                    goodsbox.setText("0");
                    goodspice.setText("0");
                    adapter.notifyDataSetChanged();

                }
                break;
            case R.id.scancode:
                Intent it = new Intent(StoreSaleRetnActivity.this, CaptureActivity.class);
                // The scanner receives the workstate so it knows which operation the codes belong
                // to.
                it.putExtra("panpass.intent.params4", "" + workstate);
                startActivity(it);
                break;
            case R.id.tv_nc_add_submit:
                if (list.size() > 0) {
                    // Disabled so a second tap cannot send a duplicate request; each response path
                    // sets it clickable again.
                    tvSubmit.setClickable(false);//成功连接一次判断，之后可继续点击
                    showPd();
                    try {
                        uploadData();

                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    ToastUtil.showShort(StoreSaleRetnActivity.this, "您尚未添加任何箱码或追溯码");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Working copy of the current code list; initListview rebuilds it, and the delete callback
     * stores it back into GVariables.
     */
    List<String> list;

    /**
     * Creates a new list and a new adapter on each call, so the counts and error marks always
     * match the current GVariables list and errorlist.
     */
    private void initListview() {
        list = new ArrayList<>();
        switch (workstate) {
            case "1":
                list.addAll(GVariables.getInstance().getCodelist1());
                break;
            case "2":
                list.addAll(GVariables.getInstance().getCodelist2());
                break;
            case "4":
                list.addAll(GVariables.getInstance().getCodelist4());
                break;
            case "5":
                list.addAll(GVariables.getInstance().getCodelist5());
                break;
            default:
                break;
        }
        adapter = new SaleLisAdapter(StoreSaleRetnActivity.this, list, errorlist);
        Iterator it = list.iterator();
        box = 0;
        pic = 0;
        while (it.hasNext()) {
            String s = (String) it.next();
            // Example: one 18-character code and one 20-character code give box 1 and pic 1.
            if (s.length() == 18) {
                box++;
            } else {
                pic++;
            }
        }
        goodsbox.setText("" + box);
        goodspice.setText("" + pic);
        adapter.setClick(new SaleLisAdapter.DiyProductDeleteOnClick() {
            @Override
            public void onDiyClick(View v, int position) {
                // After removal, the working list object itself is stored as the GVariables list
                // for the workstate, so later edits to either are the same list.
                list.remove(position);
                switch (workstate) {
                    case "1":
                        GVariables.getInstance().setCodelist1(list);
                        break;
                    case "2":
                        GVariables.getInstance().setCodelist2(list);
                        break;
                    case "4":
                        GVariables.getInstance().setCodelist4(list);
                        break;
                    case "5":
                        GVariables.getInstance().setCodelist5(list);
                        break;
                    default:
                        break;
                }
                Iterator it = list.iterator();
                box = 0;
                pic = 0;
                while (it.hasNext()) {
                    String s = (String) it.next();
                    if (s.length() == 18) {
                        box++;
                    } else {
                        pic++;
                    }
                }
                goodsbox.setText("" + box);
                goodspice.setText("" + pic);
                adapter.notifyDataSetChanged();
            }
        });

        mListView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared box and pic values and clears the code list of workstates 1, 2 and 5;
        // codelist4 stays in GVariables.
        backlayout.setVisibility(View.GONE);
        GVariables.getInstance().setBox(0);
        GVariables.getInstance().setPic(0);
        switch (workstate) {
            case "1":
                GVariables.getInstance().setCodelist1(new ArrayList<String>());
                break;
            case "2":
                GVariables.getInstance().setCodelist2(new ArrayList<String>());
                break;
            case "5":
                GVariables.getInstance().setCodelist5(new ArrayList<String>());
                break;
            default:
                break;
        }

    }

    /**
     * 静态类handler
     *
     */
    static class MyHandler extends Handler {
        private StoreSaleRetnActivity activity;

        public MyHandler(StoreSaleRetnActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.dialog.dismiss();
            switch (msg.what) {
                case submit_success:
                    ToastUtil.showShort(activity, "提交成功");
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    // 提交成功
                    break;
                case submit_fail:
                    // 提交失败
                    ToastUtil.showShort(activity, "提交失败，请稍候再试");
                    break;
                case submit_error:
                    // 提交异常
                    ToastUtil.showShort(activity, "网络异常，请稍候再试");
                    break;
                case unactivated:
                    // 账户未激活
                    ToastUtil.showShort(activity, "账户未激活，请激活后重试");
                    break;
                case locked:
                    // 账户已被冻结
                    ToastUtil.showShort(activity, "账户已被冻结");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Built during activity construction, so the no-argument Handler constructor binds it to the
     * main thread's looper.
     */
    private Handler mHandler = new MyHandler(this);
}
