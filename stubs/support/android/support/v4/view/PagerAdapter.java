/*
 * Stand-in for the support library's android.support.v4.view.PagerAdapter, which only
 * Google's repository serves. It hands on to the framework copy that android-all ships.
 */
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
