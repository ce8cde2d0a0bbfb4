/*
 * Shows the personal-centre page. The user row shows the stored "user" string when the shared
 * preferences say the user is logged in, and a login prompt otherwise; four buttons open the
 * publish, join, message and care screens. The login flag is re-read from the preferences when the
 * view is created, on resume, when the page becomes visible and on every tap of the user row. A
 * login made in another screen therefore shows up without rebuilding the fragment. The join and
 * care screens get the stored user string as the "user" extra.
 */
package com.caldadex.project.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldadex.project.activity.LoginActivity;
import com.caldadex.project.personal.PersonalMycareActivity;
import com.caldadex.project.personal.PersonalMyjoinAcitivity;
import com.caldadex.project.personal.PersonalMymessageActivity;
import com.caldadex.project.personal.PersonalMypublishActivity;
import com.example.caldadex.R;

/**
 * 个人中心fragment
 */
@SuppressLint("ValidFragment")
public class PersonalFragment extends Fragment implements View.OnClickListener {
	private View personalView;
	private TextView nameTextView;
	private SharedPreferences sharedPreferences;
	/**
	 * Set by the constructor, but each showUser call overwrites it from the "isLogin" preference,
	 * so the constructor value only lasts until the first showUser.
	 */
	private boolean isLogin;

	public PersonalFragment(SharedPreferences sharedPreferences, boolean isLogin) {
		this.sharedPreferences = sharedPreferences;
		this.isLogin = isLogin;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		personalView = inflater.inflate(R.layout.personal_layout, null);
		nameTextView = (TextView) personalView.findViewById(R.id.personal_name);
		personalView.findViewById(R.id.personal_user).setOnClickListener(this);
		personalView.findViewById(R.id.personal_mypublish_btn).setOnClickListener(this);
		personalView.findViewById(R.id.personal_myjoin_btn).setOnClickListener(this);
		personalView.findViewById(R.id.personal_mymessage_btn).setOnClickListener(this);
		personalView.findViewById(R.id.personal_mycare_btn).setOnClickListener(this);
		showUser();
		return personalView;
	}

	@Override
	public void onResume() {
		super.onResume();
		showUser();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This can run before onCreateView; showUser then only refreshes the flag, because there
		// is no text view yet.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showUser();
		}
	}

	/**
	 * 重新读取登录状态：登录了显示手机号，没登录提示登录
	 */
	private void showUser() {
		isLogin = sharedPreferences.getBoolean("isLogin", false);
		// With no view yet, the login flag has still been refreshed above, so onClick still
		// decides on current data.
		if (nameTextView == null) {
			return;
		}
		if (isLogin) {
			nameTextView.setText(sharedPreferences.getString("user", ""));
		} else {
			nameTextView.setText("点击登录");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.personal_user:
			// Re-reads the flag just before deciding, so a logged-in user who taps the row stays
			// on this page instead of being sent to login.
			showUser();
			if (isLogin) {
				return;
			}
			intent.setClass(getActivity(), LoginActivity.class);
			break;
		case R.id.personal_mypublish_btn:
			intent.setClass(getActivity(), PersonalMypublishActivity.class);
			break;
		case R.id.personal_myjoin_btn:
			intent.setClass(getActivity(), PersonalMyjoinAcitivity.class);
			// If no user is stored, an empty string is passed.
			intent.putExtra("user", sharedPreferences.getString("user", ""));
			break;
		case R.id.personal_mymessage_btn:
			intent.setClass(getActivity(), PersonalMymessageActivity.class);
			break;
		case R.id.personal_mycare_btn:
			intent.setClass(getActivity(), PersonalMycareActivity.class);
			intent.putExtra("user", sharedPreferences.getString("user", ""));
			break;
		// Any other id leaves the intent without a target, so return before startActivity.
		default:
			return;
		}
		startActivity(intent);
	}
}
