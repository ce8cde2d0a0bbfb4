/*
 * Binds success-case maps to list rows. Each row shows the "name", "time" and "body" values as
 * text and loads the "pic" URL into its picture in the background. Row views are reused through a
 * holder kept in the view's tag, so findViewById runs only once per inflated row.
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

/**
 * 成功案例列表适配器：图片、姓名、失踪时间、案例描述
 */
public class SuccessAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private AsyncBitmapLoader loader;

	public SuccessAdapter(List<Map<String, Object>> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		loader = new AsyncBitmapLoader();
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
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.success_case_activiti_layout, null);
			item.imageview = (ImageView) convertView.findViewById(R.id.simg1);
			item.name = (TextView) convertView.findViewById(R.id.stext1);
			item.time = (TextView) convertView.findViewById(R.id.stext2);
			item.body = (TextView) convertView.findViewById(R.id.stext3);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// Each map must contain name, time, body and pic; a missing key gives null, and toString
		// then throws.
		item.name.setText(map.get("name").toString());
		item.time.setText(map.get("time").toString());
		item.body.setText(map.get("body").toString());
		// Empty or "null" pic values start no download, and a picture that fails to download or
		// decode sends no callback, so the ImageView keeps what it showed.
		loader.loadBitmap(item.imageview, map.get("pic").toString(), new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		return convertView;
	}

	/**
	 * Holder for a row's four views, stored as the row's tag.
	 */
	class Item {
		ImageView imageview;
		TextView name;
		TextView time;
		TextView body;
	}
}
