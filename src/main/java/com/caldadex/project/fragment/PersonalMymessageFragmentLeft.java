/*
 * Lists the replies other users made to the current user. On view creation it POSTs the "user"
 * value from the "CaldaDex" preferences as {"request":{"user_phone":…}} to the reply endpoint. The
 * JSON answer is parsed into one map per reply on the HTTP worker thread, then handed through the
 * handler to the thread that created the fragment. There it is bound to the ListView, with avatars
 * loaded in the background. The activity's shared "personal_mymessage_null" view is shown only
 * when this fragment is not hidden and a loaded list is empty; both the handler and
 * onHiddenChanged recompute this.
 */
package com.caldadex.project.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.caldadex.project.util.AsyncBitmapLoader;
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
 * 我的消息-个人消息：别人对我的回复
 */
public class PersonalMymessageFragmentLeft extends Fragment {
	private View view;
	private ListView listView;
	/**
	 * Null until the first response arrives, which keeps the empty view hidden while loading.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Tracks hide/show so this tab does not show the shared empty view while the other tab is on
	 * screen.
	 */
	private boolean hidden;
	private AsyncBitmapLoader loader = new AsyncBitmapLoader();
	private static final String MYREPLYURL = "https://203.0.113.10:18080/1512/babycomehome/handle/myReply.php";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal_mymessage_fragment_item_left, null);
		listView = (ListView) view.findViewById(R.id.personal_mymessage_list_left);
		http();
		return view;
	}

	private void http() {
		JSONObject request = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			// Without a stored user, the phone number is sent as an empty string.
			jsonObject.put("user_phone", getActivity().getSharedPreferences("CaldaDex", Context.MODE_PRIVATE).getString("user", ""));
			request.put("request", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		// The whole JSON object travels as the value of a single form field named "request".
		httplists.add(new BasicNameValuePair("request", request.toString()));
		HttpUtil.HttpClientRequest(MYREPLYURL, httplists, new HttpInterface() {

			@Override
			public void onSuccess(String response) {
				Message message = new Message();
				// Parsing runs here on the worker thread; only the finished list crosses to the
				// handler's thread.
				message.obj = parse(response);
				message.what = 1;
				handler.sendMessage(message);
			}

			@Override
			public void onFail() {
			}
		});
	}

	private List<Map<String, Object>> parse(String response) {
		List<Map<String, Object>> replylist = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A missing "status" or "result", or a row missing any of the five keys, throws and
			// ends the loop. Rows added before that are still returned, so a broken answer can
			// show as a short or empty list. "result" is read as a string and parsed again, so it
			// may hold either a JSON array or a string containing one.
			jsonObject.getString("status");
			JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("reply_time", jsonObject2.getString("reply_time"));
				map.put("chat_title", jsonObject2.getString("chat_title"));
				map.put("user_icon", jsonObject2.getString("user_icon"));
				map.put("user_nick", jsonObject2.getString("user_nick"));
				map.put("reply_content", jsonObject2.getString("reply_content"));
				replylist.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return replylist;
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Answers that arrive after the fragment has left its activity are dropped, since the
			// adapter needs a context.
			if (msg.what == 1 && getActivity() != null) {
				list = (List<Map<String, Object>>) msg.obj;
				// Keys and view ids pair by position: user_icon goes to the head image, and
				// user_nick, reply_time, chat_title and reply_content go to the four text views in
				// that order.
				SimpleAdapter adapter = new SimpleAdapter(getActivity(), list,
						R.layout.personal_mymessage_fragment_item_left_item,
						new String[] { "user_icon", "user_nick", "reply_time", "chat_title", "reply_content" },
						new int[] { R.id.personal_mymessage_left_head, R.id.feelingnet, R.id.feelingtime, R.id.felingcare, R.id.felingcare1 });
				//头像从网络加载
				adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
					@Override
					public boolean setViewValue(View view, Object data, String textRepresentation) {
						// Only the avatar ImageView is handled here, using the icon string as the
						// URL. Returning false lets SimpleAdapter fill the text fields itself.
						if (view instanceof ImageView) {
							loader.loadBitmap((ImageView) view, textRepresentation, new AsyncBitmapLoader.ImageCallBack() {
								@Override
								public void imageLoad(ImageView imageView, Bitmap bitmap) {
									imageView.setImageBitmap(bitmap);
								}
							});
							return true;
						}
						return false;
					}
				});
				listView.setAdapter(adapter);
				showNull();
			}
		};
	};

	/**
	 * 切换标签时由FragmentTransaction的hide/show调用
	 */
	public void onHiddenChanged(boolean hidden) {
		this.hidden = hidden;
		showNull();
	}

	/**
	 * 没有消息时显示“暂无”页面
	 */
	private void showNull() {
		// The empty view is part of the activity layout, not this fragment's view, so it is found
		// through getActivity().
		View nullView = getActivity() == null ? null : getActivity().findViewById(R.id.personal_mymessage_null);
		if (nullView != null) {
			nullView.setVisibility(!hidden && list != null && list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
