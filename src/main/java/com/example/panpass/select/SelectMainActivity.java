/*
 * Shows four page fragments in a swipeable pager, with a bottom fragment that holds a radio group,
 * and keeps the two in step both ways. A checked change in the bottom bar moves the pager to that
 * index, and a page swipe checks the matching bottom item. initView first fills the fragment
 * fields through initFragment, then adds the bottom fragment to its container, then hands the page
 * list to the adapter and wires both listeners.
 */
package com.example.panpass.select;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.feiheapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.ac_select)//代替了setContentView()
public class SelectMainActivity extends BaseActivity{

	private static final String TAG = SelectMainActivity.class.getSimpleName();

	/**
	 * The page fragments are created only while their fields are null, so a second initFragment
	 * call reuses the same instances.
	 */
	private Fragment exgoodsFragment;

	private Fragment salesFragment;

	private Fragment returnFragment;

	private Fragment newmemberFragment;


	private FragmentManager fragmentManager;

	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	private SelectBottomFragment bottomFragment;

	/**
	 * The order of this list is the index contract with the bottom bar: position n in both
	 * callbacks means the nth fragment added in initFragment.
	 */
	private ArrayList<Fragment> fragmentList;

	TextView tvTitle;

	ImageView ivBack;

	protected TextView tvLeft;

	protected TextView tvRight;


	private SelectMainViewPagerAdapter mAdapter;


	private int mOrderType=0;


	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void initView() {
		// Injection fills viewPager from its @ViewInject annotation, so it must run before
		// setAdapter or viewPager would still be null.
		ViewUtils.inject(this);
		fragmentManager = getSupportFragmentManager();
		initFragment();
		// Only the bottom bar is added by a transaction, into select_manager_bottom; the pages are
		// attached by the adapter instead.
		fragmentManager .beginTransaction().add( R.id.select_manager_bottom,
				bottomFragment).commit();
		mAdapter = new SelectMainViewPagerAdapter(
				fragmentManager, fragmentList);

		viewPager.setAdapter(mAdapter);


		// Bottom to pager: the index reported by the bottom fragment is used directly as the page
		// index.
		bottomFragment.setOnCheckedChangetrueListener(new SelectBottomFragment.OnCheckedChangetrueListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int positon) {
				viewPager.setCurrentItem(positon);
			}
		});

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Pager to bottom: a swipe or programmatic page change checks the item at
						// the same index.
						bottomFragment.checkTo(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1,
											   int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}



	/**
	 * 加载各页fragment和底部fragment
	 */
	private void initFragment() {
		// The list is rebuilt on every call, so the fragments appear once each, in the order in,
		// sales, return, new member.
		fragmentList = new ArrayList<Fragment>();
		if (exgoodsFragment == null) {
			exgoodsFragment = new FragmentSelectIn();
		}
		if (salesFragment == null) {
			salesFragment = new FragmentSelectSales();
		}
		if (returnFragment == null) {
			returnFragment = new FragmentSelectRet();
		}
		if (newmemberFragment == null) {
			newmemberFragment = new FragmentSelectNewMember();
		}

		fragmentList.add(exgoodsFragment);
		fragmentList.add(salesFragment);
		fragmentList.add(returnFragment);
		fragmentList.add(newmemberFragment);

		// Created after the pages, and it must be non-null before initView adds it and sets its
		// listener.
		if (bottomFragment==null) {
			bottomFragment = new SelectBottomFragment();
		}
	}

}
