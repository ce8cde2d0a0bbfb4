/*
 * Loads the notice list from the server and shows it in a ListView. inview binds the views and,
 * when the inherited hasIntenet reports a connection, posts an empty request field. The success
 * callback parses the reply through metodList into the shared list field and sends message 1 to
 * the handler, which builds a NoticeAdapter over that list. Without a connection only a long toast
 * appears, and a failed request leaves the list empty.
 */
package com.caldadex.project.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.projectadapter.NoticeAdapter;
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

/**
 * 
 * 类描述:公告
 */
public class NoticeActivity extends CaldaDexActivity implements View.OnClickListener{
	
	private TextView textView;
	private ListView listView;
	/**
	 * Filled by metodList and read by the adapter; it is created in onCreate before inview runs,
	 * so the callback never appends to null.
	 */
	private List<Map<String, Object>> list;
	private NoticeAdapter adapter;
	private static final String RECOMMENTURL = "https://203.0.113.10:18080/1512/babycomehome/handle/notice.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.police_layout);
		list=new ArrayList<Map<String, Object>>();
		inview();
	}
	
	/**
	 * Message 1 ignores msg.obj and wraps the list field itself, building a new adapter on each
	 * message.
	 */
	private Handler handler =new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter = new NoticeAdapter(list, NoticeActivity.this);
				listView.setAdapter(adapter);
				break;
 
			default:
				break;
			}
		};
		
	};
	
	
	/**
	 *初始化
	 */
	private void inview(){
		textView=(TextView)findViewById(R.id.fanhui);
		textView.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.list);
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		httplists.add(new BasicNameValuePair("request", ""));
		if (hasIntenet()) {
			HttpUtil.HttpClientRequest(RECOMMENTURL, httplists, new HttpInterface() {		
				@Override
				public void onSuccess(String response) {

					Message m = new Message();
					m.obj = metodList(response);
					m.what = 1;
					handler.sendMessage(m);
				}
				@Override
				public void onFail() {}
			});
		} else {
			setUIToastLong("没有网络");
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back text view registers this listener, so any click closes the screen.
		finish();
	}
	
	/**
	 * Appends one map per element of the result array to the list field and returns that same
	 * list. Server keys are renamed: notice_title becomes title, notice_content body, notice_time
	 * time, notice_source pcs. optString yields an empty string for a missing key. If parsing
	 * fails partway, maps added before the error stay in the list.
	 */
	public List<Map<String, Object>> metodList(String response) {
		
		JSONArray resultJSON;
		Map<String, Object> hasMap;
		try {
			JSONObject object = new JSONObject(response);
			resultJSON = object.getJSONArray("result");
			for (int i = 0; i < resultJSON.length(); i++) {
				JSONObject resultjsonobject = resultJSON.getJSONObject(i);
				String notice_pic=resultjsonobject.optString("notice_pic");
				String notice_title=resultjsonobject.optString("notice_title");
				String notice_content=resultjsonobject.optString("notice_content");
				String notice_time=resultjsonobject.optString("notice_time");
				String notice_source=resultjsonobject.optString("notice_source");
				hasMap = new HashMap<String, Object>();
				hasMap.put("notice_pic", notice_pic);
				hasMap.put("title", notice_title);
				hasMap.put("body", notice_content);
				hasMap.put("time", notice_time);
				hasMap.put("pcs", notice_source);
				list.add(hasMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
