/*
 * Tests LoginActivity against the test server. A fresh login screen is launched before each test,
 * and typeAndTap fills both fields and presses login. Row 0 of the accounts table is shop-demo and
 * row 1 is demo-user. Their spass value picks the next screen: empty leads to LoginLockActivity
 * with id 100, and set leads to CircleActivity. The tests also check that the account name is
 * remembered, and that a wrong password or an empty account stops the login.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mx.talnerix.lord.ServerTestBase;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.zendefen.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

	private Activity login;

	@Before
	public void start() throws Exception {
		login = launch();
	}

	private void typeAndTap(String user, String password) {
		((EditText) login.findViewById(R.id.login_uname)).setText(user);
		((EditText) login.findViewById(R.id.login_upwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void accountWithoutGestureKeyOpensGestureSetting() throws Exception {
		assertEquals(LoginActivity.class, login.getClass());
		// Clearing demo-user's spass is what sends this login to gesture setting.
		server.table("accounts").get(1).put("spass", "");
		typeAndTap("demo-user", "123456");
		Intent intent = started(login);
		assertEquals(LoginLockActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(100, intent.getIntExtra("id", 0));
		// The account name is saved in preferences under login_name once the login succeeds.
		assertEquals("demo-user", PreferenceHelper.getMyPreference().getSetting().getString("login_name", ""));
	}

	@Test
	public void accountWithGestureKeyOpensHub() throws Exception {
		server.table("accounts").get(0).put("spass", "1235");
		typeAndTap("shop-demo", "123456");
		assertEquals(CircleActivity.class.getName(), started(login).getComponent().getClassName());
		// The accounts table is shared, so spass is set back to empty for the tests that follow.
		server.table("accounts").get(0).put("spass", "");
	}

	@Test
	public void nextStartFillsTheAccountButNotThePassword() throws Exception {
		server.table("accounts").get(0).put("spass", "1235");
		typeAndTap("shop-demo", "123456");
		started(login);
		server.table("accounts").get(0).put("spass", "");
		// The new launch reads login_name back into the account field. The password field stays
		// empty.
		Activity again = launch();
		assertEquals("shop-demo", ((EditText) again.findViewById(R.id.login_uname)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.login_upwd)).getText().toString());
	}

	@Test
	public void wrongPasswordToastsLoginError() throws Exception {
		typeAndTap("shop-demo", "nope");
		waitFor(() -> login.getString(R.string.loginerro).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyAccountToastsAndSendsNothing() throws Exception {
		int before = server.calls.size();
		typeAndTap("", "123456");
		waitFor(() -> login.getString(R.string.loginerro1).equals(ShadowToast.getTextOfLatestToast()));
		// An empty account is refused before any request, so the server's call list does not grow.
		assertEquals(before, server.calls.size());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
