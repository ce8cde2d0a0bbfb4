/*
 * Checks that the home screen's entries open the notice, recommendation, contact and cases views
 * filled from the stub server's store, and how these views behave without a network. Online tests
 * wait until each list shows one row per store entry, then compare the row texts field by field
 * with the store, in order. Offline tests clear the shadow ConnectivityManager's active network
 * before the screens start. They then follow the no-network screen's retry and back paths by
 * building each started intent in turn.
 */
package com.caldadex.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.AppTestRunner;
import com.caldadex.ServerTestBase;
import com.example.caldadex.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Police notices, recommendations, contact us and the cases tab with its no-network screen. */
@RunWith(AppTestRunner.class)
public class InformationPagesTest extends ServerTestBase {
	/**
	 * CONTACT_KEYS[i] is the store key whose value must appear in view CONTACT_VIEWS[i]; the two
	 * arrays are parallel and each holds twelve entries.
	 */
	private static final String[] CONTACT_KEYS = { "con_name", "con_address", "con_tel", "con_phone", "con_email", "con_fax",
			"con_helpPhone", "con_code", "con_innerBank", "con_innerCount", "con_outterBank", "con_outterCount" };
	private static final int[] CONTACT_VIEWS = { R.id.text2, R.id.text4, R.id.text6, R.id.text8, R.id.text10, R.id.text12,
			R.id.text14, R.id.text16, R.id.text18, R.id.text20, R.id.text22, R.id.text23 };

	@Test
	public void homeEntriesOpenNoticesRecommendationsAndContactWithTheServersData() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// settle lets the home screen's own start-up requests finish before any entry is clicked.
		settle();

		Activity notice = open(index, R.id.index_function_police, NoticeActivity.class);
		ListView notices = (ListView) notice.findViewById(R.id.list);
		// Row i is compared with store entry i, so the list must show every notice at once and in
		// store order.
		waitUntil(() -> notices.getChildCount() == server.store.notices.size());
		for (int i = 0; i < notices.getChildCount(); i++) {
			Map<String, String> n = server.store.notices.get(i);
			View row = notices.getChildAt(i);
			assertEquals(n.get("notice_title"), text(row, R.id.ptext1));
			assertEquals(n.get("notice_content"), text(row, R.id.ptext2));
			assertEquals(n.get("notice_time"), text(row, R.id.ptext3));
			assertEquals(n.get("notice_source"), text(row, R.id.ptext4));
		}
		ImageView picture = (ImageView) notices.getChildAt(0).findViewById(R.id.pimg1);
		// The picture arrives after the texts, so the first row's image gets its own wait.
		waitUntil(() -> picture.getDrawable() != null);
		notice.findViewById(R.id.fanhui).performClick();
		assertTrue(notice.isFinishing());

		Activity recommend = open(index, R.id.index_function_recommend, IntelligentActivity.class);
		ListView recommends = (ListView) recommend.findViewById(R.id.recommend_listview);
		waitUntil(() -> recommends.getChildCount() == server.store.recommends.size());
		for (int i = 0; i < recommends.getChildCount(); i++) {
			Map<String, String> r = server.store.recommends.get(i);
			View row = recommends.getChildAt(i);
			assertEquals(r.get("rec_name"), text(row, R.id.recomment_listview_titletv));
			assertEquals(r.get("rec_intro"), text(row, R.id.recomment_listview_contenttv));
			assertEquals(r.get("rec_price"), text(row, R.id.recomment_listview_price));
		}

		Activity contact = open(index, R.id.index_function_callme, ContactActivity.class);
		// The contact fields start empty; any text in text2 marks the server's answer as shown.
		waitUntil(() -> text(contact.getWindow().getDecorView(), R.id.text2).length() > 0);
		for (int i = 0; i < CONTACT_KEYS.length; i++) {
			assertEquals(server.store.contact.get(CONTACT_KEYS[i]), text(contact.getWindow().getDecorView(), CONTACT_VIEWS[i]));
		}
		contact.findViewById(R.id.contact_back_textView).performClick();
		assertTrue(contact.isFinishing());
	}

	@Test
	public void casesTabListsTheSuccessCases() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		settle();
		// The cases tab lives inside the home screen, so its list is read from index and no
		// activity may be started.
		index.findViewById(R.id.case_linearlayout).performClick();
		settle();
		ListView cases = (ListView) index.findViewById(R.id.list5);
		waitUntil(() -> cases.getChildCount() == server.store.cases.size());
		for (int i = 0; i < cases.getChildCount(); i++) {
			Map<String, String> c = server.store.cases.get(i);
			View row = cases.getChildAt(i);
			assertEquals(c.get("helpInfo_lostName"), text(row, R.id.stext1));
			assertEquals(c.get("helpInfo_lostTime"), text(row, R.id.stext2));
			assertEquals(c.get("case_describe"), text(row, R.id.stext3));
		}
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void offlineCasesTabOpensTheNoNetworkScreenWhoseRetryAndBackLinkReturnHome() throws Exception {
		// With no active network the cases tab starts the no-network screen and closes home.
		network(false);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		settle();
		index.findViewById(R.id.case_linearlayout).performClick();
		settle();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(NoNetworkActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(index.isFinishing());

		NoNetworkActivity offline = Robolectric.buildActivity(NoNetworkActivity.class, started).setup().get();
		// Retrying while still offline starts the no-network screen again and closes the current
		// one.
		offline.findViewById(R.id.but).performClick();
		Intent again = shadowOf(offline).getNextStartedActivity();
		assertEquals(NoNetworkActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(offline.isFinishing());

		NoNetworkActivity retry = Robolectric.buildActivity(NoNetworkActivity.class, again).setup().get();
		// The network comes back before this click, so the retry returns home, whose cases tab
		// then loads the full list.
		network(true);
		retry.findViewById(R.id.but).performClick();
		Intent home = shadowOf(retry).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(retry.isFinishing());
		IndexActivity back = Robolectric.buildActivity(IndexActivity.class, home).setup().get();
		settle();
		back.findViewById(R.id.case_linearlayout).performClick();
		settle();
		ListView cases = (ListView) back.findViewById(R.id.list5);
		waitUntil(() -> cases.getChildCount() == server.store.cases.size());

		// A fresh no-network screen built from the first intent checks that its back link also
		// leads home.
		NoNetworkActivity link = Robolectric.buildActivity(NoNetworkActivity.class, started).setup().get();
		link.findViewById(R.id.fanhui).performClick();
		assertEquals(IndexActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
		assertTrue(link.isFinishing());
	}

	@Test
	public void offlineNoticesAndRecommendationsOnlyToastNoNetwork() throws Exception {
		network(false);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		settle();
		Activity notice = open(index, R.id.index_function_police, NoticeActivity.class);
		settle();
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
		// A null adapter shows that nothing was bound at all, not merely an empty list.
		assertNull(((ListView) notice.findViewById(R.id.list)).getAdapter());

		ShadowToast.reset();
		Activity recommend = open(index, R.id.index_function_recommend, IntelligentActivity.class);
		settle();
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) recommend.findViewById(R.id.recommend_listview)).getAdapter());

	}

	/** Clicks a home-tab entry and builds the activity it started. */
	private static Activity open(IndexActivity index, int entry, Class<? extends Activity> cls) {
		// The click only records the intent; building from it gives the new screen the extras that
		// home sent.
		index.findViewById(entry).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void network(boolean on) {
		// A null active network is the offline case; true installs a connected Wi-Fi network.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
