/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction, which only
 * Google's repository serves. Its operations run in order on the main looper after commit().
 */
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues operations as Runnables and runs them all in one main-looper post on commit().
 */
public class FragmentTransaction {
	private final FragmentManager mManager;
	private final List<Runnable> mOps = new ArrayList<Runnable>();

	FragmentTransaction(FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction add(final int containerId, final Fragment fragment) {
		mOps.add(new Runnable() {
			public void run() {
				mManager.attach(fragment, mManager.findContainer(containerId));
			}
		});
		return this;
	}

	public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
		fragment.mTag = tag;
		return add(containerId, fragment);
	}

	public FragmentTransaction replace(final int containerId, final Fragment fragment) {
		mOps.add(new Runnable() {
			public void run() {
				ViewGroup container = mManager.findContainer(containerId);
				for (Fragment added : new ArrayList<Fragment>(mManager.mAdded)) {
					if (added.mView != null && added.mView.getParent() == container) {
						mManager.remove(added);
					}
				}
				mManager.attach(fragment, container);
			}
		});
		return this;
	}

	public FragmentTransaction hide(final Fragment fragment) {
		mOps.add(new Runnable() {
			public void run() {
				if (fragment.mView != null) {
					fragment.mView.setVisibility(View.GONE);
				}
				fragment.onHiddenChanged(true);
			}
		});
		return this;
	}

	public FragmentTransaction show(final Fragment fragment) {
		mOps.add(new Runnable() {
			public void run() {
				if (fragment.mView != null) {
					fragment.mView.setVisibility(View.VISIBLE);
				}
				fragment.onHiddenChanged(false);
			}
		});
		return this;
	}

	public int commit() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Runnable op : mOps) {
					op.run();
				}
			}
		});
		// The library returns the back-stack entry id, or a negative number without
		// addToBackStack; this stub always returns 0.
		return 0;
	}
}
