package com.caldadex.project.activity;

import android.content.Intent;
import com.caldadex.ServerTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolunTest extends ServerTestBase {
	@Test
	public void opens() throws Exception {
		android.app.ActivityThread.currentActivityThread().getSystemContext();
		VolunActivity a = Robolectric.buildActivity(VolunActivity.class, new Intent(RuntimeEnvironment.getApplication(), VolunActivity.class)).setup().get();
		settle();
	}
}
