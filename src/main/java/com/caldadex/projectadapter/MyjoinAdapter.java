/*
 * Lists posts from a list of maps in the myjoin row layout. Each row shows the nick, a time, the
 * title, text, view count and comment count, plus a poster picture and a post picture. The layout
 * is inflated once per new row and its views are cached in an Item tag. Later calls rebind the
 * recycled views from the map at that position. A single AsyncBitmapLoader, created in the
 * constructor, receives both image requests of every row.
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

public class MyjoinAdapter extends BaseAdapter {

	private List<Map<String, Object>> datalist;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shared by every row, so rows do not create loaders of their own.
	 */
	private AsyncBitmapLoader loader;

	public MyjoinAdapter(List<Map<String, Object>> datalist, Context context) {
		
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
		// Ids equal positions, so they carry no identity beyond the row's current index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Item item=null;
		// Inflation and the eight lookups happen only when no recycled view is offered; otherwise
		// the cached Item is taken from the tag.
		if(convertView==null){
			item=new Item();
			convertView=inflater.inflate(R.layout.personal_myjoin_item_layout, null);
			item.user_nick=(TextView) convertView.findViewById(R.id.personal_myjoin_item_user_nick);
			// The publishTime field holds the view with the join-time id, so that view is what the
			// time text is written into.
			item.publishTime=(TextView) convertView.findViewById(R.id.personal_myjoin_item_user_joinTime);
			item.title=(TextView) convertView.findViewById(R.id.personal_myjoin_item_title);
			item.info=(TextView) convertView.findViewById(R.id.personal_myjoin_item_info);
			item.look_num=(TextView) convertView.findViewById(R.id.personal_myjoin_item_look_num);
			item.comment_num=(TextView) convertView.findViewById(R.id.personal_myjoin_item_comment_num);
			item.usepic=(ImageView) convertView.findViewById(R.id.personal_myjoin_item_user_pic);
			item.pic=(ImageView) convertView.findViewById(R.id.personal_myjoin_item_pic);
			
			convertView.setTag(item);
		}else{
			item=(Item) convertView.getTag();
		}
		
		// The time shown is the post's "publishTime"; each key must exist and be non-null.
		Map<String, Object> map=datalist.get(position);
		
		item.user_nick.setText(map.get("user_nick").toString());
		item.publishTime.setText(map.get("publishTime").toString());
		item.title.setText(map.get("title").toString());
		item.info.setText(map.get("info").toString());
		item.look_num.setText(map.get("look_num").toString());
		item.comment_num.setText(map.get("comment_num").toString());
		
		// Hands the poster-picture URL and this ImageView to the loader; the callback writes the
		// bitmap into the view it is given.
		loader.loadBitmap(item.usepic, map.get("user_pic").toString(), new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		
		// The post picture is requested the same way, as a second request to the same loader.
		loader.loadBitmap(item.pic, map.get("pic").toString(), new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		
		return convertView;
	}

	
	/**
	 * View holder for one joined-post row.
	 */
	class Item{
		/**
		 * Field names mirror the map keys that getView reads for each text view.
		 */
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
