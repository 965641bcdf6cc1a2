/*
 * Requests a mobile verification code from the server, lets the user confirm it, and lists the
 * codes held in GVariables code list 3. getCaptcha posts the MobileNum intent extra to
 * VerifyMobile.do on a worker thread and stores the returned Mobile and VerifyCode in fields. It
 * then starts a second thread that counts down the static time field. Both threads report to
 * MyHandler through message codes, so the views are changed on the main thread. The submit button
 * checks the typed code against the stored captcha locally. onResume rebuilds the views and the
 * list each time, and onDestroy empties the shared code list and zeroes the box and pic values.
 */
package com.example.panpass.fragmain;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.panpass.adapter.SaleLisAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.base.JsonString;
import com.example.panpass.feiheapp.R;
import com.example.panpass.feiheapp.SetPwdActivity;
import com.example.panpass.util.DialogUtil;
import com.example.panpass.util.ToastUtil;
import com.example.panpass.util.WcfNetUtil;
import com.google.zxing.CaptureActivity;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活用户流程--验证手机号
 *
 */
public class NewCu2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Seconds left before the code can be resent; MyHandler reads it for the label. Because it is
     * static, all instances share it, and getCaptcha sets it to 150 before counting down.
     */
    private static int time = 30;// 重发倒计时时间
    /**
     * The countdown loop runs only while this is true and time is above 0.
     */
    private static boolean showTime = false;
    Dialog mydialog;
    protected TextView tvLeft,tvRight;
    TextView tvTitle;
    ImageView ivBack;
    private TextView tvCaptchaTips,tv_btn_next_step_activate,nc_saomatianjia;// 验证码前面的小字
    private TextView tvCaptchaAtivate;// 获取激活码

    private EditText et_nc2_captcha;
    private ListView mlistView;
    private SaleLisAdapter adapter;
    ScrollView sv;
    private String msgResult, errmsgResult;
    /**
     * Raw response text written by the worker threads. On an exception it is set to a fixed
     * non-JSON message, so the parse that follows throws JSONException and only a stack trace is
     * printed.
     */
    String result;
    private ProgressDialog dialog;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    String userName;
    private Boolean hasErrorCode;
    /**
     * Copy of GVariables code list 3 that backs the list view; deletions are written back to
     * GVariables.
     */
    List<String> list1;
    /**
     * When left or title is empty, the back icon closes the screen; otherwise the icon is hidden
     * and clicks on the left text go to onClick. A null title or right leaves that view unchanged.
     */
    @Override
    public void initTitle(String left, String title, String right) {
        sv = (ScrollView) findViewById(R.id.sv);
        sv.smoothScrollTo(0, 0);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLeft = (TextView) findViewById(R.id.tv_left_text);
        tvRight = (TextView) findViewById(R.id.tv_right_text);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(left) || TextUtils.isEmpty(title)) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            ivBack.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(left);
            tvLeft.setOnClickListener(this);
        }
        if (title != null) {
            tvTitle.setText(title);
        }

        if (right != null) {
            tvRight.setText(right);
            tvRight.setOnClickListener(this);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cu2);
        sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        edit = sp.edit();
        userName=sp.getString("UserName","");
        // initView1 runs again in onResume, so on first start the views are looked up and
        // listeners are set twice.
        initView1();

    }

    @Override
    protected void initView() {
        ViewUtils.inject(this);
    }
    private void initView1() {
        dialog = new ProgressDialog(this);
        initTitle("", "新开客", null);
        sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        edit = sp.edit();
        tvCaptchaTips = (TextView) findViewById(R.id.tv_activate_captcha_tips);
        tvCaptchaAtivate = (TextView) findViewById(R.id.tv_btn_get_captcha_activate);
        nc_saomatianjia=(TextView)findViewById(R.id.nc_saomatianjia);
        tv_btn_next_step_activate = (TextView) findViewById(R.id.nc2_submit);
        et_nc2_captcha=(EditText)findViewById(R.id.et_nc2_captcha);
        nc_saomatianjia.setOnClickListener(this);
        tv_btn_next_step_activate.setOnClickListener(this);
        tvCaptchaAtivate.setOnClickListener(this);
    }
    private void initListview() {
        mlistView = (ListView) findViewById(R.id.nc_giftcode_listView);
        list1 = new ArrayList<String>();
        // addAll copies the elements into a new list; removals then replace the shared list
        // through setCodelist3.
        list1.addAll(GVariables.getInstance().getCodelist3());
        list1.iterator();
        adapter = new SaleLisAdapter(this, list1);
        adapter.setClick(new SaleLisAdapter.DiyProductDeleteOnClick() {
            @Override
            public void onDiyClick(View v, int position) {
                // Removes by adapter position, then stores the shortened list in GVariables so the
                // shared list matches the screen.
                list1.remove(position);
                GVariables.getInstance().setCodelist3(list1);
                list1.iterator();
                adapter.notifyDataSetChanged();
            }
        });
        mlistView.setAdapter(adapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        initView1();
        // Rebuilding here reloads code list 3 each time the screen returns to the foreground, for
        // example after the scan screen opened from nc_saomatianjia closes.
        initListview();
    }

    private String captcha;
    /**
     * Replaced by the Mobile field of the response. MyHandler keeps the first three characters and
     * everything from index 7, so 13812345678 is shown as 138****5678.
     */
    private String mobile = "123456789123";
    /**
     * Created while the activity is constructed, so messages are handled on the thread that built
     * the activity.
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_get_captcha_activate:// 获取手机验证码
                tvCaptchaTips.setText("");
                getCaptcha();
                break;
            case R.id.nc_saomatianjia:
                Intent it =new Intent(this,CaptureActivity.class);
                it.putExtra("panpass.intent.params4", "3");
                startActivity(it);
                break;
            case R.id.nc2_submit:// 点击下一步
                // Passes only when the input is exactly four characters and equals the last
                // received VerifyCode. captcha stays null until a response arrives, so before then
                // every input fails. No request is sent here.
                if (!"".equals(et_nc2_captcha.getText().toString()) && et_nc2_captcha.getText().toString().length() == 4 && et_nc2_captcha.getText().toString().equals(captcha) ) {
                    ToastUtil.showShort(this, "开新客成功");
                    finish();
                } else {
                    ToastUtil.showShort(this, "请输入正确的验证码");
                }
                break;
            default:
                break;
        }
    }
    private void newCus() {
        // Stays unclickable until MyHandler gets message 12, which enables it again; message 11
        // leaves the screen instead.
        tv_btn_next_step_activate.setClickable(false);
        new Thread() {
            public void run() {
                String path1 = Config.MAIN_URL + "ActivateUser.do";
                try {
                    mydialog = DialogUtil.buidDialog(dialog, "", "正在上传...");
                    mydialog.show();
                    JsonString js = new JsonString() {
                    };
                    js.addElement("UserName", "");
                    JSONObject postData = new JSONObject();
                    postData.put("parameters", js.jsonToString());
                    String json = WcfNetUtil.mpost(path1, postData.toString());
                    result = json.toString();
                } catch (Exception e) {
                    result = "服务器异常";
                }
                try {
                    final JSONObject json = new JSONObject(result);
                    mydialog.dismiss();
                    // A State of 1 sends message 11, which opens SetPwdActivity; any other state
                    // sends message 12.
                    if (json.getInt("State") == 1) {
                        mHandler.sendEmptyMessage(11);
                    } else {
                        mHandler.sendEmptyMessage(12);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }.start();
    }
    /**
     * 发送验证码网络访问
     */
    private void getCaptcha() {
        //注册网络获取验证码
        new Thread() {
            public void run() {
                String path1 = Config.MAIN_URL + "VerifyMobile.do";
                try {
                    JsonString js = new JsonString() {
                    };
                    // The server receives the number from the MobileNum intent extra under the key
                    // UserName.
                    js.addElement("UserName", getIntent().getStringExtra("MobileNum"));
                    js.addElement("CurrentType", "");
                    JSONObject postData = new JSONObject();
                    postData.put("parameters", js.jsonToString());
                    String json = WcfNetUtil.mpost(path1, postData.toString());
                    result = json.toString();
                } catch (Exception e) {
                    result = "服务器异常";
                }
                try {
                    JSONObject josn = new JSONObject(result);
                    // optString gives an empty string for a missing key, but getInt("State") and
                    // getString("Msg") throw when the key is absent. That ends the thread without
                    // sending any message.
                    mobile = josn.optString("Mobile");
                    captcha = josn.optString("VerifyCode");
                    Message msg = new Message();
                    // A State of 1 sends message 0, which shows the masked number; any other value
                    // sends message 2 with the server's Msg text.
                    if (josn.getInt("State") == 1) {
                        msg.what = 0;
                        msg.obj = josn.getString("Msg");
                        mHandler.sendMessage(msg);
                    } else {
                        msg.what = 2;
                        msg.obj = josn.getString("Msg");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }.start();
        // Runs on the calling thread right after the request thread starts, so the button locks
        // and the countdown begins without waiting for the response.
        tvCaptchaAtivate.setClickable(false);
        time = 150; // 重新设置时间
        showTime = true;// 开始显示时间
        tvCaptchaAtivate.setText("重新发送(" + time + ")"); // 设置获取验证码按钮文本
        // 开启一个线程做倒计时
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each pass posts -9 to refresh the label, sleeps one second, then decrements, so
                // starting from 150 it ticks about 150 times. When message 2 sets time to 0, the
                // loop leaves after the current sleep and posts -8.
                while (time > 0 && showTime) {
                    mHandler.sendEmptyMessage(-9); // 发空消息作提示作用
                    if (time <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time--;
                }
                mHandler.sendEmptyMessage(-8);// 结束倒计时消息
            }
        }).start();
    }
    /**
     * Being static, it holds no hidden outer reference; the activity is passed in explicitly and
     * kept in a field.
     */
    private static class MyHandler extends Handler {
        private NewCu2Activity activity;

        public MyHandler(NewCu2Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 发送验证码
                    String str = activity.mobile;
                    str = str.substring(0, 3) + "****" + str.substring(7, str.length());
                    activity.tvCaptchaTips.setText("激活码已发送至：" + str + "，有效时间为10分钟");
                    break;
                case 2:

                    activity.tvCaptchaTips.setText(msg.obj.toString());
                    // On failure the next button is disabled and the resend button is restored at
                    // once.
                    activity.tv_btn_next_step_activate.setClickable(false);
                    activity.tv_btn_next_step_activate.setFocusableInTouchMode(false);
                    activity.tvCaptchaAtivate.setText("获取激活码");
                    // Setting time to 0 makes the countdown thread stop, and its closing -8
                    // message resets the label once more.
                    time = 0;
                    activity.tvCaptchaAtivate.setClickable(true);
                    break;
                case 11: // 开新户激活成功，进入设置密码Activity
                    Intent intent = new Intent(activity, SetPwdActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                case 12: // 开新户激活失败
                    activity.tv_btn_next_step_activate.setClickable(true);
                    activity.showToast("激活失败");
                    break;
                case -9: // 倒计时显示时间
                    activity.tvCaptchaAtivate.setText("重新发送(" + time + ")");
                    break;
                case -8: // 倒计时结束
                    activity.tvCaptchaAtivate.setText("获取激活码");
                    activity.tvCaptchaAtivate.setClickable(true);
                    // Leaves time at 0 so the next getCaptcha call starts a fresh countdown from
                    // its own value.
                    time = 0;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog before the window goes away.
        dialog.dismiss();
        GVariables.getInstance().setBox(0);
        GVariables.getInstance().setPic(0);
        // Clears the shared scan state so the next visit starts with an empty list and zeroed box
        // and pic values.
        GVariables.getInstance().setCodelist3(new ArrayList<String>());
    }
}
