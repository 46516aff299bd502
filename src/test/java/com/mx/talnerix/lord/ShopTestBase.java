/*
 * Shared setup for the shop, mall, message, goods, event and category tests. It provides login
 * helpers that open a hub tile, a helper that feeds a real PNG into the picked-picture list, and
 * one that adds rows to the server's tables.
 */
package com.mx.talnerix.lord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the shop, mall, message, goods, event and category tests share. */
public abstract class ShopTestBase extends ServerTestBase {

	@org.junit.Before
	public void clearPickedPictures() {
		// JUnit runs superclass @Before methods first, so this clears the list clearPreferences
		// has just made; either way it starts empty.
		Database.GALLERY3D_PATHS.clear();
	}

	/** Logs in and taps the hub's shop tile; returns the shop home. */
	protected static Activity openShopHome(String user, String password) throws Exception {
		Activity hub = loginToHub(user, password);
		hub.findViewById(R.id.store_manage).performClick();
		return follow(hub);
	}

	/** Logs in and taps the hub's mall tile; returns the mall home. */
	protected static Activity openMallHome(String user, String password) throws Exception {
		Activity hub = loginToHub(user, password);
		hub.findViewById(R.id.guanli).performClick();
		return follow(hub);
	}

	protected static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A small real PNG file, as a picture on the phone. */
	protected static File pictureFile() throws Exception {
		// An 8x8 all-black RGB image is enough for a valid PNG, and the temp file is removed when
		// the JVM exits.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		File file = File.createTempFile("picked", ".png");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		javax.imageio.ImageIO.write(image, "png", out);
		out.close();
		return file;
	}

	/**
	 * Picks a picture as MyGallery does: adds "file://"+path before the trailing "" add slot;
	 * then the screen comes back to the front (onStart).
	 */
	protected static File pick(Activity screen) throws Exception {
		File file = pictureFile();
		// The list must already end with the screen's add slot, so [""] becomes [file, ""]. On an
		// empty list size() - 1 is -1 and the add throws.
		Database.GALLERY3D_PATHS.add(Database.GALLERY3D_PATHS.size() - 1, "file://" + file.getPath());
		// Calling onStart directly stands for the screen coming back to the front, and idling runs
		// what that posts.
		new android.app.Instrumentation().callActivityOnStart(screen);
		shadowOf(Looper.getMainLooper()).idle();
		return file;
	}

	/** Adds a row to one of the server's tables, as a buyer or an earlier session would have. */
	protected static Map<String, Object> row(String table, String... fieldsAndValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId(table));
		// Arguments pair up as name then value, and an odd count throws on the missing value. A
		// pair named id replaces the generated one.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			row.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		server.table(table).add(row);
		return row;
	}
}
