/*
 * Lists the system notices. On view creation it POSTs an empty "request" form field to the notice
 * endpoint. The worker thread turns the "result" array into title/info maps, and the handler binds
 * them to the ListView on the thread that created the fragment. Like the reply tab, it toggles the
 * activity's shared empty view, showing it only when this fragment is visible and a loaded list is
 * empty.
 */
package com.caldadex.project.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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
 * 我的消息-系统消息：公告
 */
public class PersonalMymessageFragmentRight extends Fragment {
	private View view;
	private ListView listView;
	/**
	 * Null until the first response, so the empty view stays hidden during loading.
	 */
	private List<Map<String, Object>> list;
	private boolean hidden;
	private static final String NOTICEURL = "https://203.0.113.10:18080/1512/babycomehome/handle/notice.php";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal_mymessage_fragment_item_right, null);
		listView = (ListView) view.findViewById(R.id.personal_mymessage_list_right);
		http();
		return view;
	}

	private void http() {
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		// Fetching notices needs no user data, so the request field is sent empty.
		httplists.add(new BasicNameValuePair("request", ""));
		HttpUtil.HttpClientRequest(NOTICEURL, httplists, new HttpInterface() {

			@Override
			public void onSuccess(String response) {
				Message message = new Message();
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
		List<Map<String, Object>> noticelist = new ArrayList<Map<String, Object>>();
		try {
			JSONObject object = new JSONObject(response);
			// Here "result" must be a real JSON array. A notice missing either key stops parsing,
			// and only the notices read so far are kept.
			JSONArray resultJSON = object.getJSONArray("result");
			for (int i = 0; i < resultJSON.length(); i++) {
				JSONObject resultjsonobject = resultJSON.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// notice_title and notice_content are stored under the adapter keys title and
				// info.
				map.put("title", resultjsonobject.getString("notice_title"));
				map.put("info", resultjsonobject.getString("notice_content"));
				noticelist.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return noticelist;
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Results that arrive after the fragment has left its activity are dropped.
			if (msg.what == 1 && getActivity() != null) {
				list = (List<Map<String, Object>>) msg.obj;
				listView.setAdapter(new SimpleAdapter(getActivity(), list,
						R.layout.personal_mymessage_fragment_item_right_item,
						new String[] { "title", "info" },
						new int[] { R.id.personal_mymessage_system_title, R.id.personal_mymessage_system_info }));
				showNull();
			}
		};
	};

	/**
	 * 切换标签时由FragmentTransaction的hide/show调用
	 */
	public void onHiddenChanged(boolean hidden) {
		// Both tabs share one empty view, so recomputing it on each hide/show lets the visible tab
		// decide its state.
		this.hidden = hidden;
		showNull();
	}

	/**
	 * 没有消息时显示“暂无”页面
	 */
	private void showNull() {
		View nullView = getActivity() == null ? null : getActivity().findViewById(R.id.personal_mymessage_null);
		if (nullView != null) {
			nullView.setVisibility(!hidden && list != null && list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
