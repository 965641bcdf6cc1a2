package com.example.panpass.select;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed screen: one fragment a page, in the order of the list.
 */
public class SelectMainViewPagerAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> fragmentList;

	public SelectMainViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
