/*
 * Fills each list row from one map of the given list, reusing recycled rows through a holder kept
 * in the view's tag and fetching the row's picture asynchronously. getView inflates the row layout
 * only when no recycled view is passed in. It then binds four text fields from fixed map keys and
 * asks the adapter's one AsyncBitmapLoader to load the picture named under the small-picture key,
 * setting the bitmap in the callback.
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
 * 志愿者活动列表适配器：标题、时间、简介、发布者和小图
 */
public class VolunActivityListviewAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	/**
	 * One loader per adapter, used by every getView call.
	 */
	private AsyncBitmapLoader loader;

	public VolunActivityListviewAdapter(List<Map<String, Object>> list, Context context) {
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
		// A null convertView means there is no recycled row, so the holder is built once and
		// stored as the view's tag; later reuse skips the findViewById lookups.
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.volun_activitylistview_layout, null);
			item.imageview = (ImageView) convertView.findViewById(R.id.volun_activitylistview_imageview);
			item.title = (TextView) convertView.findViewById(R.id.volun_activitylistview_Onetv);
			item.time = (TextView) convertView.findViewById(R.id.volun_activitylistview_Twotv);
			item.introduce = (TextView) convertView.findViewById(R.id.volun_activitylistview_Threetv);
			item.publisher = (TextView) convertView.findViewById(R.id.volun_activitylistview_Fourtv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Each map must hold non-null values under all five keys read here, because toString on a
		// missing value throws NullPointerException.
		Map<String, Object> map = list.get(position);
		item.title.setText(map.get("volunAct_title").toString());
		item.time.setText(map.get("volunAct_time").toString());
		item.introduce.setText(map.get("volunAct_introduce").toString());
		item.publisher.setText(map.get("volunAct_publisher").toString());
		loader.loadBitmap(item.imageview, map.get("volunAct_smallPic").toString(), new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		return convertView;
	}

	class Item {
		ImageView imageview;
		TextView title;
		TextView time;
		TextView introduce;
		TextView publisher;
	}
}
