/*
 * Shows the third view-pager detail layout and adds no logic beyond the CaldaDexActivity setup.
 */
package com.caldadex.project.activity;

import android.os.Bundle;

import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

public class Providedetails_activitythress extends CaldaDexActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.providedetails_activityviewpagerthree);
	}
}
