/*
 * Shows donation totals and a list of donation groups. onCreate binds the views, then initHttp
 * posts the stored user's phone to the server. parseResponseJson stores the totals, the image path
 * and the group list in fields, then sends empty message 1. The handler fills the two TextViews,
 * starts the image load and builds the ListView adapter from those fields. Because the fields are
 * written before the message is sent, the handler reads a complete set; if parsing throws, no
 * message is sent and the screen stays as laid out.
 */
package com.caldadex.project.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.projectadapter.TenDonationListViewAdapter;
import com.caldadex.project.base.CaldaDexActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TenDonationActivity extends CaldaDexActivity implements View.OnClickListener{
	
	
	private static final String TENDONATIONPATH = "https://203.0.113.10:18080/1512/babycomehome/handle/participateDonation.php";
	
	private ImageView tendonation_imageview;
	private TextView tendonation_allmoney;
	
	private TextView tendonation_alllove;
	
	private LinearLayout tenDonationBackll;
	
	private ListView tendonationLitView;
	
	private TenDonationListViewAdapter adapter;
	
	/**
	 * Filled by parseResponseJson with one map per PIG_Groups entry, keyed by the same four names
	 * as the JSON fields.
	 */
	private List<Map<String,Object>> tenDonationList;
	
	/**
	 * The image path, total amount and love count from result, all kept as strings and set before
	 * message 1 is sent.
	 */
	private String PIG_image;
	private String PIG_allMeony;
	
	private String PIG_loveNum;
	

	/**
	 * Runs on the looper of the thread that constructed the activity, so the view updates in case
	 * 1 happen there.
	 */
	private Handler handler = new Handler(){
		public void dispatchMessage(android.os.Message msg) 
		{
			switch(msg.what){
			case 1:
				
				//初始化金额，小善心数量
				tendonation_allmoney.setText(PIG_allMeony);
				tendonation_alllove.setText(PIG_loveNum);
				
				// The bitmap arrives later, through AsyncBitmapLoader's callback.
				initImageView(PIG_image);
				
				//初始化ListView
				adapter = new TenDonationListViewAdapter(getSharedPreferences(), tenDonationList, TenDonationActivity.this);
				tendonationLitView.setAdapter(adapter);
				
				
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tendonation_layout);
		// initView must run before initHttp so the views exist by the time the handler fires.
		initView() ;
		initHttp();
	}
	

	private void initView() {
		
		tendonation_imageview = (ImageView) findViewById(R.id.tendonation_imageview);
		tendonation_allmoney = (TextView) findViewById(R.id.tendonation_allmoney);
		tendonation_alllove = (TextView) findViewById(R.id.tendonation_alllove);
		
		tenDonationBackll = (LinearLayout) findViewById(R.id.tendonation_back_ll);
		tendonationLitView = (ListView) findViewById(R.id.tendonation_listview);
		
		// Only the back row is wired to onClick.
		tenDonationBackll.setOnClickListener(this);
	}

	private void initImageView(String path) {
		// A new loader is made on each call; the callback sets the bitmap on the view it is
		// handed.
		AsyncBitmapLoader loader = new AsyncBitmapLoader();
		loader.loadBitmap(tendonation_imageview, path, new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tendonation_back_ll:
			//返回上一个Activity
			this.finish();
			break;

		default:
			break;
		}
		
	}
	
	
	private void initHttp(){
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		// Names the user, so that PIG_isDonate marks the groups this user gave to.
		httplists.add(new BasicNameValuePair("request","{\"request\":{\"user_phone\":"+JSONObject.quote(getSharedPreferences().getString("user", ""))+"}}"));
		HttpUtil.HttpClientRequest(TENDONATIONPATH, httplists, new HttpInterface() {
		
		@Override
		public void onSuccess(String response) {
			//解析Response
			parseResponseJson(response);
			}
		
		@Override
		public void onFail() {
			}
		});
	}


	//解析json
	private void parseResponseJson(String response) {
		try{
			JSONObject jsonObject = new JSONObject(response);
			// result must be an object; getJSONObject throws if it is missing or of another type,
			// and the catch then drops the whole response.
			JSONObject result = jsonObject.getJSONObject("result");
			
			PIG_image = result.getString("PIG_image");
			PIG_allMeony = result.getString("PIG_allMeony");
			PIG_loveNum = result.getString("PIG_loveNum");
			
			JSONArray PIG_Groups = result.getJSONArray("PIG_Groups");
			
			// A fresh list is made on each parse, so a repeated response replaces the old list
			// rather than appending to it.
			tenDonationList = new ArrayList<Map<String,Object>>();
			for(int i=0; i<PIG_Groups.length(); i++){
				JSONObject jsonObject2 = PIG_Groups.getJSONObject(i);
				String PIG_pic = jsonObject2.getString("PIG_pic");
				String PIG_title = jsonObject2.getString("PIG_title");
				String PIG_introduce = jsonObject2.getString("PIG_introduce");
				// getString also accepts a number or boolean and turns it into text.
				String PIG_isDonate = jsonObject2.getString("PIG_isDonate");
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("PIG_pic", PIG_pic);
				map.put("PIG_title", PIG_title);
				map.put("PIG_introduce", PIG_introduce);
				map.put("PIG_isDonate", PIG_isDonate);
				
				tenDonationList.add(map);
			}
			
			//数据就绪
			handler.sendEmptyMessage(1);
			
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

}
