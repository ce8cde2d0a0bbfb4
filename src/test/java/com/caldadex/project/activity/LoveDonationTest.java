/*
 * Exercises the love-donation screens end to end against the stub server: the project list and
 * header figures, one-yuan, assistance and ten-yuan gifts, the user's own gifts, the login prompt
 * when logged out, and the refusal of empty amounts. Each screen is built from the intent its
 * predecessor started, taken through next, and the tests wait on the main looper until its adapter
 * or totals appear. After each gift the test reads the record appended to the store's donations,
 * then opens a fresh screen to see the server's totals move. openOfdw and openTen both start from
 * openLove.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldadex.AppTestRunner;
import com.caldadex.ServerTestBase;
import com.example.caldadex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoveDonationTest extends ServerTestBase {

	@Test
	public void projectsListShowsTheProgrammesAndOpensTheirScreens() throws Exception {
		LoveDonationActivity love = openLove();
		// The header figures are the seeded store counts, read as shown text.
		assertEquals("3560", text(love, R.id.lovedonation_OFD));
		assertEquals("251", text(love, R.id.lovedonation_assD));
		assertEquals("865", text(love, R.id.lovedonation_PIG));
		View row = row(love, R.id.lovedonation_listview, 0);
		assertEquals("白血病患儿小宇的治疗费", text(row, R.id.lovedonation_listview_title));
		assertEquals("86", text(row, R.id.lovedonation_listview_donationnum));
		assertEquals("50000", text(row, R.id.lovedonation_listview_needmoney));
		assertEquals("32000", text(row, R.id.lovedonation_listview_lessmoney));
		// The first seeded project needs 50000, still lacks 32000 and has 86 donors; its button
		// passes project id 1 to the assistance screen.
		assertEquals("帮助他", text(row, R.id.lovedonation_listview_btn));
		row.findViewById(R.id.lovedonation_listview_btn).performClick();
		Intent help = next(love, ASSDActivity.class);
		assertEquals("1", help.getStringExtra("nhelp_id"));
		// The list holds all three seeded projects.
		assertEquals(3, ((ListView) love.findViewById(R.id.lovedonation_listview)).getAdapter().getCount());

		love.findViewById(R.id.lovedonation_OFDll).performClick();
		next(love, OFDWActivity.class);
		love.findViewById(R.id.lovedonation_assDll).performClick();
		// Opened from the header box, the assistance screen gets no extras at all, unlike the row
		// button.
		assertNull(next(love, ASSDActivity.class).getExtras());
		love.findViewById(R.id.lovedonation_PIGll).performClick();
		next(love, TenDonationActivity.class);
	}

	/** A one-yuan gift raises the foundation's figures; the popup's close box closes it. */
	@Test
	public void oneYuanDonationRaisesTheShownTotalAndDonorCount() throws Exception {
		// login only writes preferences, so the gift is recorded under this phone.
		login("13911112222");
		OFDWActivity ofdw = openOfdw();
		assertEquals("12680", text(ofdw, R.id.ofdw_allmoney));
		View pop = ofdwPopup(ofdw);
		// The preset sends 20 as the amount, so the total shown next time goes from 12680 to 12700
		// and the donor count from 3560 to 3561.
		pop.findViewById(R.id.ofdw_ershiyuan).performClick();
		pop.findViewById(R.id.popupWindow_btn).performClick();
		waitUntil(() -> "感谢您,捐赠成功!".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> last = server.store.donations.get(server.store.donations.size() - 1);
		assertEquals("one", last.get("kind"));
		assertEquals("13911112222", last.get("user_phone"));
		assertEquals("20", last.get("money"));

		OFDWActivity again = openOfdw();
		assertEquals("12700", text(again, R.id.ofdw_allmoney));
		assertEquals("3561", text(again, R.id.ofdw_alllove));
		// an amount typed after a preset tap is the one given
		View typed = ofdwPopup(again);
		typed.findViewById(R.id.ofdw_wushiyuan).performClick();
		((EditText) typed.findViewById(R.id.ofdw_donation_qita_edittext)).setText("30");
		typed.findViewById(R.id.popupWindow_btn).performClick();
		// The wait reads the store's last record: the typed 30, not the tapped preset, is what
		// reaches the server.
		waitUntil(() -> "30".equals(server.store.donations.get(server.store.donations.size() - 1).get("money")));
		// Opens a fresh popup on the same screen; its close box must show 关闭, and tapping it hides
		// the latest popup.
		tapWord(ofdwPopup(again).findViewById(R.id.popuwindowImageView), "关闭");
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// Two gifts since the seed, so the home header count moves from 3560 to 3562.
		assertEquals("3562", text(openLove(), R.id.lovedonation_OFD));
	}

	@Test
	public void assistanceDonationLowersTheProjectsRemainingMoney() throws Exception {
		login("13911112222");
		LoveDonationActivity love = openLove();
		row(love, R.id.lovedonation_listview, 0).findViewById(R.id.lovedonation_listview_btn).performClick();
		ASSDActivity assd = Robolectric.buildActivity(ASSDActivity.class, next(love, ASSDActivity.class)).setup().get();
		// From a project row the ID-number part stays hidden.
		assertEquals(View.GONE, assd.findViewById(R.id.assd_hide).getVisibility());
		type(assd, R.id.assd_youname_edittext, "老张");
		type(assd, R.id.assd_phone_edittext, "13612345678");
		type(assd, R.id.assd_donationmoney_edittext, "500");
		assd.findViewById(R.id.assd_btn).performClick();
		// Giving 500 to project 1 lowers its lacking sum from 32000 to 31500; the wait ends once
		// the store holds that value.
		waitUntil(() -> "31500".equals(server.store.needHelp.get(0).get("nhelp_lessMoney")));
		assertEquals("13612345678", server.store.donations.get(server.store.donations.size() - 1).get("assD_phone"));

		View row = row(openLove(), R.id.lovedonation_listview, 0);
		assertEquals("31500", text(row, R.id.lovedonation_listview_lessmoney));
		// The donor count rises from 86 to 87 and the row's button text changes after the gift.
		assertEquals("87", text(row, R.id.lovedonation_listview_donationnum));
		assertEquals("再次捐赠", text(row, R.id.lovedonation_listview_btn));

		// from the header box: no project, the typed ID number and the phone go with it
		love.findViewById(R.id.lovedonation_assDll).performClick();
		assd = Robolectric.buildActivity(ASSDActivity.class, next(love, ASSDActivity.class)).setup().get();
		// The header path shows the part where the ID number is typed.
		assertEquals(View.VISIBLE, assd.findViewById(R.id.assd_hide).getVisibility());
		type(assd, R.id.assd_name_edittext, "YX2016009");
		type(assd, R.id.assd_phone_edittext, "13612345678");
		type(assd, R.id.assd_donationmoney_edittext, "30");
		assd.findViewById(R.id.assd_btn).performClick();
		// The header's assistance count goes from 251 seeded to 253 after both gifts, while
		// project 1's lacking sum stays at 31500.
		waitUntil(() -> "253".equals(server.store.donationHome.get("assD_num")));
		Map<String, String> last = server.store.donations.get(server.store.donations.size() - 1);
		assertEquals("YX2016009", last.get("assD_id"));
		assertEquals("13612345678", last.get("assD_phone"));
		assertNull(last.get("nhelp_id"));
		assertEquals("31500", server.store.needHelp.get(0).get("nhelp_lessMoney"));
	}

	@Test
	public void tenYuanDonationCountsForTheProgramme() throws Exception {
		login("13911112222");
		TenDonationActivity ten = openTen();
		// Seeded programme total 8650 with 865 donors.
		assertEquals("8650", text(ten, R.id.tendonation_allmoney));
		View row = row(ten, R.id.tendonation_listview, 0);
		assertEquals("十元助学", text(row, R.id.tendonation_listview_title));
		assertEquals("我要捐赠", text(row, R.id.tendonation_listview_btn));
		row.findViewById(R.id.tendonation_listview_btn).performClick();
		waitUntil(() -> "捐赠成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13911112222", server.store.donations.get(server.store.donations.size() - 1).get("user_phone"));

		TenDonationActivity again = openTen();
		// One ten-yuan gift: 8650 becomes 8660 and 865 donors become 866.
		assertEquals("8660", text(again, R.id.tendonation_allmoney));
		assertEquals("866", text(again, R.id.tendonation_alllove));
		assertEquals("已捐赠", text(row(again, R.id.tendonation_listview, 0), R.id.tendonation_listview_btn));
		// the gift names its group, and a group marked donated takes no second gift
		assertEquals("十元助学", server.store.donations.get(server.store.donations.size() - 1).get("PIG_title"));
		// The second group has not been given to, so its button still shows the inviting text.
		assertEquals("我要捐赠", text(row(again, R.id.tendonation_listview, 1), R.id.tendonation_listview_btn));
		int gifts = server.store.donations.size();
		row(again, R.id.tendonation_listview, 0).findViewById(R.id.tendonation_listview_btn).performClick();
		settle();
		// The repeated tap adds no record, judged by the store's size after settle.
		assertEquals(gifts, server.store.donations.size());
	}

	@Test
	public void myDonationsShowTheLoggedInUsersGifts() throws Exception {
		login("13800000000");
		// Map.of gives an unmodifiable map, so the record is copied into a HashMap before it is
		// added to the store as a project gift of 50 for this user.
		server.store.donations.add(new HashMap<String, String>(Map.of("kind", "ass", "user_phone", "13800000000", "nhelp_id", "1",
				"money", "50", "time", "2016-03-09 10:00:00")));
		LoveDonationActivity love = openLove();
		love.findViewById(R.id.lovedonation_more_ll).performClick();
		// The more box opens a popup, taken as the application's latest popup window.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(more.isShowing());
		more.getContentView().findViewById(R.id.lovedonation_popupwindow_wodejuanzeng).performClick();
		MyDonationActivity mine = Robolectric.buildActivity(MyDonationActivity.class, next(love, MyDonationActivity.class)).setup().get();
		View row = row(mine, R.id.mydonation_listview, 0);
		// The first row names the logged-in user.
		assertEquals("小雨妈妈", text(row, R.id.mydonation_username));
		ListView list = (ListView) mine.findViewById(R.id.mydonation_listview);
		List<String> gifts = new ArrayList<String>();
		// Each row is read as name plus amount in shown order, so every row must be on screen at
		// once.
		for (int i = 0; i < list.getChildCount(); i++) {
			gifts.add(text(list.getChildAt(i), R.id.mydonationname) + " " + text(list.getChildAt(i), R.id.mydonationmoney));
		}
		// the one-yuan and ten-yuan sums, then each assistance gift: to a project, or by the aid ID number
		assertEquals(Arrays.asList("一元基金 20", "十元捐赠 0", "白血病患儿小宇的治疗费 50", "YX2016001 100"), gifts);
	}

	@Test
	public void loggedOutEveryDonationLeadsToLogin() throws Exception {
		// No one is logged in; the store size is taken first so the end can prove that no gift was
		// recorded.
		int before = server.store.donations.size();
		// Built with no extras, as from the header path; the click goes straight to the login
		// screen.
		ASSDActivity assd = Robolectric.buildActivity(ASSDActivity.class).setup().get();
		type(assd, R.id.assd_phone_edittext, "13911112222");
		type(assd, R.id.assd_donationmoney_edittext, "50");
		assd.findViewById(R.id.assd_btn).performClick();
		next(assd, LoginActivity.class);

		OFDWActivity ofdw = openOfdw();
		View pop = ofdwPopup(ofdw);
		pop.findViewById(R.id.ofdw_yiyuan).performClick();
		pop.findViewById(R.id.popupWindow_btn).performClick();
		// One-yuan and ten-yuan gifts show a dialog instead, whose button leads to login.
		clickLoginDialog(ofdw);

		TenDonationActivity ten = openTen();
		row(ten, R.id.tendonation_listview, 0).findViewById(R.id.tendonation_listview_btn).performClick();
		clickLoginDialog(ten);
		// settle lets any pending request land before the store size is compared.
		settle();
		assertEquals(before, server.store.donations.size());
	}

	@Test
	public void emptyAmountIsRefused() throws Exception {
		login("13911112222");
		int before = server.store.donations.size();
		OFDWActivity ofdw = openOfdw();
		// With no preset tapped and nothing typed, the gift is refused with a toast checked at
		// once.
		ofdwPopup(ofdw).findViewById(R.id.popupWindow_btn).performClick();
		assertEquals("捐赠金额不能为空!", ShadowToast.getTextOfLatestToast());

		ASSDActivity assd = Robolectric.buildActivity(ASSDActivity.class).setup().get();
		type(assd, R.id.assd_phone_edittext, "13911112222");
		assd.findViewById(R.id.assd_btn).performClick();
		// A phone with no amount on the assistance screen also fails the screen's own check.
		assertEquals("请填写正确的信息!", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(before, server.store.donations.size());
	}

	private LoveDonationActivity openLove() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoveDonationActivity.class);
		LoveDonationActivity love = Robolectric.buildActivity(LoveDonationActivity.class, intent).setup().get();
		// The screen counts as ready once its list has an adapter.
		waitUntil(() -> ((ListView) love.findViewById(R.id.lovedonation_listview)).getAdapter() != null);
		return love;
	}

	private OFDWActivity openOfdw() throws Exception {
		LoveDonationActivity love = openLove();
		love.findViewById(R.id.lovedonation_OFDll).performClick();
		OFDWActivity ofdw = Robolectric.buildActivity(OFDWActivity.class, next(love, OFDWActivity.class)).setup().get();
		// The totals start empty; any text in the total field means the server's figures arrived.
		waitUntil(() -> text(ofdw, R.id.ofdw_allmoney).length() > 0);
		return ofdw;
	}

	private TenDonationActivity openTen() throws Exception {
		LoveDonationActivity love = openLove();
		love.findViewById(R.id.lovedonation_PIGll).performClick();
		TenDonationActivity ten = Robolectric.buildActivity(TenDonationActivity.class, next(love, TenDonationActivity.class)).setup().get();
		waitUntil(() -> ((ListView) ten.findViewById(R.id.tendonation_listview)).getAdapter() != null);
		return ten;
	}

	private static View ofdwPopup(OFDWActivity ofdw) {
		// Each call taps the donation button again and returns the newest popup's content, after
		// asserting that it is an OFDWPopupWindow that is showing.
		ofdw.findViewById(R.id.OFDW_donationButton).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop instanceof OFDWPopupWindow && pop.isShowing());
		return pop.getContentView();
	}

	private static void clickLoginDialog(Activity activity) {
		// The latest alert dialog is the login prompt; its button must start LoginActivity.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.nonelogin_alert_btn).performClick();
		next(activity, LoginActivity.class);
	}

	private static View row(Activity activity, int list, int position) throws Exception {
		ListView view = (ListView) activity.findViewById(list);
		// getChildAt counts the children laid out on screen, not adapter positions, so this waits
		// until the list shows more than position rows.
		waitUntil(() -> view.getChildCount() > position);
		return view.getChildAt(position);
	}

	private static Intent next(Activity activity, Class<?> cls) {
		// Takes the next started intent and checks its target class; the intent is returned so
		// callers can build that screen or read its extras.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
