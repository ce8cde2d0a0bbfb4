/*
 * Shows the list of posts the user cares about, fetched with one form POST on a background thread.
 * onCreate binds the views and click handlers, sets the first visibility from the connectivity
 * check, creates the UI-thread handler and only then starts the request. The worker thread posts
 * the response text, or an empty string on failure, as message 123. The handler checks the
 * "status" field, turns "result" into one map per helpInfo, clue and chat entry, and hands the
 * list to MycareAdapter or shows a message panel. Tapping a row opens a detail screen chosen by
 * the row's "type".
 */
package com.caldadex.project.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.projectadapter.MycareAdapter;
import com.caldadex.project.activity.AffectiveInteraction_article;
import com.caldadex.project.activity.ProvidDetails_activity;
import com.caldadex.project.activity.SeekhelpDetailsActivity;
import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMycareActivity extends CaldaDexActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Both this and button only close the screen.
	 */
	private Button return_btn;
	
	private Button button;
	
	/**
	 * Panel shown in place of the list when there is nothing to display; text inside it carries
	 * the reason.
	 */
	private LinearLayout line;
	
	private ListView listview;
	
	private TextView text;

	private String path="https://203.0.113.10:18080/1512/babycomehome/handle/myCare.php";
	
	/**
	 * Replaced in onCreate by the "user" intent extra and sent as user_phone in the request body.
	 */
	private String user_phone="110";
	
	/**
	 * Shared by two threads: the request thread sends messages through it, and the main thread
	 * handles them.
	 */
	public Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_mycare_layout);
		
		user_phone=getIntent().getStringExtra("user");
		initview();
		initeven();
		judgeInter();
		
		// Built on the main thread with no Looper argument, so handleMessage runs on the UI
		// thread, where the view changes below are allowed.
		handler=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 123:
					// The same response text is parsed twice, once here for status and again in
					// parseResponse for the items.
					String status=parseStatus(msg.obj.toString());
					System.out.println("-------------------->>>>>>"+status);
					// Only status "1" leads to results; a body that is not JSON or has no status
					// yields "" and falls to the failure branch.
					if ("1".equals(status)) {
						showResults(parseResponse(msg.obj.toString()));
						}else
						 {
							 listview.setVisibility(View.GONE);
							 line.setVisibility(View.VISIBLE);
							 text.setText("获取失败");
						 }
						break;

				default:
					break;
				}
				
			}
		};
		// Must follow the handler assignment, because the request thread reads the handler field
		// when it delivers the response.
		startUrl();
		
	}
	
	/**
	 * Sets the visible state before any response arrives: the list when hasIntenet reports a
	 * connection, otherwise the panel with the connection-failed text. A later handler message can
	 * override this.
	 */
	private void judgeInter() {
		Boolean judge;
		judge=hasIntenet();
		 if (judge==true) {
			line.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else if (judge==false){
			listview.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			text.setText("连接失败");
		}
	}

	private void initeven() {
		return_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Row taps are routed to this activity's onItemClick.
		listview.setOnItemClickListener(this);
	}

	private void initview() {
		return_btn=(Button) findViewById(R.id.personal_mycare_return_btn);
		button=(Button) findViewById(R.id.personal_mycare_but);
		
		line=(LinearLayout) findViewById(R.id.personal_mycare_null);
		listview=(ListView) findViewById(R.id.personal_mycare_list);
		text=(TextView) findViewById(R.id.personal_mycare_text);
	}
	
	/**
	 * An empty list shows the "no cares yet" text; a non-empty list only installs the adapter and
	 * leaves visibility as judgeInter set it.
	 */
	private void showResults(List<Map<String,Object>> arraylist) {
		if (arraylist.size()==0) {
			 listview.setVisibility(View.GONE);
			 line.setVisibility(View.VISIBLE);
			 text.setText("您还没有任何关心~");
		 }else{
		MycareAdapter adapter=new MycareAdapter(arraylist, context);
		listview.setAdapter(adapter);
		 }
	}

	/**
	 * Runs the POST on a new thread so the network call stays off the main thread. Every path
	 * sends exactly one message 123: the body on HTTP 200, an empty string on any other status or
	 * on any exception.
	 */
	private void startUrl() {
		new Thread()
		{
		public void run() {                
			List<NameValuePair> httplists=buildRequestParams();
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(com.caldadex.project.util.HttpUtil.address(path));
			StringBuffer sb = new StringBuffer();
			try {
				//将参数传入post请求中
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(httplists, "utf-8");
				
				post.setEntity(entity);
				System.out.println(httplists);
				HttpResponse response =client.execute(post);
			if(response.getStatusLine().getStatusCode()==200)
			{
				HttpEntity httpEntity =response.getEntity();
				InputStream is =httpEntity.getContent();//获取返回的数据
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line;
				// readLine strips line terminators and the lines are appended with no separator,
				// so a multi-line body arrives as one joined string.
				while((line = reader.readLine()) != null){
					sb.append(line);
				}
				reader.close();
				is.close();
				String entiry = sb.toString();
				System.out.println(entiry);
				Message message = new Message();
				message.what=123;
				message.obj=entiry;
				handler.sendMessage(message);
				System.out.println("123123123123123123123123123");
				}else{
					handler.obtainMessage(123, "").sendToTarget();//空串无status：显示获取失败
				}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("aaa95");
			handler.obtainMessage(123, "").sendToTarget();
		} finally {
			// Releases the client's connections whether the request returned normally or threw.
			client.getConnectionManager().shutdown();
		}
		       }
		 }.start();

	}
	/**
	 * Nests the phone inside a "request" object and sends that JSON as a single form field; for
	 * user_phone "u1" the field request carries {"request":{"user_phone":"u1"}}.
	 */
	private List<NameValuePair> buildRequestParams() {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("user_phone", user_phone);//上传手机号
			jsonObject.put("request", jsonObject2);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		httplists.add(new BasicNameValuePair("request", jsonObject.toString()));
		return httplists;
	}
	/**
	 * Returns "" when the text cannot be parsed as a JSON object or has no status key, because the
	 * JSONException is caught and the default kept.
	 */
	private String parseStatus(String responseText) {
		String status="";
		try 
		{
			JSONObject json;
			json = new JSONObject(responseText);
			status=json.getString("status");
			} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		return status;
	}
    /**
     * Builds rows in a fixed order: all helpInfo entries, then clue, then chat. Every map uses the
     * same keys (type, id, pic, title, info, user_nick, user_pic, publishTime, look_num,
     * comment_num), so one adapter can render all three kinds.
     */
    private List<Map<String,Object>> parseResponse(String responseText){
	    	List<Map<String,Object>> arraylist=new ArrayList<Map<String,Object>>();
    	try {
			JSONObject json = new JSONObject(responseText);
			System.out.println("ooooooooooo"+json);
			JSONObject result=new JSONObject(json.getString("result"));
			// A section whose value reads as the text "null" is skipped. A missing key in any
			// entry throws, which ends parsing and returns the rows collected so far.
			if (!"null".equals(result.getString("helpInfo"))) {
			JSONArray helpinfo=new JSONArray(result.getString("helpInfo"));
			System.out.println("helpinfo"+helpinfo);
			for (int i = 0; i < helpinfo.length(); i++) {
			HashMap<String,Object> hashMap=new HashMap<String,Object>();
			hashMap.put("type", "helpInfo");
			JSONObject helpinfo1=new JSONObject(helpinfo.getString(i));
			String helpInfo_id=helpinfo1.getString("helpInfo_id");
			hashMap.put("id", helpInfo_id);
			String helpInfo_pic=helpinfo1.getString("helpInfo_pic");
			hashMap.put("pic", helpInfo_pic);
			String helpInfo_title=helpinfo1.getString("helpInfo_title");
			hashMap.put("title", helpInfo_title);
			String helpInfo_lostName = helpinfo1.getString("helpInfo_lostName");
			String helpInfo_lostSex = helpinfo1.getString("helpInfo_lostSex");
			String helpInfo_lostHigh = helpinfo1.getString("helpInfo_lostHigh");
			String helpInfo_lostBirth = helpinfo1.getString("helpInfo_lostBirth");
			String helpInfo_lostTime = helpinfo1.getString("helpInfo_lostTime");
			String helpInfo_lostAddress = helpinfo1.getString("helpInfo_lostAddress");
			// Six lost-person fields become one multi-line summary; for name "A", sex "B" and
			// height "120" the first line is "A、B，身高：120", followed by lines for birth date,
			// missing date and missing place.
			String info = helpInfo_lostName+"、"+helpInfo_lostSex+"，"+"身高："+helpInfo_lostHigh+"\n"+"出生日期："
						+helpInfo_lostBirth+"\n"+"失踪日期："+helpInfo_lostTime+"\n"+"失踪地点："+helpInfo_lostAddress;
			hashMap.put("info", info);
			String user_nick=helpinfo1.getString("user_nick");
			hashMap.put("user_nick", user_nick);
			String user_pic=helpinfo1.getString("user_pic");
			hashMap.put("user_pic", user_pic);
			String user_publishTime=helpinfo1.getString("user_publishTime");
			hashMap.put("publishTime", user_publishTime);
			String look_num=helpinfo1.getString("look_num");
			hashMap.put("look_num", look_num);
			String comment_num=helpinfo1.getString("comment_num");
			hashMap.put("comment_num", comment_num);
			arraylist.add(hashMap);
			}}
			
			if (!"null".equals(result.getString("clue"))) {
			JSONArray clue=new JSONArray(result.getString("clue"));
			for (int n=0; n< clue.length(); n++) {
				HashMap<String,Object> hashMap=new HashMap<String,Object>();
				hashMap.put("type", "clue");
				JSONObject clue1 = new JSONObject(clue.getString(n));
				String clue_id=clue1.getString("clue_id");
				hashMap.put("id", clue_id);
				String clue_detail=clue1.getString("clue_detail");
				hashMap.put("info", clue_detail);
				String clue_title=clue1.getString("clue_title");
				hashMap.put("title", clue_title);
				String clue_pic=clue1.getString("clue_pic");
				hashMap.put("pic", clue_pic);
				String user_nick=clue1.getString("user_nick");
				hashMap.put("user_nick", user_nick);
				String user_pic=clue1.getString("user_pic");
				hashMap.put("user_pic", user_pic);
				String user_publishTime=clue1.getString("user_publishTime");
				hashMap.put("publishTime", user_publishTime);
				String look_num=clue1.getString("look_num");
				hashMap.put("look_num", look_num);
				String comment_num=clue1.getString("comment_num");
				hashMap.put("comment_num", comment_num);
				arraylist.add(hashMap);
			}}
			
			if (!"null".equals(result.getString("chat"))) {
			JSONArray chat=new JSONArray(result.getString("chat"));
			for (int g=0; g< chat.length(); g++) {
				HashMap<String,Object> hashMap=new HashMap<String,Object>();
				hashMap.put("type", "chat");
				JSONObject chat1 = new JSONObject(chat.getString(g));
				// Chat rows use chat_content as their info text.
				String info=chat1.getString("chat_content");
				hashMap.put("info", info);
				String chat_id=chat1.getString("chat_id");
				hashMap.put("id", chat_id);
				String chat_title=chat1.getString("chat_title");
				hashMap.put("title", chat_title);
				hashMap.put("pic", chat1.getString("chat_pic"));
				String user_nick=chat1.getString("user_nick");
				hashMap.put("user_nick", user_nick);
				String user_pic=chat1.getString("user_pic");
				hashMap.put("user_pic", user_pic);
				String user_publishTime=chat1.getString("user_publishTime");
				hashMap.put("publishTime", user_publishTime);
				String look_num=chat1.getString("look_num");
				hashMap.put("look_num", look_num);
				String comment_num=chat1.getString("comment_num");
				hashMap.put("comment_num", comment_num);
				arraylist.add(hashMap);
			}}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arraylist;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows come back as the maps parseResponse built.
		HashMap<String, Object> map=(HashMap<String, Object>) listview.getItemAtPosition(position);
		Intent in = new Intent();
		System.out.println(map.get("id")+"------------------->");
		System.out.println(map.get("type")+"------------------->");
		// The == checks match because parseResponse stores these same string literals, which Java
		// interns, so the references are identical.
		if ( map.get("type")=="clue") {
			in.setClass(PersonalMycareActivity.this, ProvidDetails_activity.class);
			in.putExtra("id", (String) map.get("id"));
		}else if( map.get("type")=="helpInfo"){
			in.setClass(PersonalMycareActivity.this, SeekhelpDetailsActivity.class);
			in.putExtra("id", (String) map.get("id"));
		}else if ( map.get("type")=="chat"){
			in.setClass(PersonalMycareActivity.this, AffectiveInteraction_article.class);
			in.putExtra("user_id", (String) map.get("id"));
		}
		// A row with any other type leaves the intent without a component, so nothing is started.
		if (in.getComponent() != null) {
			startActivity(in);
		}
		
	}

}
