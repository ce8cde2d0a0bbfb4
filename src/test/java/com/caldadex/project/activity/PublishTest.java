/*
 * Robolectric tests fill in the publish screen's three forms (help post, clue and chat) and check
 * what reaches the test server, both in server.store and through listing endpoints fetched with
 * post(). Each test opens a form through openPublish, which goes through the people-search screen
 * and keeps the activity controller in the publish field; sendThenLeave later drives that same
 * controller until the screen is destroyed. Helpers stand in for the dialogs and the gallery:
 * pickDate sets a date picker, tapBelowCentre steps a WheelView, and pick returns a generated PNG.
 * assertPicture compares the bytes the server serves with the copy the app wrote to its cache.
 */
package com.caldadex.project.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldadex.AppTestRunner;
import com.caldadex.ServerTestBase;
import com.caldadex.project.wheel.widget.WheelView;
import com.example.caldadex.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PublishTest extends ServerTestBase {
	/**
	 * Controller of the publish screen opened most recently; each openPublish call replaces it, so
	 * sendThenLeave always acts on the last form opened.
	 */
	private ActivityController<PublishActivity> publish;

	@Test
	public void helpPostWithPhotoAndPlaceIsPublishedAndListed() throws Exception {
		PublishActivity a = openPublish();
		type(a, R.id.help_title_editText, "寻找小明");
		type(a, R.id.help_yourname_editText, "王芳");
		type(a, R.id.help_phone_editText, "13900001234");
		type(a, R.id.help_hename_editText, "小明");
		type(a, R.id.help_heigh_editText, "120");
		type(a, R.id.help_describe_editText, "红色外套");
		type(a, R.id.help_more_editText, "走失时背着蓝色书包");
		a.findViewById(R.id.help_female_radioButton).performClick();
		// Months are zero-based: 2010, 4, 1 is stored as 2010-5-1 and 2016, 2, 22 as 2016-3-22, as
		// asserted below.
		pickDate(a, R.id.help_birth_TextView, 2010, 4, 1);
		pickDate(a, R.id.help_losetime_textView, 2016, 2, 22);

		a.findViewById(R.id.help_loseplace_textView).performClick();
		// Called before reading the dialog so that the work queued by the click has run.
		settle();
		AlertDialog place = ShadowAlertDialog.getLatestAlertDialog();
		WheelView province = (WheelView) place.findViewById(R.id.help_province_WheelView);
		WheelView city = (WheelView) place.findViewById(R.id.help_city__WheelView);
		WheelView district = (WheelView) place.findViewById(R.id.help_district__WheelView);
		// Each tap below the centre moves a wheel one item forward, here from 0 to 1.
		tapBelowCentre(city);
		tapBelowCentre(district);
		assertEquals(1, city.getCurrentItem());
		assertEquals(1, district.getCurrentItem());
		tapBelowCentre(province); // 浙江省: cities and districts refilled, back at their first item
		assertEquals(1, province.getCurrentItem());
		assertEquals(0, city.getCurrentItem());
		assertEquals(0, district.getCurrentItem());
		// With the province at 1, one step each on city and district gives the place text asserted
		// below.
		tapBelowCentre(city);
		tapBelowCentre(district);
		place.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("浙江省宁波市江北区", text(a, R.id.help_loseplace_textView));

		a.findViewById(R.id.help_agreement_textview).performClick();
		// The agreement link starts a separate screen whose proceed button only finishes it; the
		// release button stays disabled until the checkbox is ticked.
		Intent agreement = shadowOf(a).getNextStartedActivity();
		PublishAgreementActivity pa = Robolectric.buildActivity(PublishAgreementActivity.class, agreement).setup().get();
		pa.findViewById(R.id.publish_agreemrnt_proceed_button).performClick();
		assertTrue(pa.isFinishing());
		View release = a.findViewById(R.id.help_release_button);
		assertFalse(release.isEnabled());
		a.findViewById(R.id.help_agree_checkbox).performClick();
		assertTrue(release.isEnabled());

		// The first photo goes into slot 1, whose cached file helpImageView1.jpg is compared with
		// the uploaded picture later.
		pick(a, R.id.help_addPic_imageView, R.id.help_imageView1);
		release.performClick();
		// The screen finishes only on success, so finishing is the sign that the reply was
		// handled.
		waitUntil(() -> a.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// The new post is the last one stored; the sex field must match the female radio button
		// that was clicked.
		Map<String, String> p = server.store.helpPosts.get(server.store.helpPosts.size() - 1);
		assertEquals("王芳", p.get("helpInfo_announcer"));
		assertEquals("13900001234", p.get("user_phone"));
		assertEquals("女", p.get("helpInfo_lostSex"));
		assertEquals("2010-5-1", p.get("helpInfo_lostBirth"));
		assertEquals("2016-3-22", p.get("helpInfo_lostTime"));
		assertEquals("浙江省宁波市江北区", p.get("helpInfo_lostAddress"));
		// The listing endpoint is queried with an empty request, and the new row is found by its
		// title.
		JSONObject row = find(post("handle/helpInfo_showSimply.php", "").getJSONArray("result"), "helpInfo_title", "寻找小明");
		assertEquals("小明", row.getString("helpInfo_lostName"));
		assertEquals("红色外套", row.getString("helpInfo_lostDescribe"));
		assertPicture(a, row.getString("helpInfo_lostPic"), "helpImageView1.jpg");
		// The more-info text is checked on the detail screen, which is opened through the stored
		// id.
		Intent open = new Intent(a, SeekhelpDetailsActivity.class).putExtra("id", p.get("helpInfo_id"));
		Activity detail = Robolectric.buildActivity(SeekhelpDetailsActivity.class, open).setup().get();
		waitUntil(() -> text(detail, R.id.seekhelp_helpdetails_activity_textcontext).equals("走失时背着蓝色书包"));
	}

	@Test
	public void clueAndChatPostWithPhotoArePublishedAndListed() throws Exception {
		// A different phone is logged in here; openPublish logs in only when no login is saved, so
		// both forms below use this phone.
		login("13911112222");
		PublishActivity a = openPublish();
		// The clue tab switches the form, and settle lets the switch run before any fields are
		// typed.
		a.findViewById(R.id.publish_clue_linear).performClick();
		settle();
		type(a, R.id.clue_title_editText, "车站见到孩子");
		type(a, R.id.clue_phone_editText, "13500001111");
		type(a, R.id.clue_more_editText, "穿蓝衣服");
		pick(a, R.id.clue_addPic_imageView, R.id.clue_imageView1);
		a.findViewById(R.id.clue_release_button).performClick();
		waitUntil(() -> a.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> c = server.store.clues.get(server.store.clues.size() - 1);
		// user_phone comes from the login, while clue_annPhone is the phone typed into the form.
		assertEquals("13911112222", c.get("user_phone"));
		assertEquals("13500001111", c.get("clue_annPhone"));
		JSONObject clue = find(post("handle/searching_simply.php", "").getJSONArray("result"), "clue_detail", "穿蓝衣服");
		assertPicture(a, clue.getString("clue_pic"), "clueImageView1.jpg");

		// A fresh publish screen is needed because the first one finished after publishing.
		PublishActivity b = openPublish();
		b.findViewById(R.id.publish_onnection_linear).performClick();
		settle();
		type(b, R.id.connection_title_editText, "一起加油");
		type(b, R.id.connection_more_editText, "愿每个孩子回家");
		pick(b, R.id.connection_addPic_imageView, R.id.connection_imageView1);
		b.findViewById(R.id.connection_release_button).performClick();
		waitUntil(() -> b.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Chats are listed through a JSON request, and the new chat is found by its title.
		JSONObject chat = find(post("handle/chat_all.php", "{\"request\":{\"user_phone\":\"13800000000\",\"clue_id\":\"\"}}").getJSONArray("result"), "chat_title", "一起加油");
		assertEquals("愿每个孩子回家", chat.getString("chat_content"));
		// Fetches the chat's detail and compares its first row's picture with
		// connectionImageView1.jpg from the cache.
		JSONObject detail = post("handle/chat_detail.php", "{\"request\":{\"chat_id\":\"" + chat.getString("user_id") + "\"}}").getJSONArray("result").getJSONObject(0);
		assertPicture(b, detail.getString("chat_pic"), "connectionImageView1.jpg");
	}

	@Test
	public void emptyFieldKeepsPublishDisabledDeletedPhotoIsNotSentAndRejectedPostFails() throws Exception {
		PublishActivity a = openPublish();
		View help = a.findViewById(R.id.help_release_button);
		type(a, R.id.help_title_editText, "标题");
		type(a, R.id.help_yourname_editText, "王芳");
		type(a, R.id.help_phone_editText, "13900001234");
		type(a, R.id.help_heigh_editText, "120");
		pickDate(a, R.id.help_birth_TextView, 2010, 4, 1);
		pickDate(a, R.id.help_losetime_textView, 2016, 2, 22);
		a.findViewById(R.id.help_loseplace_textView).performClick();
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Accepting the place dialog without touching it gives the first province, city and
		// district.
		assertEquals("广东省广州市天河区", text(a, R.id.help_loseplace_textView));
		// The checkbox toggles: ticking it while the description is empty leaves the button off,
		// and the second click further down unticks it.
		a.findViewById(R.id.help_agree_checkbox).performClick();
		assertFalse(help.isEnabled()); // description still empty
		type(a, R.id.help_describe_editText, "红色外套");
		assertTrue(help.isEnabled());
		// Clearing any single required field, here the height, disables the button again.
		type(a, R.id.help_heigh_editText, "");
		assertFalse(help.isEnabled());
		type(a, R.id.help_heigh_editText, "120");
		assertTrue(help.isEnabled());
		a.findViewById(R.id.help_agree_checkbox).performClick();
		assertFalse(help.isEnabled());

		a.findViewById(R.id.publish_clue_linear).performClick();
		settle();
		View release = a.findViewById(R.id.clue_release_button);
		// A single space counts as filled when enabling the button, yet the server rejects it on
		// release.
		type(a, R.id.clue_title_editText, " ");
		type(a, R.id.clue_more_editText, "线索");
		assertFalse(release.isEnabled()); // phone still empty
		type(a, R.id.clue_phone_editText, "13500001111");
		assertTrue(release.isEnabled());
		type(a, R.id.clue_more_editText, "");
		assertFalse(release.isEnabled());
		type(a, R.id.clue_more_editText, "线索");

		// The four photo slots are filled in order through the same add view.
		int[] slots = { R.id.clue_imageView1, R.id.clue_imageView2, R.id.clue_imageView3, R.id.clue_imageView4 };
		for (int slot : slots) {
			pick(a, R.id.clue_addPic_imageView, slot);
		}
		// A fifth tap only shows the full-pictures toast.
		a.findViewById(R.id.clue_addPic_imageView).performClick();
		assertEquals("图片已满", ShadowToast.getTextOfLatestToast());
		// Drains every request started for a result and checks that none is a gallery pick, so the
		// fifth tap opened no gallery.
		for (IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
			assertFalse(Intent.ACTION_GET_CONTENT.equals(r.intent.getAction()));
		}
		a.findViewById(R.id.clue_imageView2).performClick(); // deletes the photo
		assertEquals(View.GONE, a.findViewById(R.id.clue_imageView2).getVisibility());
		pick(a, R.id.clue_addPic_imageView, R.id.clue_imageView2); // the freed slot is filled again
		// Slots 3 and 4 are deleted, leaving slots 1 and 2 to be uploaded.
		a.findViewById(R.id.clue_imageView3).performClick();
		a.findViewById(R.id.clue_imageView4).performClick();

		// Both counts are taken before the rejected attempt, so the final upload check covers both
		// attempts.
		int clues = server.store.clues.size();
		int uploads = server.store.uploads.size();
		release.performClick(); // a blank title: the server refuses it
		waitUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failure must keep the screen open and store no clue.
		assertFalse(a.isFinishing());
		assertEquals(clues, server.store.clues.size());
		type(a, R.id.clue_title_editText, "线索标题");
		release.performClick();
		waitUntil(() -> a.isFinishing());
		// Two photos remain, so exactly two uploads are expected in total.
		assertEquals(uploads + 2, server.store.uploads.size());
	}

	@Test
	public void postsSentJustBeforeLeavingTheScreenAreStoredWithoutACrash() throws Exception {
		PublishActivity a = openPublish();
		pickDate(a, R.id.help_birth_TextView, 2010, 4, 1);
		pickDate(a, R.id.help_losetime_textView, 2016, 2, 22);
		a.findViewById(R.id.help_loseplace_textView).performClick();
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		type(a, R.id.help_title_editText, "寻找小刚");
		type(a, R.id.help_yourname_editText, "王芳");
		type(a, R.id.help_phone_editText, "13900001234");
		type(a, R.id.help_heigh_editText, "120");
		type(a, R.id.help_describe_editText, "红色外套");
		a.findViewById(R.id.help_agree_checkbox).performClick();
		// Each form is sent and left through sendThenLeave, with the table the post should land
		// in.
		sendThenLeave(R.id.help_release_button, server.store.helpPosts);

		// openPublish replaces the publish field that sendThenLeave reads, so each form gets its
		// own screen.
		a = openPublish();
		a.findViewById(R.id.publish_clue_linear).performClick();
		settle();
		type(a, R.id.clue_title_editText, "车站见到孩子");
		type(a, R.id.clue_phone_editText, "13500001111");
		type(a, R.id.clue_more_editText, "穿蓝衣服");
		sendThenLeave(R.id.clue_release_button, server.store.clues);

		a = openPublish();
		a.findViewById(R.id.publish_onnection_linear).performClick();
		settle();
		type(a, R.id.connection_title_editText, "一起加油");
		type(a, R.id.connection_more_editText, "愿每个孩子回家");
		sendThenLeave(R.id.connection_release_button, server.store.chats);
	}

	/**
	 * Taps the form's publish button, then the back link, and the screen is gone before the reply
	 * comes; waits until the post is in the server's table and its reply is handled.
	 */
	private void sendThenLeave(int releaseId, List<?> table) throws InterruptedException {
		// Row count before sending; the wait below ends once the table grows past it.
		int rows = table.size();
		// Reads the controller field, so this acts on the screen that was opened last.
		PublishActivity a = publish.get();
		// Checks that the form is complete before sending.
		assertTrue(a.findViewById(releaseId).isEnabled());
		a.findViewById(releaseId).performClick();
		// The back link is tapped right after sending, before any reply comes, and it must finish
		// the screen.
		a.findViewById(R.id.publish_back_linear).performClick();
		assertTrue(a.isFinishing());
		// Takes the screen through pause, stop and destroy, so the reply arrives for a destroyed
		// activity.
		publish.pause().stop().destroy();
		// The row showing up in the server's table proves the request went out even though the
		// screen was left.
		waitUntil(() -> table.size() > rows);
		// settle lets the reply's handling run against the destroyed screen; the test passes only
		// if that does not throw.
		settle();
	}

	private PublishActivity openPublish() throws Exception {
		// Logs in the default phone only when no login is saved yet, so a phone set earlier by the
		// test is kept.
		if (!prefs().getBoolean("isLogin", false)) {
			login("13800000000");
		}
		PeopleSearch search = Robolectric.buildActivity(PeopleSearch.class).setup().get();
		// The publish entry on the people-search screen starts the publish screen; its intent is
		// checked and then reused.
		search.findViewById(R.id.PeopleSearch_actvity_text2).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
		publish = Robolectric.buildActivity(PublishActivity.class, intent).setup();
		settle();
		return publish.get();
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pickDate(Activity a, int id, int year, int month, int day) {
		a.findViewById(id).performClick();
		// The click shows a date dialog, which is fetched as the latest dialog; the month argument
		// is zero-based.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that work posted by the positive button has run before any
		// fields are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapBelowCentre(WheelView wheel) {
		// A point at 90% of the height, e.g. y = 180 for a 200-pixel wheel, lies below the centre
		// item.
		float y = wheel.getHeight() * 0.9f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart, with no move in between, make a tap.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** Picks a fresh PNG file in the gallery and checks it lands in the slot. */
	private static void pick(Activity a, int addId, int slotId) throws Exception {
		// tapWord taps the add view's word, and the gallery request it starts must be GET_CONTENT.
		tapWord(a.findViewById(addId), "添加图片");
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		// Each call makes a new temp file holding a blank 40 by 30 RGB PNG, which is returned as
		// the picked content.
		File png = File.createTempFile("pick", ".png");
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// receiveResult delivers the file URI with RESULT_OK to the activity's result handling, as
		// the gallery would.
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		ImageView slot = (ImageView) a.findViewById(slotId);
		assertNotNull(slot.getDrawable());
		assertEquals(View.VISIBLE, slot.getVisibility());
	}

	/** The picture at url is the file the app uploaded. */
	private static void assertPicture(Activity a, String url, String uploaded) throws Exception {
		// The url itself is the failure message, so a wrong link appears in the report.
		assertTrue(url, url.contains("/upload/"));
		try (InputStream in = new URL(url).openStream()) {
			// Compares every byte the server returns with the file the app wrote to its cache
			// under the given name.
			assertArrayEquals(Files.readAllBytes(new File(a.getCacheDir(), uploaded).toPath()), in.readAllBytes());
		}
	}

	private JSONObject post(String path, String request) throws Exception {
		// The path is relative to the server's fixed prefix.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/1512/babycomehome/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			// The JSON is sent URL-encoded in one form field named request; an empty string sends
			// request= with nothing after it.
			out.write(("request=" + java.net.URLEncoder.encode(request, "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			// The reply body is decoded as UTF-8 and must be a JSON object; callers read its
			// result array.
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	private static JSONObject find(JSONArray rows, String key, String value) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			// optString yields an empty string for a missing key, so rows without the key never
			// match a non-empty value; the first match wins.
			if (value.equals(rows.getJSONObject(i).optString(key))) {
				return rows.getJSONObject(i);
			}
		}
		// Fails the test, naming the value, when no row matches.
		throw new AssertionError(value + " not listed");
	}
}
