/*
 * Binds the volunteer-style layout from the same text keys as the plain adapter, plus a user_icon
 * URL loaded into the first image and a like toggle on the second. The like picture lives in the
 * row's map under twoimg, so each bind shows the row's own state, and a tap changes both the map
 * and the view. No holder is kept; each bind looks the child views up again.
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

public class VolunStylfListviewOneAdapter extends BaseAdapter {
	private List<Map<String, Object>> list1;
	private Context context;
	LayoutInflater inflater;
	private int p;
	/**
	 * The field holds only the last bound row's image; the load callback writes to the view passed
	 * to it.
	 */
	private ImageView img;

	public VolunStylfListviewOneAdapter(
			List<Map<String, Object>> list1,
			Context volunStyleFargment) {
		this.list1 = list1;
		this.context = volunStyleFargment;
		inflater = LayoutInflater.from(volunStyleFargment);
	}

	@Override
	public int getCount() {
		return list1.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.volun_styleonelistview_layout, null);
		}
		img = (ImageView) convertView.findViewById(R.id.volun_stylelistview_image);
		TextView text1 = (TextView) convertView.findViewById(R.id.volun_stylelistwei_onetext);
		final ImageView img1 = (ImageView) convertView.findViewById(R.id.volun_stylelistwei_oneimg);
		TextView text2 = (TextView) convertView.findViewById(R.id.volun_stylelistwei_twotext);
		TextView text3 = (TextView) convertView.findViewById(R.id.volun_stylelistwei_thretext);
		TextView text4 = (TextView) convertView.findViewById(R.id.volun_stylelistwei_fourtext);
		// Final so the like listener writes back into this row's map.
		final Map<String, Object> map = list1.get(position);
		text1.setText((String) map.get("onetext"));
		// Set as the image, not the background, so the toggle's setImageResource replaces this
		// same picture.
		img1.setImageResource((Integer) map.get("twoimg"));
		text2.setText((String) map.get("twotext"));
		text3.setText((String) map.get("threetext"));
		text4.setText((String) map.get("fourtext"));
		
		// A missing user_icon key throws here, before the image load or the like listener is set.
		String user_icon=map.get("user_icon").toString();

		// A new loader is made on every bind, so each row's icon request has its own instance.
		AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
		if (user_icon != null || user_icon != "") {
			asyncBitmapLoader.loadBitmap(img, user_icon, new AsyncBitmapLoader.ImageCallBack() {

				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			// Set on every bind so a recycled row's listener points at the map of the row now
			// shown.
			img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This row's state is its picture in the map: dianzan_2 on the first tap, then dian and dianzan_2 in turn.
					int like = (Integer) map.get("twoimg") == R.drawable.dianzan_2 ? R.drawable.dian : R.drawable.dianzan_2;
					map.put("twoimg", like);
					img1.setImageResource(like);
				}
			});

		}
		return convertView;
	}
}
