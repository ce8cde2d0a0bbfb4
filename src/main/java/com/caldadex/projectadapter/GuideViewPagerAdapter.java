/*
 * Pages through a fixed list of views supplied by the caller. Each page is the view itself, added
 * to the pager when created and removed when destroyed, so comparing identity is enough to match a
 * page to its view.
 */
package com.caldadex.projectadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器：显示传入的那几个View本身
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	private List<View> list;

	public GuideViewPagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// addView throws if the view still has a parent, so each list entry must be a distinct
		// view not placed anywhere else.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list.get(position));
	}
}
