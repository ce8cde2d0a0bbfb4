/*
 * Popup menu for the donation screen, sized to its content, whose one registered entry opens the
 * user's donation list and then closes the popup.
 */
package com.caldadex.project.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.caldadex.project.activity.MyDonationActivity;
import com.example.caldadex.R;

/**
 * 爱心捐赠“更多”弹出框
 */
public class LoveDonationMorePopupWindow extends PopupWindow implements View.OnClickListener {
	private Context context;

	public LoveDonationMorePopupWindow(Context context) {
		this.context = context;
		// Builds the content during construction, so the popup is ready before it is shown.
		onCreate();
	}

	private void onCreate() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.lovedonation_more_popupwindow, null);
		setContentView(view);

		//设置宽高
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		//我的捐赠
		view.findViewById(R.id.lovedonation_popupwindow_wodejuanzeng).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lovedonation_popupwindow_wodejuanzeng:
			Intent intent = new Intent(context, MyDonationActivity.class);
			context.startActivity(intent);
			// Dismissed after the new screen is started, so the popup does not stay over it.
			dismiss();
			break;
		default:
			break;
		}
	}
}
