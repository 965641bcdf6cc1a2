/*
 * Shows the about screen, whose layout is set by the ContentView annotation. initView injects the
 * views, sets the title, shows the about_us string after passing it through BaseUtils.ToDBC, and
 * makes text1 open a fixed web address.
 */
package com.example.panpass.owner;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.BaseUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_mine_about_we)
public class AboutWeActivity extends BaseActivity {
    @ViewInject(R.id.baoutwe_textView)
    public TextView baoutwe_textView;

    @ViewInject(R.id.text1)
    public TextView text1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.text1:

                // ACTION_VIEW lets the system choose an app to open the web address.
                Uri uri = Uri.parse("http://www.company.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initView() {
        ViewUtils.inject(this);
        initTitle("", "关于我们", "");
        String contentStr = getResources().getString(R.string.about_us);
        String str = BaseUtils.ToDBC(contentStr);
        baoutwe_textView.setText(str);
        text1.setOnClickListener(this);
    }
}
