/*
 * Drives the volunteer screen under Robolectric against the stub server that ServerTestBase
 * provides. The first test follows a logged-in user from the home entry through the activity list
 * and its detail, then the style page with its like boxes and comment posting, the recruit form,
 * the back button and the carousel timer. The second test checks that a logged-out comment and a
 * nameless sign-up leave the server's store unchanged. Assertions read views by id and compare
 * them with the store, whose lists grow as the screen posts. A @Before hook swaps the sandbox
 * feature flags before any activity is built.
 */
package com.caldadex.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.caldadex.AppTestRunner;
import com.caldadex.ServerTestBase;
import com.example.caldadex.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class VolunActivityTest extends ServerTestBase {

	/**
	 * The style page embeds five activities with LocalActivityManager. On SDK 35 launching them asks,
	 * under this sandbox flag, the ActivityThread's system context, which Robolectric's thread lacks.
	 */
	@Before
	public void noSdkSandboxCheck() {
		// The real FeatureFlagsImpl is passed to the fake, and only the flag below is set
		// explicitly.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Flags answers from its static FEATURE_FLAGS field, so replacing that field by reflection
		// changes what framework code reads once activities launch.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * The 1600dp-tall screen lets the lists lay out their rows as child views, and the getChildAt
	 * calls below depend on that.
	 */
	@Test
	@Config(qualifiers = "w400dp-h1600dp")
	public void activitiesStyleCommentsAndSignUp() throws Exception {
		// Login happens before any screen is built, so the posted comment below is stored under
		// this user's phone.
		login("13800000000");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		settle();
		index.findViewById(R.id.index_function_volun).performClick();
		// getNextStartedActivity consumes the intent that the home entry started; it is kept in
		// open and reused later to build a second volunteer screen.
		Intent open = shadowOf(index).getNextStartedActivity();
		// The controller is kept so the screen can be paused, stopped and destroyed at the end to
		// show the carousel timer stops.
		ActivityController<VolunActivity> run = Robolectric.buildActivity(VolunActivity.class, open).setup();
		VolunActivity volun = run.get();
		ViewPager pager = (ViewPager) volun.findViewById(R.id.volun_activity_viewpager);

		// Activities, newest first; a row opens its detail.
		final ListView activities = (ListView) volun.findViewById(R.id.volun_activity_listview);
		// Rows arrive from a network load, so the test waits for both an adapter and at least one
		// laid-out child before reading them.
		waitUntil(() -> activities.getAdapter() != null && activities.getChildCount() > 0);
		assertEquals(3, activities.getAdapter().getCount());
		assertEquals("救助站陪伴日", text(activities.getChildAt(0), R.id.volun_activitylistview_Onetv));
		// Position 1 is the second row, and its detail intent must carry the String extra "2"
		// under volunAct_id.
		activities.performItemClick(activities.getChildAt(1), 1, 1);
		Intent detailIntent = shadowOf(volun).getNextStartedActivity();
		assertEquals("2", detailIntent.getStringExtra("volunAct_id"));
		final VolunactivityDetailsActivity detail = Robolectric.buildActivity(VolunactivityDetailsActivity.class, detailIntent).setup().get();
		// The detail screen fills its fields after loading, so an empty title means the data has
		// not arrived yet.
		waitUntil(() -> text(detail, R.id.safety_detils_Onetv).length() > 0);
		assertEquals("火车站寻亲义务服务", text(detail, R.id.safety_detils_Onetv));
		assertEquals("2016-03-19", text(detail, R.id.safety_detils_Twotv));
		assertEquals("活动内容：协助寻亲家庭登记信息，在候车室张贴和发放寻人启事。", text(detail, R.id.safety_detils_Threetv));
		assertEquals("广州志愿者服务站", text(detail, R.id.safety_detils_Fourtv));

		// Style: the carousel of five pages, the hottest three and all comments newest first, each with its avatar and like box.
		volun.findViewById(R.id.volun_but2).performClick();
		settle();
		// The tab buttons drive the outer ViewPager: button 2 selects index 1, and the selected
		// button's text turns white.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.WHITE, ((Button) volun.findViewById(R.id.volun_but2)).getCurrentTextColor());
		assertEquals(5, ((ViewGroup) volun.findViewById(R.id.volun_stylf_viewGroup)).getChildCount());
		final ListView hottest = (ListView) volun.findViewById(R.id.volun_style_onelistview);
		ListView latest = (ListView) volun.findViewById(R.id.volun_style_twolistview);
		waitUntil(() -> hottest.getAdapter() != null);
		// Avatars load separately for each row, so both lists are checked in one condition and
		// neither is read before its pictures arrive.
		waitUntil(() -> rowsShowOwnAvatars(hottest, R.id.volun_stylelistwei_onetext, R.id.volun_stylelistview_image)
				&& rowsShowOwnAvatars(latest, R.id.volun_stylelistwei_text, R.id.volun_stylelistview_img));
		// One idle second lets posted UI work on the main looper run before the like boxes are
		// tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll(); // a drawn frame ends the page's slide
		// Each row keeps its own like: the first tap likes it, the next ones toggle, whatever the other rows show.
		ImageView like = (ImageView) hottest.getChildAt(0).findViewById(R.id.volun_stylelistwei_oneimg);
		ImageView like1 = (ImageView) hottest.getChildAt(1).findViewById(R.id.volun_stylelistwei_oneimg);
		// Trace: row 0 is liked, then row 1, and row 1 shows dianzan_2 even though row 0 was liked
		// first; tapping row 0 again returns it to dian.
		tapWord(like, "赞");
		tapWord(like1, "赞");
		assertEquals(R.drawable.dianzan_2, picture(like1));
		tapWord(like, "赞");
		assertEquals(R.drawable.dian, picture(like));
		// The latest list uses other view ids, and its unliked picture is dianzhan rather than
		// dian; liking row 0 must leave row 1 untouched until row 1 itself is tapped.
		ImageView latest0 = (ImageView) latest.getChildAt(0).findViewById(R.id.volun_stylelistwei_img1);
		ImageView latest1 = (ImageView) latest.getChildAt(1).findViewById(R.id.volun_stylelistwei_img1);
		tapWord(latest0, "赞");
		assertEquals(R.drawable.dianzan_2, picture(latest0));
		assertEquals(R.drawable.dianzhan, picture(latest1));
		tapWord(latest1, "赞");
		assertEquals(R.drawable.dianzan_2, picture(latest1));
		// Before anything is posted the store yields three hottest comments and four latest ones.
		assertEquals(3, hottest.getAdapter().getCount());
		assertEquals(4, latest.getAdapter().getCount());
		// getView with a null convertView builds a fresh row from the adapter, so position 0's
		// data is read regardless of what is laid out.
		View top = hottest.getAdapter().getView(0, null, hottest);
		assertEquals("守望者老张", text(top, R.id.volun_stylelistwei_onetext));
		assertEquals("58", text(top, R.id.volun_stylelistwei_twotext));
		assertEquals("志愿者们辛苦了，向你们致敬！", text(top, R.id.volun_stylelistwei_thretext));
		assertEquals("下次活动我也要报名参加。", text(latest.getAdapter().getView(0, null, latest), R.id.volun_stylelistwei_text3));

		// A posted comment is stored and heads the latest list when the page is opened again.
		((EditText) volun.findViewById(R.id.volun_style_shuoe_onedittext)).setText("周末的活动我来帮忙");
		volun.findViewById(R.id.volun_style_release_button).performClick();
		// The comment list grows from four to five when the post is received, which makes index 4
		// the new entry.
		waitUntil(() -> server.store.volunComments.size() == 5);
		Map<String, String> posted = server.store.volunComments.get(4);
		assertEquals("13800000000", posted.get("user_phone"));
		assertEquals("周末的活动我来帮忙", posted.get("comment_content"));
		// A second screen built from the same intent fetches the comments again; its first row
		// must be the new post, shown with the name the server returns for the logged-in user.
		VolunActivity again = Robolectric.buildActivity(VolunActivity.class, open).setup().get();
		final ListView latestAgain = (ListView) again.findViewById(R.id.volun_style_twolistview);
		waitUntil(() -> latestAgain.getAdapter() != null);
		View first = latestAgain.getAdapter().getView(0, null, latestAgain);
		assertEquals("小雨妈妈", text(first, R.id.volun_stylelistwei_text));
		assertEquals("周末的活动我来帮忙", text(first, R.id.volun_stylelistwei_text3));

		// Recruit: the form reaches the server with its fields, and the success dialog shows.
		volun.findViewById(R.id.volun_but3).performClick();
		settle();
		// Button 3 moves the pager to index 2, the recruit page.
		assertEquals(2, pager.getCurrentItem());
		type(volun, R.id.volun_recrui_name_edittext, "王芳");
		((RadioButton) volun.findViewById(R.id.volun_recrui_female_RadioButton)).setChecked(true);
		type(volun, R.id.volun_recrui_occupation_edittext, "教师");
		type(volun, R.id.volun_recrui_address_edittext, "广州市天河区");
		type(volun, R.id.volun_recrui_Telephone_edittext, "13612345678");
		type(volun, R.id.volun_recrui_email_edittext, "wf@example.org");
		volun.findViewById(R.id.volun_recrui_Submit_button).performClick();
		waitUntil(() -> server.store.signups.size() == 1);
		Map<String, String> s = server.store.signups.get(0);
		// Joining the six stored fields with "|" checks them in one assertion, in form order:
		// name, sex, job, address, phone, email.
		assertEquals("王芳|女|教师|广州市天河区|13612345678|wf@example.org", s.get("volun_name") + "|" + s.get("volun_sex") + "|"
				+ s.get("volun_job") + "|" + s.get("volun_address") + "|" + s.get("volun_phoneNumber") + "|" + s.get("volun_email"));
		// The shadow keeps the most recently created dialog; the stay button inside it must
		// dismiss it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.volun_recruit_Stay).performClick();
		assertFalse(dialog.isShowing());

		// Back returns to the main screen.
		volun.findViewById(R.id.safety_but).performClick();
		// Back starts the home screen explicitly and also finishes this one.
		assertEquals(IndexActivity.class.getName(), shadowOf(volun).getNextStartedActivity().getComponent().getClassName());
		assertTrue(volun.isFinishing());
		// The carousel turns a page each 4 seconds while shown, and stops once the screen is destroyed.
		ViewPager carousel = (ViewPager) volun.findViewById(R.id.volun_stylf_viewPager);
		// The carousel keeps running after finish(), so four idle seconds move it exactly one
		// page.
		int page = carousel.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(page + 1, carousel.getCurrentItem());
		// Only destroy stops the timer: twelve more seconds, three whole periods, leave the page
		// unchanged.
		run.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(page + 1, carousel.getCurrentItem());
	}

	@Test
	public void loggedOutCommentAndIncompleteSignUpAreNotStored() throws Exception {
		// With no login the screen is built from a plain explicit intent.
		VolunActivity volun = Robolectric.buildActivity(VolunActivity.class, new Intent(RuntimeEnvironment.getApplication(), VolunActivity.class)).setup().get();
		final ListView latest = (ListView) volun.findViewById(R.id.volun_style_twolistview);
		waitUntil(() -> latest.getAdapter() != null);
		((EditText) volun.findViewById(R.id.volun_style_shuoe_onedittext)).setText("没登录也想说");
		volun.findViewById(R.id.volun_style_release_button).performClick();
		settle();
		// The refusal is shown as a toast, and the store still holds its four comments.
		assertEquals("没有登录，请到登录页面登录", ShadowToast.getTextOfLatestToast());
		assertEquals(4, server.store.volunComments.size());

		// The recruit page sends an empty request on opening; a form without a name is refused too.
		volun.findViewById(R.id.volun_but3).performClick();
		settle();
		// Only the phone is filled and the name stays blank, so signups must stay at zero.
		type(volun, R.id.volun_recrui_Telephone_edittext, "13612345678");
		volun.findViewById(R.id.volun_recrui_Submit_button).performClick();
		settle();
		assertEquals(0, server.store.signups.size());
	}

	private static void type(VolunActivity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Both text overloads cast to TextView and fail with an exception if the id is missing or
	 * names another view type.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The shadow reports which drawable resource the image was created from, so like states can be
	 * compared with R.drawable ids.
	 */
	private static int picture(ImageView box) {
		return shadowOf(box.getDrawable()).getCreatedFromResId();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
