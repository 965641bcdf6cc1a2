/*
 * Adds nothing to SelectMainViewPagerAdapter: the fragment manager and the BaseFragment pages go
 * straight to it, so pages follow list order.
 */
package com.example.panpass.adapter;

import android.support.v4.app.FragmentManager;

import com.example.panpass.base.BaseFragment;
import com.example.panpass.select.SelectMainViewPagerAdapter;

import java.util.List;

/**
 * The three tabs of the main screen.
 */
public class MainViewAdapter extends SelectMainViewPagerAdapter {

	public MainViewAdapter(FragmentManager fm, List<BaseFragment> list) {
		super(fm, list);
	}
}
