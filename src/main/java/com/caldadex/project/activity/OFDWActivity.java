/*
 * Shows a charity page: the total amount, the number of donors, a description and a header image,
 * all fetched from the server, plus a button that opens the donation popup. onCreate binds the
 * views and then starts the request. parseResponseJson stores the four strings in fields and
 * signals the handler, which copies them into the views and starts the image download. The back
 * area finishes the activity.
 */
package com.caldadex.project.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.json.JSONObject;

/**
 * 类描述：公益
 */
public class OFDWActivity extends CaldaDexActivity implements View.OnClickListener {

	private static final String OFDWPATH="https://203.0.113.10:18080/1512/babycomehome/handle/OFD_indexShow.php";
	//总金额  总人数 内容 图片
	private TextView  OFDW_AllMoney,OFDW_AllLove,OFDW_Content;
	private ImageView OFDW_ImageView;
	//捐款按钮
	private Button  OFDW_donationButton;
	//存储总金额，总人数，内容
	private String OFDW_allMoney,OFDW_loveNum,OFDW_explain,ofdw_pic;
	
	private LinearLayout OFDWback_ll,yiyuan,ershi,wushi,yibai,wubai;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ofdw_layout);
		initView();
		initHttp();
	}



	/**
	 * 初始化ui
	 */
	private void initView(){
		OFDW_donationButton=(Button)findViewById(R.id.OFDW_donationButton);
		OFDW_AllMoney=(TextView)findViewById(R.id.ofdw_allmoney);
		OFDW_AllLove=(TextView)findViewById(R.id.ofdw_alllove);
		OFDW_Content=(TextView)findViewById(R.id.ofdw_content);
		OFDW_ImageView = (ImageView)findViewById(R.id.ofdw_imageview);
		OFDWback_ll=(LinearLayout)findViewById(R.id.ofdw_back_ll);
		OFDWback_ll.setOnClickListener(this);
		OFDW_donationButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ofdw_back_ll:
			finish();
			break;
		case R.id.OFDW_donationButton:			
			donationWindow();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取服务器内容。
	 */
	private void initHttp(){
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		httplists.add(new BasicNameValuePair("request", ""));
			HttpUtil.HttpClientRequest(OFDWPATH, httplists, new HttpInterface() {
				
				@Override
				public void onSuccess(String response) {
					parseResponseJson(response);
				}
				
				@Override
				public void onFail() {
				
				}
			});
	}
	
	/**
	 * 加載頭部圖片
	 * @param path
	 */
	private void initImageView(String path){
		// A new loader is made for each call; its callback receives the target ImageView and sets
		// the downloaded bitmap on it.
		AsyncBitmapLoader loader = new AsyncBitmapLoader();
		loader.loadBitmap(OFDW_ImageView, path,
				new AsyncBitmapLoader.ImageCallBack() {			
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
	}
	
	/**
	 * Message 1 is the only handled case, and it arrives only after every field has been filled,
	 * because parseResponseJson sends it after the last getString succeeds.
	 */
	private Handler handler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					OFDW_AllMoney.setText(OFDW_allMoney);
					OFDW_AllLove.setText(OFDW_loveNum);
					OFDW_Content.setText(OFDW_explain);
					initImageView(ofdw_pic);
				break;

				default:
					break;
				}
			};
		};
	
	/**
	 * 解析json数据
	 * @param json
	 */
	private void parseResponseJson(String json){
		// getString throws on any missing key, so a single absent field skips the handler message
		// and no view is updated.
		try {
			JSONObject jsonObject=new JSONObject(json);
			JSONObject result=jsonObject.getJSONObject("result");
			ofdw_pic=result.getString("OFDW_pic");
			OFDW_allMoney=result.getString("OFDW_allMoney");
			OFDW_loveNum=result.getString("OFDW_loveNum");
			OFDW_explain=result.getString("OFDW_explain");
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
		e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 显示捐款窗口
	 */
	private void donationWindow(){
		
		
		// The popup receives the activity's shared preferences so it can read the login flag and
		// the stored user value.
		OFDWPopupWindow pop=new OFDWPopupWindow(this, getSharedPreferences());
		// Focusable, so the custom amount field can take keyboard input.
		pop.setFocusable(true);
		pop.setInputMethodMode(16);
		// Shown at the bottom centre of the window that holds the anchor view, raised 150 pixels
		// from the bottom edge.
		pop.showAtLocation((View) findViewById(R.id.OFDE_popupwindow), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 150);
	}
}
