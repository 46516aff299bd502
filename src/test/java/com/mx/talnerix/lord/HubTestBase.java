/*
 * Helpers for the lock, hub, settings, location and push tests. draw feeds touch events to the
 * lock view, and nextStarted with open follows screens started from outside an activity.
 */
package com.mx.talnerix.lord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mx.zendefen.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** For the lock, hub, settings, location and push tests: accounts of their own, the gesture drawn on the lock, taps by label. */
public abstract class HubTestBase extends ServerTestBase {

	/** Draws a gesture (cells 1..9 by rows) on the lock screen's pattern, as a finger does. */
	protected static void draw(Activity lock, String key) {
		// Pending main-looper work runs before the cell positions are taken from the view's size,
		// and again after the gesture so its results are handled.
		shadowOf(Looper.getMainLooper()).idle();
		View view = lock.findViewById(R.id.lockView);
		float side = Math.min(view.getWidth(), view.getHeight());
		float cell = side / 3;
		float left = (view.getWidth() - side) / 2;
		float top = (view.getHeight() - side) / 2;
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < key.length(); i++) {
			// Cells count row by row from '1'. For example '6' gives n = 5, which is column 2, row
			// 1, with its centre 2.5 cells from the left and 1.5 cells from the top of the largest
			// square centred in the view.
			int n = key.charAt(i) - '1';
			float x = left + cell * (n % 3 + 0.5f);
			float y = top + cell * (n / 3 + 0.5f);
			// All events share one timestamp: the first cell sends a down, the rest send moves,
			// and an up at the last cell ends the gesture.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time,
					i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == key.length() - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a screen that something outside an activity (a receiver, the app) starts. */
	protected static Intent nextStarted() throws InterruptedException {
		final Intent[] started = new Intent[1];
		// The application's record of started activities is polled rather than an activity's,
		// since the start came from elsewhere.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Opens the screen an intent names, as the system would. */
	protected static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}
}
