/*
 * Turns a list of maps into single-text rows, each showing the string stored under the key
 * "safety_listview_Onetv". Rows are recycled through an Item tag that holds the one text view.
 */
package com.caldadex.projectadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.caldadex.R;

import java.util.List;
import java.util.Map;

public class SafetyActivityAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private Context context;
	LayoutInflater inflater;
	public SafetyActivityAdapter(List<Map<String, Object>> list, Context context) {
		
		this.list = list;
		this.context = context;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so callers cannot fetch
		// row data or tell rows apart through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Item item=null;
		if (convertView==null) {
			
			item=new Item();
			convertView=inflater.inflate(R.layout.safety_listwview_layout, null);
			item.text=(TextView) convertView.findViewById(R.id.safety_listview_Onetv);
			
			convertView.setTag(item);
			
		}else {
			item=(Item) convertView.getTag();
		}
		Map<String, Object> map=list.get(position);
		
		// The value is cast to String, so a value of another type throws ClassCastException; a
		// missing key passes null to setText instead of throwing as toString would.
		item.text.setText((String)map.get("safety_listview_Onetv"));
		
		return convertView;
	}
	
	
	class Item{
		
		TextView text;
		
	}
	
}
