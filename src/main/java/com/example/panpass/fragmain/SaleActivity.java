/*
 * Shows the sale-type choice screen. Store sale and consumer return open their list screens
 * directly, but a new customer needs a phone number confirmed by an SMS code first. Fetching a
 * code starts two threads. One posts the phone number and session id to the server and parses the
 * JSON reply. The other counts down once per second. Both report to MyHandler on the main thread
 * through message codes, and it updates the fetch button. The static time, showTime and captchaYn
 * fields are shared by the countdown thread and the handler.
 */
package com.example.panpass.fragmain;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.base.JsonString;
import com.example.panpass.feiheapp.MainActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.feiheapp.SetPwdActivity;
import com.example.panpass.util.ToastUtil;
import com.example.panpass.util.WcfNetUtil;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleActivity extends BaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    protected TextView tvLeft;
    protected TextView tvRight;
    /**
     * Seconds left on the countdown. It is static and shared: the countdown thread decrements it,
     * and the handler reads it for the label and sets it to 0 to stop the loop. getCaptcha resets
     * it to 60 before use.
     */
    private static int time = 30;//时间
    /**
     * The countdown loop breaks when this is false; getCaptcha sets it true before starting the
     * loop.
     */
    private static boolean showTime = false;// 是否继续倒计时
    /**
     * Set true by message 10; if still true when the countdown ends, message -8 is not sent, so
     * the "获取成功" label stays.
     */
    private static boolean captchaYn = false;    //验证码是否收到
    private TextView tv_sale_captcha_tips;//验证码的发送  文字讲解
    private TextView tv_btn_sale_getcaptcha;//获取验证码
    private EditText tv_acsale_phoneNum;//手机号码
    private EditText et_sale_captcha;//验证码
    private ImageView customerre;//新客户
    private ImageView storere;//门店填入
    /**
     * VerifyCode from the server reply, written by the request thread; onClick compares the typed
     * code against it.
     */
    private String captcha;
    String result;
    /**
     * Number read when the request ran; it is passed to NewCu2Activity as MobileNum, so later
     * edits to the field are not sent.
     */
    String telphone;    //手机号
    /**
     * Replaced by the reply's Mobile field, or "" if that field is absent; handler case 0 masks
     * it.
     */
    private String mobile = "123456789123";

    private Handler mHandler = new MyHandler(this);


    /**
     * 初始化标题
     */
    @Override
    public void initTitle(String leftContext, String titleContext,
                          String rightContext) {

        ivBack = (ImageView) findViewById(R.id.iv_back);

        tvLeft = (TextView) findViewById(R.id.tv_left_text);
        tvRight = (TextView) findViewById(R.id.tv_right_text);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Only when both left text and title are non-empty does the left text replace the back
        // icon and route clicks to onClick. Otherwise the back icon opens MainActivity and
        // finishes this screen.
        if (!TextUtils.isEmpty(leftContext) && !TextUtils.isEmpty(titleContext)) {
            ivBack.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(leftContext);
            tvLeft.setOnClickListener(this);
        } else {
            ivBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(SaleActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
        if (titleContext != null) {
            tvTitle.setText(titleContext);
        }

        // Right text and its click handler are set only for non-null text; initeView1 passes null,
        // so it stays unset here.
        if (rightContext != null) {
            tvRight.setText(rightContext);
            tvRight.setOnClickListener(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale2);
        initeView1();  //添加界面

    }


    private void initeView1() {
        tv_sale_captcha_tips = (TextView) findViewById(R.id.tv_sale_captcha_tips);
        tv_btn_sale_getcaptcha = (TextView) findViewById(R.id.tv_btn_sale_getcaptcha);
        tv_btn_sale_getcaptcha.setOnClickListener(this);
        tv_acsale_phoneNum = (EditText) findViewById(R.id.tv_acsale_phoneNum);
        et_sale_captcha = (EditText) findViewById(R.id.et_sale_captcha);

        customerre = (ImageView) findViewById(R.id.newC_img_btn);//新用户后台相应
        customerre.setOnClickListener(this);

        storere = (ImageView) findViewById(R.id.storsale_img_btn);//门店填入相应
        storere.setOnClickListener(this);
        findViewById(R.id.resale_img_btn).setOnClickListener(this);//消费者退货

        // Empty left text selects the back-icon branch above.
        initTitle("", "选择销售类型", null);
    }


    @Override
    protected void initView() {
        ViewUtils.inject(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_sale_getcaptcha:    //获取验证码
                tv_sale_captcha_tips.setText("");
                // Only the length is checked, not whether the text is digits; e.g. a 10-character
                // entry shows the toast and sends no request.
                if (!tv_acsale_phoneNum.getText().toString().equals("") && tv_acsale_phoneNum.getText().toString().length() == 11) {
                    getCaptcha();
                } else {
                    showToast("请输入正确的手机号");
                }

                break;

            case R.id.newC_img_btn:  //客户手机后台进入页面

                // Checks run in order. If no code was fetched, captcha is null, so any typed text
                // fails the equality check. An empty input with an empty or present captcha hits
                // the second branch, so only a non-empty exact match reaches the else.
                if (tv_acsale_phoneNum.getText().toString().length() == 0) {

                    ToastUtil.showShort(SaleActivity.this, "请先获取验证码");

                } else if ("".equals(et_sale_captcha.getText().toString()) && captcha != null) {
                    ToastUtil.showShort(SaleActivity.this, "网络不稳定，请重新获取");
                } else if (!et_sale_captcha.getText().toString().equals(captcha)) {
                    ToastUtil.showShort(SaleActivity.this, "验证码输入错误");
                } else {
                    // Clears the five shared error lists in GVariables before the new-customer
                    // screen opens.
                    GVariables gvar= GVariables.getInstance();
                    gvar.setErrorlist2(new ArrayList<>());
                    gvar.setErrorlist1(new ArrayList<>());
                    gvar.setErrorlist3(new ArrayList<>());
                    gvar.setErrorlist4(new ArrayList<>());
                    gvar.setErrorlist5(new ArrayList<>());
                    Intent intent5 = new Intent(this, NewCu2Activity.class);
                    intent5.putExtra("panpass.intent.params4", "2");
                    intent5.putExtra("panpass.intent.params2", "新开客");
                    intent5.putExtra("MobileNum", telphone);
                    startActivity(intent5);
                    // Finishing removes this screen, unlike the store-sale and return branches,
                    // where back returns here.
                    finish();
                }
                break;

            case R.id.storsale_img_btn:    //门店销售
                Intent intent6 = new Intent(this, SalesListCreActivity.class);
                intent6.putExtra("panpass.intent.params4", "5");
                intent6.putExtra("panpass.intent.params2", "门店销售");
                startActivity(intent6);
                break;

            case R.id.resale_img_btn:    //消费者退货
                Intent intent7 = new Intent(this, ReSalesListActivity.class);
                intent7.putExtra("panpass.intent.params4", "5");
                intent7.putExtra("panpass.intent.params2", "消费者退货");
                startActivity(intent7);
                break;

        }
    }


    /**
     * 获取验证码
     */
    private void getCaptcha() {
        // Runs the request off the main thread and reads the phone field from this thread.
        new Thread() {
            @Override
            public void run() {
                /** 向服务器请求验证码 */
                String path1 = Config.MAIN_URL + "VerifyMobileByNewMember.do";
                try {
                    JsonString js = new JsonString() {
                    };
                    telphone = tv_acsale_phoneNum.getText().toString();
                    js.addElement("Mobile", tv_acsale_phoneNum.getText().toString());
                    js.addElement("SessionId", GVariables.getInstance()
                            .getSessionId());

                    JSONObject postData = new JSONObject();
                    postData.put("parameters", js.jsonToString());
                    // Any failure here, including a null reply, sets result to non-JSON text. The
                    // parse below then throws JSONException, which is caught, and no message is
                    // sent, so the countdown runs out and sends -8.
                    String json = WcfNetUtil.mpost(path1, postData.toString());
                    result = json.toString();
                } catch (Exception e) {
                    result = "服务器异常";
                }

                try {
                    {
                        JSONObject json = new JSONObject(result);
                        mobile = json.optString("Mobile");

                        captcha = json.optString("VerifyCode");
                        // Message 10 is sent whenever a code is present, before the State check,
                        // so a reply with a code stops the countdown even if State is not 1.
                        if (!TextUtils.isEmpty(captcha)) {
                            mHandler.sendEmptyMessage(10);
                        }
                        Message msg = new Message();
                        // getInt and getString throw JSONException if State or Msg is missing;
                        // message 10 may already have been sent by then.
                        if (json.getInt("State") == 1) {   //获取验证码成功
                            msg.what = 0;
                            msg.obj = json.getString("Msg");
                            mHandler.sendMessage(msg);
                        } else {        //获取失败
                            msg.what = 2;
                            msg.obj = json.getString("Msg");
                            mHandler.sendMessage(msg);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // The button stays unclickable until the handler re-enables it on message -8, 2 or 10.
        tv_btn_sale_getcaptcha.setClickable(false);
        time = 60;
        showTime = true;
        captchaYn = false;
        tv_btn_sale_getcaptcha.setText("重发(" + time + ")S");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each tick sends -9, sleeps one second and decrements, so starting from 60 the
                // label counts down for about 60 seconds. When the handler sets time to 0, the
                // loop ends at its next check.
                while (time > 0) {
                    if (!showTime) {
                        break;
                    }
                    if (time <= 0) {
                        break;
                    }
                    mHandler.sendEmptyMessage(-9);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    time--;
                }

                // After the loop, -8 resets the button unless a code arrived. A failure reply
                // (message 2) sets time to 0 but not captchaYn, so -8 follows it too.
                if (captchaYn) { //获取验证码成功,提示语不变

                } else {
                    mHandler.sendEmptyMessage(-8);

                }
            }

        }).start();
    }


    /**
     * 处理倒计时与验证码请求结果
     */
    private static class MyHandler extends Handler {
        private SaleActivity activity;

        public MyHandler(SaleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -9:// 显示发送时间
                    // Reads the shared time value at the moment the message is handled.
                    activity.tv_btn_sale_getcaptcha.setText("重新发送(" + time + ")");
                    break;
                case -8:// 显示未收到验证码
                {
                    activity.tv_btn_sale_getcaptcha.setText("获取验证码");
                    activity.tv_btn_sale_getcaptcha.setClickable(true);
                }
                // Runs after the block for -8 and zeroes the counter.
                time = 0;
                break;

                case 0:
                    String tel = activity.mobile;
                    // Keeps the first three characters and everything from index 7 on, e.g.
                    // 13800138000 becomes 138****8000; the number needs at least seven characters
                    // or substring throws.
                    tel = tel.substring(0, 3) + "****" + tel.substring(7, tel.length());
                    break;

                case 2:
                    // The dialog is skipped once the activity is finishing, since showing it on a
                    // closing window would fail.
                    if (!activity.isFinishing()) new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null).show();
                    activity.tv_btn_sale_getcaptcha.setText("获取验证码");
                    time = 0;
                    activity.tv_btn_sale_getcaptcha.setClickable(true);
                    break;

                case 10:// 发送验证码成功
                    // Zeroing time ends the countdown loop, and captchaYn stops it from sending
                    // -8.
                    time = 0;
                    captchaYn = true;
                    activity.tv_btn_sale_getcaptcha.setText("获取成功");
                    activity.tv_btn_sale_getcaptcha.setClickable(true);
                    break;

                case 11:
                    // Opens the password-setup screen and closes this one.
                    Intent intent = new Intent(activity, SetPwdActivity.class); //新用户 密码设置
                    activity.startActivity(intent);
                    activity.finish();

                    break;
                case 12:
                    // Makes the store-sale button clickable again and shows an activation-failed
                    // toast.
                    activity.storere.setClickable(true);
                    activity.showToast("激活失败");

                    break;

            }

        }
    }

}
