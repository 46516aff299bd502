/*
 * Base for the Robolectric tests: it starts the seller server once in the static initializer, and
 * the app reads the server's address from the seller.server system property. The helpers drive
 * screens as a user does. launch and followController build the named activity through setup, with
 * followController using waitFor to poll for the next started intent. Server rows are plain maps
 * in server.table lists, and server.calls records each answered request for calls and lastCall.
 * clearPreferences runs before every test to put saved settings and the static Database fields
 * back to their starting values.
 */
package com.mx.talnerix.lord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sellerserver.SellerServer;

/** Starts the seller server once and points the app at it through the seller.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected static final SellerServer server;

	static {
		try {
			server = new SellerServer(0);
		} catch (IOException e) {
			// A static initializer cannot throw the checked IOException, so it is wrapped, and the
			// class then fails to load.
			throw new ExceptionInInitializerError(e);
		}
		// The property is set after the server starts so that it carries the port the server
		// reports.
		System.setProperty("seller.server", "http://127.0.0.1:" + server.port());
	}

	/** Waits for a task's background work, then runs its result on the main looper. */
	protected static void finish(AsyncTask<?, ?, ?> task) throws Exception {
		// get blocks until the background work ends and rethrows its failure. Idling then runs the
		// result step that was posted to the main looper.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each test starts as a fresh program: no saved settings, the shared state as it starts. */
	@org.junit.Before
	public void clearPreferences() {
		// Static fields outlive a single test in the same process, so each one the app sets is put
		// back here by hand.
		PreferenceHelper.getMyPreference().getEditor().clear().commit();
		Database.currentActivity = null;
		Database.LONGITUDE = null;
		Database.LATITUDE = null;
		Database.picture_path = null;
		Database.filelist = new ArrayList<String>();
		Database.username = "";
		Database.GALLERY_STATUS = 0;
		Database.PAY_INCOME_CHANGE = false;
		Database.SUPPLY_CHANGE = false;
		Database.GALLERY3D_PATHS = new ArrayList<String>();
		Database.FINANCE_CATEGORY = null;
		Database.UPLOADED_GOODS_LIST = null;
		Database.UPLOADED_EVENT_LIST = null;
		Database.FL_LIST = null;
		Database.uid_string = null;
		Database.ORDER_STATUS_CHANGE = false;
		Database.PATHS = null;
		Database.purArr = null;
		Database.marArr = null;
		Database.cirArr = null;
		Database.CHANGE = false;
		Database.Micro_C = false;
		Database.SEARCH_VAULE = null;
	}

	/** Starts the program as a user does: the activity of the manifest's launcher intent. */
	protected static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher activity comes from the manifest, and setup takes it through create, start
		// and resume.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Logs in from the program's start as a user does, with an account whose gesture key is set,
	 * and returns the home hub (CircleActivity) that the login opens.
	 */
	protected static Activity loginToHub(String user, String password) throws Exception {
		return follow(logIn(user, password));
	}

	/** Logs in from the program's start as loginToHub does; returns the login screen that opens the hub. */
	protected static Activity logIn(String user, String password) throws Exception {
		// Accounts with an empty gesture key get 1235 so that the login goes on to the hub.
		// Accounts that already have a key keep it.
		for (Map<String, Object> account : server.table("accounts")) {
			if (account.get("user").equals(user) && "".equals(account.get("spass"))) {
				account.put("spass", "1235");
			}
		}
		Activity login = launch();
		((android.widget.EditText) login.findViewById(com.mx.zendefen.R.id.login_uname)).setText(user);
		((android.widget.EditText) login.findViewById(com.mx.zendefen.R.id.login_upwd)).setText(password);
		// The click only starts the login. Callers follow the returned screen to wait for what it
		// starts.
		login.findViewById(com.mx.zendefen.R.id.btn_login).performClick();
		return login;
	}

	/** Waits for the activity that this one starts, and opens it as the system would. */
	protected static Activity follow(Activity from) throws Exception {
		return followController(from).get();
	}

	/** Taps what shows the text (a button, or the tile around a label), as a finger does. */
	protected static void tap(Activity activity, int stringId) {
		View view = find(activity.getWindow().getDecorView(), activity.getString(stringId));
		if (view == null) {
			throw new AssertionError("no view shows " + activity.getString(stringId));
		}
		View target = view;
		// The loop walks up to the first clickable ancestor, since a label inside a tile does not
		// take the click itself. When nothing is clickable, the label itself gets performClick.
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		(target.isClickable() ? target : view).performClick();
	}

	private static View find(View view, String text) {
		// The search is depth first, and the first shown TextView with exactly this text wins, so
		// with two matches the one earlier in the tree is tapped.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view (a tile, a button) and opens the screen that it starts. */
	protected static Activity openBy(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		return follow(from);
	}

	/** Like follow, keeping the screen's controller to take it through its lifecycle. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> followController(Activity from) throws Exception {
		Intent intent = started(from);
		return (ActivityController<T>) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** Waits for the intent of the screen that this one starts. */
	protected static Intent started(Activity from) throws InterruptedException {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity takes each intent off the shadow's record, so a second call waits
		// for the following start.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A seller account of a test's own (password 123456, no gesture key, every tile allowed). */
	protected static Map<String, Object> account(String user, String uid) {
		for (Map<String, Object> account : server.table("accounts")) {
			// An existing name keeps its row and uid, with only its gesture key emptied; the uid
			// argument is then unused.
			if (account.get("user").equals(user)) {
				account.put("spass", "");
				return account;
			}
		}
		Map<String, Object> account = new LinkedHashMap<String, Object>();
		account.put("user", user);
		account.put("password", "123456");
		account.put("uid", uid);
		account.put("spass", "");
		account.put("quanxian", new ArrayList<Object>());
		server.table("accounts").add(account);
		return account;
	}

	/** Runs the main looper until the condition holds (tasks answer from their own threads). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The wait gives up after 15 seconds. Each round runs the main looper so posted results
		// are handled, then sleeps 20 ms so the background threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** How many calls of this request the server has answered. */
	protected static int calls(String request) {
		int n = 0;
		for (sellerserver.SellerServer.Call call : server.calls) {
			if (call.request.equals(request)) {
				n++;
			}
		}
		return n;
	}

	/** The last call of this request the server answered. */
	protected static sellerserver.SellerServer.Call lastCall(String request) {
		// Returns null when the server has answered no such request.
		sellerserver.SellerServer.Call last = null;
		for (sellerserver.SellerServer.Call call : server.calls) {
			if (call.request.equals(request)) {
				last = call;
			}
		}
		return last;
	}

	protected static String pref(String key) {
		// Returns null when the key was never saved.
		return PreferenceHelper.getMyPreference().getSetting().getString(key, null);
	}
}
