/*
 * Fills rows of recommendation items. Each row shows a title, an intro and a price from its map,
 * plus a picture whose URL is stored under "rec_pic". One AsyncBitmapLoader, made in the
 * constructor, serves every row. The adapter reads the caller's list by index on every call.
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

public class RecommentListViewAdapter extends BaseAdapter {

	private List<Map<String, Object>> reclist;
	private Context context;
	private LayoutInflater inflater;
	private AsyncBitmapLoader loader;
	
	
	
	
	public RecommentListViewAdapter(List<Map<String, Object>> reclist,
			Context context) {
		
		this.reclist = reclist;
		this.context = context;
		inflater=LayoutInflater.from(context);
		loader=new AsyncBitmapLoader();
	}




	@Override
	public int getCount() {
		return reclist.size();
	}




	@Override
	public Object getItem(int position) {
		return reclist.get(position);
	}




	@Override
	public long getItemId(int position) {
		return position;
	}




	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Item item=null;
		// A fresh row is inflated and its four views are cached in the tag; a recycled row takes
		// them back from the tag.
		if (convertView==null) {
			item=new Item();
			convertView=inflater.inflate(R.layout.recomment_listview_item, null);
			
			item.title=(TextView) convertView.findViewById(R.id.recomment_listview_titletv);
			item.intro=(TextView) convertView.findViewById(R.id.recomment_listview_contenttv);
			item.price=(TextView) convertView.findViewById(R.id.recomment_listview_price);
			item.imageview=(ImageView) convertView.findViewById(R.id.recomment_imageview);
			
			
			
			
			convertView.setTag(item);
		}else {
			item=(Item) convertView.getTag();
		}
		
		// Each field calls reclist.get(position) again; a missing or null key throws out of
		// getView, since nothing here catches it.
		item.title.setText(reclist.get(position).get("title").toString());
		item.intro.setText(reclist.get(position).get("intro").toString());
		item.price.setText(reclist.get(position).get("price").toString());
		
		// The callback simply sets the bitmap it receives on the ImageView passed back with it.
		loader.loadBitmap(item.imageview, reclist.get(position).get("rec_pic").toString(), new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		
		return convertView;
	}
	
	
	
	class Item{
		
		TextView title;
		
		TextView intro;
		
		TextView price;
		
		ImageView imageview;
		
	}
	
	
	
}
