/*
 * Stand-in for the support library's android.support.v4.app.FragmentPagerAdapter, which only
 * Google's repository serves: each page is a fragment whose view is kept once it is made.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Calls getItem on every instantiateItem and only removes the view in destroyItem, while the
 * library first reuses a tagged fragment and detaches it through a transaction.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private Fragment mPrimary;

	public FragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = getItem(position);
		mFragmentManager.attach(fragment, container);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = ((Fragment) object).mView;
		if (view != null) {
			container.removeView(view);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (object != mPrimary) {
			if (mPrimary != null) {
				mPrimary.setUserVisibleHint(false);
			}
			mPrimary = (Fragment) object;
			mPrimary.setUserVisibleHint(true);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).mView == view;
	}
}
