/*
 * Binds a list of maps to rows that each show a picture, a like icon and four text lines. getView
 * inflates a row only when no recycled view is given, and caches its child views in a MyMetod
 * holder stored as the view's tag. Each row reads its values by fixed map keys. The like icon
 * toggles and records its state back into the same map, and an async load of the user_icon URL
 * fills the row picture.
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

public class VolunStylfListviewTwoAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it directly.
	 */
	private List<Map<String, Object>> list2;
	private MyMetod metod;

	private String user_icon;
	

	public VolunStylfListviewTwoAdapter(Context context,
			List<Map<String, Object>> list2) {
		this.list2 = list2;
		this.context = context;

		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list2.size();
	}

	@Override
	public Object getItem(int position) {
		// No lookup is offered: every position returns null and id 0, so the data lives only in
		// list2.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		metod = null;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.volun_styletwolistview_layout, null);
			metod = new MyMetod();
			metod.img = (ImageView) convertView
					.findViewById(R.id.volun_stylelistview_img);
			metod.text1 = (TextView) convertView
					.findViewById(R.id.volun_stylelistwei_text);
			metod.img1 = (ImageView) convertView
					.findViewById(R.id.volun_stylelistwei_img1);
			metod.text2 = (TextView) convertView
					.findViewById(R.id.volun_stylelistwei_text2);
			metod.text3 = (TextView) convertView
					.findViewById(R.id.volun_stylelistwei_text3);
			metod.text4 = (TextView) convertView
					.findViewById(R.id.volun_stylelistwei_text4);
			convertView.setTag(metod);
		} else {
			metod = (MyMetod) convertView.getTag();
		}

		// Each map must hold the text keys as String and volun_stylelistwei_oneimg as an Integer
		// drawable id, or the casts below fail.
		final Map<String, Object> map = list2.get(position);
		metod.text1.setText((String) map.get("volun_stylelistwei_onetext"));
		metod.img1.setImageResource((Integer) map.get("volun_stylelistwei_oneimg"));
		metod.text2.setText((String) map.get("volun_stylelistwei_twotext"));
		metod.text3.setText((String) map.get("volun_stylelistwei_thretext"));
		metod.text4.setText((String) map.get("volun_stylelistwei_fourtext"));

		metod.img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the two drawables: if the map holds dianzan_2 it becomes dian,
				// and anything else becomes dianzan_2.
				int like = (Integer) map.get("volun_stylelistwei_oneimg") == R.drawable.dianzan_2 ? R.drawable.dian : R.drawable.dianzan_2;
				// Stored back in the map so a recycled row rebinds with the current like state.
				map.put("volun_stylelistwei_oneimg", like);
				((ImageView) v).setImageResource(like);

			}
		});

		// 网络图片加载
		user_icon = map.get("user_icon").toString();
		// Every map needs a user_icon key, because the toString call just above throws on a
		// missing entry.
		AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
		if (user_icon != null && !user_icon.equals("")) {
			asyncBitmapLoader.loadBitmap(metod.img,
					user_icon, new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView,
								Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so recycled rows skip findViewById.
	 */
	class MyMetod {
		ImageView img, img1;
		TextView text1, text2, text3, text4;
	}
}
