/*
 * Robolectric tests of SupplyMyUploadActivity, the list of the user's own purchase requests,
 * circle posts and market items from the My menu, with each row's change and delete buttons.
 * uploads() reuses one SupplyMyActivity within a test, opens the chosen kind, waits for rows and
 * returns the controller so comeBack can resume it. Rows are seeded with own() and located by
 * title. Several tests pin down that recycled and slid-open rows act on the item they show now,
 * not the one they were first built for.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.ui.view.deletelistview.SlideView;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SupplyMyUploadActivityTest extends SupplyTestBase {

	/**
	 * Created on first use and then reused, so one test can open several kinds from the same My
	 * screen.
	 */
	private SupplyMyActivity my;
	private ListView list;

	/** My uploads of one kind (row l2, l3 or l4 of the My menu), with its rows loaded. */
	private ActivityController<SupplyMyUploadActivity> uploads(int rowId) throws Exception {
		if (my == null) {
			my = (SupplyMyActivity) tile(home(), R.id.content4);
		}
		my.findViewById(rowId).performClick();
		ActivityController<SupplyMyUploadActivity> uploads = followController(my);
		list = (ListView) uploads.get().findViewById(R.id.listview1);
		waitForRows(list);
		return uploads;
	}

	/**
	 * Seeds a market item owned by the test user, with one picture in a mutable list.
	 */
	private Map<String, Object> ownMarketItem(String title) {
		Map<String, Object> item = own("supply_market", "title", title, "content", "九成新", "price", "20.00",
				"sname", "张三", "phone", "13900000001", "address", "杭州市");
		item.put("pictures", new ArrayList<Object>(Arrays.asList("/files/seed/own.png")));
		return item;
	}

	@Test
	public void myMenuListsOnlyTheSellersOwnUploads() throws Exception {
		String buy = unique("我的求购");
		String post = unique("我的文章");
		String item = unique("我的商品");
		own("supply_purchases", "title", buy, "content", "c", "name", "n", "phone", "1", "address", "a");
		own("supply_circle", "title", post, "content", "c", "pic", "");
		ownMarketItem(item);

		SupplyMyUploadActivity uploads = uploads(R.id.l2).get();
		assertEquals(uploads.getString(R.string.my_buy), ((TextView) uploads.findViewById(R.id.title)).getText().toString());
		assertTrue(column(list, R.id.title).contains(buy));
		// A seeded request in the shared table must not appear, because the list shows only the
		// user's own uploads.
		assertFalse(column(list, R.id.title).contains("求购新鲜苹果500斤"));

		uploads(R.id.l3);
		assertTrue(column(list, R.id.title).contains(post));

		uploads = uploads(R.id.l4).get();
		assertTrue(column(list, R.id.title).contains(item));
		assertFalse(column(list, R.id.title).contains("有机大米10公斤"));
		// Tapping one of the user's market items opens the public item detail, not the edit form.
		tapRow(list, R.id.title, item);
		Intent detail = shadowOf(uploads).getNextStartedActivity();
		assertEquals(SupplyMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void editPurchaseRequestFromItsRow() throws Exception {
		String title = unique("求购纸箱");
		Map<String, Object> stored = own("supply_purchases", "title", title, "content", "五层", "name", "张三",
				"phone", "13900000001", "address", "杭州市");
		ActivityController<SupplyMyUploadActivity> uploads = uploads(R.id.l2);
		// The change button opens the edit form for that row's request.
		row(list, column(list, R.id.title).indexOf(title)).findViewById(R.id.change).performClick();
		SupplyMyUploadActivity2 form = (SupplyMyUploadActivity2) followController(uploads.get()).get();
		EditText titleField = (EditText) form.findViewById(R.id.e1);
		// The edit form fills its fields after it opens, so the test waits for the title.
		waitFor(() -> title.equals(titleField.getText().toString()));
		assertEquals("13900000001", ((EditText) form.findViewById(R.id.e4)).getText().toString());

		String changed = unique("求购大纸箱");
		titleField.setText(changed);
		form.findViewById(R.id.btn).performClick();
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.fbcg), ShadowToast.getTextOfLatestToast());
		// The stored map is updated in place: the new title is saved and the untouched name is
		// kept.
		assertEquals(changed, stored.get("title"));
		assertEquals("张三", stored.get("name"));

		comeBack(uploads);
		waitFor(() -> column(list, R.id.title).contains(changed));
	}

	@Test
	public void editCirclePostFromItsRow() throws Exception {
		String title = unique("开业通知");
		Map<String, Object> stored = own("supply_circle", "title", title, "content", "周六开业", "pic", "");
		SupplyMyUploadActivity uploads = uploads(R.id.l3).get();
		row(list, column(list, R.id.title).indexOf(title)).findViewById(R.id.change).performClick();
		SupplyMyUploadActivity2 form = (SupplyMyUploadActivity2) follow(uploads);
		EditText contentField = (EditText) form.findViewById(R.id.e2);
		assertEquals(title, ((EditText) form.findViewById(R.id.e1)).getText().toString());
		assertEquals("周六开业", contentField.getText().toString());

		contentField.setText("改到周日开业");
		form.findViewById(R.id.btn).performClick();
		waitFor(form::isFinishing);
		// Editing a post toasts this literal text rather than the fbcg string used for purchase
		// edits.
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("改到周日开业", stored.get("content"));
	}

	@Test
	public void deleteDropsTheItemFromStoreAndList() throws Exception {
		String title = unique("旧冰柜");
		ownMarketItem(title);
		uploads(R.id.l4);
		// Delete acts straight from the row with no confirmation, removing the item from the list
		// and the server.
		row(list, column(list, R.id.title).indexOf(title)).findViewById(R.id.delete).performClick();
		waitFor(() -> !column(list, R.id.title).contains(title));
		assertNull(stored("supply_market", "title", title));
	}

	@Test
	public void recycledRowActsOnTheRowItShowsNow() throws Exception {
		String first = unique("求购甲");
		String second = unique("求购乙");
		own("supply_purchases", "title", first, "content", "c", "name", "n", "phone", "1", "address", "a");
		own("supply_purchases", "title", second, "content", "c", "name", "n", "phone", "1", "address", "a");
		uploads(R.id.l2);
		List<String> titles = column(list, R.id.title);
		// the list recycles the view built for one row to show another
		View recycled = list.getAdapter().getView(titles.indexOf(second), row(list, titles.indexOf(first)), list);
		assertEquals(second, ((TextView) recycled.findViewById(R.id.title)).getText().toString());
		recycled.findViewById(R.id.delete).performClick();
		waitFor(() -> !column(list, R.id.title).contains(second));
		assertNull(stored("supply_purchases", "title", second));
		// The row the view was first built for survives.
		assertNotNull(stored("supply_purchases", "title", first));
		assertTrue(column(list, R.id.title).contains(first));

		String post = unique("文章甲");
		String other = unique("文章乙");
		own("supply_circle", "title", post, "content", "c", "pic", "");
		Map<String, Object> shown = own("supply_circle", "title", other, "content", "c", "pic", "");
		SupplyMyUploadActivity uploads = uploads(R.id.l3).get();
		titles = column(list, R.id.title);
		recycled = list.getAdapter().getView(titles.indexOf(other), row(list, titles.indexOf(post)), list);
		recycled.findViewById(R.id.change).performClick();
		Intent edit = shadowOf(uploads).getNextStartedActivity();
		// The edit intent's bjId and bjTitle must be those of the post the recycled row shows.
		assertEquals(shown.get("id"), edit.getStringExtra("bjId"));
		assertEquals(other, edit.getStringExtra("bjTitle"));
	}

	/** The row the list shows (laid out in its window) with this title. */
	private View shownRow(String title) {
		// Only laid-out children are walked, so the view returned is the one actually on screen,
		// not one built on demand.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (shown != null && title.equals(shown.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void touch(View view, int action, float x) {
		// The event sits at mid-height at the given x; a SlideView is driven through
		// onRequireTouchEvent instead of normal dispatch.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0);
		if (view instanceof SlideView) {
			((SlideView) view).onRequireTouchEvent(event);
		} else {
			view.dispatchTouchEvent(event);
		}
	}

	/** After a row was slid open and the list reloaded, one tap on the reused row's 删除 deletes. */
	@Test
	public void afterAReloadOneTapOnDeleteActs() throws Exception {
		String first = unique("旧书架");
		String second = unique("旧台灯");
		ownMarketItem(first);
		ActivityController<SupplyMyUploadActivity> uploads = uploads(R.id.l4);
		waitFor(() -> shownRow(first) != null);
		View opened = shownRow(first);
		// Dragging from the right edge to x 0 slides the row open and shows its delete button.
		touch(opened, MotionEvent.ACTION_DOWN, opened.getWidth());
		touch(opened, MotionEvent.ACTION_MOVE, 0);
		touch(opened, MotionEvent.ACTION_UP, 0);

		ownMarketItem(second);
		// SUPPLY_CHANGE is set so that resuming the screen reloads its list.
		Database.SUPPLY_CHANGE = true;
		comeBack(uploads);
		waitFor(() -> shownRow(second) != null);
		// the row slid open now shows one of the reloaded rows
		assertTrue(list.indexOfChild(opened) >= 0);
		// The title is read now, because after the reload the reused row may show a different item
		// than first.
		String shown = ((TextView) opened.findViewById(R.id.title)).getText().toString();
		View delete = opened.findViewById(R.id.delete);
		// One down and up on delete, with no extra tap to close the slid row, must delete the
		// item.
		touch(delete, MotionEvent.ACTION_DOWN, 1);
		touch(delete, MotionEvent.ACTION_UP, 1);
		// Whichever item the reused row shows now is removed from the server.
		waitFor(() -> stored("supply_market", "title", shown) == null);
	}

	@Test
	public void othersPostsInTheListCannotBeDeleted() throws Exception {
		uploads(R.id.l3);
		// A seeded post that is not the user's but still appears in the l3 list.
		View row = row(list, column(list, R.id.title).indexOf("本周蔬菜批发价"));
		ViewGroup holder = (ViewGroup) row.findViewById(R.id.holder);
		row.findViewById(R.id.delete).performClick();
		// the row shows its progress until the answer is in
		waitFor(() -> holder.getChildCount() == 2);
		// The server refuses the delete, so the post stays both in the store and in the list.
		assertNotNull(stored("supply_circle", "title", "本周蔬菜批发价"));
		assertTrue(column(list, R.id.title).contains("本周蔬菜批发价"));
	}
}
