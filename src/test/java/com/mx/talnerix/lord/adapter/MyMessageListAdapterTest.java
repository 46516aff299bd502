/*
 * Drives the seller's message box end to end. ask puts a fresh customer question into the server's
 * customer_messages table and keeps the map. openReply logs in as shop-demo, opens the box and
 * opens that question's reply dialog, and each test then submits from the dialog. The kept map is
 * the row the server serves, so the tests read the server's edits to an_content, status and
 * an_time straight from it, and one test removes it to make the server refuse. ask must run before
 * openReply, which looks the row up by the id the map holds.
 */
package com.mx.talnerix.lord.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.talnerix.lord.ShopTestBase;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MyMessageListAdapterTest extends ShopTestBase {

	/**
	 * Set by ask and read by openReply and the tests; it is the row the server holds, so its
	 * fields change when the server updates it.
	 */
	private Map<String, Object> question;

	/** A customer's new question to the seller shop-demo, as a buyer leaves it. */
	private Map<String, Object> ask() {
		// The nanoTime suffix keeps the content unique across tests, so the title check in
		// openReply can only match this question.
		question = row("customer_messages", "uid", "1", "phone", "13900000009",
				"content", "问题" + System.nanoTime(), "addtime", "2026-02-01 10:00",
				"an_content", "", "an_time", "", "status", "1");
		return question;
	}

	/**
	 * Builds a fresh view for the item whose id matches instead of taking an on-screen child, so
	 * it reflects the adapter's current data. Returns null when no item has that id, for example
	 * before a refresh brings the row in.
	 */
	private static View rowOf(ListView list, String id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (id.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("id"))) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	/** Opens the message box from the mall home and the reply dialog of the question. */
	private Dialog openReply(ListView[] list) throws Exception {
		Activity mall = openMallHome("shop-demo", "123456");
		tap(mall, R.string.the_message_box);
		Activity box = follow(mall);
		// The list leaves through a one-slot array so the waitFor lambdas, here and in the caller,
		// can read a value that is assigned after they are written.
		list[0] = (ListView) box.findViewById(R.id.have_message);
		// The adapter is set only once the box has loaded, so rows cannot be searched before this.
		waitFor(() -> list[0].getAdapter() != null);
		// The row's button opens the reply dialog, and the title check below proves it belongs to
		// this question.
		rowOf(list[0], question.get("id").toString()).findViewById(R.id.button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("留言：" + question.get("content"),
				((TextView) dialog.findViewById(R.id.title)).getText().toString());
		return dialog;
	}

	@Test
	public void replyIsKeptAndTheRefreshedListShowsItAnswered() throws Exception {
		ask();
		ListView[] list = new ListView[1];
		Dialog dialog = openReply(list);
		((EditText) dialog.findViewById(R.id.message)).setText("明天到货");
		// Clicked before sending; the test then expects the saved row to carry status "0".
		dialog.findViewById(R.id.status_hide).performClick();
		dialog.findViewById(R.id.positiveButton).performClick();
		// The dialog closes and the row changes only after the server round trip, so the asserts
		// wait for the success toast.
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		assertEquals("明天到货", question.get("an_content"));
		assertEquals("0", question.get("status"));
		assertFalse(question.get("an_time").toString().isEmpty());

		String id = question.get("id").toString();
		// Polls until the box's refreshed adapter builds this row with reply_content visible. Its
		// text is the reply followed by the server's an_time in brackets.
		waitFor(() -> list[0].getAdapter() != null && rowOf(list[0], id) != null
				&& rowOf(list[0], id).findViewById(R.id.reply_content).getVisibility() == View.VISIBLE);
		assertEquals("回复：明天到货 \t(" + question.get("an_time") + ")",
				((TextView) rowOf(list[0], id).findViewById(R.id.reply_content)).getText().toString());
	}

	@Test
	public void anEmptyReplySendsNothing() throws Exception {
		ask();
		Dialog dialog = openReply(new ListView[1]);
		// UPDNEWS calls are counted before the click; an unchanged count shows that an empty
		// message is stopped before any request.
		int before = calls("UPDNEWS");
		dialog.findViewById(R.id.positiveButton).performClick();
		// The sleep, and a wait on a condition that holds at once, give any request started by the
		// click time to reach the server before the count.
		Thread.sleep(200);
		waitFor(() -> true);
		assertEquals(before, calls("UPDNEWS"));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void aReplyTheServerRefusesToastsAndKeepsTheDialog() throws Exception {
		ask();
		Dialog dialog = openReply(new ListView[1]);
		// The row is removed after the dialog opened, so the update finds nothing and the server
		// answers with failure. The dialog must then stay open and show the failure toast.
		server.table("customer_messages").remove(question);
		((EditText) dialog.findViewById(R.id.message)).setText("已删除的留言");
		dialog.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
	}
}
