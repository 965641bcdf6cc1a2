/*
 * Screen for one work mode that keeps a list of scanned box and trace codes, shows their counts,
 * and lets the user scan more, save them locally or upload them. The workstate extra (1, 2, 4 or
 * 5) picks which GVariables code list is used, which endpoint the upload posts to and which extra
 * keys the request carries. initListview copies that global list into the local list on create and
 * on every resume, and deletes write the list back. uploadData runs on a background thread, stores
 * the colors and error codes from the response in GVariables, then on the UI thread shows an alert
 * or opens StockSureActivity (workstate 4) or UpLoadSucActivity. onDestroy empties the global
 * lists for workstates 1, 2 and 5.
 */
package com.example.panpass.fragmain;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import com.example.panpass.adapter.SaleLisAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.entity.CheckBean;
import com.example.panpass.feiheapp.MainActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.stock.StockSureActivity;
import com.example.panpass.util.StoreInfoUtil;
import com.example.panpass.util.ToastUtil;
import com.example.panpass.util.WcfNetUtil;
import com.google.zxing.CaptureActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 售后在库
 * workstate =1 → 商品在库
 * workstate =2 → 售后退货
 * workstate =4 → 仓库盘点
 * workstate =5 → 退货在库
 * */
public class StoreSaleRetActivity extends BaseActivity  {
    /**
     * Message codes handled by MyHandler; they share the values 0 and 1 with submit_success and
     * submit_fail.
     */
    private static final int MSG_OK = 0;
    private static final int MSG_FAIL = 1;

    private LinearLayout scanCode;
    private LinearLayout savatodb;

    private TextView goodsbox;
    private TextView goodspice;

    private ListView mListView;
    private LinearLayout tvSubmit;
    LinearLayout backlayout;
    /**
     * Working copy of the current workstate's code list, rebuilt by every initListview call;
     * saving, uploading and the delete callback all read it.
     */
    List<String> list;
    private SaleLisAdapter adapter;
    /**
     * Strings of barcode plus color from the last upload response. The adapter gets the list this
     * field points to when initListview runs, so a list replaced by uploadData reaches the screen
     * only after the next initListview.
     */
    List<String>  errorlist = new ArrayList<>();
    /**
     * box counts codes that are exactly 18 characters long and pic counts every other code; both
     * are recomputed on each rebuild or delete and passed to the success screen as strings.
     */
    private int box,pic;
    private ProgressDialog dialog;
    private Handler mHandler = new MyHandler(this);
    SharedPreferences sp;
    SharedPreferences.Editor edit;

    ImageView img1;
    ImageView img2;
    TextView text1, text2;
    /**
     * Codes 2 to 4 are handled by MyHandler next to MSG_OK and MSG_FAIL.
     */
    private static final int submit_success = 0;
    private static final int submit_fail = 1;
    private static final int submit_error = 2;
    private static final int unactivated = 3;
    private static final int locked = 4;

    /**
     * One CheckBean per element of the response Data array; it is passed to StockSureActivity as a
     * Serializable extra.
     */
    private List<CheckBean> listbean;
    /**
     * Msg text from the last response. The error alert shows it, so if the exception happens
     * before Msg is read, the alert repeats the previous upload's text, or null on the first
     * upload.
     */
    private String msgResult;
    /**
     * Digit string from the intent. It is parsed with Integer.parseInt in some places and compared
     * as a string in others, so it must be exactly "1", "2", "4" or "5" for a list and endpoint to
     * be chosen.
     */
    private String workstate;//工作状态
    private String title;



    /**
     * The extras must be read before initView1 and initListview, because the title bar uses title
     * and the list is chosen by workstate. mListView must also be bound before initListview sets
     * the adapter on it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_in);
        workstate= (String) getIntent().getSerializableExtra("panpass.intent.params4");
        title= (String) getIntent().getSerializableExtra("panpass.intent.params2");
        mListView= (ListView) findViewById(R.id.storecode_listView);

        initView1();
        initListview();
    }

    /**
     * Shows the two-color legend only when color6 is longer than one character. An upload whose
     * Value is "FF0000" stores "#FF0000" (length 7), so the legend is shown and that string is
     * parsed as a color.
     */
    private void WriteColor() {
        if (GVariables.getInstance().getColor6().length() > 1) {
            backlayout.setVisibility(View.VISIBLE);
            img1.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor6()));
            img2.setBackgroundColor(Color.parseColor(GVariables.getInstance().getColor7()));
            text1.setText(GVariables.getInstance().getDesc6());
            text2.setText(GVariables.getInstance().getDesc7());
        }
    }

    /**
     * Rebuilds the list on each return to the screen, so codes added to the global list while the
     * scan screen was open show up here. On first launch this runs right after the call in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initListview();
    }


    /**
     * Binds the views and routes clicks on submit, cache and scan to this activity's onClick. It
     * also opens the "preferences" file whose editor the cache branch uses.
     */
    private void initView1() {
        initTitle("",title,null);
        tvSubmit = (LinearLayout) findViewById(R.id.tv_nc_add_submit);
        scanCode= (LinearLayout) findViewById(R.id.scancode);
        savatodb= (LinearLayout) findViewById(R.id.savatodb);
        goodsbox= (TextView) findViewById(R.id.goodsbox);
        goodspice= (TextView) findViewById(R.id.goodspice);


        img1 = (ImageView) findViewById(R.id.error_mdback_color1);
        img2 = (ImageView) findViewById(R.id.error_mdback_color2);
        text1 = (TextView) findViewById(R.id.error_mdback_text1);
        text2 = (TextView) findViewById(R.id.error_mdback_text2);
        backlayout = (LinearLayout) findViewById(R.id.error_layout_mdback);

        tvSubmit.setOnClickListener(this);
        savatodb.setOnClickListener(this);

        scanCode.setOnClickListener(this);


        dialog = new ProgressDialog(this);
        sp = getSharedPreferences("preferences", MODE_PRIVATE);
        edit = sp.edit();
        sp.getString("SessionId", "");
    }

    @Override
    protected void initView() {

    }



    /**
     * Builds the request on a worker thread. The request body is {"parameters": "<text>"}, where
     * the text is itself JSON holding SessionId, StoreId, the workstate-specific key and
     * List:[{Data:[{GoodsCode:code}, ...]}].
     */
    private void uploadData() {
        new Thread(){
            @Override
            public void run() {
                try {
                    String url1="";
                    JSONObject js=new JSONObject();
                    // Workstate 4 adds no extra key. Any value other than 1, 2, 4 or 5 leaves url1
                    // empty.
                    switch (Integer.parseInt(workstate)){
                        case 1://商品在库
                            url1= Config.MAIN_URL + "StockAdd.do";
                            js.put("AddClass","1");
                            break;
                        case 2://售后退货
                            url1= Config.MAIN_URL + "ReturnGoods.do";
                            js.put("ReturnType","1");
                            break;
                        case 4://仓库盘点
                            url1=Config.MAIN_URL + "CheckStockOrder.do";
                            break;
                        case 5://退货在库
                            url1= Config.MAIN_URL + "StockAddForSaleReturn.do";
                            js.put("AddClass","2");
                            break;
                    }
                    js.put("SessionId", GVariables.getInstance().getSessionId());
                    js.put("StoreId", GVariables.getInstance().mStoreId);//库房id
                    JSONArray joa=new JSONArray();
                    JSONObject job;
                    JSONArray goodsCodeArray=new JSONArray();
                    JSONObject goodsCode;
                    job=new JSONObject();
                        // Every code goes into one Data array inside a single List entry. A null
                        // list yields an empty array.
                        for (int i = 0; list!=null&& i <list.size(); i++) {
                            goodsCode=new JSONObject();
                            goodsCode.put("GoodsCode",list.get(i));
                            goodsCodeArray.put(goodsCode);
                        }

                    job.put("Data",goodsCodeArray);
                    joa.put(job);
                    js.put("List",joa);

                    JSONObject jo=new JSONObject();
                    // The inner object is stored as a string, so the server receives JSON text
                    // nested inside JSON.
                    jo.put("parameters",js.toString());

                    String ret= WcfNetUtil.mpost(url1,jo.toString());
                    // A response that is not valid JSON throws here and ends in the catch block's
                    // alert.
                    final JSONObject info = new JSONObject(ret);
                    int state = info.optInt("State");
                    msgResult = info.optString("Msg");

                    // ColorList needs at least two entries because indexes 0 and 1 are read with
                    // getters that throw. Each color is stored with a leading "#" so that
                    // WriteColor can parse it.
                    JSONArray colorList = info.getJSONArray("ColorList");
                    GVariables.getInstance().setColor6("#"+colorList.getJSONObject(0).getString("Value").toString());
                    GVariables.getInstance().setColor7("#"+colorList.getJSONObject(1).getString("Value").toString());
                    GVariables.getInstance().setDesc6(colorList.getJSONObject(0).getString("Desc").toString());
                    GVariables.getInstance().setDesc7(colorList.getJSONObject(1).getString("Desc").toString());

                    // Each entry joins Barcode and Color with no separator; Barcode "123" with
                    // Color "1" becomes "1231". The list is also published to GVariables as
                    // errorlist2.
                    errorlist = new ArrayList<>();
                    JSONArray error = info.getJSONArray("ErrorList");
                    for (int i = 0; i < error.length(); i++) {
                        errorlist.add(error.getJSONObject(i).getString("Barcode") + error.getJSONObject(i).getString("Color"));
                    }
                    GVariables.getInstance().setErrorlist2(errorlist);
                    // Data needs at least one element because element 0 supplies StockDate,
                    // StockId and ErrorCodeMsg for the success screen.
                    JSONArray ja_onlinedata= info.getJSONArray("Data");

                    JSONObject stockInfo=ja_onlinedata.getJSONObject(0);
                    stockInfo.optString("ProductCount","");
                    String creat_date=stockInfo.optString("StockDate","");
                    String stockid=stockInfo.optString("StockId","");
                    final String errmsgResult=stockInfo.optString("ErrorCodeMsg");
                    // Missing fields become empty strings instead of failing.
                    listbean=new ArrayList<>();
                    for (int i = 0; i < ja_onlinedata.length(); i++) {
                        CheckBean bean=new CheckBean();
                        JSONObject storeInfo=ja_onlinedata.getJSONObject(i);
                        bean.setCheckedQty(storeInfo.optString("CheckedQty",""));
                        bean.setDiffCount(storeInfo.optString("DiffCount",""));
                        bean.setGoodsName(storeInfo.optString("GoodsName",""));
                        bean.setStockQty(storeInfo.optString("StockQty",""));
                        listbean.add(bean);
                    }

                    // State 1 means success and anything else is failure. ColorList, ErrorList and
                    // Data are all parsed before this check, so a failure response without them
                    // goes to the catch block instead.
                    if( state!= 1){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the list is rebuilt so the adapter receives the
                                    // new errorlist, and the color legend is shown.
                                    dissmissPd();
                                    WriteColor();
                                    initListview();
                                    String titleString="提示";
                                    String messageString=msgResult;
                                    String confirmString="确定";
                                    new AlertDialog.Builder(StoreSaleRetActivity.this).setTitle(titleString)
                                            .setMessage(messageString).setCancelable(true)
                                            .setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // The submit button becomes clickable again when the
                                                    // user confirms the alert.
                                                    tvSubmit.setClickable(true);
                                                }
                                            }).create().show();
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    //录入成功

                                    switch (Integer.parseInt(workstate)){
                                        case 1:
                                            GVariables.getInstance().setCodelist1(new ArrayList<String>());
                                            break;
                                        case 2:
                                            GVariables.getInstance().setCodelist2(new ArrayList<String>());
                                            break;

                                        case 5:
                                            GVariables.getInstance().setCodelist5(new ArrayList<String>());
                                            break;
                                    }
                                    // Stock counting (workstate 4) goes to the confirmation screen
                                    // with the order id, the beans and the message. The other
                                    // workstates go to the upload result screen.
                                    if (workstate .equals("4")){
                                        //跳转(盘点)
                                        Intent	intent=new Intent(StoreSaleRetActivity.this,StockSureActivity.class);
                                        //发送盘点单号
                                        intent.putExtra("CheckOrderId", info.optString("CheckOrderId"));
                                        intent.putExtra("CheckBean", (Serializable)listbean);
                                        intent.putExtra("Msg", msgResult);
                                        dissmissPd();
                                        tvSubmit.setClickable(true);
                                        startActivity(intent);
                                    }else {
                                        //跳转(其他)
                                        Intent	intent=new Intent(StoreSaleRetActivity.this,UpLoadSucActivity.class);
                                        intent.putExtra("panpass.intent.params4",workstate);
                                        // These are the counts from the last rebuild or delete,
                                        // not recounted from the response.
                                        intent.putExtra("box",""+box);
                                        intent.putExtra("pic",""+pic);
                                        intent.putExtra("creat_date",creat_date);
                                        intent.putExtra("stockid",stockid);
                                        intent.putExtra("Msg", msgResult);
                                        intent.putExtra("ErrMsg", errmsgResult);
                                        // True when ErrorCodeMsg from the first Data element is
                                        // non-empty.
                                        intent.putExtra("HasErrorCode", errmsgResult.length() > 0);
                                        intent.putExtra("fromwhere","2");
                                        dissmissPd();
                                        tvSubmit.setClickable(true);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }


                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dissmissPd();
                            tvSubmit.setClickable(true);
                            String titleString="提示";
                            String messageString=msgResult;
                            String confirmString="确定";
                            new AlertDialog.Builder(StoreSaleRetActivity.this).setTitle(titleString)
                                    .setMessage(messageString).setCancelable(true)
                                    .setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            tvSubmit.setClickable(true);
                                        }
                                    }).create().show();
                        }
                    });
                }
            }

        }.start();
    }



    /**
     * Dispatches the scan, cache and submit buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.scancode://扫码
                Intent it=new Intent(this,CaptureActivity.class);
                // workstate is passed under the same extra key this activity reads it from.
                it.putExtra("panpass.intent.params4",""+workstate);
                startActivity(it);
                break;

            case R.id.savatodb://缓存
                // With no codes only a toast is shown; nothing is saved.
                if(list.size()==0){
                    ToastUtil.showShort(this, "您尚未添加任何箱码或追溯码");
                }else{
                    // The pattern yields a 19-character local timestamp. It is stored in
                    // GVariables, under "creat_time", and under a per-workstate key.
                    SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    String s = myFmt.format(date);
                    GVariables.getInstance().setCreatetime1(s);
                    edit.putString("creat_time",s);

                    // A commit happens only inside these cases, so "creat_time" is written only
                    // for workstates 1, 2, 4 and 5.
                    switch (Integer.parseInt(workstate)){
                        case 1:
                            GVariables.getInstance().setCodelist1(new ArrayList<String>());
                            edit.putString("creat_time1",s);
                            edit.commit();
                            break;
                        case 2:
                            GVariables.getInstance().setCodelist2(new ArrayList<String>());
                            edit.putString("creat_time2",s);
                            edit.commit();
                            break;

                        case 4:
                            GVariables.getInstance().setCodelist4(new ArrayList<String>());
                            edit.putString("creat_time4",s);
                            edit.commit();
                            break;
                        case 5:
                            GVariables.getInstance().setCodelist5(new ArrayList<String>());
                            edit.putString("creat_time5",s);
                            edit.commit();
                            break;
                    }

                    // The local copy of the codes is saved with the workstate and timestamp. The
                    // global list is then reset again, so nothing from the saved batch is left in
                    // it.
                    StoreInfoUtil.saveStoreInfo(list,workstate,s);
                    switch (workstate){
                        case "1":
                            GVariables.getInstance().setCodelist1(new ArrayList<String>());
                            break;
                        case "2":
                            GVariables.getInstance().setCodelist2(new ArrayList<String>());
                            break;

                        case "4":
                            GVariables.getInstance().setCodelist4(new ArrayList<String>());
                            break;
                        case "5":
                            GVariables.getInstance().setCodelist5(new ArrayList<String>());
                            break;
                    }


                    // The screen counters and local list are emptied. The box and pic fields keep
                    // their old values until the next rebuild.
                    showToast("保存成功");
                    goodsbox.setText("0");
                    goodspice.setText("0");
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_nc_add_submit://上传数据
                // The button is disabled before the thread starts, so a second tap cannot start a
                // second upload. Every UI outcome of uploadData re-enables it.
                if(list.size()>0){
                    tvSubmit.setClickable(false);
                    showPd();
                    uploadData();
                }else{
                    ToastUtil.showShort(this, "您尚未添加任何箱码或追溯码");
                }
                break;

        }
    }


    /**
     * Copies the global list into a new ArrayList, so the screen works on its own copy. An unknown
     * workstate gives an empty list. A new adapter is created on each call.
     */
    private void initListview() {

        list=new ArrayList<>();
        switch (workstate){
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
            }

        adapter = new SaleLisAdapter(this, list, errorlist);

        Iterator<String> it=list.iterator();
        box=0;pic=0;
        while(it.hasNext()){
            String s=it.next();
            // An 18-character code counts as box and any other length counts as pic. For example,
            // one 18-character code and two 20-character codes give box 1 and pic 2.
            if(s.length()==18){
                box++;
            }else{
                pic++;
            }
        }
        goodsbox.setText(""+box);
        goodspice.setText(""+pic);

        // A delete removes the row and stores this same list object as the global list, so until
        // the next rebuild the screen and GVariables share one list.
        adapter.setClick(new SaleLisAdapter.DiyProductDeleteOnClick() {
            @Override
            public void onDiyClick(View v, int position) {
                list.remove(position);

                switch (workstate){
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
                }

                Iterator<String> it = list.iterator();
                box = 0;
                pic = 0;
                while (it.hasNext()) {
                    String s = it.next();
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

    /**
     * Maps message codes to toasts after closing the progress dialog. MSG_OK also returns to
     * MainActivity with FLAG_ACTIVITY_CLEAR_TOP. It holds a direct reference to the activity.
     */
    static class MyHandler extends Handler {
        private StoreSaleRetActivity activity;

        public MyHandler(StoreSaleRetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.dialog.dismiss();
            switch (msg.what) {
                case MSG_OK://提交成功
                    ToastUtil.showShort(activity, "提交成功");
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    break;
                case MSG_FAIL://提交失败
                    ToastUtil.showShort(activity, "提交失败，请稍候再试");
                    break;
                case submit_error:
                    ToastUtil.showShort(activity, "网络异常，请稍候再试");
                    break;
                case unactivated:
                    ToastUtil.showShort(activity, "账户未激活，请激活后重试");
                    break;
                case locked:
                    ToastUtil.showShort(activity, "账户已被冻结");
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Hides the legend, zeroes the global box and pic counts and empties the global lists for
     * workstates 1, 2 and 5. The workstate 4 list is left as it is.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        backlayout.setVisibility(View.GONE);
        GVariables.getInstance().setBox(0);
        GVariables.getInstance().setPic(0);

        switch (workstate){
            case "1":
                GVariables.getInstance().setCodelist1(new ArrayList<String>());
                break;
            case "2":
                GVariables.getInstance().setCodelist2(new ArrayList<String>());
                break;

            case "5":
                GVariables.getInstance().setCodelist5(new ArrayList<String>());
                break;
        }
    }
}
