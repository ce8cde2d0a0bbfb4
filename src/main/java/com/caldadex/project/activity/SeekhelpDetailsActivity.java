/*
 * Shows one help-info record and lets the user post a comment on it. onCreate creates a
 * main-thread Handler, reads the "id" extra into helpinfo_id, binds the views, and only then calls
 * metodpost, so the id and the views are set before the reply can arrive. metodpost posts
 * {"request":{"helpInfo_id":…}} as a form field named "request" through HttpUtil. Its success
 * callback passes the body to the Handler with what 1, and metod then fills the text views and
 * starts the photo load. The comment button runs http, and requestSuccess judges that reply by its
 * "status" field.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.util.AsyncBitmapLoader;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求助信息详情
 * 
 */
public class SeekhelpDetailsActivity extends CaldaDexActivity implements View.OnClickListener{

	/**求助信息总接口*/
	private static final String path ="https://203.0.113.10:18080/1512/babycomehome/handle/searching_detail.php";
	/**评论*/
	private static final String SUBPATH ="https://203.0.113.10:18080/1512/babycomehome/handle/sendHelpComm.php";

	private int num = 300;
	/**
	 * Set once by id() in onCreate and sent in both the detail request and the comment request.
	 */
	private String helpinfo_id;//Id参数
	private LocalActivityManager manager;
	private List<View> list;
	private ViewPager seekheldetailsviewpager;
	private TextView textViewback;//返回按钮
	private TextView textViewjiubao;
	private TextView textViewtitle;
	private TextView texttiletime;
	private ImageView imageViewcontent;
	private TextView textlostname;
	private TextView textpeoplesex;
	private TextView textborndate;
	private TextView textlostdate;
	private TextView texthight;
	private TextView textlostsheng;
	private TextView textlostadress;
	private TextView textdna;
	private TextView texttezheng;
	private TextView textcontent;
	private EditText editText;
	private Button button;//评论按钮
	private ImageView imageView;
	private ImageView[] imageViews;
	/**
	 * Form fields of the latest comment request; each button press replaces them.
	 */
	private List<NameValuePair> httplists;
	private Handler handler;
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekhelp_helpdetails_activity);
		// Constructed in onCreate on the main thread, so it delivers there. Overriding
		// dispatchMessage routes every message straight to this code, which acts only on what ==
		// 1.
		handler = new Handler()
		{
			
			@Override
			public void dispatchMessage(Message msg) {
				if(msg.what == 1)
				{
					String str = (String) msg.obj;
					metod(str);
				}
			};
		};
		// id must run before metodpost so the request carries the id, and info must run before it
		// so metod finds the views bound.
		id();//Id参数
		info();//初始化控件
		metodpost();
	}
		//请求求助信息详情
		public void metodpost() {
			// Produces {"request":{"helpInfo_id":id}}. With org.json, putting a null id removes
			// the key, leaving {"request":{}}.
			JSONObject request = new JSONObject();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("helpInfo_id",helpinfo_id);
				request.put("request", jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<NameValuePair> httplists = new ArrayList<NameValuePair>();
			System.out.println(request.toString());
			httplists.add(new BasicNameValuePair("request",request.toString()));
			// Sending through handler delivers the body to metod on the main thread, whichever
			// thread HttpUtil calls back on.
			HttpUtil.HttpClientRequest(path, httplists, new HttpInterface() {
				
				@Override
				public void onSuccess(String response) {
					System.out.println("数据》》》》》》》》》》》》》》》"+response);
					Message message = new Message();
					message.what =1;
					message.obj = response;
					System.out.println("response222222222222222222222222"+message.obj);
	 				handler.sendMessage(message);
				}
				
				@Override
				public void onFail() {
					
				}
			});
		}
		/**
		 * Parses "result" as a string holding a JSON array. Every element writes to the same
		 * views, so with several elements the last one wins. A missing key throws at that field
		 * and leaves the fields already set in place.
		 */
		private void metod(String response){
			
			try {
				JSONObject responseJSON = new JSONObject(response);
				String result = responseJSON.getString("result");
				JSONArray resultJSON = new JSONArray(result);
				for(int i=0;i<resultJSON.length();i++){
					JSONObject 	jsonObject2 = resultJSON.getJSONObject(i);
				
					//标题
					String helpInfo_title = jsonObject2.getString("helpInfo_title");
					textViewtitle.setText(helpInfo_title);//标题
					//标题时间			
					String helpInfo_sendTime = jsonObject2.getString("helpInfo_sendTime");
					texttiletime.setText(helpInfo_sendTime);//标题时间
					//相片
					String helpInfo_lostPic = jsonObject2.getString("helpInfo_lostPic");
					
					// A new loader per element; its callback sets the bitmap on the ImageView
					// passed back to it, here imageViewcontent.
					AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
					asyncBitmapLoader.loadBitmap(imageViewcontent, helpInfo_lostPic, new AsyncBitmapLoader.ImageCallBack(){

		 				@Override
		 				public void imageLoad(ImageView imageView,
		 						Bitmap bitmap) {
		 					imageView.setImageBitmap(bitmap);
		 				}
		 				
		 			});
					
					//姓名
					String helpInfo_lostName = jsonObject2.getString("helpInfo_lostName");
					textlostname.setText(helpInfo_lostName);//姓名
					//性别					
					String helpInfo_lostSex = jsonObject2.getString("helpInfo_lostSex");						
					textpeoplesex.setText(helpInfo_lostSex);//性别
					//出生日期
					String helpInfo_lostBirth = 	jsonObject2.getString("helpInfo_lostBirth");
					textborndate.setText(helpInfo_lostBirth);//出生日期				
					//失踪日期
					String helpInfo_lostTime = jsonObject2.getString("helpInfo_lostTime");
					textlostdate.setText(helpInfo_lostTime);//失踪日期
					//失踪地点
					String helpInfo_lostAddress = jsonObject2.getString("helpInfo_lostAddress");
					textlostadress.setText(helpInfo_lostAddress);//失踪地点
					//身高			
					String helpInfo_High = jsonObject2.getString("helpInfo_High");
					texthight.setText(helpInfo_High);//身高
					//身体特征
					String helpInfo_lostDescribe = jsonObject2.getString("helpInfo_lostDescribe");
					texttezheng.setText(helpInfo_lostDescribe);//身体特征
					System.out.println(helpInfo_lostDescribe+"System.out.prin--------+++++++++++++++--------");
					//详细信息
					String helpInfo_lostDetail = jsonObject2.getString("helpInfo_lostDetail");
					System.out.println(helpInfo_lostDetail+"System.out.prin-111111111+++++++++++++--------");
					textcontent.setText(helpInfo_lostDetail);//详细信息
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.seekhelp_helpdetails_activity_back:finish();break;
		// Only the back text and the comment button are registered in info, so only these two ids
		// reach this switch.
		case R.id.seekhelp_helpdetails_activity_but:http();break;
		}
	}
	/**
	 * Sends the comment text with the stored "user" phone (empty if none is stored) and the help info
	 * id.
	 */
	private void http() {//评论接口
		String user_phone = getSharedPreferences().getString("user", "");
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject();
			JSONObject jsonObject2 = new JSONObject();
			// Sends the text exactly as typed, even when empty; the field is not cleared
			// afterwards.
			jsonObject2.put("comment_content", editText.getText().toString());
			jsonObject2.put("user_phone", user_phone);//手机
			jsonObject2.put("helpInfo_id", helpinfo_id);
			jsonObject.put("request", jsonObject2);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		httplists = new ArrayList<NameValuePair>();
		// The JSON object is sent as one form field named "request", in the same shape as the
		// detail request.
		httplists.add(new BasicNameValuePair("request", jsonObject.toString()));
		HttpUtil.HttpClientRequest(SUBPATH, httplists, new HttpInterface()
		{
			
			@Override
			public void onSuccess(String response)
			{
				requestSuccess(response);
				
			}
			
			@Override
			public void onFail()
			{
				// Both outcomes are reported to the user through setThreadToastShort, here and in
				// requestSuccess.
				setThreadToastShort("请求服务器失败");
			}
		});
	}
	/**
	 * status defaults to "", so a body that is not JSON or lacks "status" counts as failure. Only
	 * the string "1" counts as success: {"status":1} reads as "1", while {"status":"0"} fails.
	 */
	private void requestSuccess(String response)
	{
		Log.i("info", "response---------------"+response);
		String status = "";
		try
		{
			status = new JSONObject(response).getString("status");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		if (status.equals("1"))
		{
			setThreadToastShort("评论成功");
		}
		else
		{
		 setThreadToastShort("评论失败");
		}
	}
	/**
	 * Reads the "id" extra that SearchResultActivity sends for helpInfo rows; the field stays null
	 * if the extra is absent.
	 */
	public String  id(){
		Intent intent = getIntent();
	   
			helpinfo_id =intent.getStringExtra("id");
			return helpinfo_id;	
	}
		
	/**
	 * Binds every view the detail fields use. Listeners go only on the back text and the comment
	 * button.
	 */
	private void info(){
		
		textViewback = (TextView) findViewById(R.id.seekhelp_helpdetails_activity_back);
		textViewjiubao = (TextView) findViewById(R.id.seekhelp_helpdetails_activity_jiubao);
		textViewtitle = (TextView) findViewById(R.id.seekhelp_helpdetails_activity_texttitle);
		texttiletime = (TextView) findViewById(R.id.seekhelp_helpdetails_activity_texttitletime);
		textlostname =(TextView) findViewById(R.id.seekhelp_helpdetails_activity_textname);
		textpeoplesex =(TextView) findViewById(R.id.seekhelp_helpdetails_activity_textsex);
		textborndate =(TextView) findViewById(R.id.seekhelp_helpdetails_activity_textchusheng);
		textlostdate =(TextView) findViewById(R.id.seekhelp_helpdetails_activity_textlostday);
		texthight =(TextView) findViewById(R.id.seekhelp_helpdetails_activity_texthight);
		textlostsheng =(TextView) findViewById(R.id.seekhelp_helpdetails_activity_textshengfen);
		textlostadress =(TextView) findViewById(R.id.seekhelp_helpdetails_activity_textlostadress);
		textdna =(TextView) findViewById(R.id.seekhelp_helpdetails_activity_textdna);
		texttezheng =(TextView) findViewById(R.id.seekhelp_helpdetails_activity_texttezheng);
		textcontent =(TextView) findViewById(R.id.seekhelp_helpdetails_activity_textcontext);
		imageViewcontent=(ImageView) findViewById(R.id.seekhelp_helpdetails_activity_imgcontent);
		editText=(EditText) findViewById(R.id.seekhelp_helpdetails_activity_edit);
		button=(Button) findViewById(R.id.seekhelp_helpdetails_activity_but);
		textViewback.setOnClickListener(this);
		button.setOnClickListener(this);
	}	
}
