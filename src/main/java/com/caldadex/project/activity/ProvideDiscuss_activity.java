/*
 * Shows the provide-discuss layout and adds no behaviour beyond the creation steps of
 * CaldaDexActivity.
 */
package com.caldadex.project.activity;

import android.os.Bundle;

import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

public class ProvideDiscuss_activity extends CaldaDexActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.providediscuss_activitylayout);
	}
}
