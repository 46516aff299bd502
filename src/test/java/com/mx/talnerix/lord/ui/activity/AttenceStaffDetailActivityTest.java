/*
 * Tests the staff detail screen reached by tapping a row on the attendance page's staff list. Both
 * tests seed Ann and Bob for a fresh shop, so Bob is row 1, and follow the started activity to the
 * detail. The first checks the labels and the photo that loads. The second picks a new picture and
 * saves it. It then checks that the shop still has exactly those two rows and that Bob's served
 * image matches the file.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gallery3d.app.MyGallery;
import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AttenceStaffDetailActivityTest extends AttendanceTestBase {

	/**
	 * Reads a TextView's text by id; used for every label check below.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Tapping a staff member on the 员工 tab opens that person's detail: name, photo and fixed texts. */
	@Test
	public void tappingAStaffMemberOpensTheirDetail() throws Exception {
		Activity hub = loginToOwnShop();
		staff("Ann");
		staff("Bob");
		AttenceActivity attendance = openAttendance(hub).get();
		waitForRows(attendance.staffListView, 2);
		// Row index 1 is the second seeded member, so the detail must show Bob.
		attendance.staffListView.performItemClick(attendance.staffListView.getChildAt(1), 1, 1);
		Activity screen = follow(attendance);

		assertEquals(AttenceStaffDetailActivity.class, screen.getClass());
		assertEquals("Bob", text(screen, R.id.name));
		ImageView photo = (ImageView) screen.findViewById(R.id.staff_image);
		// The photo loads after the screen opens, so the test waits for any drawable rather than
		// asserting at once.
		waitFor(() -> photo.getDrawable() != null);
		assertEquals(screen.getString(R.string.detailed_information), text(screen, R.id.title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.right4).getVisibility());
		assertEquals(screen.getString(R.string.main_edit), text(screen, R.id.right4));
		assertEquals(screen.getString(R.string.position), text(screen, R.id.pro));
		assertEquals(screen.getString(R.string.wage), text(screen, R.id.salary));
	}

	/** 编辑 with a newly picked picture gives the tapped member that picture; it adds nobody. */
	@Test
	public void editingAStaffMembersPictureUpdatesThatMember() throws Exception {
		Activity hub = loginToOwnShop();
		staff("Ann");
		String bob = staff("Bob");
		AttenceActivity attendance = openAttendance(hub).get();
		waitForRows(attendance.staffListView, 2);
		// Same navigation as the first test: row 1 opens Bob's detail.
		attendance.staffListView.performItemClick(attendance.staffListView.getChildAt(1), 1, 1);
		Activity screen = follow(attendance);
		screen.findViewById(R.id.staff_image).performClick();
		assertEquals(MyGallery.class.getName(), started(screen).getComponent().getClassName());
		File picture = File.createTempFile("staff", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
		Database.GALLERY3D_PATHS.add("file://" + picture.getPath());

		screen.findViewById(R.id.right4).performClick();
		waitFor(() -> screen.getString(R.string.tjcg).equals(ShadowToast.getTextOfLatestToast()));
		List<Object> names = new ArrayList<Object>();
		Map<String, Object> member = null;
		// Collects the names of every row of this shop in table order, and keeps the row whose sid
		// is Bob's.
		for (Map<String, Object> row : server.table("staff")) {
			if (uid.equals(row.get("uid"))) {
				names.add(row.get("name"));
				member = bob.equals(row.get("sid")) ? row : member;
			}
		}
		// Exactly Ann then Bob proves the edit updated a row in place instead of adding one.
		assertEquals(Arrays.asList("Ann", "Bob"), names);
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + member.get("image")).openStream()) {
			assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
		}
	}
}
