package com.mx.talnerix.lord;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.mx.talnerix.lord.common.util.PreferenceHelper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import sellerserver.SellerServer;

/** Starts the seller server once and points the app at it through the seller.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected static final SellerServer server;

	static {
		try {
			server = new SellerServer(0);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("seller.server", "http://127.0.0.1:" + server.port());
	}

	/** Waits for a task's background work, then runs its result on the main looper. */
	protected static void finish(AsyncTask<?, ?, ?> task) throws Exception {
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String pref(String key) {
		return PreferenceHelper.getMyPreference().getSetting().getString(key, null);
	}
}
