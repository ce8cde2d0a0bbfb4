/*
 * Tests the personal tab of the home screen: the user area before and after login, and the
 * my-publish, my-join, my-care and my-messages screens its buttons open. personalTab builds the
 * home screen into the shared index controller and switches to the tab, and open then clicks a
 * button and builds the screen from the intent it started, so personalTab must run first. List
 * checks walk the adapters for every position, and assertOpens clicks one row and checks the
 * detail intent it starts. One test uses a user who has nothing stored, to reach each screen's
 * empty view.
 */
package com.caldadex.project.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.AppTestRunner;
import com.caldadex.ServerTestBase;
import com.caldadex.project.activity.AffectiveInteraction_article;
import com.caldadex.project.activity.IndexActivity;
import com.caldadex.project.activity.LoginActivity;
import com.caldadex.project.activity.ProvidDetails_activity;
import com.caldadex.project.activity.SeekhelpDetailsActivity;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class PersonalTest extends ServerTestBase {
	/**
	 * Shared by personalTab, open and the pause/resume in the first test; null until personalTab
	 * runs.
	 */
	private ActivityController<IndexActivity> index;

	@Test
	public void userAreaOpensLoginThenMyPublishListsTheUsersPostsAndOpensEachKind() throws Exception {
		personalTab();
		TextView name = (TextView) index.get().findViewById(R.id.personal_name);
		assertEquals("点击登录", name.getText().toString());
		index.get().findViewById(R.id.personal_user).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(index.get()).getNextStartedActivity().getComponent().getClassName());

		login("13800000000"); // as LoginActivity leaves it; the tab reads it again when shown
		// Pausing and resuming the home screen makes the tab read the login state again, after
		// which the name view shows the phone.
		index.pause().resume();
		assertEquals("13800000000", name.getText().toString());

		Activity publish = open(R.id.personal_mypublish_btn, PersonalMypublishActivity.class);
		ListView list = (ListView) publish.findViewById(R.id.personal_mypublish_list);
		waitUntil(() -> list.getAdapter() != null);
		// this user's help post 2, clue 1 and chat 1; none of another user's
		assertEquals(List.of("寻找女儿小雨", "火车站见到疑似走失男孩", "女儿走失的第十天"), texts(list, R.id.personal_mypublish_item_title));
		// Each kind opens its own detail screen: help posts and clues under the id extra, chats
		// under user_id.
		assertOpens(publish, list, 0, SeekhelpDetailsActivity.class, "id", "2");
		assertOpens(publish, list, 1, ProvidDetails_activity.class, "id", "1");
		assertOpens(publish, list, 2, AffectiveInteraction_article.class, "user_id", "1");
	}

	@Test
	public void myJoinAndMyCareListTheUsersPostsAndOpenEachKindsOwnDetail() throws Exception {
		login("13800000000");
		personalTab();
		Activity join = open(R.id.personal_myjoin_btn, PersonalMyjoinAcitivity.class);
		ListView joined = (ListView) join.findViewById(R.id.personal_myjoin_list);
		waitUntil(() -> joined.getAdapter() != null);
		// commented on help post 1, replied to chats 3 and 2 (newest first)
		assertEquals(List.of("寻找走失男孩小明", "如何预防孩子走失", "感谢志愿者们"), texts(joined, R.id.personal_myjoin_item_title));
		// rowText builds row 0 through getView, so the join time comes from the adapter data.
		assertEquals("2016-03-02 09:30:00", rowText(joined, 0, R.id.personal_myjoin_item_user_joinTime));
		assertOpens(join, joined, 0, SeekhelpDetailsActivity.class, "id", "1");
		assertOpens(join, joined, 1, AffectiveInteraction_article.class, "user_id", "3");

		Activity care = open(R.id.personal_mycare_btn, PersonalMycareActivity.class);
		ListView cared = (ListView) care.findViewById(R.id.personal_mycare_list);
		waitUntil(() -> cared.getAdapter() != null);
		assertEquals(List.of("帮亲戚寻找孩子乐乐", "公园附近有孩子独自徘徊", "感谢志愿者们"), texts(cared, R.id.personal_mycare_item_title));
		assertOpens(care, cared, 1, ProvidDetails_activity.class, "id", "2");
		// assertOpens returns the intent, so the article can be built from it and shown to load
		// this chat's title.
		Intent chat = assertOpens(care, cared, 2, AffectiveInteraction_article.class, "user_id", "2");
		Activity article = Robolectric.buildActivity(AffectiveInteraction_article.class, chat).setup().get();
		TextView title = (TextView) article.findViewById(R.id.affectiveinteraction_name);
		waitUntil(() -> title.getText().length() > 0);
		assertEquals("感谢志愿者们", title.getText().toString());
	}

	@Test
	public void myMessagesTabsSwitchBetweenRepliesToMeAndNotices() throws Exception {
		login("13800000000");
		personalTab();
		Activity messages = open(R.id.personal_mymessage_btn, PersonalMymessageActivity.class);
		// The list is looked up inside the wait because it may not exist yet, and null is checked
		// before its adapter is read.
		waitUntil(() -> list(messages, R.id.personal_mymessage_list_left) != null && list(messages, R.id.personal_mymessage_list_left).getAdapter() != null);
		ListView replies = list(messages, R.id.personal_mymessage_list_left);
		// the replies others left on this user's chat 1, newest first
		assertEquals(List.of("我们志愿者团队会一起帮忙。", "一定会找到的，坚持住！"), texts(replies, R.id.felingcare1));
		assertEquals("志愿者阿明", rowText(replies, 0, R.id.feelingnet));

		// The system-messages button shows the notices list and hides the replies list.
		messages.findViewById(R.id.personal_mymessage_systemms).performClick();
		waitUntil(() -> list(messages, R.id.personal_mymessage_list_right) != null && list(messages, R.id.personal_mymessage_list_right).getAdapter() != null);
		ListView notices = list(messages, R.id.personal_mymessage_list_right);
		assertEquals(server.store.notices.size(), notices.getAdapter().getCount());
		assertEquals(server.store.notices.get(0).get("notice_title"), rowText(notices, 0, R.id.personal_mymessage_system_title));
		assertFalse(replies.isShown());

		messages.findViewById(R.id.personal_mymessage_personms).performClick();
		settle();
		assertTrue(replies.isShown());
		assertFalse(notices.isShown());
	}

	@Test
	public void emptyListsShowTheirNothingYetViews() throws Exception {
		// This user has nothing stored, so each screen must show its empty view with its own
		// message, and its list must be gone.
		login("10000000000");
		personalTab();
		assertNothingYet(open(R.id.personal_mypublish_btn, PersonalMypublishActivity.class),
				R.id.personal_mypublish_null, R.id.personal_mypublish_list, R.id.personal_mypublish_text, "您还没有发布任何消息~");
		assertNothingYet(open(R.id.personal_mycare_btn, PersonalMycareActivity.class),
				R.id.personal_mycare_null, R.id.personal_mycare_list, R.id.personal_mycare_text, "您还没有任何关心~");
		assertNothingYet(open(R.id.personal_myjoin_btn, PersonalMyjoinAcitivity.class),
				R.id.personal_myjoin_null, R.id.personal_myjoin_list, R.id.personal_myjoin_text, "您还没有参加任何活动~");

		Activity messages = open(R.id.personal_mymessage_btn, PersonalMymessageActivity.class);
		View none = messages.findViewById(R.id.personal_mymessage_null);
		// One empty view serves both message tabs: it is shown for replies, gone for notices, and
		// shown again after switching back.
		waitUntil(() -> none.getVisibility() == View.VISIBLE); // no replies to this user
		messages.findViewById(R.id.personal_mymessage_systemms).performClick();
		waitUntil(() -> list(messages, R.id.personal_mymessage_list_right) != null && list(messages, R.id.personal_mymessage_list_right).getAdapter() != null);
		assertEquals(View.GONE, none.getVisibility()); // the notices are there
		messages.findViewById(R.id.personal_mymessage_personms).performClick();
		settle();
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	private void personalTab() throws Exception {
		index = Robolectric.buildActivity(IndexActivity.class).setup();
		settle();
		index.get().findViewById(R.id.personal_linearlayout).performClick();
		settle();
	}

	/** Clicks a button of the personal tab and starts the screen it asked for. */
	private <T extends Activity> T open(int button, Class<T> screen) {
		index.get().findViewById(button).performClick();
		Intent intent = shadowOf(index.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent assertOpens(Activity screen, ListView list, int row, Class<?> detail, String extra, String id) {
		// The row is built fresh by getView and passed with both position and id set to row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra(extra));
		return intent;
	}

	private static void assertNothingYet(Activity screen, int nullView, int list, int text, String expected) throws Exception {
		// The empty view appears only after the load finishes, so its visibility is polled rather
		// than checked once.
		waitUntil(() -> screen.findViewById(nullView).getVisibility() == View.VISIBLE);
		assertEquals(expected, ((TextView) screen.findViewById(text)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(list).getVisibility());
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// Walks every adapter position rather than only the laid-out children, so rows off screen
		// count too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(rowText(list, i, id));
		}
		return texts;
	}
}
