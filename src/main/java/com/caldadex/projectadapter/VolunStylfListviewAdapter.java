/*
 * Fills rows of the volunteer-style layout from maps: oneimg and twoimg are drawable resource ids
 * set as backgrounds, and onetext to fourtext are strings. No holder is kept, so each bind looks
 * up all six child views again.
 */
package com.caldadex.projectadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caldadex.R;

import java.util.List;
import java.util.Map;

public class VolunStylfListviewAdapter extends BaseAdapter{
	private List<Map<String, Object>>list1;
	private Context context;
	LayoutInflater inflater;
	private VolunStylfListviewAdapter(List<Map<String, Object>>  list1,Context context){
		this.list1=list1;
		this.context=context;
		inflater=LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		return list1.size();
	}

	@Override
	public Object getItem(int position) {
		return  null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; otherwise every field of the old row is
		// overwritten below.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.volun_styleonelistview_layout, null);
		}
		ImageView  img=(ImageView) convertView.findViewById(R.id.volun_stylelistview_image);
		TextView  text1=(TextView) convertView.findViewById(R.id.volun_stylelistwei_onetext);
		ImageView  img1=(ImageView) convertView.findViewById(R.id.volun_stylelistwei_oneimg);
		TextView  text2=(TextView) convertView.findViewById(R.id.volun_stylelistwei_twotext);
		TextView  text3=(TextView) convertView.findViewById(R.id.volun_stylelistwei_thretext);
		TextView  text4=(TextView) convertView.findViewById(R.id.volun_stylelistwei_fourtext);
		Map<String, Object> map=list1.get(position);
		// The casts need Integer resource ids and String texts; a missing image key yields null
		// and fails at unboxing.
		img.setBackgroundResource((Integer) (map.get("oneimg")));
		text1.setText((String)map.get("onetext"));
		img1.setBackgroundResource((Integer)map.get("twoimg"));
		text2.setText((String)map.get("twotext"));
		text3.setText((String)map.get("threetext"));
		text4.setText((String)map.get("fourtext"));
		return convertView;
	}
}
