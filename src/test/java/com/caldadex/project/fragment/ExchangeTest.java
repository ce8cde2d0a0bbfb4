/*
 * Exercises the exchange tab of the home screen: its all, hot and replies lists, each loaded from
 * the stub server, the article and chat screens a row opens, the favourite box, and
 * pull-to-refresh, including after a first load that failed. Every test starts through
 * openExchangeTab and then reads rows with texts and row, which scan only the children the list
 * has laid out; the tall-screen qualifier on the class keeps every row among them. pullDown fakes
 * the gesture with raw touch events, and the server's store is edited between reloads to show that
 * a refresh picks up the change.
 */
package com.caldadex.project.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.AppTestRunner;
import com.caldadex.ServerTestBase;
import com.caldadex.project.activity.AffectiveInteraction_article;
import com.caldadex.project.activity.Feelingwholel;
import com.caldadex.project.activity.IndexActivity;
import com.caldadex.stubserver.StubServer;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ExchangeTest extends ServerTestBase {

	/** The exchange tab's "all" list shows the seeded chats with their own avatars; a row opens its article, pictures in their own views. */
	@Test
	public void allChatsRowOpensItsArticle() throws Exception {
		IndexActivity index = openExchangeTab();
		ListView list = (ListView) index.findViewById(R.id.feelinglist1);
		// The list loads asynchronously, so the number of titles is awaited before their order is
		// checked.
		waitUntil(() -> texts(list, R.id.feelinghottitle).size() == 3);
		assertEquals(Arrays.asList("如何预防孩子走失", "感谢志愿者们", "女儿走失的第十天"), texts(list, R.id.feelinghottitle));
		assertEquals("守望者老张", text(row(list, R.id.feelinghottitle, "感谢志愿者们"), R.id.feelinghotwm));
		waitUntil(() -> rowsShowOwnAvatars(list, R.id.feelinghotwm, R.id.feelinghotimg));
		// nobody is logged in: no chat is anyone's favourite
		assertEquals("收藏", text(row(list, R.id.feelinghottitle, "感谢志愿者们"), R.id.feelinghotcollection_one));

		// Opens the row with this title; openArticle also checks that the intent's user_id extra
		// is "2".
		AffectiveInteraction_article article = openArticle(index, list, "感谢志愿者们", "2");
		assertEquals("守望者老张", text(article, R.id.affectiveinteraction_net_name));
		assertEquals("2016-03-03 20:15:00", text(article, R.id.affectiveinteraction_time));
		assertEquals("这些天志愿者们陪我们一起发传单、看监控，心里很温暖。", text(article, R.id.affectiveinteraction_content));
		// Both pictures decode asynchronously, and comparing widths once neither is null shows
		// each view got its own bitmap.
		waitUntil(() -> picture(article, R.id.affectiveinteraction_article_img) != null && picture(article, R.id.figure) != null);
		// chat pictures are 160x120, avatars 64x64
		assertEquals(160, picture(article, R.id.affectiveinteraction_article_img).getIntrinsicWidth());
		assertEquals(64, picture(article, R.id.figure).getIntrinsicWidth());
		// After the article opens, the look count of the store's entry at index 1 must read 53.
		assertEquals("53", server.store.chats.get(1).get("look_num"));
	}

	/** Hot = most looked-at and replied first, with the user's favourites, which a tap on the box takes off; a hot row opens the tapped chat; pulling a list down reloads it. */
	@Test
	public void hotRowOpensTappedChatAndPullingDownReloads() throws Exception {
		login("13800000000");
		IndexActivity index = openExchangeTab();
		// The hot button shows a separate ListView, feelinghotlist.
		index.findViewById(R.id.feelinghot).performClick();
		settle();
		ListView hot = (ListView) index.findViewById(R.id.feelinghotlist);
		waitUntil(() -> texts(hot, R.id.feelinghottitle).size() == 3);
		assertEquals(Arrays.asList("感谢志愿者们", "女儿走失的第十天", "如何预防孩子走失"), texts(hot, R.id.feelinghottitle));
		waitUntil(() -> rowsShowOwnAvatars(hot, R.id.feelinghotwm, R.id.feelinghotimg));
		// For this logged-in user the chat is a favourite, so its box shows the favourited word;
		// tapKeep must turn it back to the plain word.
		assertEquals("已收藏", text(row(hot, R.id.feelinghottitle, "感谢志愿者们"), R.id.feelinghotcollection_one));
		assertEquals("收藏", tapKeep(hot, "感谢志愿者们"));
		AffectiveInteraction_article article = openArticle(index, hot, "女儿走失的第十天", "1");
		assertEquals("每天都在小区门口等她回来，谢谢所有帮忙的好心人。", text(article, R.id.affectiveinteraction_content));

		// A fourth chat built with the store's field names is added straight to the store; with
		// look_num 100 it is expected first in the hot list after reloading.
		Map<String, String> chat = new LinkedHashMap<String, String>();
		chat.put("chat_id", "4");
		chat.put("user_phone", "13911112222");
		chat.put("chat_title", "新的交流");
		chat.put("chat_content", "大家好");
		chat.put("chat_birth", "2016-03-10 08:00:00");
		chat.put("look_num", "100");
		server.store.chats.add(chat);
		pullDown(hot);
		// Both the fourth row and the success toast must appear before the new order is checked.
		waitUntil(() -> texts(hot, R.id.feelinghottitle).size() == 4 && "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("新的交流", texts(hot, R.id.feelinghottitle).get(0));

		index.findViewById(R.id.feelingall).performClick();
		settle();
		ListView all = (ListView) index.findViewById(R.id.feelinglist1);
		// The all list also reloads from the store on opening, so the added chat shows here as a
		// fourth row.
		waitUntil(() -> texts(all, R.id.feelinghottitle).size() == 4);
		assertEquals("收藏", tapKeep(all, "感谢志愿者们"));
		// Removing the same map object undoes the addition, and the next pull must shrink the list
		// back to three.
		server.store.chats.remove(chat);
		pullDown(all);
		waitUntil(() -> texts(all, R.id.feelinghottitle).size() == 3);
	}

	/** The replies list asks for the logged-in user's replies; rows and their talk button open the chat page. */
	@Test
	public void repliesToMeOpenTheChatPageWhereTypedMessagesShow() throws Exception {
		login("13800000000");
		IndexActivity index = openExchangeTab();
		index.findViewById(R.id.feelingchat).performClick();
		settle();
		ListView replies = (ListView) index.findViewById(R.id.feelingwholelist);
		// Two replies are expected for this user, and the wait covers their asynchronous load.
		waitUntil(() -> texts(replies, R.id.felingcare1).size() == 2);
		assertEquals(Arrays.asList("我们志愿者团队会一起帮忙。", "一定会找到的，坚持住！"), texts(replies, R.id.felingcare1));
		View first = row(replies, R.id.felingcare1, "我们志愿者团队会一起帮忙。");
		assertEquals("志愿者阿明", text(first, R.id.feelingnet));
		assertEquals("女儿走失的第十天", text(first, R.id.felingcare));
		waitUntil(() -> rowsShowOwnAvatars(replies, R.id.feelingnet, R.id.feelingimg));

		// The row click and the talk button each start Feelingwholel; the first intent is consumed
		// here so the next check sees the talk button's own.
		replies.performItemClick(first, replies.getPositionForView(first), 0);
		assertEquals(Feelingwholel.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		first.findViewById(R.id.feelingtalk).performClick();
		Intent talk = shadowOf(index).getNextStartedActivity();
		assertEquals(Feelingwholel.class.getName(), talk.getComponent().getClassName());

		Feelingwholel page = Robolectric.buildActivity(Feelingwholel.class, talk).setup().get();
		ListView chat = (ListView) page.findViewById(R.id.whoielist);
		EditText box = (EditText) page.findViewById(R.id.affectiveinteraction_chat);
		// A send with the box still empty yields one row whose text is in nei; typed messages land
		// in nei1.
		tapWord(page.findViewById(R.id.affectiveinteraction_yuyin), "发送");
		settle();
		assertEquals(Arrays.asList("你在干嘛呢"), texts(chat, R.id.nei));
		box.setText("我也在找");
		tapWord(page.findViewById(R.id.affectiveinteraction_yuyin), "发送");
		settle();
		// The box is cleared after each send.
		assertEquals("", box.getText().toString());
		assertTrue(texts(chat, R.id.nei1).contains("我也在找"));
		box.setText("还在找");
		tapWord(page.findViewById(R.id.affectiveinteraction_yuyin), "发送");
		settle();
		// After three sends each row fills exactly one of nei and nei1: row 0 from the empty send,
		// rows 1 and 2 from the typed ones.
		assertEquals(Arrays.asList("你在干嘛呢", "", ""), texts(chat, R.id.nei));
		assertEquals(Arrays.asList("", "我也在找", "还在找"), texts(chat, R.id.nei1));
	}

	/** A list whose first load found the server down fills when pulled down once it is back. */
	@Test
	public void listsWhoseFirstLoadFailedFillWhenPulledDown() throws Exception {
		login("13800000000");
		IndexActivity index = openExchangeTab();
		// Each triple holds a tab button, that tab's ListView, and the TextView id whose texts
		// show that rows have loaded.
		int[][] tabs = { { R.id.feelingall, R.id.feelinglist1, R.id.feelinghottitle }, { R.id.feelinghot, R.id.feelinghotlist, R.id.feelinghottitle },
				{ R.id.feelingchat, R.id.feelingwholelist, R.id.felingcare1 } };
		for (int[] tab : tabs) {
			// Stopping the server before the click makes the tab's first load fail.
			server.stop();
			index.findViewById(tab[0]).performClick();
			settle();
			// A new server replaces the stopped one, and its base URL is set again in the
			// caldadex.server property because it may differ from the old one.
			server = StubServer.start(0);
			System.setProperty("caldadex.server", server.baseUrl());
			ListView list = (ListView) index.findViewById(tab[1]);
			// Resetting toasts ensures that the success toast checked below comes from this pull
			// and not an earlier tab.
			ShadowToast.reset();
			pullDown(list);
			waitUntil(() -> texts(list, tab[2]).size() > 0 && "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	private IndexActivity openExchangeTab() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		settle();
		index.findViewById(R.id.exchange_linearlayout).performClick();
		settle();
		return index;
	}

	/** Taps the row showing title and opens the started article, which must ask for chatId. */
	private AffectiveInteraction_article openArticle(IndexActivity index, ListView list, String title, String chatId) throws Exception {
		View row = row(list, R.id.feelinghottitle, title);
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(AffectiveInteraction_article.class.getName(), intent.getComponent().getClassName());
		assertEquals(chatId, intent.getStringExtra("user_id"));
		AffectiveInteraction_article article = Robolectric.buildActivity(AffectiveInteraction_article.class, intent).setup().get();
		// The wait ends once the article shows the row's title, so the article's own chat has
		// loaded.
		waitUntil(() -> text(article, R.id.affectiveinteraction_name).equals(title));
		return article;
	}

	/** Taps the favourite box of the row showing title; the word it then shows. */
	private static String tapKeep(ListView list, String title) throws Exception {
		// The row is looked up again after settle because a reload may have replaced the laid-out
		// child views.
		row(list, R.id.feelinghottitle, title).findViewById(R.id.keep).performClick();
		settle();
		return text(row(list, R.id.feelinghottitle, title), R.id.feelinghotcollection_one);
	}

	private static void pullDown(ListView list) {
		// Trace: down at y 10, moves to 300 and then 600, up at 600, all sharing downTime t and
		// spaced 100 ms apart; this is a 590px drag downwards from near the top.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 600, 0));
	}

	/** The texts of view id in the list's shown rows, top to bottom. */
	private static List<String> texts(ListView list, int id) {
		// Children without the id are skipped instead of failing the cast.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = (TextView) list.getChildAt(i).findViewById(id);
			if (view != null) {
				texts.add(view.getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Returns the first laid-out row whose id view shows exactly text; with no match it throws an
	 * AssertionError naming the text.
	 */
	private static View row(ListView list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(id) != null && text(row, id).equals(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searching the decor view lets the View overload do the lookup and the cast.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static BitmapDrawable picture(Activity activity, int id) {
		// The cast assumes a BitmapDrawable; the waits above poll until this is no longer null.
		return (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
	}
}
