/*
 * Home tab with entry buttons to other screens, a list of recent help requests loaded when the
 * view is built, and a keyword search whose raw reply goes to a results screen. HTTP replies
 * arrive in HttpInterface callbacks and reach the UI only through the handler, by message code: 1
 * carries the parsed list, 2 the search reply, 3 a search failure. indexlist is shared between the
 * handler, which sets it, and the item click listener, which reads the help id at the tapped
 * position.
 */
package com.caldadex.project.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.caldadex.projectadapter.IndexFragmentAdapter;
import com.caldadex.project.activity.ContactActivity;
import com.caldadex.project.activity.IntelligentActivity;
import com.caldadex.project.activity.LoginActivity;
import com.caldadex.project.activity.LoveDonationActivity;
import com.caldadex.project.activity.NoticeActivity;
import com.caldadex.project.activity.PeopleSearch;
import com.caldadex.project.activity.PublishActivity;
import com.caldadex.project.activity.SearchResultActivity;
import com.caldadex.project.activity.SeekhelpDetailsActivity;
import com.caldadex.project.activity.VolunActivity;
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
 * 首页fragment：功能入口、最近的求助信息、关键字搜索
 */
@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements View.OnClickListener {
	/**
	 * Inflated on each onCreateView; every lookup in initView goes through it.
	 */
	private View indexView;
	private Context context;
	/**
	 * Supplied by the constructor; only its isLogin flag is read, to decide whether publishing
	 * opens.
	 */
	private SharedPreferences sharedPreferences;
	private ListView indexListView;
	private EditText keywordEditText;
	/**
	 * Set only by the handler for message 1 and backs the list adapter, so it is the data that row
	 * positions refer to.
	 */
	private List<Map<String, Object>> indexlist;
	private static final String HELPINFOURL = "https://203.0.113.10:18080/1512/babycomehome/handle/helpInfo_showSimply.php";
	private static final String SEARCHURL = "https://203.0.113.10:18080/1512/babycomehome/handle/search.php";

	/**
	 * Both values come from the caller; nothing here restores them from a Bundle.
	 */
	public IndexFragment(SharedPreferences sharedPreferences, Context context) {
		this.sharedPreferences = sharedPreferences;
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; initView runs each time a view is created, so each creation
		// also fetches the list again.
		indexView = inflater.inflate(R.layout.index_layout, null);
		initView();
		return indexView;
	}

	private void initView() {
		indexView.findViewById(R.id.index_function_volun).setOnClickListener(this);
		indexView.findViewById(R.id.index_function_love).setOnClickListener(this);
		indexView.findViewById(R.id.index_function_police).setOnClickListener(this);
		indexView.findViewById(R.id.index_function_recommend).setOnClickListener(this);
		indexView.findViewById(R.id.index_function_callme).setOnClickListener(this);
		indexView.findViewById(R.id.index_find_relative).setOnClickListener(this);
		indexView.findViewById(R.id.index_publish_relative).setOnClickListener(this);
		indexView.findViewById(R.id.search_imageView).setOnClickListener(this);
		keywordEditText = (EditText) indexView.findViewById(R.id.search_keyword_edittext);
		indexListView = (ListView) indexView.findViewById(R.id.index_listview);
		indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//根据求助id跳转到详情页
				Intent intent = new Intent();
				intent.setClass(getActivity(), SeekhelpDetailsActivity.class);
				// The row position indexes indexlist directly; rows exist only after message 1
				// sets the adapter from that same list, so the two line up.
				intent.putExtra("id", indexlist.get(position).get("helpInfo_id").toString());
				startActivity(intent);
			}
		});

		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		// The list request carries the field with an empty value.
		httplists.add(new BasicNameValuePair("request", ""));
		HttpUtil.HttpClientRequest(HELPINFOURL, httplists, new HttpInterface() {

			@Override
			public void onSuccess(String response) {
				Message message = new Message();
				// Parsing happens in the callback; only the finished list is passed to the
				// handler.
				message.obj = helpInfoList(response);
				message.what = 1;
				handler.sendMessage(message);
			}

			// A failed load sends no message, so the list stays empty and no error is shown.
			@Override
			public void onFail() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One intent serves all entry buttons; the search and unknown-id cases return before
		// startActivity, so an intent is launched only after a target class is set.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.index_function_volun:
			intent.setClass(getActivity(), VolunActivity.class);
			break;
		case R.id.index_function_love:
			intent.setClass(getActivity(), LoveDonationActivity.class);
			break;
		case R.id.index_function_police:
			intent.setClass(getActivity(), NoticeActivity.class);
			break;
		case R.id.index_function_recommend:
			intent.setClass(getActivity(), IntelligentActivity.class);
			break;
		case R.id.index_function_callme:
			intent.setClass(getActivity(), ContactActivity.class);
			break;
		case R.id.index_find_relative:
			intent.setClass(getActivity(), PeopleSearch.class);
			break;
		// Publishing needs isLogin true in the passed preferences; otherwise the same tap opens
		// the login screen.
		case R.id.index_publish_relative:
			//登录了才能发布
			if (sharedPreferences.getBoolean("isLogin", false)) {
				intent.setClass(getActivity(), PublishActivity.class);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.search_imageView:
			search();
			return;
		default:
			return;
		}
		startActivity(intent);
	}

	/**
	 * 关键字搜索，空关键字不发送
	 */
	private void search() {
		// The keyword is trimmed, so one made only of spaces counts as empty and is not sent.
		String keyword = keywordEditText.getText().toString().trim();
		if (keyword.equals("")) {
			Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		// Posted as the form field "request" holding {"request":{"keyword":...}}.
		JSONObject root = new JSONObject();
		try {
			JSONObject root2 = new JSONObject();
			root2.put("keyword", keyword);
			root.put("request", root2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		httplists.add(new BasicNameValuePair("request", root.toString()));
		HttpUtil.HttpClientRequest(SEARCHURL, httplists, new HttpInterface() {

			@Override
			public void onSuccess(String response) {
				Message message = new Message();
				message.obj = response;
				message.what = 2;
				handler.sendMessage(message);
			}

			@Override
			public void onFail() {
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * A Handler made without a looper argument binds to the looper of the thread that creates the
	 * fragment. Its messages run on that thread, which is where the views are touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Unchecked cast; the object always comes from helpInfoList in the list callback.
				indexlist = (List<Map<String, Object>>) msg.obj;
				indexListView.setAdapter(new IndexFragmentAdapter(indexlist, context));
				break;
			case 2:
				//把搜索结果交给搜索结果页面
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), SearchResultActivity.class);
					intent.putExtra("result", (String) msg.obj);
					startActivity(intent);
				}
				break;
			case 3:
				Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Turns {"result":[...]} into one map per item with six string fields, including helpInfo_id
	 * for the detail screen. A missing key throws: items before it are kept and the rest are
	 * dropped, so a failure at the third item returns the first two. An unreadable reply gives an
	 * empty list.
	 */
	private List<Map<String, Object>> helpInfoList(String response) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONObject responseJSON = new JSONObject(response);
			JSONArray resultJSON = responseJSON.getJSONArray("result");
			for (int i = 0; i < resultJSON.length(); i++) {
				JSONObject resultjsonobject = resultJSON.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("helpInfo_title", resultjsonobject.getString("helpInfo_title"));
				map.put("helpInfo_lostDescribe", resultjsonobject.getString("helpInfo_lostDescribe"));
				map.put("helpInfo_lostAddress", resultjsonobject.getString("helpInfo_lostAddress"));
				map.put("helpInfo_lostTime", resultjsonobject.getString("helpInfo_lostTime"));
				map.put("helpInfo_lostPic", resultjsonobject.getString("helpInfo_lostPic"));
				map.put("helpInfo_id", resultjsonobject.getString("helpInfo_id"));
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
