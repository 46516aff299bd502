/*
 * Tests the hub screen shown after login. It checks which tile opens which screen and the
 * denied-permission dialog. It also checks the update check with its download and install, that
 * closing the hub stops its timer, and the usage-log row written at login. opened taps a tile,
 * runs the main looper and reads the next started activity. updateDialog and row look for the
 * results of the hub's background calls. Tests that add a version record remove it in finally, so
 * later logins see no update.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.jwkj.activity.MainActivity22;
import com.mx.talnerix.lord.HubTestBase;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.ui.activity.invoicing.InvoicingHomeActivity;
import com.mx.talnerix.lord.ui.activity.supplyActivity.SupplyHomeActivity;
import com.mx.zendefen.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;

public class CircleActivityTest extends HubTestBase {

	/**
	 * The location lives in static fields that outlast a test, so clearing it before each test
	 * stops an earlier test's location reaching the usage log.
	 */
	@Before
	public void noLocationYet() {
		Database.LONGITUDE = null;
		Database.LATITUDE = null;
	}

	private static Class<?> opened(Activity hub, int button) {
		hub.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		// Null when nothing was started or the intent names no component; otherwise the class of
		// the component it names.
		return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A started activity whose class is not on the test classpath fails the test instead
			// of returning a value.
			throw new AssertionError(e);
		}
	}

	/** The shown update dialog whose message is this info, or null. */
	private static AlertDialog updateDialog(String info) {
		// Scans every dialog shown so far, but accepts only an AlertDialog still showing whose
		// message equals info.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& info.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** A newer version record on the server, with its install file. */
	private static Map<String, Object> newVersion(String info, byte[] apk) {
		Map<String, Object> version = new LinkedHashMap<String, Object>();
		version.put("id", server.nextId("versions"));
		// Version "2" is what makes the hub offer an update; the usage-log test below expects the
		// app to report version "1".
		version.put("version", "2");
		version.put("info", info);
		version.put("url", server.saveFile(apk, "seller-2.apk"));
		server.table("versions").add(version);
		return version;
	}

	@Test
	public void tilesOpenTheirScreensAndCityStripScrolls() throws Exception {
		account("hub", "704");
		Activity hub = loginToHub("hub", "123456");
		assertEquals(ShopHomeActivity.class, opened(hub, R.id.store_manage));
		assertEquals(OnlineMallHomeActivity.class, opened(hub, R.id.guanli));
		assertEquals(FinanceActivity.class, opened(hub, R.id.financial_manage));
		assertEquals(InvoicingHomeActivity.class, opened(hub, R.id.shangquan));
		assertEquals(SupplyHomeActivity.class, opened(hub, R.id.pingtai));
		assertEquals(SettingActivity.class, opened(hub, R.id.shezhi));
		// For this account the centrue tile starts no activity with a component.
		assertNull(opened(hub, R.id.centrue));

		View strip = hub.findViewById(R.id.listView);
		int left = ((android.view.ViewGroup) strip).getChildAt(0).getLeft();
		// The city strip scrolls on its own: its first child's left edge changes without any
		// touch.
		waitFor(() -> ((android.view.ViewGroup) strip).getChildAt(0).getLeft() != left);
	}

	@Test
	public void deniedTilesShowNoPermissionAndCameraOnlyForItsLogin() throws Exception {
		try {
			Activity hub = loginToHub("clerk", "654321");
			for (int tile : new int[] { R.id.guanli, R.id.pingtai }) {
				assertNull(opened(hub, tile));
				ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
				// Each denied tile shows the gyfzwqx message titled wxts and starts nothing; the
				// dialog is dismissed so the next lookup finds the new one.
				assertEquals(hub.getString(R.string.gyfzwqx), dialog.getMessage().toString());
				assertEquals(hub.getString(R.string.wxts), dialog.getTitle().toString());
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
			}
			assertEquals(ShopHomeActivity.class, opened(hub, R.id.store_manage));
			assertNull(opened(hub, R.id.centrue));

			// The centrue tile opens MainActivity22 for the shop-demo login, unlike for clerk
			// above.
			assertEquals(MainActivity22.class, opened(loginToHub("shop-demo", "123456"), R.id.centrue));
		} finally {
			// the seed accounts as they were, without a gesture key
			for (Map<String, Object> account : server.table("accounts")) {
				// Runs even when an assertion fails, putting spass back to empty on these shared
				// seed accounts so later tests log in to them as before.
				if (account.get("user").equals("clerk") || account.get("user").equals("shop-demo")) {
					account.put("spass", "");
				}
			}
		}
	}

	@Test
	public void newerVersionDownloadsAndHandsFileToInstall() throws Exception {
		byte[] apk = "PK seller 2".getBytes("UTF-8");
		Map<String, Object> version = newVersion("2.0 版：新增店铺位置", apk);
		try {
			account("update", "705");
			loginToHub("update", "123456");
			waitFor(() -> updateDialog("2.0 版：新增店铺位置") != null);
			AlertDialog dialog = updateDialog("2.0 版：新增店铺位置");
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bbgx),
					shadowOf(dialog).getTitle().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The positive button downloads the file and then starts the install intent.
			Intent install = nextStarted();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file the intent points to must hold the exact bytes the server stored, so the
			// whole download is checked.
			assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
		} finally {
			// Removing the record keeps other tests' logins from seeing an update dialog.
			server.table("versions").remove(version);
		}
	}

	@Test
	public void laterClosesUpdateAndSameVersionShowsNone() throws Exception {
		Map<String, Object> version = newVersion("2.0 版：稍后", new byte[] { 1 });
		try {
			account("later", "706");
			loginToHub("later", "123456");
			waitFor(() -> updateDialog("2.0 版：稍后") != null);
			AlertDialog dialog = updateDialog("2.0 版：稍后");
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The negative button only closes the dialog; the next assertion shows it starts
			// nothing.
			assertFalse(dialog.isShowing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			server.table("versions").remove(version);
		}

		// The update-call count is taken before logging in again, so the wait below knows the new
		// check has reached the server.
		long updates = calls("UPDATE");
		loginToHub("later", "123456");
		waitFor(() -> calls("UPDATE") > updates);
		// The extra sleep and looper run give a dialog that arrives after the call time to show,
		// so the null check below is meaningful.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(updateDialog("1.0 版：店铺、商城、财务、进销存与供货平台"));
	}

	@Test
	public void closingTheHubStopsItsStripTimer() throws Exception {
		account("close", "2002");
		ActivityController<CircleActivity> hub = followController(logIn("close", "123456"));
		hub.pause().stop().destroy();
		// java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so
		// this shows destroying the hub cancelled its timer.
		assertThrows(IllegalStateException.class, () -> hub.get().timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	@Test
	public void usageLogRecordsLocationWhenKnown() throws Exception {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLongitude(116.4);
		location.setLatitude(39.9);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		account("uselog", "707");
		loginToHub("uselog", "123456");
		waitFor(() -> row("707") != null);
		// GPS is longitude, then "|", then latitude.
		assertEquals("116.4|39.9", row("707").get("GPS"));
		assertEquals("1", row("707").get("version"));
	}

	@Test
	public void usageLogWithoutLocationSendsEmptyGps() throws Exception {
		account("nogps", "708");
		loginToHub("nogps", "123456");
		waitFor(() -> row("708") != null);
		// With no known location the GPS field is sent as an empty string.
		assertEquals("", row("708").get("GPS"));
	}

	private static Map<String, Object> row(String uid) {
		// The loop keeps the last matching row rather than the first, so the newest log for the
		// uid is returned; null if none.
		Map<String, Object> found = null;
		for (Map<String, Object> log : server.table("uselog")) {
			if (uid.equals(log.get("uid"))) {
				found = log;
			}
		}
		return found;
	}
}
