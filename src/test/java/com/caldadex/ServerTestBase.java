package com.caldadex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.caldadex.stubserver.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the web-service stand-in for each test and points the app at it. */
public abstract class ServerTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("caldadex.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("caldadex.server");
	}

	/** Runs the main looper until the condition holds: network answers arrive on worker threads. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets pending requests finish and runs what they posted to the main looper. */
	protected static void settle() throws InterruptedException {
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
}
