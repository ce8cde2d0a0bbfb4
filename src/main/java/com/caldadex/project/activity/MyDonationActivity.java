/*
 * Lists the signed-in user's donations. initHttp posts the stored phone wrapped in JSON.
 * parseResponse turns the reply into one row per donation in datalist, and the handler then builds
 * a MyDonationAdapter over that list. Every row repeats the user's icon and nickname.
 */
package com.caldadex.project.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.caldadex.projectadapter.MyDonationAdapter;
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

public class MyDonationActivity extends CaldaDexActivity {
	
	private List<Map<String,Object>> datalist;
	private static final String PATH="https://203.0.113.10:18080/1512/babycomehome/handle/myDonation.php";
	/**
	 * Handles any message the same way: it looks up the list view and gives it an adapter over
	 * datalist.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			((ListView) findViewById(R.id.mydonation_listview)).setAdapter(new MyDonationAdapter(datalist, MyDonationActivity.this));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydonation_layout);
		initHttp();
	}

	private void initHttp() {
		List<NameValuePair> httplists=new ArrayList<NameValuePair>();
		// The form field request carries {"request":{"user_phone":...}}, built by getUserPhone.
		httplists.add(new BasicNameValuePair("request", getUserPhone()));
		HttpUtil.HttpClientRequest(PATH, httplists, new HttpInterface() {
			
			@Override
			public void onSuccess(String response) {
				System.out.println("responseresponse+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++"+response);
				parseResponse(response);
				
			}
			
			@Override
			public void onFail() {
				
			}
		});
		
	}

	private void parseResponse(String response) {
		try {
			// Reset before parsing, so addDonation appends only this response's rows.
			datalist=new ArrayList<Map<String,Object>>();
			JSONObject jsonresponse=new JSONObject(response);
			JSONObject result=jsonresponse.getJSONObject("response");
			String user_icon=result.getString("user_icon");
			String user_nick=result.getString("user_nick");
			JSONObject oneDonation=result.getJSONObject("oneDonation");
			JSONObject tenDonation=result.getJSONObject("tenDonation");
			JSONArray assDonation=result.getJSONArray("assDonation");
			// The one-yuan and ten-yuan totals always come first, then one row per assistance
			// entry; three assistance entries give five rows.
			addDonation(user_icon, user_nick, "一元基金", oneDonation.getString("money"));
			addDonation(user_icon, user_nick, "十元捐赠", tenDonation.getString("money"));
			for (int i = 0; i < assDonation.length(); i++) {
				JSONObject assistance=assDonation.getJSONObject(i);
				addDonation(user_icon, user_nick, assistance.getString("nhelp_title"), assistance.getString("assD_money"));
			}
			// Sent only after the whole reply has parsed; a JSONException skips it, and the list
			// never gets an adapter.
			handler.sendEmptyMessage(1);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Needs datalist to have been created by parseResponse first.
	 */
	private void addDonation(String user_icon, String user_nick, String name, String money) {
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("user_icon", user_icon);
		map.put("user_nick", user_nick);
		map.put("mydonationname", name);
		map.put("mydonationmoney", money);
		datalist.add(map);
	}
	
	private String getUserPhone(){
		JSONObject jsonObject=new JSONObject();
		try {
			JSONObject request=new JSONObject();
			// Uses the account that LoginActivity saved as user, or an empty phone when nothing is
			// stored.
			request.put("user_phone", getSharedPreferences().getString("user", ""));
			jsonObject.put("request", request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	
}
