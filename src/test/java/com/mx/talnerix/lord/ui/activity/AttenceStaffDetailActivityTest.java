package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.zendefen.R;

import org.junit.Test;

public class AttenceStaffDetailActivityTest extends AttendanceTestBase {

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
		attendance.staffListView.performItemClick(attendance.staffListView.getChildAt(1), 1, 1);
		Activity screen = follow(attendance);

		assertEquals(AttenceStaffDetailActivity.class, screen.getClass());
		assertEquals("Bob", text(screen, R.id.name));
		ImageView photo = (ImageView) screen.findViewById(R.id.staff_image);
		waitFor(() -> photo.getDrawable() != null);
		assertEquals(screen.getString(R.string.detailed_information), text(screen, R.id.title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.right4).getVisibility());
		assertEquals(screen.getString(R.string.main_edit), text(screen, R.id.right4));
		assertEquals(screen.getString(R.string.position), text(screen, R.id.pro));
		assertEquals(screen.getString(R.string.wage), text(screen, R.id.salary));
	}
}
