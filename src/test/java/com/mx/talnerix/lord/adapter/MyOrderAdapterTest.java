/*
 * Checks how the seller's order rows are drawn, using OrderTestBase to open OrderActivity for an
 * account and status and to fetch rows by order number. One test reads the pay-way icon and the
 * goods lines. One asks the image loader which picture each goods slot requested. One copies an
 * order number through the long-press dialog.
 */
package com.mx.talnerix.lord.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.talnerix.lord.ui.activity.OrderActivity;
import com.mx.talnerix.lord.ui.activity.OrderTestBase;
import com.mx.zendefen.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyOrderAdapterTest extends OrderTestBase {

	/**
	 * Robolectric's shadow records the resource a drawable was created from, so the icon can be
	 * compared with R.drawable ids instead of by pixels.
	 */
	private static int payIcon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.result_payment)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void rowsShowThePayWayAndTheGoodsThreeToALineOrTheOnlyOnesName() throws Exception {
		OrderActivity list = openOrders("shop-demo", "2").get();
		// 201405181017: cash on delivery, four goods
		View four = row(list, "201405181017");
		// Cash on delivery gives the not_paying icon.
		assertEquals(R.drawable.not_paying, payIcon(four));
		// lay2 holds one child per line of pictures; four goods at three to a line need ceil(4/3)
		// = 2 lines.
		LinearLayout lines = (LinearLayout) four.findViewById(R.id.lay2);
		assertEquals(2, lines.getChildCount());
		// With several goods, the first line shows pictures and hides the name.
		assertEquals(View.VISIBLE, lines.getChildAt(0).findViewById(R.id.pic2).getVisibility());
		assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.describe).getVisibility());
		// 201405171016: paid online, one goods, shown by name
		View one = row(list, "201405171016");
		assertEquals(R.drawable.has_paying, payIcon(one));
		lines = (LinearLayout) one.findViewById(R.id.lay2);
		// A single goods gets one line, with the pictures hidden and its name in describe.
		assertEquals(1, lines.getChildCount());
		assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.pic2).getVisibility());
		assertEquals("纯牛奶", ((TextView) lines.getChildAt(0).findViewById(R.id.describe)).getText().toString());
	}

	/** A goods row without a picture asks for none, not for the one before it. */
	@Test
	public void goodsWithoutAPictureShowNoneInsteadOfThePreviousOne() throws Exception {
		OrderActivity list = openOrders("demo-user", "1").get();
		ListView listView = (ListView) list.findViewById(R.id.order_listview);
		// 201405211020: its second of three goods has no picture
		View row = listView.getAdapter().getView(shownCodes(list).indexOf("201405211020"), null, listView);
		View line = ((LinearLayout) row.findViewById(R.id.lay2)).getChildAt(0);
		// getLoadingUriForView gives the URI the loader was last asked to load into that view, or
		// null when none was requested.
		ImageLoader loader = ImageLoader.getInstance();
		assertTrue(loader.getLoadingUriForView((ImageView) line.findViewById(R.id.goods_image)).contains("/files/seed/goods-2.png"));
		// Null for the middle slot shows no request was made for it; the first slot's goods-2 URI
		// here would mean the earlier picture carried over.
		assertNull(loader.getLoadingUriForView((ImageView) line.findViewById(R.id.goods_image2)));
		assertTrue(loader.getLoadingUriForView((ImageView) line.findViewById(R.id.goods_image3)).contains("/files/seed/goods-6.png"));
	}

	@Test
	public void longPressOnTheNumberCopiesIt() throws Exception {
		OrderActivity list = openOrders("demo-user", "1").get();
		// Long-pressing the number opens the copy dialog, and popbtn performs the copy.
		row(list, "201405211020").findViewById(R.id.order_num).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.popbtn).performClick();
		ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard, read through the activity's system service, holds exactly the order
		// number.
		assertEquals("201405211020", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		// Copying also closes the dialog.
		assertFalse(dialog.isShowing());
	}
}
