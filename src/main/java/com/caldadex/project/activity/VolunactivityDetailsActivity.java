/*
 * Shows one volunteer activity. onCreate reads volunAct_id from the launching intent's extras,
 * binds the four text views and the back button, and calls sendHttp. sendHttp wraps the id with js
 * and posts it. On success, the response's result is parsed as a JSON array, the title, content,
 * time and publisher are copied into fields, and empty message 1 makes the handler write them into
 * the text views. Any parse failure is printed, and then no message is sent.
 */
package com.caldadex.project.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VolunactivityDetailsActivity extends CaldaDexActivity {
	
	private Button safety_detils_but;
	
	private TextView safety_detils_Onetv;
	private TextView safety_detils_Twotv;
	private TextView safety_detils_Threetv;
	private TextView safety_detils_Fourtv;
	
	private String volunActDetailPath = "https://203.0.113.10:18080/1512/babycomehome/handle/volact_showAdetail.php";
	
	//志愿者活动细节
	private String volunAct_id;
	
	private String volunAct_title;
	
	private String volunAct_content;
	
	private String volunAct_time;
	
	private String volunAct_publisher;
	
	/**
	 * The fields are written before sendEmptyMessage, so case 1 sees the values of the last parsed
	 * element.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
							
					case 1:
					
							safety_detils_Twotv.setText(volunAct_time);
							safety_detils_Onetv.setText(volunAct_title);
							safety_detils_Fourtv.setText(volunAct_publisher + "");
							safety_detils_Threetv.setText(volunAct_content);
							
						}
					
				};
			};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volun_activitydetils_layout);
		safety_detils_Onetv = (TextView) findViewById(R.id.safety_detils_Onetv);
		safety_detils_Twotv = (TextView) findViewById(R.id.safety_detils_Twotv);
		safety_detils_Threetv = (TextView) findViewById(R.id.safety_detils_Threetv);
		safety_detils_Fourtv = (TextView) findViewById(R.id.safety_detils_Fourtv);
		
		// The launching intent must carry extras, or getExtras returns null and this line throws;
		// a missing key gives a null id.
		volunAct_id = getIntent().getExtras().getString("volunAct_id");
		
		safety_detils_but = (Button) findViewById(R.id.safety_detils_but);
		
		safety_detils_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VolunactivityDetailsActivity.this.finish();
			}
		});
		// The request starts only after the views and listener are set, so the handler always
		// finds its views.
		sendHttp(volunAct_id);
	}
		private void sendHttp(String id)
		{
			List<NameValuePair> httplists = new ArrayList<NameValuePair>();
			httplists.add(new BasicNameValuePair("request", js(id)));
			
			HttpUtil.HttpClientRequest(volunActDetailPath, httplists, new HttpInterface() {
				
				private String[] arrs;
				
				@Override
				public void onSuccess(String response) {
					System.out.println(response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.getString("result");
						// result is read as a string and parsed again, so it may arrive either as
						// an array or as a string holding one.
						JSONArray jsonArray = new JSONArray(result);
						// With several elements, each one overwrites the fields, so the last wins.
						// An empty array still sends message 1, leaving the fields unchanged (null
						// on the first load).
						for(int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							volunAct_title = jsonObject2.getString("volunAct_title");
							volunAct_content = jsonObject2.getString("volunAct_content");
							volunAct_time = jsonObject2.getString("volunAct_time");
							volunAct_publisher = jsonObject2.getString("volunAct_publisher");
						}
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFail() {
					
				}
			});	
		}
		
		/**
		 * Builds the request body: id 7 gives {"request":{"volunAct_id":"7"}}. A null id removes
		 * the key, leaving {"request":{}}.
		 */
		private String js(String id)
		{
			JSONObject jsonObject = new JSONObject();
			try {
				JSONObject requestJson = new JSONObject();
				requestJson.put("volunAct_id", id);
				jsonObject.put("request", requestJson);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObject.toString();
		}
		

}
