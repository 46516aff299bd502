/*
 * Robolectric tests of SupplyMyUploadActivity2, the form that publishes and edits purchase
 * requests (row l2), circle posts (l3) and market items (l4), reached from My uploads. uploads()
 * goes from home through the My tile and a menu row, keeping the uploads controller and list in
 * fields; publish() then taps that screen's title-bar button. Pictures are fed in through the
 * static Database.GALLERY3D_PATHS list, the way the gallery leaves them, and the form is resumed
 * so it reads the list. Market submits end in a result dialog, handled by sendMarket; the other
 * kinds finish with a toast.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.gallery3d.app.MyGallery;
import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SupplyMyUploadActivity2Test extends SupplyTestBase {

	/**
	 * Kept so comeBack can resume My uploads after the form closes, and so the tests can check
	 * that its list reloads.
	 */
	private ActivityController<SupplyMyUploadActivity> uploads;
	private ListView list;

	/** My uploads of one kind (row l2, l3 or l4 of the My menu). */
	private void uploads(int rowId) throws Exception {
		SupplyMyActivity my = (SupplyMyActivity) tile(home(), R.id.content4);
		my.findViewById(rowId).performClick();
		uploads = followController(my);
		list = (ListView) uploads.get().findViewById(R.id.listview1);
	}

	/** The publish form, from my uploads' title bar button. */
	private ActivityController<SupplyMyUploadActivity2> publish(int rowId) throws Exception {
		uploads(rowId);
		uploads.get().findViewById(R.id.right3).performClick();
		return followController(uploads.get());
	}

	/**
	 * The form is a parent view, because each kind keeps its fields under a different layout that
	 * reuses the ids e1 to e5.
	 */
	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * Returns null when the field has no error, so callers can compare it straight to the expected
	 * message.
	 */
	private static String error(View form, int id) {
		CharSequence error = ((EditText) form.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** The market form's fields: the list's header. */
	private static View marketFields(SupplyMyUploadActivity2 form) {
		// The market form builds its text fields into the picture list itself, so they are fetched
		// as that adapter's first view.
		ListView images = (ListView) form.findViewById(R.id.listview1);
		return images.getAdapter().getView(0, null, images);
	}

	/** Sends the market form and confirms the result dialog; returns its message. */
	private static String sendMarket(SupplyMyUploadActivity2 form) throws Exception {
		// The market form sends with its title-bar button right4, while the other kinds use btn.
		form.findViewById(R.id.right4).performClick();
		// the upload's progress dialog first, then the result
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// By this point the latest dialog is the result, not the progress dialog shown during the
		// upload.
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(result).getMessage().toString();
		// The positive button is tapped and the dialog waited on until it closes, so the form has
		// acted on the result before it returns.
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !result.isShowing());
		return message;
	}

	@Test
	public void publishedPurchaseRequestIsInMyList() throws Exception {
		SupplyMyUploadActivity2 form = publish(R.id.l2).get();
		String title = unique("求购打印机");
		View root = form.findViewById(R.id.lay);
		type(root, R.id.e1, title);
		type(root, R.id.e2, "激光, 黑白");
		type(root, R.id.e3, "张三");
		type(root, R.id.e4, "13900000001");
		type(root, R.id.e5, "杭州市");
		// A submit with all five fields filled sends the request; the form finishes once the
		// server answers.
		form.findViewById(R.id.btn).performClick();
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.fbcg), ShadowToast.getTextOfLatestToast());
		// The stored row carries the logged-in UID and the phone exactly as typed.
		Map<String, Object> stored = stored("supply_purchases", "title", title);
		assertEquals(UID, stored.get("uid"));
		assertEquals("13900000001", stored.get("phone"));

		// Resuming My uploads must reload its list so the new title shows.
		comeBack(uploads);
		waitFor(() -> list.getAdapter() != null && column(list, R.id.title).contains(title));
	}

	@Test
	public void publishedCirclePostIsInMyList() throws Exception {
		SupplyMyUploadActivity2 form = publish(R.id.l3).get();
		String title = unique("新品到店");
		// The circle form lives under lay1 and the purchase form under lay; both use e1 and e2, so
		// the root picks the right fields.
		View root = form.findViewById(R.id.lay1);
		type(root, R.id.e1, title);
		type(root, R.id.e2, "本周新到一批水果");
		form.findViewById(R.id.btn).performClick();
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.fbcg), ShadowToast.getTextOfLatestToast());
		assertEquals(UID, stored("supply_circle", "title", title).get("uid"));

		comeBack(uploads);
		waitFor(() -> list.getAdapter() != null && column(list, R.id.title).contains(title));
	}

	@Test
	public void publishedMarketItemUploadsItsPictures() throws Exception {
		ActivityController<SupplyMyUploadActivity2> controller = publish(R.id.l4);
		SupplyMyUploadActivity2 form = controller.get();
		ListView images = (ListView) form.findViewById(R.id.listview1);
		// the add slot opens the gallery
		images.getAdapter().getView(1, null, images).findViewById(R.id.imageView1).performClick();
		// This only checks that the gallery was asked for; the test adds the picks itself below.
		assertEquals(MyGallery.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// picked there, as MyGallery adds them: before the add slot
		Database.GALLERY3D_PATHS.add(0, pickedPicture());
		// Both picks go before the add slot, so the slot stays last.
		Database.GALLERY3D_PATHS.add(1, pickedPicture());
		File photo = new File(Database.GALLERY3D_PATHS.get(0).substring("file://".length()));
		byte[] original = Files.readAllBytes(photo.toPath());
		// Resuming the form makes it rebuild its picture list from GALLERY3D_PATHS.
		comeBack(controller);

		String title = unique("九成新展示柜");
		// The fields are fetched after the resume, from the header as it is built now.
		View fields = marketFields(form);
		type(fields, R.id.price_edit, "350");
		type(fields, R.id.e1, title);
		type(fields, R.id.e2, "长一米二");
		type(fields, R.id.e3, "张三");
		type(fields, R.id.e4, "13900000001");
		type(fields, R.id.e5, "杭州市");
		// The result dialog carries the tpsccg message, and confirming it finishes the form.
		assertEquals(form.getString(R.string.tpsccg), sendMarket(form));
		assertTrue(form.isFinishing());
		Map<String, Object> stored = stored("supply_market", "title", title);
		assertEquals(UID, stored.get("uid"));
		assertEquals("350", stored.get("price"));
		assertEquals("张三", stored.get("sname"));
		// Both picked pictures reach the server and are stored with the item.
		assertEquals(2, ((List<?>) stored.get("pictures")).size());
		// the upload sends a compressed copy: the user's photo stays as it was
		assertArrayEquals(original, Files.readAllBytes(photo.toPath()));

		comeBack(uploads);
		waitFor(() -> list.getAdapter() != null && column(list, R.id.title).contains(title));
	}

	@Test
	public void formsCheckTheirFieldsInOrder() throws Exception {
		// The purchase form comes first; its five fields are checked one at a time.
		SupplyMyUploadActivity2 form = publish(R.id.l2).get();
		int calls = server.calls.size();
		View root = form.findViewById(R.id.lay);
		int[] ids = { R.id.e1, R.id.e2, R.id.e3, R.id.e4, R.id.e5 };
		int[] messages = { R.string.qsrbt, R.string.qsrxq, R.string.qsrlxrmc, R.string.qsrlxrdh, R.string.qsrlxdz };
		// Each pass submits with one more field filled: the error must land on the next empty
		// field in order, and typing "x" lets the next submit move on.
		for (int i = 0; i < ids.length; i++) {
			form.findViewById(R.id.btn).performClick();
			assertEquals(form.getString(messages[i]), error(root, ids[i]));
			type(root, ids[i], "x");
		}
		// None of the five rejected submits sent a request.
		assertEquals(calls, server.calls.size());

		SupplyMyUploadActivity2 market = publish(R.id.l4).get();
		View fields = marketFields(market);
		market.findViewById(R.id.right4).performClick();
		// The market form checks the price before any text field.
		assertEquals(market.getString(R.string.qsrjg), error(fields, R.id.price_edit));
		// the price keeps two decimals
		type(fields, R.id.price_edit, "12.345");
		// Input is cut at two decimals, so the third typed digit is dropped: "12.345" becomes
		// "12.34".
		assertEquals("12.34", ((EditText) fields.findViewById(R.id.price_edit)).getText().toString());
		for (int id : new int[] { R.id.e1, R.id.e2, R.id.e3, R.id.e4, R.id.e5 }) {
			type(fields, id, "x");
		}
		// The snapshot is taken again, because publish(R.id.l4) made calls of its own while it
		// opened the uploads list.
		calls = server.calls.size();
		market.findViewById(R.id.right4).performClick();
		// With every field filled but no picture chosen, the form toasts zsscyztp, sends nothing
		// and stays open.
		waitFor(() -> market.getString(R.string.zsscyztp).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(calls, server.calls.size());
		assertFalse(market.isFinishing());
	}

	@Test
	public void marketEditKeepsPriceContactAndTheRightPictures() throws Exception {
		String title = unique("二手冰柜");
		// own seeds an item that belongs to the test user and returns the stored map, so edits
		// show up in item directly.
		Map<String, Object> item = own("supply_market", "title", title, "content", "双门", "price", "35.50",
				"sname", "李四", "phone", "13900000002", "address", "宁波市");
		// The pictures are a mutable list because the edit rewrites this item's pictures, which
		// are read back from item below.
		item.put("pictures", new ArrayList<Object>(Arrays.asList("/files/seed/keep.png", "/files/seed/drop.png")));
		uploads(R.id.l4);
		waitForRows(list);
		row(list, column(list, R.id.title).indexOf(title)).findViewById(R.id.change).performClick();
		ActivityController<SupplyMyUploadActivity2> controller = followController(uploads.get());
		SupplyMyUploadActivity2 form = controller.get();
		ListView images = (ListView) form.findViewById(R.id.listview1);
		// The edit form loads the item after it opens, so the test waits until its picture list
		// has an adapter.
		waitFor(() -> images.getAdapter() != null);
		View fields = marketFields(form);
		assertEquals("35.50", ((EditText) fields.findViewById(R.id.price_edit)).getText().toString());
		assertEquals("李四", ((EditText) fields.findViewById(R.id.e3)).getText().toString());
		// Two stored pictures plus the add slot that the gallery list always ends with.
		assertEquals(3, Database.GALLERY3D_PATHS.size());

		// drop the second picture with its button, pick a new one
		View remove = images.getAdapter().getView(1, null, images).findViewById(R.id.checkBox2);
		// The remove button's listener is attached only after the picture loads, so the test waits
		// before clicking it.
		waitFor(remove::hasOnClickListeners);
		remove.performClick();
		// The new pick takes the dropped picture's place, before the add slot.
		Database.GALLERY3D_PATHS.add(1, pickedPicture());
		File photo = new File(Database.GALLERY3D_PATHS.get(1).substring("file://".length()));
		byte[] original = Files.readAllBytes(photo.toPath());
		comeBack(controller);

		assertEquals(form.getString(R.string.tpsccg), sendMarket(form));
		// Editing also uploads a compressed copy and leaves the picked file as it was.
		assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
		List<?> pictures = (List<?>) item.get("pictures");
		assertEquals(2, pictures.size());
		assertEquals("/files/seed/keep.png", pictures.get(0));
		// The kept picture keeps its seeded path, while the new one is stored under the server's
		// /files/up path.
		assertTrue(pictures.get(1).toString().startsWith("/files/up"));
		// Fields the user did not touch are sent back unchanged.
		assertEquals("35.50", item.get("price"));
		assertEquals("李四", item.get("sname"));
	}
}
