/*
 * Collects a donation form and posts it to the server, but only once the user is logged in.
 * onCreate reads an optional nhelp_id extra. When one is present it hides the ID-entry panel, and
 * that hidden state later decides whether beginDonation sends nhelp_id or the typed assD_id. All
 * clicks go through the single onClick: back closes the screen, the name label toggles masking of
 * the name field, and the donate button either starts the upload or opens LoginActivity.
 */
package com.caldadex.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @ClassName: ASSDActivity
 * @Description:我要捐赠
 * 
 */
public class ASSDActivity extends CaldaDexActivity implements View.OnClickListener {
	private static final String ASSDPATH = "https://203.0.113.10:18080/1512/babycomehome/handle/insert_aParticipate.php";
	private TextView assd_hidename_textview;//匿名
	private EditText assd_youname_edittext;//真实姓名
	private EditText assd_name_edittext;//收养捐赠ID号
	private EditText assd_phone_edittext;//手机号
	private EditText assd_donationmoney_edittext;//捐赠金额
	private Button assd_btn;//立即捐赠
	/**
	 * Tracks whether the real-name field is masked; only the hide-name click flips it.
	 */
	private boolean isHideName = false;
	private LinearLayout assd_backll;//返回键
	private LinearLayout hidell;
	/**
	 * Stays null when the intent carries no such extra, and is sent to the server only when the
	 * panel below was hidden.
	 */
	private String nhelp_id =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assd_layout);
		hidell = (LinearLayout) this.findViewById(R.id.assd_hide);
		// getExtras() returns null when the intent has no extras, so the resulting exception is
		// swallowed and the ID panel simply stays visible.
		try {
			Intent intent =getIntent();
			nhelp_id =intent.getExtras().getString("nhelp_id");
			if(nhelp_id == null || nhelp_id.equals("")){
			}else{
				hidell.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		// Must run after setContentView so findViewById can resolve the form views.
		initView();
	}
	
	/** 初始化 */
	private void initView(){
		assd_hidename_textview=(TextView) this.findViewById(R.id.assd_hidename_textview);
		assd_youname_edittext=(EditText) this.findViewById(R.id.assd_youname_edittext);
		assd_name_edittext=(EditText) this.findViewById(R.id.assd_name_edittext);
		assd_phone_edittext=(EditText) this.findViewById(R.id.assd_phone_edittext);
		assd_donationmoney_edittext=(EditText) this.findViewById(R.id.assd_donationmoney_edittext);
		assd_btn=(Button) this.findViewById(R.id.assd_btn);
		assd_backll=(LinearLayout) this.findViewById(R.id.assd_back_ll);
		
		assd_backll.setOnClickListener(this);
		assd_btn.setOnClickListener(this);
		assd_hidename_textview.setOnClickListener(this);
		
	}
	/**点击事件进行判断*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assd_back_ll://返回键
			finish();
			break;
		case R.id.assd_hidename_textview://隐藏姓名
			if(isHideName==false){//选中隐藏姓名,现在姓名隐藏了
			isHideName = true;
			// Masking only changes how the text is drawn; beginDonation still sends the typed name
			// as assD_name.
			assd_youname_edittext.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
			}else{//反选,现在姓名显示了
				isHideName = false;
				assd_youname_edittext.setInputType(EditorInfo.TYPE_CLASS_TEXT);
			}
			break;
		case R.id.assd_btn:
			if(isLogin()){
				beginDonation();//开始捐赠方法
			}else{
				Intent ASSDIntent= new Intent(ASSDActivity.this, LoginActivity.class);
				startActivity(ASSDIntent);
			}
		default:
			break;
		}
	}
	
	/** 进行捐赠方法*/
	private void beginDonation(){
		// Only phone and amount are required, and name and ID may be empty; for example, a filled
		// phone with a blank amount shows the toast and sends nothing.
		if (assd_phone_edittext.getText().toString().equals("") || assd_donationmoney_edittext.getText().toString().equals("")) {
			setUIToastLong("请填写正确的信息!");//UI操作的提示
		}else {
			try {
				//创建Json打包的根节点
				JSONObject requestJsonObject = new JSONObject();
				JSONObject requestJsonObject2 = new JSONObject();
				
				// The logged-in account is read from preferences key "user", falling back to an
				// empty string.
				requestJsonObject2.put("user_phone", getSharedPreferences().getString("user", ""));
				// A hidden panel means the screen was opened with an nhelp_id, so that id replaces
				// the typed assD_id and exactly one of the two keys is sent.
				if (hidell.getVisibility()==View.GONE) {
					requestJsonObject2.put("nhelp_id", nhelp_id);
				}else{
					requestJsonObject2.put("assD_id",assd_name_edittext.getText().toString());
				}
				requestJsonObject2.put("assD_phone",assd_phone_edittext.getText().toString());
				requestJsonObject2.put("assD_name",assd_youname_edittext.getText().toString());
				requestJsonObject2.put("assD_money",assd_donationmoney_edittext.getText().toString());
				requestJsonObject.put("request", requestJsonObject2);
				List<NameValuePair> httplists=new ArrayList<NameValuePair>();
				// The nested {"request":{...}} JSON travels as the text of one form field, also
				// named request.
				httplists.add(new BasicNameValuePair("request",requestJsonObject.toString()));
				HttpUtil.HttpClientRequest(ASSDPATH, httplists, new HttpInterface() {
					
					@Override
					public void onSuccess(String response) {
						// The reply is only printed; nothing on screen reports success or failure.
						System.out.println("response++++++++"+response);
					}
					
					@Override
					public void onFail() {
						
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
