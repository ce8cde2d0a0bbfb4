/*
 * Each tap on the voice icon raises the counter s, refreshes the timestamp and builds a new
 * SimpleAdapter over the list returned by mad, then clears the input box. The check button just
 * finishes the activity.
 */
package com.caldadex.project.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat screen where each tap on the voice icon adds a row and shows the list up to the counter s.
 */
public class Feelingwholel extends CaldaDexActivity {
private Button button;
private ImageView yuyin;
/**
 * i is 0 until the first, incoming row has been added, and 1 from then on, so every later row is
 * outgoing.
 */
private int i=0;
private EditText editText;
/**
 * s is the row count the list should reach; only taps change it, and only upward.
 */
private int s=0;
private String str;
private TextView textView,textView2;
private ListView listView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feelingwholel);
		button=(Button)findViewById(R.id.feelingwhole_gou);
		yuyin=(ImageView)findViewById(R.id.affectiveinteraction_yuyin);
		listView=(ListView)findViewById(R.id.whoielist);
		textView=(TextView)findViewById(R.id.nei);
		textView2=(TextView)findViewById(R.id.nei1);
		editText=(EditText)findViewById(R.id.affectiveinteraction_chat);
		// Formats day of month plus time to the second; the tap listener reuses it to restamp str.
		SimpleDateFormat formatter   =   new   SimpleDateFormat("dd日 HH:mm:ss ");      
		Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间      																					        
		   str   =   formatter.format(curDate);  
		yuyin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For example, the first tap makes s 1 and mad adds the incoming row, and the
				// second tap makes s 2 and adds one outgoing row.
				s++;
				str = formatter.format(new Date(System.currentTimeMillis()));
				SimpleAdapter adapter=new SimpleAdapter(context, mad(), R.layout.feelingwholel_chat, new String[] {"time","nei","time1","nei1"}, new int[] { R.id.time,R.id.nei,R.id.time1,R.id.nei1 });
				listView.setAdapter(adapter);
				// The box is cleared only after mad has read its text, so the new row keeps what
				// was typed.
				editText.setText("");
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			} 
		});
	}
List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
/**
 * Adds the rows up to s, each its own map: the first is the incoming message, the later ones the
 * typed outgoing text.
 */
List<Map<String, Object>> mad(){
	// Starting from list.size() adds only the missing rows; with list holding 2 rows and s at 3,
	// exactly one row is added.
	for(int f=list.size();f<s;f++){
	Map<String, Object> map = new HashMap<String, Object>();
	// The first row fills only "time"/"nei" and later rows only "time1"/"nei1", so each row shows
	// text on one side of the layout.
	if(i==0){
		  map.put("time", str);
		  map.put("nei", "你在干嘛呢");
		i++;
		map.put("img", R.drawable.incoming);
	}
	else{
		map.put("time1", str);
		  map.put("nei1", editText.getText().toString());
		  map.put("img", R.drawable.outgoing);
	}
	list.add(map);
	}
	return list;
}
}
