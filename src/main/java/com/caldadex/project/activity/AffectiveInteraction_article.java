/*
 * Shows one feelings-board article fetched from the server by id. onCreate binds the views, wires
 * the tick button to close the screen, and calls methodfeeling with the user_id extra, which is
 * sent as chat_id. The network callback copies each result entry into the activity's string fields
 * and posts message 1 to handler. The handler then writes those fields into the text views and
 * starts async loads for the article picture and the author avatar. The fields are the only link
 * between parsing and display, so they must be set before the message is sent.
 */
package com.caldadex.project.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.util.AsyncBitmapLoader;
import com.caldadex.project.util.FellingImageView;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AffectiveInteraction_article
 * @Description:感受部落文章
 * 
 */
public class AffectiveInteraction_article extends CaldaDexActivity {

	private FellingImageView affectiveinteraction_article_img; // 图片
	private TextView affectiveinteraction_net_name; // 网名
	private TextView affectiveinteraction_time; // 时间
	private TextView affectiveinteraction_name; // 标题
	private TextView affectiveinteraction_content; // 内容
	private ImageView figure; // 头像
	private Button gou; // 勾

	/**
	 * These start empty so the display step skips the image loads unless a response supplies a
	 * URL.
	 */
	private String user_icon = "";
	private String chat_pic = "";
	private String chat_title;
	private String user_nick;
	private String chat_content;
	private String chat_birth;
	private String user_id = "";

	private String feeling = "https://203.0.113.10:18080/1512/babycomehome/handle/chat_detail.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affectiveinteraction_article);
		affectiveinteraction_article_img = (FellingImageView) findViewById(R.id.affectiveinteraction_article_img);
		affectiveinteraction_net_name = (TextView) findViewById(R.id.affectiveinteraction_net_name);
		affectiveinteraction_time = (TextView) findViewById(R.id.affectiveinteraction_time);
		affectiveinteraction_name = (TextView) findViewById(R.id.affectiveinteraction_name);
		affectiveinteraction_content = (TextView) findViewById(R.id.affectiveinteraction_content);
		figure = (ImageView) findViewById(R.id.figure);
		gou = (Button) findViewById(R.id.affectiveinteraction_article_gou);

		gou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		user_id = getIntent().getStringExtra("user_id");// 接收id
		methodfeeling();
	}

	private void methodfeeling() {
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo1.put("chat_id", user_id);
			jo.put("request", jo1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		httplists.add(new BasicNameValuePair("request", jo.toString()));
		HttpUtil.HttpClientRequest(feeling, httplists, new HttpInterface() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					// The value is discarded, but getString throws when status is missing, which
					// ends the parse in the catch below.
					jo.getString("status");
					String result = jo.getString("result");
					// result holds the array as text, so it is read as a string and then parsed
					// again.
					JSONArray JAR = new JSONArray(result);
					for (int i = 0; i < JAR.length(); i++) {
						JSONObject jo1 = JAR.getJSONObject(i);
						chat_pic = jo1.getString("chat_pic") + "";

						chat_title = jo1.getString("chat_title");
						user_icon = jo1.getString("user_icon") + "";
						System.out.println("头像》》》》》》》》》》》" + user_icon);
						user_nick = jo1.getString("user_nick");
						chat_content = jo1.getString("chat_content");
						chat_birth = jo1.getString("chat_birth");

						// Each entry overwrites the shared fields and posts its own message; with
						// three entries the handler runs three times, and the views end up showing
						// the last entry's values.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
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
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views; the network callback only posts to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				affectiveinteraction_net_name.setText(user_nick + "");
				affectiveinteraction_time.setText(chat_birth + "");
				affectiveinteraction_name.setText(chat_title + "");
				affectiveinteraction_content.setText(chat_content + "");
				AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
				
				// A null or empty URL skips the load and leaves the layout's image untouched.
				if (chat_pic != null && !chat_pic.equals("")) {
					asyncBitmapLoader.loadBitmap(
							affectiveinteraction_article_img, chat_pic,
							new AsyncBitmapLoader.ImageCallBack() {
								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									affectiveinteraction_article_img.setImageBitmap(bitmap);
								}
							});
				}
				if (user_icon != null && !user_icon.equals("")) {
					// The avatar load also passes the article image view, but its callback ignores
					// that argument and writes the bitmap into figure.
					asyncBitmapLoader.loadBitmap(
							affectiveinteraction_article_img, user_icon,
							new AsyncBitmapLoader.ImageCallBack() {
								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									figure.setImageBitmap(bitmap);
								}
							});
				}
			}
		};
	};

}
