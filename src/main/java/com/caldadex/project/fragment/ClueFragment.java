/*
 * Collects a clue (title, contact phone, details and up to four pictures) and uploads it. Picking
 * a picture opens a content chooser, and onActivityResult turns the result into a bitmap, saves it
 * as a file and puts it in the first empty preview slot, recording slot to file in imagemap.
 * Tapping a filled slot hands it to deleteimage. The text watchers keep the release button enabled
 * only while all three fields have text. Release checks connectivity, builds a JSON body from the
 * fields and stored preferences, and posts it with imagemap; the callbacks send codes to the
 * handler, which shows a toast or closes the activity.
 */
package com.caldadex.project.fragment;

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
 * 提供线索fragment
 * 
 */
public class ClueFragment extends CaldadexFragmentBase implements
		View.OnClickListener, TextWatcher, View.OnTouchListener {

	private Intent intent;

	private ImageView addPicImageView, clueImageView1, clueImageView2,
			clueImageView3, clueImageView4;
	private EditText titleEditText, phoneEditText, moreEditText;
	private Button releaseButton;

	private View clueView;
	private Calendar c;

	/**
	 * Request code that links the chooser result in onActivityResult back to the pick started
	 * here.
	 */
	private final int REQ_1 = 1;
	/**
	 * Same value as Activity.RESULT_OK, the result code the chooser sends when a picture was
	 * picked.
	 */
	private final int OK = -1;
	/**
	 * Maps each filled preview slot to its saved image file; its size enforces the four-picture
	 * limit, and the map is passed as-is to the upload.
	 */
	private Map<ImageView, File> imagemap = new HashMap<ImageView, File>();

	private List<NameValuePair> httplists;
	private static final String CLUEURL = "https://203.0.113.10:18080/1512/babycomehome/handle/clue_publish_single.php";
	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that creates the
	 * fragment; the network callbacks report only through codes 1 (no server reply), 2 (published)
	 * and 3 (server refused).
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The activity may be gone by the time the reply arrives; without this check,
			// getActivity() would return null in the cases below.
			if (getActivity() == null) { // 已离开发布页面
				return;
			}
			switch (msg.what) {

			case 1:
				setUIToastShort("请求服务器失败");
				break;

			case 2:
				// On success the host activity is ended, which takes the user off the publishing
				// screen.
				getActivity().finish();
				setUIToastShort("发布成功");
				break;

			case 3:
				setUIToastShort("发布失败");
				break;

			default:
				break;
			}
		}
	};

	private SharedPreferences sharedPreferences;

	public ClueFragment() {
	}

	/**
	 * onCreateView replaces these preferences with the host activity's own, so this argument only
	 * holds until the view is created.
	 */
	public ClueFragment(SharedPreferences sharedPreferences) {

		this.sharedPreferences = sharedPreferences;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		clueView = inflater.inflate(R.layout.clue_layout, null, false);
		// The cast requires this fragment to be hosted by a CaldaDexActivity; any other host
		// throws ClassCastException here.
		sharedPreferences = ((CaldaDexActivity) getActivity()).getSharedPreferences();

		// init must run before the listener calls below, which would otherwise hit null fields.
		init();

		addPicImageView.setOnClickListener(this);
		clueImageView1.setOnClickListener(this);
		clueImageView2.setOnClickListener(this);
		clueImageView3.setOnClickListener(this);
		clueImageView4.setOnClickListener(this);

		releaseButton.setOnClickListener(this);
		titleEditText.addTextChangedListener(this);
		phoneEditText.addTextChangedListener(this);
		moreEditText.addTextChangedListener(this);

		// The touch listener only changes the background and returns false, so the click still
		// reaches onClick.
		releaseButton.setOnTouchListener(this);

		return clueView;
	}

	/**
	 * 初始化控件
	 */
	private void init() {

		titleEditText = (EditText) clueView
				.findViewById(R.id.clue_title_editText);
		phoneEditText = (EditText) clueView
				.findViewById(R.id.clue_phone_editText);
		moreEditText = (EditText) clueView.findViewById(R.id.clue_more_editText);

		addPicImageView = (ImageView) clueView
				.findViewById(R.id.clue_addPic_imageView);
		clueImageView1 = (ImageView) clueView.findViewById(R.id.clue_imageView1);
		clueImageView2 = (ImageView) clueView.findViewById(R.id.clue_imageView2);
		clueImageView3 = (ImageView) clueView.findViewById(R.id.clue_imageView3);
		clueImageView4 = (ImageView) clueView.findViewById(R.id.clue_imageView4);
		releaseButton = (Button) clueView.findViewById(R.id.clue_release_button);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.clue_imageView1:
			deleteimage(clueImageView1, imagemap);

			break;

		case R.id.clue_imageView2:
			deleteimage(clueImageView2, imagemap);

			break;

		case R.id.clue_imageView3:
			deleteimage(clueImageView3, imagemap);

			break;

		case R.id.clue_imageView4:
			deleteimage(clueImageView4, imagemap);
			
			break;

		case R.id.clue_addPic_imageView:

			// 添加图片
			if (imagemap.size() < 4) {
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, REQ_1);
			} else {
				setUIToastShort("图片已满");
			}
			System.out.println("按下了系统相册");
			break;

		case R.id.clue_release_button:

			isIntenet(); // 检查是否连接了网络,但是没监听网络状态

			break;
		default:
			break;
		}
	}

	// 检查网络
	private void isIntenet() {

		// Connectivity is checked only at the moment of the press; nothing is sent while offline.
		if (hasIntenet()) {
			
			request(); //有网络就进行请求
			
		} else {

			setUIToastShort("当前无网络");		
		}
	}

	// 请求服务器
	private void request() {

		// Both values default to an empty string when absent and are then sent as empty fields
		// rather than stopping the request.
		String user_phone = sharedPreferences.getString("user", "");
		System.out.println(user_phone);
		String place = sharedPreferences.getString("city", "");
		System.out.println(place);
		
		JSONObject clueRoot = null;
		try {
			// The body has the shape {"request": {clue_title, clue_detail, user_phone,
			// clue_annPhone, clue_Time, clue_publishAddress}}, with clue_Time taken from
			// getNowTime().
			clueRoot = new JSONObject();
			JSONObject clueRoot2 = new JSONObject();
			clueRoot2.put("clue_title", titleEditText.getText().toString());
			clueRoot2.put("clue_detail", moreEditText.getText().toString());
			clueRoot2.put("user_phone", user_phone);
			clueRoot2.put("clue_annPhone", phoneEditText.getText().toString());
			clueRoot2.put("clue_Time", getNowTime());
			clueRoot2.put("clue_publishAddress", place); // 寻回对象地址
			clueRoot.put("request", clueRoot2);
			System.out.println(clueRoot.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The fields are posted together with the image files in imagemap; a reply body goes to
		// requestSuccess and a failed request becomes code 1.
		HttpUtilPublish.HttpClientRequest(CLUEURL, clueRoot.toString(),
				imagemap, new HttpInterface() {

					@Override
					public void onSuccess(String response) {

						requestSuccess(response);

					}

					@Override
					public void onFail() {

						Message msg = new Message();
						handler.sendEmptyMessage(1);

					}
				});

	}

	// 对请求返回的处理
	private void requestSuccess(String response) {
		// Stays empty if the reply cannot be parsed, which sends it to the failure branch.
		String status = "";
		System.out.println(response);
		Log.i("info", "response:" + response);

		try {
			JSONObject jsonReturn = new JSONObject(response);
			// result may be a nested object or a string holding JSON, since getString returns text
			// either way; for {"result":{"status":"1"}}, status becomes "1".
			JSONObject jsonReturn2 = new JSONObject(
					jsonReturn.getString("result"));
			Log.i("info", "jsonReturn2" + jsonReturn2.toString());
			System.out.println("jsonReturn2" + jsonReturn2.toString());
			status = jsonReturn2.getString("status");
			Log.i("info", "status" + status);
			System.out.println("status" + status);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		// Only status "1" counts as published; any other value, including empty, gives code 3.
		if (status.equals("1")) { // 返回结果判断

			handler.sendEmptyMessage(2); // 成功之后发布

		} else {

			handler.sendEmptyMessage(3); // 失败不进行发布

		}
	}

	/**
	 * ACTIVITY销毁时，传到fragment处理回调函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the chooser is cancelled, the result code differs from OK, so no picture is added.
		if (resultCode == OK && requestCode == REQ_1) { // 检查请求码和结果码
			Uri uri = data.getData();
			Log.i("info", "Uri:---" + uri.toString());
			setUIToastShort(uri.toString());
			String filePath = getImageAbsolutePath(getActivity(), uri);
			Log.i("info", filePath + "");
			setUIToastShort(filePath + "");
			System.out.println(filePath + "");
			
			Bitmap bitmap = null;
			try {
				bitmap = isCompress(filePath, uri);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			try {
				
				// Slots are filled in order, and the first one with no drawable takes the picture;
				// for example, with slots one and two filled it goes to clueImageView3 as
				// clueImageView3.jpg. If all four already hold a drawable, the picture is not
				// placed.
				if (clueImageView1.getDrawable() == null) {

					// Each slot writes a fixed file name, so a new picture in the same slot reuses
					// that name.
					File imgFile = btmToFile(bitmap, "clueImageView1.jpg");

					imagemap.put(clueImageView1, imgFile);
					
					clueImageView1.setImageBitmap(bitmap);
					
					clueImageView1.setVisibility(View.VISIBLE);

				} else if (clueImageView2.getDrawable() == null) {

					File imgFile = btmToFile(bitmap, "clueImageView2.jpg");

					imagemap.put(clueImageView2, imgFile);
					
					clueImageView2.setImageBitmap(bitmap);
					
					clueImageView2.setVisibility(View.VISIBLE);

				} else if (clueImageView3.getDrawable() == null) {

					File imgFile = btmToFile(bitmap, "clueImageView3.jpg");

					imagemap.put(clueImageView3, imgFile);
					
					clueImageView3.setImageBitmap(bitmap);
					
					clueImageView3.setVisibility(View.VISIBLE);

				} else if (clueImageView4.getDrawable() == null) {

					File imgFile = btmToFile(bitmap, "clueImageView4.jpg");

					imagemap.put(clueImageView4, imgFile);
					
					clueImageView4.setImageBitmap(bitmap);
					
					clueImageView4.setVisibility(View.VISIBLE);

				}	
				
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	// 检查 edittext 内容是否为空 确定发布按钮是否可触发
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		// 添加判断
		if (titleEditText.getText().toString().equals("")
				|| phoneEditText.getText().toString().equals("")
				|| moreEditText.getText().toString().equals("")) {

			// Before and during an edit the button can only be disabled; re-enabling is left to
			// afterTextChanged.
			releaseButton.setEnabled(false);

		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (titleEditText.getText().toString().equals("")
				|| phoneEditText.getText().toString().equals("")
				|| moreEditText.getText().toString().equals("")) {

			releaseButton.setEnabled(false);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

		if (!titleEditText.getText().toString().equals("")
				&& !phoneEditText.getText().toString().equals("")
				&& !moreEditText.getText().toString().equals("")) {

			// Runs after every edit, so the button comes back only when all three fields are
			// non-empty; clearing any one keeps it disabled.
			releaseButton.setEnabled(true);
			
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (v.getId()) {
		case R.id.clue_release_button:

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				releaseButton.setBackgroundResource(R.drawable.button_selector_touchdown);
				// Stops a scrolling parent from taking over the gesture, so the pressed look and
				// the click stay with the button.
				releaseButton.getParent().requestDisallowInterceptTouchEvent(true); // 禁止父控件拦截触摸事件
				return false;

			case MotionEvent.ACTION_UP:
				releaseButton.setBackgroundResource(R.drawable.button_selector_touchup);
				return false;

			default:
				break;
			}
		// The inner default falls through to here, and every path returns false, so the touch
		// event is never consumed.
		default:
			break;
		}

		return false;
	}

}
