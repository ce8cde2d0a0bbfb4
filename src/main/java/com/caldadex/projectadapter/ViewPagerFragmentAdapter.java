/*
 * Serves a ViewPager its pages straight from the caller's fragment list, so page n is list element
 * n and the page count follows the list's current size.
 */
package com.caldadex.projectadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器：每页就是列表里对应的Fragment
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
