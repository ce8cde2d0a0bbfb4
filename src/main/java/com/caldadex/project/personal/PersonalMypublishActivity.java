/*
 * Fetches the current user's published posts from a server, lists them, and opens a detail screen
 * when a row is tapped. onCreate reads the user phone from shared preferences, binds the views,
 * and sets the list or the placeholder visible according to network availability. It then creates
 * a main-thread Handler and starts a background thread, which posts the form-encoded request and
 * sends the response text back as message 123. The handler checks the status field and either
 * builds row maps with parsePublishList and shows them, or shows a failure placeholder. Each row
 * map carries a type key that onItemClick uses to choose the detail activity.
 */
package com.caldadex.project.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.projectadapter.MypublishAdapter;
import com.caldadex.project.activity.AffectiveInteraction_article;
import com.caldadex.project.activity.ProvidDetails_activity;
import com.caldadex.project.activity.SeekhelpDetailsActivity;
import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMypublishActivity extends CaldaDexActivity implements android.widget.AdapterView.OnItemClickListener{

	private TextView text;
	private Button returnbtn;//返回按钮
	private Button button;//无信息时的按钮
	/**
	 * Placeholder shown instead of the list when there is no network, no data or a failed request;
	 * text holds its message.
	 */
	private LinearLayout line;//布局
	private ListView list;//列表
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread even though
	 * messages arrive from the request thread.
	 */
	public Handler handler;
	
	private String path = "https://203.0.113.10:18080/1512/babycomehome/handle/myPublish.php";
	/**
	 * Replaced in onCreate by the stored user value before any request is built.
	 */
	private String user_phone = "110";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_mypublish_layout);
		// Falls back to an empty string when no "user" entry is stored; buildRequestParams sends
		// whatever value this holds.
		user_phone = getSharedPreferences().getString("user", "");
		initview();
		initeven();
		judgeInter();
		// Must be assigned before startUrl, because the request thread sends to this field and
		// would hit a null reference if it ran first.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {

				switch(msg.what)
				{
				// Code 123 carries the response body on success and an empty string on failure;
				// the empty string makes parseStatus return "" so the else branch shows the
				// failure text.
				case 123:
				/*
				 * 解析服务器字符串数据
				 */
				System.out.println("000000000000000000000000"+msg.obj.toString());
				String status = parseStatus(msg.obj.toString()); //解析status参数
				System.out.println("-------------------->>>>>>"+status);
				// Only status "1" leads to the list; any other value, including the empty string
				// from a parse failure, shows the placeholder.
				if(status.equals("1"))
				{
					List<Map<String,Object>> arraylist = parsePublishList(msg.obj.toString());
					showPublishList(arraylist);
				}
				else
				{
					list.setVisibility(View.GONE);
					line.setVisibility(View.VISIBLE);
					text.setText("获取失败");
				}
				break;

				}
			}
		};
		startUrl();//发送请求
		
	}
	
	/*
	 * 判断是否有网络连接
	 */
	private void judgeInter(){
		// hasIntenet comes from the base activity; its result only decides which view is visible,
		// and onCreate still calls startUrl afterwards.
		Boolean judge = hasIntenet();
		if(judge){
			line.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}else if(!judge){
			list.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			text.setText("连接失败");
		}
	}
	
	/*
	 * 控件初始化
	 */
	private void initview(){
		returnbtn=(Button) findViewById(R.id.personal_mypublish_return_btn);
		button=(Button) findViewById(R.id.personal_mypublish_but);
		line=(LinearLayout) findViewById(R.id.personal_mypublish_null);
		list=(ListView) findViewById(R.id.personal_mypublish_list);
		text = (TextView)findViewById(R.id.personal_mypublish_text);
	}
	
	/*
	 * 点击事件
	 */
	private void initeven(){
		//返回
		returnbtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalMypublishActivity.this.finish();
			}
		});
		//关闭页面
		button.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				PersonalMypublishActivity.this.finish();
			}
		});
		//详情
		list.setOnItemClickListener(this);
	}

	/**
	 * 设置请求参数
	 * @return
	 */
	private List<NameValuePair> buildRequestParams(){
		// Builds a body of the form {"request":{"user_phone":...}} and sends it as one form field
		// named request, so the server receives JSON inside a URL-encoded parameter.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("user_phone", user_phone);
			jsonObject.put("request", jsonObject2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		BasicNameValuePair requestParams = new BasicNameValuePair("request", jsonObject.toString());
		httplists.add(requestParams);
		return httplists;
		
	}
	
	/**
	 * 解析服务器中状态字段数据
	 * @param response  服务器响应字符串
	 * @return  字段信息内容
	 */
	private String parseStatus(String response)
	{
		// Stays empty when the response is not JSON or has no status key, because the
		// JSONException is caught here.
		String status = "";
		try {
			JSONObject json = new JSONObject(response);
			System.out.println(json);
			status = json.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * 解析我的发布信息
	 * @param respone  发布信息详情
	 * @return 发布信息
	 */
	private List<Map<String,Object>> parsePublishList(String respone)
	{
		List<Map<String,Object>> arraylist = new ArrayList<Map<String,Object>>();
		System.out.println(respone);
		try {
			JSONObject json = new JSONObject(respone);
			// The result member is read as text and parsed again into an object before its three
			// sections are read.
			JSONObject result = new JSONObject(json.getString("result"));
			// getString yields the text "null" for a JSON null, so a section with no posts is
			// skipped instead of being parsed as an array.
			if(!"null".equals(result.getString("helpInfo"))){
				JSONArray helpinfo = new JSONArray(result.getString("helpInfo"));
				for(int i=0; i<helpinfo.length(); i++)
				{
					// Every row, whatever its section, gets the same keys (type, id, pic, title,
					// info, user_nick, user_pic, publishTime, look_num, comment_num), with type
					// recording the section it came from.
					HashMap<String,Object> hashMap = new HashMap<String,Object>();
					hashMap.put("type", "helpInfo");//列表所要填充数据的类型
					JSONObject helpinfo1 = new JSONObject(helpinfo.getString(i));//失踪信息
					String helpInfo_id = helpinfo1.getString("helpInfo_id");
					hashMap.put("id", helpInfo_id);//失踪信息id
					String helpInfo_pic = helpinfo1.getString("helpInfo_pic");
					hashMap.put("pic", helpInfo_pic);//失踪信息图片路径
					String helpInfo_title = helpinfo1.getString("helpInfo_title");
					hashMap.put("title", helpInfo_title);//失踪信息标题
					String helpInfo_lostName = helpinfo1.getString("helpInfo_lostName");
					String helpInfo_lostSex = helpinfo1.getString("helpInfo_lostSex");
					String helpInfo_lostHigh = helpinfo1.getString("helpInfo_lostHigh");
					String helpInfo_lostBirth = helpinfo1.getString("helpInfo_lostBirth");
					String helpInfo_lostTime = helpinfo1.getString("helpInfo_lostTime");
					String helpInfo_lostAddress = helpinfo1.getString("helpInfo_lostAddress");
					// Joins six lost-person fields into one multi-line string: name and sex with
					// height on the first line, then birth date, missing date and place each on
					// its own line.
					String info = helpInfo_lostName+"、"+helpInfo_lostSex+"，"+"身高："+helpInfo_lostHigh+"\n"+"出生日期："+helpInfo_lostBirth+"\n"+"失踪日期："+helpInfo_lostTime+"\n"+"失踪地点："+helpInfo_lostAddress;
					hashMap.put("info", info);//失踪信息内容
					String user_nick = helpinfo1.getString("user_nick");
					hashMap.put("user_nick", user_nick);//失踪信息发布者用户名
					String user_pic = helpinfo1.getString("user_pic");
					hashMap.put("user_pic", user_pic);//失踪信息发布者图片路径
					String user_publishTime = helpinfo1.getString("user_publishTime");
					hashMap.put("publishTime", user_publishTime);//失踪信息发布时间
					String look_num = helpinfo1.getString("look_num");
					hashMap.put("look_num", look_num);//失踪信息被浏览的次数
					String comment_num = helpinfo1.getString("comment_num");
					hashMap.put("comment_num", comment_num);//失踪信息被评论的次数
					arraylist.add(hashMap);
				}
			}
			// Sections are appended in a fixed order: help requests first, then clues, then chats.
			if(!"null".equals(result.getString("clue"))){
			
			    JSONArray clue = new JSONArray(result.getString("clue"));
			    for(int n=0; n<clue.length(); n++)
			    {
			    	HashMap<String,Object> hashMap = new HashMap<String,Object>();
			    	hashMap.put("type", "clue");//列表所要填充数据的类型
			    	JSONObject clue1 = new JSONObject(clue.getString(n));//线索信息
			    	String clue_id = clue1.getString("clue_id");
			    	hashMap.put("id", clue_id);//线索信息id
			    	String clue_detail = clue1.getString("clue_detail");
			    	hashMap.put("info", clue_detail);//线索信息内容
			    	String clue_title = clue1.getString("clue_title");
			    	hashMap.put("title", clue_title);//线索信息标题
			    	String clue_pic = clue1.getString("clue_pic");
			    	hashMap.put("pic", clue_pic);//线索信息图片路径
			    	String user_nick = clue1.getString("user_nick");
			    	hashMap.put("user_nick", user_nick);//线索信息发布者用户名
			    	String user_pic = clue1.getString("user_pic");
			    	hashMap.put("user_pic", user_pic);//线索信息发布者图片路径
			    	String user_publishTime = clue1.getString("user_publishTime");
			    	hashMap.put("publishTime", user_publishTime);//线索信息发布时间
			    	String look_num = clue1.getString("look_num");
			    	hashMap.put("look_num", look_num);//线索信息被浏览的次数
			    	String comment_num = clue1.getString("comment_num");
			    	hashMap.put("comment_num", comment_num);//线索信息被评论的次数
			    	arraylist.add(hashMap);
			    }
			}

			if(!"null".equals(result.getString("chat"))){
                JSONArray chat = new JSONArray(result.getString("chat"));
                for(int g=0; g<chat.length(); g++)
                {
                	HashMap<String,Object> hashMap = new HashMap<String,Object>();
				    hashMap.put("type", "chat");//列表所要填充数据的类型
				    JSONObject chat1 = new JSONObject(chat.getString(g));//情感交流信息
				    String chat_id = chat1.getString("chat_id");
				    hashMap.put("id", chat_id);//情感交流信息id
				    String chat_content = chat1.getString("chat_content");
				    hashMap.put("info", chat_content);//情感交流信息内容
				    String chat_title = chat1.getString("chat_title");
				    hashMap.put("title", chat_title);//情感交流信息标题
				    hashMap.put("pic", chat1.getString("chat_pic"));//情感交流信息图片路径
				    String user_nick = chat1.getString("user_nick");
				    hashMap.put("user_nick", user_nick);//情感交流信息发布者用户名
				    String user_pic = chat1.getString("user_pic");
				    hashMap.put("user_pic", user_pic);//情感交流信息发布者图片路径
				    String user_publishTime = chat1.getString("user_publishTime");
				    hashMap.put("publishTime", user_publishTime);//情感交流信息发布时间
				    String look_num = chat1.getString("look_num");
				    hashMap.put("look_num", look_num);//情感交流信息被浏览的次数
				    String comment_num = chat1.getString("comment_num");
				    hashMap.put("comment_num", comment_num);//情感交流信息被评论的次数
				    arraylist.add(hashMap);
                }
			}
		} catch (JSONException e) {
			// Any missing key or malformed JSON stops parsing at that point, and the rows already
			// appended are still returned. For example, a clue entry without clue_pic keeps all
			// helpInfo rows and the earlier clues.
			e.printStackTrace();
		}
		return arraylist;
	}

	/**
	 * 显示我的发布列表
	 * @param arraylist 发布信息集合
	 */
	private void showPublishList(List<Map<String,Object>> arraylist)
	{
		System.out.println(arraylist);
		// An empty list, such as a status-1 response whose three sections are all "null" or empty,
		// shows the placeholder instead of setting an adapter.
		if(arraylist.size()==0){
			list.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			text.setText("您还没有发布任何消息~");
		}else{
		MypublishAdapter adapter = new MypublishAdapter(arraylist,context);
		list.setAdapter(adapter);
		}
	}
	
	/**
	 * @param url  图片路径
	 * @return 图片
	 */
	private Bitmap loadBitmap(String url)
	{
		// Returns null if the address is malformed or the connection fails, since both exceptions
		// are caught here; the path is first passed through HttpUtil.address.
		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(com.caldadex.project.util.HttpUtil.address(url));
			HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 访问接口
	 */
	private void startUrl()
	{
		// Network work runs on a new thread, and its results reach the UI only through handler.
		new Thread(){
			@Override
			public void run() {
				List<NameValuePair> httplists = buildRequestParams();//初始化请求参数
				HttpClient httpclient = new DefaultHttpClient(); //初始化一个http实例
				HttpPost httppost = new HttpPost(com.caldadex.project.util.HttpUtil.address(path)); //提交到服务器
				StringBuffer sb = new StringBuffer();
				try {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(httplists,"utf-8");
					httppost.setEntity(entity); //设置httppost的请求参数
					HttpResponse response = httpclient.execute(httppost); //执行httppost
					int statuscode = response.getStatusLine().getStatusCode(); //获取返回状态码
					// Only status 200 is read; the body lines are joined without line breaks, so
					// the text passed to parseStatus is one line.
					if (statuscode == 200) {
						HttpEntity httpEntity = response.getEntity(); //返回的数据体
						InputStream is = httpEntity.getContent(); //获得数据体的内容部分
						BufferedReader br = new BufferedReader(new InputStreamReader(is));
						String line = null;
						while((line = br.readLine())!=null)
						{
							sb.append(line);
						}
						br.close();
						is.close();
						String t = sb.toString();
						System.out.println(t+"----------------");
						Message message = new Message();
						message.what = 123;
						message.obj = t;
						handler.sendMessage(message);
					} else {
						handler.obtainMessage(123, "").sendToTarget(); //空串无status：显示获取失败
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("aaa95");
					// Any exception, including encoding, connection or read errors, also reports
					// an empty string, so the UI shows the failure text instead of waiting.
					handler.obtainMessage(123, "").sendToTarget();
				} finally {
					// Runs on both success and failure, releasing the client's connections after
					// each request.
					httpclient.getConnectionManager().shutdown(); //关闭连接
				}
			}
		}.start();
	}

	/**
	 * 详情
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String,Object> map = (HashMap<String, Object>) list.getItemAtPosition(position);
		Intent in = new Intent();
		System.out.println(map.get("id")+"------------------->");
		System.out.println(map.get("type")+"------------------->");
		// Picks the detail screen from the row's type value, which parsePublishList set to clue,
		// helpInfo or chat.
		if(map.get("type")=="clue")
		{
			in.setClass(this, ProvidDetails_activity.class);
			in.putExtra("id", (String) map.get("id"));
		}
		else if(map.get("type")=="helpInfo")
		{
			in.setClass(this, SeekhelpDetailsActivity.class);
			in.putExtra("id", (String) map.get("id"));
		}
		else if(map.get("type")=="chat")
		{
			in.setClass(this, AffectiveInteraction_article.class);
			// Chat rows pass their id under the extra name user_id, while the other two types use
			// id.
			in.putExtra("user_id", (String) map.get("id"));
		}
		// A row whose type matches none of the branches leaves the intent without a component, so
		// nothing is started.
		if(in.getComponent()!=null)
		{
			startActivity(in);
		}
	}
}
