/*
 * A FragmentActivity hosting a three-page ViewPager, supplied through VolunFragmentAdapter: the
 * activity fragment, the style fragment and the recruit fragment, in that order. Three buttons
 * select pages 0, 1 and 2. Each one also restyles all three tabs, giving the chosen tab white text
 * and a highlighted background while the other two take the accent text color. A fourth button
 * starts IndexActivity and finishes this screen.
 */
package com.caldadex.project.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldadex.projectadapter.VolunFragmentAdapter;
import com.caldadex.project.fragment.VolunActivityFragment;
import com.caldadex.project.fragment.VolunRecruitFragment;
import com.caldadex.project.fragment.VolunStyleFargment;
import com.example.caldadex.R;

import java.util.ArrayList;

public class VolunActivity extends FragmentActivity{
	/**
	 * Holds the application context, which is handed to the style fragment.
	 */
	private Context context;

	private Button volun_but1;
	private Button volun_but2;
	private Button volun_but3;
	private Button safety_but;
	private LinearLayout volun_activity_Onell;
	private LinearLayout volun_activity_twoll;
	private LinearLayout volun_activity_threell;
	
	private TextView volunStyle;
	private TextView volunHuoDong;
	private TextView volunAdd;
	
	private Button volun_huodong;
	
	private ViewPager volun_activity_viewpager;
	
	private VolunStyleFargment fargment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volun_layout);
		volun_but1 = (Button) findViewById(R.id.volun_but1);
		volun_but2 = (Button) findViewById(R.id.volun_but2);
		volun_but3 = (Button) findViewById(R.id.volun_but3);
				
		safety_but = (Button) findViewById(R.id.safety_but);
		
		
		volun_activity_viewpager = (ViewPager) findViewById(R.id.volun_activity_viewpager);
		
		VolunActivityFragment volunActivityFragment = new VolunActivityFragment();
		
		context = getApplicationContext();
		
		// This fragment receives the application context rather than the activity.
		VolunStyleFargment volunStyleFargment = new VolunStyleFargment(context);
		//添加我要招募的页面
		VolunRecruitFragment volunRecruitFragment = new VolunRecruitFragment();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
				
		// The order here fixes the page indices (0 activity, 1 style, 2 recruit), which the button
		// handlers rely on in setCurrentItem.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(volunActivityFragment);
		list.add(volunStyleFargment);
		list.add(volunRecruitFragment);
		
		VolunFragmentAdapter adapter = new VolunFragmentAdapter(list, fragmentManager);
		
		
		volun_activity_viewpager.setAdapter(adapter);
		
		//返回键监听
		safety_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Starts IndexActivity anew and finishes this one, instead of returning through
				// the back stack.
				Intent intent = new Intent(VolunActivity.this , IndexActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		volun_but1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each handler sets the colors of all three buttons, not just its own, so the tabs
				// look the same whichever was selected before.
				volun_activity_viewpager.setCurrentItem(0);
				//字体变白色
				volun_but1.setTextColor(Color.rgb(255, 255, 255));
				volun_but1.setBackgroundDrawable(getResources().getDrawable(R.drawable.feeling_all));
				// Color.rgb(255, 82, 130) is the accent color; unselected tabs use it for their
				// text.
				volun_but2.setTextColor(Color.rgb(255, 82, 130));
				// The middle tab uses plain color backgrounds, while the outer tabs switch
				// drawables; when selected, it is filled with the accent color.
				volun_but2.setBackgroundColor(Color.rgb(255, 255, 255));
				volun_but3.setTextColor(Color.rgb(255, 82, 130));
				volun_but3.setBackgroundDrawable(getResources().getDrawable(R.drawable.feeling_three));
				
				
			}
		});
		
		volun_but2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				volun_activity_viewpager.setCurrentItem(1);
				volun_but2.setTextColor(Color.rgb(255, 255, 255));
				volun_but2.setBackgroundColor(Color.rgb(255, 82, 130));
				volun_but1.setTextColor(Color.rgb(255, 82, 130));
				volun_but1.setBackgroundDrawable(getResources().getDrawable(R.drawable.feeling_all_one));
				volun_but3.setTextColor(Color.rgb(255, 82, 130));
				volun_but3.setBackgroundDrawable(getResources().getDrawable(R.drawable.feeling_three));
			}
		});
		
		volun_but3.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				volun_activity_viewpager.setCurrentItem(2);
				volun_but3.setTextColor(Color.rgb(255, 255, 255));
				volun_but3.setBackgroundDrawable(getResources().getDrawable(R.drawable.feeling_chat));
				
				volun_but2.setTextColor(Color.rgb(255, 82, 130));
				volun_but2.setBackgroundColor(Color.rgb(255, 255, 255));
				
				volun_but1.setTextColor(Color.rgb(255, 82, 130));
				volun_but1.setBackgroundDrawable(getResources().getDrawable(R.drawable.feeling_all_one));
				
				
			}
		});
		
		
	}

}
