/*
 * A single Robolectric test walks from the guide pager to the main screen. It checks that the four
 * bottom tabs select their pages and that the highlighting follows the pager. The static arrays
 * are parallel by tab index 0 to 3: the layout, the text, the icon, the highlighted and grey
 * icons, and a view expected on that tab's page. assertOnlyHighlighted checks one selected tab
 * against the entries for all four tabs.
 */
package com.caldadex.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldadex.AppTestRunner;
import com.caldadex.ServerTestBase;
import com.example.caldadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class StartTest extends ServerTestBase {
	private static final int[] TABS = { R.id.index_linearlayout, R.id.exchange_linearlayout, R.id.case_linearlayout, R.id.personal_linearlayout };
	private static final int[] TEXTS = { R.id.index_textview, R.id.exchange_textview, R.id.case_textview, R.id.personal_textview };
	private static final int[] ICONS = { R.id.index_imageview, R.id.exchange_imageview, R.id.case_imageview, R.id.personal_imageview };
	private static final int[] ON = { R.drawable.shouye, R.drawable.jiaoliu, R.drawable.anli, R.drawable.wodegerenzhongxin };
	private static final int[] OFF = { R.drawable.shouyehuise, R.drawable.jiaoliuhuise, R.drawable.anlihuise, R.drawable.wodegerenzhongxinhuise };
	/** A view of each page: home list, exchange buttons, cases list, personal user area. */
	private static final int[] PAGE_VIEWS = { R.id.index_listview, R.id.feelingall, R.id.list5, R.id.personal_user };

	@Test
	public void lastGuidePageOpensTheMainScreenWhoseTabsFollowThePager() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager guidePager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(3, guidePager.getAdapter().getCount());
		// Jumps to the third and last guide page without animation so that its item can be
		// clicked.
		guidePager.setCurrentItem(2, false);
		settle();
		// That item starts the main screen and must finish the guide.
		guidePager.findViewById(R.id.guide_viewpager_item3_linear).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(true, guide.isFinishing());

		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		settle();
		ViewPager pager = (ViewPager) index.findViewById(R.id.index_ViewPager);
		// Tabs are clicked from last to first; after each click the test checks the page, a view
		// on that page and the highlighting.
		for (int tab = 3; tab >= 0; tab--) {
			index.findViewById(TABS[tab]).performClick();
			settle();
			assertEquals(tab, pager.getCurrentItem());
			assertNotNull(pager.findViewById(PAGE_VIEWS[tab]));
			assertOnlyHighlighted(index, tab);
		}
		// Moving the pager directly, without clicking a tab, must also move the highlight.
		pager.setCurrentItem(2);
		settle();
		assertOnlyHighlighted(index, 2);
	}

	private static void assertOnlyHighlighted(IndexActivity index, int tab) {
		for (int i = 0; i < 4; i++) {
			int color = ((TextView) index.findViewById(TEXTS[i])).getCurrentTextColor();
			// The selected tab's text is #ff5282 and its icon comes from ON; every other tab is
			// #a5a4a4 with its OFF icon.
			assertEquals(i == tab ? Color.parseColor("#ff5282") : Color.parseColor("#a5a4a4"), color);
			ImageView icon = (ImageView) index.findViewById(ICONS[i]);
			assertEquals(i == tab ? ON[i] : OFF[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}
}
