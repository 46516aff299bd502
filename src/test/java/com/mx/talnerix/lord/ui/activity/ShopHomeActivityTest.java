/*
 * Checks the shop home screen against the server's tables. The two counts it shows are the
 * seller's rows in shop_cameras and staff, and they are cached in preferences as p_kandian and
 * p_kaoqin. The cached values stay on screen when the request fails. Its tiles start the
 * attendance, finance, micro display and invoicing screens, and the camera tile opens
 * MainActivity22 only for demo-user.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.jwkj.activity.MainActivity22;
import com.mx.talnerix.lord.ShopTestBase;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.ui.activity.invoicing.InvoicingHomeActivity;
import com.mx.talnerix.lord.ui.activity.microDisplay.MicroHomeActivity;
import com.mx.zendefen.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class ShopHomeActivityTest extends ShopTestBase {

	/** How many rows of a table belong to the seller. */
	private static String count(String table, String uid) {
		// Counts the rows whose uid equals the given one, and a missing table gives "0". A row
		// with no uid never matches, because equals is called on the argument. The count is
		// returned as a string so it can be compared with TextView text directly.
		int n = 0;
		List<Map<String, Object>> rows = server.tables.get(table);
		if (rows != null) {
			for (Map<String, Object> row : rows) {
				if (uid.equals(row.get("uid"))) {
					n++;
				}
			}
		}
		return String.valueOf(n);
	}

	@Test
	public void lookFillsTheCountsAndCachesThem() throws Exception {
		Activity shop = openShopHome("shop-demo", "123456");
		TextView look = (TextView) shop.findViewById(R.id.content1);
		TextView att = (TextView) shop.findViewById(R.id.content2);
		// Expected counts are read from the server's tables for uid "1" rather than fixed; only
		// the camera count is also pinned to 2.
		String cameras = count("shop_cameras", "1");
		String staff = count("staff", "1");
		waitFor(() -> look.getText().toString().equals(cameras) && att.getText().toString().equals(staff));
		assertEquals("2", cameras);
		assertEquals(cameras, pref("p_kandian"));
		assertEquals(staff, pref("p_kaoqin"));
	}

	@Test
	public void cachedCountsStayWhenTheServerCannotBeReached() throws Exception {
		Activity hub = loginToHub("shop-demo", "123456");
		PreferenceHelper.getMyPreference().getEditor().putString("p_kandian", "5").commit();
		PreferenceHelper.getMyPreference().getEditor().putString("p_kaoqin", "3").commit();
		String url = HttpURL.HTTP_MANAG;
		// Port 1 on the loopback address refuses the connection, so the count request fails. The
		// field is static and is put back in finally so later tests reach the server again.
		HttpURL.HTTP_MANAG = "http://127.0.0.1:1/sellerapp.php/Manag/index";
		try {
			hub.findViewById(R.id.store_manage).performClick();
			Activity shop = follow(hub);
			// Gives the failing request time to return before the screen's text is read.
			Thread.sleep(300);
			waitFor(() -> true);
			assertEquals("5", ((TextView) shop.findViewById(R.id.content1)).getText().toString());
			assertEquals("3", ((TextView) shop.findViewById(R.id.content2)).getText().toString());
		} finally {
			HttpURL.HTTP_MANAG = url;
		}
	}

	@Test
	public void tilesOpenAttendanceFinanceMicroDisplayAndInvoicing() throws Exception {
		Activity shop = openShopHome("shop-demo", "123456");
		shop.findViewById(R.id.r2).performClick();
		assertEquals(AttenceActivity.class.getName(), started(shop).getComponent().getClassName());
		tap(shop, R.string.caiwu);
		assertEquals(FinanceActivity.class.getName(), started(shop).getComponent().getClassName());
		tap(shop, R.string.wdwzs);
		assertEquals(MicroHomeActivity.class.getName(), started(shop).getComponent().getClassName());
		tap(shop, R.string.invoicing);
		assertEquals(InvoicingHomeActivity.class.getName(), started(shop).getComponent().getClassName());
	}

	@Test
	public void cameraTileOpensTheCameraOnlyForDemoUser() throws Exception {
		Activity shop = openShopHome("demo-user", "123456");
		shop.findViewById(R.id.r1).performClick();
		assertEquals(MainActivity22.class.getName(), started(shop).getComponent().getClassName());

		Activity other = openShopHome("shop-demo", "123456");
		other.findViewById(R.id.r1).performClick();
		// For any other seller the camera tile starts nothing.
		assertNull(shadowOf(other).getNextStartedActivity());
	}
}
