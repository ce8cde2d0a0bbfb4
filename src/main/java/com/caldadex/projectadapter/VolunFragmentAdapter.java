/*
 * Its parent's page-per-fragment adapter, but the constructor takes the list first and the manager
 * second.
 */
package com.caldadex.projectadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 志愿者页面的Fragment适配器
 */
public class VolunFragmentAdapter extends ViewPagerFragmentAdapter {

	public VolunFragmentAdapter(ArrayList<Fragment> list, FragmentManager fm) {
		super(fm, list);
	}
}
