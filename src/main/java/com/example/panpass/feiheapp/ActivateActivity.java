/*
 * Screen where a user enters an account name, asks for an SMS verification code and, after typing
 * that code, moves on to SetPwdActivity. It serves both account activation and password recovery,
 * which are chosen by the CurrentType preference and the workstat extra that Login sets.
 * getCaptcha posts to VerifyMobile.do on a worker thread and starts a second thread that counts
 * the resend button down from 60 seconds. Both threads report through MyHandler, which updates the
 * views on the main thread. The static time counter is shared: the countdown thread decrements it,
 * and handler cases that end the wait set it to 0, which stops the loop and makes the button
 * clickable again.
 */
package com.example.panpass.feiheapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.panpass.base.JsonString;
import com.example.panpass.util.ToastUtil;
import com.example.panpass.util.WcfNetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Seconds left before a code can be requested again. getCaptcha sets it to 60, the countdown
     * thread lowers it once a second, and several handler cases set it to 0, which ends the
     * countdown loop at its next check.
     */
    private static int time = 30;
    /**
     * Second condition of the countdown loop; getCaptcha sets it true just before it starts the
     * countdown thread.
     */
    private static boolean showTime = false;
    /**
    * 1 激活账号
    * 2 找回密码
    */
    private static int currentType = 0;
    /**
     * Account name captured when a code is requested. It is sent to VerifyMobile.do and passed on
     * to SetPwdActivity, so editing the field afterwards does not change what the next step uses.
     */
    private String account;
    /**
     * VerifyCode from the latest VerifyMobile.do response. Until a response arrives it is null,
     * and String.equals(null) is false, so no typed code can pass the next-step check before then.
     */
    private String captcha;
    private static EditText etAccount, etCaptcha;
    private TextView tvCaptchaTips, tvCaptchaAtivate,tv_btn_next_step_activate;
    /**
     * Phone number from the same response, shown masked by handler case 0.
     */
    private String mobile;

    /**
     * Raw response text, or a fixed non-JSON message when the request throws; that message makes
     * the later JSONObject parse fail.
     */
    String result="";
    /**
     * Shared "preferences" store into which Login writes CurrentType before opening this screen.
     */
    SharedPreferences sp;
    private ProgressDialog dialog;
    /**
     * Created while the activity is constructed on the main thread, so the handler is bound to the
     * main looper and messages from worker threads update views there.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * Intent extra from Login: "1" for activation, "0" for password recovery.
     */
    String workstat;

    @Override
    protected void initView() {}

    /**
     * Fills the title from the intent and wires both buttons; onCreate calls this because the
     * overridden initView is left empty.
     */
    private void initView1() {
        initTitle("",super.getIntent().getStringExtra("panpass.intent.params2"),null);
        workstat=super.getIntent().getStringExtra("workstat");
        etAccount = (EditText) findViewById(R.id.et_activate_identify);
        etCaptcha = (EditText) findViewById(R.id.et_activate_captcha);
        tvCaptchaTips = (TextView) findViewById(R.id.tv_activate_captcha_tips);
        tvCaptchaAtivate=(TextView)findViewById(R.id.tv_btn_get_captcha_activate);
        tv_btn_next_step_activate=(TextView)findViewById(R.id.tv_btn_next_step_activate);
        findViewById(R.id.tv_btn_get_captcha_activate).setOnClickListener(this);
        findViewById(R.id.tv_btn_next_step_activate).setOnClickListener(this);
    }

    ImageView ivBack;
    TextView tvTitle;
    protected TextView tvLeft;
    protected TextView tvRight;

    @Override
    public void initTitle(String left, String title, String right) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLeft = (TextView) findViewById(R.id.tv_left_text);
        tvRight = (TextView) findViewById(R.id.tv_right_text);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(title)) {
            ivBack.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(left);
            tvLeft.setOnClickListener(this);
        } else {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ActivateActivity.this, Login.class);
                    startActivity(intent);
                    finish();
                }
            });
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
        setContentView(R.layout.activity_activate);
        sp=getSharedPreferences("preferences",MODE_PRIVATE);
        // CurrentType is sent with the code request and decides whether case 2 disables the
        // next-step button; it defaults to 0 when Login never wrote it.
        currentType = sp.getInt("CurrentType", 0);
        initView1();
    }

    /**
     * msg.what selects the case: 0 to 5 are outcomes of a code request, 11 and 12 are outcomes of
     * activation, and -9 and -8 are countdown ticks and the countdown's end.
     */
    private static class MyHandler extends Handler {

        private ActivateActivity activity;

        public MyHandler(ActivateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {  //0 发送验证码成功
                    // Keeps the first three digits and the digits at indexes 7 to 10, so mobile
                    // needs at least 11 characters; "12345678901" is shown as "123****8901".
                    String mble = activity.mobile.substring(0, 3) + "****" + activity.mobile.subSequence(7, 11);
                    activity.tvCaptchaTips.setText("系统已向您的手机" + mble + "发送验证码，请注意查看短信。");
                    activity.tv_btn_next_step_activate.setClickable(true);
                    break;
                }
                case 1:  //1 发送验证码失败  请稍后重试
                {
                    activity.tvCaptchaTips.setText("发送验证码失败，请稍后重试");
                    activity.tvCaptchaAtivate.setText("获取验证码");
                    // Zeroing time stops the countdown loop at its next check, and the button is
                    // made clickable here at once instead of waiting for the -8 message.
                    time = 0;
                    activity.tvCaptchaAtivate.setClickable(true);
                    break;
                }
                case 2:  //显示服务器返回的提示信息
                {
                    activity.tvCaptchaTips.setText(msg.obj.toString());
                    // A server message blocks the next step only in activation mode.
                    if(currentType==1){
                        activity.tv_btn_next_step_activate.setClickable(false);
                        activity.tv_btn_next_step_activate.setFocusableInTouchMode(false);
                    }
                    activity.tvCaptchaAtivate.setText("获取验证码");
                    time = 0;
                    activity.tvCaptchaAtivate.setClickable(true);
                    break;
                }
                case 3:  //该账号已验证
                {
                    activity.tvCaptchaTips.setText("该账号已验证，请登陆");
                    activity.tvCaptchaAtivate.setText("获取验证码");
                    time = 0;
                    activity.tvCaptchaAtivate.setClickable(true);
                    break;
                }
                case 4:  //该账号冻结
                {
                    activity.tvCaptchaTips.setText("账号已被冻结，不能进行验证");
                    activity.tvCaptchaAtivate.setText("获取验证码");
                    time = 0;
                    activity.tvCaptchaAtivate.setClickable(true);
                    break;
                }
                case 5:  //验证码发送失败
                {
                    activity.tvCaptchaTips.setText("验证码发送失败，请稍候再试");
                    activity.tvCaptchaAtivate.setText("获取验证码");
                    time = 0;
                    activity.tvCaptchaAtivate.setClickable(true);
                    break;
                }
                case 11: //跳转到密码设置界面
                {
                    Intent intent = new Intent(activity, SetPwdActivity.class);
                    // Reads the account from the input field at this moment, not from the saved
                    // account value.
                    intent.putExtra("panpass.intent.params4",etAccount.getText().toString());
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                }
                case 12:
                    activity.tv_btn_next_step_activate.setClickable(true);
                    activity.showToast("验证失败");
                    break;

                // Sent once per second by the countdown thread and shows the current value of
                // time.
                case -9: {  //重发时间
                    activity.tvCaptchaAtivate.setText("重新发送(" + time + ")");
                    break;
                }
                // Sent once after the countdown loop exits, whether it ran out or was stopped by
                // time being set to 0.
                case -8: {
                    activity.tvCaptchaAtivate.setText("获取验证码");
                    activity.tvCaptchaAtivate.setClickable(true);
                    time = 0;
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_get_captcha_activate: {
                // Clears the previous result text before a new attempt.
                tvCaptchaTips.setText("");
                if("".equals(etAccount.getText().toString())){
                    ToastUtil.showShort(ActivateActivity.this,"请先填写帐号");
                }
                else{
                    getCaptcha();
                }
                break;
            }
            case R.id.tv_btn_next_step_activate: {
                if("".equals(etAccount.getText().toString())){
                    ToastUtil.showShort(ActivateActivity.this,"请先填写帐号");
                }
                else if(!"".equals(etCaptcha.getText().toString())&&etCaptcha.getText().toString().length()==4
                        &&etCaptcha.getText().toString().equals(captcha)){
                    // Reached only when the typed code is non-empty, exactly 4 characters long and
                    // equal to the code from the last response.
                    Intent intent=new Intent(ActivateActivity.this,SetPwdActivity.class);
                    intent.putExtra("panpass.intent.params4",account);
                    startActivity(intent);
                    finish();
                }else
                {
                    ToastUtil.showShort(ActivateActivity.this,"验证码不正确");
                }
                break;
            }
            default:
                break;
        }
    }
    private void getCaptcha() {
        // Read on the main thread before the worker thread starts, so the thread uses a fixed
        // value.
        account = etAccount.getText().toString();
        new Thread(){
            @Override
            public void run() {

                String path1 = Config.MAIN_URL + "VerifyMobile.do";
                try {
                    // 获取验证码接口
                    JsonString js = new JsonString() {
                    };
                    js.addElement("UserName", account);
                    js.addElement("CurrentType", "" + currentType);
                    JSONObject postData = new JSONObject();
                    postData.put("parameters", js.jsonToString());
                    // The elements are serialized by JsonString and sent as the string value of a
                    // single "parameters" field.
                    String json = WcfNetUtil.mpost(path1, postData.toString());
                    result = json.toString();
                } catch (Exception e) {
                    // This text is not JSON, so the parse below throws and case 1 is reported.
                    result = "服务器异常";
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // optString yields "" for missing keys, so a response without VerifyCode
                    // leaves captcha empty, and the 4-character check then rejects every typed
                    // code.
                    mobile = json.optString("Mobile");
                    captcha=json.optString("VerifyCode");
                    Message msg =new Message();
                    // State 1 leads to case 0; any other State leads to case 2, which shows Msg. A
                    // missing State or Msg throws and ends in case 1.
                    if (json.getInt("State") == 1) {
                        msg.what=0;
                        msg.obj=json.getString("Msg");
                        mHandler.sendMessage(msg);
                    }else{
                        msg.what =2;
                        msg.obj=json.getString("Msg");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
        // Runs on the main thread right after the request starts, without waiting for it.
        tvCaptchaAtivate.setClickable(false);
        time = 60;
        showTime = true;
        tvCaptchaAtivate.setText("重发(" + time + ")S");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass posts the current value, sleeps one second and then decrements.
                // Starting at 60, the button shows 60 down to 1 over about a minute; when a
                // handler sets time to 0, the decrement after the current sleep makes it -1 and
                // the loop ends.
                while (time > 0 && showTime) {
                    mHandler.sendEmptyMessage(-9);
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

                mHandler.sendEmptyMessage(-8);
            }
        }).start();
    }

    /**
     * Checks the typed code against the server code. In activation mode (workstat "1") it calls
     * ActivateUser.do on a worker thread and sends 11 on State 1 or 12 otherwise; in recovery mode
     * it sends 11 directly.
     */
    private void activateNextStep(){
        if(!etCaptcha.getText().toString().equals(captcha)){
            ToastUtil.showShort(ActivateActivity.this,"验证码不正确");
        }
        else if(workstat.equals("1")){
            // Stays unclickable until case 12 re-enables it or case 11 leaves the screen.
            tv_btn_next_step_activate.setClickable(false);
            new Thread(){
                @Override
                public void run() {
                    String path1 = Config.MAIN_URL + "ActivateUser.do";
                    try {
                        //激活账号接口
                        JsonString js = new JsonString() {
                        };
                        js.addElement("UserName", account);
                        JSONObject postData = new JSONObject();
                        postData.put("parameters", js.jsonToString());
                        String json = WcfNetUtil.mpost(path1, postData.toString());
                        result = json.toString();
                    } catch (Exception e) {
                        result = "服务器异常";
                    }
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getInt("State") == 1) {
                            mHandler.sendEmptyMessage(11);
                        }
                        else{
                            mHandler.sendEmptyMessage(12);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        else{
            mHandler.sendEmptyMessage(11);
        }
    }

}
