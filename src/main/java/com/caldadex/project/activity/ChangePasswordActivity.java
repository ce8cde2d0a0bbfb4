/*
 * Lets a user reset a forgotten password by phone number. The back link, clear icons, hold-to-show
 * icons and submit button all use this one activity as their click, touch and text listener.
 * Typing in any of the three fields re-runs afterTextChanged, which enables submit only when every
 * field holds text and shows each clear icon only for a non-empty field. A tap on submit runs the
 * network check, then local validation, then an HTTP post. requestSuccess then reads the server's
 * code and either closes the screen or reports the number as unregistered.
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
 * 忘记密码：修改密码
 */
public class ChangePasswordActivity extends CaldaDexActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher {

	private LinearLayout backLinear;
	private EditText accountEdittext;
	private EditText newpasswordEdittext;
	private EditText confirmpasswordEdittext;
	// 删除用户名
	private ImageView cleanAccountImageview;
	// 删除新密码
	private ImageView cleanPasswordImageview;
	// 删除确认密码
	private ImageView cleanConfirmPasswordImageview;
	private ImageView showpasswordImageview;
	private ImageView confirmshowpasswordImageview;
	private Button confirmchangeButton;
	/**
	 * Rebuilt on every submit; it holds the single form field "request" that is posted to the
	 * server.
	 */
	private List<NameValuePair> httplists;

	/**
	 * Endpoint the password change is posted to.
	 */
	private final String CHANGEPASSWORDURL="https://203.0.113.10:18080/1512/babycomehome/handle/user_changePassword.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run after setContentView, because findViewById searches the layout set here;
		// the listeners below need the fields that init fills.
		setContentView(R.layout.changepassword_activiti_layout);
		init();

		backLinear.setOnClickListener(this);
		confirmchangeButton.setOnClickListener(this);
		cleanAccountImageview.setOnClickListener(this);
		cleanPasswordImageview.setOnClickListener(this);
		cleanConfirmPasswordImageview.setOnClickListener(this);
		showpasswordImageview.setOnTouchListener(this);
		confirmshowpasswordImageview.setOnTouchListener(this);
		// The submit button gets both a touch listener, for its pressed background, and a click
		// listener, for the request; onTouch returns false for it, so the click still fires.
		confirmchangeButton.setOnTouchListener(this);
		accountEdittext.addTextChangedListener(this);
		newpasswordEdittext.addTextChangedListener(this);
		confirmpasswordEdittext.addTextChangedListener(this);
	}

	// 实例化
	private void init() {
		backLinear = (LinearLayout) findViewById(R.id.changepassword_back_linear);
		accountEdittext = (EditText) findViewById(R.id.changepassword_account_edittext);
		newpasswordEdittext = (EditText) findViewById(R.id.changepassword_newpassword_edittext);
		confirmpasswordEdittext = (EditText) findViewById(R.id.changepassword_confirmnewpassword_edittext);
		cleanAccountImageview = (ImageView) findViewById(R.id.changepassword_cleanAccount_imageview);
		cleanPasswordImageview = (ImageView) findViewById(R.id.changepassword_cleanPassword_imageview);
		cleanConfirmPasswordImageview = (ImageView) findViewById(R.id.changepassword_cleanConfirmPassword_imageview);
		showpasswordImageview = (ImageView) findViewById(R.id.changepassword_showpassword_imageview);
		confirmshowpasswordImageview = (ImageView) findViewById(R.id.changepassword_confirmshowpassword_imageview);
		confirmchangeButton = (Button) findViewById(R.id.changepassword_confirmchange_button);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepassword_back_linear:
			finish();
			break;
		case R.id.changepassword_cleanAccount_imageview:
			accountEdittext.setText("");
			break;
		case R.id.changepassword_cleanPassword_imageview:
			newpasswordEdittext.setText("");
			break;
		case R.id.changepassword_cleanConfirmPassword_imageview:
			confirmpasswordEdittext.setText("");
			break;
		case R.id.changepassword_confirmchange_button:
			// The network check comes before validation, so with no connection the user sees only
			// the offline toast, whatever the fields hold.
			isIntenet();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.changepassword_showpassword_imageview:
			showPassword(showpasswordImageview, newpasswordEdittext, event);
			// Returning true consumes the touch, so these icons react only through showPassword
			// and never raise a click.
			return true;
		case R.id.changepassword_confirmshowpassword_imageview:
			showPassword(confirmshowpasswordImageview, confirmpasswordEdittext, event);
			return true;
		// There is no break after the inner switch: control falls into default and reaches return
		// false, which leaves the event to the button so onClick still runs on release.
		case R.id.changepassword_confirmchange_button:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				confirmchangeButton.setBackgroundResource(R.drawable.button_selector_touchdown);
				break;
			case MotionEvent.ACTION_UP:
				confirmchangeButton.setBackgroundResource(R.drawable.button_selector_touchup);
				break;
			default:
				break;
			}
		default:
			break;
		}
		return false;
	}

	// 按住显示密码，松开隐藏
	private void showPassword(ImageView imageview, EditText edittext, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			imageview.setImageResource(R.drawable.denglu3);
			// Only down and up change the mode; a move or any other action leaves the input type
			// as it is.
			edittext.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			break;
		case MotionEvent.ACTION_UP:
			imageview.setImageResource(R.drawable.denglu4);
			edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		default:
			break;
		}
		// The selection is then set to the text length, so the cursor sits after the last
		// character, e.g. at position 5 for a five-character password.
		CharSequence charSequence = edittext.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// 有内容才显示删除键，三项都填了才能修改
	@Override
	public void afterTextChanged(Editable s) {
		// All three watched fields share this callback, so it ignores s and re-reads every field;
		// a change in one field also refreshes the other fields' clear icons.
		String account = accountEdittext.getText().toString();
		String password = newpasswordEdittext.getText().toString();
		String confirm = confirmpasswordEdittext.getText().toString();
		// Example: with the account and new password filled and the confirmation empty, this gives
		// false, so the button stays disabled until the third field has a character.
		confirmchangeButton.setEnabled(!account.equals("") && !password.equals("") && !confirm.equals(""));
		cleanAccountImageview.setVisibility(account.equals("") ? View.GONE : View.VISIBLE);
		cleanPasswordImageview.setVisibility(password.equals("") ? View.GONE : View.VISIBLE);
		cleanConfirmPasswordImageview.setVisibility(confirm.equals("") ? View.GONE : View.VISIBLE);
	}

	private void isIntenet() {
		if (hasIntenet()) {
			changePassword();
		} else {
			setUIToastShort("当前无网络");
		}
	}

	private void changePassword() {
		String password = newpasswordEdittext.getText().toString();
		// Checks run in this order and stop at the first failure. First the phone format is
		// checked through isPhone: eleven digits, a leading 1, then 3-9, so "12345678901" fails on
		// its second digit. Then the new password must be non-empty, then it must exactly match
		// the confirmation, compared as untrimmed text.
		if (!isPhone(accountEdittext.getText().toString())) {
			setUIToastShort("您输入的是一个无效的手机号码");
		} else if (password.equals("")) {
			setUIToastShort("请输入新密码");
		} else if (!password.equals(confirmpasswordEdittext.getText().toString())) {
			setUIToastShort("两次输入的密码不一致");
		} else {
			// The posted value is the JSON text {"request":{"user_phone":...,"password":...}},
			// sent as the form field named "request"; a put failure is only logged, leaving root
			// partly or wholly empty.
			JSONObject root = new JSONObject();
			try {
				JSONObject root2 = new JSONObject();
				root2.put("user_phone", accountEdittext.getText().toString());
				root2.put("password", password);
				root.put("request", root2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			httplists = new ArrayList<NameValuePair>();
			httplists.add(new BasicNameValuePair("request", root.toString()));
			HttpUtil.HttpClientRequest(CHANGEPASSWORDURL, httplists, new HttpInterface() {
				@Override
				public void onSuccess(final String response) {
					requestSuccess(response);
				}

				@Override
				public void onFail() {
					setThreadToastShort("请求修改密码失败");
				}
			});
		}
	}

	private void requestSuccess(final String response) {
		// Starts empty, so a response that can't be parsed, or that lacks "result" or "Code",
		// falls to the else branch.
		String code = "";
		try {
			JSONObject jsonReturn = new JSONObject(response);
			// "result" is read as a string and parsed again as its own JSON object, which then
			// holds "Code".
			JSONObject jsonInfo = new JSONObject(jsonReturn.getString("result"));
			code = jsonInfo.getString("Code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only "001" counts as success; every other code, including a parse failure, shows the
		// not-registered message.
		if (code.equals("001")) {
			finish();
			setThreadToastShort("密码修改成功，请登录");
		} else {
			setThreadToastShort("该手机号未注册");
		}
	}
}
