package com.caldadex.project.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.UUID;

/**
 * Base of the app's activities: shared preferences, toasts and network checks.
 */
public class CaldaDexActivity extends FragmentActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is null until onCreate has run.
		context = this;
	}

	/**
	 * The app's preferences file (keys isLogin, user, city).
	 */
	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences("CaldaDex", Context.MODE_PRIVATE);
	}

	public void setUIToastShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void setUIToastLong(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Short toast from any thread; uses the application context so it still shows after finish().
	 */
	public void setThreadToastShort(final String text) {
		final Context appContext = getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean hasIntenet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// A connection that is still being set up counts as available.
			if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
				return true;
			}
		}
		return false;
	}

	public boolean isLogin() {
		return getSharedPreferences().getBoolean("isLogin", false);
	}

	/**
	 * Mainland mobile number: 11 digits, first 1, second 3-9.
	 */
	public boolean isPhone(String phone) {
		// matches() needs the whole string to fit: exactly 11 characters, with no spaces or
		// country prefix. Null gives false.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public String getMyUUID() {
		// Each call returns a new random value, so it is not a stable device id.
		return UUID.randomUUID().toString();
	}
}
