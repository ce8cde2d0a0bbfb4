/*
 * Lets the user write a post with a title, body text and up to four pictures from the gallery,
 * then uploads it. Tapping the add-picture view opens a content picker. onActivityResult
 * compresses the chosen image, saves it to a file, shows it in the first empty preview slot and
 * records the slot-to-file pair in imagemap. The text watcher enables the release button when both
 * fields have text; pressing it checks connectivity and sends a JSON request plus imagemap through
 * HttpUtilPublish. requestSuccess reads the server status and turns the outcome into a message
 * code, which handler shows to the user.
 */
package com.caldadex.project.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.base.CaldadexFragmentBase;
import com.caldadex.project.util.HttpUtilPublish;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * The fragment is its own click, text and touch listener, so each callback below branches on the
 * view id it receives.
 */
public class ConnectionFragment extends CaldadexFragmentBase implements View.OnClickListener,TextWatcher,View.OnTouchListener {
	/**请求UrL*/
	private static final String CONNECTIONURL = "https://203.0.113.10:18080/1512/babycomehome/handle/chat_publish.php";
	/**获取写文字输入框*/
	private EditText titleEditText,moreEditText;
	/**获取图片添加控件以及图片*/
	private ImageView addPicImageView,connectionImageView1,connectionImageView2,connectionImageView3
		,connectionImageView4;
	/**发布按钮*/
	private Button releaseButton;
	/**
	 * Reused for every picker launch; it only lives between building the picker request and
	 * starting it.
	 */
	private Intent intent;
	/** REQ_1 请求相册*/
	private final int REQ_1 = 1;
	/** 相册返回成功的结果码*/
	private final int OK = -1;
	private Calendar calendar;
	/**发布界面*/
	private View clueView;
	/**存储图片map*/
	private Map<ImageView, File> imagemap = new HashMap<ImageView, File>();
	/**保存在本地的有关用户信息*/
	private SharedPreferences sharedPreferences;
	private List<NameValuePair> httplists;

	/**发布结果处理*/
	private Handler handler = new Handler(){
		// Codes: 1 means the request failed, 2 means the server accepted the post, and 3 means it
		// was rejected or the reply could not be read.
		public void handleMessage(Message msg) {
			// A reply can arrive after the user has left the page; without this check, case 2
			// would call finish on a null activity.
			if (getActivity() == null) { // 已离开发布页面
				return;
			}
			switch (msg.what) {
			case 1:
				setUIToastShort("请求服务器失败");
				break;
			case 2:	
				getActivity().finish();
				setUIToastShort("发布成功");
				break;
			case 3:
				setUIToastShort("发布失败");
				break;
			}
		};
	};
	
	public ConnectionFragment() {
	}

	/**
	 * Whatever is stored here is replaced in onCreateView by the host activity's preferences.
	 */
	public ConnectionFragment(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root view's layout params are not taken from
		// container.
		clueView = inflater.inflate(R.layout.connection_layout, null, false);
		// The host must be a CaldaDexActivity or this cast throws; the preferences read here
		// supply the user and city in request.
		sharedPreferences = ((CaldaDexActivity) getActivity()).getSharedPreferences();
		//控件初始化
		init();
		//设定事件监听器
		addPicImageView.setOnClickListener(this);
		connectionImageView1.setOnClickListener(this);
		connectionImageView2.setOnClickListener(this);
		connectionImageView3.setOnClickListener(this);
		connectionImageView4.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
		titleEditText.addTextChangedListener(this);
		moreEditText.addTextChangedListener(this);
		// Release is registered for both click and touch: the touch handler only swaps its
		// background, and the click does the publishing.
		releaseButton.setOnTouchListener(this);
		return clueView;
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		titleEditText = (EditText) clueView.findViewById(R.id.connection_title_editText);
		moreEditText = (EditText) clueView.findViewById(R.id.connection_more_editText);
		addPicImageView = (ImageView) clueView.findViewById(R.id.connection_addPic_imageView);
		connectionImageView1 = (ImageView) clueView.findViewById(R.id.connection_imageView1);
		connectionImageView2 = (ImageView) clueView.findViewById(R.id.connection_imageView2);
		connectionImageView3 = (ImageView) clueView.findViewById(R.id.connection_imageView3);
		connectionImageView4 = (ImageView) clueView.findViewById(R.id.connection_imageView4);
		releaseButton = (Button) clueView.findViewById(R.id.connection_release_button);
	}



	/**
	 * 点击事件处理
	 * @param v 被点击的控件
	 */
	@Override
	public void onClick(View v) {
		// A tap on a filled preview slot passes that slot and imagemap to deleteimage; the add
		// view and release button have their own cases.
		switch (v.getId()) {
		case R.id.connection_imageView1:
			deleteimage(connectionImageView1, imagemap);
			break;
		case R.id.connection_imageView2:
			deleteimage(connectionImageView2, imagemap);
			break;
		case R.id.connection_imageView3:
			deleteimage(connectionImageView3, imagemap);
			break;
		case R.id.connection_imageView4:
			deleteimage(connectionImageView4, imagemap);
			break;
		case R.id.connection_addPic_imageView:
			// The limit of four follows imagemap's size, one entry per filled slot, which matches
			// the four preview views.
			if (imagemap.size()  < 4) {
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The picked image comes back through onActivityResult, matched by REQ_1.
				startActivityForResult(intent, REQ_1);
			}else{
				setUIToastShort("图片已满");
			}
			System.out.println("按下了系统相册");
			break;

		case R.id.connection_release_button:
			isIntenet();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断网络，以及发布信息给服务器
	 */
	private void isIntenet() {
		// hasIntenet comes from the base fragment; without a connection nothing is sent and only a
		// toast is shown.
		if (hasIntenet()) {
			request();
		}else{
			setUIToastShort("当前无网络");
		}
	}

	/**
	 * 提交发布信息给服务器
	 */
	private void request(){
		// Falls back to an empty phone string if no "user" entry is stored, and that empty value
		// is then sent.
		String user_phone = sharedPreferences.getString("user", "");
		System.out.println(user_phone);
		String place = sharedPreferences.getString("city", "");
		System.out.println(place);
		
		// The body has the shape {"request":{"user_phone":…,"chat_title":…,"chat_content":…}},
		// with the title and body taken as the fields read now.
		JSONObject connectionRoot = null;
		try {
			connectionRoot = new JSONObject();
			JSONObject connectionRoot2 = new JSONObject();
			
			connectionRoot2.put("user_phone", user_phone);
			connectionRoot2.put("chat_title", titleEditText.getText().toString());
			connectionRoot2.put("chat_content", moreEditText.getText().toString());
			connectionRoot.put("request", connectionRoot2);
			System.out.println(connectionRoot.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("info", connectionRoot.toString());

		// The picture files in imagemap are sent with the JSON text. Both callbacks only run
		// requestSuccess or post a code to handler, so any UI change goes through handler.
		HttpUtilPublish.HttpClientRequest(CONNECTIONURL, connectionRoot.toString(),imagemap,new HttpInterface() {

			@Override
			public void onSuccess(String response) {
				requestSuccess(response);
			}

			@Override
			public void onFail() {
				Message message = new Message();
				// Code 1 reports that the server could not be reached.
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 请求服务器成功，取得状态
	 * @param response 服务器返回的内容
	 */
	private void requestSuccess(String response){
		// status starts as "" so that any parse failure below falls through to code 3.
		String status = "";
		
		System.out.println("交流返回:"+response);
		
		Log.i("info", "交流返回:"+response);
		try{
			Log.i("info", "111111111111111111111111");
			
			JSONObject jsonReturn = new JSONObject(response);
		
			Log.i("info", "99999999999999999999999999999999999999999999999999999");
			
			Log.i("info", "jsonReturn"+jsonReturn.toString());
		
			// getString returns the text of the "result" value whether the server sends a nested
			// object or a quoted JSON string, and both forms parse here. For example,
			// {"result":{"status":"1"}} yields status "1" and leads to code 2.
			JSONObject jsonReturn2 = new JSONObject(jsonReturn.getString("result"));
			
			Log.i("info", "jsonReturn2"+jsonReturn2.toString());
			
			System.out.println("jsonReturn2"+jsonReturn2.toString());
			
			status = jsonReturn2.getString("status");
			
			Log.i("info", "status"+status);
			
			
			System.out.println("status"+status);
		}catch(Exception e){
			e.printStackTrace();
		}
				
		Message message = new Message();
		// Only the exact string "1" counts as success; any other status, or a reply missing a key,
		// leads to code 3.
		if(status.equals("1")){
			handler.sendEmptyMessage(2);
		}
		else{
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * 处理从手机相册选取的图片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is only handled when the picker returned Activity.RESULT_OK (-1, held in OK)
		// for REQ_1; anything else, such as a cancelled pick, is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		//调用相册结束后获取Uri值
		if (resultCode == OK && requestCode == REQ_1) {
			// On success the picker's intent carries the chosen image's content Uri.
			Uri uri = data.getData();
			Log.i("info", "Uri:---" + uri.toString());
			//根据URI值获取到图片的路径
			String filePath = getImageAbsolutePath(getActivity(), uri);
			Log.i("info", filePath + "");
			System.out.println( filePath + "");
			Bitmap bitmap = null;
			try {
				bitmap = isCompress(filePath, uri);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			ContentResolver cr = getActivity().getContentResolver();

			try {
				// Slots are tried in order from 1 to 4, and the first one with no drawable takes
				// the image. A slot freed earlier is therefore refilled before any later empty
				// slot.
				if (connectionImageView1.getDrawable() == null) {
					// Each slot writes to its own file name, so the four pictures never share a
					// file.
					File imgFile = btmToFile(bitmap, "connectionImageView1.jpg");
					imagemap.put(connectionImageView1, imgFile);
					connectionImageView1.setImageBitmap(bitmap);
					connectionImageView1.setVisibility(View.VISIBLE);
				}else if(connectionImageView2.getDrawable() == null){
					File imgFile = btmToFile(bitmap, "connectionImageView2.jpg");
					imagemap.put(connectionImageView2, imgFile);
					connectionImageView2.setImageBitmap(bitmap);
					connectionImageView2.setVisibility(View.VISIBLE);
				}else if (connectionImageView3.getDrawable() == null) {
					File imgFile = btmToFile(bitmap, "connectionImageView3.jpg");
					imagemap.put(connectionImageView3, imgFile);
					connectionImageView3.setImageBitmap(bitmap);
					connectionImageView3.setVisibility(View.VISIBLE);
				}
				else if (connectionImageView4.getDrawable() == null) {
					File imgFile = btmToFile(bitmap,"connectionImageView4.jpg");
					imagemap.put(connectionImageView4, imgFile);
					connectionImageView4.setImageBitmap(bitmap);
					connectionImageView4.setVisibility(View.VISIBLE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 监听输入框文字变化状态，变化时更新发布按钮是否可用
	 */
	//当输入框文字改变前
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Reads both fields rather than s, so one watcher serves the title and the body alike; an
		// empty field disables release.
		if(titleEditText.getText().toString().equals("") || moreEditText.getText().toString().equals("")){
			releaseButton.setEnabled(false);
		}
	}
	//当输入框文字改变
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(titleEditText.getText().toString().equals("") || moreEditText.getText().toString().equals("")){
			releaseButton.setEnabled(false);
		}
	}
	//当输入框的文字改变后
	@Override
	public void afterTextChanged(Editable s) {
		// Re-enables release only when both fields are non-empty. For example, with the title "a"
		// and an empty body the button stays off, and typing "b" into the body turns it on here.
		if(!titleEditText.getText().toString().equals("") && !moreEditText.getText().toString().equals("")){
			releaseButton.setEnabled(true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the release button is handled; it shows a pressed background on ACTION_DOWN and
		// restores it on ACTION_UP.
		switch (v.getId()) {
		case R.id.connection_release_button:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				releaseButton.setBackgroundResource(R.drawable.button_selector_touchdown);
				// Stops the parent views from taking over the gesture, so the button gets the
				// ACTION_UP that restores its background.
				releaseButton.getParent().requestDisallowInterceptTouchEvent(true); //粘住
				break;
			case MotionEvent.ACTION_UP:
				releaseButton.setBackgroundResource(R.drawable.button_selector_touchup);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the button's click listener still fires.
		return false;
	}
}
