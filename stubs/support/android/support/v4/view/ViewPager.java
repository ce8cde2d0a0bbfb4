/*
 * Stand-in for the support library's android.support.v4.view.ViewPager, which only
 * Google's repository serves. It hands on to the framework copy that android-all ships;
 * the nested types are declared here so that the app can import them by this name.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {

	public interface OnPageChangeListener extends com.android.internal.widget.ViewPager.OnPageChangeListener {
	}

	public interface PageTransformer extends com.android.internal.widget.ViewPager.PageTransformer {
	}

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
