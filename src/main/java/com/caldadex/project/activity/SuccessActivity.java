/*
 * A fragment that lists success cases fetched from a server. onCreateView inflates the layout and
 * calls inview, which checks connectivity, posts a request and, on success, turns the JSON
 * response into a list of maps with metodList. That list travels in a Message with what 1 to the
 * handler, which wraps it in a SuccessAdapter and binds it to the ListView. Without a network, the
 * fragment opens NoNetworkActivity and finishes the host activity instead.
 */
package com.caldadex.project.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.projectadapter.SuccessAdapter;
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

public class SuccessActivity extends Fragment implements View.OnClickListener{
	private static final String SUCCESSCASEPATH = "https://203.0.113.10:18080/1512/babycomehome/handle/success_case.php";
	private View view;
	private ListView listView;
	private TextView textView;
	private SuccessAdapter adapter;
	private List<Map<String, Object>> list;
	/**
	 * Created when the fragment is constructed, so dispatchMessage runs on that thread's looper.
	 * It acts only on what 1, whose obj must be the list built by metodList.
	 */
	private Handler handler = new Handler(){
		public void dispatchMessage(android.os.Message msg) 
		{
			switch (msg.what) {
			case 1:
				adapter = new SuccessAdapter((List<Map<String,Object>>)msg.obj, getActivity());
				listView.setAdapter(adapter);
				break;
			default:
				break;
			}
		};
	};
	
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.success_layout,null);
		// inview must run after view is set, because it looks up the ListView inside that view.
		inview();
		return view;
	}
	private void inview()
	{
		listView = (ListView) view.findViewById(R.id.list5);
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		// The request carries a single form field, named request, with an empty value.
		httplists.add(new BasicNameValuePair("request", ""));
		// When there is no network, no request is made at all.
		if (hasIntenet()) {
			HttpUtil.HttpClientRequest(SUCCESSCASEPATH, httplists, new HttpInterface() {
				
				@Override
				public void onSuccess(String response) {
					Message m = new Message();
					// metodList runs here and replaces the list field before the message is
					// posted. A bad response yields an empty or partial list rather than an
					// exception.
					m.obj = metodList(response);
					System.out.println(m.obj+"85858585858585858585/58");
					m.what = 1;
					handler.sendMessage(m);
				}
				
				@Override
				public void onFail() {
				}
			});
		} else {
			 Intent intent = new Intent();  
			 intent.setClass(getActivity(), NoNetworkActivity.class);  
		     startActivity(intent);  
		     // finish ends the hosting activity, not just this fragment, so the user is left on
		     // NoNetworkActivity.
		     getActivity().finish();
		}
		
	}
	@Override
	public void onClick(View view) {

	
	}
	
	/**
	 * Expects an object with a result array whose elements carry case_pic, helpInfo_lostTime,
	 * helpInfo_lostName and case_describe, stored under pic, time, name and body. Two result
	 * elements give two maps in the same order. A JSONException at element k stops the loop and
	 * returns the maps for the elements before k. A response with no status or result returns an
	 * empty list.
	 */
	public List<Map<String,Object>> metodList(String response)
	{
		list = new ArrayList<Map<String,Object>>();
		
		try{
			JSONObject jsonObject = new JSONObject(response);
			// The value is not kept, but a missing status throws here, so the list comes back
			// empty.
			jsonObject.getString("status");
			JSONArray resultJSON = jsonObject.getJSONArray("result");
			for(int i = 0; i < resultJSON.length(); i++)
			{
				JSONObject resultjsonobject = resultJSON.getJSONObject(i);
				String case_pic = resultjsonobject.getString("case_pic");
				String helpInfo_lostTime = resultjsonobject.getString("helpInfo_lostTime");
				String helpInfo_lostName = resultjsonobject.getString("helpInfo_lostName");
				String case_describe = resultjsonobject.getString("case_describe");
			
				Map<String,Object> hasMap = new HashMap<String, Object>();
				hasMap.put("pic", case_pic);
				hasMap.put("time", helpInfo_lostTime);
				hasMap.put("name", helpInfo_lostName);
				hasMap.put("body", case_describe);
				
				list.add(hasMap);
			
			}
		
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Returns true only when the connectivity service exists and reports an active network that is
	 * connected or connecting; every other case gives false. The fragment must be attached, since
	 * getActivity supplies the service.
	 */
	public Boolean hasIntenet()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				 if (activeNetworkInfo .isConnectedOrConnecting()) {
					 return true;
				 }
			}
		}
			return false;
		}

}
