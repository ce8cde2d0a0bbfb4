/*
 * Shows the details of one clue and lets the user post a comment on it. onCreate builds a
 * main-thread Handler, binds the views in info, reads the clue id from the launching Intent
 * through id, then calls metodpost. metodpost requests the detail, and its success callback posts
 * the body to the Handler as message 1; metod then parses it into the title, time, author, text
 * and picture views. Tapping the comment button calls http, which sends the typed text, the stored
 * "user" phone and the clue id. requestSuccess then toasts success or failure based on the reply's
 * "status". Both requests wrap their JSON in a single form field named "request".
 */
package com.caldadex.project.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.util.AsyncBitmapLoader;
import com.caldadex.project.util.AsyncBitmapLoader.ImageCallBack;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvidDetails_activity extends CaldaDexActivity implements OnClickListener {
	private TextView textViewback;//返回键
	private TextView textViewtaolu;
	private EditText editText;
	private Button button;//发表评论按钮
	private ViewPager providetailsviewpager;//ViewPager
	private ImageView[] imageViews;
	private ImageView imageView;
	private List<View> list;// ViewPager容器
	private LinearLayout linearLayout;
	private LocalActivityManager manager;
	private TextView textViewtitle;//标题
	private TextView textViewtitletime;//发布时间
	private TextView textViewwriter;//发表人
	private TextView textViewcontent;//内容
	private ImageView imageViewcontent;//内容配图
	/**
	 * Set once in onCreate from the "id" extra and sent as clue_id by both requests; it stays null
	 * if the launching Intent has no such extra.
	 */
	private String provid_id;
	private int num = 300;
	private String path1 = "https://203.0.113.10:18080/1512/babycomehome/handle/clue_showAdetail.php";
	/**
	 * 提供请求参数容器
	 */
	private List<NameValuePair> httplists;
	/**
	 * 请求提供帮助评论URL地址 传值
	 */
	private static final String SUBPATH = "https://203.0.113.10:18080/1512/babycomehome/handle/sendHelpComm.php";
	/**
	 * onSuccess hands the response body to this Handler instead of touching views directly.
	 * Because the Handler is created in onCreate on the main thread, metod runs there.
	 */
	private Handler handler;//线程接收信息


	/**
	 * 初始化UI
	 */
	private void info() {
		/** 返回键 */
		textViewback = (TextView) findViewById(R.id.providedetails_actvity_textback);
		/** 标题 */
		textViewtitle =(TextView) findViewById(R.id.providedetails_actvity_texttitle);
		/** 时间 */
		textViewtitletime =(TextView) findViewById(R.id.providedetails_actvity_texttitletime);
		/** 发布人 */
		textViewwriter =(TextView) findViewById(R.id.providedetails_actvity_textreporter);
		/** 内容 */
		textViewcontent =(TextView) findViewById(R.id.providedetails_actvity_textcontent);
		/** 内容配图 */
		imageViewcontent = (ImageView) findViewById(R.id.providedetails_actvity_imgcontent);
		/** 发表评论 */
		editText =(EditText) findViewById(R.id.providedetails_actvity_edit);
		button =(Button) findViewById(R.id.providedetails_actvity_but);
		textViewback.setOnClickListener(this);//返回键注册监听
		button.setOnClickListener(this);	// 发表评论注册监听

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.providedetails_activitylayout);
		// Only messages with what == 1 are acted on; any other message is silently dropped.
		handler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				if (msg.what ==1) {
					String str = (String) msg.obj;//创建请求URL的线程返回得到String类型的响应体
					System.out.println("response44:::"+str);
					metod(str);
				}
			}
		};// handler创建
		// Order matters: info must bind the views before metod fills them, and id must set
		// provid_id before metodpost reads it for clue_id.
		info();
		id();
		metodpost();
	}

	/**
	 *  利用httputil工具类获取URL上的内容返回String类 
	 */
	public void metodpost() {
		// Builds {"request":{"clue_id":...}}, which is serialized and sent as the value of the
		// "request" form field. For example, id "42" produces
		// request={"request":{"clue_id":"42"}}.
		JSONObject jsonObject =new JSONObject();
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("clue_id", provid_id);
			jsonObject.put("request", jsonObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<NameValuePair> httplists1 = new ArrayList<NameValuePair>();
		System.out.println(jsonObject.toString());
		httplists1.add(new BasicNameValuePair("request", jsonObject.toString()));
		HttpUtil.HttpClientRequest(path1, httplists1, new HttpInterface() {
			
			@Override
			public void onSuccess(String response) {
				System.out.println("seekhelpmetod++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" +response);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = response;
				System.out.println("response222222222222222222222222"+msg.obj);
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFail() {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.providedetails_actvity_textback://返回键退出
			finish();
			break;
		case R.id.providedetails_actvity_but://发表评论
			http();
			break;

		default:
			break;
		}

	}
	/**
	 * 提交评论
	 */
	private void http() {
		// The phone number is read from the preference key "user", defaulting to an empty string,
		// and sent as is.
		String user_phone = getSharedPreferences().getString("user", "");//user电话号
		JSONObject jsonObject = null;
		//httputil提交用户输入当截帮助评论给服务器
		try {
			jsonObject = new JSONObject();
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("comment_content", editText.getText().toString());
			jsonObject2.put("user_phone", user_phone);
			jsonObject2.put("clue_id", provid_id);
			jsonObject.put("request", jsonObject2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httplists = new ArrayList<NameValuePair>();
		// Same envelope as the detail request: one "request" field holding
		// {"request":{comment_content,user_phone,clue_id}}.
		httplists.add(new BasicNameValuePair("request",jsonObject.toString()));
		HttpUtil.HttpClientRequest(SUBPATH, httplists, new HttpInterface() {
			
			@Override
			public void onSuccess(String response) {
				requestSuccess(response);
			}
			
			@Override
			public void onFail() {
				setThreadToastShort("请求服务器失败");
			}
		});

	}
	private void requestSuccess(String response) {
		Log.i("info", "response---------------" + response);

		// status starts as an empty string, so an unparseable body or a missing "status" key falls
		// through to the failure toast instead of throwing.
		String status = "";

		try {
			JSONObject jsonObject = new JSONObject(response);
			status = jsonObject.getString("status");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the exact string "1" counts as success. getString turns a numeric 1 into "1", so
		// {"status":1} also succeeds, while {"status":"0"} fails.
		if(status.equals("1")){
			
			setThreadToastShort("评论成功");

		}else{

			setThreadToastShort("评论失败");
		}

	}
	/**
	 * 获取ID
	 * @return
	 */
	public String id() {
		// getStringExtra returns null when the launching Intent carries no "id" extra.
		Intent intent1 = getIntent();//建立数据传递
		 provid_id = intent1.getStringExtra("id");//调用id得到clue——id;
		return provid_id;

	}
	/**
	 * 解析服务器返回json数据并根据key-value对应匹配数据赋值到UI
	 * @param s
	 */
	private void metod(String s) {
		try {
			JSONObject jsonObject = new JSONObject(s);
			// "result" is read as a string and parsed a second time. This works whether the server
			// sends it as a nested object or as a JSON-encoded string, because getString on an
			// object returns its JSON text.
			String strstatus = jsonObject.getString("result");
			System.out.println("result1111111111111111111111111111111"+strstatus);
			JSONObject jsonObject2 = new JSONObject(strstatus);
			// All five keys must be present. A missing key throws before any setText call, so the
			// exception handler leaves every view unchanged rather than half filled.
			String clue_title = jsonObject2.getString("clue_title");
			String clue_time = jsonObject2.getString("clue_time");
			String user_nick = jsonObject2.getString("user_nick");
			String clue_detail = jsonObject2.getString("clue_detail");
			String clue_pic = jsonObject2.getString("clue_pic");
					
			textViewtitle.setText(clue_title);
			textViewtitletime.setText(clue_time);
			textViewwriter.setText(user_nick);
			textViewcontent.setText(clue_detail);
			// A new loader is created for each parse; its callback sets the loaded bitmap on the
			// ImageView it receives back.
			AsyncBitmapLoader loader = new AsyncBitmapLoader();
			loader.loadBitmap(imageViewcontent, clue_pic,
					new ImageCallBack() {

				@Override
				public void imageLoad(ImageView imageView,
						Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
