/*
 * Robolectric tests of the supply circle: its post list, a post's detail with replies, the reply
 * form and the member grid. circle() opens the home screen's third tile, stores the list in a
 * field and waits for rows, so every test starts from a loaded list. Replies are written in
 * SupplyMyUploadActivity2, which opens from the detail's right3 button. One test keeps the
 * detail's ActivityController so it can resume the detail after the form closes and see the reply
 * list reload.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class SupplyCircleActivityTest extends SupplyTestBase {

	/**
	 * Set only by circle(), so a test must call that before it reads list.
	 */
	private ListView list;

	private SupplyCircleActivity circle() throws Exception {
		SupplyCircleActivity circle = (SupplyCircleActivity) tile(home(), R.id.content3);
		list = (ListView) circle.findViewById(R.id.listview1);
		waitForRows(list);
		return circle;
	}

	@Test
	public void postOpensItsDetailWithReplies() throws Exception {
		SupplyCircleActivity circle = circle();
		assertEquals(server.table("supply_circle").size(), list.getAdapter().getCount());
		// the newest post is remembered for the new-post poll
		assertEquals(String.valueOf(Integer.parseInt(server.nextId("supply_circle")) - 1), pref(UID + "cid"));

		// The row is picked by title, so the check does not depend on the order in which the
		// server lists posts.
		tapRow(list, R.id.title, "本周蔬菜批发价");
		SupplyCirlceDetailActivity detail = (SupplyCirlceDetailActivity) follow(circle);
		assertEquals("本周蔬菜批发价", ((TextView) detail.findViewById(R.id.title_t)).getText().toString());
		assertEquals("2024-05-06 08:00", ((TextView) detail.findViewById(R.id.date)).getText().toString());
		ListView replies = (ListView) detail.findViewById(R.id.listview1);
		waitForRows(replies);
		// Only the first two replies are compared, because other tests may append their own
		// replies to the same seeded posts.
		assertEquals(Arrays.asList("谢谢分享", "请问"), column(replies, R.id.title).subList(0, 2));
	}

	@Test
	public void replyIsStoredAndTheDetailShowsIt() throws Exception {
		SupplyCircleActivity circle = circle();
		tapRow(list, R.id.title, "门店防汛提醒");
		// The controller is kept, not just the activity, so that comeBack can resume the detail
		// once the reply form finishes.
		ActivityController<SupplyCirlceDetailActivity> detail = followController(circle);
		detail.get().findViewById(R.id.right3).performClick();
		SupplyMyUploadActivity2 form = (SupplyMyUploadActivity2) follow(detail.get());
		// The title is the key used later to find this reply both in the server store and in the
		// reloaded list.
		String title = unique("同意");
		((EditText) form.findViewById(R.id.e1)).setText(title);
		((EditText) form.findViewById(R.id.e2)).setText("已经清理了排水沟");
		form.findViewById(R.id.btn).performClick();
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.hfcg), ShadowToast.getTextOfLatestToast());
		Map<String, Object> stored = stored("supply_replies", "title", title);
		// The reply is stored under the tapped post's id as cid, which is 3 for this seeded post,
		// together with the logged-in user's UID.
		assertEquals("3", stored.get("cid"));
		assertEquals(UID, stored.get("uid"));

		// Resuming the detail makes it fetch its replies again, and the new one must then appear.
		comeBack(detail);
		ListView replies = (ListView) detail.get().findViewById(R.id.listview1);
		waitFor(() -> replies.getAdapter() != null && column(replies, R.id.title).contains(title));
	}

	@Test
	public void replyFormChecksTitleThenText() throws Exception {
		SupplyCircleActivity circle = circle();
		tapRow(list, R.id.title, "门店防汛提醒");
		SupplyCirlceDetailActivity detail = (SupplyCirlceDetailActivity) follow(circle);
		detail.findViewById(R.id.right3).performClick();
		SupplyMyUploadActivity2 form = (SupplyMyUploadActivity2) follow(detail);
		// The call count is snapshotted so the final equality proves that neither rejected submit
		// sent a request.
		int calls = server.calls.size();
		EditText titleField = (EditText) form.findViewById(R.id.e1);
		EditText textField = (EditText) form.findViewById(R.id.e2);
		// The empty title is checked first; the text field only gets its error once a title is
		// present.
		form.findViewById(R.id.btn).performClick();
		assertEquals(form.getString(R.string.qsrbt), titleField.getError().toString());
		titleField.setText("标题");
		form.findViewById(R.id.btn).performClick();
		assertEquals(form.getString(R.string.qsrwz), textField.getError().toString());
		assertEquals(calls, server.calls.size());
		assertFalse(form.isFinishing());
	}

	@Test
	public void membersShowTheCircleMembers() throws Exception {
		SupplyCircleActivity circle = circle();
		TextView membersButton = (TextView) circle.findViewById(R.id.right4);
		// On this screen the title-bar button right4 carries the kcy label and leads to the member
		// list.
		assertEquals(circle.getString(R.string.kcy), membersButton.getText().toString());
		membersButton.performClick();
		SupplyCircleMemberActivity members = (SupplyCircleMemberActivity) follow(circle);
		GridView grid = (GridView) members.findViewById(R.id.gridview1);
		waitForRows(grid);
		// The whole column is compared, so the grid must show every member in the order the server
		// lists them.
		assertEquals(Arrays.asList("王记粮油", "李氏百货", "赵家便利店", "鲜果坊"), column(grid, R.id.name));
	}

	/** After a refresh that finds nothing, the rows still shown open their own posts. */
	@Test
	public void rowShownAfterAnEmptyRefreshOpensItsPost() throws Exception {
		SupplyCircleActivity circle = circle();
		// The refresh reuses the activity's circleListTask field to reload against an emptied
		// table.
		refreshWithNoRows(circle, "supply_circle", () -> circle.circleListTask);
		tapRow(list, R.id.title, "本周蔬菜批发价");
		android.content.Intent detail = started(circle);
		assertEquals(stored("supply_circle", "title", "本周蔬菜批发价").get("id"), detail.getStringExtra("id"));
		// Both extras come from the tapped row that is still on screen, not from the empty reply.
		assertEquals("本周蔬菜批发价", detail.getStringExtra("title"));
	}
}
