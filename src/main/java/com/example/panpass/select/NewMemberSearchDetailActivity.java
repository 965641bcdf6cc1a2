/*
 * Shows one new member's detail record fetched from the server. onCreate sets the layout and
 * title, then getData builds a JSON body from the session id, the MEMBER_ID extra and the store id
 * and POSTs it asynchronously through xUtils HttpUtils to GetNewMemberDetail.do. The TextViews are
 * bound only after the request is sent, so the code relies on the reply callback arriving after
 * onCreate has bound them. On reply, State 1 builds newmember from the Data object and refreshData
 * copies its fields into the views. Any other state toasts the server's Msg, and a parse error or
 * HTTP failure toasts a fixed message.
 */
package com.example.panpass.select;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.entity.NewMemberInformation;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class NewMemberSearchDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until a reply with State 1 is parsed; refreshData does nothing while it is null.
     */
    NewMemberInformation newmember;
    TextView memeberName, invalidReason, memberRemark, roleName, secondPhone, memberEmail, address, bobyName, bobySex, babyBirthday, babyDueDate, firstBuyTime,
            priductName, creator, memberSex, birthCertificateCode, iseffective, MemeberMobile;
    /**
     * Kept as a field so the anonymous callback can log the same address.
     */
    String path1 = "";
    JSONObject jsonObjectParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_newmember_information);
        initTitle(null, "新客详情", null);
        // 创建xUtils对象
        try {
            // getData only starts the request and returns at once; the result is handled later in
            // the callback.
            getData();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // These lookups must be done before refreshData runs, since it writes to every one of
        // these views.
        memeberName = (TextView) findViewById(R.id.member_name);
        MemeberMobile = (TextView) findViewById(R.id.member_mobile);
        secondPhone = (TextView) findViewById(R.id.member_secondphone);
        memberEmail = (TextView) findViewById(R.id.member_email);
        address = (TextView) findViewById(R.id.member_address);
        roleName = (TextView) findViewById(R.id.member_rolename);
        bobyName = (TextView) findViewById(R.id.member_babyname);
        bobySex = (TextView) findViewById(R.id.member_babysex);
        babyBirthday = (TextView) findViewById(R.id.member_babybirhtday);
        babyDueDate = (TextView) findViewById(R.id.member_babyduedate);
        firstBuyTime = (TextView) findViewById(R.id.member_firstbuytime);
        priductName = (TextView) findViewById(R.id.member_productname);
        creator = (TextView) findViewById(R.id.member_creator);
        memberSex = (TextView) findViewById(R.id.member_sex);
        birthCertificateCode = (TextView) findViewById(R.id.member_babyCertificateCode);
        memberRemark = (TextView) findViewById(R.id.member_remark);
        iseffective = (TextView) findViewById(R.id.member_iseffective);
        invalidReason = (TextView) findViewById(R.id.member_InvalidReason);
    }

    @Override
    protected void initView() {

    }

    private void getData() throws UnsupportedEncodingException {
        try {
            // The request address is the configured base URL with the endpoint name appended.
            path1 = Config.MAIN_URL + "GetNewMemberDetail.do";

            jsonObjectParams = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SessionId", GVariables.getInstance().getSessionId());
            jsonObject.put("MemberId", getIntent().getStringExtra("MEMBER_ID"));
            jsonObject.put("StoreId", GVariables.getInstance().mStoreId);
            // The inner object is stored as a serialized string, so the body nests a JSON string
            // rather than an object, e.g.
            // {"parameters":"{\"SessionId\":...,\"MemberId\":...,\"StoreId\":...}"}.
            jsonObjectParams.put("parameters", jsonObject.toString());

        } catch (Exception e) {
            // Errors while building the parameters are only printed; the request below is still
            // sent.
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        // The body is encoded as UTF-8 and labelled application/json for the server.
        StringEntity entity1 = new StringEntity(jsonObjectParams.toString(), "UTF-8");
        entity1.setContentEncoding("UTF-8");
        entity1.setContentType("application/json");
        params.setBodyEntity(entity1);
        // The first argument is the connection timeout in milliseconds (60 seconds); null leaves
        // the user agent at the library default.
        HttpUtils http = new HttpUtils(60000, null);
        http.send(HttpRequest.HttpMethod.POST, path1, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // the request body carries the session id, so only the address is logged
                Log.e("DD", "++++++++++++-=========>>" + path1 + "}}");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DD", "++++++++++++-=========>>" + path1 + "}}");
                try {
                    // A non-JSON reply throws here and falls to the catch, which shows the fixed
                    // failure toast.
                    JSONObject jsonObjectResult = new JSONObject(responseInfo.result);
                    // optInt returns 0 when State is missing, so a reply without it is treated as
                    // a failure and its Msg is shown.
                    int state = jsonObjectResult.optInt("State");
                    String msgResult = jsonObjectResult.optString("Msg");
                    if (state != 1) {
                        ToastUtil.showShort(NewMemberSearchDetailActivity.this, msgResult);
                    } else {
                        // getJSONObject and getString throw when a key is absent, so Data and all
                        // eighteen fields must be present or the whole reply ends in the failure
                        // toast; a JSON null is read as the text "null".
                        JSONObject obj = jsonObjectResult.getJSONObject("Data");
                        newmember = new NewMemberInformation(obj.getString("MemberName"), obj.getString("MemberMobile"), obj.getString("SecondPhone"),
                                obj.getString("MemberEmail"), obj.getString("Address"), obj.getString("RoleName"), obj.getString("BabyName"),
                                obj.getString("BabySex"), obj.getString("BabyBirthday"), obj.getString("BabyDueDate"), obj.getString("FirstBuyTime"),
                                obj.getString("ProductName"), obj.getString("Creator"), obj.getString("MemberSex"), obj.getString("BirthCertificateCode"),
                                obj.getString("Remark"), "" + obj.getString("IsEffective"), obj.getString("InvalidReason"));
                        // The views are written straight from this callback, with no separate
                        // thread hand-off.
                        refreshData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(NewMemberSearchDetailActivity.this, "获取单据详情失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network and HTTP errors get the same message as an unparseable reply.
                ToastUtil.showShort(NewMemberSearchDetailActivity.this, "获取单据详情失败");
            }
        });
    }

    private void refreshData() {
        if (newmember != null) {
            memeberName.setText(newmember.getMemeberName());
            MemeberMobile.setText(newmember.getMemeberMobile());
            secondPhone.setText(newmember.getSecondPhone());
            memberEmail.setText(newmember.getMemberEmail());
            address.setText(newmember.getAddress());
            roleName.setText(newmember.getRoleName());
            bobyName.setText(newmember.getBobyName());
            bobySex.setText(newmember.getBobySex());
            babyBirthday.setText(newmember.getBabyBirthday());
            babyDueDate.setText(newmember.getBabyDueDate());
            firstBuyTime.setText(newmember.getFirstBuyTime());
            priductName.setText(newmember.getPriductName());
            creator.setText(newmember.getCreator());
            memberSex.setText(newmember.getMemberSex());
            birthCertificateCode.setText(newmember.getBirthCertificateCode());
            memberRemark.setText(newmember.getRemark());
            iseffective.setText(newmember.getIsEffective());
            invalidReason.setText(newmember.getInvalidReason());
            // The reason is hidden only when the status text is exactly "有效"; any other value,
            // including an empty one, leaves it shown.
            if (iseffective.getText().toString().equals("有效")) {
                invalidReason.setVisibility(View.GONE);
            } else {
                invalidReason.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }
}
