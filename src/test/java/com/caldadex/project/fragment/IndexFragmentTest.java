/*
 * Tests the home tab: its six entry buttons, the recent help posts list, publishing, and the
 * keyword search with its result screen. Each test builds the home screen through home, and
 * started polls for and consumes the next intent the screen launched, so each click's intent is
 * checked on its own. assertOpens compares a started intent's target class and id extra. Expected
 * rows are read from the server's store, or from fixed titles for the search keyword.
 */
package com.caldadex.project.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.AppTestRunner;
import com.caldadex.ServerTestBase;
import com.caldadex.project.activity.AffectiveInteraction_article;
import com.caldadex.project.activity.ContactActivity;
import com.caldadex.project.activity.IndexActivity;
import com.caldadex.project.activity.IntelligentActivity;
import com.caldadex.project.activity.LoginActivity;
import com.caldadex.project.activity.LoveDonationActivity;
import com.caldadex.project.activity.NoticeActivity;
import com.caldadex.project.activity.PeopleSearch;
import com.caldadex.project.activity.ProvidDetails_activity;
import com.caldadex.project.activity.PublishActivity;
import com.caldadex.project.activity.SearchResultActivity;
import com.caldadex.project.activity.SeekhelpDetailsActivity;
import com.caldadex.project.activity.VolunActivity;
import com.example.caldadex.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home tab: entries, the recent help posts and the keyword search. */
@RunWith(AppTestRunner.class)
public class IndexFragmentTest extends ServerTestBase {
	/**
	 * ENTRIES and SCREENS are parallel arrays: the i-th entry must start the i-th screen, so both
	 * need the same length and order.
	 */
	private static final int[] ENTRIES = { R.id.index_function_volun, R.id.index_function_love, R.id.index_function_police,
			R.id.index_function_recommend, R.id.index_function_callme, R.id.index_find_relative };
	private static final Class<?>[] SCREENS = { VolunActivity.class, LoveDonationActivity.class, NoticeActivity.class,
			IntelligentActivity.class, ContactActivity.class, PeopleSearch.class };

	@Test
	public void entriesListAndSearchOpenTheirScreens() throws Exception {
		IndexActivity index = home();
		for (int i = 0; i < ENTRIES.length; i++) {
			index.findViewById(ENTRIES[i]).performClick();
			assertEquals(SCREENS[i].getName(), started(index).getComponent().getClassName());
		}

		ListView list = (ListView) index.findViewById(R.id.index_listview);
		waitUntil(() -> list.getChildCount() > 0);
		// Every stored help post is shown, and the newest one, the store's last element, is row 0.
		assertEquals(server.store.helpPosts.size(), list.getAdapter().getCount());
		Map<String, String> newest = server.store.helpPosts.get(server.store.helpPosts.size() - 1);
		View row = list.getChildAt(0);
		assertEquals(newest.get("helpInfo_title"), text(row, R.id.index_listview_title));
		assertEquals(newest.get("helpInfo_lostDescribe"), text(row, R.id.index_listview_content));
		assertEquals(newest.get("helpInfo_lostAddress"), text(row, R.id.index_listview_address));
		assertEquals(newest.get("helpInfo_lostTime"), text(row, R.id.index_listview_date));
		list.performItemClick(row, 0, 0);
		assertOpens(started(index), SeekhelpDetailsActivity.class, "id", newest.get("helpInfo_id"));

		// "走失" is in help post 1, clue 1 and chats 1 and 3: rows help, clue, then chats newest first.
		SearchResultActivity result = search(index, "走失");
		ListView rows = (ListView) result.findViewById(R.id.search_result_listView);
		waitUntil(() -> rows.getChildCount() > 0);
		assertEquals(View.GONE, result.findViewById(R.id.search_result_null_ll).getVisibility());
		assertEquals(4, rows.getAdapter().getCount());
		// Each pair holds a row title and the id its detail intent must carry; details and extras
		// give each row's screen and extra key, with help posts and clues using id and chats using
		// user_id.
		String[][] expected = { { "寻找走失男孩小明", "1" }, { "火车站见到疑似走失男孩", "1" }, { "如何预防孩子走失", "3" }, { "女儿走失的第十天", "1" } };
		Class<?>[] details = { SeekhelpDetailsActivity.class, ProvidDetails_activity.class, AffectiveInteraction_article.class, AffectiveInteraction_article.class };
		String[] extras = { "id", "id", "user_id", "user_id" };
		for (int i = 0; i < 4; i++) {
			// getView with a null convertView builds row i afresh, so rows that are not laid out
			// are covered as well.
			View item = rows.getAdapter().getView(i, null, rows);
			assertEquals(expected[i][0], text(item, R.id.search_result_item_title));
			rows.performItemClick(item, i, i);
			assertOpens(started(result), details[i], extras[i], expected[i][1]);
		}
	}

	@Test
	public void publishNeedsLogin() throws Exception {
		IndexActivity index = home();
		// Logged out, the publish entry leads to login; after login the same click on the same
		// home screen starts publishing.
		index.findViewById(R.id.index_publish_relative).performClick();
		assertEquals(LoginActivity.class.getName(), started(index).getComponent().getClassName());
		login("13800000000");
		index.findViewById(R.id.index_publish_relative).performClick();
		assertEquals(PublishActivity.class.getName(), started(index).getComponent().getClassName());
	}

	@Test
	public void searchWithoutHitShowsNothingFoundAndEmptyKeywordIsNotSent() throws Exception {
		IndexActivity index = home();
		SearchResultActivity result = search(index, "没有这个词");
		assertEquals(View.VISIBLE, result.findViewById(R.id.search_result_null_ll).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.search_result_listView).getVisibility());
		// The nothing-found button finishes the result screen.
		result.findViewById(R.id.search_result_null_but).performClick();
		assertTrue(result.isFinishing());

		((EditText) index.findViewById(R.id.search_keyword_edittext)).setText("  ");
		tapWord(index.findViewById(R.id.search_imageView), "搜索");
		settle();
		assertNull(shadowOf(index).getNextStartedActivity());
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
	}

	private IndexActivity home() throws InterruptedException {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		settle();
		return index;
	}

	private SearchResultActivity search(IndexActivity index, String keyword) throws InterruptedException {
		((EditText) index.findViewById(R.id.search_keyword_edittext)).setText(keyword);
		tapWord(index.findViewById(R.id.search_imageView), "搜索");
		Intent intent = started(index);
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	private static Intent started(Activity activity) throws InterruptedException {
		// The one-element array lets the lambda keep the intent it found; polling stops at the
		// first non-null intent, which is consumed.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void assertOpens(Intent intent, Class<?> cls, String key, String id) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra(key));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
