/*
 * Shows a list of help requests loaded from the server and opens a detail screen for the tapped
 * one. initView first attaches the click listener and then posts the request. The success callback
 * turns the JSON reply into a list of maps with seekhelpmetod and sends it to the handler as
 * message 1, where an adapter binds it to the list view. The parsed list is also kept in
 * seekhelplist. The click listener reads the tapped row's "lostid" from it and passes it on under
 * "id".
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

import com.caldadex.projectadapter.SeekHelpFragmentListviewAdapter;
import com.caldadex.project.activity.SeekhelpDetailsActivity;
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

public class SeekHelpeFragment extends Fragment {
	private View seekHelpeView;
	private Context context;
	private ListView seekhelplistvListView;
	/**
	 * Replaced with a new list on each parse; the adapter and the click listener both use this
	 * same object.
	 */
	private List<Map<String, Object>> seekhelplist;
	/**
	 * Holds the nickname of the last parsed record after each parse.
	 */
	private String lastPeopleName;
	/**
	 * Holds the id of the most recently tapped row and is overwritten on every click, before the
	 * detail activity starts.
	 */
	public String id ;
	private static final String SEEKHELPURL="https://203.0.113.10:18080/1512/babycomehome/handle/helpInfo_showSimply.php";
	public SeekHelpeFragment() {
	}

	/**
	 * The context given here is overwritten in onCreateView by the application context.
	 */
	public SeekHelpeFragment(Context context) {
		this.context=context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		seekHelpeView=inflater.inflate(R.layout.seekhelpe_fragment_layout,null);
		// The application context is what the handler passes to the adapter.
		context=getActivity().getApplicationContext();
		initView();
		return seekHelpeView;
	}
	private void initView() {
		seekhelplistvListView=(ListView) seekHelpeView.findViewById(R.id.seekHelpe_frgment_listview);
		 // The listener is attached before any data exists. Clicks can only arrive once the
		 // handler has set the adapter, and by then seekhelpmetod has assigned seekhelplist.
		 seekhelplistvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 // The qualifier SeekHelpeFragment.this is needed because the parameter id, the row
			 // id, shadows the field.
			 SeekHelpeFragment.this.id = seekhelplist.get(position).get("lostid").toString();//根据求助id跳转到简版列表跳转到详情页
				System.out.println("seekhelplist22222222222333333333333333333333333333333"+SeekHelpeFragment.this.id);
				Intent intent=new Intent();
				intent.setClass(getActivity(),SeekhelpDetailsActivity.class);
				intent.putExtra("id", SeekHelpeFragment.this.id);
				startActivity(intent);
			}
		});	 
		
		List<NameValuePair> httplists=new ArrayList<NameValuePair>();
		// Same request form as the other list screens: a single "request" parameter with an empty
		// value.
		httplists.add(new BasicNameValuePair("request", ""));
		HttpUtil.HttpClientRequest(SEEKHELPURL, httplists, new HttpInterface(){

			@Override
			public void onSuccess(String response) {
			Message message=new Message();
			message.obj=seekhelpmetod(response);
			message.what=1;
			handler.sendMessage(message);
			}

			// Failure is ignored, and the list stays empty because no adapter is set.
			@Override
			public void onFail() {
			}
			
		});
	
	}
	
	private void setUIToastLong(String string) {
		
	}
	
	/**
	 * Created with the fragment, so it runs on the looper of the constructing thread; only what ==
	 * 1 binds data.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1){
				System.out.println("msg.obj++++++++++++++++"+msg.obj);
				// The cast relies on onSuccess always storing seekhelpmetod's List in obj for what
				// == 1.
				SeekHelpFragmentListviewAdapter adapter=new SeekHelpFragmentListviewAdapter((List<Map<String, Object>>) msg.obj, context);
				seekhelplistvListView.setAdapter(adapter);
			}
		};
		
	};

	/**
	 * Maps each "result" element into a map: user_nick becomes peoplename, helpInfo_sendTime
	 * becomes titletime, helpInfo_id becomes lostid, and the lost-person fields keep their own
	 * short keys.
	 */
	private List<Map<String, Object>> seekhelpmetod(String response) {
         seekhelplist=new ArrayList<Map<String,Object>>();
         System.out.println("seekhelpmetod++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++"+response);
         try {
        	 JSONObject responseJSON=new JSONObject(response);
        	 // If "result" is absent or not an array, getJSONArray throws and the empty list is
        	 // returned.
        	 JSONArray resultJSON=responseJSON.getJSONArray("result");
        	 for (int i=0;i<resultJSON.length();i++){
        		 JSONObject resultjsonobject=resultJSON.getJSONObject(i);
        		 // getString throws on a missing key; maps added before the failing record remain
        		 // in the returned list.
        		 String peoplename=resultjsonobject.getString("user_nick");
        		 String titletime=resultjsonobject.getString("helpInfo_sendTime");
        		 String lostpeoplename=resultjsonobject.getString("helpInfo_lostName");
        		 String lostpeopleage=resultjsonobject.getString("helpInfo_lostAge");
        		 String lostpeopletezheng=resultjsonobject.getString("helpInfo_lostDescribe");
        		 String losttime=resultjsonobject.getString("helpInfo_lostTime");
        		 String user_icon=resultjsonobject.getString("user_icon");
        		 String helpInfo_lostPic=resultjsonobject.getString("helpInfo_lostPic");
        		 String lostadress=resultjsonobject.getString("helpInfo_lostAddress");
        		 String lostid=resultjsonobject.getString("helpInfo_id");
        		 Map<String, Object> map=new HashMap<String, Object>();
        		 map.put("peoplename", peoplename);
        		 map.put("titletime", titletime);
        		 map.put("lostpeoplename", lostpeoplename);
        		 map.put("lostpeopleage", lostpeopleage);
        		 map.put("lostpeopletezheng", lostpeopletezheng);
        		 // Puts the lostpeoplename entry a second time with the same value; HashMap keeps
        		 // one entry, so each map has ten keys.
        		 map.put("lostpeoplename", lostpeoplename);
        		 map.put("losttime", losttime);
        		 map.put("lostadress", lostadress);
        		 map.put("lostid", lostid);
        		 map.put("helpInfo_lostPic", helpInfo_lostPic);
        		 map.put("user_icon", user_icon);
        		 seekhelplist.add(map);
					this.lastPeopleName = peoplename;
        	 }
        	 
         } catch (JSONException e) {
				e.printStackTrace();
			}
         
        return seekhelplist;   
	}

}
