/*
 * Tests adding a staff member through the attendance page's form. openForm walks from a fresh shop
 * login to the staff page and builds the form from the intent its "+" button starts, keeping the
 * controller in form so pickPicture can stop and restart the screen around the gallery visit. The
 * first test fills every field, saves, and checks the stored row, the served image bytes, and the
 * refreshed list. The second checks that a missing picture or a bad name only shows a message and
 * sends no server call.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.gallery3d.app.MyGallery;
import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

public class AttenceStaffActivityTest extends AttendanceTestBase {

	private AttenceActivity attendance;
	/**
	 * Set by openForm; pickPicture uses it to drive the lifecycle, so openForm must run first.
	 */
	private ActivityController<AttenceStaffActivity> form;

	/** The staff page's "+" opens the add-staff form. */
	private AttenceStaffActivity openForm() throws Exception {
		// attendance is kept in a field because the first test returns to this page after the form
		// closes.
		attendance = openAttendance(loginToOwnShop()).get();
		attendance.findViewById(R.id.right2).performClick();
		// The form is built from the real intent the button started, so any extras the staff page
		// passes reach it unchanged.
		Intent intent = started(attendance);
		form = Robolectric.buildActivity(AttenceStaffActivity.class, intent).setup();
		return form.get();
	}

	/**
	 * Taps the picture button (MyGallery opens) and comes back with a picture picked as MyGallery
	 * does: "file://" + the path of a small real image, in Database.GALLERY3D_PATHS.
	 */
	private File pickPicture(AttenceStaffActivity screen) throws Exception {
		screen.findViewById(R.id.ac_image_btn).performClick();
		assertEquals(MyGallery.class.getName(), started(screen).getComponent().getClassName());
		// The form is paused and stopped while the gallery is in front, and only restarted after
		// the path is in the list, so its return path sees the picked picture.
		form.pause().stop();
		File file = File.createTempFile("staff", ".png");
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		// One red pixel makes the file differ from an all-black image, so the byte comparison
		// later checks this exact file.
		image.setRGB(0, 0, 0xff0000);
		ImageIO.write(image, "png", file);
		Database.GALLERY3D_PATHS.add("file://" + file.getPath());
		form.restart().start().resume();
		return file;
	}

	/**
	 * Linear scan of the server's staff table for a row with this test's uid and the given name;
	 * null when none matches.
	 */
	private Map<String, Object> storedStaff(String name) {
		for (Map<String, Object> member : server.table("staff")) {
			if (uid.equals(member.get("uid")) && name.equals(member.get("name"))) {
				return member;
			}
		}
		return null;
	}

	@Test
	public void addedStaffMemberWithPictureIsInTheList() throws Exception {
		AttenceStaffActivity screen = openForm();
		ImageButton button = (ImageButton) screen.findViewById(R.id.ac_image_btn);
		// The placeholder is kept by reference so the wait below can notice when the button shows
		// a different drawable.
		Drawable placeholder = button.getDrawable();
		File picture = pickPicture(screen);
		waitFor(() -> button.getDrawable() != placeholder);
		((EditText) screen.findViewById(R.id.name)).setText("Dora");
		// fields, typed and keys below are parallel arrays: index i of each names the same value,
		// so their order must stay in step.
		int[] fields = { R.id.pro, R.id.phone, R.id.identity, R.id.skill, R.id.time, R.id.address, R.id.salary };
		String[] typed = { "收银员", "13800000000", "110101199001011234", "珠算", "2024-03-01", "北京路1号", "3000" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) screen.findViewById(fields[i])).setText(typed[i]);
		}
		screen.findViewById(R.id.right4).performClick();
		waitFor(() -> screen.getString(R.string.tjcg).equals(ShadowToast.getTextOfLatestToast()));
		// After a successful save the picked-path list is empty again, so a later pick starts from
		// nothing.
		assertTrue(Database.GALLERY3D_PATHS.isEmpty());

		Map<String, Object> member = storedStaff("Dora");
		assertNotNull(member);
		String[] keys = { "pro", "phone", "identity", "skill", "time", "address", "salary" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(typed[i], member.get(keys[i]));
		}
		// The stored "image" value is a server path; fetching it from the local server and
		// comparing bytes proves the uploaded file is the picked one.
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + member.get("image")).openStream()) {
			assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
		}

		// back on the staff page, a pull shows the new member
		((ViewGroup) screen.findViewById(R.id.title).getParent()).getChildAt(0).performClick();
		// The first child of the title's parent is the back control; tapping it finishes the form
		// without starting anything.
		assertTrue(screen.isFinishing());
		pullDown(attendance.findViewById(R.id.main_pull_refresh_view));
		waitForRows(attendance.staffListView, 1);
		assertEquals("Dora", rowText(attendance.staffListView, 0, R.id.name));
		// The number row reads "工号" followed by the sid the server gave the new row.
		assertEquals("工号" + member.get("sid"), rowText(attendance.staffListView, 0, R.id.number));
	}

	@Test
	public void missingPictureOrBadNameShowsItsMessageAndSendsNothing() throws Exception {
		// The name is valid but no picture has been picked, so saving must stop at the picture
		// check.
		AttenceStaffActivity screen = openForm();
		EditText name = (EditText) screen.findViewById(R.id.name);
		name.setText("Dora");
		// The server call count taken here is compared at the end to show that no save reached the
		// server.
		int calls = server.calls.size();
		screen.findViewById(R.id.right4).performClick();
		waitFor(() -> screen.getString(R.string.qscyztp).equals(ShadowToast.getTextOfLatestToast()));

		pickPicture(screen);
		for (String bad : new String[] { "Do ra", "" }) {
			// The error is cleared before each attempt so the assertion sees the error set by this
			// tap, not the one left by the previous tap.
			name.setError(null);
			name.setText(bad);
			screen.findViewById(R.id.right4).performClick();
			assertEquals(screen.getString(R.string.qrztxxm), String.valueOf(name.getError()));
		}
		shadowIdle();
		assertEquals(calls, server.calls.size());
		// Rejected saves leave the picked path in place, unlike the successful save in the first
		// test, which empties the list.
		assertNotEquals(0, Database.GALLERY3D_PATHS.size());
	}
}
