/*
 * Binds help-info maps to index_listviewitem_layout rows, filling title, lost-item description,
 * address and time. Each row's "helpInfo_lostPic" image loads through one AsyncBitmapLoader
 * created in the constructor. Row views are looked up once and kept in an Item holder on the row's
 * tag.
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

public class IndexFragmentAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> datalist;
	private LayoutInflater inflater;
	private AsyncBitmapLoader loader;
    
	public IndexFragmentAdapter(List<Map<String, Object>> list,Context context) {
		this.context = context;
		this.datalist = list;
		inflater = LayoutInflater.from(this.context);
		loader = new AsyncBitmapLoader();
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
		Item item = null;
		// A null convertView leads to inflation and lookup. Otherwise the Item set by an earlier
		// call is taken back from the tag.
		if(convertView == null){
			item = new Item();
			convertView = inflater.inflate(R.layout.index_listviewitem_layout, null);
			item.indexTitle = (TextView)convertView.findViewById(R.id.index_listview_title);
			item.indexContent = (TextView)convertView.findViewById(R.id.index_listview_content);
			item.indexAddress = (TextView)convertView.findViewById(R.id.index_listview_address);
			item.indexDate = (TextView)convertView.findViewById(R.id.index_listview_date);
			item.indexImageView = (ImageView)convertView.findViewById(R.id.index_listview_imageview);
			convertView.setTag(item);
		}else{
			item = (Item)convertView.getTag();
		}
		// All five keys read below must hold non-null values. toString on a missing one throws,
		// and nothing in this method catches it.
		Map<String, Object> map = datalist.get(position);
		item.indexTitle.setText(map.get("helpInfo_title").toString());
		item.indexContent.setText(map.get("helpInfo_lostDescribe").toString());
		item.indexAddress.setText(map.get("helpInfo_lostAddress").toString());
		item.indexDate.setText(map.get("helpInfo_lostTime").toString());
		// The load runs for every row, with no check for an empty path. The callback sets the
		// received bitmap on the view it is handed.
		loader.loadBitmap(item.indexImageView, map.get("helpInfo_lostPic").toString(), new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		return convertView;
	}

	class Item{
		TextView indexTitle;
		TextView indexContent;
		TextView indexAddress;
		TextView indexDate;
		ImageView indexImageView;
	}
}
