/*
 * Shows one contact record fetched from a server. onCreate binds twelve text views and the back
 * button, then starts a worker thread running zixiancheng, which calls metod to POST to
 * RECOMMENTURL (after HttpUtil.address) and read the reply as one string. That string goes to a
 * Handler made in onCreate as message 9, so metodList parses it on the main thread. metodList
 * copies twelve fields of each "result" entry into the text views, so with several entries the
 * last one wins.
 */
package com.caldadex.project.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends CaldaDexActivity implements View.OnClickListener{
	private static final String RECOMMENTURL="https://203.0.113.10:18080/1512/babycomehome/handle/contact.php";
	private TextView backTextView;
	
	private TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7
	                 ,textView8,textView9,textView10,textView11,textView12;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_layout);
		
	
		// textView1 to textView12 line up in order with the twelve fields set in metodList: the
		// ids step by two from text2 to text22, and the last one is text23.
		textView1 = (TextView)findViewById(R.id.text2);
		textView2 = (TextView)findViewById(R.id.text4);
		textView3 = (TextView)findViewById(R.id.text6);
		textView4 = (TextView)findViewById(R.id.text8);
		textView5 = (TextView)findViewById(R.id.text10);
		textView6 = (TextView)findViewById(R.id.text12);
		textView7 = (TextView)findViewById(R.id.text14);
		textView8 = (TextView)findViewById(R.id.text16);
		textView9 = (TextView)findViewById(R.id.text18);
		textView10 = (TextView)findViewById(R.id.text20);
		textView11 = (TextView)findViewById(R.id.text22);
		textView12 = (TextView)findViewById(R.id.text23);
		backTextView = (TextView)findViewById(R.id.contact_back_textView);
		backTextView.setOnClickListener(this);
		
		// The no-argument Handler binds to the looper of the thread that creates it; onCreate runs
		// on the main thread, so handleMessage may touch the views.
		Handler handler =  new Handler(){
			
			@Override
			public void handleMessage(Message msg) {

				// Only zixiancheng sends what 9; msg.obj is the reply body, which is an empty
				// string when the request failed.
				if (msg.what==9)
				{
					metodList(msg.obj.toString());
				}
			}
		};
	// The blocking HTTP call runs on its own thread, and its result comes back through handler
	// rather than by touching views directly.
	Thread thread = new Thread(new zixiancheng(handler));
	
	thread.start();
	System.out.println("s----------------------------");

	}
	
	/**
	 * Carries the main-thread handler into the worker thread so the fetched body can be handed
	 * back there.
	 */
	class zixiancheng implements Runnable {
		Handler handler;
		public zixiancheng(Handler handler) {
			this.handler = handler;
		}
		public void run() {
			Message message = new Message();
			message.what = 9;
			// metod blocks for up to the connect and read timeouts and returns "" rather than null
			// on any failure.
			message.obj = metod(RECOMMENTURL);
			handler.sendMessage(message);
			System.out.println(message.obj+"555555555555555555555555555555555555555555555555555555");
		}
		
	}
	
	
	
	/**
	 * Builds the body by joining lines read from the response, and returns "" unless the status is
	 * 200 and reading succeeds.
	 */
	private String metod(String url){
		
		
		StringBuffer sb	 = new StringBuffer();
		HttpURLConnection connection = null;
		try {
			URL u = new URL(com.caldadex.project.util.HttpUtil.address(url));
		
		connection = (HttpURLConnection)u.openConnection();
		// 5000 ms limit to connect and another 5000 ms for each read; hitting either throws and
		// lands in the catch.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		
		System.out.println("sddads+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++"
);
		connection.setRequestMethod("POST");
		// Any other status leaves sb empty; metodList then fails to parse "" as JSON and the views
		// keep their layout text.
		if(connection.getResponseCode()==200){
		
		InputStream inputStream = connection.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		while(true){
			String line = reader.readLine();
			if(line==null)
			{
				break;
			}
			// readLine drops line breaks, so a multi-line body becomes one line; JSON parsing does
			// not depend on them.
			sb.append(line);										
		}
		reader.close();
		inputStream.close();
		}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (connection != null) {
				connection.disconnect(); // also closes a stream a failed read left open
			}
		}
		return sb.toString(); 	
	}
	public void metodList(String response){
		
		try {
			JSONObject responseJSON = new JSONObject(response);

			System.out.println(response);
			// The value is thrown away; the call only matters because a missing "status" throws
			// and skips all updates.
			responseJSON.getString("status");
			
			System.out.println("sddads*********************************");
			JSONArray resultJSON = responseJSON.getJSONArray("result");
			// An empty "result" array changes nothing on screen.
			for(int i = 0;i<resultJSON.length();i++){
				
				JSONObject resultjsonobject = resultJSON.getJSONObject(i);
				// All twelve fields are read before any view is set, so an entry missing a key
				// throws and sets none of its fields. Entries before it stay applied.
				String con_name = resultjsonobject.getString("con_name");
				String con_address = resultjsonobject.getString("con_address");
				String con_tel = resultjsonobject.getString("con_tel");
				String con_phone = resultjsonobject.getString("con_phone");
				String con_email = resultjsonobject.getString("con_email");
				String con_fax = resultjsonobject.getString("con_fax");
				String con_helpPhone = resultjsonobject.getString("con_helpPhone");
				String con_code = resultjsonobject.getString("con_code");
				String con_innerBank = resultjsonobject.getString("con_innerBank");
				String con_innerCount = resultjsonobject.getString("con_innerCount");
				String con_outterBank = resultjsonobject.getString("con_outterBank");
				String con_outterCount = resultjsonobject.getString("con_outterCount");
				
				textView1.setText(con_name);
				textView2.setText(con_address);
				textView3.setText(con_tel);
				textView4.setText(con_phone);
				textView5.setText(con_email);
				textView6.setText(con_fax);
				textView7.setText(con_helpPhone);
				textView8.setText(con_code);
				textView9.setText(con_innerBank);
				textView10.setText(con_innerCount);
				textView11.setText(con_outterBank);
				textView12.setText(con_outterCount);
				System.out.println("sddads111111111111111111111111111111111111111111111111111111");
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Only the back text view is registered with this listener; tapping it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_back_textView:
			finish();
			break;

		default:
			break;
		}
	}
}
