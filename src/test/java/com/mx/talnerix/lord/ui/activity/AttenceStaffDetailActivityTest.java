package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mx.talnerix.lord.ServerTestBase;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AttenceStaffDetailActivityTest extends ServerTestBase {

	private static String text(AttenceStaffDetailActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Nothing in the app starts it; it opens by its intent and shows its fixed texts. */
	@Test
	public void opensByItsIntentWithItsFixedTexts() {
		AttenceStaffDetailActivity screen = Robolectric.buildActivity(AttenceStaffDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AttenceStaffDetailActivity.class)).setup().get();
		assertEquals(screen.getString(R.string.detailed_information), text(screen, R.id.title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.right4).getVisibility());
		assertEquals(screen.getString(R.string.main_edit), text(screen, R.id.right4));
		assertEquals("", text(screen, R.id.name));
		assertEquals(screen.getString(R.string.position), text(screen, R.id.pro));
		assertEquals(screen.getString(R.string.wage), text(screen, R.id.salary));
	}
}
