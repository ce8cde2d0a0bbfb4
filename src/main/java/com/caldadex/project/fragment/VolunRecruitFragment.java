/*
 * Collects a volunteer registration form, sends it to the server as JSON, then shows one of two
 * dialogs depending on network connectivity. onCreateView binds the views in isit, routes clicks
 * on the date field and the submit button to onClick, and calls http once with the fields as they
 * stand. Tapping the date field opens a date picker that writes the chosen date into that field.
 * Submit copies each input into the String fields with getolunteer, sends them with http, and
 * picks a dialog in Intent. http reads only those fields, so getolunteer must run first for typed
 * values to be sent.
 */
package com.caldadex.project.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldadex.project.activity.IndexActivity;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 志愿者招募，点击进去项目招募，需要跳转，注册信息进行上传判断跳转，
 */
public class VolunRecruitFragment extends Fragment implements View.OnClickListener {
	private View view;
	private EditText volun_recrui_time_edittext;// 填写日期
	private Button volun_recrui_Submit_button;// 提交信息
	private EditText volun_recrui_name_edittext,
			volun_recrui_occupation_edittext, volun_recrui_address_edittext,
			volun_recrui_Telephone_edittext, volun_recrui_email_edittext;// 名字,职业,地址,电话号码,邮箱
	private RadioGroup volun_recrui_Gender_RadioGroup;// 性別
	private RadioButton volun_recrui_male_RadioButton,
			volun_recrui_female_RadioButton;// 性别男,女
	/**
	 * moon holds the month counted from 1, matching what the picker listener stores.
	 */
	private int  day, moon,age;// 选择的日、月
	/**
	 * Text of the checked gender button; null until a button has been read.
	 */
	private String sex;

	private int years;// 选择的年份
	public Context context;
	private String name_edittext;// 姓名
	private String occupation_edittext;// 职业
	private String address_edittext;// 地址
	private String Telephone_edittext;// 手机号
	private String time_edittext;// 时间
	private Calendar calendar;// 时间插件
	private String path = "https://203.0.113.10:18080/1512/babycomehome/handle/volun_show.php";
	private String email_edittext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.volun_recrui_layout, null);
		// Activity context, used by hasIntenet to reach the connectivity service.
		context = getActivity();

		isit();
		// Both views send their clicks to onClick, which tells them apart by view id.
		volun_recrui_time_edittext.setOnClickListener(this);
		volun_recrui_Submit_button.setOnClickListener(this);

		http();

		return view;

	}

	private void isit() {

		// 日期，输入框
		volun_recrui_time_edittext = (EditText) view
				.findViewById(R.id.volun_recrui_time_edittext);
		// 提交按钮，基本信息上传服务器
		volun_recrui_Submit_button = (Button) view
				.findViewById(R.id.volun_recrui_Submit_button);

		// 名字,输入框
		volun_recrui_name_edittext = (EditText) view
				.findViewById(R.id.volun_recrui_name_edittext);
		// 职业，输入框
		volun_recrui_occupation_edittext = (EditText) view
				.findViewById(R.id.volun_recrui_occupation_edittext);
		// 地址，输入框
		volun_recrui_address_edittext = (EditText) view
				.findViewById(R.id.volun_recrui_address_edittext);
		// 电话号码，输入框
		volun_recrui_Telephone_edittext = (EditText) view
				.findViewById(R.id.volun_recrui_Telephone_edittext);
		// 性别单选框
		volun_recrui_Gender_RadioGroup = (RadioGroup) view
				.findViewById(R.id.volun_recrui_Gender_RadioGroup);

		// 性别，男
		volun_recrui_male_RadioButton = (RadioButton) view
				.findViewById(R.id.volun_recrui_male_RadioButton);

		// 邮箱，输入框
		volun_recrui_email_edittext = (EditText) view
				.findViewById(R.id.volun_recrui_email_edittext);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.volun_recrui_time_edittext:
			Contacttime();// 日期
			break;

		case R.id.volun_recrui_Submit_button:
			getolunteer();// 获取基本信息
			// The dialog is chosen by connectivity alone; the request callbacks are empty, so the
			// server's reply has no effect on which dialog appears.
			http();
			Intent();// 开始跳转
			break;
		}

	}

	private void getNowDate() {
		// 当前时间

		calendar = Calendar.getInstance();
		years = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January gives 0 and is stored as 1.
		moon = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

	}

	// 日期选择
	@SuppressWarnings("deprecation")
	private void Contacttime() {
		// The picker opens on today's date, taken from a fresh Calendar each time.
		calendar = Calendar.getInstance();
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						years = year;
						// monthOfYear counts from 0, so a picked value of 2 becomes moon 3 and the
						// field shows "…年3月…日".
						moon = monthOfYear + 1;
						day = dayOfMonth;

						// This text is what getolunteer later reads into time_edittext and sends
						// as volun_time.
						volun_recrui_time_edittext.setText(years + "年" + moon
								+ "月" + day + "日");
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting; a null
	 * manager or null network info gives false.
	 */
	public Boolean hasIntenet() {
		// 网络判断
		Boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting()) {
				flag = true;// 有网络
			}
		}
		return flag;
	}

	/**
	 * 有网络时的弹窗
	 */
	private void dailog() {

		// Shown when a network is present: the return button finishes the host activity, and the
		// stay button only closes the dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		View dailog_pwd = LayoutInflater.from(getActivity()).inflate(
				R.layout.volun_recruit_dailog_layout, null);
		alertDialog.setView(dailog_pwd);

		Button volun_recruit_return = (Button) dailog_pwd
				.findViewById(R.id.volun_recruit_return);
		Button volun_recruit_Stay = (Button) dailog_pwd
				.findViewById(R.id.volun_recruit_Stay);
		volun_recruit_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		volun_recruit_Stay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});

		alertDialog.show();

	}

	/**
	 * 无网络时的弹窗
	 */
	private void faildailog() {

		// Shown without a network: the return button only closes the dialog, while the stay button
		// starts IndexActivity and leaves the dialog open.
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		View dailog_pwd = LayoutInflater.from(getActivity()).inflate(
				R.layout.volun_recruit_faildailog_layout, null);
		alertDialog.setView(dailog_pwd);

		Button volun_recruit_faildaiog_return = (Button) dailog_pwd
				.findViewById(R.id.volun_recruit_faildaiog_return);
		Button volun_recruit_faildailog_Stay = (Button) dailog_pwd
				.findViewById(R.id.volun_recruit_faildailog_Stay);
		volun_recruit_faildaiog_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
		volun_recruit_faildailog_Stay
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					Intent intent=new Intent(getActivity(),IndexActivity.class);
					startActivity(intent);
					}
				});

		alertDialog.show();
	}

	private void http() {

		// The form object is nested under "request", and that JSON text is sent as the single
		// "request" parameter, for example {"request":{"volun_name":"…",…}}.
		JSONObject request = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {

			// JSONObject.put with a null value removes the key, so fields not yet read, as on the
			// call from onCreateView, are left out rather than sent as null.
			jsonObject.put("volun_name", name_edittext);
			jsonObject.put("volun_sex", sex);
			jsonObject.put("volun_job", occupation_edittext);
			jsonObject.put("volun_address", address_edittext);
			jsonObject.put("volun_phoneNumber", Telephone_edittext);
			jsonObject.put("volun_email", email_edittext);
			jsonObject.put("volun_time", time_edittext);
			request.put("request", jsonObject);
		} catch (Exception e) {
			// A failure here is only printed; whatever was put before it is still sent.
			e.printStackTrace();
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("request", request.toString()));
		HttpUtil.HttpClientRequest(path, list, new HttpInterface() {
			@Override
			public void onSuccess(String response) {

			}

			@Override
			public void onFail() {

			}
		});

	}

	/**
	 * 注册文本框内容获取
	 * 
	 */
	private void getolunteer() {

		// 名字的获取
		name_edittext = volun_recrui_name_edittext.getText().toString();

		// 职业的获取
		occupation_edittext = volun_recrui_occupation_edittext.getText()
				.toString();

		// 地址的获取
		address_edittext = volun_recrui_address_edittext.getText().toString();

		// 电话号码的获取
		Telephone_edittext = volun_recrui_Telephone_edittext.getText()
				.toString();
		// 日期的获取
		time_edittext = volun_recrui_time_edittext.getText().toString();

		// 邮箱的获取
		email_edittext = volun_recrui_email_edittext.getText().toString();

		// 读取当前已选中的性别
		int checkedSexId = volun_recrui_Gender_RadioGroup.getCheckedRadioButtonId();
		// getCheckedRadioButtonId returns -1 when nothing is checked; sex then keeps its earlier
		// value.
		if (checkedSexId != -1) {
			sex = ((RadioButton) volun_recrui_Gender_RadioGroup
					.findViewById(checkedSexId)).getText().toString();
		}

		// Later changes to the selection update sex at once; each submit sets a new listener that
		// replaces the previous one.
		volun_recrui_Gender_RadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						int id = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) group
								.findViewById(id);

						sex = rb.getText().toString();
					}
				});

	}

	private void Intent() {

		// With a network the success dialog opens; otherwise the failure dialog opens.
		if (hasIntenet()) {
			dailog();

		} else if (!hasIntenet()) {

			faildailog();

		}

	}

}
