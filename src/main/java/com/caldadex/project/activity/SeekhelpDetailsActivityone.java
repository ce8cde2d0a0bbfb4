/*
 * Shows the fixed layout seekhelpdetails_viewpagerone; it loads no data and registers no
 * listeners, so the layout alone decides its content.
 */
package com.caldadex.project.activity;

import android.os.Bundle;

import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

public class SeekhelpDetailsActivityone extends CaldaDexActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekhelpdetails_viewpagerone);
		
		
		
	}
}
