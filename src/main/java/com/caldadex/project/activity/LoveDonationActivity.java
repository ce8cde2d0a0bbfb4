/*
 * Shows the donation home screen: three counters, a header picture and a list of cases needing
 * help. onCreate binds views and listeners, then initHttp posts an empty request. parseResponse
 * fills the counter fields, the picture path and the row list, then signals the handler with 1 on
 * success, or with 0 on a bad status or a parse error. The handler copies those fields into the
 * views and installs a new adapter. A drop-down "more" menu opens from the header, and any touch
 * on the activity or any list scroll closes it.
 */
package com.caldadex.project.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.projectadapter.LoveDonationListViewAdapter;
import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.fragment.LoveDonationMorePopupWindow;
import com.caldadex.project.util.AsyncBitmapLoader;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 爱心捐赠页面
 */
public class LoveDonationActivity extends CaldaDexActivity implements View.OnClickListener,AbsListView.OnScrollListener {
	private static final String LOVEDONATION_PATH="https://203.0.113.10:18080/1512/babycomehome/handle/donate_index.php";
	// 弹出框控件（更多）
	private LinearLayout lovedonation_morell;
	/**
	 * Null until the more button is first pressed; a new window replaces it each time the menu is
	 * opened.
	 */
	private LoveDonationMorePopupWindow morePopupWindow;

	// 上方头布局控件-imageview
	private ImageView lovedonation_ImageView;
	// 上方头布局控件-textView-3个
	private TextView lovedonation_OFD;
	private TextView lovedonation_assD;
	private TextView lovedonation_PIG;
	private LinearLayout lovedonation_assdll;
	private LinearLayout lovedonation_OFDll;
	private LinearLayout lovedonation_back;
	// 上方按钮
	private LinearLayout lovedonation_PIGll;
	// listview
	private ListView loveDonationListView;
	private List<Map<String, Object>> loveDonationList;
	private LoveDonationListViewAdapter adapter;

	/**
	 * Written by parseResponse and read by the handler only after message 1, so these fields carry
	 * the data between the two.
	 */
	private String ODFW_num;
	private String assD_num;
	private String TDW_num;
	private String love_pic;
	/**
	 * Created as a field while the activity is constructed, so the no-argument constructor binds
	 * it to the looper of that thread.
	 */
	private Handler handler=new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setUIToastLong("请求错误");
				break;
			case 1:
				lovedonation_OFD.setText(ODFW_num);
				lovedonation_assD.setText(assD_num);
				lovedonation_PIG.setText(TDW_num);
				initImage(love_pic);
				// A new adapter is built for each successful load and replaces the list's previous
				// one.
				adapter=new LoveDonationListViewAdapter(loveDonationList,LoveDonationActivity.this);
				loveDonationListView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
		
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovedonation_layout);
		initView();
		initHttp();
		
	}

	private void initView() {
		// 弹出框控件（更多）
		lovedonation_morell = (LinearLayout) findViewById(R.id.lovedonation_more_ll);
		// 上方头布局控件-imageview
		lovedonation_ImageView = (ImageView) findViewById(R.id.lovedonation_imageview);
		// 上方头布局控件-textView-3个
		lovedonation_OFD = (TextView) findViewById(R.id.lovedonation_OFD);
		lovedonation_assD = (TextView) findViewById(R.id.lovedonation_assD);
		lovedonation_PIG = (TextView) findViewById(R.id.lovedonation_PIG);
		lovedonation_assdll = (LinearLayout) findViewById(R.id.lovedonation_assDll);
		lovedonation_OFDll = (LinearLayout) findViewById(R.id.lovedonation_OFDll);
		lovedonation_back = (LinearLayout) findViewById(R.id.lovedonation_back_ll);
		// 上方按钮
		lovedonation_PIGll = (LinearLayout) findViewById(R.id.lovedonation_PIGll);
		// listview
		loveDonationListView = (ListView) findViewById(R.id.lovedonation_listview);

		lovedonation_PIGll.setOnClickListener(LoveDonationActivity.this);
		lovedonation_assdll.setOnClickListener(LoveDonationActivity.this);
		lovedonation_OFDll.setOnClickListener(LoveDonationActivity.this);
		lovedonation_back.setOnClickListener(LoveDonationActivity.this);
		lovedonation_morell.setOnClickListener(LoveDonationActivity.this);
		
		loveDonationListView.setOnScrollListener(LoveDonationActivity.this);
	}

	@Override
	public void onClick(View view) {
		Intent OFDWIntent;
		Intent ASSDIntent;
		Intent PIGIntent;
		switch (view.getId()) {
		case R.id.lovedonation_back_ll:
			finish();
			break;
		case R.id.lovedonation_more_ll:
			// Pressing more while the menu is open does nothing; otherwise a new popup is created
			// and shown.
			if (this.morePopupWindow != null && this.morePopupWindow.isShowing()) {
			} else {
				showTitleMenu();
			}
			break;
		case R.id.lovedonation_OFDll:
			OFDWIntent = new Intent(LoveDonationActivity.this, OFDWActivity.class);
			startActivity(OFDWIntent);
			break;
		case R.id.lovedonation_assDll:
			ASSDIntent = new Intent(LoveDonationActivity.this, ASSDActivity.class);
			startActivity(ASSDIntent);
			break;
		case R.id.lovedonation_PIGll:
			PIGIntent = new Intent(LoveDonationActivity.this, TenDonationActivity.class);
			startActivity(PIGIntent);
			break;

		default:
			break;
		}

	}

	private void showTitleMenu() {
		this.morePopupWindow = new LoveDonationMorePopupWindow(LoveDonationActivity.this);
		// Anchored below the more button, shifted 10 pixels to the right.
		morePopupWindow.showAsDropDown(lovedonation_morell, 10, 0);
	}
	
	/**
	 * 给控件加载图片
	 * 
	 * @param love_pic_path 图片路径
	 */
	private void initImage(String love_pic_path) {
		AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
		// The callback receives the view passed in and puts the loaded bitmap on it.
		asyncBitmapLoader.loadBitmap(lovedonation_ImageView, love_pic_path, new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
	}
	/**
	 * 向服务器发送请求
	 */
	private void initHttp() {
		List<NameValuePair> httplists=new ArrayList<NameValuePair>();
		// The endpoint gets one form field, request, with an empty value.
		httplists.add(new BasicNameValuePair("request", ""));
		HttpUtil.HttpClientRequest(LOVEDONATION_PATH, httplists, new HttpInterface() {
			
			@Override
			public void onSuccess(String response) {
				parseResponse(response);
			}
			
			@Override
			public void onFail() {
				
			}
		});
		
	}
	private void parseResponse(String response) {
		try {
			JSONObject json=new JSONObject(response);
			// Any status other than "1" sends message 0 and leaves the stored fields untouched.
			if(json.getString("status").equals("1")){
				//请求成功
				loveDonationList=new ArrayList<Map<String,Object>>();
				JSONObject resultJson=json.getJSONObject("result");
				ODFW_num = resultJson.getString("ODFW_num");
				assD_num = resultJson.getString("assD_num");
				TDW_num = resultJson.getString("TDW_num");
				love_pic = resultJson.getString("love_pic");
				JSONArray needHelpArray=resultJson.getJSONArray("needHelp");
				// Each needHelp entry needs all eight keys. For example, two complete entries give
				// two row maps and then message 1. A missing key jumps to the catch and sends
				// message 0, even though the counters were already assigned.
				for(int i=0;i<needHelpArray.length();i++){
					JSONObject jsonObject=needHelpArray.getJSONObject(i);
					System.out.println("jsonjsonjsonjsonjson+++++++++++++"+jsonObject);
					String nhelp_pic=jsonObject.getString("nhelp_pic");
					String nhelp_title=jsonObject.getString("nhelp_title");
					String nhelp_introduce=jsonObject.getString("nhelp_introduce");
					String donation_num=jsonObject.getString("donation_num");
					String nhelp_nmoney=jsonObject.getString("nhelp_nmoney");
					String nhelp_lessMoney=jsonObject.getString("nhelp_lessMoney");
					String nhelp_id=jsonObject.getString("nhelp_id");
					String is_donate=jsonObject.getString("is_donate");
					Map<String,Object> map=new HashMap<String, Object>();
					map.put("nhelp_pic", nhelp_pic);
					map.put("nhelp_id", nhelp_id);
					map.put("nhelp_title", nhelp_title);
					map.put("nhelp_introduce", nhelp_introduce);
					map.put("donation_num", donation_num);
					map.put("nhelp_nmoney", nhelp_nmoney);
					map.put("nhelp_lessMoney", nhelp_lessMoney);
					map.put("is_donate", is_donate);
					loveDonationList.add(map);
				}
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// Any failure, including a missing status or result, ends in message 0.
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press anywhere the activity handles the event closes an open popup; returning false
		// leaves the event unconsumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (morePopupWindow != null && morePopupWindow.isShowing()) {
				morePopupWindow.dismiss();
			}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scrolling the list also closes the popup.
		if (morePopupWindow != null && morePopupWindow.isShowing()) {
			morePopupWindow.dismiss();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change in scroll state closes the popup as well.
		if (morePopupWindow != null && morePopupWindow.isShowing()) {
			morePopupWindow.dismiss();
		}
	}
}
