/*
 * Builds a form for publishing a help request about a lost child, then sends it to a server.
 * onCreateView inflates the layout, init binds the widgets, and the fragment itself handles the
 * clicks, radio and checkbox changes, text changes and touches. Date pickers and a three-wheel
 * province/city/district dialog fill read-only text fields, and gallery images go into up to four
 * preview slots tracked in imagemap. The text callbacks and the agreement checkbox share
 * editTextEmpty and isAgree to decide when release is enabled. release sends the fields as JSON
 * with imagemap through HttpUtilPublish, and results reach the UI as handler messages 1, 2 or 3.
 */
package com.caldadex.project.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caldadex.projectadapter.ArrayWheelAdapter;
import com.caldadex.project.activity.PublishAgreementActivity;
import com.caldadex.project.base.CaldadexFragmentBase;
import com.caldadex.project.util.HttpUtilPublish;
import com.caldadex.project.wheel.widget.AgeWheelView;
import com.caldadex.project.wheel.widget.OnWheelChangedListener;
import com.caldadex.project.wheel.widget.WheelView;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 求助模块
 */
public class HelpFragment extends CaldadexFragmentBase implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher,
		View.OnTouchListener {

	// 发布求助信息的地址
	private static final String RELEASEURL = "https://203.0.113.10:18080/1512/babycomehome/test/test.php";
	
	/**
	 * Root of the inflated layout; init and the RadioGroup listener look views up in it, so
	 * onCreateView must assign it before init runs.
	 */
	private View helpView;
	private EditText titleEditText;
	private EditText yournameEditText;
	private EditText phoneEditText;
	private EditText henameEditText;
	private EditText heightEditText;
	private EditText moneyEditText;
	private EditText moreEditText;
	private EditText describeEditText;

	private RadioButton maleRadioButton;
	private RadioButton femaleRadioButton;
	private RadioGroup sex_radioGroup;

	private TextView birthTextView;
	private TextView losetimeTextView;
	private TextView loseplaceTextView;
	private TextView agreementTextview;

	private Button releaseButton;

	private CheckBox agreeCheckbox;

	private ImageView addPicImageView;
	private ImageView helpImageView1;
	private ImageView helpImageView2;
	private ImageView helpImageView3;
	private ImageView helpImageView4;

	private Intent intent;
	/**
	 * Request code for the gallery pick; onActivityResult acts only on results carrying this code.
	 */
	private final int REQ_1 = 1;
	/**
	 * Same value as Activity.RESULT_OK, so only a completed pick is handled.
	 */
	private final int OK = -1;

	/**
	 * 发布时间
	 */
	private String releaseTime;
	/**
	 * 选中的性别
	 */
	private String sex = "男";

	private int years;
	private int moon;
	private int day;
	private int age;

	/**
	 * Starts true and turns false only when all eight required fields are non-empty; the checkbox
	 * listener reads it to decide whether ticking the box may enable release.
	 */
	private boolean editTextEmpty = true;
	/**
	 * Mirrors the agreement checkbox, because afterTextChanged must know the agreement state while
	 * it reacts to text edits.
	 */
	private boolean isAgree = false;

	private Calendar calendar;

	/**
	 * 上传图片时取时取出的文件
	 */
	private Map<ImageView, File> imagemap = new HashMap<ImageView, File>();
	private List<File> fileList = new ArrayList<>();

	// 省 市 区(县)选择的数据
	private WheelView mViewProvince;
	/**
	 * Like mViewProvince, replaced with fresh wheels from placeView each time setLoseplace opens
	 * the dialog.
	 */
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	// 省 市 区(县)
	private View placeView;

	private String date;
	private String place;
	
	/**
	 * Assigned by setAge and read again in that dialog's confirm button.
	 */
	private AgeWheelView mViewAge;
	
	private View ageView;

	/**
	 * init must run before any listener is attached, because every widget field stays null until
	 * then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		helpView = inflater.inflate(R.layout.help_layout, container, false);
		init();
		// 性别选择监听
		sex_radioGroup.setOnCheckedChangeListener(this);
		// 出生日期点击监听
		birthTextView.setOnClickListener(this);
		// 丢失时间点击监听
		losetimeTextView.setOnClickListener(this);
		// 丢失地点点击监听
		loseplaceTextView.setOnClickListener(this);
		// 用户协议
		agreementTextview.setOnClickListener(this);
		agreementTextview.setOnClickListener(this);
		// 上传图片按钮
		addPicImageView.setOnClickListener(this);
		helpImageView1.setOnClickListener(this);
		helpImageView2.setOnClickListener(this);
		helpImageView3.setOnClickListener(this);
		helpImageView4.setOnClickListener(this);
		// 发布按钮
		releaseButton.setOnClickListener(this);
		// The touch listener only swaps backgrounds and returns false, so the same tap still
		// reaches onClick.
		releaseButton.setOnTouchListener(this);
		// 用户协议选择
		agreeCheckbox.setOnCheckedChangeListener(this);

		// 输入框变化监听
		titleEditText.addTextChangedListener(this);
		// The eight watched fields are the ones afterTextChanged requires; name, reward and detail
		// fields are not watched and stay optional.
		yournameEditText.addTextChangedListener(this);
		phoneEditText.addTextChangedListener(this);
		heightEditText.addTextChangedListener(this);
		describeEditText.addTextChangedListener(this);
		// The three TextViews are filled by dialogs through setText, which also notifies text
		// watchers, so picking a date or place updates the release button state.
		birthTextView.addTextChangedListener(this);
		losetimeTextView.addTextChangedListener(this);
		loseplaceTextView.addTextChangedListener(this);

		return helpView;
	}

	/**
	 * Each cast assumes help_layout defines the id with a matching widget type.
	 */
	private void init() {

		titleEditText = (EditText) helpView.findViewById(R.id.help_title_editText);
		yournameEditText = (EditText) helpView.findViewById(R.id.help_yourname_editText);
		phoneEditText = (EditText) helpView.findViewById(R.id.help_phone_editText);
		henameEditText = (EditText) helpView.findViewById(R.id.help_hename_editText);
		moneyEditText = (EditText) helpView.findViewById(R.id.help_money_editText);
		moreEditText = (EditText) helpView.findViewById(R.id.help_more_editText);
		sex_radioGroup = (RadioGroup) helpView.findViewById(R.id.help_sex_radioGroup);
		maleRadioButton = (RadioButton) helpView.findViewById(R.id.help_male_radioButton);
		femaleRadioButton = (RadioButton) helpView.findViewById(R.id.help_female_radioButton);
		birthTextView = (TextView) helpView.findViewById(R.id.help_birth_TextView);
		heightEditText = (EditText) helpView.findViewById(R.id.help_heigh_editText);
		describeEditText = (EditText) helpView.findViewById(R.id.help_describe_editText);
		losetimeTextView = (TextView) helpView.findViewById(R.id.help_losetime_textView);
		loseplaceTextView = (TextView) helpView.findViewById(R.id.help_loseplace_textView);
		agreementTextview = (TextView) helpView.findViewById(R.id.help_agreement_textview);
		releaseButton = (Button) helpView.findViewById(R.id.help_release_button);
		agreeCheckbox = (CheckBox) helpView.findViewById(R.id.help_agree_checkbox);

		helpImageView1 = (ImageView) helpView.findViewById(R.id.help_imageView1);
		helpImageView2 = (ImageView) helpView.findViewById(R.id.help_imageView2);
		helpImageView3 = (ImageView) helpView.findViewById(R.id.help_imageView3);
		helpImageView4 = (ImageView) helpView.findViewById(R.id.help_imageView4);
		addPicImageView = (ImageView) helpView
				.findViewById(R.id.help_addPic_imageView);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The label text of the checked button becomes sex, which release sends as
		// helpInfo_lostSex; until the user changes the group, the default "男" is sent.
		int sexId = group.getCheckedRadioButtonId();
		
		RadioButton rb = (RadioButton) helpView.findViewById(sexId);
		sex = rb.getText().toString();
		System.out.println(sex);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// Routes every registered view by id; ids with no case fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.help_birth_TextView:
			System.out.println("---------------------------------------------");
			setBirth();
			break;

		case R.id.help_losetime_textView:
			System.out.println("---------------------------------------------");
			setLoseDate();
			break;
		case R.id.help_loseplace_textView:
			System.out.println("---------------------------------------------");
			setLoseplace();
			break;
		case R.id.help_imageView1:
			System.out.println("---------------------------------------------");
			// Tapping a filled preview slot passes that slot and imagemap to deleteimage, so a
			// slot can be freed for a new pick.
			deleteimage(helpImageView1,imagemap);
			break;
		case R.id.help_imageView2:
			System.out.println("---------------------------------------------");
			deleteimage(helpImageView2,imagemap);
			break;
		case R.id.help_imageView3:
			System.out.println("---------------------------------------------");
			deleteimage(helpImageView3,imagemap);
			break;
		case R.id.help_imageView4:
			System.out.println("---------------------------------------------");
			deleteimage(helpImageView4,imagemap);
			break;
			
			
		case R.id.help_addPic_imageView:

			// Four entries match the four preview slots; once imagemap holds four, only the toast
			// is shown.
			if (imagemap.size() < 4) {
				System.out.println("按下了系统相册");
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The chosen image comes back in onActivityResult under REQ_1.
				startActivityForResult(intent, REQ_1);

			} else {
				Toast.makeText(getActivity(), "图片已满", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.help_release_button:
			System.out.println("---------------------------------------------");
			// Publishing goes through the connectivity check first; release is never called
			// directly from here.
			isIntenet();
			break;
		case R.id.help_agreement_textview:
			intent = new Intent(getActivity(), PublishAgreementActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 处理地址选择业务
	 */
	@SuppressLint("InflateParams")
	private void setLoseplace() {

		// The dialog is shown first, then the three wheels are looked up in placeView and wired,
		// and setUpData runs last so each wheel gets data and the current province, city and
		// district names are set before the user can press confirm.
		placeView = LayoutInflater.from(getActivity()).inflate( 
				R.layout.place_dialog_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(placeView);
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The three current names are joined with no separator; province "A", city "B" and
				// district "C" give "ABC".
				loseplaceTextView.setText(""+mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
				dialog.cancel();

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

		mViewProvince = (WheelView) placeView
				.findViewById(R.id.help_province_WheelView);
		mViewCity = (WheelView) placeView
				.findViewById(R.id.help_city__WheelView);
		mViewDistrict = (WheelView) placeView
				.findViewById(R.id.help_district__WheelView);

		// A province change reloads the city wheel, and updateCities ends by reloading districts,
		// so all three stay consistent.
		mViewProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel,
					int oldValue, int newValue) {
				updateCities();
			}
		});

		mViewCity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel,
					int oldValue, int newValue) {
				updateAreas();
			}
		});
		mViewDistrict.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel,
					int oldValue, int newValue) {
				// The district name is taken from the current city's array at the new index, and
				// the zip code is then looked up by that district name.
				mCurrentDistrictName = mDistrictDatasMap
						.get(mCurrentCityName)[newValue];
				mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);

			}
		});

		setUpData();
	}

	/**
	 * Builds an age wheel dialog from AGES with offset 2 and initial selection 3; confirming
	 * writes the selected item's text into birthTextView, while cancel passes a null listener and
	 * just closes.
	 */
	private void setAge(){
		ageView = LayoutInflater.from(getActivity()).inflate(
				R.layout.age_dialog_layout, null);
		mViewAge = (AgeWheelView) ageView
				.findViewById(R.id.help_age_WheelView);
		mViewAge.setOffset(2);
		mViewAge.setItems(Arrays.asList(AGES));
		mViewAge.setSeletion(3);
		
		AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
		builder.setView(ageView);
		
		builder.setNeutralButton("取消",null);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				birthTextView.setText(mViewAge.getSeletedItem().toString());
			}
		});
		builder.show();
	}
	
	/**
	 * Acts only on a successful REQ_1 result: resolves the Uri to a file path, gets a bitmap
	 * through isCompress, then fills the first slot, in order 1 to 4, whose drawable is null.
	 * Filling means saving the bitmap to a per-slot file, storing it in imagemap under that slot
	 * and showing it. If every slot already has a drawable, nothing is placed. Errors are printed
	 * and the method returns normally.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmaap = null;
		if (resultCode == OK && requestCode == REQ_1) {
			Uri uri = data.getData();
			Log.i("info","Uri:---"+uri.toString());
			String filePath = getImageAbsolutePath(getActivity(), uri);
			
			try {
				bitmaap = isCompress(filePath, uri);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
				
			
			try {
				if (helpImageView1.getDrawable() == null) {
					// Each slot has its own file name, so a slot's upload file is named after the
					// slot, not the source image.
					File imgFile = btmToFile(bitmaap, "helpImageView1.jpg");
					imagemap.put(helpImageView1, imgFile);
					helpImageView1.setImageBitmap(bitmaap);
					helpImageView1.setVisibility(View.VISIBLE);
				} else if (helpImageView2.getDrawable() == null) {
					File imgFile = btmToFile(bitmaap, "helpImageView2.jpg");
					imagemap.put(helpImageView2, imgFile);
					helpImageView2.setImageBitmap(bitmaap);
					helpImageView2.setVisibility(View.VISIBLE);
				} else if (helpImageView3.getDrawable() == null) {
					File imgFile = btmToFile(bitmaap, "helpImageView3.jpg");
					imagemap.put(helpImageView3, imgFile);
					helpImageView3.setImageBitmap(bitmaap);
					helpImageView3.setVisibility(View.VISIBLE);
				} else if (helpImageView4.getDrawable() == null) {
					File imgFile = btmToFile(bitmaap, "helpImageView4.jpg");
					imagemap.put(helpImageView4, imgFile);
					helpImageView4.setImageBitmap(bitmaap);
					helpImageView4.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The picker opens on today's date; monthOfYear is zero-based, so a picked month index of 2 is
	 * written as 3, giving text like year-3-5 with no zero padding.
	 */
	private void setLoseDate() {
		calendar = Calendar.getInstance();
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				losetimeTextView.setText(year + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth);

			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();

	}

	/**
	 * Same format as the lost date; the birth field is required by the text checks, so setting it
	 * can enable release.
	 */
	private void setBirth() {
		calendar = Calendar.getInstance();
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				birthTextView.setText(year + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth);

			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();

	}

	/**
	 * address
	 */
	private void setUpData() {
		// initProvinceDatas must run first because the province adapter reads mProvinceDatas; each
		// wheel shows 7 rows, and updateCities already cascades into updateAreas.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(
				getActivity(), mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);

		updateCities();
		updateAreas();
	}

	/**
	 * Reads the city index from the wheel, resolves the city name within the current province and
	 * loads its districts. A missing list becomes a single empty string, so the adapter has one
	 * row and areas[0] exists. The district wheel is reset to 0 to match mCurrentDistrictName.
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(
				getActivity(), areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];

	}

	/**
	 * Same pattern one level up: a missing city list becomes one empty entry, the city wheel
	 * resets to 0, and districts are reloaded for that first city.
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
				cities));
		mViewCity.setCurrentItem(0);
		updateAreas();

	}

	// 用户协议选择
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked with all fields filled enables release; checked with a field empty records
		// agreement but keeps release disabled; unchecked disables and clears agreement.
		// editTextEmpty reflects the last text change.
		if (isChecked == true && editTextEmpty == false) {
			releaseButton.setEnabled(true);
			isAgree = true;
		} else if (isChecked == true && editTextEmpty == true) {
			releaseButton.setEnabled(false);
			isAgree = true;
		} else if (isChecked == false) {
			releaseButton.setEnabled(false);
			isAgree = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		// Runs before the edit is applied, so this result reflects the old text; onTextChanged and
		// afterTextChanged recompute it from the new text.
		if (titleEditText.getText().toString().equals("")
				|| yournameEditText.getText().toString().equals("")
				|| phoneEditText.getText().toString().equals("")
				|| birthTextView.getText().toString().equals("")
				|| loseplaceTextView.getText().toString().equals("")
				|| losetimeTextView.getText().toString().equals("")
				|| heightEditText.getText().toString().equals("")
				|| describeEditText.getText().toString().equals("")) {
			editTextEmpty = true;
		} else {
			editTextEmpty = false;
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (titleEditText.getText().toString().equals("")
				|| yournameEditText.getText().toString().equals("")
				|| phoneEditText.getText().toString().equals("")
				|| birthTextView.getText().toString().equals("")
				|| loseplaceTextView.getText().toString().equals("")
				|| losetimeTextView.getText().toString().equals("")
				|| heightEditText.getText().toString().equals("")
				|| describeEditText.getText().toString().equals("")) {
			editTextEmpty = true;
		} else {
			editTextEmpty = false;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Release is enabled only when all eight required fields are non-empty and isAgree is
		// true; filled fields without agreement, or any empty field, leave it disabled.
		if (titleEditText.getText().toString().equals("") == false
				&& yournameEditText.getText().toString().equals("") == false
				&& phoneEditText.getText().toString().equals("") == false
				&& birthTextView.getText().toString().equals("") == false
				&& loseplaceTextView.getText().toString().equals("") == false
				&& losetimeTextView.getText().toString().equals("") == false
				&& heightEditText.getText().toString().equals("") == false
				&& describeEditText.getText().toString().equals("") == false
				&& isAgree == true) {
			editTextEmpty = false;
			releaseButton.setEnabled(true);
		} else if (titleEditText.getText().toString().equals("") == false
				&& yournameEditText.getText().toString().equals("") == false
				&& phoneEditText.getText().toString().equals("") == false
				&& birthTextView.getText().toString().equals("") == false
				&& loseplaceTextView.getText().toString().equals("") == false
				&& losetimeTextView.getText().toString().equals("") == false
				&& heightEditText.getText().toString().equals("") == false
				&& describeEditText.getText().toString().equals("") == false
				&& isAgree == false) {
			editTextEmpty = false;
			releaseButton.setEnabled(false);
		} else {
			editTextEmpty = true;
			releaseButton.setEnabled(false);
		}

	}

	/**
	 * 判断是否有网络
	 */
	private void isIntenet() {
		// Without a network only a toast is shown and no request is built.
		if (hasIntenet()) {
			release();
		} else {
			setUIToastShort("当前无网络");
		}
	}

	/**
	 * 发布操作
	 */
	private void release() {

		// Builds {"request": {...}} with every form field as text, including empty optional ones,
		// plus the send time taken when release is pressed and the selected sex.
		JSONObject releaseRoot = null;

		try {
			releaseRoot = new JSONObject();
			JSONObject releaseRoot2= new JSONObject();
			releaseRoot2.put("helpInfo_title", titleEditText.getText().toString());
			// 爸爸妈妈
			releaseRoot2.put("helpInfo_announcer", yournameEditText.getText().toString());
			releaseRoot2.put("user_phone", phoneEditText.getText().toString());
			releaseRoot2.put("helpInfo_lostName", henameEditText.getText().toString());
			releaseRoot2.put("helpInfo_lostTime", losetimeTextView.getText().toString());
			releaseRoot2.put("helpInfo_lostAddress", loseplaceTextView.getText().toString());
			releaseRoot2.put("helpInfo_lostHeigh", heightEditText.getText().toString());
			releaseRoot2.put("helpInfo_lostDescribe", describeEditText.getText().toString());
			releaseRoot2.put("helpInfo_lostDetail", moreEditText.getText().toString());
			// 奖品
			releaseRoot2.put("helpInfo_reward", moneyEditText.getText().toString());
			releaseRoot2.put("helpInfo_sendTime", getNowTime());
			// 儿童性别
			releaseRoot2.put("helpInfo_lostSex", sex);
			// 儿童生日
			releaseRoot2.put("helpInfo_lostBirth", birthTextView.getText().toString());
			
			releaseRoot.put("request", releaseRoot2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 上传求助信息和图片
		HttpUtilPublish.HttpClientRequest(RELEASEURL, releaseRoot.toString(),
				imagemap, new HttpInterface() {

			@Override
			public void onSuccess(String response) {
				requestSuccess(response);
			}

			@Override
			public void onFail() {
				new Message();
				// Message 1 means the server could not be reached.
				handler.sendEmptyMessage(1);
			}
		});

	}

	/**
	 * Reads "result" as a string, parses it again and takes "status":
	 * {"result":"{\"status\":\"1\"}"} yields "1" and message 2. Any parse error leaves status as
	 * "", which yields message 3.
	 */
	private void requestSuccess(String response) {
		String status = "";
		System.out.println("求助返回："+response);
		Log.i("info","求助返回："+ response);
		// 解析服务器返回的信息
		try {
			JSONObject jsonReturn = new JSONObject(response);
			JSONObject jsonReturn2 = new JSONObject(
					jsonReturn.getString("result"));
			System.out.println("jsonReturn2" + jsonReturn2.toString());

			status = jsonReturn2.getString("status");
			System.out.println("status" + status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Message();
		if (status.equals("1")) {
			Log.i("info","发布成功");
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(3);
			Log.i("info","发布失败");
		}
	}

	/**
	 * Created with the fragment, so messages are handled on that thread's looper whichever thread
	 * sends them. Codes: 1 request failed, 2 published (host activity finishes), 3 publish
	 * rejected. The null check skips all UI work once the fragment has left its activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
			default:
				break;
			}
		}
	};

	/**
	 * 发布按钮状态选择器,处理点击
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Shows a pressed background on down and a released one on up; asking the parent not to
		// intercept keeps a scrolling parent from taking the gesture before the up event.
		// Returning false lets normal press and click handling continue.
		switch (v.getId()) {
		case R.id.help_release_button:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下时的事件处理
				releaseButton
						.setBackgroundResource(R.drawable.button_selector_touchdown);
				// 请求父控件不要对本次事件进行拦截。
				releaseButton.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:// 抬起时的事件处理
				releaseButton
						.setBackgroundResource(R.drawable.button_selector_touchup);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

		return false;
	}

}
