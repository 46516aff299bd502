/*
 * Tests the template chooser of the micro display screens. One test checks that it lists every
 * template the server holds and that tapping one composes with it; the other checks that leaving
 * it by its back button adds no page to an open compose screen.
 */
package com.mx.talnerix.lord.ui.activity.microDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.mx.zendefen.R;

import org.junit.Test;

public class MicroAddActivityTest extends MicroTestBase {

	/** J12: the chooser lists the server's templates (GET_PLATE, kept in micro_json); a tap composes with one. */
	@Test
	public void listsTemplatesAndTappingOneComposesWithIt() throws Exception {
		MicroHomeActivity screen = myPosts("shop-demo", "123456");
		screen.findViewById(R.id.right5).performClick();
		MicroAddActivity chooser = open(screen, MicroAddActivity.class).get();
		pickTemplate(chooser, 1);
		// The grid must show exactly as many templates as the server's wei_plates table holds.
		assertEquals(server.table("wei_plates").size(), ((GridView) chooser.findViewById(R.id.gridview)).getCount());
		assertTrue(pref("micro_json").contains("欢迎光临"));
		show = open(chooser, MicroShowActivity.class);
		assertTrue(chooser.isFinishing());
		// After tapping position 1, the composed page's first label must show the text that
		// micro_json received from that template.
		assertEquals("欢迎光临", box(0).tViews.get(0).getText().toString());
	}

	/** J16 given up: leaving the chooser by its back button adds no page when compose shows again. */
	@Test
	public void backFromTheChooserAddsNoPage() throws Exception {
		compose(2);
		show.get().findViewById(R.id.add).performClick();
		// Compose is paused and stopped, as the system does while the chooser covers it, and is
		// restarted after back. Its page count and ViewData must both stay at 1.
		show.pause().stop();
		MicroAddActivity chooser = open(show.get(), MicroAddActivity.class).get();
		chooser.findViewById(R.id.back).performClick();
		assertTrue(chooser.isFinishing());
		show.restart().resume();
		assertEquals(1, show.get().viewPager.getAdapter().getCount());
		assertEquals(1, show.get().ViewData.size());
	}
}
