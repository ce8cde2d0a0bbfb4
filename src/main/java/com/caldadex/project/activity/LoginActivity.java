/*
 * Handles the login screen, where the account is a phone number plus a password. onCreate
 * registers this activity as the click, touch and text listener for the controls. The text
 * callbacks keep the login button disabled while either field is empty and show or hide the clear
 * icons. Pressing login checks connectivity, then login checks the account as a phone number and
 * posts a JSON request. requestSuccess reads the result code and, on success, records the login in
 * shared preferences and closes the screen.
 */
package com.caldadex.project.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class LoginActivity extends CaldaDexActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher {

	private RelativeLayout registerRelative;
	private LinearLayout backLinear;
	private EditText accountEdittext;
	private EditText passwordEdittext;
	private ImageView showpasswordImageview;
	private Button loginButton;
	private TextView forgetTextview;
	// 删除用户名
	private ImageView cleanUserImageview;
	// 删除密码
	private ImageView cleanPasswordImageview;
	/**
	 * Form body for the login request; rebuilt on each attempt.
	 */
	private List<NameValuePair> httplists;
	
	private final String LOGINURL="https://203.0.113.10:18080/1512/babycomehome/handle/user_login.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_layout);
		init();

		registerRelative.setOnClickListener(this);
		backLinear.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetTextview.setOnClickListener(this);
		cleanUserImageview.setOnClickListener(this);
		cleanPasswordImageview.setOnClickListener(this);
		showpasswordImageview.setOnTouchListener(this);
		// onTouch has no case for the forget-password text and returns false, and it returns false
		// for the login button, so the click handlers of both still run.
		forgetTextview.setOnTouchListener(this);
		loginButton.setOnTouchListener(this);
		accountEdittext.addTextChangedListener(this);
		passwordEdittext.addTextChangedListener(this);
	}

	// 实例化
	private void init() {
		registerRelative = (RelativeLayout) findViewById(R.id.login_register_relative);
		backLinear = (LinearLayout) findViewById(R.id.login_back_linear);
		accountEdittext = (EditText) findViewById(R.id.login_account_edittext);
		passwordEdittext = (EditText) findViewById(R.id.login_password_edittext);
		showpasswordImageview = (ImageView) findViewById(R.id.login_showpassword_imageview);
		loginButton = (Button) findViewById(R.id.login_login_button);
		forgetTextview = (TextView) findViewById(R.id.login_forget_textview);
		cleanUserImageview = (ImageView) findViewById(R.id.login_cleanUser_imageview);
		cleanPasswordImageview = (ImageView) findViewById(R.id.login_cleanPassword_imageview);
	}

	@Override
	public void onClick(View v) {
		Intent intentRegister;
		// Back closes the screen, register and forget-password open their screens, each clear icon
		// empties one field, and login starts the connectivity check.
		switch (v.getId()) {
		case R.id.login_back_linear:
			finish();
			break;
		case R.id.login_register_relative:
			intentRegister = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intentRegister);
			break;
		case R.id.login_cleanUser_imageview:
			// Clearing the text fires the text watcher, which hides this icon and disables the
			// login button.
			accountEdittext.setText("");
			break;
		case R.id.login_cleanPassword_imageview:
			passwordEdittext.setText("");
			break;
		case R.id.login_login_button:
			 System.out.println("按下了登陆按钮");
			isIntenet();
			break;
		case R.id.login_forget_textview:
			System.out.println("按下了忘记密码");
			Intent intentChange = new Intent(LoginActivity.this, ChangePasswordActivity.class);
			startActivity(intentChange);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// Holding the eye icon shows the password as plain text; releasing it masks the password
		// again and swaps the icon back.
		case R.id.login_showpassword_imageview:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showpasswordImageview.setImageResource(R.drawable.denglu3);
				passwordEdittext.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				break;
			case MotionEvent.ACTION_UP:
				showpasswordImageview.setImageResource(R.drawable.denglu4);
				passwordEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			default:
				break;
			}
			// Puts the cursor after the last character once the input type has been changed.
			CharSequence charSequence = passwordEdittext.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			// Consuming the event means the icon keeps receiving events, including the ACTION_UP
			// that masks the password again.
			return true;
		// Only the background changes on press and release; control falls through to default and
		// returns false, so the click listener still fires.
		case R.id.login_login_button:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				loginButton.setBackgroundResource(R.drawable.button_selector_touchdown);
				break;
			case MotionEvent.ACTION_UP:
				loginButton.setBackgroundResource(R.drawable.button_selector_touchup);
				break;
			default:
				break;
			}
		default:
			break;
		}
		return false;
	}

	// EditText改变的文字事件
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Runs before each edit and disables login when either field is already empty.
		if (accountEdittext.getText().toString().equals("") || passwordEdittext.getText().toString().equals("")) {
			loginButton.setEnabled(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// After the characters change, an empty account or password disables the button; only
		// afterTextChanged turns it back on.
		if (accountEdittext.getText().toString().equals("") || passwordEdittext.getText().toString().equals("")) {
			loginButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Login is enabled only when both fields hold text. For example, account "abc" and
		// password "1" enable it, and clearing the password disables it again in onTextChanged.
		if (!accountEdittext.getText().toString().equals("") && !passwordEdittext.getText().toString().equals("")) {
			loginButton.setEnabled(true);
		}
		// Each clear icon is visible exactly while its own field has text.
		if (!accountEdittext.getText().toString().equals("")) {
			cleanUserImageview.setVisibility(View.VISIBLE);
		} else {
			cleanUserImageview.setVisibility(View.GONE);
		}
		if (!passwordEdittext.getText().toString().equals("")) {
			cleanPasswordImageview.setVisibility(View.VISIBLE);
		} else {
			cleanPasswordImageview.setVisibility(View.GONE);
		}
	}

	private void login() {
		// isPhone comes from the base activity; an account it rejects stops here with a short
		// toast and no request is sent.
		boolean isphone = isPhone(accountEdittext.getText().toString());
		JSONObject root=null;
		if (isphone) {
			try {
				root = new JSONObject();
				// Builds {"request":{"user_phone":...,"password":...}} and sends its text as the
				// single form field "request".
				JSONObject root2=new JSONObject();
				root2.put("user_phone", accountEdittext.getText().toString());
				root2.put("password", passwordEdittext.getText().toString());
				root.put("request", root2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			httplists=new ArrayList<NameValuePair>();
			httplists.add(new BasicNameValuePair("request", root.toString()));
			HttpUtil.HttpClientRequest(LOGINURL, httplists, new HttpInterface() {
				@Override
				public void onSuccess(final String response) {
					requestSuccess(response);
				}

				@Override
				public void onFail() {
					// On failure only a toast is shown; both fields keep their contents for
					// another try.
					setThreadToastShort("请求登陆失败");
				}
			});
		} else {
			setUIToastShort("您输入的是一个无效的手机号码");
		}
	}

	/**
	 * login runs only when hasIntenet reports a connection; otherwise a short toast is shown.
	 */
	private void isIntenet() {
		if (hasIntenet()) {
			login();
		} else {
			setUIToastShort("当前无网络");
		}
	}

	private void requestSuccess(final String response) {
		// Starts empty, so any parse failure ends in the error branch below.
		String code="";
		try {
			JSONObject jsonReturn = new JSONObject(response);
			// The result value is read as a string and parsed again as its own object before Code
			// is taken from it.
			JSONObject jsonInfo = new JSONObject(jsonReturn.getString("result"));
			code=jsonInfo.getString("Code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Code "001" is the only success value; any other code, or none at all, shows the
		// wrong-credentials toast.
		if (code.equals("001")) {
			// 保存数据
			SharedPreferences sharedPreferences = getSharedPreferences();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// MyDonationActivity reads the user value as the phone number for its request; the
			// account text is stored exactly as typed.
			editor.putBoolean("isLogin", true);
			editor.putString("user", accountEdittext.getText().toString());
			editor.commit();
			finish();
			setThreadToastShort("登陆成功");
		} else {
			setThreadToastShort("用户名或密码错误");
		}
	}
}
