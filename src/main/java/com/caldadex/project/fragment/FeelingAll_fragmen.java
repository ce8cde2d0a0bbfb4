/*
 * Shows every post in a pull-to-refresh list. loadAllFeelings sends the user's phone and the
 * current user_id as JSON. On success it stores the reply's result text in string and posts code 1
 * to handler. handler parses that text with dataSourceAll into row maps, keeps them in list2 and
 * installs a new Feelingalladapter. Tapping a row opens AffectiveInteraction_article with that
 * row's user_id. Pulling the list down starts a reload after a one-second pause.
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

import com.caldadex.projectadapter.Feelingalladapter;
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
 * Suppresses the lint check that flags fragments with non-default constructors, such as the
 * Context one below.
 */
@SuppressLint("ValidFragment")
public class FeelingAll_fragmen extends Fragment {

	
	private MyListView listView;

	private Feelingalladapter feelingalladapter;
	private List<Map<String, Object>> list;
	private int itemCount;
	private String user_nick = "";
	private String chat_content = "";
	private String chat_birth = "";
	private String chat_title = "";
	private String user_icon = "";
	private String chat_pic = "";
	/**
	 * Overwritten by dataSourceAll with each row's user_id, so it ends up holding the last row's
	 * value. loadAllFeelings sends it as clue_id, which means the first load sends "".
	 */
	private String user_id = "";
	private List<Map<String, Object>> list2;
	private String all = "https://203.0.113.10:18080/1512/babycomehome/handle/chat_all.php";
	/**
	 * Holds the raw result array text from the latest successful reply; dataSourceAll parses it.
	 */
	private String string;
	private Context context;
	private String str;private Feelinghotadapter adpter;private View view;
	public FeelingAll_fragmen() {
	}

	/**
	 * The stored context is replaced by getActivity() in onCreateView.
	 */
	public FeelingAll_fragmen(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		view = inflater.inflate(R.layout.feelinglist, null);
		listView = (MyListView) view.findViewById(R.id.feelinglist1);
		
		// This only starts the request; the list fills later, when handler receives code 1.
		loadAllFeelings();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 
				Intent intent =new Intent();
				intent.setClass(getActivity(), AffectiveInteraction_article.class);
				// Positions are offset by one from list2, so tapped position 1 reads list2 index
				// 0.
				intent.putExtra("user_id", list2.get(position-1).get("user_id").toString());
				startActivity(intent);
			}
		});	
		
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {

				// The background work waits one second and calls loadAllFeelings, which only
				// starts a new request. The fresh rows arrive through handler, which builds a new
				// adapter; onPostExecute then notifies the adapter current at that moment and ends
				// the refresh state.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {

							Thread.sleep(1000);
							loadAllFeelings();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {

						// 1秒后到了该方法，在这里把adapter更新一下
						 
						if (feelingalladapter != null) feelingalladapter.notifyDataSetChanged();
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
	 * Every element must have the seven string keys read here. A missing key throws, the empty
	 * catch stops the loop, and the rows parsed so far are kept. The method always returns a new
	 * list, never null; for example, a one-element array gives one map.
	 */
	public List<Map<String, Object>> dataSourceAll() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONArray(string);
			
			for (int i = 0; i < array.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObject2 = array.getJSONObject(i);
				String chat_isFavorite = jsonObject2.getString("chat_isFavorite");
				map.put("chat_isFavorite", chat_isFavorite);
				
				user_id = jsonObject2.getString("user_id");
				map.put("user_id", user_id);
				
				chat_birth = jsonObject2.getString("user_birth");
				map.put("user_birth", chat_birth);
				
				chat_title = jsonObject2.getString("chat_title");
				map.put("chat_title", chat_title);
				
				user_icon = jsonObject2.getString("user_icon");
				 map.put("user_icon", user_icon);
				
				user_nick = jsonObject2.getString("user_nick");
				map.put("user_nick", user_nick);
				
				chat_content = jsonObject2.getString("chat_content");
				map.put("chat_content", chat_content);
						// Each row also carries fixed resource ids for the adapter: an image, a
						// favourite icon and a view id.
						map.put("feelinghotimg", R.drawable.ff);
				map.put("feelinghotcollection", R.drawable.shoucang);
				map.put("feelingtst", R.id.feelingtst);
				
				list.add(map);
			}
		} catch (Exception e) {
		}
		// list2 is what row clicks index into, so it must hold the same rows as the adapter.
		list2 = list;
		return list;
	}
	/**
	 * 加载所有的交流信息
	 */
	private void loadAllFeelings() {
		JSONObject request = new JSONObject();

		JSONObject jsonObject = new JSONObject();
		try {
			// Reads the phone from the "CaldaDex" preferences file, or "" if none is stored.
			jsonObject.put("user_phone", context.getSharedPreferences("CaldaDex", Context.MODE_PRIVATE).getString("user", ""));
			jsonObject.put("clue_id", user_id);
			request.put("request", jsonObject);
		} catch (Exception e) {

			e.printStackTrace();
		}

		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		// The whole JSON text is sent as the single form field "request".
		httplists.add(new BasicNameValuePair("request", request.toString()));
		HttpUtil.HttpClientRequest(all, httplists,
				new HttpInterface() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The status value is read but not used. The result must parse as a
							// JSON array; otherwise a JSONException is thrown and no message is
							// sent.
							jsonObject.getString("status");
							String result = jsonObject.getString("result");
							string = result;
							JSONArray jsonArray = new JSONArray(result);
							
							Message message = new Message();
							message.obj = string;
							message.what = 1;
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

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				String string = (String) msg.obj;
				// dataSourceAll never returns null, so this branch always runs. It parses a second
				// time for the adapter, and list2 ends up as that second list.
				if (dataSourceAll() != null) {
					
					feelingalladapter = new Feelingalladapter(
							dataSourceAll(), string, context);
					listView.setAdapter(feelingalladapter);
					
				}

			}
		};
	};

	


	
}
