/*
 * Shows a no-network screen with two exits: a retry button that checks connectivity through the
 * inherited hasIntenet and then opens either IndexActivity or a fresh copy of this screen, and a
 * back link that always opens IndexActivity; both finish this activity, so it does not stay on the
 * back stack.
 */
package com.caldadex.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

public class NoNetworkActivity extends CaldaDexActivity{
	
	//重新加载
	private Button button;
	//返回首页
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_network);
		button=(Button)findViewById(R.id.but);
		textView=(TextView)findViewById(R.id.fanhui);
		button.setOnClickListener(new View.OnClickListener() {
			// One Intent belongs to the listener and is reused across clicks; setClass replaces
			// its target each time.
			Intent intent=new Intent();
			@Override
			public void onClick(View view) {
				if(hasIntenet()){
					intent.setClass(NoNetworkActivity.this, IndexActivity.class);
					startActivity(intent);
					finish();
				}else{
					// While still offline, retry restarts this same screen instead of leaving it
					// as it is.
					intent.setClass(NoNetworkActivity.this, NoNetworkActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.setClass(NoNetworkActivity.this, IndexActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		
	}
}
