/*
 * Tests the screen opened from the mall home's fenlei tile, which shows two ListViews in a
 * ViewPager. The tests read these lists through the activity's private fields fl_listview and
 * fl_listview2. The helpers read row names from the adapter's maps, bind a fresh row view for a
 * name, answer the latest input dialog and find a goods_categories row on the server. The tests
 * check what each page lists, that add, rename and delete go through dialogs into the server's
 * tree (children included), and that empty names are refused with a toast.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mx.talnerix.lord.ShopTestBase;
import com.mx.zendefen.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FenLeiActivityTest extends ShopTestBase {

	private Activity screen;

	/** Logged in as shop-demo; the mall home's 分类 tile opens the screen. */
	@Before
	public void open() throws Exception {
		Activity mall = openMallHome("shop-demo", "123456");
		tap(mall, R.string.fenlei);
		screen = follow(mall);
	}

	private ListView page(int n) {
		// Index 0 selects fl_listview; any other index selects fl_listview2.
		return ReflectionHelpers.getField(screen, n == 0 ? "fl_listview" : "fl_listview2");
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// A list with no adapter yet gives an empty list. Every item must be a Map with a non-null
		// name, or this throws.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("name").toString());
		}
		return names;
	}

	private static View rowOf(ListView list, String name) {
		// A missing name gives index -1 and getView then fails. The null convertView binds a new
		// row, so it reflects the adapter's current data rather than whatever row is on screen.
		int at = names(list).indexOf(name);
		return list.getAdapter().getView(at, null, list);
	}

	/** Types the text into the dialog's field and taps its OK. */
	private static void answer(String text) {
		AlertDialog dialog = latestAlert();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Map<String, Object> category(String name) {
		// Returns the first row with that name, or null. The returned map is the server's own row,
		// so later changes on the server show through it.
		for (Map<String, Object> row : server.table("goods_categories")) {
			if (name.equals(row.get("name"))) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void listsBothTreesAndOpensATopLevelRowsChildren() throws Exception {
		waitFor(() -> names(page(0)).contains("默认分类"));
		// The default category row hides both image and image2, the views the other rows use for
		// rename and delete.
		assertEquals(View.GONE, rowOf(page(0), "默认分类").findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, rowOf(page(0), "默认分类").findViewById(R.id.image2).getVisibility());

		((ViewPager) screen.findViewById(R.id.vPager)).setCurrentItem(1);
		waitFor(() -> names(page(1)).size() == 3);
		assertEquals(List.of("服装", "食品", "数码"), names(page(1)));
		assertEquals(View.GONE, screen.findViewById(R.id.right).getVisibility());

		// Clicking row 0 swaps the list for that row's children. fanhui restores the top level
		// instead of finishing the activity.
		page(1).performItemClick(null, 0, 0);
		assertEquals(List.of("男装", "女装"), names(page(1)));
		tap(screen, R.string.fanhui);
		assertEquals(List.of("服装", "食品", "数码"), names(page(1)));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void addRenameAndDeleteChangeTheServersTree() throws Exception {
		waitFor(() -> names(page(0)).contains("默认分类"));
		String name = "cat" + System.nanoTime();
		screen.findViewById(R.id.right).performClick();
		answer(name);
		waitFor(() -> names(page(0)).contains(name));
		Map<String, Object> top = category(name);
		// A row added at the top level gets fid 0 and the current seller's uid 1.
		assertEquals("0", top.get("fid"));
		assertEquals("1", top.get("uid"));
		assertEquals(View.VISIBLE, rowOf(page(0), name).findViewById(R.id.image).getVisibility());

		// Clicking the new row opens its children. It has none, so the page empties, and the right
		// button now adds a child.
		page(0).performItemClick(null, names(page(0)).indexOf(name), 0);
		assertEquals(0, names(page(0)).size());
		screen.findViewById(R.id.right).performClick();
		answer(name + "-sub");
		// After the child is added the list shows the top level again, so the wait also requires
		// the parent's name.
		waitFor(() -> category(name + "-sub") != null && names(page(0)).contains(name));
		assertEquals(top.get("id"), category(name + "-sub").get("fid"));

		rowOf(page(0), name).findViewById(R.id.image).performClick();
		answer(name + "-new");
		waitFor(() -> names(page(0)).contains(name + "-new"));
		// top is the live server row, so the rename shows up in it without another lookup.
		assertEquals(name + "-new", top.get("name"));

		rowOf(page(0), name + "-new").findViewById(R.id.image2).performClick();
		// Deleting the parent also removes its child from the server, while the default row stays.
		waitFor(() -> !names(page(0)).contains(name + "-new"));
		assertNull(category(name + "-new"));
		assertNull(category(name + "-sub"));
		assertTrue(names(page(0)).contains("默认分类"));
	}

	@Test
	public void anEmptyNameToastsAndSendsNothing() throws Exception {
		waitFor(() -> names(page(0)).contains("默认分类"));
		String name = "keep" + System.nanoTime();
		screen.findViewById(R.id.right).performClick();
		answer(name);
		waitFor(() -> names(page(0)).contains(name));
		// The CADD count is taken after the valid add, so only the empty answers below are
		// measured.
		int before = calls("CADD");

		// Each empty answer must add exactly one toast, counted from this baseline.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.right).performClick();
		answer("");
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

		rowOf(page(0), name).findViewById(R.id.image).performClick();
		answer("");
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, calls("CADD"));
		// Neither the empty add nor the empty rename changed the server, and the row keeps its old
		// name.
		assertEquals(name, category(name).get("name"));
	}
}
