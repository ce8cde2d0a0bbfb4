/*
 * Binds reply maps to feelingviewpager rows, showing nick, reply time, chat title, reply content
 * and an optional avatar. Views are found once per inflated row and kept in a MyMetod holder set
 * as the row's tag, so recycled rows skip findViewById. Each row's button opens the Feelingwholel
 * activity.
 */
package com.caldadex.projectadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldadex.project.activity.Feelingwholel;
import com.caldadex.project.util.AsyncBitmapLoader;
import com.example.caldadex.R;

import java.util.List;
import java.util.Map;

public class Feelingdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	private LayoutInflater inflater;
	private MyMetod metod;
	private String  string,user_icon;
	private String path = "";
	public Feelingdapter(List<Map<String, Object>> list, Context context ) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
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
		metod = null;
		// A null convertView means a fresh row. Otherwise the holder stored by an earlier call is
		// reused.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.feelingviewpager, null);
			metod = new MyMetod();
			metod.imageView = (ImageView) convertView.findViewById(R.id.feelingimg);
			metod.textView1 = (TextView) convertView.findViewById(R.id.feelingnet);
			metod.textView2 = (TextView) convertView.findViewById(R.id.feelingtime);
			metod.textView3 = (TextView) convertView.findViewById(R.id.felingcare);
			metod.textView4 = (TextView) convertView.findViewById(R.id.felingcare1);
			metod.button = (Button) convertView.findViewById(R.id.feelingtalk);
			convertView.setTag(metod);
		}else{
			metod=(MyMetod) convertView.getTag();
		}

		// Each row map needs non-null "user_nick", "reply_time", "chat_title", "reply_content" and
		// "user_icon" values, since each is read through toString.
		metod.textView1.setText(list.get(position).get("user_nick").toString());
		metod.textView2.setText(list.get(position).get("reply_time").toString());
		metod.textView3.setText(list.get(position).get("chat_title").toString());
		metod.textView4.setText(list.get(position).get("reply_content").toString());
		
		user_icon=list.get(position).get("user_icon").toString();
		AsyncBitmapLoader loader=new AsyncBitmapLoader();
		// An empty icon string skips the load and leaves the view's current image. Otherwise the
		// callback sets the bitmap it receives on the view it is handed.
		if(!user_icon.equals("")){
			loader.loadBitmap(metod.imageView, user_icon, new AsyncBitmapLoader.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			
		}
		
		// The intent carries no extras, so every row's button opens the same activity screen
		// whatever its position.
		metod.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
				 intent.setClass(context, Feelingwholel.class);
				 context.startActivity(intent);
				 
			}
		});
		
		return convertView;
	}

	class MyMetod {
		ImageView imageView;
		TextView textView1, textView2, textView3, textView4 ;
		Button button;

	}


}
