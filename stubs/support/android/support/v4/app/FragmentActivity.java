/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity, which only
 * Google's repository serves. It holds the fragment manager, resumes the fragments with the
 * activity, destroys their views and detaches them with it and routes the results of a fragment's
 * startActivityForResult back to it.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends Activity {
	private final FragmentManager mFragments = new FragmentManager(this, null);
	private final List<Fragment> mRequesters = new ArrayList<Fragment>();

	public FragmentManager getSupportFragmentManager() {
		return mFragments;
	}

	void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		int index = mRequesters.indexOf(fragment);
		if (index < 0) {
			mRequesters.add(fragment);
			index = mRequesters.size() - 1;
		}
		// A requestCode above 16 bits is silently masked here; the support library throws
		// IllegalArgumentException.
		startActivityForResult(intent, ((index + 1) << 16) | (requestCode & 0xffff));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFragments.resume();
	}

	@Override
	protected void onDestroy() {
		mFragments.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int index = (requestCode >> 16) - 1;
		if (index >= 0 && index < mRequesters.size()) {
			mFragments.dispatchResult(mRequesters.get(index), requestCode & 0xffff, resultCode, data);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
