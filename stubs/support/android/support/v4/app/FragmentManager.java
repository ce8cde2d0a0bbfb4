/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager, which only
 * Google's repository serves. It creates each fragment's view and puts it into its container,
 * found in the activity or, for a child manager, in the parent fragment's view.
 */
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
	final FragmentActivity mActivity;
	final Fragment mParent;
	final List<Fragment> mAdded = new ArrayList<Fragment>();

	FragmentManager(FragmentActivity activity, Fragment parent) {
		mActivity = activity;
		mParent = parent;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	ViewGroup findContainer(int containerId) {
		View root = mParent == null ? mActivity.getWindow().getDecorView() : mParent.mView;
		return (ViewGroup) root.findViewById(containerId);
	}

	/** Creates the fragment's view, once, and puts it into the container. */
	View attach(Fragment fragment, ViewGroup container) {
		if (fragment.mView == null) {
			fragment.mActivity = mActivity;
			fragment.mParent = mParent;
			fragment.mView = fragment.onCreateView(LayoutInflater.from(mActivity), container, null);
			mAdded.add(fragment);
			fragment.resume();
		}
		if (container != null && fragment.mView != null && fragment.mView.getParent() == null) {
			container.addView(fragment.mView);
		}
		return fragment.mView;
	}

	/**
	 * Unlike the support library, removal here calls neither onDestroyView nor any other lifecycle
	 * callback.
	 */
	void remove(Fragment fragment) {
		if (fragment.mView != null && fragment.mView.getParent() != null) {
			((ViewGroup) fragment.mView.getParent()).removeView(fragment.mView);
		}
		mAdded.remove(fragment);
		fragment.mView = null;
	}

	public Fragment findFragmentByTag(String tag) {
		for (Fragment fragment : mAdded) {
			// A null tag throws NullPointerException here; the support library returns null.
			if (tag.equals(fragment.mTag)) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Destroys the fragments' views (children first) and detaches them, as their activity is
	 * destroyed: getActivity() answers null from then on.
	 */
	void destroy() {
		for (Fragment fragment : new ArrayList<Fragment>(mAdded)) {
			if (fragment.mChildFragmentManager != null) {
				fragment.mChildFragmentManager.destroy();
			}
			fragment.onDestroyView();
			fragment.mActivity = null;
		}
	}

	void resume() {
		for (Fragment fragment : new ArrayList<Fragment>(mAdded)) {
			fragment.resume();
		}
	}

	boolean dispatchResult(Fragment fragment, int requestCode, int resultCode, android.content.Intent data) {
		if (mAdded.contains(fragment)) {
			fragment.onActivityResult(requestCode, resultCode, data);
			return true;
		}
		for (Fragment added : mAdded) {
			if (added.mChildFragmentManager != null
					&& added.mChildFragmentManager.dispatchResult(fragment, requestCode, resultCode, data)) {
				return true;
			}
		}
		return false;
	}
}
