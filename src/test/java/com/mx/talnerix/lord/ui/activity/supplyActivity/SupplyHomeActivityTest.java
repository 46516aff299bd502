/*
 * Robolectric tests of the supply home screen: its tile counts, the new-post marker and the tiles'
 * navigation. The expected labels are built from the fake server's table sizes, and the market and
 * My labels must also be saved in the p_shichang and p_wode preferences. The marker test sets the
 * haveCirlce preference before it opens home, then checks that opening the circle clears the flag
 * and hides the marker.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.zendefen.R;

import org.junit.Test;

public class SupplyHomeActivityTest extends SupplyTestBase {

	/**
	 * Reads a home TextView as a plain String so it can be compared with assertEquals.
	 */
	private static String text(SupplyHomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void labelsComeFromTheStoreAndAreKept() throws Exception {
		SupplyHomeActivity home = home();
		String market = "共" + server.table("supply_market").size() + "件商品";
		// Only the market label is waited for; the others are asserted right after, so they must
		// be filled in the same pass.
		waitFor(() -> market.equals(text(home, R.id.content1)));
		assertEquals("共" + server.table("supply_purchases").size() + "条求购", text(home, R.id.content2));
		assertEquals("共" + server.table("supply_circle").size() + "篇文章", text(home, R.id.content3));
		assertEquals(market, pref("p_shichang"));
		assertEquals(text(home, R.id.content4), pref("p_wode"));
	}

	@Test
	public void newPostMarkerShowsUntilTheCircleIsOpened() throws Exception {
		// Home is opened from a logged-in hub here, so the preference written next is present when
		// home reads it.
		Activity hub = loginToHub("shop-demo", "123456");
		// as PushService does when its poll tells of new circle posts
		PreferenceHelper.getMyPreference().getEditor().putString("haveCirlce", "yes").commit();
		SupplyHomeActivity home = home(hub);
		assertEquals(View.VISIBLE, home.findViewById(R.id.new_order).getVisibility());

		((View) home.findViewById(R.id.content3).getParent()).performClick();
		assertEquals(SupplyCircleActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The flag is cleared when the circle tile is tapped, before the circle screen itself
		// runs.
		assertEquals("", pref("haveCirlce"));
		assertEquals(View.GONE, home.findViewById(R.id.new_order).getVisibility());
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		SupplyHomeActivity home = home();
		// Tile content3 is covered by the marker test, which checks the class of the intent it
		// starts.
		assertEquals(SupplyMarketActivity.class, tile(home, R.id.content1).getClass());
		assertEquals(SupplyBuyActivity.class, tile(home, R.id.content2).getClass());
		assertEquals(SupplyMyActivity.class, tile(home, R.id.content4).getClass());
	}
}
