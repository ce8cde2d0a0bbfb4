/*
 * Stand-in for the support library's android.support.v4.app.Fragment, which only Google's
 * repository serves: a fragment whose view its FragmentManager attaches into a container.
 */
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for the support Fragment. Here isAdded() only reports whether a view exists, while the
 * library tracks whether the fragment is added to its activity.
 */
public class Fragment {
	FragmentActivity mActivity;
	Fragment mParent;
	View mView;
	FragmentManager mChildFragmentManager;
	String mTag;

	public FragmentActivity getActivity() {
		return mActivity;
	}

	public Resources getResources() {
		return mActivity.getResources();
	}

	public boolean isAdded() {
		return mView != null;
	}

	public View getView() {
		return mView;
	}

	public FragmentManager getChildFragmentManager() {
		if (mChildFragmentManager == null) {
			mChildFragmentManager = new FragmentManager(mActivity, this);
		}
		return mChildFragmentManager;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onResume() {
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	public void onHiddenChanged(boolean hidden) {
	}

	public void onDestroyView() {
	}

	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mActivity.startActivityFromFragment(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	void resume() {
		onResume();
		if (mChildFragmentManager != null) {
			mChildFragmentManager.resume();
		}
	}
}
