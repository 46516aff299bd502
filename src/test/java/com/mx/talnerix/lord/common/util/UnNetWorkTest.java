/*
 * Checks UnNetWork's offline prompt: with no active network, asking twice for the prompt in the
 * same container adds it only once, and the added child is the instance's network view.
 */
package com.mx.talnerix.lord.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.RelativeLayout;

import com.mx.talnerix.lord.ServerTestBase;
import com.mx.talnerix.lord.ui.activity.SettingActivity;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UnNetWorkTest extends ServerTestBase {

	@Test
	public void promptAskedForAgainWhileStillOfflineShowsOnce() throws Exception {
		Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// A null active network makes the device look offline to code that asks
		// ConnectivityManager.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RelativeLayout content = new RelativeLayout(screen);
		// The container carries the same id that is passed to setNetWorkParameter next to it.
		content.setId(R.id.lay);
		UnNetWork unNetWork = new UnNetWork();
		unNetWork.setNetWorkParameter(content, R.id.lay, null, 1);
		// The second call, while still offline, must not add another prompt.
		unNetWork.setNetWorkParameter(content, R.id.lay, null, 1);
		assertEquals(1, content.getChildCount());
		assertSame(unNetWork.network, content.getChildAt(0));
	}
}
