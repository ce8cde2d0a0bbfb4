/*
 * Lists donation items, each map giving a picture URL, title, introduction and a PIG_isDonate
 * flag, with a donate button per row. A tap reads login state from the shared preferences: without
 * login it shows a dialog leading to LoginActivity; with login and an item not yet donated it
 * posts a JSON request naming the stored user phone and the item title. A success reply becomes
 * message 1 on the Handler built in the constructor, which shows a confirmation toast on that
 * Handler's thread. The button label comes from the flag in the map at bind time.
 */
package com.caldadex.projectadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldadex.project.activity.LoginActivity;
import com.caldadex.project.util.AsyncBitmapLoader;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TenDonationListViewAdapter extends BaseAdapter {

	private List<Map<String, Object>> tenDonationList;
	/**
	 * Endpoint the donation request is posted to.
	 */
	private static final String PATH="https://203.0.113.10:18080/1512/babycomehome/handle/tenDonation_insert.php";
	private LayoutInflater infalter;
	private Context context;
	/**
	 * Supplies the isLogin flag and, under the key user, the phone sent with a donation.
	 */
	private SharedPreferences shared;
	private AsyncBitmapLoader loader;
	public TenDonationListViewAdapter(SharedPreferences shared,
			List<Map<String, Object>> tenDonationList, Context context) {
		super();
		this.shared=shared;
		this.context = context;
		this.tenDonationList = tenDonationList;
		infalter=LayoutInflater.from(context);
		loader=new AsyncBitmapLoader();
		// Handler() binds to the Looper of the constructing thread, so the adapter must be built
		// on a thread that has one; whichever thread HttpUtil calls onSuccess on, the toast then
		// runs on that Looper's thread.
		handler=new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				// Only code 1 is handled; any other message is ignored.
				case 1:
					Toast.makeText(context, "捐赠成功!",Toast.LENGTH_SHORT).show();
					break;
				}
			};
		};
	}

	@Override
	public int getCount() {
		return tenDonationList.size();
	}

	@Override
	public Object getItem(int position) {
		return tenDonationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item=null;
		if (convertView==null) {
			item=new Item();
			convertView=infalter.inflate(R.layout.tendonation_listview_item, null);
			item.tendonation_ImageView=(ImageView) convertView.findViewById(R.id.tendonation_listview_imageview);
			item.tendonation_content=(TextView) convertView.findViewById(R.id.tendonation_listview_content);
			item.tendonation_title=(TextView) convertView.findViewById(R.id.tendonation_listview_title);
			item.tendonation_btn=(Button) convertView.findViewById(R.id.tendonation_listview_btn);
			convertView.setTag(item);
		}else{
			item=(Item) convertView.getTag();
		}
		final Map<String, Object> map=tenDonationList.get(position);
		item.tendonation_content.setText(map.get("PIG_introduce").toString());
		item.tendonation_title.setText(map.get("PIG_title").toString());
		// The flag is compared with the String "1"; any other value, including an Integer 1, shows
		// the donate label, and a missing key throws.
		if (map.get("PIG_isDonate").equals("1")) {
			item.tendonation_btn.setText("已捐赠");
		} else {
			item.tendonation_btn.setText("我要捐赠");
		}
		item.tendonation_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Login state is read at click time, not at bind time, so logging in elsewhere
				// takes effect without rebuilding the list; an item marked donated sends nothing.
				if(!shared.getBoolean("isLogin", false)){
					noLogin();
				}else{
					if (shared.getBoolean("isLogin", false) && !map.get("PIG_isDonate").equals("1")) {
						initHttp(map);
					}
				}
			}
		});
		/**网络图片**/
		loader.loadBitmap(item.tendonation_ImageView, map.get("PIG_pic")
				.toString(), new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		return convertView;
	}
	private Handler handler;
	/**
	 * Sends the request for the stored user phone and the row's item title. A failure is dropped
	 * silently.
	 */
	private void initHttp(Map<String, Object> map){
		// The whole JSON text travels as one form parameter named request.
		List<NameValuePair> httplists=new ArrayList<NameValuePair>();
		httplists.add(new BasicNameValuePair("request", getRequest(map)));
		HttpUtil.HttpClientRequest(PATH, httplists, new HttpInterface() {
			
			@Override
			public void onSuccess(String response) {
				handler.sendEmptyMessage(1);
			}
			
			@Override
			public void onFail() {
				
			}
		});
	}
	/**
	 * Builds {"request":{"user_phone":...,"PIG_title":...}}; the phone falls back to "" when no
	 * user is stored.
	 */
	private String getRequest(Map<String, Object> map){
		JSONObject json=null;
		try {
			json = new JSONObject();
			 JSONObject json1=new JSONObject();
			 json1.put("user_phone", shared.getString("user", ""));
			 json1.put("PIG_title", map.get("PIG_title"));
			 json.put("request", json1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	class Item{
		ImageView tendonation_ImageView;
		TextView   tendonation_title;
		TextView   tendonation_content;
		Button         tendonation_btn;
	}
	/**
	 * The button lives in the dialog's own layout and is looked up after show(); a tap opens
	 * LoginActivity from this adapter's context and then closes the dialog.
	 */
	private void noLogin(){
		 
		final AlertDialog dialog=new AlertDialog.Builder(context).create();
		View alertView=LayoutInflater.from(context).inflate(R.layout.nonelogin_alert_layout,null);
		dialog.setView(alertView);
		dialog.show();
		Button noneLoginBtn=(Button) alertView.findViewById(R.id.nonelogin_alert_btn);
		noneLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent publishIntent=new Intent(context,LoginActivity.class);
				context.startActivity(publishIntent);
				dialog.dismiss();
			}
		});
	}
	

}
