/*
 * Hosts a two-page swipe view with a SeekHelpeFragment at index 0 and a Provide_Fragment at index
 * 1, and two buttons that act as tabs for those pages. onCreate loads the layout, binds the views
 * through infoview, then builds the pager adapter and attaches this activity as the page listener.
 * Both onClick and onPageSelected restyle the two buttons, so the highlighted one follows the
 * visible page whether the user taps or swipes. The search text view opens PublishActivity when
 * the stored "isLogin" flag is true. Otherwise it shows a dialog whose button opens LoginActivity.
 */
package com.caldadex.project.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.caldadex.projectadapter.PeopleSearchAdapter;
import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.fragment.Provide_Fragment;
import com.caldadex.project.fragment.SeekHelpeFragment;
import com.example.caldadex.R;

import java.util.ArrayList;

public class PeopleSearch extends CaldaDexActivity implements OnClickListener,OnPageChangeListener{
	private ViewPager peoplolesearchPager;
	private TextView textView1,textView2;//返回键和搜寻功能键
	private TextView textView3,textView4;
	private Button button1,button2;//帮助和检举
	/**
	 * The application context, not the activity itself, is what gets passed to both fragment
	 * constructors.
	 */
	private Context context;//context
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peoplesearch_layout);
		context = getApplicationContext();
		peoplolesearchPager = (ViewPager) findViewById(R.id.PeopleSearch_activity_viewpager);
		// infoview runs before the page listener is attached, so button1 and button2 are already
		// assigned by the time onPageSelected can fire.
		infoview();//调用初始化
		Provide_Fragment provide_Fragment = new Provide_Fragment(context);
		SeekHelpeFragment seekHelpeFragment = new SeekHelpeFragment(context);
		ArrayList<Fragment> arrayList = new ArrayList<Fragment>();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Insertion order fixes the page indices: the seek-help fragment is page 0 (paired with
		// button1) and the provide fragment is page 1 (paired with button2). onClick and
		// onPageSelected both hard-code these indices.
		arrayList.add(seekHelpeFragment);
		arrayList.add(provide_Fragment);
		PeopleSearchAdapter adapter = new PeopleSearchAdapter(arrayList,fragmentManager);
		peoplolesearchPager.setAdapter(adapter);
		peoplolesearchPager.setOnPageChangeListener(this);
		
	}
	//初始化UI
		public void infoview() {
			textView1 = (TextView) findViewById(R.id.PeopleSearch_actvity_text1);//由左到右第一个
			textView2 = (TextView) findViewById(R.id.PeopleSearch_actvity_text2);//由左到右第二个
			button1 = (Button) findViewById(R.id.PeopleSearch_activity_butone);
			button2 = (Button) findViewById(R.id.PeopleSearch_activity_buttwo);
			textView1.setOnClickListener(this);//注册监听
			textView2.setOnClickListener(this);
			button1.setOnClickListener(this);
			button2.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Tapping a tab button sets the page and restyles both buttons at once. When the page
			// actually changes, ViewPager also calls onPageSelected, which restyles the same pair
			// again, so the two styling blocks should be kept in step.
			switch(v.getId()){
			case R.id.PeopleSearch_actvity_text1://第一个 返回键 结束当前页面
				finish();
				break;
			case R.id.PeopleSearch_actvity_text2://第二个搜寻事件 监听
				peoplesearchFunction();
				break;
				//设置滑动页面
				case R.id.PeopleSearch_activity_butone:
					// The chosen button gets light text and the filled drawable for its side; the
					// other gets pink text (255, 82, 130) and the plain drawable for its side.
					peoplolesearchPager.setCurrentItem(0);//把当前页
					button1.setTextColor(Color.rgb(255, 255, 255));
					button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.peoplesearchbuttonlefthong));
					button2.setTextColor(Color.rgb(255, 82, 130));
					button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.peoplesearchbuttonrightbai));
					break;
				case R.id.PeopleSearch_activity_buttwo:
					peoplolesearchPager.setCurrentItem(1);//当前页
					button2.setTextColor(Color.rgb(255, 255, 255));
					button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.peoplesearchbuttonrighthong));
					button1.setTextColor(Color.rgb(255, 82, 130));
					button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.peoplesearchbuttonleftbai));
					break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Positions match the order of the fragment list; any other position leaves the button
			// styling unchanged.
			switch(position){
			case 0://滑到第一页
				button1.setTextColor(Color.rgb(225, 225, 225));
				button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.peoplesearchbuttonlefthong));
				button2.setTextColor(Color.rgb(255, 82, 130));
				button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.peoplesearchbuttonrightbai));
				break;
			case 1://滑到第二页
				button2.setTextColor(Color.rgb(225, 225, 225));
				button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.peoplesearchbuttonrighthong));
				button1.setTextColor(Color.rgb(255, 82, 130));
				button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.peoplesearchbuttonleftbai));
				break;
			default:
				break;
			
			}
		}
		private void peoplesearchFunction(){
			// The flag is read with a default of false, so a missing "isLogin" key counts as
			// logged out and leads to the login dialog.
			if (!getSharedPreferences().getBoolean("isLogin", false)) {//判断登录状态
				noLogin();//未登录	         
	        }else if (getSharedPreferences().getBoolean("isLogin", false)) {
	            Intent intent = new Intent();
	            intent.setClass(this,PublishActivity.class);
	            startActivity(intent);
	        }
		}
		//跳转登录页面
		private void noLogin() {
			 	// The dialog is declared final so the anonymous listener below can capture it. It
			 	// closes only when its button is tapped, after LoginActivity has been started.
			 	final AlertDialog dialog = new AlertDialog.Builder(this).create();
		         View view = LayoutInflater.from(this).inflate(R.layout.nonelogin_alert_layout, null);
		         dialog.setView(view);
		         dialog.show();
		         Button noneLoginBtn = (Button) view.findViewById(R.id.nonelogin_alert_btn);
		         noneLoginBtn.setOnClickListener(new OnClickListener() {

		             @Override
		             public void onClick(View v) {
		                 // Inside the anonymous listener, plain this refers to the listener, so
		                 // the outer activity is named explicitly as the Intent context.
		                 Intent publishIntent  = new Intent(PeopleSearch.this,LoginActivity.class);
		                 startActivity(publishIntent);
		                 dialog.dismiss();
		             }
		         });	
		}
}
