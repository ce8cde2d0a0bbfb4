/*
 * Popup for making a donation: five preset amount tiles and a free amount field, plus a submit
 * button and a close image. Tapping a tile resets every tile's look through setBackground,
 * highlights the tapped tile and records its amount with putData. Submitting checks the login flag
 * in the shared preferences, picks the amount through isOtherMoney and posts it with the stored
 * user value. The server reply becomes a message code for the handler, which clears the recorded
 * selection and shows a toast.
 */
package com.caldadex.project.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *捐款 Popupwindow
 */
public class OFDWPopupWindow extends PopupWindow implements View.OnClickListener{
	/**
	 * Used for inflation, resources and toasts, and for starting LoginActivity.
	 */
	private Context context;
	/**
	 * Holds the isLogin flag and the user value sent with the donation.
	 */
	private SharedPreferences shared;
	
	/**
	 * Holds the last chosen preset amount; putData keeps it at one entry, and the handler empties
	 * it after each reply.
	 */
	private List<String> datalist;
	
	private ImageView popupwindowImageView;
	//1元  20元 50元  100元 500元
	private LinearLayout yiyuan,ershi,wushi,yibai,wubai;
	//订制1元  订制20元 订制50元  订制100元 订制500元
	private TextView yiyuantv,ershiyuantv,wushiyuantv,yibaiyuantv,wubaiyuantv,yitv,ershitv,wushitv,yibaitv,wubaitv;
	//确认捐款
	private Button  popupwindowBtn;
	//其他捐款金额
	private EditText popipwindowEdittext;
	//请求服务器的URL
	private static final String OFDW_DONATION_PATH="https://203.0.113.10:18080/1512/babycomehome/handle/oneFoundation.php";


	/**
	 * Builds the whole view immediately, so every view the listeners rely on is bound before the
	 * popup can be shown.
	 */
	public OFDWPopupWindow(Context context,SharedPreferences shared) {
		this.context=context;
		this.shared=shared;
		
		
		datalist=new ArrayList<String>();
		onCreate();
	}
		
		private void onCreate(){
			//获取LayoutInflater实例
			LayoutInflater inflater=LayoutInflater.from(context);
			//LayoutInflater.inflate通构返回View的功能，能够帮助我们找除相应定义好的layout
			View view=inflater.inflate(R.layout.ofdw_popuwindow,null);
			// The layout is inflated with a null parent, so width and height are set here instead:
			// full width, and height wrapped to the content.
			setContentView(view);
			
			//设置宽高
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			
			TextView popupWindow_juankuanxieyi_tv=(TextView)view.findViewById(R.id.OFDW_popup_juankuanxieyi);
			popupWindow_juankuanxieyi_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
			yiyuan=(LinearLayout)view.findViewById(R.id.ofdw_yiyuan);
			ershi=(LinearLayout)view.findViewById(R.id.ofdw_ershiyuan);
			wushi=(LinearLayout)view.findViewById(R.id.ofdw_wushiyuan);
			yibai=(LinearLayout)view.findViewById(R.id.ofdw_yibaiyuan);
			wubai=(LinearLayout)view.findViewById(R.id.ofdw_wubaiyuan);
			popupwindowBtn=(Button)view.findViewById(R.id.popupWindow_btn);
			yitv=(TextView)view.findViewById(R.id.yitv);
			ershitv=(TextView)view.findViewById(R.id.ershitv);
			wushitv=(TextView)view.findViewById(R.id.wushitv);
			yibaitv=(TextView)view.findViewById(R.id.yibaitv);
			wubaitv=(TextView)view.findViewById(R.id.wubaitv);
			popipwindowEdittext=(EditText)view.findViewById(R.id.ofdw_donation_qita_edittext);
			
			yiyuantv=(TextView)view.findViewById(R.id.yiyuantv);
			ershiyuantv=(TextView)view.findViewById(R.id.ershiyuantv);
			wushiyuantv=(TextView)view.findViewById(R.id.wushiyuantv);
			yibaiyuantv=(TextView)view.findViewById(R.id.yibaiyuantv);
			wubaiyuantv=(TextView)view.findViewById(R.id.wubaiyuantv);
			popupwindowImageView=(ImageView)view.findViewById(R.id.popuwindowImageView);
			popupwindowBtn.setOnClickListener(this);
			popupwindowImageView.setOnClickListener(this);
			yiyuan.setOnClickListener(this);
			ershi.setOnClickListener(this);
			wushi.setOnClickListener(this);
			yibai.setOnClickListener(this);
			wubai.setOnClickListener(this);
		}
		/**
		 * 存储数据  
		 * 如果点击其他几个按钮则数据集合-集合里的数据；清空其他金额
		 */
		private void putData(String moneyNum){
		popipwindowEdittext.setText("");
		if(datalist.size()==1){
			datalist.clear();
			datalist.add(moneyNum);
		}else{
			datalist.add(moneyNum);
		}
		}
		
		@Override
		public void onClick(View v) {
			// Runs on every click, including close and submit, so the highlight is dropped even
			// though datalist still holds the chosen amount.
			setBackground();
			switch (v.getId()) {
			case R.id.popuwindowImageView:
				dismiss();
				break;
			case R.id.ofdw_yiyuan:
				yiyuan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ofdw_donation_yes));
				yitv.setTextColor(Color.parseColor("#ffffff"));
				yiyuantv.setTextColor(Color.parseColor("#ffffff"));
				putData("1");
				break;
			case R.id.ofdw_ershiyuan:
				ershi.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ofdw_donation_yes));
				ershitv.setTextColor(Color.parseColor("#ffffff"));
				ershiyuantv.setTextColor(Color.parseColor("#ffffff"));
				putData("20");
				break;
			case R.id.ofdw_wushiyuan:
				wushi.setBackground(context.getResources().getDrawable(R.drawable.ofdw_donation_yes));
				wushitv.setTextColor(Color.parseColor("#ffffff"));
				wushiyuantv.setTextColor(Color.parseColor("#ffffff"));
				putData("50");
				break;
			case R.id.ofdw_yibaiyuan:
				yibai.setBackground(context.getResources().getDrawable(R.drawable.ofdw_donation_yes));
				yibaitv.setTextColor(Color.parseColor("#ffffff"));
				yibaiyuantv.setTextColor(Color.parseColor("#ffffff"));
				putData("100");
				break;
			case R.id.ofdw_wubaiyuan:
				wubai.setBackground(context.getResources().getDrawable(R.drawable.ofdw_donation_yes));
				wubaitv.setTextColor(Color.parseColor("#ffffff"));
				wubaiyuantv.setTextColor(Color.parseColor("#ffffff"));
				putData("500");
				break;
			case R.id.popupWindow_btn:
				//发送请求到服务器，并处理返回信息
				popupWindowDonation();
				break;
			default:
				break;
			}
		}
		

		/**
		 * 点击提交捐款按钮
		 */
		private void popupWindowDonation(){
			//如果是已经登录的，则发送http请求到服务器
			if(isLogin()){
				String user=shared.getString("user", "");
				sendHttpRequest(user,isOtherMoney()); 
			}else{
				//如果是没有登录，则提示用户登录。
				noLogin();
			}
		}
		
		
		/**
		 * 提示没有登录
		 */
		private void noLogin(){
			// The dialog's only action starts LoginActivity from the popup's context and dismisses
			// the dialog; the popup itself stays open.
			final AlertDialog dialog = new AlertDialog.Builder(context).create(); 
			LayoutInflater inflater=LayoutInflater.from(context);
			View alertView=inflater.inflate(R.layout.nonelogin_alert_layout, null);
			dialog.setView(alertView);
			dialog.show();
			Button noneLoginBtn=(Button)alertView.findViewById(R.id.nonelogin_alert_btn);
			noneLoginBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent publishIntent=new Intent(context, LoginActivity.class);
					context.startActivity(publishIntent);
					dialog.dismiss();
				}
			});
		}
		
		
		/**
		 * 发送请求到服务器
		 */
		private void sendHttpRequest(String user,String rMoney){
			// An empty amount only shows a toast and sends nothing.
			if(!rMoney.equals("")&&rMoney!=null){
			String uesr=shared.getString("user", "");
			// The request goes out as a form field named request whose value is JSON shaped like
			// {"request":{"user_phone":...,"ofdw_money":"50"}}.
			JSONObject jsonObject = new JSONObject();
			JSONObject requestobject=new JSONObject();
			try {
				requestobject.put("user_phone", uesr);
				requestobject.put("ofdw_money", rMoney);
				jsonObject.put("request", requestobject);
			}
			catch (JSONException e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> httplists = new ArrayList<NameValuePair>();
			httplists.add(new BasicNameValuePair("request", jsonObject.toString()));
			HttpUtil.HttpClientRequest(OFDW_DONATION_PATH, httplists, new HttpInterface() {
						
						
						@Override
						public void onSuccess(String response) {
							// If the reply is not JSON or lacks status, status stays empty and the
							// reply counts as a failed donation (message 2); only status "1" means
							// success.
							JSONObject responseJsonObject=null;
							String status="";
							//解析服务器传送的结果
							try {
								responseJsonObject=new JSONObject(response);
								status=responseJsonObject.getString("status");
								System.out.println("JSONObjectJSONObject---------"+responseJsonObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(status.equals("1")){
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(2);
							}
						}
						
							@Override
							public void onFail() {							
								// Code 0 marks a failed transport, kept apart from a server
								// refusal, which is code 2.
								handler.sendEmptyMessage(0);
							}
					});
			}else{
				Toast.makeText(context, "捐赠金额不能为空!", Toast.LENGTH_SHORT).show();
			}
		}
		
		
		/**
		 * 判断是否登录
		 */
		private boolean isLogin(){
			// Reads isLogin with a default of false, so a missing key counts as logged out.
			boolean islogin=false;
			if (!shared.getBoolean("isLogin",false)) {
				islogin=false;
			}else if (shared.getBoolean("isLogin",false)) {
				islogin=true;
			}
			return islogin;
		}
		
		
		/**
		 * 判断是点击了几个按钮；之后填写的其他金额优先
		 * @return
		 */
		private String isOtherMoney(){
			String requestMoney="";
			if(datalist.size()==1&&popipwindowEdittext.getText().toString().equals("")){
				requestMoney=datalist.get(0);
			}else{
				requestMoney=popipwindowEdittext.getText().toString();
			}
			return requestMoney;
		}
		/**
		 * Created while the popup is constructed, so it dispatches on that thread's looper. Every
		 * code first clears datalist, so the next donation needs a new tile tap, although the
		 * tile's highlight was already reset when submit was clicked.
		 */
		private Handler handler=new Handler(){
			public void dispatchMessage(android.os.Message msg) {
				datalist.clear();
				switch (msg.what) {
				//访问服务器失败
				case 0:
					Toast.makeText(context, "访问服务器失败", Toast.LENGTH_SHORT).show();
					break;
				//成功捐赠
				case 1:
					Toast.makeText(context, "感谢您,捐赠成功!", Toast.LENGTH_SHORT).show();
					break;
				//捐赠失败
				case 2:
					Toast.makeText(context, "捐赠失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			};
		};
		/**
		 * 设置背景 还原
		 */
		private void setBackground(){
			yiyuan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ofdw_donation));
			ershi.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ofdw_donation));
			wushi.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ofdw_donation));
			yibai.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ofdw_donation));
			wubai.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ofdw_donation));
			yiyuantv.setTextColor(Color.parseColor("#000000"));
			ershiyuantv.setTextColor(Color.parseColor("#000000"));
			wushiyuantv.setTextColor(Color.parseColor("#000000"));
			yibaiyuantv.setTextColor(Color.parseColor("#000000"));
			wubaiyuantv.setTextColor(Color.parseColor("#000000"));
			
			yitv.setTextColor(Color.parseColor("#ff5282"));
			ershitv.setTextColor(Color.parseColor("#ff5282"));
			wushitv.setTextColor(Color.parseColor("#ff5282"));
			yibaitv.setTextColor(Color.parseColor("#ff5282"));
			wubaitv.setTextColor(Color.parseColor("#ff5282"));
		}
}
