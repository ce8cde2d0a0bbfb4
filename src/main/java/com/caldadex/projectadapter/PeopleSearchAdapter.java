/*
 * Passes the people-search fragments to ViewPagerFragmentAdapter, swapping the arguments into its
 * (manager, list) order.
 */
package com.caldadex.projectadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 寻人页面的Fragment适配器
 */
public class PeopleSearchAdapter extends ViewPagerFragmentAdapter {

	public PeopleSearchAdapter(ArrayList<Fragment> list, FragmentManager fm) {
		super(fm, list);
	}
}
