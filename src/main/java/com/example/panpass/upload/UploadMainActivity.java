/*
 * Hosts the offline-upload screen: a title bar, a top fragment of radio choices and a ViewPager of
 * five upload pages, kept in step with each other. initView builds the page list and the top
 * fragment first, places the top fragment into its container, then binds the pager. It then wires
 * two listeners, so a checked radio moves the pager and a swiped page re-checks the radio. The
 * hardware back key and the back icon both open MainActivity and finish this activity.
 */
package com.example.panpass.upload;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.feiheapp.MainActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.select.SelectMainViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.ac_upload)
public class UploadMainActivity extends BaseActivity {
    private static final String TAG = UploadMainActivity.class.getSimpleName();

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    /**
     * Created once in initFragment and reused if already set; its check events drive the pager,
     * and the pager drives its checkTo.
     */
    private UploadBottomFragment topFragment;

    private Fragment exgoodsFragment;
    private Fragment retgoodsFragment;
    private Fragment noticeFragmeent;


    private FragmentManager fragmentManager;

    private SelectMainViewPagerAdapter mAdapter;

    /**
     * Pager pages in adapter order, from index 0 (StoreInFragment) to index 4
     * (StoreSalRenFragment); these indexes are what the radio listener and checkTo pass back and
     * forth.
     */
    private ArrayList<Fragment> fragmentList;
    ImageView ivBack;
    protected TextView tvLeft;
    protected TextView tvRight;
    TextView tvTitle;

    /**
     * tvLeft and tvRight register this activity as their click listener in initTitle, so their
     * taps arrive here.
     */
    @Override
    public void onClick(View v) {

    }
    /**
     * After the default back handling, starts MainActivity explicitly and finishes, so leaving
     * this screen by back always lands on the main screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setClass(UploadMainActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }



    @Override
    public void initTitle(String left, String title, String right) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLeft = (TextView) findViewById(R.id.tv_left_text);
        tvRight = (TextView) findViewById(R.id.tv_right_text);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Text in both left and title swaps the back icon for a text button; otherwise the icon
        // stays and returns to MainActivity. initView passes "" as left, so the icon branch runs.
        if ((!TextUtils.isEmpty(left)) && (!TextUtils.isEmpty(title))) {
            ivBack.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(left);
            tvLeft.setOnClickListener(this);
        } else {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(UploadMainActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
        if (title != null) {
            tvTitle.setText(title);
        }
        // A null right leaves the right text view untouched and without a listener, which is what
        // initView's call does.
        if (right != null) {
            tvRight.setText(right);
            tvRight.setOnClickListener(this);
        }
    }
    @Override
    protected void initView() {
        // Must run before viewPager is used below, since the injection fills that field.
        ViewUtils.inject(this);
        initTitle("", "离线上传", null);

        fragmentManager = getSupportFragmentManager();

        // Must come before the transaction and the adapter, which read topFragment and
        // fragmentList; both would still be null otherwise.
        initFragment();

        fragmentManager.beginTransaction().replace(R.id.upload_manager_top, topFragment).commit();

        mAdapter = new SelectMainViewPagerAdapter(fragmentManager, fragmentList);

        viewPager.setAdapter(mAdapter);
        // The top fragment reports the checked position, and the pager jumps to the page at that
        // index.
        topFragment.setOnCheckedChangetrueListener(new UploadBottomFragment.OnCheckedChangetrueListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int positon) {
                viewPager.setCurrentItem(positon);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            // Swiping reports the new page index back, so the top fragment's checked item follows
            // the pager.
            @Override
            public void onPageSelected(int position) {
                topFragment.checkTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
    private void initFragment() {
        fragmentList = new ArrayList<>();

        fragmentList.add(new StoreInFragment());
        fragmentList.add(new StroeReFragment());
        fragmentList.add(new StoreSalFragment());
        fragmentList.add(new StoreStoFragment());
        fragmentList.add(new StoreSalRenFragment());

        if (topFragment == null) {
            topFragment = new UploadBottomFragment();
        }
    }


}
