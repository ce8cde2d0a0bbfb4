/*
 * Shows three swipeable guide pages with a zoom-out transition; tapping the layout on the third
 * page opens IndexActivity.
 */
package com.caldadex.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caldadex.projectadapter.GuideViewPagerAdapter;
import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.util.ZoomOutPageTransformer;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导activity
 */
public class GuideActivity extends CaldaDexActivity {
	private ViewPager guideViewPager;
	private List<View> guideList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		initGuideView();
	}
	private void initGuideView(){
		LayoutInflater inflater = LayoutInflater.from(this);
		guideList = new ArrayList<View>();
		guideViewPager = (ViewPager)findViewById(R.id.guide_viewpager);//初始化viewpager
		//初始化所有要滑动得界面
		View guideview1 = inflater.inflate(R.layout.guide_viewpager_item1, null);//指南图
		View guideview2 = inflater.inflate(R.layout.guide_viewpager_item2, null);//指南图
		View guideview3 = inflater.inflate(R.layout.guide_viewpager_item3, null);//指南图
		//将他们加入list
		guideList.add(guideview1);
		guideList.add(guideview2);
		guideList.add(guideview3);
		//设置适配器
		guideViewPager.setAdapter(new GuideViewPagerAdapter(guideList));
		//设置最后点击事件
		LinearLayout guideview3_linear = (LinearLayout) guideview3.findViewById(R.id.guide_viewpager_item3_linear);
		// finish() takes the guide off the back stack, so pressing Back from the index screen does
		// not return here.
		guideview3_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this,IndexActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//设置动画
		guideViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
	}
}
