/*
 * Fetches a list of hot chat entries from a server, shows them in a pull-to-refresh list, and
 * opens an article screen for a tapped row. onCreateView inflates the layout and calls
 * dataSourceHot, which posts the stored user phone as JSON; on success the raw result array text
 * goes into a field and, via a message with what 2, to the handler, which builds the adapter from
 * dataSource(). dataSource parses that text into row maps and keeps them in list2, which the click
 * listener indexes. Pull-to-refresh reruns the request from a background task.
 */
package com.caldadex.project.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.caldadex.projectadapter.Feelinghotadapter;
import com.caldadex.project.activity.AffectiveInteraction_article;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.project.util.MyListView;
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
 * The annotation silences the lint check on the extra constructor that takes a Context.
 */
@SuppressLint("ValidFragment")
public class FeelingHot_framen extends Fragment{
	private MyListView listView;
	private Feelinghotadapter adpter;
	private Context context;
	/**
	 * Raw result array text from the last successful response; dataSource parses it, so until the
	 * first success it is null and dataSource returns an empty list.
	 */
	private String string;
	private String str;
	private int ii;
	private List<Map<String, Object>> list;
	/**
	 * Last list built by dataSource; the click listener reads row ids from it.
	 */
	private List<Map<String, Object>> list2;
	private View view;
	private Feelinghotadapter feelinghotadapter;

	/**
	 * Overwritten for each row in dataSource, so after parsing they hold the last row's values.
	 */
	private String user_nick="",chat_content = "", chat_birth = "",chat_title="",user_icon="",user_id="";
	private String hot = "https://203.0.113.10:18080/1512/babycomehome/handle/hot_chat.php";

	public FeelingHot_framen() {
	}

	public FeelingHot_framen(Context context) {
		this.context = context;

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Replaces any constructor-supplied context, since dataSourceHot reads shared preferences
		// through it.
		context = getActivity();
		view = inflater.inflate(R.layout.feelinghot, null);
		listView = (MyListView) view.findViewById(R.id.feelinghotlist);
		dataSourceHot();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), AffectiveInteraction_article.class);
					System.out.println("\u90a3\u4e2aid\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"+list2.get(position-1).get("user_id").toString());
					// The position is reduced by one before indexing list2, so position 1 maps to
					// the first parsed row.
					intent.putExtra("user_id", list2.get(position-1).get("user_id").toString());
					startActivity(intent);
			}
		});
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						try {
							// The one-second pause runs on a background thread; the list content
							// itself is rebuilt when the handler receives its message.
							Thread.sleep(1000);
							dataSourceHot();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// The adapter is null until the handler has handled a first successful
						// load.
						if (feelinghotadapter != null) feelinghotadapter.notifyDataSetChanged();
						Toast.makeText(context, "\u5237\u65b0\u6210\u529f", Toast.LENGTH_LONG).show();
						listView.onRefreshComplete();
					}
				}.execute();
			}
		});
		return view;
	}
	
	
	private Handler handler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what==2){
				String string=(String) msg.obj;
				// dataSource is called up to three times here, each reparsing string and replacing
				// list2; the adapter gets the list from the last call.
				if (dataSource() != null) {
					if (dataSource() != null) {
						feelinghotadapter = new Feelinghotadapter(dataSource(),string,context);
						listView.setAdapter(feelinghotadapter);
					}
				}
			}
		}
	};

	private void dataSourceHot() {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject1 = new JSONObject();
		try {
			// The phone is read from the "user" key of the "CaldaDex" preferences, empty when
			// absent; clue_id is fixed.
			jsonObject1.put("user_phone",context.getSharedPreferences("CaldaDex", Context.MODE_PRIVATE).getString("user", ""));
			jsonObject1.put("clue_id", "1");
			jsonObject.put("request", jsonObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		// The whole JSON travels as one form field, e.g.
		// request={"request":{"user_phone":"...","clue_id":"1"}}.
		NameValuePair valuePair = new BasicNameValuePair("request",jsonObject.toString());
		httplists.add(valuePair);
		HttpUtil.HttpClientRequest(hot, httplists, new HttpInterface() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject=new JSONObject(data);
					jsonObject.getString("status");
					String result =jsonObject.getString("result");
					string=result;
					// 校验 result 是否为 JSON 数组
					new JSONArray(result);
					// Reached only when result parsed as an array; a missing key or bad JSON
					// leaves the list as it was.
					Message message=new Message();
					message.obj=string;
					message.what=2;
					handler.sendMessage(message);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail() {
			}
		});
	}
	
	// 表格数据
	public List<Map<String, Object>> dataSource() {
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		try {
			// Any exception ends parsing but keeps the rows already built, e.g. if the third of
			// five objects lacks chat_title the list has two rows.
			JSONArray array = new JSONArray(string);
			 for(int i=0;i<array.length();i++){
				Map<String, Object> map = new HashMap<String, Object>();
			    JSONObject object = array.getJSONObject(i);
			    // The chat id is stored under the user_id key, which the click listener sends as
			    // the intent extra.
			    user_id=object.getString("chat_id")+"";
			    map.put("user_id", user_id);
			    String chat_isFavorite=object.getString("chat_isFavorite");
			    map.put("chat_isFavorite", chat_isFavorite);
			    chat_title = object.getString("chat_title");
			    map.put("chat_title", chat_title);
			    user_icon = object.getString("user_icon");
			    map.put("user_icon", user_icon);
			    user_nick = object.getString("user_nick");
			    map.put("user_nick", user_nick);
			    chat_content = object.getString("chat_content");
			    map.put("chat_content", chat_content);
			    chat_birth = object.getString("chat_birth");
			    map.put("chat_birth", chat_birth);
				// Every row gets the same two drawable ids.
				map.put("feelinghotimg", R.drawable.ff);
				map.put("feelinghotcollection", R.drawable.shoucang);
				lists.add(map);
			}
		} catch (Exception e) {

		}
		list2=lists;
		return list2;
	}

}
