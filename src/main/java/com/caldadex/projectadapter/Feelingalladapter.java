/*
 * Binds chat-post maps to feelinghot_list rows: nick, birth, content, title, an optional avatar,
 * and a favourite icon and label. A row counts as favourited if its position flag in the static
 * map is true or its "chat_isFavorite" value is "1". Tapping a row's keep layout runs dianji.
 * dianji flips both values for that position and calls notifyDataSetChanged, so getView redraws
 * the rows from them.
 */
package com.caldadex.projectadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.caldadex.project.util.AsyncBitmapLoader;
import com.example.caldadex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Feelingalladapter extends BaseAdapter {
	private List<Map<String, Object>> list,list2;
	/**
	 * Static, so all instances of this class share it. Each constructor call replaces it with
	 * false flags for its own list, keyed by position.
	 */
	private static Map<Integer, Boolean> map;
	private Context context;
	private LayoutInflater inflater;
	private MyMetod metod;
	private String  string,user_icon;
	private StringBuffer buffer;
	public Feelingalladapter(List<Map<String, Object>> list_1, String string, Context context) {
		this.list = list_1;
		this.string = string;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		init();
	}
	
	/**
	 * A list of 3 gives {0=false, 1=false, 2=false}. A position added to the list later has no
	 * entry, and unboxing the null it returns throws in getView or onClick.
	 */
	private void init() {
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		metod = new MyMetod();
		if(convertView==null){
			convertView = inflater.inflate(R.layout.feelinghot_list, null);
			metod = new MyMetod();
			metod.imageView = (ImageView) convertView.findViewById(R.id.feelinghotimg);
			metod.imageView1 = (ImageView) convertView.findViewById(R.id.feelinghotcollection);
			metod.textView1 = (TextView) convertView.findViewById(R.id.feelinghotcollection_one);
			metod.textView2 = (TextView) convertView.findViewById(R.id.feelinghottaim);
			metod.textView3 = (TextView) convertView.findViewById(R.id.feelinghottitle);
			metod.textView4 = (TextView) convertView.findViewById(R.id.feelinghotarticle);
			metod.textView5 = (TextView) convertView.findViewById(R.id.feelinghotwm);
			metod.switcher=(TextSwitcher) convertView.findViewById(R.id.feelingtst);
			metod.layout = (LinearLayout) convertView.findViewById(R.id.keep);
			convertView.setTag(metod);
		}else{
			metod=(MyMetod) convertView.getTag();
		}
		
		// Each row map needs non-null values for these four keys and for "user_icon", since each
		// is read through toString.
		metod.textView5.setText(list.get(position).get("user_nick").toString());
        metod.textView2.setText(list.get(position).get("user_birth").toString());
		metod.textView4.setText(list.get(position).get("chat_content").toString());
		metod.textView3.setText(list.get(position).get("chat_title").toString());
		
		user_icon=list.get(position).get("user_icon").toString();
		AsyncBitmapLoader loader=new AsyncBitmapLoader();
		if(!user_icon.equals("")){
			loader.loadBitmap(metod.imageView, user_icon, new AsyncBitmapLoader.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			
		}

		metod.textView1.setTag(list.get(position).get("key"));
		metod.layout.setOnClickListener(new dianji(position));

		// When this test fails the flag is false, so the else-if below always runs then. Example:
		// flag false and stored "0" shows the plain icon and label.
		if(map.get(position) || list.get(position).get("chat_isFavorite").toString().equals("1")){
			metod.imageView1.setImageResource(R.drawable.yishoucang);
			metod.textView1.setText("已收藏");
		} else if(!map.get(position)||list.get(position).get("chat_isFavorite").toString().equals("0")){
			metod.imageView1.setImageResource(R.drawable.shoucang);
			metod.textView1.setText("收藏");
		}
		return convertView;
	}

	class MyMetod {

		ImageView imageView, imageView1;
		TextView textView1, textView2, textView3, textView4 ,textView5;
       TextSwitcher switcher;
		LinearLayout layout;
	}
	
	// Toggles the favourite state of the item at the given position
	class dianji implements View.OnClickListener{
		private int position;  
		public dianji(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == metod.layout.getId()){
				// The item is unfavourited when it shows as favourited (the flag or the stored value
				// says so); otherwise it is marked favourited and stores "1".
				if(map.get(position) || list.get(position).get("chat_isFavorite").toString().equals("1")){
					// The flag and the stored string are rewritten together. Example: stored "1"
					// with flag false becomes false and "0"; a second tap finds both false and
					// sets true and "1".
					map.put(position, false);
					metod.imageView1.setImageResource(R.drawable.shoucang);
					list.get(position).put("chat_isFavorite", "0");
				}else{
					map.put(position, true);
					metod.imageView1.setImageResource(R.drawable.yishoucang);
					list.get(position).put("chat_isFavorite", "1");
				}
				// Reruns getView for the visible rows, so each one shows the state now held in the
				// flag map and the list.
				Feelingalladapter.this.notifyDataSetChanged();
			}
			
		}
		
	}

}
