/*
 * Activity that only shows the fifth style page layout, adding no logic beyond what its base class
 * does.
 */
package com.caldadex.project.activity;

import android.os.Bundle;

import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

public class VolunStylfViewPageFive extends CaldaDexActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.volun_style_fiveviewpage_layout);
		
		
	}
}
