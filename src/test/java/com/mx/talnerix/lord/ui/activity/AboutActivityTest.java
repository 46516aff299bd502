/*
 * Opens the About screen the way a user reaches it, from the hub through settings, and checks that
 * its text comes from the server's about table. about creates an account, logs in, taps the
 * settings entry and then the about entry, following each started activity.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.mx.talnerix.lord.HubTestBase;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class AboutActivityTest extends HubTestBase {

	private static Activity about() throws Exception {
		account("about", "710");
		Activity hub = loginToHub("about", "123456");
		tap(hub, R.string.shezhi);
		Activity setting = follow(hub);
		tap(setting, R.string.str_about);
		return follow(setting);
	}

	@Test
	public void aboutTextComesFromServer() throws Exception {
		Activity about = about();
		// The first row's aboutus is the text the screen must show.
		String text = server.table("about").get(0).get("aboutus").toString();
		TextView shown = (TextView) about.findViewById(R.id.gywm);
		waitFor(() -> text.equals(shown.getText().toString()));
	}

	@Test
	public void noAboutTextToastsFailure() throws Exception {
		// With the first row removed the server has no about text, so the screen shows the failure
		// toast and leaves gywm empty.
		List<Map<String, Object>> rows = server.table("about");
		Map<String, Object> row = rows.remove(0);
		try {
			Activity about = about();
			waitFor(() -> about.getString(R.string.shibai).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("", ((TextView) about.findViewById(R.id.gywm)).getText().toString());
		} finally {
			// Put back at index 0 in finally, so the shared table is intact for other tests even
			// when an assert fails.
			rows.add(0, row);
		}
	}
}
