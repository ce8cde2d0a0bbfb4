/*
 * Shows search results that arrive as one JSON string in the "result" intent extra. onCreate binds
 * the views and listeners, then calls bindingAdapter. bindingAdapter shows the empty-state layout
 * when the "helpInfo", "clue" and "chat" entries all equal the empty string; otherwise it builds
 * rows with getData and gives them to SearchResultAdapter. Each row is a map tagged with a "type"
 * key, and onItemClick uses that key to choose the detail screen and the extra that carries the
 * row's id. A parse failure is printed and the screen keeps whatever state it had reached.
 */
package com.caldadex.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caldadex.projectadapter.SearchResultAdapter;
import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果Activity
 * 
 */
public class SearchResultActivity extends CaldaDexActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private LinearLayout backll;
	/**
	 * Empty-state layout, made visible in place of the list only when all three result sections
	 * are empty strings.
	 */
	private LinearLayout nullll;
	/**
	 * Raw JSON string last read by getresult; each call overwrites it.
	 */
	private String result;
	private Button backButton;
	private ListView listView;
	/**
	 * Rows for the adapter, rebuilt from scratch on each getData call. Every row holds type, id,
	 * title, more, nick, userPic, publishTime, lookNum and commentNum; only helpInfo and clue rows
	 * also hold pic.
	 */
	private List<Map<String,Object>> searchList;
	private SearchResultAdapter adapter;
	
	private static final String PATH = "";
	
	
	private Handler handler = new Handler()
	{
		
		public void handleMessage(Message msg) {
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		// Must run before the listener calls below, because these fields stay null until
		// findViewById fills them.
		initView();
		backll.setOnClickListener(this);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
			
			// Runs synchronously on the main thread; all the data already came in the intent, so
			// there is no network wait.
			bindingAdapter();//绑定适配器
			Log.i("info","结束");
	}
	
	private void initView(){
		backll = (LinearLayout) findViewById(R.id.search_result_back_linear);
		backButton = (Button) findViewById(R.id.search_result_null_but);
		listView =   (ListView) findViewById(R.id.search_result_listView);
		nullll =   (LinearLayout) findViewById(R.id.search_result_null_ll);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// The back area and the empty-state button both just close this screen.
		case R.id.search_result_back_linear:
			finish();
			break;
		case R.id.search_result_null_but:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取从上一个Activity返回的结果
	 * @return
	 */
	private String  getresult(){
		// A missing extras bundle makes the chained getExtras().get call throw
		// NullPointerException, and a non-String value fails the cast; both callers catch
		// Exception and only print it.
		Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
		result = (String) intent.getExtras().get("result");
		Log.i("info", "从上一个Activity获取返回结果：-------"+result);
		return result;
	}
	
	/**
	 * 获取搜索结果数据
	 * @return
	 */
	private List<Map<String,Object>> getData(){
		// A fresh list on each call keeps repeated calls from duplicating rows.
		searchList = new ArrayList<Map<String,Object>>();
		Log.i("info", "解析了1：-------");
		
		try{
			// Parses the intent string again; bindingAdapter has already parsed it once, only to
			// decide on the empty state.
			String	result = getresult();
			JSONObject objectReturn = new JSONObject(result);
			JSONObject objectresult = objectReturn.getJSONObject("result");
			
			// An empty-string value marks a missing section. Any other value is read with
			// getString and reparsed as a JSONArray, so it may be a real array or a string holding
			// array JSON.
			if(!objectresult.get("helpInfo").equals("")){
	
				Log.i("info", "5555555555555555555555555555555555555");
			JSONArray arrayHelpInfo = new JSONArray(objectresult.getString("helpInfo"));
			for(int i=0;i<arrayHelpInfo.length();i++){
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("type", "helpInfo");
				// Each element is reparsed from its string form, so an element may be a JSON
				// object or a string containing object JSON.
				JSONObject helpInfoObject = new JSONObject(arrayHelpInfo.getString(i));
				// getString throws JSONException on any missing key below. That abandons this and
				// every later section, and searchList keeps only the rows added before the
				// failure.
				String helpInfo_id =  helpInfoObject.getString("helpInfo_id");
				map.put("id", helpInfo_id);
				String helpInfo_lostPic =  helpInfoObject.getString("helpInfo_lostPic");
				map.put("pic", helpInfo_lostPic);
				String helpInfo_title =  helpInfoObject.getString("helpInfo_title");
				map.put("title", helpInfo_title);
				
				//求助信息概要：姓名、性别、身高、出生日期、失踪日期、失踪地点
				String  helpInfo_lostName = helpInfoObject.getString("helpInfo_lostName");
				String helpInfo_lostSex = helpInfoObject.getString("helpInfo_lostSex");
				String helpInfo_lostHigh = helpInfoObject.getString("helpInfo_lostHigh");
				String helpInfo_lostBirth = helpInfoObject.getString("helpInfo_lostBirth");
				String helpInfo_lostTime = helpInfoObject.getString("helpInfo_lostTime");
				String helpInfo_lostAddress = helpInfoObject.getString("helpInfo_lostAddress");
				// Builds a multi-line summary. For example, name "A", sex "男" and height "120"
				// give the first line "A、男，身高：120", followed by the birth date, missing date and
				// missing place on their own lines.
				String more = helpInfo_lostName+"、"+helpInfo_lostSex
						+"，身高："+helpInfo_lostHigh+"\n"+"出生日期："
						+helpInfo_lostBirth+"\n"+"失踪日期："+helpInfo_lostTime+
						"\n"+"失踪地点："+helpInfo_lostAddress;
				map.put("more",more);
				
				String user_nick = helpInfoObject.getString("user_nick");
				map.put("nick", user_nick);
				String user_pic = helpInfoObject.getString("user_pic");
				map.put("userPic", user_pic);
				String user_publishTime = helpInfoObject.getString("user_publishTime");
				map.put("publishTime",user_publishTime);
				String look_num = helpInfoObject.getString("look_num");
				map.put("lookNum", look_num);
				String comment_num = helpInfoObject.getString("comment_num");
				map.put("commentNum", comment_num);
				searchList.add(map);
			  }
			}
			// Clue rows put clue_detail into "more" as is, with no built summary.
			if(!objectresult.get("clue").equals("")){
			/**线索*/
			JSONArray arrayClue = new JSONArray(objectresult.getString("clue"));
			for(int i=0;i<arrayClue.length();i++){
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("type", "clue");
				
				Log.i("info", "arrayClue循环1");
				
				Log.i("info", "arrayClue循环2");
				
				JSONObject clueObject = new JSONObject(arrayClue.getString(i));
				Log.i("info", "arrayClue循环3");
				String clue_id =  clueObject.getString("clue_id");
				Log.i("info", "arrayClue循环4");
				map.put("id", clue_id);
				
				String clue_detail = clueObject.getString("clue_detail");
				map.put("more", clue_detail);
				String clue_title = clueObject.getString("clue_title");
				map.put("title", clue_title);
				String clue_pic = clueObject.getString("clue_pic");
				map.put("pic", clue_pic);
				String user_nick = clueObject.getString("user_nick");
				map.put("nick", user_nick);
				String user_pic = clueObject.getString("user_pic");
				map.put("userPic", user_pic);
				String user_publishTime = clueObject.getString("user_publishTime");
				map.put("publishTime",user_publishTime );
				String look_num = clueObject.getString("look_num");
				map.put("lookNum", look_num);
				String comment_num = clueObject.getString("comment_num");
				map.put("commentNum", comment_num);
				
				searchList.add(map);
				Log.i("info", "arrayClue循环5");
			  }
			}
			Log.i("info", "arrayClue结束");
			// Chat rows store no "pic" entry, so a lookup of that key in these maps yields null.
			if(!objectresult.get("chat").equals("")){
			/**情感倾述*/
			JSONArray arrayChat = new JSONArray(objectresult.getString("chat"));
			for(int i=0;i<arrayChat.length();i++){
				Log.i("info", "arrayChat开始");
				
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("type", "chat");
				
				JSONObject chatObject = new JSONObject(arrayChat.getString(i));
				
				String chat_content = chatObject.getString("chat_content");
				map.put("more", chat_content);
				String chat_id =  chatObject.getString("chat_id");
				map.put("id", chat_id);
				String chat_title = chatObject.getString("chat_title");
				map.put("title", chat_title);
				String user_nick = chatObject.getString("user_nick");
				map.put("nick", user_nick);
				String user_pic = chatObject.getString("user_pic");
				map.put("userPic", user_pic);
				String user_publishTime = chatObject.getString("user_publishTime");
				map.put("publishTime",user_publishTime );
				String look_num = chatObject.getString("look_num");
				map.put("lookNum", look_num);
				String comment_num = chatObject.getString("comment_num");
				map.put("commentNum", comment_num);
				
				searchList.add(map);
			  }
			}
		 }catch (Exception e) {
			e.printStackTrace();
		}
		// Returns whatever was collected before any exception, which may be an empty list.
		return searchList;
	}
	
	/**
	 * 绑定适配器
	 */
	private void bindingAdapter(){
		Log.i("info", "搜");
		try {
			JSONObject objectReturn = new JSONObject(getresult());
			Log.i("info", "搜2");
			JSONObject objectresult = objectReturn.getJSONObject("result");
			Log.i("info", "搜索");
			// A section counts as empty only if its value equals ""; a JSONArray value never
			// equals a string. If any of the three keys is absent, get throws, the catch prints
			// it, and the list stays visible with no adapter set.
			if(objectresult.get("helpInfo").equals("")&&objectresult.get("clue").equals("")&&objectresult.get("chat").equals("")){
				Log.i("info", "搜索不到");
				nullll.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}else{
		
				// getData parses the intent string again, and the adapter receives the same list
				// instance that is stored in searchList.
				adapter =new SearchResultAdapter(getData(), context);
				Log.i("info", "bindingAdapter()1");
				listView.setAdapter(adapter);
				Log.i("info", "bindingAdapter()2");
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on the list's adapter returning the row maps built by getData.
		Map<String,Object> map =(Map<String, Object>) listView.getItemAtPosition(position);
		Intent intent = new Intent();
		
			// The type string written by getData picks the target. helpInfo rows go to
			// SeekhelpDetailsActivity, which reads the "id" extra.
			if(map.get("type").equals("helpInfo")){
				intent.setClass(SearchResultActivity.this, SeekhelpDetailsActivity.class);
				intent.putExtra("id", (String) map.get("id"));
			}else if(map.get("type").equals("clue")){
				intent.setClass(SearchResultActivity.this, ProvidDetails_activity.class);
				intent.putExtra("id", (String) map.get("id"));
			}else if(map.get("type").equals("chat")){
				intent.setClass(SearchResultActivity.this, AffectiveInteraction_article.class);
				// Chat rows send their chat_id under the extra name "user_id", unlike the other
				// two types.
				intent.putExtra("user_id", (String) map.get("id"));
			}
			startActivity(intent);
	}
}
