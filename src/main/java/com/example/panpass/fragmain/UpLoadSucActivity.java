/*
 * Shows the result of an upload that the previous screen passes in through Intent extras. initView
 * reads the box and piece counts, the result and error messages, the stock id and the creation
 * date, fills the injected text views, and then calls initTitle to wire the back arrow. Both the
 * back arrow and the system back key route by the "fromwhere" extra: "1" reopens
 * UploadMainActivity, "sales" reopens SalesListCreActivity, "newmember" reopens SaleActivity, and
 * any other value only finishes. Tapping the detail view opens SearchDetailActivity with the stock
 * id and the number parsed from the "panpass.intent.params4" extra.
 */
package com.example.panpass.fragmain;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.base.GVariables;
import com.example.panpass.feiheapp.R;
import com.example.panpass.select.SearchDetailActivity;
import com.example.panpass.upload.UploadMainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UpLoadSucActivity extends BaseActivity {
    ImageView ivBack;
    protected TextView tvLeft, tvRight;
    TextView tvTitle;
    @ViewInject(R.id.up_goods_num)
    private TextView up_goods_num;
    @ViewInject(R.id.up_numb)
    private TextView up_numb;
    @ViewInject(R.id.up_store)
    private TextView up_store;
    @ViewInject(R.id.up_dtl)
    private TextView up_dtl;
    @ViewInject(R.id.up_opname)
    private TextView up_opname;
    @ViewInject(R.id.up_creat_time)
    private TextView up_creat_time;
    @ViewInject(R.id.up_goods_msg)
    private TextView up_goods_msg;
    @ViewInject(R.id.up_goods_errmsg)
    private TextView up_goods_errmsg;
    private String msg;
    private String errmsg;
    /**
     * Holds the stock id read in initView; onClick forwards it as STOCK_ID.
     */
    private String num;
    private String box;
    private String pic;
    /**
     * A numeric string; onClick turns it into TYPE_ID with Integer.parseInt.
     */
    private String workstat;
    /**
     * Defaults to false when the extra is absent, which selects the no-error text in initView.
     */
    private Boolean hasErrorCode;

    @Override
    public void initTitle(String lastTxt, String title, String right) {
        // 设置标题
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLeft = (TextView) findViewById(R.id.tv_left_text);
        tvRight = (TextView) findViewById(R.id.tv_right_text);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // A text button replaces the arrow only when both caption and title are non-empty;
        // initView passes an empty caption, so the arrow branch is taken.
        if (!TextUtils.isEmpty(lastTxt) && !TextUtils.isEmpty(title)) {
            ivBack.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(lastTxt);
            tvLeft.setOnClickListener(this);
        } else {
            // The extra is read at click time, and every branch finishes this activity so it is
            // not left under the reopened screen.
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进货调用之一，点击左上角箭头返回了进货界面
                    if (getIntent().getStringExtra("fromwhere").equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(UpLoadSucActivity.this, UploadMainActivity.class);
                        UpLoadSucActivity.this.startActivity(intent);
                        finish();

                    } else if (getIntent().getStringExtra("fromwhere").equals("sales")) {
                        Intent intent = new Intent();
                        intent.setClass(UpLoadSucActivity.this, SalesListCreActivity.class);
                        UpLoadSucActivity.this.startActivity(intent);
                        finish();

                    } else if (getIntent().getStringExtra("fromwhere").equals("newmember")) {
                        Intent intent = new Intent();
                        intent.setClass(UpLoadSucActivity.this, SaleActivity.class);
                        UpLoadSucActivity.this.startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            });
        }
        if (title != null) {
            tvTitle.setText(title);
        }
        // An empty string still passes this check, so initView's "" blanks the right text and
        // makes it clickable; taps reach onClick, which acts only on up_dtl.
        if (right != null) {
            tvRight.setText(right);
            tvRight.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the same fromwhere routing as the back arrow
        // follows.
        super.onBackPressed();
        if (getIntent().getStringExtra("fromwhere").equals("1")) {
            Intent intent = new Intent();
            intent.setClass(UpLoadSucActivity.this, UploadMainActivity.class);
            UpLoadSucActivity.this.startActivity(intent);
            finish();

        } else if (getIntent().getStringExtra("fromwhere").equals("sales")) {
            Intent intent = new Intent();
            intent.setClass(UpLoadSucActivity.this, SalesListCreActivity.class);
            UpLoadSucActivity.this.startActivity(intent);
            finish();

        } else if (getIntent().getStringExtra("fromwhere").equals("newmember")) {
            Intent intent = new Intent();
            intent.setClass(UpLoadSucActivity.this, SaleActivity.class);
            UpLoadSucActivity.this.startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_up_load_suc);
        ViewUtils.inject(this);
        box = getIntent().getStringExtra("box");
        pic = getIntent().getStringExtra("pic");
        msg = getIntent().getStringExtra("Msg");
        errmsg = getIntent().getStringExtra("ErrMsg");
        hasErrorCode = getIntent().getBooleanExtra("HasErrorCode", false);
        up_goods_msg.setText(msg);
        // Without error codes, a fixed no-error text is shown in white; otherwise the server's
        // error text is shown in red.
        if(!hasErrorCode) {
            up_goods_errmsg.setText("无异常码");
            up_goods_errmsg.setTextColor(getResources().getColor(R.color.white));
        }else {
            up_goods_errmsg.setText(errmsg);
            up_goods_errmsg.setTextColor(getResources().getColor(R.color.red));
        }
        // This overrides the colours just set: if hasErrorCode is true and msg is one of the four
        // fixed success texts, the error line was first made red and now turns grey.
        if(!hasErrorCode||msg.equals("进货成功！")||msg.equals("退货成功！")||msg.equals("销售成功！")||msg.equals("销售退货成功！")){
            up_goods_msg.setTextColor(getResources().getColor(R.color.gray_light_text));
            up_goods_errmsg.setTextColor(getResources().getColor(R.color.gray_light_text));
        }
        // Example: box "3" and pic "5" give "3箱5个".
        String counts = box + "箱" + pic + "个";
        // Must run after setContentView so that the title bar views exist in the inflated layout.
        initTitle("", "上传", "");
        up_numb.setText((String) getIntent().getSerializableExtra("stockid"));
        up_creat_time.setText((String) getIntent().getSerializableExtra("creat_date"));
        up_goods_num.setText(counts);
        num = (String) getIntent().getSerializableExtra("stockid");
        up_store.setText(GVariables.getInstance().getAgencyId());
        up_opname.setText(GVariables.getInstance().getUserSN());
        //根据包进入的标签判断是进货还是退货
        workstat = (String) getIntent()
                .getSerializableExtra("panpass.intent.params4");
        up_dtl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.up_dtl:
                Intent intent = new Intent(this, SearchDetailActivity.class);
                intent.putExtra("STOCK_ID", num);
                intent.putExtra("TYPE_ID", Integer.parseInt(workstat));
                startActivity(intent);
                break;
        }
    }
}
