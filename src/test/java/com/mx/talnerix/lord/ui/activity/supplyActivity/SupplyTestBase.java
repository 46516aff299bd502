/*
 * Shared helpers for the supply screen tests. They log in as shop-demo, open the supply home from
 * the hub's pingtai view, and follow tile taps to further screens. They read and tap list rows
 * through each list's adapter, and read or change the inherited server's tables directly.
 * refreshWithNoRows empties one table for a single pull-to-refresh and always puts its rows back.
 * own adds rows for uid "1", and stored looks rows up again. The @Before step runs before each
 * test so that static state in Database starts the same every time.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mx.talnerix.lord.ServerTestBase;
import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Reaching the supply platform from the program's start, and reading its lists. */
abstract class SupplyTestBase extends ServerTestBase {

	/** shop-demo's uid */
	static final String UID = "1";

	@Before
	public void clearSupplyState() {
		// SUPPLY_CHANGE and GALLERY3D_PATHS are static, so they outlive a test in the same
		// process; resetting them keeps one test's flag or gallery paths from reaching the next.
		Database.SUPPLY_CHANGE = false;
		Database.GALLERY3D_PATHS.clear();
	}

	/**
	 * Logs in as shop-demo and opens the supply home through the hub's platform tile
	 * (CircleActivity.pingtai).
	 */
	static SupplyHomeActivity home() throws Exception {
		return home(loginToHub("shop-demo", "123456"));
	}

	static SupplyHomeActivity home(Activity hub) throws Exception {
		// The cast throws ClassCastException if tapping pingtai leads anywhere but the supply
		// home, so a wrong navigation fails right here.
		return (SupplyHomeActivity) openBy(hub, R.id.pingtai);
	}

	/** Taps a home tile (the row holding the label). */
	static Activity tile(SupplyHomeActivity home, int labelId) throws Exception {
		((View) home.findViewById(labelId).getParent()).performClick();
		return follow(home);
	}

	/** The screen comes back to the front (after a screen it started has finished). */
	static void comeBack(ActivityController<?> controller) {
		// Pause and stop come first so that restart, start and resume then run in the order
		// Android uses when a stopped screen returns, and reloading code in onRestart or onResume
		// runs as on a device.
		controller.pause().stop().restart().start().resume();
	}

	/** Waits until the list has rows. */
	static void waitForRows(AdapterView<?> list) throws InterruptedException {
		// The null check comes first because a list whose data has not arrived may have no adapter
		// yet.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	/** The row view the list shows at a position. */
	static View row(AdapterView<?> list, int position) {
		// Asks the adapter for a new row view with no recycled one, so it works for rows that are
		// off screen or not laid out yet.
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts of one view of every row. */
	static List<String> column(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// textId must name a TextView present in every row; otherwise the cast or the getText
			// call throws.
			texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Taps the row showing the text. */
	static void tapRow(AdapterView<?> list, int textId, String text) {
		// indexOf takes the first row showing the text; the text must be shown by some row, as a
		// missing one gives -1.
		int position = column(list, textId).indexOf(text);
		// The position is passed as the item id too, so listeners that read the id get the
		// position.
		list.performItemClick(row(list, position), position, position);
	}

	/**
	 * Pulls the screen's list down and lets go, as a finger refreshes it, while the server has no
	 * rows of the table (it answers 1001); waits for the screen's list task to have its answer.
	 */
	static void refreshWithNoRows(Activity screen, String table, Supplier<AsyncTask<?, ?, ?>> task) throws Exception {
		// The rows are copied before the table list itself is cleared; the finally block adds the
		// copy back even when the pull or the task throws, so later tests see the rows again.
		List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>(server.table(table));
		server.table(table).clear();
		try {
			View pull = screen.findViewById(R.id.main_pull_refresh_view);
			int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
			// x stays 10 throughout: DOWN at y 10, a move to 100 starts the drag, a move to 2000
			// pulls a long way down, and UP at 2000 lets go.
			int[] ys = { 10, 100, 2000, 2000 };
			for (int i = 0; i < actions.length; i++) {
				pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, ys[i], 0));
			}
			// The supplier is read only after the release, so it must give the task this refresh
			// started rather than an earlier one.
			finish(task.get());
		} finally {
			server.table(table).addAll(saved);
		}
	}

	static String unique(String text) {
		// Appending nanoTime gives a value that no earlier call in this run returned, so a test
		// can find its own row again with stored.
		return text + System.nanoTime();
	}

	/** The store's row whose field has the value, or null. */
	static Map<String, Object> stored(String table, String field, String value) {
		for (Map<String, Object> row : server.table(table)) {
			// Calling equals on value skips rows where the field is missing (null), but a null
			// value throws NullPointerException.
			if (value.equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}

	/** Puts a row of shop-demo's straight into the store. */
	static Map<String, Object> own(String table, String... fields) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId(table));
		row.put("uid", UID);
		row.put("addtime", "2024-06-01 10:00");
		// Fields come as name, value pairs: own(t, "title", "A", "price", "5") sets title=A and
		// price=5. An odd count throws ArrayIndexOutOfBoundsException, and a pair named id, uid or
		// addtime overwrites the value set above.
		for (int i = 0; i < fields.length; i += 2) {
			row.put(fields[i], fields[i + 1]);
		}
		server.table(table).add(row);
		return row;
	}

	/** A small real image file, as a picture picked in MyGallery is: "file://" + its path. */
	static String pickedPicture() throws Exception {
		File file = File.createTempFile("pick", ".png");
		file.deleteOnExit();
		// Writes a real 8x8 PNG, so code that decodes the picked file gets a valid image;
		// deleteOnExit removes the file when the JVM ends.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(image, "png", file);
		return "file://" + file.getPath();
	}
}
