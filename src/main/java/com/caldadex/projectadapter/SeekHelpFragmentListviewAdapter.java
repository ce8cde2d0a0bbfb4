/*
 * Shows help-seeking posts in a ListView, one map per row: poster name and time, the missing
 * person's name, age, features, time and place, plus a lost-person picture and a poster icon
 * loaded from URLs. Views are found once per inflated row and cached in an Item holder on the tag.
 * Each bind sets click listeners: the favourite area shows a toast, the comment text opens
 * HelpInformationCommentActivity with the row's lostid as the id extra, and two areas route to
 * this adapter's own onClick. All binding runs inside one try, so the first missing key ends it
 * for that row.
 */
package com.caldadex.projectadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldadex.project.activity.HelpInformationCommentActivity;
import com.caldadex.project.util.AsyncBitmapLoader;
import com.example.caldadex.R;

import java.util.List;
import java.util.Map;

public class SeekHelpFragmentListviewAdapter extends BaseAdapter implements View.OnClickListener {
	public String id;

	/**
	 * Overwritten on every bind with the current row's URL before it goes to the loader, so these
	 * hold only the last bound row's values.
	 */
	private String helpInfo_lostPicuri = null;
	private String user_iconurl = null;

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> seekhelplist;


	public SeekHelpFragmentListviewAdapter(List<Map<String, Object>> seekhelplist, Context context) {
		this.seekhelplist = seekhelplist;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return seekhelplist.size();
	}

	@Override
	public Object getItem(int position) {
		return seekhelplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item it = null;
		if (convertView == null) {
			it = new Item();
			convertView = inflater.inflate(R.layout.seekhelpefragment_listview, null);
			
			it.peoplename = (TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_text1);
			it.titletime = (TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_text2);
			it.lostpeoplename = (TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_name);
			it.lostpeopleage = (TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_age);
			it.lostpeoplesex = (TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_sex);
			it.lostpeopletezheng = (TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_features);
			it.losttime = (TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_time);
			it.lostadress = (TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_adress);
			it.shoucang = (TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_textcan);
			it.sixing = (TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_textxin);

			it.shoucangll = (LinearLayout) convertView.findViewById(R.id.seekhelpe_frgment_listview_llshuocang);
			it.sicingll = (LinearLayout) convertView.findViewById(R.id.seekhelpe_frgment_listview_llshixin);
			it.phonell = (LinearLayout) convertView.findViewById(R.id.seekhelpe_frgment_listview_llphone);

			it.helpInfo_lostPic = (ImageView) convertView.findViewById(R.id.seekhelpe_frgment_listview_img1);
			it.user_icon = (ImageView) convertView.findViewById(R.id.seekhelpe_frgment_listview_img);
			
			it.commentTextView=(TextView) convertView.findViewById(R.id.seekhelpe_frgment_listview_comment_textView);
			
			convertView.setTag(it);
		} else {
			it = (Item) convertView.getTag();

		}
		
		
		try {
			// Each line reads the list again at this position; a key missing from the map throws
			// at toString, and the catch leaves the rest of the row unbound, including images and
			// click listeners.
			it.peoplename.setText(seekhelplist.get(position).get("peoplename").toString());
			it.titletime.setText(seekhelplist.get(position).get("titletime").toString());
			it.lostpeoplename.setText(seekhelplist.get(position).get("lostpeoplename").toString());
			it.lostpeopleage.setText(seekhelplist.get(position).get("lostpeopleage").toString());
			it.lostpeopletezheng.setText(seekhelplist.get(position).get("lostpeopletezheng").toString());
			it.losttime.setText(seekhelplist.get(position).get("losttime").toString());
			it.lostadress.setText(seekhelplist.get(position).get("lostadress").toString());

			helpInfo_lostPicuri = seekhelplist.get(position).get("helpInfo_lostPic").toString();
			user_iconurl = seekhelplist.get(position).get("user_icon").toString();

			// A fresh loader is made for each image on each bind, so these loads share no loader
			// instance with other rows.
			AsyncBitmapLoader as = new AsyncBitmapLoader();
			as.loadBitmap(it.helpInfo_lostPic, helpInfo_lostPicuri, new AsyncBitmapLoader.ImageCallBack() {

				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					// The view set here is the one the loader hands back, which is the ImageView
					// given to loadBitmap.
					imageView.setImageBitmap(bitmap);
				}
			});

			AsyncBitmapLoader asy = new AsyncBitmapLoader();
			asy.loadBitmap(it.user_icon, user_iconurl, new AsyncBitmapLoader.ImageCallBack() {

				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});

			// A new listener replaces the old one on a recycled row, so a click belongs to the row
			// now shown.
			it.shoucangll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Toast.makeText(context, "你点击了收藏", Toast.LENGTH_SHORT).show();
				}
			});
			
			
			// Captured as final so the listener reads this row's lostid at click time; a missing
			// lostid throws inside onClick, outside the bind's try.
			final Map<String, Object>map=seekhelplist.get(position);
			it.commentTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("info", "---------------点击了评论1");
					Intent intent=new Intent(context, HelpInformationCommentActivity.class);
					// NEW_TASK lets the start succeed when context is not an Activity; starting an
					// activity from such a context without it throws.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Log.i("info", "---------------点击了评论2");
					intent.putExtra("id", map.get("lostid").toString());
					context.startActivity(intent);
				}
			});

			// These two share the adapter as their listener; onClick tells them apart by view id.
			it.sixing.setOnClickListener(this);
			it.phonell.setOnClickListener(this);

		} catch (Exception e) {
		}

		return convertView;

	}

	/**
	 * Holder for one row's child views, filled once at inflation and read back from the tag on
	 * reuse.
	 */
	class Item {
		TextView peoplename;
		TextView titletime;
		
		TextView lostpeoplename;
		TextView lostpeopleage;
		TextView lostpeoplesex;
		TextView lostpeopletezheng;
		TextView losttime;
		TextView lostadress;
		TextView shoucang;
		TextView sixing;
		
		TextView commentTextView;

		LinearLayout shoucangll;
		LinearLayout sicingll;
		LinearLayout phonell;

		ImageView helpInfo_lostPic;
		ImageView user_icon;

	}

	

	/**
	 * Reached only from views registered with this adapter as listener, told apart by their ids.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seekhelpe_frgment_listview_llphone:

			break;
		case R.id.seekhelpe_frgment_listview_llshixin:

			break;
		}
	}
	
}
