/*
 * Supplies ListView rows for a list of donation records, each a map from string keys to values.
 * getCount, getItem and getItemId read directly from the list the caller passed in. getView builds
 * or recycles a row, writes the nick, donation name and amount into its text views, and asks the
 * adapter's AsyncBitmapLoader to put the user icon into the row's image view.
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

public class MyDonationAdapter extends BaseAdapter {

	private List<Map<String, Object>> datalist;
	private Context context;
	private LayoutInflater inflater;	
	private AsyncBitmapLoader loader;
	
	
	public MyDonationAdapter(List<Map<String, Object>> datalist,
			Context context) {
		this.datalist = datalist;
		this.context = context;
		this.inflater=LayoutInflater.from(context);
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
		// The row id is simply the position, so an id stops matching its record once rows are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Item item=null;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are found and kept in an Item stored as the tag; later calls read
		// that tag and skip the lookups.
		if(convertView==null){
			
			item=new Item();
			convertView=inflater.inflate(R.layout.mydonation_listview_item, null);
			
			item.donationname=(TextView) convertView.findViewById(R.id.mydonationname);
			item.username=(TextView) convertView.findViewById(R.id.mydonation_username);
			item.money=(TextView) convertView.findViewById(R.id.mydonationmoney);
			
			item.userImageView=(ImageView) convertView.findViewById(R.id.mydonation_userimageview);
			
			item.imageview=(ImageView) convertView.findViewById(R.id.mydonation_userimageview);
			
			convertView.setTag(item);
		}else{
			item=(Item) convertView.getTag();
		}
		
		// Rows are read in list order; a missing key makes toString throw.
		Map<String, Object> map=datalist.get(position);
		
		item.username.setText(map.get("user_nick").toString());
		item.donationname.setText(map.get("mydonationname").toString());
		item.money.setText(map.get("mydonationmoney").toString());
		
		String picUrl=map.get("user_icon").toString();
		
		// An empty URL skips the load, so a recycled row keeps whatever icon it showed before.
		if (picUrl!=null&&!picUrl.equals("")) {
			
			loader.loadBitmap(item.userImageView, picUrl, new AsyncBitmapLoader.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
		}
		return convertView;
	}

	
	class Item{
		
		
		TextView username;
		
		ImageView imageview;
		ImageView userImageView;
		
		TextView donationname;
		
		TextView money;
		
		
	}
	
	
	
}
