/*
 * Shows the current user's replies in a pull-to-refresh list. method sends the user's phone as
 * JSON. On success it stores the result text in string, sets itemCount to the number of rows and
 * posts code 3 to handler. handler parses the text with dataSourceChat and installs a new
 * Feelingdapter. Tapping any row opens Feelingwholel. Pulling the list down reloads after a
 * one-second pause.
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

import com.caldadex.projectadapter.Feelingdapter;
import com.caldadex.project.activity.Feelingwholel;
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
 * Suppresses the lint check that flags fragments with non-default constructors, such as the
 * Context one below.
 */
@SuppressLint("ValidFragment")
public class FeelingChat_fragmen extends Fragment {
	

	private List<Map<String, Object>> list;
	private List<Map<String, Object>> list2;
	private Feelingdapter adapter;
	/**
	 * 显示更新信息条数
	 * */
	private int itemCount = 0;

	private String chat = "https://203.0.113.10:18080/1512/babycomehome/handle/myReply.php";
	/**
	 * Holds the raw result array text from the latest successful reply; dataSourceChat parses it.
	 */
	private String string;
	private String user_icon = "";
	private MyListView listView;
	private Context context;
	private View view;
	public FeelingChat_fragmen() {
	}

	/**
	 * The stored context is replaced by getActivity() in onCreateView.
	 */
	public FeelingChat_fragmen(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		view = inflater.inflate(R.layout.feelingwhole, null);
		listView = (MyListView) view.findViewById(R.id.feelingwholelist);
		
		// This only starts the request; rows appear later, when handler receives code 3.
		method();
		
		/**
		 * 实现点击条目的监听
		 * */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// No extras are added, so every row opens the same screen with nothing telling it
				// which row was tapped.
				Intent intent =new Intent();
				intent.setClass(getActivity(), Feelingwholel.class);
				startActivity(intent);
			}
		});


		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				
				// The background work waits one second and calls method, which only starts a
				// request. New rows arrive via handler, while onPostExecute notifies the current
				// adapter and ends the refresh state.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {

							Thread.sleep(1000);
							method();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						
						// 1秒后到了该方法，在这里把adapter更新一下
						 
						if (adapter != null) adapter.notifyDataSetChanged();
						// 告诉它，刷新状态恢复了
						Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
						listView.onRefreshComplete();
					};

				}.execute();

			}

		});
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {

							Thread.sleep(1000);
							method();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						
						// 1秒后到了该方法，在这里把adapter更新一下
						 
						if (adapter != null) adapter.notifyDataSetChanged();
						// 告诉它，刷新状态恢复了
						Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
						listView.onRefreshComplete();
					};

				}.execute();

			}

		});
        return view;

	};

	/**
	 * Rebuilds the list field from string and returns it. Each element needs the five string keys
	 * read here; the first JSONException stops the loop and keeps the rows parsed so far.
	 */
	public List<Map<String, Object>> dataSourceChat() {
		list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray jsonArray = new JSONArray(string);
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				String reply_time = jsonObject2.getString("reply_time");
				map.put("reply_time", reply_time);
				String chat_title = jsonObject2.getString("chat_title");
				map.put("chat_title", chat_title);
				// The user_icon field is overwritten with each row's icon, so after the loop it
				// holds the last row's value.
				user_icon = jsonObject2.getString("user_icon");
				map.put("user_icon", user_icon);
				String user_nick = jsonObject2.getString("user_nick");
				map.put("user_nick", user_nick);
				String reply_content = jsonObject2.getString("reply_content");
				map.put("reply_content", reply_content);
				// A fixed drawable id is stored in every row for the adapter.
				map.put("img", R.drawable.ff);
				
				list.add(map);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 沟通部分所有显示信息
	 */

	private void method() {

		JSONObject request = new JSONObject();

		JSONObject jsonObject = new JSONObject();
		try {
			// Reads the phone from the "CaldaDex" preferences file, or "" if none is stored.
			jsonObject.put("user_phone", context.getSharedPreferences("CaldaDex", Context.MODE_PRIVATE).getString("user", ""));
			request.put("request", jsonObject);
		} catch (Exception e) {

			e.printStackTrace();
		}

		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		// The whole JSON text is sent as the single form field "request".
		httplists.add(new BasicNameValuePair("request", request.toString()));
		HttpUtil.HttpClientRequest(chat, httplists,
				new HttpInterface() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The status value is read but not used. The result must parse as a
							// JSON array; otherwise a JSONException is thrown and neither
							// itemCount nor a message is produced.
							jsonObject.getString("status");
							String result = jsonObject.getString("result");
							string = result;
							JSONArray jsonArray = new JSONArray(result);
							itemCount = jsonArray.length();
							Message message = new Message();
							message.obj = string;
							message.what = 3;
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

	/**
	 * 消息处理器
	 * */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// Code 3 is the only code method sends and the only one acted on here.
			if (msg.what == 3) {
				String string2 = (String) msg.obj;
				// dataSourceChat never returns null, so this always runs. It parses a second time,
				// and list holds the rows given to the adapter.
				if (dataSourceChat() != null) {
					adapter = new Feelingdapter(dataSourceChat(), context);
					listView.setAdapter(adapter);
				}
			}

		};
	};


}
