/*
 * Robolectric tests drive the people-search screen, its help-post and clue lists, their detail
 * screens and the comments page against the test server from ServerTestBase. Results are read both
 * from the views and from server.store. Each test opens a screen and waits for rows loaded over
 * HTTP. It then moves to the next screen by rebuilding the activity from the intent the previous
 * screen started, and checks the stored rows that its clicks changed. The last test covers the
 * failure toasts, including those shown after the server is stopped.
 */
package com.caldadex.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.AppTestRunner;
import com.caldadex.ServerTestBase;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PeopleSearchTest extends ServerTestBase {

	@Test
	public void helpPostRowOpensItsDetailWhoseCommentShowsOnlyOnItsCommentsPage() throws Exception {
		// Logs in with this phone so the comment posted later can be checked for it in the store.
		login("13800000000");
		PeopleSearch search = openPeopleSearch();
		ListView list = (ListView) search.findViewById(R.id.seekHelpe_frgment_listview);
		// Rows arrive asynchronously from the server, so the test waits for the first row view
		// before reading anything.
		waitUntil(() -> list.getChildCount() > 0);
		// Rows are read by position: row 0 here, and row 3 further down.
		assertEquals(4, list.getAdapter().getCount());
		// newest first: post 4; the lost-time view shows the lost time, not the name
		assertEquals("守望者老张", text(list.getChildAt(0), R.id.seekhelpe_frgment_listview_text1));
		assertEquals("陈浩", text(list.getChildAt(0), R.id.seekhelpe_frgment_listview_name));
		assertEquals("8岁", text(list.getChildAt(0), R.id.seekhelpe_frgment_listview_age));
		assertEquals("2009-7-15", text(list.getChildAt(0), R.id.seekhelpe_frgment_listview_time));

		// The click only records the started intent; Robolectric does not launch it, so the test
		// builds the detail screen from that recorded intent.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = Robolectric.buildActivity(SeekhelpDetailsActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		// Waits until the detail reply has filled the content text before the other fields are
		// compared.
		waitUntil(() -> text(detail, R.id.seekhelp_helpdetails_activity_textcontext).length() > 0);
		assertEquals("寻找多年前失散的弟弟", text(detail, R.id.seekhelp_helpdetails_activity_texttitle));
		assertEquals("陈浩", text(detail, R.id.seekhelp_helpdetails_activity_textname));
		assertEquals("男", text(detail, R.id.seekhelp_helpdetails_activity_textsex));
		assertEquals("160cm", text(detail, R.id.seekhelp_helpdetails_activity_texthight));
		assertEquals("七年前在火车站走散，家人一直在寻找。", text(detail, R.id.seekhelp_helpdetails_activity_textcontext));
		// The look count is read from the server's store, not from the screen; after the detail
		// opens, post 4's count must read 9.
		assertEquals("9", server.store.find(server.store.helpPosts, "helpInfo_id", "4").get("look_num"));

		((EditText) detail.findViewById(R.id.seekhelp_helpdetails_activity_edit)).setText("我在长沙见过他");
		detail.findViewById(R.id.seekhelp_helpdetails_activity_but).performClick();
		waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The newest comment is the last entry in the store's list, and it must be linked to post
		// 4 and to the logged-in phone.
		Map<String, String> comment = server.store.comments.get(server.store.comments.size() - 1);
		assertEquals("4", comment.get("helpInfo_id"));
		assertEquals("13800000000", comment.get("user_phone"));

		// The comment link in row 0 starts the comments page, and commentsOnPage picks up that
		// intent.
		list.getChildAt(0).findViewById(R.id.seekhelpe_frgment_listview_comment_textView).performClick();
		assertEquals(List.of("我在长沙见过他"), commentsOnPage());
		// post 1 (last row) shows its own seeded comments, not the new one
		list.setSelection(3);
		// setSelection scrolls only after layout, so the test waits until row 3 is on screen.
		waitUntil(() -> list.getLastVisiblePosition() == 3);
		// ListView has child views only for visible rows, so the child index is the position minus
		// the first visible position; with first visible 1, row 3 is child 2.
		list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.seekhelpe_frgment_listview_comment_textView).performClick();
		assertEquals(List.of("我在天河区，会多留意的。", "希望孩子早日回家，已转发！"), commentsOnPage());
	}

	/**
	 * This test does not log in, so the clue comment posted here is expected to carry an empty
	 * phone.
	 */
	@Test
	public void clueButtonShowsTheCluesWhoseDetailCountsALookAndAComment() throws Exception {
		PeopleSearch search = openPeopleSearch();
		ViewPager pager = (ViewPager) search.findViewById(R.id.PeopleSearch_activity_viewpager);
		Button help = (Button) search.findViewById(R.id.PeopleSearch_activity_butone);
		Button clues = (Button) search.findViewById(R.id.PeopleSearch_activity_buttwo);
		// Clicking the second button must move the pager to page 1 and swap styles: white text and
		// the right-side drawable on the clue button, and the pink accent on the help button.
		clues.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.WHITE, clues.getCurrentTextColor());
		assertEquals(Color.rgb(255, 82, 130), help.getCurrentTextColor());
		assertEquals(R.drawable.peoplesearchbuttonrighthong, shadowOf(clues.getBackground()).getCreatedFromResId());
		// Setting the pager directly, without a click, must also restyle both buttons, so the
		// styles follow page changes and not only clicks.
		pager.setCurrentItem(0);
		assertEquals(R.drawable.peoplesearchbuttonlefthong, shadowOf(help.getBackground()).getCreatedFromResId());
		assertEquals(Color.rgb(255, 82, 130), clues.getCurrentTextColor());
		// Returns to page 1 so that the clue list is the one on screen.
		clues.performClick();

		ListView list = (ListView) search.findViewById(R.id.provide_fragment_listview);
		waitUntil(() -> list.getChildCount() > 0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("守望者老张", text(list.getChildAt(0), R.id.provide_frgment_listview_text1));
		assertEquals("2016-03-11 20:30:00", text(list.getChildAt(0), R.id.provide_frgment_listview_text2));
		assertEquals("成都", text(list.getChildAt(0), R.id.provide_frgment_listview_textadress));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = Robolectric.buildActivity(ProvidDetails_activity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		waitUntil(() -> text(detail, R.id.providedetails_actvity_texttitle).length() > 0);
		assertEquals("超市门口拍到可疑人员", text(detail, R.id.providedetails_actvity_texttitle));
		assertEquals("守望者老张", text(detail, R.id.providedetails_actvity_textreporter));
		// Clue 3 is the one row 0 opened, and its stored look count must read 22 afterwards.
		assertEquals("22", server.store.find(server.store.clues, "clue_id", "3").get("look_num"));

		((EditText) detail.findViewById(R.id.providedetails_actvity_edit)).setText("已转给派出所");
		detail.findViewById(R.id.providedetails_actvity_but).performClick();
		waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one comment must be stored for clue 3.
		assertEquals(1, server.store.all(server.store.comments, "clue_id", "3").size());
		assertEquals("", server.store.comments.get(server.store.comments.size() - 1).get("user_phone"));
	}

	@Test
	public void emptyCommentFailsAndAnUnreachableServerIsReported() throws Exception {
		// Opens post 1's detail directly through its id extra, skipping the list.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SeekhelpDetailsActivity.class).putExtra("id", "1");
		Activity detail = Robolectric.buildActivity(SeekhelpDetailsActivity.class, open).setup().get();
		waitUntil(() -> text(detail, R.id.seekhelp_helpdetails_activity_texttitle).length() > 0);
		int comments = server.store.comments.size();
		// The edit text is still empty, so the send must fail and the store's comment count must
		// stay the same.
		detail.findViewById(R.id.seekhelp_helpdetails_activity_but).performClick();
		waitUntil(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(comments, server.store.comments.size());

		// With the server stopped, the detail's send and the comments page's load each report
		// their own failure toast, which is how the two screens are told apart.
		server.stop();
		((EditText) detail.findViewById(R.id.seekhelp_helpdetails_activity_edit)).setText("还有人在找吗");
		detail.findViewById(R.id.seekhelp_helpdetails_activity_but).performClick();
		waitUntil(() -> "请求服务器失败".equals(ShadowToast.getTextOfLatestToast()));
		Intent page = new Intent(RuntimeEnvironment.getApplication(), HelpInformationCommentActivity.class).putExtra("id", "1");
		// Only setup is needed here, because the page's load on start is what raises the toast.
		Robolectric.buildActivity(HelpInformationCommentActivity.class, page).setup();
		waitUntil(() -> "请求网络失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static PeopleSearch openPeopleSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleSearch.class);
		// setup drives create, start and resume, so the screen is already showing when it is
		// returned.
		return Robolectric.buildActivity(PeopleSearch.class, intent).setup().get();
	}

	/** Opens the comments page the row's link started and returns the comment texts it shows. */
	private List<String> commentsOnPage() throws InterruptedException {
		// The comments page is started from a list row, so the intent is taken from the
		// application's shadow rather than from an activity's.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ListView list;
		synchronized (server.store) { // the server answers only once the empty page has been laid out
			Activity page = Robolectric.buildActivity(HelpInformationCommentActivity.class, intent).setup().get();
			list = (ListView) page.findViewById(R.id.help_information_comment_listView);
			// Checked while the lock is held: the list must already be laid out, still empty,
			// before any reply fills it.
			assertTrue(list.isLaidOut());
		}
		// The wait starts only after the synchronized block ends, so the store's lock is free
		// again while the rows load.
		waitUntil(() -> list.getChildCount() > 0);
		List<String> texts = new ArrayList<String>();
		// Texts are collected in child order, which is the order shown on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(text(list.getChildAt(i), R.id.help_information_comment_item_content));
		}
		return texts;
	}

	private static String text(Activity activity, int id) {
		// The found view is cast, so an id that is missing or is not a TextView fails with an
		// exception rather than an assertion.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(android.view.View parent, int id) {
		// The same lookup, scoped to one row view so that rows sharing the same ids are told
		// apart.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
