/*
 * Drives the seller's event screen under Robolectric against the in-process test server.
 * openEvents logs in as shop-demo, opens the screen from the mall home and waits for the form rows
 * to inflate. Tests fill the form, attach pictures with pick and press the right button, then
 * check toasts, field errors and dialogs on the client, and the recorded SACT and SALIST calls and
 * the mall_events rows on the server. Database.GALLERY3D_PATHS and Database.UPLOADED_EVENT_LIST
 * are static and the activity uses them too, so tests read and change them directly.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.mx.talnerix.lord.ShopTestBase;
import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class EventActivityTest extends ShopTestBase {

	static Activity openEvents() throws Exception {
		Activity mall = openMallHome("shop-demo", "123456");
		((View) mall.findViewById(R.id.content2).getParent().getParent()).performClick();
		Activity events = follow(mall);
		ListView form = (ListView) events.findViewById(R.id.listview1);
		// The form inputs live in rows that listview1's adapter inflates after layout. Until then
		// findViewById returns null, and field() would fail.
		waitFor(() -> form.findViewById(R.id.description) != null);
		return events;
	}

	static EditText field(Activity screen, int id) {
		// The search is limited to listview1, where the form's inputs are. It returns null if the
		// row is not inflated yet and throws ClassCastException if the id names something other
		// than an EditText.
		return (EditText) screen.findViewById(R.id.listview1).findViewById(id);
	}

	/** The user scrolls the list to its last row and lets it rest. */
	static void scrollToEnd(ListView list) {
		// On an empty list this selects -1. idle() runs the layout that setSelection queued, and
		// the assert confirms the last row is really on screen.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// setSelection does not itself report a scroll state change. The listener is read from
		// AbsListView's private mOnScrollListener and told the scroll has come to rest, which is
		// what a user's fling would end with.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void publishAnEventThenSeeItUnderUploaded() throws Exception {
		Activity events = openEvents();
		File picture = pick(events);
		// nanoTime makes the title unique, so listed() cannot match an event left on the shared
		// server by an earlier test.
		String title = "event " + System.nanoTime();
		// The field with id price carries the event title, as the title column of the server row
		// checked below shows.
		field(events, R.id.price).setText(title);
		field(events, R.id.description).setText("满100减20");
		events.findViewById(R.id.right).performClick();
		// The upload is only known to be finished once the success dialog is showing. Its positive
		// button is pressed before the uploaded list is checked.
		waitFor(() -> latestAlert() != null && latestAlert().isShowing()
				&& "图片上传成功".equals(shadowOf(latestAlert()).getMessage().toString()));
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		ListView uploaded = (ListView) events.findViewById(R.id.goods_ListView);
		waitFor(() -> GoodsActivityTest.listed(uploaded, "title", title));
		// The new event is item 0, so the uploaded list is ordered newest first. The next assert
		// shows the form was cleared after the upload.
		assertEquals(title, ((Map<?, ?>) uploaded.getAdapter().getItem(0)).get("title"));
		assertEquals("", field(events, R.id.price).getText().toString());

		sellerserver.SellerServer.Call call = lastCall("SACT");
		assertEquals("/sellerapp.php/index", call.path);
		assertEquals("", call.get("id"));
		// The picked file's bytes must reach the server unchanged as the multipart part pic0.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), call.files.get("pic0"));
		// The last row of mall_events is the one this upload inserted.
		Map<String, Object> row = server.table("mall_events").get(server.table("mall_events").size() - 1);
		assertEquals(title, row.get("title"));
		assertEquals("满100减20", row.get("info"));
		assertEquals("1", row.get("uid"));
		assertTrue(row.get("pic").toString().startsWith("/files/"));
	}

	@Test
	public void checksPictureCountDescriptionAndTitleBeforeUploading() throws Exception {
		Activity events = openEvents();
		// The SACT count taken here is compared at the end to show that none of the refused clicks
		// sent an upload.
		int before = calls("SACT");
		field(events, R.id.price).setText("no picture");
		field(events, R.id.description).setText("no picture");
		events.findViewById(R.id.right).performClick();
		waitFor(() -> "至少上传一张图片".equals(ShadowToast.getTextOfLatestToast()));

		pick(events);
		pick(events);
		// Resetting makes getTextOfLatestToast return null until a new toast appears. The wait can
		// then only pass on a toast from this second click.
		ShadowToast.reset();
		events.findViewById(R.id.right).performClick();
		waitFor(() -> "至少上传一张图片".equals(ShadowToast.getTextOfLatestToast()));

		// With two pictures picked the picture check still failed. Only after the first entry of
		// the shared path list is removed does validation move on to the description.
		Database.GALLERY3D_PATHS.remove(0);
		field(events, R.id.description).setText("");
		events.findViewById(R.id.right).performClick();
		// The error is set during the click itself, so it is asserted without waiting.
		assertEquals("请输入活动内容", field(events, R.id.description).getError().toString());

		field(events, R.id.description).setText("有描述");
		field(events, R.id.price).setText("");
		events.findViewById(R.id.right).performClick();
		assertEquals("请输入活动标题", field(events, R.id.price).getError().toString());
		// The sleep and the trivial wait give an upload started by any of the clicks time to be
		// counted before the SACT totals are compared.
		Thread.sleep(200);
		waitFor(() -> true);
		assertEquals(before, calls("SACT"));
	}

	@Test
	public void leavingWithUnsavedInputAsksFirst() throws Exception {
		Activity events = openEvents();
		pick(events);
		// A full down and up pair is dispatched, as a real back press would send.
		events.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		events.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A picked picture counts as unsaved input, so back opens a confirmation instead of
		// finishing.
		assertFalse(events.isFinishing());
		AlertDialog ask = latestAlert();
		assertTrue(ask.isShowing());
		assertEquals("要放弃所做的更改吗？", shadowOf(ask).getMessage().toString());

		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.isFinishing());
		// Confirming also empties the shared picture list, so the next screen starts without this
		// one's pictures.
		assertTrue(Database.GALLERY3D_PATHS.isEmpty());
	}

	@Test
	public void uploadedListPagesByTheLastIdAndDownUntilNoneAreLeft() throws Exception {
		// Eleven extra rows for uid 1 make sure that user has more than one page of 10 events, so
		// at least one DOWN request is needed.
		for (int i = 0; i < 11; i++) {
			row("mall_events", "uid", "1", "title", "older " + i, "info", "", "pic", "/files/seed/e.png",
					"addtime", "2026-01-01 08:00");
		}
		int mine = 0;
		for (Map<String, Object> row : server.table("mall_events")) {
			if ("1".equals(row.get("uid"))) {
				mine++;
			}
		}
		int total = mine;
		Activity events = openEvents();
		events.findViewById(R.id.uploaded).performClick();
		waitFor(() -> Database.UPLOADED_EVENT_LIST != null);
		// The first page holds 10 rows and is fetched with an empty action.
		assertEquals(10, Database.UPLOADED_EVENT_LIST.size());
		assertEquals("", lastCall("SALIST").get("action"));

		ListView uploaded = (ListView) events.findViewById(R.id.goods_ListView);
		// Each pass records the count and the id of the last row, scrolls to the end and waits for
		// growth. It checks that a DOWN request carried that id and that at most 10 rows were
		// added. With 21 rows the count goes 10, 20, 21.
		while (Database.UPLOADED_EVENT_LIST.size() < total) {
			// shown is a fresh final local each pass, so the waitFor lambda can read it.
			int shown = Database.UPLOADED_EVENT_LIST.size();
			String lastId = Database.UPLOADED_EVENT_LIST.get(shown - 1).get("id");
			scrollToEnd(uploaded);
			waitFor(() -> Database.UPLOADED_EVENT_LIST.size() > shown);
			assertEquals("DOWN", lastCall("SALIST").get("action"));
			assertEquals(lastId, lastCall("SALIST").get("id"));
			assertEquals(Math.min(total, shown + 10), Database.UPLOADED_EVENT_LIST.size());
		}
		// noGoods stays hidden until a scroll at the end finds nothing more to load. The last
		// scroll then shows it and adds no rows.
		View noMore = uploaded.findViewById(R.id.noGoods);
		assertEquals(View.GONE, noMore.getVisibility());
		scrollToEnd(uploaded);
		waitFor(() -> noMore.getVisibility() == View.VISIBLE);
		assertEquals(total, Database.UPLOADED_EVENT_LIST.size());
	}
}
