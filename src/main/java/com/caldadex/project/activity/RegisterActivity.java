/*
 * Registers a new account by phone number and password; this activity acts as the click, touch and
 * text listener for all its controls. Editing either field re-runs afterTextChanged, which enables
 * the register button once both fields hold text and toggles each clear icon. The agreement
 * checkbox is not part of that check and is only read on submit. A tap on register checks the
 * network, validates locally and posts the JSON request, then requestSuccess closes the screen on
 * code "001" or reports the number as already registered.
 */
package com.caldadex.project.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
 * 手机注册
 */
public class RegisterActivity extends CaldaDexActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher {

	private LinearLayout backLinear;
	private EditText accountEdittext;
	private EditText passwordEdittext;
	private ImageView showpasswordImageview;
	// 删除用户名
	private ImageView cleanAccountImageview;
	// 删除密码
	private ImageView cleanPasswordImageview;
	private Button registerButton;
	// 同意协议
	private CheckBox agreeCheckbox;
	/**
	 * Replaced on each register attempt with the one form field that is sent.
	 */
	private List<NameValuePair> httplists;

	/**
	 * Endpoint the registration is posted to.
	 */
	private final String REGISTERURL="https://203.0.113.10:18080/1512/babycomehome/handle/user_register.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_layout);
		init();

		backLinear.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		cleanAccountImageview.setOnClickListener(this);
		cleanPasswordImageview.setOnClickListener(this);
		showpasswordImageview.setOnTouchListener(this);
		// Like the show-password icon, the button gets a touch listener; for the button it only
		// swaps the pressed and released backgrounds.
		registerButton.setOnTouchListener(this);
		accountEdittext.addTextChangedListener(this);
		passwordEdittext.addTextChangedListener(this);
	}

	// 实例化
	private void init() {
		backLinear = (LinearLayout) findViewById(R.id.register_back_linear);
		accountEdittext = (EditText) findViewById(R.id.register_account_edittext);
		passwordEdittext = (EditText) findViewById(R.id.register_password_edittext);
		showpasswordImageview = (ImageView) findViewById(R.id.register_showpassword_imageview);
		cleanAccountImageview = (ImageView) findViewById(R.id.register_cleanAccount_imageview);
		cleanPasswordImageview = (ImageView) findViewById(R.id.register_cleanPassword_imageview);
		registerButton = (Button) findViewById(R.id.register_button);
		agreeCheckbox = (CheckBox) findViewById(R.id.register_agree_checkbox);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back_linear:
			finish();
			break;
		case R.id.register_cleanAccount_imageview:
			accountEdittext.setText("");
			break;
		case R.id.register_cleanPassword_imageview:
			passwordEdittext.setText("");
			break;
		case R.id.register_button:
			isIntenet();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.register_showpassword_imageview:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showpasswordImageview.setImageResource(R.drawable.denglu3);
				// Hold-to-reveal, written inline: down unmasks the field, up masks it again, and
				// any other action changes nothing.
				passwordEdittext.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				break;
			case MotionEvent.ACTION_UP:
				showpasswordImageview.setImageResource(R.drawable.denglu4);
				passwordEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			default:
				break;
			}
			// Puts the cursor after the last character on every touch event, because the input
			// type may have just been changed.
			CharSequence charSequence = passwordEdittext.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			// Consumes the touch, so the icon never raises a click.
			return true;
		// Falls through into default after the inner switch and returns false, so the click
		// listener still receives the tap.
		case R.id.register_button:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				registerButton.setBackgroundResource(R.drawable.button_selector_touchdown);
				break;
			case MotionEvent.ACTION_UP:
				registerButton.setBackgroundResource(R.drawable.button_selector_touchup);
				break;
			default:
				break;
			}
		default:
			break;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// 有内容才显示删除键，两项都填了才能注册
	@Override
	public void afterTextChanged(Editable s) {
		String account = accountEdittext.getText().toString();
		String password = passwordEdittext.getText().toString();
		// The checkbox plays no part here, so the button can be enabled while the agreement is
		// unticked; register checks the box instead.
		registerButton.setEnabled(!account.equals("") && !password.equals(""));
		cleanAccountImageview.setVisibility(account.equals("") ? View.GONE : View.VISIBLE);
		cleanPasswordImageview.setVisibility(password.equals("") ? View.GONE : View.VISIBLE);
	}

	private void isIntenet() {
		if (hasIntenet()) {
			register();
		} else {
			setUIToastShort("当前无网络");
		}
	}

	private void register() {
		// Order of checks: phone format, then a non-empty password, then the agreement box; the
		// first check that fails shows its toast and nothing is sent. The password is not trimmed,
		// so a single space passes.
		if (!isPhone(accountEdittext.getText().toString())) {
			setUIToastShort("您输入的是一个无效的手机号码");
		} else if (passwordEdittext.getText().toString().equals("")) {
			setUIToastShort("请输入密码");
		} else if (!agreeCheckbox.isChecked()) {
			setUIToastShort("请先阅读并同意用户协议");
		} else {
			// Builds {"request":{"user_phone":...,"password":...}} and posts its text as the form
			// field "request"; a JSON error is only logged.
			JSONObject root = new JSONObject();
			try {
				JSONObject root2 = new JSONObject();
				root2.put("user_phone", accountEdittext.getText().toString());
				root2.put("password", passwordEdittext.getText().toString());
				root.put("request", root2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			httplists = new ArrayList<NameValuePair>();
			httplists.add(new BasicNameValuePair("request", root.toString()));
			HttpUtil.HttpClientRequest(REGISTERURL, httplists, new HttpInterface() {
				@Override
				public void onSuccess(final String response) {
					requestSuccess(response);
				}

				@Override
				public void onFail() {
					setThreadToastShort("请求注册失败");
				}
			});
		}
	}

	private void requestSuccess(final String response) {
		// Stays empty when the response, its "result" or its "Code" can't be read, so such a reply
		// is reported as an already-registered number.
		String code = "";
		try {
			JSONObject jsonReturn = new JSONObject(response);
			JSONObject jsonInfo = new JSONObject(jsonReturn.getString("result"));
			code = jsonInfo.getString("Code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only "001" means success; finish closes the screen before the toast is posted through
		// the main looper.
		if (code.equals("001")) {
			finish();
			setThreadToastShort("注册成功，请登录");
		} else {
			setThreadToastShort("该手机号已注册");
		}
	}
}
