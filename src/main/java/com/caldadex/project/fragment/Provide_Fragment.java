/*
 * Shows a list of clue summaries loaded from the server and opens a detail screen for the tapped
 * one. onCreateView inflates the layout and calls initView, which posts the request. Its success
 * callback parses the JSON reply with seekhelpmetod and hands the resulting list to the handler as
 * message 1. The handler builds the adapter and installs the item click listener, so taps are
 * handled only once a reply has arrived. seekhelpmetod also stores the parsed list in
 * provide_clueslist, and the click listener reads the clue_id from that field by position, so the
 * adapter and the lookup share one list.
 */
package com.caldadex.project.fragment;

import android.content.Context;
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

import com.caldadex.projectadapter.Provide_Fragmentlistview_adapter;
import com.caldadex.project.activity.ProvidDetails_activity;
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
 * 搜索简版列表页面，Fragment
 */
public class Provide_Fragment extends Fragment {
	private View provideView;
	private Context context;
	private ListView provide_clueslistView;
	/**
	 * Replaced with a new list on each parse; the click listener indexes it by row position.
	 */
	private List<Map<String, Object>> provide_clueslist;
	/**
	 * Set to each parsed record's nickname in turn, so after a parse it holds the last record's
	 * value.
	 */
	private String lastPeopleName;
	private String provid_id;// 线索id
	private static final String PROVIDEURL="https://203.0.113.10:18080/1512/babycomehome/handle/searching_simply.php";
	public Provide_Fragment() {
	}

	/**
	 * onCreateView overwrites this with the application context, so the value passed here is kept
	 * only until the view is created.
	 */
	public Provide_Fragment(Context context) {

		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		provideView = inflater.inflate(R.layout.provide_fragment, null);
		// This application context is what the handler later passes to the adapter.
		context = getActivity().getApplicationContext();

		initView();

		return provideView;
	}

	private void initView() {
		
		provide_clueslistView = (ListView) provideView.findViewById(R.id.provide_fragment_listview);// 提供线索里面的listView

		//该代码是给Listview注册一个数据适配器，数据从服务器获取，并展示。
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		// The request carries one "request" parameter with an empty value; the reply is expected
		// to be a JSON object holding a "result" array.
		httplists.add(new BasicNameValuePair("request", ""));
		HttpUtil.HttpClientRequest(PROVIDEURL,
				httplists, new HttpInterface() {
					
					@Override
					public void onSuccess(String response) {
						
						Message message=new Message();
						// Parsing happens inside the callback, and the finished list travels in
						// message.obj, so the handler only has to cast and bind it.
						message.obj=seekhelpmetod(response);
						message.what=1;
						handler.sendMessage(message);
					}
					// Failure is ignored, and the list view is left without an adapter.
					@Override
					public void onFail() {
						// 网络请求失败
					}

				});
		
	}
	
	
	private void setUIToastLong(String string) {

	}
	
	 /**
	  * Created as a field when the fragment is constructed, so it handles messages on that
	  * thread's looper; only what == 1 is acted on.
	  */
	 private Handler handler=new Handler(){
		 @Override
		public void handleMessage(Message msg) {
		
			 if(msg.what==1){
				 System.out.println("msg.obj1111111111111111"+msg.obj);
				 
				 // The unchecked cast relies on onSuccess putting the List returned by
				 // seekhelpmetod into obj whenever what is 1.
				 Provide_Fragmentlistview_adapter provide_Fragmentlistview_adapter=new Provide_Fragmentlistview_adapter((List<Map<String, Object>>) msg.obj,context);
					provide_clueslistView.setAdapter(provide_Fragmentlistview_adapter);
					
					provide_clueslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								 int position, final long id) {
							
							// position indexes provide_clueslist, the same object the adapter
							// shows, so row n maps to the nth parsed record; its clue_id goes to
							// the detail activity under the key "id".
							provid_id = provide_clueslist.get(position).get("clue_id").toString();//根据线索id跳转到简版列表跳转到详情页
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ProvidDetails_activity.class);
							intent.putExtra("id", provid_id);
							startActivity(intent);
						}
					});	 
			 }
		}
		};
		
	/**
	 * Builds one map per element of "result", copying seven string fields under the keys the
	 * adapter and the click listener read, and returns the list it also stores in
	 * provide_clueslist.
	 */
	private List<Map<String, Object>> seekhelpmetod(String response) {
		provide_clueslist = new ArrayList<Map<String, Object>>();//实例化一个集合，用来存放线索简版的数据
		System.out.println("seekhelpmetod++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++"+response);//打印数据
		try {
   
			JSONObject responseJSON = new JSONObject(response);//将线索简版的从服务器获取的数据转化为JSONObject
			// getJSONArray throws if "result" is missing or is not an array; the catch then
			// returns the still empty list.
			JSONArray resultJSON = responseJSON.getJSONArray("result");// 获取json中的result的值
			for (int i = 0; i < resultJSON.length(); i++) {// 逐条取出线索
				JSONObject resultjsonobject = resultJSON.getJSONObject(i);// 取出一条线索
				// Any missing key makes getString throw, but records added before it stay, so a
				// failure on the third record returns the first two.
				String peoplename = resultjsonobject.getString("uesr_nick");//获取线索简版的昵称
				String titletime = resultjsonobject.getString("clue_time");//获取线索简版的时间
				String textmainbody = resultjsonobject.getString("clue_detail");//获取线索简版的内容
				String hapenadress = resultjsonobject.getString("clue_publishAddress");//获取线索的发布地址
				String clue_pic=resultjsonobject.getString("clue_pic");//获取线索简版的图片
				String user_icon=resultjsonobject.getString("user_icon");//获取线索用户的头像
				System.out.println("clue_pic+++++++++++++++++++++++++++"+clue_pic);
				String clue_id=resultjsonobject.getString("clue_id");//根据线索简版详情获取该条线索的id,便于后期跳转
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("peoplename", peoplename);
				map.put("titletime", titletime);
				map.put("textmainbody", textmainbody);
				map.put("hapenadress", hapenadress);
				map.put("clue_id", clue_id);
				map.put("clue_pic", clue_pic);
				map.put("user_icon", user_icon);
				provide_clueslist.add(map);// 将页面需要用到的值放入集合
				this.lastPeopleName = peoplename;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return provide_clueslist;
	}

}
