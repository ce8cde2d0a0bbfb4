/*
 * Binds comment maps to help_information_comment_item rows, showing nick, content and time text.
 * When a map has a "pic" key, the row also shows an image loaded through one AsyncBitmapLoader
 * shared by all rows. Row views are kept in a holder on each row's tag, so recycled rows reuse
 * them.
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

public class HelpInformationCommentAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	private List<Map<String,Object>> list;
	private AsyncBitmapLoader asyncBitmapLoader;
	/**
	 * 构造函数
	 * @param context --上下文对象
	 * @param list --数据集合
	 */
	public HelpInformationCommentAdapter(Context context, List<Map<String,Object>> list) {
		asyncBitmapLoader = new AsyncBitmapLoader();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	/**
	 * 获得Item总数
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	/**
	 * 获得Item对象
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	/**
	 * 获得Item对象的ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 获得每一个Item里的view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		MyMetod metod = null;
		if (convertView== null) {
			convertView = inflater.inflate(R.layout.help_information_comment_item, null);
			metod = new MyMetod();
			metod.imageView = (ImageView) convertView.findViewById(R.id.help_information_comment_item_pic);
			metod.nicktextView = (TextView) convertView.findViewById(R.id.help_information_comment_item_nick);
			metod.contentTextView = (TextView) convertView.findViewById(R.id.help_information_comment_item_content);
			metod.timeTextView = (TextView) convertView.findViewById(R.id.help_information_comment_item_time);
			convertView.setTag(metod);
		}else{
			metod = (MyMetod) convertView.getTag();
		}
		// Any exception while binding is caught and dropped, such as a null "nick", "content" or
		// "time" value or a "pic" value that is not a String. The row is still returned, and
		// fields not yet set keep their earlier content.
		try {
			Map<String, Object> map = list.get(position);
			// Without a "pic" key no load starts, and the image view keeps what it showed before.
			if(map.containsKey("pic")){
				// The anonymous callback can only read a final local, so the holder is copied. The
				// callback writes to the same image view the load was started for.
				final MyMetod metod1 = metod;
				asyncBitmapLoader.loadBitmap(metod.imageView, (String)map.get("pic"), new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						metod1.imageView.setImageBitmap(bitmap);
					}
				});
			}
			metod.nicktextView.setText(map.get("nick").toString());
			metod.contentTextView.setText(map.get("content").toString());
			metod.timeTextView.setText(map.get("time").toString());
		} catch (Exception e) {
		}
		return convertView;
	}
	/**
	 * 每一个Item容器类
	 *
	 */
	class  MyMetod{
		/**
		 * 图片
		 */
		ImageView imageView;
		/**
		 * 昵称文本
		 */
		TextView nicktextView;
		/**
		 * 内容文本
		 */
		TextView contentTextView;
		/**
		 * 发表时间文本
		 */
		TextView timeTextView;
	}
}
