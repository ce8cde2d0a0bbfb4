/*
 * Shows clue records as list rows. Each row gets a person name, a title time, a body text and an
 * address, plus a clue picture fetched through an AsyncBitmapLoader made during that getView call.
 * All binding sits in one try block with an empty catch. A missing key therefore stops binding at
 * that point, and later views keep whatever a recycled row last showed. getItem and getItemId come
 * straight from the list and the position.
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
import android.widget.TextView;

import com.caldadex.project.util.AsyncBitmapLoader;
import com.example.caldadex.R;

import java.util.List;
import java.util.Map;

public class Provide_Fragmentlistview_adapter extends BaseAdapter {
	private List<Map<String, Object>> provide_clueslist;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Both fields are overwritten on each getView call, so they hold only the URLs of the row
	 * bound most recently.
	 */
	private String uriString = null;
	private String user_iconuri = null;

	public Provide_Fragmentlistview_adapter(
			List<Map<String, Object>> provide_clueslist, Context context) {

		this.provide_clueslist = provide_clueslist;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {

		return provide_clueslist.size();
	}

	@Override
	public Object getItem(int position) {

		return provide_clueslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item = null;
		// Inflation and view lookups run only for a new row; the Item stored as the tag carries
		// them to later calls with a recycled convertView.
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.provide_pragment_itemlist,
					null);
			item.peoplename = (TextView) convertView
					.findViewById(R.id.provide_frgment_listview_text1);

			item.titletime = (TextView) convertView
					.findViewById(R.id.provide_frgment_listview_text2);

			item.textcotent = (TextView) convertView
					.findViewById(R.id.provide_frgment_listview_text3);
			item.textadress = (TextView) convertView
					.findViewById(R.id.provide_frgment_listview_textadress);
			item.textcontenttime = (TextView) convertView
					.findViewById(R.id.provide_frgment_listview_texttime);
			item.texttaolun = (TextView) convertView
					.findViewById(R.id.provide_frgment_listview_texttaolu);
			item.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.provide_frgment_listview_ll4);
			item.imageViewclue_pic = (ImageView) convertView
					.findViewById(R.id.provide_frgment_listview_imgcontent);

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		try {
			// Both URL reads come first, so a row lacking "clue_pic" or "user_icon" throws before
			// any text is set and keeps all of its recycled texts.
			uriString = provide_clueslist.get(position).get("clue_pic")
					.toString();
			user_iconuri = provide_clueslist.get(position).get("user_icon")
					.toString();

			item.peoplename
					.setText(provide_clueslist.get(position).get("peoplename")
							.toString());

			item.titletime
					.setText(provide_clueslist.get(position).get("titletime")
							.toString());

			item.textcotent.setText(provide_clueslist.get(position)
					.get("textmainbody").toString());

			// The address is written into titletime here; the second round of setText calls below
			// puts the "titletime" value back into that view.
			item.titletime.setText(provide_clueslist.get(position)
					.get("hapenadress").toString());
			
			
			
			
			 // A new loader is built on every getView call, so no loader object is reused across
			 // rows.
			 AsyncBitmapLoader loader = new AsyncBitmapLoader();
			
			  loader.loadBitmap(item.imageViewclue_pic, uriString, new
			  AsyncBitmapLoader.ImageCallBack(){
			  
				
			  @Override public void imageLoad(ImageView imageView, Bitmap bitmap) {
			  imageView.setImageBitmap(bitmap); } });
			 
		       
           System.out.println("uriString+++++++++++++++++++++++++++"+uriString);
									
				  // This second round runs after the picture request and decides the final texts:
				  // titletime ends up holding "titletime", and the address goes into textadress.
				  item.peoplename
						.setText(provide_clueslist.get(position).get("peoplename")
								.toString());

				  item.titletime
						.setText(provide_clueslist.get(position).get("titletime")
								.toString());

				  item.textcotent.setText(provide_clueslist.get(position)
						.get("textmainbody").toString());
				  item.textadress.setText(provide_clueslist.get(position)
						.get("hapenadress").toString());
				  System.out.println("uriString+++++++++++++++++++++++++++"+uriString);

			// 设置子项的点击事件
			item.linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

		} catch (Exception e) {

		}

		return convertView;
	}

	/**
	 * Holds the row's six text views, its picture and the layout that receives the click listener,
	 * all found once when the row is inflated.
	 */
	class Item {
		TextView peoplename, titletime, textcotent, textcontenttime,
				textadress, texttaolun;

		ImageView imageViewclue_pic;

		LinearLayout linearLayout;

	}
}
