/*
 * Main screen: a four-tab bottom bar kept in step with a four-page ViewPager. Tapping a tab greys
 * all tabs, highlights the tapped one and moves the pager. Swiping calls onPageSelected, which
 * does the same highlighting without moving the pager. The page order is index, affective
 * interaction, success cases and personal center, and both listeners hard-code positions 0 to 3
 * for it.
 */
package com.caldadex.project.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldadex.projectadapter.ViewPagerFragmentAdapter;
import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.fragment.AffectiveInteraction_fragmen;
import com.caldadex.project.fragment.ExchangeFragment;
import com.caldadex.project.fragment.IndexFragment;
import com.caldadex.project.fragment.PersonalFragment;
import com.caldadex.viewpagetransform.CubeOutTransformer;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexActivity extends CaldaDexActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	
	private LinearLayout indexLinearLayout;
	private LinearLayout exchangeLinearLayout;
	private LinearLayout caseLinearLayout;
	private LinearLayout personalLinearLayout;
	private ImageView indexImageView;
	private ImageView exchangeImageView;
	private ImageView caseImageView;
	private ImageView personalImageView;
	private TextView indexTextView;
	private TextView exchangeTextView;
	private TextView caseTextView;
	private TextView personalTextView;
	private ViewPager viewpager;
	private List<Fragment> fragmentList;
	@SuppressWarnings("unused")
	private SharedPreferences shared;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		shared = getSharedPreferences();
		initView();
		initViewPager();
	}
	
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		indexLinearLayout = (LinearLayout) findViewById(R.id.index_linearlayout);//首页
		exchangeLinearLayout = (LinearLayout) findViewById(R.id.exchange_linearlayout);//互动交流
		caseLinearLayout = (LinearLayout) findViewById(R.id.case_linearlayout);//案例精选
		personalLinearLayout = (LinearLayout) findViewById(R.id.personal_linearlayout);//个人中心
		
		//设置事件监听
		indexLinearLayout.setOnClickListener(this);
		exchangeLinearLayout.setOnClickListener(this);
		caseLinearLayout.setOnClickListener(this);
		personalLinearLayout.setOnClickListener(this);
		
		indexImageView = (ImageView) findViewById(R.id.index_imageview);
		exchangeImageView = (ImageView) findViewById(R.id.exchange_imageview);
		caseImageView = (ImageView) findViewById(R.id.case_imageview);
		personalImageView = (ImageView) findViewById(R.id.personal_imageview);
		
		indexTextView = (TextView) findViewById(R.id.index_textview);
		exchangeTextView = (TextView) findViewById(R.id.exchange_textview);
		caseTextView = (TextView) findViewById(R.id.case_textview);
		personalTextView = (TextView) findViewById(R.id.personal_textview);
		
		
	}
	/**
	 * 初始化ViewPager控件
	 */
	private void initViewPager(){
		fragmentList = new ArrayList<Fragment>();
		viewpager = (ViewPager)findViewById(R.id.index_ViewPager);
		
		// The index and personal pages get their preferences (and context or login state) through
		// their constructors.
		IndexFragment indexFragment = new IndexFragment(getSharedPreferences(),context);								//首页Fragment
		
		new ExchangeFragment();	//情感互动Fragment
		
		// SuccessActivity goes into a List<Fragment>, so it must be a Fragment subclass despite
		// its name.
		SuccessActivity caseFragment =new SuccessActivity();													//成功案例Fragment
		
		// isLogin() is read once here, so the personal page gets the login state as it was at
		// creation.
		PersonalFragment personalFragment = new PersonalFragment(getSharedPreferences(),isLogin());	                          		//个人中心Fragment
		
		AffectiveInteraction_fragmen exChangeFragment = new AffectiveInteraction_fragmen(this);
		
		// The order of these adds sets the page indexes 0 to 3 that onClick and onPageSelected
		// rely on; reordering them means changing both switches.
		fragmentList.add(indexFragment);
		fragmentList.add(exChangeFragment);
		fragmentList.add(caseFragment);
		fragmentList.add(personalFragment);
		viewpager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(),fragmentList));
		// Registered so that swipes, not only tab taps, update the bottom bar.
		viewpager.setOnPageChangeListener(this);
		// true draws pages in reverse order, as the cube transformer needs for overlapping pages.
		viewpager.setPageTransformer(true, new CubeOutTransformer());
	}

	@Override
	public void onClick(View view) {
		// Greying every tab first leaves exactly one tab highlighted in #ff5282 after the switch.
		setBottomBackGround();
		switch (view.getId()) {
		case R.id.index_linearlayout:
			indexImageView.setImageResource(R.drawable.shouye);
			indexTextView.setTextColor(Color.parseColor("#ff5282"));
			// setCurrentItem also fires onPageSelected when the page changes, which repaints the
			// same tab.
			viewpager.setCurrentItem(0);
			break;
		case R.id.exchange_linearlayout:
			exchangeImageView.setImageResource(R.drawable.jiaoliu);
			exchangeTextView.setTextColor(Color.parseColor("#ff5282"));
			viewpager.setCurrentItem(1);
			break;
		case R.id.case_linearlayout:
			caseImageView.setImageResource(R.drawable.anli);
			caseTextView.setTextColor(Color.parseColor("#ff5282"));
			viewpager.setCurrentItem(2);
			break;
		case R.id.personal_linearlayout:
			personalImageView.setImageResource(R.drawable.wodegerenzhongxin);
			personalTextView.setTextColor(Color.parseColor("#ff5282"));
			viewpager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化底部图片和文字
	 */
	private void setBottomBackGround(){
		// Resets all four icons to their grey drawables and all four labels to #a5a4a4; both
		// highlight paths call this first.
		indexImageView.setImageResource(R.drawable.shouyehuise);
		exchangeImageView.setImageResource(R.drawable.jiaoliuhuise);
		caseImageView.setImageResource(R.drawable.anlihuise);
		personalImageView.setImageResource(R.drawable.wodegerenzhongxinhuise);
		indexTextView.setTextColor(Color.parseColor("#a5a4a4"));
		exchangeTextView.setTextColor(Color.parseColor("#a5a4a4"));
		caseTextView.setTextColor(Color.parseColor("#a5a4a4"));
		personalTextView.setTextColor(Color.parseColor("#a5a4a4"));
	}

	/**
	 * The bar only follows the selected page, so scroll progress and state are ignored.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The pager is already on position, so only the bar is updated here.
		setBottomBackGround();
		switch (position) {
		case 0:
			indexImageView.setImageResource(R.drawable.shouye);
			indexTextView.setTextColor(Color.parseColor("#ff5282"));
			break;
		case 1:
			exchangeImageView.setImageResource(R.drawable.jiaoliu);
			exchangeTextView.setTextColor(Color.parseColor("#ff5282"));
			break;
		case 2:
			caseImageView.setImageResource(R.drawable.anli);
			caseTextView.setTextColor(Color.parseColor("#ff5282"));
			break;
		case 3:
			personalImageView.setImageResource(R.drawable.wodegerenzhongxin);
			personalTextView.setTextColor(Color.parseColor("#ff5282"));
			break;
		// Positions past 3 leave every tab grey; the adapter holds four pages.
		default:
			break;
		}
		
	}
	/**
	 * Reads "status" and, when it is "1", prints the rec_name of each "result" entry; any missing
	 * key or bad JSON is caught and its stack trace printed.
	 */
	private void parerJSON(String response){
		try {
			JSONObject json = new JSONObject(response);
			String status = json.getString("status");
			System.out.println("status"+status);
			if (status.equals("1")) {
				JSONArray result = json.getJSONArray("result");
				for (int i = 0; i < result.length(); i++) {
					String recname = result.getJSONObject(i).getString("rec_name");
					System.out.println(recname);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
