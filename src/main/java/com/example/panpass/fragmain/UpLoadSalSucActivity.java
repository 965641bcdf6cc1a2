/*
 * Result screen that lists uploaded goods taken from the "CheckBean" extra and offers a detail
 * search. initView injects views with xUtils ViewUtils, builds the adapter from the extra and sets
 * the title; the back icon handler opens UploadMainActivity when the intent's fromwhere extra is
 * "1" and otherwise only finishes.
 */
package com.example.panpass.fragmain;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.panpass.adapter.UploadResAdapter;
import com.example.panpass.base.BaseActivity;
import com.example.panpass.entity.UpLoadGoods;
import com.example.panpass.feiheapp.R;
import com.example.panpass.select.SearchDetailActivity;
import com.example.panpass.upload.UploadMainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_up_load_salres_suc)
public class UpLoadSalSucActivity extends BaseActivity {

    private List<UpLoadGoods> upLoadGooodlist = new ArrayList<UpLoadGoods>();
    @ViewInject(R.id.upload_result)
    private ListView upload_result;
    private List<UpLoadGoods> list;
    private UploadResAdapter madapter;
    private String workstat;
    private String num;
    private String box;
    private String pic;
    private String msg;
    protected TextView tvLeft;
    protected TextView tvRight;
    ImageView ivBack;
    TextView tvTitle;

    /**
     * With an empty left label the back icon keeps its handler; the intent must carry a fromwhere
     * extra, since equals is called on it directly.
     */
    @Override
    public void initTitle(String left, String title, String right) {
        ivBack = (ImageView) super.findViewById(R.id.iv_back);
        tvLeft = (TextView) super.findViewById(R.id.tv_left_text);
        tvRight = (TextView) super.findViewById(R.id.tv_right_text);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        if (!(TextUtils.isEmpty(left)) && !(TextUtils.isEmpty(title))) {
            ivBack.setVisibility((View.GONE));
            tvLeft.setVisibility((View.VISIBLE));
            tvLeft.setText(left);
            tvLeft.setOnClickListener(this);
        } else {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getIntent().getStringExtra("fromwhere").equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(UpLoadSalSucActivity.this, UploadMainActivity.class);
                        startActivity(intent);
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
        // initView passes "", which is not null, so the right text is set empty and still gets
        // this activity as click listener.
        if (right != null) {
            tvRight.setText(right);
            tvRight.setOnClickListener(this);
        }
    }

    @Override
    protected void initView() {
        // Injection must come first, since upload_result is bound only by it.
        ViewUtils.inject(this);
        list = (List<UpLoadGoods>) getIntent().getSerializableExtra("CheckBean");
        madapter = new UploadResAdapter(UpLoadSalSucActivity.this, list);
        upload_result.setAdapter(madapter);
        initTitle("", "上传", "");
        workstat = (String) getIntent().getSerializableExtra("panpass.intent.params4");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the detail search with num as STOCK_ID and the workstate as TYPE_ID.
            case R.id.up_dtl:
                Intent intent = new Intent(UpLoadSalSucActivity.this, SearchDetailActivity.class);
                intent.putExtra("STOCK_ID", num);
                intent.putExtra("TYPE_ID", workstat);
                startActivity(intent);

                break;
            default:
                break;
        }
    }
}
