/*
 * Binds a list of search-result maps to rows of one layout for a ListView. Each map holds text
 * under id, nick, publishTime, title, more, lookNum and commentNum, and optional image URLs under
 * userPic and pic. getView inflates a row only when no recycled view is offered, caching its nine
 * child views in a MyMetod holder stored as the view's tag, then fills them from the map at that
 * position. One AsyncBitmapLoader, made in the constructor, serves the image requests of every
 * row.
 */
package com.caldadex.projectadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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

public class SearchResultAdapter extends BaseAdapter{
	private AsyncBitmapLoader asyncBitmapLoader;
	
	
	/**
	 * The caller's list is kept, not copied, so count and rows are read straight from it on each
	 * call.
	 */
	private List<Map<String, Object>>list;
	private LayoutInflater lif;
	private Context context;
	
	public SearchResultAdapter(List<Map<String, Object>>list,Context context){
		this.asyncBitmapLoader = new AsyncBitmapLoader();
		this.list = list;
		this.context = context;
		this.lif = LayoutInflater.from(this.context);
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows are inserted or removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyMetod myMetod=null;
		// A null convertView means no row is offered for reuse; the lookups then run once per
		// inflated row, and later binds take the holder back from the tag.
		if (convertView==null) {
			// With a null root, layout_ attributes on the layout's root element are not applied by
			// this inflate.
			convertView=lif.inflate(R.layout.search_result_item_layout, null);
			
			myMetod = new MyMetod();
			
			myMetod.idTextView=(TextView) convertView.findViewById(R.id.search_result_item_id);
			myMetod.headImageView=(ImageView) convertView.findViewById(R.id.search_result_item_head_imageView);
			myMetod.picImageView=(ImageView) convertView.findViewById(R.id.search_result_item_pic_imageView);
			myMetod.nickTextView=(TextView) convertView.findViewById(R.id.search_result_user_item_nick_textView);
			myMetod.publishTimeTextView=(TextView) convertView.findViewById(R.id.search_result_item_user_publishTime_textView);
			myMetod.titleTextView=(TextView) convertView.findViewById(R.id.search_result_item_title);
			myMetod.moreTextView=(TextView) convertView.findViewById(R.id.search_result_item_more);
			myMetod.lookNumTextView=(TextView) convertView.findViewById(R.id.search_result_item_look_num);
			myMetod.commentNumTextView=(TextView) convertView.findViewById(R.id.search_result_item_comment_num);
			
			convertView.setTag(myMetod);
		}else{
			myMetod=(MyMetod) convertView.getTag();
		}
		try{
			final Map<String, Object>map=list.get(position);
			Log.i("info", "Map<String, Object> map = list.get(position);"+map.size());
			Log.i("info", "Map<String, Object> map = list.get(position);"+map.get("title"));
			
			
			// Each key read with toString must be present: a missing one throws, the catch below
			// ends binding there, and the row is returned with only the fields set before it.
			myMetod.idTextView.setText(map.get("id").toString());
			// Images are requested only when their key is present; both views are cleared first, so a
			// row without a picture shows none rather than a recycled row's.
			myMetod.headImageView.setImageBitmap(null);
			myMetod.picImageView.setImageBitmap(null);
			if (map.containsKey("userPic")) {
				// The callback writes into the holder's view rather than its imageView argument;
				// the holder's field is never reassigned, so both name the view passed to
				// loadBitmap.
				final MyMetod metod=myMetod;
				asyncBitmapLoader.loadBitmap(myMetod.headImageView, (String)map.get("userPic"), new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						metod.headImageView.setImageBitmap(bitmap);
					}
				});
			}
			if (map.containsKey("pic")) {
				final MyMetod metod=myMetod;
				asyncBitmapLoader.loadBitmap(myMetod.picImageView, (String)map.get("pic"), new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						metod.picImageView.setImageBitmap(bitmap);
					}
				});
			}
			myMetod.nickTextView.setText(map.get("nick").toString());
			myMetod.publishTimeTextView.setText(map.get("publishTime").toString());
			myMetod.titleTextView.setText(map.get("title").toString());
			myMetod.moreTextView.setText(map.get("more").toString());
			myMetod.lookNumTextView.setText(map.get("lookNum").toString());
			myMetod.commentNumTextView.setText(map.get("commentNum").toString());
		}catch(Exception e){
		}	
		return convertView;
	}
	
	/**
	 * Holder for one row's child views, filled once when the row is inflated and reused through
	 * the view tag.
	 */
	class MyMetod{
		TextView idTextView;
		ImageView headImageView;
		ImageView picImageView;
		TextView  nickTextView;
		TextView  publishTimeTextView;
		TextView titleTextView;
		TextView moreTextView;
		TextView lookNumTextView;
		TextView commentNumTextView;
	}
}
