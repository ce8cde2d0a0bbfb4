/*
 * Feeds ListView rows for a list of post maps. getView inflates or recycles a row and writes the
 * nick, publish time, title, text, view count and comment count from fixed keys. It then makes two
 * image requests through one shared AsyncBitmapLoader: one for the poster's picture and one for
 * the post picture. getCount, getItem and getItemId read the caller's list directly. Every key
 * that is read must be present and non-null, or toString throws out of getView.
 */
package com.caldadex.projectadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldadex.project.util.AsyncBitmapLoader;
import com.example.caldadex.R;

import java.util.List;
import java.util.Map;

public class MycareAdapter extends BaseAdapter {

	private List<Map<String, Object>> datalist;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created once in the constructor and reused for every image request of every row.
	 */
	private AsyncBitmapLoader loader;

	public MycareAdapter(List<Map<String, Object>> datalist, Context context) {
		
		this.context=context;
		this.datalist=datalist;
		inflater=LayoutInflater.from(context);
		loader=new AsyncBitmapLoader();
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Item item=null;
		// Only a fresh row pays for inflating the layout and making the eight findViewById
		// lookups; the Item stored as the tag lets a recycled row skip them.
		if(convertView==null){
			item=new Item();
			convertView=inflater.inflate(R.layout.personal_mycare_item_layout, null);
			item.user_nick=(TextView) convertView.findViewById(R.id.personal_mycare_item_user_nick);
			item.publishTime=(TextView) convertView.findViewById(R.id.personal_mycare_item_user_publishTime);
			item.title=(TextView) convertView.findViewById(R.id.personal_mycare_item_title);
			item.info=(TextView) convertView.findViewById(R.id.personal_mycare_item_info);
			item.look_num=(TextView) convertView.findViewById(R.id.personal_mycare_item_look_num);
			item.comment_num=(TextView) convertView.findViewById(R.id.personal_mycare_item_comment_num);
			item.usepic=(ImageView) convertView.findViewById(R.id.personal_mycare_item_user_pic);
			item.pic=(ImageView) convertView.findViewById(R.id.personal_mycare_item_pic);
			
			convertView.setTag(item);
		}else{
			item=(Item) convertView.getTag();
		}
		
		Map<String, Object> map=datalist.get(position);
		
		item.user_nick.setText(map.get("user_nick").toString());
		item.publishTime.setText(map.get("publishTime").toString());
		item.title.setText(map.get("title").toString());
		item.info.setText(map.get("info").toString());
		item.look_num.setText(map.get("look_num").toString());
		item.comment_num.setText(map.get("comment_num").toString());
		
		// Each request passes the target view, the URL string and a callback that sets the
		// delivered bitmap on the ImageView it is handed.
		loader.loadBitmap(item.usepic, map.get("user_pic").toString(), new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		
		// The post picture is a separate request to the same loader; there is no empty-URL check,
		// so the string goes to the loader as it is.
		loader.loadBitmap(item.pic, map.get("pic").toString(), new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		
		return convertView;
	}

	
	class Item{
		TextView user_nick;
		TextView publishTime;
		TextView title;
		TextView info;
		TextView look_num;
		TextView comment_num;
		
		ImageView usepic;
		ImageView pic;
		
	}
	
}
