/*
 * Loads and lists the comments for one help item. The id from the launching intent is sent as
 * {"request":{"helpInfo_id":id}} in a form field named "request" through
 * HttpUtil.HttpClientRequest. A successful reply is passed as message 1 to the main-thread
 * handler, which parses each comment into a map, appends it to the list shared with the adapter
 * and then notifies it. A failure shows a short toast through setThreadToastShort.
 */
package com.caldadex.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caldadex.projectadapter.HelpInformationCommentAdapter;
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
import org.json.JSONObject;

public class HelpInformationCommentActivity extends CaldaDexActivity implements View.OnClickListener{
	//请求地址
	private static final String PATH = "https://203.0.113.10:18080/1512/babycomehome/handle/helpInfo_comment.php";
	//声明组件
		private LinearLayout backll;
		/**
		 * Filled as a side effect of getId when the request is built.
		 */
		private String id;
		//声明适配器
		private HelpInformationCommentAdapter adapter;
		//声明ListView
		private ListView listView;
		//声明一个Map
		private Map<String, Object> map;
		//声明一个List<Map<String,Object>>
		private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		//保存httpUtil参数
		private List<NameValuePair> httplists;
		//获取从上一个Activity传过来的值
		private String getId(){
			// The launching intent must carry extras with an "id" string; getExtras() returns null
			// when there are none, and this line then throws.
			Intent intent = getIntent();
			id=intent.getExtras().getString("id");
			Log.i("info", "从上一个Activity获取返回结果：-------"+id);
			return id;
		}
		//声明一个Handler
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Rows are parsed into the list before notifyDataSetChanged, so the adapter
					// redraws with them.
					getComment((String) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			};
		};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.help_information_comment);
			initView();
			httpUtil();
			// The adapter is bound right away with the shared list, which is filled and notified
			// on the main thread when the response arrives.
			bindingAdapter();
			backll.setOnClickListener(this);
		}
		//加载布局文件组件
		private void initView(){
			backll = (LinearLayout) findViewById(R.id.help_information_comment_back_linear);
			listView=(ListView) findViewById(R.id.help_information_comment_listView);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.help_information_comment_back_linear:
				finish();
				break;

			default:
				break;
			}
		}
		//HttpUtil方法
		private void httpUtil(){
			JSONObject jsonRoot = null;
			try {
				jsonRoot= new JSONObject();
				JSONObject jsonRoot2 = new JSONObject();
				// For an id of "12" the request field carries {"request":{"helpInfo_id":"12"}}.
				jsonRoot2.put("helpInfo_id", getId());
				jsonRoot.put("request",jsonRoot2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("info", "jsonRoot.toString()-----1"+jsonRoot.toString());
			httplists = new ArrayList<NameValuePair>();
			Log.i("info", "jsonRoot.toString()-----2"+jsonRoot.toString());
			// The JSON text is sent as the value of the form field "request".
			httplists.add(new BasicNameValuePair("request", jsonRoot.toString()));
			Log.i("info", "jsonRoot.toString()-----3"+jsonRoot.toString());
			HttpUtil.HttpClientRequest(PATH, httplists, new HttpInterface() {
				
				@Override
				public void onSuccess(String response) {
					Log.i("info", "jsonRoot.toString()-----4");
					// Message 1 matches the only case the handler acts on; the response string
					// rides in obj.
					handler.obtainMessage(1, response).sendToTarget();
				}
				
				@Override
				public void onFail() {
					Log.i("info", "jsonRoot.toString()-----5");
					setThreadToastShort("请求网络失败");
				}
			});
		}
		//解析JSON
		private void getComment(String response){
			String status = "";
			System.out.println("评论返回："+response);
			Log.i("info", "评论返回："+response);
			try{
				// A reply that is not JSON, or has no "status", leaves status as "", so nothing is
				// added.
				status = new JSONObject(response).getString("status");
			}catch(Exception e){}
			if(status.equals("1")){
				JSONObject jsonRetrue;
				try {
					jsonRetrue = new JSONObject(response);
					// getString returns an array value as its JSON text, so this parses whether
					// "result" is an array or a string holding one.
					JSONArray jsonResult = new JSONArray(jsonRetrue.getString("result"));
					for (int i = 0; i < jsonResult.length(); i++) {
						JSONObject json = jsonResult.getJSONObject(i);
						// Each entry gets a new map; the field map is left pointing at the last
						// row.
						map = new HashMap<String, Object>();
						map.put("pic", json.getString("user_icon"));
						map.put("nick", json.getString("user_nick"));
						map.put("time", json.getString("helpComment_time"));
						map.put("content", json.getString("helpComment_content"));
						// Rows are only appended, never cleared, so the list grows with every
						// parsed reply.
						list.add(map);
						Log.i("info", "list.size()----------"+list.size());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		//设置Adapter
		private void bindingAdapter(){
			// The adapter keeps this same list object, so rows appended later show after
			// notifyDataSetChanged.
			adapter = new HelpInformationCommentAdapter(context, list);
			listView.setAdapter(adapter);
		}
}
