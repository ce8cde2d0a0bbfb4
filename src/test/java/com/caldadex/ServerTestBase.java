package com.caldadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.stubserver.StubServer;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the web-service stand-in for each test and points the app at it. */
public abstract class ServerTestBase {
	/** The seeded users' placeholder avatars (stubs/server/images/avatar1..4.png), one colour each. */
	private static final Map<String, Integer> AVATARS = Map.of("小雨妈妈", 0xffe57e7e, "守望者老张", 0xffe5cf7e,
			"志愿者阿明", 0xffaae57e, "爱心人士", 0xff7ee5a2);

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so each test gets its own server.
		server = StubServer.start(0);
		System.setProperty("caldadex.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared after each test so no later test points at a stopped server.
		System.clearProperty("caldadex.server");
	}

	/** Runs the main looper until the condition holds: network answers arrive on worker threads. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Ten-second limit. The condition is still checked once more after the deadline passes,
		// before the failure.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idle before each check so that work posted by a finished request has run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// The pause gives worker threads time between passes.
			Thread.sleep(20);
		}
	}

	/** Lets pending requests finish and runs what they posted to the main looper. */
	protected static void settle() throws InterruptedException {
		// Ten rounds of 50 ms is about half a second. A slower request is still pending when this
		// returns.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CaldaDex", Context.MODE_PRIVATE);
	}

	protected static void login(String phone) {
		prefs().edit().putBoolean("isLogin", true).putString("user", phone).commit();
	}

	/** Whether every shown row of the list has, in avatarId, the avatar of the user it names in nickId. */
	protected static boolean rowsShowOwnAvatars(ListView list, int nickId, int avatarId) {
		// Matched rows are counted so that a list with no rows fails rather than passing.
		int rows = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without a nickname view are skipped.
			if (row.findViewById(nickId) == null) {
				continue;
			}
			Drawable avatar = ((ImageView) row.findViewById(avatarId)).getDrawable();
			// Every shown nickname must be in AVATARS. Otherwise colour is null, and comparing it
			// with the int pixel throws a NullPointerException.
			Integer colour = AVATARS.get(((TextView) row.findViewById(nickId)).getText().toString());
			// The top-left pixel is enough because each placeholder is one colour.
			if (!(avatar instanceof BitmapDrawable) || ((BitmapDrawable) avatar).getBitmap().getPixel(0, 0) != colour) {
				return false;
			}
			rows++;
		}
		return rows > 0;
	}

	/** Scrolls to the control; the word shown beside it in its parent, which must lie on it; null when none shows. */
	protected static String wordOn(View control) {
		// Scroll first so the visible-rect checks below see the control on screen. The 50 ms idle
		// lets the scroll finish.
		control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Rect on = new Rect();
		Rect at = new Rect();
		ViewGroup parent = (ViewGroup) control.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// The first visible TextView sibling is the word. Hidden ones are passed over, which
			// is how a missing word gives null.
			if (child instanceof TextView && child.getGlobalVisibleRect(at)) {
				// The word's centre must fall inside the control's visible area.
				assertTrue("the word lies off its control", control.getGlobalVisibleRect(on) && on.contains(at.centerX(), at.centerY()));
				return ((TextView) child).getText().toString();
			}
		}
		return null;
	}

	/** Checks the control shows the word, then taps its middle through the window as a finger would. */
	protected static void tapWord(View control, String word) {
		assertEquals(word, wordOn(control));
		int[] xy = new int[2];
		// Window coordinates, because the events go to the root view.
		control.getLocationInWindow(xy);
		float x = xy[0] + control.getWidth() / 2f;
		float y = xy[1] + control.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, so the events read as a tap and not a drag
		// or long press.
		control.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		control.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
