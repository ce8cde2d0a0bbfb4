/*
 * Binds donation-request maps to lovedonation_litsview_item rows: title, introduction, donation
 * count, needed and remaining money, a picture, and a button whose label depends on "is_donate".
 * Tapping the button starts ASSDActivity with the row's "nhelp_id" as an extra. Row views sit in
 * an Item holder on each row's tag, and one AsyncBitmapLoader serves all rows.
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

import com.caldadex.project.activity.ASSDActivity;
import com.caldadex.project.util.AsyncBitmapLoader;
import com.example.caldadex.R;

import java.util.List;
import java.util.Map;

/**
 * 爱心捐赠ListView适配器
 *
 */
public class LoveDonationListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> loveDonationList;
	private LayoutInflater layoutInflater;
	private AsyncBitmapLoader loader;
	
	/**
	 * 爱心捐赠ListView适配器构造函数
	 * @param loveDonationList --数据集合
	 * @param context --上下文对象
	 */
	public LoveDonationListViewAdapter(List<Map<String, Object>> loveDonationList,
			Context context) {
		this.loveDonationList = loveDonationList;
		this.context = context;
		loader = new AsyncBitmapLoader();
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return loveDonationList.size();
	}

	@Override
	public Object getItem(int position) {
		return loveDonationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Item item = null;
		// Fresh rows are inflated and their views looked up once. Recycled rows reuse the Item
		// from their tag.
		if (view == null) {
			item = new Item();
			view = layoutInflater.inflate(R.layout.lovedonation_litsview_item,
					null);
			item.imageview = (ImageView) view
					.findViewById(R.id.lovedonation_listview_imageview);
			item.title = (TextView) view
					.findViewById(R.id.lovedonation_listview_title);
			item.content = (TextView) view
					.findViewById(R.id.lovedonation_listview_content);
			item.donationnum = (TextView) view
					.findViewById(R.id.lovedonation_listview_donationnum);
			item.needmoney = (TextView) view
					.findViewById(R.id.lovedonation_listview_needmoney);
			item.lessmoney = (TextView) view
					.findViewById(R.id.lovedonation_listview_lessmoney);
			item.btn = (Button) view.findViewById(R.id.lovedonation_listview_btn);
			view.setTag(item);
		} else {
			item = (Item) view.getTag();
		}

		// These keys, along with "nhelp_pic" and "nhelp_id", must hold non-null values, since each
		// is read through toString.
		item.title.setText(loveDonationList.get(position).get("nhelp_title").toString());
		item.content.setText(loveDonationList.get(position).get("nhelp_introduce").toString());
		item.donationnum.setText(loveDonationList.get(position).get("donation_num").toString());
		item.needmoney.setText(loveDonationList.get(position).get("nhelp_nmoney").toString());
		item.lessmoney.setText(loveDonationList.get(position).get("nhelp_lessMoney").toString());
		
		// 如果is_donate=1表示已经捐赠过,is_donate=0表示未捐赠
		if (loveDonationList.get(position).get("is_donate").equals("1")) {
			// equals compares the stored object with the String "1", so only a String "1" gives
			// this label. An Integer 1 or a "0" falls to the else branch, and a null value throws.
			item.btn.setText("再次捐赠");
		} else {
			item.btn.setText("帮助他");
		}
		
		// The final copy lets the click listener read this row's map. The listener is replaced on
		// each bind, so a recycled button always targets the row it currently shows, and
		// "nhelp_id" is read at click time.
		final Map<String, Object> map = loveDonationList.get(position);
		item.btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ASSDActivity.class);
				intent.putExtra("nhelp_id", map.get("nhelp_id").toString());
				context.startActivity(intent);
			}
		});

		// Called on every bind with no path check. The callback sets the received bitmap on the
		// view it is handed.
		loader.loadBitmap(item.imageview, loveDonationList.get(position).get("nhelp_pic").toString(), new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		return view;
	}

	class Item {
		ImageView imageview;
		TextView title;
		TextView content;
		TextView donationnum;
		TextView needmoney;
		TextView lessmoney;
		Button btn;
	}

}
