/*
 * Shows a list of volunteer activities loaded from the server and opens a detail screen for the
 * tapped one. onCreateView finds the list view, attaches the click listener, starts the request
 * and then creates the handler. On success the callback fills the list field from the JSON reply
 * and sends an empty message 1. The handler then wraps that same field in an adapter. The click
 * listener reads volunAct_id from that list by position and passes it to the detail activity under
 * "volunAct_id".
 */
package com.caldadex.project.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caldadex.projectadapter.VolunActivityListviewAdapter;
import com.caldadex.project.activity.VolunactivityDetailsActivity;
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
import org.json.JSONObject;

public class VolunActivityFragment extends Fragment {

	private ListView volun_activity_listview;
	/**
	 * Written by the request callback and read by both the handler and the click listener; a new
	 * list is made at the start of each reply.
	 */
	private List<Map<String, Object>> list;
	private Handler handler;
	private final static String VOLUN_ACTIVITY_URL = "https://203.0.113.10:18080/1512/babycomehome/handle/volact_showSimply.php";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.volun_activity_layout, null);

		volun_activity_listview = (ListView) view
				.findViewById(R.id.volun_activity_listview);

		listview();

		http();

		// Overrides dispatchMessage rather than handleMessage, so every message is processed here
		// directly; because it is created in onCreateView, it uses that thread's looper.
		handler = new Handler() {

			public void dispatchMessage(android.os.Message msg) {
				switch (msg.what) {

				case 1:
					// 接收网络请求的数据，设置自定义适配器
					VolunActivityListviewAdapter adapter = new VolunActivityListviewAdapter(
							list, getActivity());
					volun_activity_listview.setAdapter(adapter);
					break;

				default:
					break;
				}
			}
		};
		return view;
	}

	private void listview() {

		volun_activity_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list object the adapter displays.
				String volunAct_id = list.get(position).get("volunAct_id")
						.toString();
				// 点击时把id传到详情页面

				Intent intent = new Intent(getActivity(),
						VolunactivityDetailsActivity.class);
				intent.putExtra("volunAct_id", volunAct_id);
				startActivity(intent);
			}
		});
	}

	private void http() {

		List<NameValuePair> parems = new ArrayList<NameValuePair>();

		parems.add(new BasicNameValuePair("request", ""));

		HttpUtil.HttpClientRequest(VOLUN_ACTIVITY_URL, parems,
				new HttpInterface() {

					public void onSuccess(String response) {
						try {

							list = new ArrayList<Map<String, Object>>();
							JSONObject jsonObject = new JSONObject(response);
							// The "result" value is read as text and parsed again; getString on an
							// array value returns its JSON text, which new JSONArray turns back
							// into an array.
							String result = jsonObject.getString("result");
							JSONArray jsonArray = new JSONArray(result);

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonItem = jsonArray
										.getJSONObject(i);
								String volunAct_title = jsonItem
										.getString("volunAct_title");
								String volunAct_introduce = jsonItem
										.getString("volunAct_introduce");
								String volunAct_time = jsonItem
										.getString("volunAct_time");
								String volunAct_publisher = jsonItem
										.getString("volunAct_publisher");
								String volunAct_id = jsonItem
										.getString("volunAct_id");
                                String volunAct_smallPic = jsonItem.getString("volunAct_smallPic");
								Map<String, Object> map = new HashMap<String, Object>();

								map.put("volunAct_smallPic", volunAct_smallPic);
                        		map.put("volunAct_title", volunAct_title);
								map.put("volunAct_introduce",
										volunAct_introduce);
								map.put("volunAct_time", volunAct_time);
								map.put("volunAct_publisher", volunAct_publisher);
								map.put("volunAct_id", volunAct_id);

								list.add(map);
							}

							// Sent only after every record is parsed. Any exception, such as a
							// missing key, skips it, so the list view gets no adapter even though
							// list holds the records read before the failure.
							handler.sendEmptyMessage(1);// handler发送信息
						} catch (Exception e) {

						}
					}

					// Failure is ignored; the list view keeps no adapter.
					public void onFail() {

					}
				});

	}
}
