package com.caldadex.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.caldadex.ServerTestBase;
import com.example.caldadex.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VolunActivityTest extends ServerTestBase {

	/**
	 * The style page embeds five activities with LocalActivityManager. On SDK 35 launching them asks,
	 * under this sandbox flag, the ActivityThread's system context, which Robolectric's thread lacks.
	 */
	@Before
	public void noSdkSandboxCheck() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@Test
	public void activitiesStyleCommentsAndSignUp() throws Exception {
		login("13800000000");
		System.err.println("T1 " + System.currentTimeMillis());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		System.err.println("T2 " + System.currentTimeMillis());
		settle();
		System.err.println("T3 " + System.currentTimeMillis());
		index.findViewById(R.id.index_function_volun).performClick();
		System.err.println("T4 " + System.currentTimeMillis());
		Intent open = shadowOf(index).getNextStartedActivity();
		System.err.println("T5 " + System.currentTimeMillis());
		VolunActivity volun = Robolectric.buildActivity(VolunActivity.class, open).setup().get();
		System.err.println("T6 " + System.currentTimeMillis());
		ViewPager pager = (ViewPager) volun.findViewById(R.id.volun_activity_viewpager);
		System.err.println("T7 " + System.currentTimeMillis());

		// Activities, newest first; a row opens its detail.
		final ListView activities = (ListView) volun.findViewById(R.id.volun_activity_listview);
		System.err.println("T8 " + System.currentTimeMillis());
		waitUntil(() -> activities.getAdapter() != null && activities.getChildCount() > 0);
		System.err.println("T9 " + System.currentTimeMillis());
		assertEquals(3, activities.getAdapter().getCount());
		System.err.println("T10 " + System.currentTimeMillis());
		assertEquals("救助站陪伴日", text(activities.getChildAt(0), R.id.volun_activitylistview_Onetv));
		System.err.println("T11 " + System.currentTimeMillis());
		activities.performItemClick(activities.getChildAt(1), 1, 1);
		System.err.println("T12 " + System.currentTimeMillis());
		Intent detailIntent = shadowOf(volun).getNextStartedActivity();
		System.err.println("T13 " + System.currentTimeMillis());
		assertEquals("2", detailIntent.getStringExtra("volunAct_id"));
		System.err.println("T14 " + System.currentTimeMillis());
		final VolunactivityDetailsActivity detail = Robolectric.buildActivity(VolunactivityDetailsActivity.class, detailIntent).setup().get();
		System.err.println("T15 " + System.currentTimeMillis());
		waitUntil(() -> text(detail, R.id.safety_detils_Onetv).length() > 0);
		System.err.println("T16 " + System.currentTimeMillis());
		assertEquals("火车站寻亲义务服务", text(detail, R.id.safety_detils_Onetv));
		System.err.println("T17 " + System.currentTimeMillis());
		assertEquals("2016-03-19", text(detail, R.id.safety_detils_Twotv));
		System.err.println("T18 " + System.currentTimeMillis());
		assertEquals("活动内容：协助寻亲家庭登记信息，在候车室张贴和发放寻人启事。", text(detail, R.id.safety_detils_Threetv));
		System.err.println("T19 " + System.currentTimeMillis());
		assertEquals("广州志愿者服务站", text(detail, R.id.safety_detils_Fourtv));
		System.err.println("T20 " + System.currentTimeMillis());

		// Style: the carousel of five pages, the hottest three and all comments newest first.
		volun.findViewById(R.id.volun_but2).performClick();
		System.err.println("T21 " + System.currentTimeMillis());
		settle();
		System.err.println("T22 " + System.currentTimeMillis());
		assertEquals(1, pager.getCurrentItem());
		System.err.println("T23 " + System.currentTimeMillis());
		assertEquals(Color.WHITE, ((Button) volun.findViewById(R.id.volun_but2)).getCurrentTextColor());
		System.err.println("T24 " + System.currentTimeMillis());
		assertEquals(5, ((android.view.ViewGroup) volun.findViewById(R.id.volun_stylf_viewGroup)).getChildCount());
		System.err.println("T25 " + System.currentTimeMillis());
		final ListView hottest = (ListView) volun.findViewById(R.id.volun_style_onelistview);
		System.err.println("T26 " + System.currentTimeMillis());
		ListView latest = (ListView) volun.findViewById(R.id.volun_style_twolistview);
		System.err.println("T27 " + System.currentTimeMillis());
		waitUntil(() -> hottest.getAdapter() != null);
		System.err.println("T28 " + System.currentTimeMillis());
		assertEquals(3, hottest.getAdapter().getCount());
		System.err.println("T29 " + System.currentTimeMillis());
		assertEquals(4, latest.getAdapter().getCount());
		System.err.println("T30 " + System.currentTimeMillis());
		View top = hottest.getAdapter().getView(0, null, hottest);
		System.err.println("T31 " + System.currentTimeMillis());
		assertEquals("守望者老张", text(top, R.id.volun_stylelistwei_onetext));
		System.err.println("T32 " + System.currentTimeMillis());
		assertEquals("58", text(top, R.id.volun_stylelistwei_twotext));
		System.err.println("T33 " + System.currentTimeMillis());
		assertEquals("志愿者们辛苦了，向你们致敬！", text(top, R.id.volun_stylelistwei_thretext));
		System.err.println("T34 " + System.currentTimeMillis());
		assertEquals("下次活动我也要报名参加。", text(latest.getAdapter().getView(0, null, latest), R.id.volun_stylelistwei_text3));
		System.err.println("T35 " + System.currentTimeMillis());

		// A posted comment is stored and heads the latest list when the page is opened again.
		((EditText) volun.findViewById(R.id.volun_style_shuoe_onedittext)).setText("周末的活动我来帮忙");
		System.err.println("T36 " + System.currentTimeMillis());
		volun.findViewById(R.id.volun_style_release_button).performClick();
		System.err.println("T37 " + System.currentTimeMillis());
		waitUntil(() -> server.store.volunComments.size() == 5);
		System.err.println("T38 " + System.currentTimeMillis());
		Map<String, String> posted = server.store.volunComments.get(4);
		System.err.println("T39 " + System.currentTimeMillis());
		assertEquals("13800000000", posted.get("user_phone"));
		System.err.println("T40 " + System.currentTimeMillis());
		assertEquals("周末的活动我来帮忙", posted.get("comment_content"));
		System.err.println("T41 " + System.currentTimeMillis());
		VolunActivity again = Robolectric.buildActivity(VolunActivity.class, open).setup().get();
		System.err.println("T42 " + System.currentTimeMillis());
		final ListView latestAgain = (ListView) again.findViewById(R.id.volun_style_twolistview);
		System.err.println("T43 " + System.currentTimeMillis());
		waitUntil(() -> latestAgain.getAdapter() != null);
		System.err.println("T44 " + System.currentTimeMillis());
		View first = latestAgain.getAdapter().getView(0, null, latestAgain);
		System.err.println("T45 " + System.currentTimeMillis());
		assertEquals("小雨妈妈", text(first, R.id.volun_stylelistwei_text));
		System.err.println("T46 " + System.currentTimeMillis());
		assertEquals("周末的活动我来帮忙", text(first, R.id.volun_stylelistwei_text3));
		System.err.println("T47 " + System.currentTimeMillis());

		// Recruit: the form reaches the server with its fields, and the success dialog shows.
		volun.findViewById(R.id.volun_but3).performClick();
		System.err.println("T48 " + System.currentTimeMillis());
		settle();
		System.err.println("T49 " + System.currentTimeMillis());
		assertEquals(2, pager.getCurrentItem());
		System.err.println("T50 " + System.currentTimeMillis());
		type(volun, R.id.volun_recrui_name_edittext, "王芳");
		System.err.println("T51 " + System.currentTimeMillis());
		((android.widget.RadioButton) volun.findViewById(R.id.volun_recrui_female_RadioButton)).setChecked(true);
		System.err.println("T52 " + System.currentTimeMillis());
		type(volun, R.id.volun_recrui_occupation_edittext, "教师");
		System.err.println("T53 " + System.currentTimeMillis());
		type(volun, R.id.volun_recrui_address_edittext, "广州市天河区");
		System.err.println("T54 " + System.currentTimeMillis());
		type(volun, R.id.volun_recrui_Telephone_edittext, "13612345678");
		System.err.println("T55 " + System.currentTimeMillis());
		type(volun, R.id.volun_recrui_email_edittext, "wf@example.org");
		System.err.println("T56 " + System.currentTimeMillis());
		volun.findViewById(R.id.volun_recrui_Submit_button).performClick();
		System.err.println("T57 " + System.currentTimeMillis());
		waitUntil(() -> server.store.signups.size() == 1);
		System.err.println("T58 " + System.currentTimeMillis());
		Map<String, String> s = server.store.signups.get(0);
		System.err.println("T59 " + System.currentTimeMillis());
		assertEquals("王芳|女|教师|广州市天河区|13612345678|wf@example.org", s.get("volun_name") + "|" + s.get("volun_sex") + "|"
				+ s.get("volun_job") + "|" + s.get("volun_address") + "|" + s.get("volun_phoneNumber") + "|" + s.get("volun_email"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.err.println("T60 " + System.currentTimeMillis());
		assertTrue(dialog.isShowing());
		System.err.println("T61 " + System.currentTimeMillis());
		dialog.findViewById(R.id.volun_recruit_Stay).performClick();
		System.err.println("T62 " + System.currentTimeMillis());
		assertTrue(!dialog.isShowing());
		System.err.println("T63 " + System.currentTimeMillis());

		// Back returns to the main screen.
		volun.findViewById(R.id.safety_but).performClick();
		System.err.println("T64 " + System.currentTimeMillis());
		assertEquals(IndexActivity.class.getName(), shadowOf(volun).getNextStartedActivity().getComponent().getClassName());
		System.err.println("T65 " + System.currentTimeMillis());
		assertTrue(volun.isFinishing());
		System.err.println("T66 " + System.currentTimeMillis());
	}

	@Test
	public void loggedOutCommentAndIncompleteSignUpAreNotStored() throws Exception {
		VolunActivity volun = Robolectric.buildActivity(VolunActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VolunActivity.class)).setup().get();
		final ListView latest = (ListView) volun.findViewById(R.id.volun_style_twolistview);
		waitUntil(() -> latest.getAdapter() != null);
		((EditText) volun.findViewById(R.id.volun_style_shuoe_onedittext)).setText("没登录也想说");
		volun.findViewById(R.id.volun_style_release_button).performClick();
		settle();
		assertEquals("没有登录，请到登录页面登录", ShadowToast.getTextOfLatestToast());
		assertEquals(4, server.store.volunComments.size());

		// The recruit page sends an empty request on opening; a form without a name is refused too.
		volun.findViewById(R.id.volun_but3).performClick();
		settle();
		type(volun, R.id.volun_recrui_Telephone_edittext, "13612345678");
		volun.findViewById(R.id.volun_recrui_Submit_button).performClick();
		settle();
		assertEquals(0, server.store.signups.size());
	}

	private static void type(VolunActivity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
