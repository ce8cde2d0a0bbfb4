/*
 * Shows a list of recommended items fetched from the server. initView checks connectivity and then
 * posts a form field "request" with an empty value. parseResponse turns the JSON reply into row
 * maps stored in reclist, and the handler builds a RecommentListViewAdapter from that field when
 * it gets message 1. The parser and the handler share data only through reclist.
 */
package com.caldadex.project.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.projectadapter.RecommentListViewAdapter;
import com.caldadex.project.base.CaldaDexActivity;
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

public class IntelligentActivity extends CaldaDexActivity {
	private TextView textviewBack;
	private Handler handler;
	/**
	 * One map per recommended item, with the keys title, intro, price and rec_pic that the adapter
	 * reads; each parse replaces it.
	 */
	private List<Map<String, Object>> reclist;
	/**
	 * Keeps only the title of the last parsed item; for a result of three items it ends holding
	 * the third one's rec_name.
	 */
	private String str;
	private static final String RECOMMENTURL="https://203.0.113.10:18080/1512/babycomehome/handle/recommend.php";
	private ListView recommendListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);
		textviewBack=(TextView) findViewById(R.id.recommend_backtv);
		initView();
		
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Only what 1 triggers a refresh, and the rows come from reclist, not from the
				// message.
				if(msg.what==1){
					RecommentListViewAdapter adapter=new RecommentListViewAdapter(reclist, context);
					recommendListView.setAdapter(adapter);
				}
			}
			
		};
		
		
		textviewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		

	}
	private void initView() {
		recommendListView = (ListView) findViewById(R.id.recommend_listview);
		
		List<NameValuePair> httplists=new ArrayList<NameValuePair>();
		httplists.add(new BasicNameValuePair("request",""));
		// With no connection no request is made, and a long toast is shown instead.
		if(hasIntenet()){
			HttpUtil.HttpClientRequest(RECOMMENTURL, httplists, new HttpInterface(){
			
				@Override
				public void onSuccess(String response) {
					Message message=new Message();
					message.obj=parseResponse(response);
					message.what=1;
					// An empty message with what 1 is sent; the handler reads the rows from
					// reclist, which parseResponse has just filled.
					handler.sendEmptyMessage(1);
				}
			
				@Override
				public void onFail() {
					
				}
			});
		}else{
			setUIToastLong("没有网络");
		}
		
		
		
	}
	private List<Map<String, Object>> parseResponse(String response) {
		reclist=new ArrayList<Map<String,Object>>();
			try {
				JSONObject json=new JSONObject(response);
				JSONArray resultJSON=json.getJSONArray("result");
				// Each element of the result array must carry rec_name, rec_price, rec_intro and
				// rec_pic; a missing key throws and ends the loop.
				for(int i=0;i<resultJSON.length();i++){
					JSONObject resultjsonobject=resultJSON.getJSONObject(i);
				    String rec_title=resultjsonobject.getString("rec_name");
					String rec_price=resultjsonobject.getString("rec_price");
					String rec_intro=resultjsonobject.getString("rec_intro");
				    String rec_pic=resultjsonobject.getString("rec_pic");
					Map<String,Object> map=new HashMap<String, Object>();
					map.put("title", rec_title);
					map.put("intro", rec_intro);
					map.put("price", rec_price);
					map.put("rec_pic", rec_pic);
					reclist.add(map);
					str=rec_title;
				   }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		// Returns the rows built so far, which is an empty list if the top-level JSON or the
		// result array cannot be read.
		return reclist;
		
	}
	
	
}
