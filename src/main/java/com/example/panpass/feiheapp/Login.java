/*
 * Login screen that posts the entered name and password to ShopLogin.do. On success it stores the
 * user details, the session id and the store lists in the "preferences" SharedPreferences, then
 * opens StoreActivity. A non-empty SessionId already stored, which is saved only while the
 * auto-login box is checked, skips the form and forwards straight to StoreActivity. The activation
 * and forgot-password links, and a server State of 9, open ActivateActivity after writing the
 * CurrentType value that screen reads when it starts. The login button is disabled on tap and
 * re-enabled on the paths that stay on this screen.
 */
package com.example.panpass.feiheapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.base.JsonString;
import com.example.panpass.base.MainService;
import com.example.panpass.util.HttpManager;
import com.example.panpass.util.LogUtil;
import com.example.panpass.util.NetwopkUtil;
import com.example.panpass.util.VersionUtil;
import com.example.panpass.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity {

    /**
     * Name and password read when login is tapped; they are kept in fields because the
     * asynchronous callback saves them on success.
     */
    String alisa = null;
    String pwd = null;
    private EditText userName, passWord;
    private HttpManager mHttp;
    private Button loginBtn;
    ImageView my_logo ;
    TextView active,forgetpass,version;
    ImageView feihe_logo;
    SharedPreferences.Editor edit;
    SharedPreferences sp;
    CheckBox autlogin;
    /**
     * Decides whether a successful login saves SessionId, which lets the next start skip this
     * form; it follows the checkbox and stays true until the box is changed.
     */
    private Boolean autologin = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        initTitle(" ", "登录", null);
        InitDialog();
        checkNetConnection();
        forgetpass=(TextView)findViewById(R.id.forgetpass);
        forgetpass.setOnClickListener(this);
        mHttp = new HttpManager(this);
        userName = (EditText) findViewById(R.id.login_et_user);
        passWord = (EditText) findViewById(R.id.login_et_pwd);
        loginBtn = (Button) findViewById(R.id.login_btn_log);
        loginBtn.setOnClickListener(this);
        active= (TextView) findViewById(R.id.active);

        version = (TextView) findViewById(R.id.the_versoion);
        version.setText("v"+getAppVersionName(this));

        active.setOnClickListener(this);
        sp = getSharedPreferences("preferences", MODE_PRIVATE);
        edit = sp.edit();
        // Session id saved by an earlier auto-login; an empty string means none is stored.
        String name = sp.getString("SessionId", "");
        autlogin=(CheckBox)findViewById(R.id.autlogin) ;
        autlogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if(isChecked){
                   autologin=true;
               }
                else{
                   autologin=false;
               }
            }

        });
        // Puts the stored SessionId text into the user-name field; with a non-empty value the
        // screen forwards to StoreActivity right away.
        userName.setText(name);
        if (!"".equals(name)) {
            goBackActivity();
        }
        feihe_logo = (ImageView) findViewById(R.id.feihe_logo);
        feihe_logo.setOnClickListener(this);
        my_logo = (ImageView) findViewById(R.id.my_logo);
        my_logo.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Any key on the loading dialog, including back, cancels it and calls MainService.setStop();
     * returning false leaves the key event unconsumed.
     */
    private void InitDialog() {
        mLdDialog = new LoadingDialog(this);
        mLdDialog.setMessage("正在载入...");
        mLdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                dialog.cancel();
                MainService.setStop();
                return false;
            }
        });

    }


    /**
     * Only shows a warning; login can still be attempted without a connection.
     */
    private void checkNetConnection() {
        if (!NetwopkUtil.isNetworkConnected(this)) {
            showToast("网络不可用");
        } else {
            Log.i("SS", "网络正常");
        }
    }
    /**
     * [获取应用程序版本名称信息]
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            LogUtil.d(VersionUtil.class, e.toString());
        }
        return versionName;
    }


    /**
     * Uptime stamps of the last ten logo clicks, oldest first; all start at 0.
     */
    private long[] mHits= new long[10];
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

      case R.id.feihe_logo:
          // 5秒内连续点击10次时显示隐藏图标
          System.arraycopy(
                  mHits,
                  1,
                  mHits,
                  0,
                  mHits.length - 1
          );


          mHits[mHits.length - 1] = SystemClock.uptimeMillis();

          // True when the oldest of the last ten clicks is under 5000 ms old. For example, ten
          // clicks 500 ms apart starting at uptime 100000 leave mHits[0] at 100000, about 4500 ms
          // before the tenth click, so the hidden logo appears. With fewer than ten clicks,
          // mHits[0] is still 0 and the test compares against boot time.
          if ( SystemClock.uptimeMillis() - mHits[0] < 5000 )
          {
              my_logo.setVisibility( View.VISIBLE );
          }

          break;
            case R.id.my_logo:
                my_logo.setVisibility(View.GONE);
                break;

            case R.id.login_btn_log:
                // Disabled before any request; each path that stays on this screen after a failure
                // enables it again.
                loginBtn.setClickable(false);
                showPd();
               alisa = userName.getText().toString();
                pwd = passWord.getText().toString();
                if (alisa.length() > 0 && pwd.length() > 0) {
                    hideKeyboard();
                    toService1();

                } else {
                    showToast("账号或密码不能为空");
                    dissmissPd();
                    loginBtn.setClickable(true);
                }
                break;
            case R.id.active:
                Intent intent = new Intent(this,
                        ActivateActivity.class);
                // CurrentType is committed before the screen starts, because ActivateActivity
                // reads it in onCreate.
                intent.putExtra("panpass.intent.params4","2");
                intent.putExtra("workstat","1");
                intent.putExtra("panpass.intent.params2",("激活账号"));
                edit.putInt("CurrentType", 1);
                edit.commit();
                startActivity(intent);
                break;
            case R.id.forgetpass:
                Intent intent1 = new Intent(this,
                        ActivateActivity.class);
                intent1.putExtra("panpass.intent.params4","2");
                intent1.putExtra("workstat","0");
                intent1.putExtra("panpass.intent.params2",("找回密码"));
                startActivity(intent1);
                // Committed in the same click handler, which finishes on the main thread before
                // the launched screen's onCreate runs there.
                edit.putInt("CurrentType", 2);
                edit.commit();
                break;

            default:
                break;
        }
    }
    /*
     * 登录
     */
    private void toService1() {
        showToast("登录中...");
        JSONObject postData = null;
        // If building the body throws, postData stays null and is still passed to sendPost.
        try {
            JsonString js = new JsonString() {
            };
            js.addElement("LoginName", alisa);
            js.addElement("Password", pwd);
            // Role and AppID are fixed values sent with every login.
            js.addElement("Role", "1");
            js.addElement("AppID", "0");
            postData = new JSONObject();
            postData.put("parameters", js.jsonToString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mHttp.sendPost(Config.MAIN_URL + "ShopLogin.do", "", postData,
                new HttpManager.HttpCallback() {

                    @Override
                    public void onLoaded(JSONObject jsonObj,
                                         boolean isException, String errorStr) {
                        // The dialog is closed on every outcome before the result is examined.
                        mLdDialog.cancel();
                        if (isException) {
                            // With an empty error text, the button is re-enabled without a
                            // message.
                            if (!TextUtils.isEmpty(errorStr)) {
                                showToast(errorStr);
                            }
                            loginBtn.setClickable(true);
                        } else {
                            refreshNetData(jsonObj);
                        }

                    }

                });

    }

    /**
     * Handles the ShopLogin.do reply by State. State 1 saves the session and store lists and opens
     * StoreActivity; State 9 shows Msg and switches to password recovery. State 4 and any other
     * value show Msg and re-enable the button. A null object is treated as no network.
     */
    protected void refreshNetData(Object... param) {
        JSONObject jsonObj = (JSONObject) param[0];
        if (jsonObj == null) {
            showToast("网络不可用");
            loginBtn.setClickable(true);
        } else {
            try {
               if (jsonObj.getInt("State") == 1) {
                    // 状态==1 ，登录成功，跳转，进入门店页面

                    edit.putString("LoginName", alisa);
                    edit.putString("Password", pwd);
                    // The user name is saved with two trailing spaces appended.
                    edit.putString("UserName", jsonObj.optString("UserName")+ "  ");
                    edit.putString("Mobile", "" + jsonObj.optString("Mobile"));
                    // Without auto-login, the session is kept only in GVariables for this run, so
                    // the next start shows the form again.
                    if (autologin) {
                        edit.putString("SessionId", jsonObj.optString("SessionId"));
                    }
                   GVariables.getInstance().setSessionId( jsonObj.optString("SessionId"));

                    // A missing Data array throws here before commit; the values put so far stay
                    // pending in the shared editor, and the catch re-enables the button.
                    JSONArray data = jsonObj.getJSONArray("Data");
                    StringBuffer sbList = new StringBuffer();
                    StringBuffer liststor = new StringBuffer();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject info = data.getJSONObject(i);
                        String storeName = info.getString("StoreName");
                        String liststorId = info.getString("StoreId");

                        // Store names and ids are joined with commas in the same order, each
                        // followed by a comma: stores A (id 7) and B (id 9) give "A,B," and
                        // "7,9,".
                        liststor.append(storeName + ",");
                        sbList.append(liststorId + ",");

                    }

                    edit.putString("liststor", liststor.toString());
                    edit.putString("liststorList", sbList.toString());
                    edit.commit();
                    goBackActivity();

                } else if (jsonObj.getInt("State") == 4) {
                    String message = jsonObj.getString("Msg");
                    showToast(message);
                  loginBtn.setClickable(true);
                } else if (jsonObj.getInt("State") == 9) {
                       String message = jsonObj.getString("Msg");
                       showToast(message);
                       Intent intent = new Intent(this,
                     ActivateActivity.class);
                     intent.putExtra("panpass.intent.params4","2");
                     intent.putExtra("workstat","0");
                     intent.putExtra("panpass.intent.params2",("找回密码"));
                     startActivity(intent);
                     finish();
                     edit.putInt("CurrentType", 2);
                     edit.commit();
                }else{
                   //状态码提示信息
                    String message = jsonObj.getString("Msg");
                    showToast(message);
                    loginBtn.setClickable(true);
               }
            } catch (JSONException e) {
               loginBtn.setClickable(true);
               Log.i("ss", ", refreshNetData json: " + e.toString());
            }
       }

    }

    /**
     * finish removes Login from the back stack, so pressing back in StoreActivity does not return
     * here.
     */
    private void goBackActivity() {
        startActivity(new Intent(this, StoreActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the HttpManager only when initView has created it.
        if (mHttp != null) {
            mHttp.onDestroy();
        }
    }



}
