/*
 * Tests LoginLockActivity, the gesture screen, which the intent extra id puts in one of three
 * modes. Id 100 comes from logging in with an account that has no spass, 101 from changing the
 * gesture after confirming the password, and 102 from the settings entry or a saved login. The
 * helpers reach the screen by logging in, through settings, or by writing preferences and building
 * it directly. draw enters a gesture as a digit string. The tests check titles, toasts, the
 * started activity, the server account's spass and the login_Lock_pwd preference.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.talnerix.lord.HubTestBase;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LoginLockActivityTest extends HubTestBase {

	private static Activity login(String user) throws Exception {
		// Always types password 123456, so the account must have been created with it.
		Activity login = launch();
		((EditText) login.findViewById(R.id.login_uname)).setText(user);
		((EditText) login.findViewById(R.id.login_upwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		return follow(login);
	}

	private static String title(Activity lock) {
		return ((TextView) lock.findViewById(R.id.lock_t1)).getText().toString();
	}

	/** The lock as Settings' gesture entry opens it, after a login to the hub. */
	private static Activity lockFromSettings(String user) throws Exception {
		Activity hub = loginToHub(user, "123456");
		tap(hub, R.string.shezhi);
		Activity setting = follow(hub);
		tap(setting, R.string.ssmm);
		return follow(setting);
	}

	/** The lock (id 102) for a seller who has logged in before with gesture 1235. */
	private static Activity lock() {
		PreferenceHelper.getMyPreference().getEditor().putString("login_name", "lock")
				.putString("login_pwd", "123456").putString("login_Lock_pwd", "1235").commit();
		return Robolectric.buildActivity(LoginLockActivity.class, new Intent().putExtra("id", 102)).setup().get();
	}

	@Test
	public void firstLoginSetsGestureKeptByServerForNextLogin() throws Exception {
		Map<String, Object> account = account("first", "701");
		Activity lock = login("first");
		assertEquals(lock.getString(R.string.szssm), title(lock));
		// The first drawing changes the title from szssm to zcsrmm to ask for the gesture again.
		draw(lock, "1478");
		assertEquals(lock.getString(R.string.zcsrmm), title(lock));
		draw(lock, "1478");
		assertEquals(CircleActivity.class, follow(lock).getClass());
		// The matching second drawing stores 1478 as the server account's spass and toasts bccg.
		waitFor(() -> "1478".equals(account.get("spass")));
		waitFor(() -> lock.getString(R.string.bccg).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1478", pref("login_Lock_pwd"));

		// With the preferences cleared, the next login still skips gesture setting and restores
		// login_Lock_pwd from the server's spass.
		clearPreferences();
		assertEquals(CircleActivity.class, login("first").getClass());
		assertEquals("1478", pref("login_Lock_pwd"));
	}

	@Test
	public void twoDifferentDrawingsSetNothing() throws Exception {
		Activity lock = Robolectric.buildActivity(LoginLockActivity.class, new Intent().putExtra("id", 100))
				.setup().get();
		long sent = calls("ADDSPASS");
		draw(lock, "1478");
		draw(lock, "1236");
		// Two different drawings show qhmmbyz and change nothing: no ADDSPASS call, no activity,
		// no preference.
		assertEquals(lock.getString(R.string.qhmmbyz), title(lock));
		assertEquals(sent, calls("ADDSPASS"));
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertNull(pref("login_Lock_pwd"));
	}

	@Test
	public void rightGestureFromSettingsLogsInAgainAndOpensHub() throws Exception {
		account("unlock", "702");
		Activity lock = lockFromSettings("unlock");
		assertEquals(102, lock.getIntent().getIntExtra("id", 0));
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// The mask test requires both NEW_TASK and CLEAR_TASK and ignores any other flags.
		assertEquals(flags, lock.getIntent().getFlags() & flags);
		assertEquals("unlock", title(lock));
		long logins = calls("LOGIN");
		draw(lock, "1235");
		assertEquals(CircleActivity.class, follow(lock).getClass());
		assertTrue(lock.isFinishing());
		// Unlocking makes exactly one more LOGIN call and finishes the lock screen.
		waitFor(() -> calls("LOGIN") == logins + 1);
	}

	@Test
	public void wrongGestureToastsAndStays() throws Exception {
		Activity lock = lock();
		draw(lock, "1236");
		assertEquals(lock.getString(R.string.mmcw), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertFalse(lock.isFinishing());
	}

	@Test
	public void changeGestureWithLoginPassword() throws Exception {
		Map<String, Object> account = account("change", "703");
		Activity lock = lockFromSettings("change");
		tap(lock, R.string.xgssm);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the account name in t1 and takes the login password in e1.
		assertEquals("change", ((TextView) dialog.findViewById(R.id.t1)).getText().toString());
		((EditText) dialog.findViewById(R.id.e1)).setText("123456");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity change = follow(lock);
		// The right password opens a new lock screen in mode 101, titled xgssm.
		assertEquals(101, change.getIntent().getIntExtra("id", 0));
		assertEquals(change.getString(R.string.xgssm), title(change));
		long logins = calls("LOGIN");
		draw(change, "2589");
		draw(change, "2589");
		assertEquals(CircleActivity.class, follow(change).getClass());
		waitFor(() -> "2589".equals(account.get("spass")) && calls("LOGIN") == logins + 1);
		// The preference is written after the server answers. The sleep and idle() let that land
		// before it is read.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2589", pref("login_Lock_pwd"));
	}

	@Test
	public void wrongLoginPasswordToastsAndToLoginReturnsToLogin() throws Exception {
		Activity lock = lock();
		tap(lock, R.string.xgssm);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.e1)).setText("654321");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A wrong login password toasts mmcw and opens nothing.
		assertEquals(lock.getString(R.string.mmcw), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lock).getNextStartedActivity());

		// zhmmdl goes back to LoginActivity and finishes the lock screen.
		tap(lock, R.string.zhmmdl);
		assertEquals(LoginActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());
	}
}
