/*
 * Opens the settings screen from the hub of a fresh "setting" account and checks where each entry
 * leads. Logging out starts the login screen in a cleared task and finishes settings, the about
 * and location entries start their screens, and the back entry closes the screen.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mx.talnerix.lord.HubTestBase;
import com.mx.zendefen.R;

import org.junit.Test;

public class SettingActivityTest extends HubTestBase {

	private static Activity settings() throws Exception {
		account("setting", "709");
		Activity hub = loginToHub("setting", "123456");
		tap(hub, R.string.shezhi);
		return follow(hub);
	}

	private static Intent tapped(Activity setting, int text) {
		tap(setting, text);
		// Each start is taken off the shadow's queue, so successive taps each see their own
		// intent.
		return shadowOf(setting).getNextStartedActivity();
	}

	@Test
	public void logOutLeavesNothingOfTheHubBehind() throws Exception {
		Activity setting = settings();
		assertEquals(setting.getString(R.string.shezhi),
				((TextView) setting.findViewById(R.id.title)).getText().toString());
		Intent login = tapped(setting, R.string.tcdl);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masking still allows other flags but requires both of these: with only
		// FLAG_ACTIVITY_NEW_TASK set, the masked value differs and the test fails.
		assertEquals(flags, login.getFlags() & flags);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void entriesOpenAboutAndLocationAndBackCloses() throws Exception {
		Activity setting = settings();
		assertEquals(AboutActivity.class.getName(), tapped(setting, R.string.str_about).getComponent().getClassName());
		assertEquals(LocationActivity.class.getName(),
				tapped(setting, R.string.save_location).getComponent().getClassName());
		tap(setting, R.string.fanhui);
		assertTrue(setting.isFinishing());
	}
}
