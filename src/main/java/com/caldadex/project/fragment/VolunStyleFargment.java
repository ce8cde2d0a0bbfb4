/*
 * Shows a volunteer showcase screen: an auto-advancing pager of five pages, each the decor view of
 * an activity run by a LocalActivityManager, with a row of dot indicators, plus two comment lists
 * and a box for posting a comment. When the view is created, the comment data is fetched over
 * HTTP. The success callback turns the hottest and latest arrays into map lists and signals
 * handler, which attaches both list adapters. The release button reads the stored user and login
 * flag from the CaldaDex preferences and, when logged in, posts the typed comment. The page index
 * num is shared by the auto-scroll runnable, which advances it, and the page listener, which
 * resets it to the page the user lands on.
 */
package com.caldadex.project.fragment;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldadex.projectadapter.VolunStylfListviewOneAdapter;
import com.caldadex.projectadapter.VolunStylfListviewTwoAdapter;
import com.caldadex.project.activity.VolunStylfViewDageTwo;
import com.caldadex.project.activity.VolunStylfViewPageFive;
import com.caldadex.project.activity.VolunStylfViewPageFour;
import com.caldadex.project.activity.VolunStylfViewPageOne;
import com.caldadex.project.activity.VolunStylfViewPageThree;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VolunStyleFargment extends Fragment {

	private ListView volun_style_onelistview, volun_style_twolistview;
	private Button volun_style_release_button;
	private EditText volun_style_shuoe_onedittext;
	private String post = "https://203.0.113.10:18080/1512/babycomehome/output/03-22/volunteer.html";
	private String commentUrl = "https://203.0.113.10:18080/1512/babycomehome/handle/volact_insertComment.php";
	/**
	 * Rows for the two comment lists. The HTTP callback replaces both with new lists before
	 * filling them, so a second fetch does not append to old rows.
	 */
	private List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
	private String shuoe_onedittext;
	private String user;
	private Context context;
	private ImageView imageView;
	/**
	 * Index of the current pager page. It starts at 300 to match the initial setCurrentItem, so
	 * the first auto-advance goes to 301, and onPageSelected overwrites it on every page change.
	 */
	private int num = 300;
	private ViewPager volun_stylf_viewPager;
	private ImageView[] imageViews;
	// 顶部翻页
	private List<View> list;
	/**
	 * Hosts the five page activities. It is created in onCreateView and destroyed in
	 * onDestroyView, so it lives only as long as the view.
	 */
	private LocalActivityManager manager = null;

	@SuppressLint("ValidFragment")
	public VolunStyleFargment(Context context) {
		// Kept for the preference reads in the click handler and in getSharedPreferences.
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.volun_style_layout, null);
		volun_style_onelistview = (ListView) view
				.findViewById(R.id.volun_style_onelistview);
		volun_style_twolistview = (ListView) view
				.findViewById(R.id.volun_style_twolistview);
		volun_style_release_button = (Button) view
				.findViewById(R.id.volun_style_release_button);
		volun_style_shuoe_onedittext = (EditText) view
				.findViewById(R.id.volun_style_shuoe_onedittext);
		// Started before the pager is built. The response reaches the lists only through handler
		// message 1.
		gethttp();

		volun_style_release_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences shared = context.getSharedPreferences(
						"CaldaDex", Context.MODE_PRIVATE);
				// Must be read here, before isLogin, because comment sends this field as
				// user_phone. An absent value becomes the empty string.
				user = shared.getString("user", "");
				isLogin();

			}
		});

		// 顶部翻页
		manager = new LocalActivityManager(getActivity(), true);
		// Passing the saved state lets the manager restore its activities. This call must come
		// before startActivity in getView.
		manager.dispatchCreate(savedInstanceState);
		list = new ArrayList<View>();
		Intent intent;
		intent = new Intent(getActivity(), VolunStylfViewPageOne.class);
		list.add(getView("VolunStylfViewPageOne", intent));
		intent = new Intent(getActivity(), VolunStylfViewDageTwo.class);
		list.add(getView("VolunStylfViewDageTwo", intent));
		intent = new Intent(getActivity(), VolunStylfViewPageThree.class);
		list.add(getView("VolunStylfViewPageThree", intent));
		intent = new Intent(getActivity(), VolunStylfViewPageFour.class);
		list.add(getView("VolunStylfViewPageFour", intent));
		intent = new Intent(getActivity(), VolunStylfViewPageFive.class);
		list.add(getView("VolunStylfViewPageFive", intent));

		// 以下为圆点的代码
		imageViews = new ImageView[list.size()];
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.volun_stylf_viewGroup);
		volun_stylf_viewPager = (ViewPager) view
				.findViewById(R.id.volun_stylf_viewPager);

		for (int i = 0; i < list.size(); i++) {
			imageViews[i] = new ImageView(getActivity());
			// The size is in raw pixels, not density-scaled units.
			imageViews[i].setLayoutParams(new ViewGroup.LayoutParams(12, 12));
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_select);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_normal);
			}
			linearLayout.addView(imageViews[i]);
		}

		volun_stylf_viewPager.setAdapter(new MyAdapter());
		volun_stylf_viewPager.setOnPageChangeListener(new MyListener());
		// 300 is a multiple of the five pages (300 % 5 = 0), so the pager opens on the first page
		// with dot 0 selected and has many positions to its left to swipe back into.
		volun_stylf_viewPager.setCurrentItem(300);
		// 4秒切换一张
		volun_stylf_viewPager.postDelayed(mRunnable, 2000);

		return view;
	}
	
	/**
	 * 通过activity获取视图
	 * 
	 * @param id
	 * @param intent
	 * @return
	 */
	private View getView(String id, Intent intent) {
		// The id keys the activity inside the manager, and the returned decor view becomes one
		// pager page.
		return manager.startActivity(id, intent).getDecorView();
	}
	
	/**
	 * 4秒钟自动滚动一次
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// 执行下一个切换任务
			mHandler.postDelayed(mRunnable, 4000);
			// 发消息
			viewHandler.sendEmptyMessage(++num);
		}
	};

	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 切换到第几个页面
			volun_stylf_viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		// 指圆点
		public void onPageSelected(int position) {

			// Syncs num with manual swipes, so the next auto-advance continues from the page the
			// user is on.
			num = position;
			// Maps the virtual position onto the five real pages. For example, 302 % 5 = 2 marks
			// the third dot.
			int pag = position % list.size();
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[pag]
						.setBackgroundResource(R.drawable.point_select);
				if (pag != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.point_normal);
				}
			}

		}

	}

	// 顶部翻页
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A practically endless count lets the pager keep scrolling forward. Every position is
			// folded back onto the five views with position % list.size().
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The same five views serve all positions, so the view sharing this slot's remainder is
		 * detached when the slot leaves the pager's range.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position % list.size()));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each real page is one view shared by every position with the same remainder. Any
			// exception from addView is swallowed, and the shared instance is still returned so
			// that isViewFromObject can match it by identity.
			try {
				((ViewPager) container).addView(
						list.get(position % list.size()), 0);
			} catch (Exception e) {
			}
			return list.get(position % list.size());
		}

		// 以下重写方法为空
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * This is not a Fragment callback and acts only when the host forwards key events to it. Back
	 * finishes the activity and stops the mHandler loop, and every key is then passed to the
	 * activity's own onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			getActivity().finish();
			mHandler.removeCallbacks(mRunnable);
			break;
		}
		return super.getActivity().onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroyView() {
		// 视图销毁时停止自动翻页，并销毁顶部翻页的activity；onCreateView时重新开始
		volun_stylf_viewPager.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(mRunnable);
		// Destroys the hosted page activities; true marks them as finishing.
		manager.dispatchDestroy(true);
		super.onDestroyView();
	}

	private void gethttp() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The request field is sent empty for this fetch.
		list.add(new BasicNameValuePair("request", ""));
		HttpUtil.HttpClientRequest(post, list, new HttpInterface() {
			Map<String, Object> map1;
			Map<String, Object> map2;

			@Override
			public void onSuccess(String result) {
				try {
					System.out.println("志愿者风采评论1");
					JSONObject json = new JSONObject(result);
					System.out.println("VolunStyle+++json" + json);
					String status = json.getString("status");
					String results = json.getString("result");
					// The result field holds JSON text, so it is read as a string and parsed a
					// second time. The hottest and latest arrays are handled the same way.
					JSONObject jos = new JSONObject(results);
					String pic = jos.getString("pic");
					list1 = new ArrayList<Map<String, Object>>();
					list2 = new ArrayList<Map<String, Object>>();
					System.out.println("志愿者风采评论2");
					String hottest = jos.getString("hottest");
					JSONArray array = new JSONArray(hottest);
					for (int i = 0; i < array.length(); i++) {
						JSONObject js = array.getJSONObject(i);
						String user_icon = js.getString("user_icon");
						System.out
								.println("========================" + user_icon);
						String user_nick = js.getString("user_nick");
						String comment_hits = js.getString("comment_hits");
						String comment_content = js
								.getString("comment_content");
						String comment_time = js.getString("comment_time");

						// Icons use local drawables, and the fetched user_icon string is stored
						// under its own key.
						map1 = new HashMap<String, Object>();
						map1.put("oneimg", R.drawable.ic_launcher);
						map1.put("user_icon", user_icon);
						map1.put("onetext", user_nick);
						map1.put("twoimg", R.drawable.dianzhan);
						map1.put("twotext", comment_hits);
						map1.put("threetext", comment_content);
						map1.put("fourtext", comment_time);
						list1.add(map1);
					}

					String latest = jos.getString("latest");
					JSONArray array1 = new JSONArray(latest);
					for (int i = 0; i < array1.length(); i++) {
						JSONObject js = array1.getJSONObject(i);
						String user_icon = js.getString("user_icon");
						System.out.println("天下=================" + user_icon);
						String user_nick = js.getString("user_nick");
						String comment_hits = js.getString("comment_hits");
						String comment_content = js
								.getString("comment_content");
						String comment_time = js.getString("comment_time");

						// Holds the same fields as the hottest rows but under different key names,
						// so rows from the two lists are not interchangeable.
						map2 = new HashMap<String, Object>();
						map2.put("volun_stylelistview_image", R.drawable.ic_launcher);
						map2.put("user_icon", user_icon);
						map2.put("volun_stylelistwei_onetext", user_nick);
						map2.put("volun_stylelistwei_oneimg", R.drawable.dianzhan);
						map2.put("volun_stylelistwei_twotext", comment_hits);
						map2.put("volun_stylelistwei_thretext", comment_content);
						map2.put("volun_stylelistwei_fourtext", comment_time);
                        list2.add(map2);
					}

					// Hands off to handler, which is bound to the looper of the thread that
					// created the fragment, to attach the adapters. A missing key throws
					// JSONException before this point and leaves both lists without adapters.
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail() {

			}
		});

	}

	/**
	 * Overrides dispatchMessage rather than handleMessage, so only what 1 is acted on and any
	 * other value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				VolunStylfListviewOneAdapter one = new VolunStylfListviewOneAdapter(
						list1, getActivity());
				volun_style_onelistview.setAdapter(one);
				
				VolunStylfListviewTwoAdapter two=new VolunStylfListviewTwoAdapter(getActivity(), list2);
				volun_style_twolistview.setAdapter(two);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Builds {"request":{"user_phone":user,"comment_content":text}} and sends its text as the form
	 * field request. The button handler must already have set user.
	 */
	private void comment() {
		shuoe_onedittext = volun_style_shuoe_onedittext.getText().toString();
		JSONObject json = new JSONObject();
		JSONObject js = new JSONObject();
		try {
			js.put("user_phone", user);
			js.put("comment_content", shuoe_onedittext);
			json.put("request", js);
		} catch (Exception e) {
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("request", json.toString()));
		HttpUtil.HttpClientRequest(commentUrl, list, new HttpInterface() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String status = json.getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail() {

			}
		});
	}

	// 判断是否登录
	public boolean isLogin() {

		// Reads isLogin from the same CaldaDex file the click handler uses; a missing flag counts
		// as not logged in.
		if (!getSharedPreferences().getBoolean("isLogin", false)) {// 没有登录
			Toast.makeText(getActivity(), "没有登录，请到登录页面登录",
					Toast.LENGTH_LONG).show();
			return false;
		} else if (getSharedPreferences().getBoolean("isLogin", false)) {
			// 登录了，
			comment();
			return true;
		}

		// 默认没有登陆
		return false;
	}

	/**
	 * Opens the preferences on each call, and both checks in isLogin read through it.
	 */
	public SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences("CaldaDex", Context.MODE_PRIVATE);
	}

}
