/*
 * Shows the goods of a stock-count order passed in through the "CheckBean" extra, and lets the
 * user confirm or cancel that order on the server. The confirm click calls toService(2) and the
 * cancel click calls toService(1); each posts on a new thread and reports back through mHandler.
 * Message 0 shows a failure text, and message 1 navigates away. The destination, for success and
 * for every back path, is chosen by the "fromwhere" extra: 1 goes to UploadMainActivity, and any
 * other value, including the default 0, goes to ShowStockActivity.
 */
package com.example.panpass.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.panpass.adapter.CheckGoodsAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.base.JsonString;
import com.example.panpass.entity.CheckBean;
import com.example.panpass.feiheapp.R;
import com.example.panpass.upload.UploadMainActivity;
import com.example.panpass.util.StoreInfoUtil;
import com.example.panpass.util.ToastUtil;
import com.example.panpass.util.WcfNetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StockSureActivity extends BaseActivity {

    TextView tvTitle;
    ImageView ivBack;
    protected TextView tvLeft;
    protected TextView tvRight;
    private ListView lvCheckGoods;
    private List<CheckBean> list;
    CheckGoodsAdapter madapter;
    private Button quit;
    private Button sure;
    /**
     * Read from the "CheckOrderId" extra and sent to the server as CheckStockOrderId.
     */
    private String checkOrderId;
    /**
     * Written by the worker thread and then passed to mHandler as the message text.
     */
    String result;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views for the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 提示
                    dissmissPd();
                    String mag = (String) msg.obj;
                    showToast(mag);
                    break;
                case 1:
                    // Uses the same "fromwhere" routing as the back paths.
                    if (getIntent().getIntExtra("fromwhere",0)==1){
                        Intent in = new Intent();
                        in.setClass(StockSureActivity.this, UploadMainActivity.class);
                        startActivity(in);
                        finish();
                    }else{
                        Intent in = new Intent();
                        in.setClass(StockSureActivity.this, ShowStockActivity.class);
                        startActivity(in);
                        finish();
                    }

                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent().getIntExtra("fromwhere",0)==1){
            Intent in = new Intent();
            in.setClass(StockSureActivity.this, UploadMainActivity.class);
            startActivity(in);
            finish();
        }else{
            Intent in = new Intent();
            in.setClass(StockSureActivity.this, ShowStockActivity.class);
            startActivity(in);
            finish();
        }
    }

    @Override
    public void initTitle(String str_left, String title, String str_right) {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLeft = (TextView) findViewById(R.id.tv_left_text);
        tvRight = (TextView) findViewById(R.id.tv_right_text);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // iniView1 passes an empty left label, so the back icon is kept and routes by "fromwhere".
        if (TextUtils.isEmpty(str_left) || TextUtils.isEmpty(title)) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getIntent().getIntExtra("fromwhere",0)==1){
                        Intent in = new Intent();
                        in.setClass(StockSureActivity.this, UploadMainActivity.class);
                        startActivity(in);
                        finish();
                    }else{
                        Intent in = new Intent();
                        in.setClass(StockSureActivity.this, ShowStockActivity.class);
                        startActivity(in);
                        finish();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(str_left) && !TextUtils.isEmpty(title)) {
            ivBack.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(str_left);
            tvLeft.setOnClickListener(this);
            }
            if (title != null)
                tvTitle.setText(title);
            if (str_right != null) {
                tvRight.setText(str_right);
                tvRight.setOnClickListener(this);
            }
        }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_sure);
        // Must run before setAdapter, because it is what assigns lvCheckGoods.
        iniView1();
        // Unchecked cast: the extra has to be a serializable List of CheckBean.
        list = (List<CheckBean>) getIntent().getSerializableExtra("CheckBean");


        madapter = new CheckGoodsAdapter(StockSureActivity.this,list);
        lvCheckGoods.setAdapter(madapter);

    }

    private void iniView1() {
        initTitle("", "门店盘点", "");
        lvCheckGoods = (ListView)findViewById(R.id.lv_checkgoods);

        quit = (Button)findViewById(R.id.stock_quit);
        quit.setOnClickListener(this);

        sure = (Button)findViewById(R.id.stock_sure);
        sure.setOnClickListener(this);

        checkOrderId = (String) getIntent().getSerializableExtra("CheckOrderId");
    }

    @Override
    protected void initView() {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.stock_quit : //取消盘点
               showPd();
                // The button stays unclickable until the worker thread gets a reply or an error,
                // which stops repeated submissions.
                quit.setClickable(false);
                toService(1);
                dissmissPd();
                break;

            case R.id.stock_sure: //确认盘点
                showPd();
                sure.setClickable(false);
                toService(2);
                dissmissPd();
                break;
        }
    }


    private void toService(final int i) {
        // 开启线程处理网络请求
        new Thread() {
            @Override
            public void run() {
                String path1;
                // 2 selects the confirm endpoint; any other value selects the cancel endpoint.
                if (i==2)
                    path1= Config.MAIN_URL + "CheckStockOrderOk.do";

                else path1=Config.MAIN_URL + "CheckStockOrderCancel.do";

                try {
                    JsonString js = new JsonString() {
                    };
                    js.addElement("SessionId",
                            GVariables.getInstance().getSessionId());
                    js.addElement("StoreId", GVariables.getInstance().mStoreId);
                    js.addElement("CheckStockOrderId", checkOrderId);

                    JSONObject postData = new JSONObject();
                    postData.put("parameters", js.jsonToString());
                    // A blocking network call, which is why toService runs it on its own thread.
                    String data = WcfNetUtil.mpost(path1, postData.toString());
                    sure.setClickable(true);
                    quit.setClickable(true);
                    JSONObject jsonObj = new JSONObject(data);
                    int state = jsonObj.optInt("State");
                    final String msgResult = jsonObj.optString("Msg");
                    if (state == 1) {
                        // On success the shared codelist4 is reset to an empty list, for cancel as
                        // well as confirm.
                        GVariables.getInstance().setCodelist4(new ArrayList<>());
                        // once the server confirmed: only the saved drafts this order uploaded (the offline page hands them on as "codes")
                        ArrayList<String> codes = getIntent().getStringArrayListExtra("codes");
                        // Because i == 2 is part of the loop condition, a cancel clears nothing,
                        // and a missing "codes" extra also skips the loop.
                        for (int k = 0; i == 2 && codes != null && k < codes.size(); k++) {
                            StoreInfoUtil.clearStore("4", codes.get(k));
                        }
                        // The toast has to run on the UI thread; message 1 then triggers
                        // navigation, and its obj is not read by that case.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(StockSureActivity.this, msgResult);
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        });
                    } else {
                        sure.setClickable(true);
                        quit.setClickable(true);
                        result = "操作失败";
                        Message msg = mHandler.obtainMessage();
                        msg.what = 0;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    sure.setClickable(true);
                    quit.setClickable(true);
                    result = "操作失败";
                    Message msg = mHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

}
