/*
 * Drives the login, registration and change-password screens under Robolectric against the stub
 * server, checking both the toasts shown and the users held in the server's store. Each test
 * builds real activities, types into their fields, clicks the buttons and waits on the main looper
 * for the server's answer. Screens reached from the login screen are opened through the intent
 * that screen actually started. The helpers logIn and user read back each outcome, logIn from the
 * login screen's state plus shared preferences and user from the store's user list.
 */
package com.caldadex.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caldadex.AppTestRunner;
import com.caldadex.ServerTestBase;
import com.example.caldadex.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AccountTest extends ServerTestBase {

	@Test
	public void loginChecksThePhoneThenThePasswordOnTheServer() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertClearBoxes(login, new int[] { R.id.login_account_edittext, R.id.login_password_edittext },
				new int[] { R.id.login_cleanUser_imageview, R.id.login_cleanPassword_imageview }, R.id.login_showpassword_imageview);
		// Eleven digits beginning with 10 are refused with a toast checked right after the click,
		// without waiting on the server.
		type(login, R.id.login_account_edittext, "10000000000");
		type(login, R.id.login_password_edittext, "000000");
		login.findViewById(R.id.login_login_button).performClick();
		assertEquals("您输入的是一个无效的手机号码", ShadowToast.getTextOfLatestToast());

		// A known phone with a wrong password is refused, and neither a login flag nor a user is
		// written to preferences.
		assertFalse(logIn("13800000000", "wrong"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("isLogin", false));
		assertNull(prefs().getString("user", null));

		// The seeded account's right password logs in and stores the phone as the current user.
		assertTrue(logIn("13800000000", "123456"));
		assertEquals("13800000000", prefs().getString("user", null));
	}

	@Test
	public void registeredPhoneCanLogInAndIsNotTakenTwice() throws Exception {
		RegisterActivity register = open(R.id.login_register_relative, RegisterActivity.class);
		assertClearBoxes(register, new int[] { R.id.register_account_edittext, R.id.register_password_edittext },
				new int[] { R.id.register_cleanAccount_imageview, R.id.register_cleanPassword_imageview }, R.id.register_showpassword_imageview);
		// The bad number is rejected first; then a valid number with the agreement box cleared is
		// stopped, and user() still finds no such phone in the store.
		type(register, R.id.register_account_edittext, "12345678901");
		type(register, R.id.register_password_edittext, "abc123");
		((CheckBox) register.findViewById(R.id.register_agree_checkbox)).setChecked(true);
		register.findViewById(R.id.register_button).performClick();
		assertEquals("您输入的是一个无效的手机号码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_account_edittext, "13512345678");
		((CheckBox) register.findViewById(R.id.register_agree_checkbox)).setChecked(false);
		register.findViewById(R.id.register_button).performClick();
		assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		assertNull(user("13512345678"));

		((CheckBox) register.findViewById(R.id.register_agree_checkbox)).setChecked(true);
		register.findViewById(R.id.register_button).performClick();
		// Registration finishes the screen once the server answers, so waiting on isFinishing
		// makes sure the store holds the new user before it is read.
		waitUntil(register::isFinishing);
		assertEquals("abc123", user("13512345678").get("password"));
		assertTrue(logIn("13512345678", "abc123"));

		// Registering a phone the store already has keeps the screen open and leaves that user's
		// old password untouched.
		RegisterActivity again = open(R.id.login_register_relative, RegisterActivity.class);
		type(again, R.id.register_account_edittext, "13800000000");
		type(again, R.id.register_password_edittext, "other");
		((CheckBox) again.findViewById(R.id.register_agree_checkbox)).setChecked(true);
		again.findViewById(R.id.register_button).performClick();
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertEquals("123456", user("13800000000").get("password"));
	}

	@Test
	public void changedPasswordReplacesTheOldOneOnlyWhenConfirmed() throws Exception {
		ChangePasswordActivity change = open(R.id.login_forget_textview, ChangePasswordActivity.class);
		assertClearBoxes(change, new int[] { R.id.changepassword_account_edittext, R.id.changepassword_newpassword_edittext,
				R.id.changepassword_confirmnewpassword_edittext }, new int[] { R.id.changepassword_cleanAccount_imageview,
				R.id.changepassword_cleanPassword_imageview, R.id.changepassword_cleanConfirmPassword_imageview },
				R.id.changepassword_showpassword_imageview, R.id.changepassword_confirmshowpassword_imageview);
		type(change, R.id.changepassword_account_edittext, "13911112222");
		type(change, R.id.changepassword_newpassword_edittext, "new-pass");
		// A confirmation that differs by one character is refused, and the stored password stays
		// as seeded.
		type(change, R.id.changepassword_confirmnewpassword_edittext, "new-pas");
		change.findViewById(R.id.changepassword_confirmchange_button).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", user("13911112222").get("password"));

		type(change, R.id.changepassword_confirmnewpassword_edittext, "new-pass");
		change.findViewById(R.id.changepassword_confirmchange_button).performClick();
		waitUntil(change::isFinishing);
		// After the change the old password fails and the new one logs in.
		assertFalse(logIn("13911112222", "654321"));
		assertTrue(logIn("13911112222", "new-pass"));
	}

	/**
	 * A clear box shows, with its word 清除, only while its field holds text, and a tap on the word empties
	 * the field; each show-password box reads 显示.
	 */
	private static void assertClearBoxes(Activity screen, int[] fields, int[] clears, int... shows) {
		// clears[i] belongs to fields[i], so both arrays must have the same length; tapWord
		// asserts the word before touching, so a box whose word is hidden fails here rather than
		// tapping nothing.
		for (int i = 0; i < fields.length; i++) {
			View clear = screen.findViewById(clears[i]);
			assertNull(wordOn(clear));
			type(screen, fields[i], "13800000000");
			tapWord(clear, "清除");
			assertEquals("", ((EditText) screen.findViewById(fields[i])).getText().toString());
			assertNull(wordOn(clear));
		}
		for (int show : shows) {
			assertEquals("显示", wordOn(screen.findViewById(show)));
		}
	}

	/** Opens the screen that a link of the login screen starts. */
	private static <T extends Activity> T open(int link, Class<T> screen) {
		// A fresh login screen on each call; the click only records the started intent, which is
		// checked and then used to build the target so it gets the same extras.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(link).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Logs in through the login screen; true when it closed as logged in. */
	private static boolean logIn(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_account_edittext, phone);
		type(login, R.id.login_password_edittext, password);
		// Clearing old toasts makes the wait below end only on this attempt's own toast.
		ShadowToast.reset();
		login.findViewById(R.id.login_login_button).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// True only when the screen is finishing and the isLogin flag is set.
		return login.isFinishing() && prefs().getBoolean("isLogin", false);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Searches the stub store's live user list; null when no user has the phone, which is how the
	 * tests show that nothing was registered.
	 */
	private Map<String, String> user(String phone) {
		for (Map<String, String> user : server.store.users) {
			if (phone.equals(user.get("user_phone"))) {
				return user;
			}
		}
		return null;
	}
}
