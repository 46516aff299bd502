/*
 * Tests the message box, which lists the logged-in shop's customer_messages rows. openMessageBox
 * logs in as shop-demo, opens the box from the mall home and waits for the list's adapter. rowOf
 * finds a message by id and binds a fresh row. The tests check the row count, the text and badge
 * of an answered and an unanswered message, and the empty state for a seller with no messages.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talnerix.lord.ShopTestBase;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class MessageBoxActivityTest extends ShopTestBase {

	/** The list's row for the message with this id, as the list binds it. */
	static View rowOf(ListView list, String id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are expected to be LinkedHashTreeMap; any other item type makes the cast
			// throw. If no id matches, null is returned.
			if (id.equals(((LinkedHashTreeMap<?, ?>) list.getAdapter().getItem(i)).get("id"))) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	static Activity openMessageBox() throws Exception {
		Activity mall = openMallHome("shop-demo", "123456");
		tap(mall, R.string.the_message_box);
		Activity box = follow(mall);
		ListView list = (ListView) box.findViewById(R.id.have_message);
		waitFor(() -> list.getAdapter() != null);
		return box;
	}

	@Test
	public void listsTheCustomersQuestionsAnsweredOrNot() throws Exception {
		Activity box = openMessageBox();
		ListView list = (ListView) box.findViewById(R.id.have_message);
		int mine = 0;
		for (Map<String, Object> row : server.table("customer_messages")) {
			if ("1".equals(row.get("uid"))) {
				mine++;
			}
		}
		// The list must hold exactly the rows with uid 1, the uid the server records for
		// shop-demo.
		assertEquals(mine, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());

		View answered = rowOf(list, "1");
		// The question line joins the user name, the question and a tab before its time in
		// brackets.
		assertEquals("用户名：13800000001\n问题：这款外套有XL码吗？ \t(2026-01-05 10:12)",
				((TextView) answered.findViewById(R.id.qcontent)).getText().toString());
		TextView reply = (TextView) answered.findViewById(R.id.reply_content);
		assertEquals(View.VISIBLE, reply.getVisibility());
		assertEquals("回复：有的，欢迎下单 \t(2026-01-05 11:00)", reply.getText().toString());
		// getCreatedFromResId shows which drawable resource the badge was built from: replied for
		// an answered message.
		assertEquals(R.drawable.replied,
				shadowOf(answered.findViewById(R.id.result_reply).getBackground()).getCreatedFromResId());

		View open = rowOf(list, "2");
		// An unanswered message hides the reply line and uses the unanswered badge.
		assertEquals(View.GONE, open.findViewById(R.id.reply_content).getVisibility());
		assertEquals(R.drawable.unanswered,
				shadowOf(open.findViewById(R.id.result_reply).getBackground()).getCreatedFromResId());
	}

	@Test
	public void anEmptyBoxShowsNoMessage() throws Exception {
		loginToHub("clerk", "654321");
		int before = calls("NEWLIST");
		// The box is built directly after the clerk login, so it makes exactly one NEWLIST
		// request.
		Activity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
		waitFor(() -> box.findViewById(R.id.have_message).getVisibility() == View.GONE);
		assertEquals(before + 1, calls("NEWLIST"));
		// With no messages the list is hidden and no_message is shown.
		assertEquals(View.VISIBLE, box.findViewById(R.id.no_message).getVisibility());
	}
}
