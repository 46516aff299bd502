/*
 * Helpers that drive the micro display screens from login onward under Robolectric, which records
 * started intents but does not start the screens. Each helper taps a control, takes the intent the
 * current screen started, builds the next screen's controller from it, and hands results back with
 * receiveResult, idling the main looper where the app posts work. myPosts sets home and compose
 * sets show; page, box, slotPlus, pick, cropResult, editLabel and publish all act on show, so
 * compose must run first. freshProgram resets static fields before each test so that one test's
 * values do not reach the next.
 */
package com.mx.talnerix.lord.ui.activity.microDisplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.mx.talnerix.lord.ServerTestBase;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.ui.view.microView.MicroBackgroundView;
import com.mx.talnerix.lord.ui.view.microView.MicroView;
import com.mx.zendefen.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Reaches the micro display screens from the program's start; drives the picker, crop and editor. */
public abstract class MicroTestBase extends ServerTestBase {

	/**
	 * Set by myPosts; tests restart it to show My posts again.
	 */
	protected ActivityController<MicroHomeActivity> home;
	/**
	 * Set by compose and kept through addPage, which brings back this same screen instead of
	 * making a new one.
	 */
	protected ActivityController<MicroShowActivity> show;

	/** The screens' static state as a fresh program has it. */
	@Before
	public void freshProgram() {
		// These static fields outlive a single screen, so every test resets them to the same
		// starting values.
		MicroAddActivity.id = 1000;
		MicroAddActivity.ADDLIST = null;
		MicroShowActivity.addview_done = true;
		Database.Micro_C = false;
	}

	/**
	 * Logs in and opens My posts through the hub's shop tile and the shop home's micro display tile
	 * (ShopHomeActivity.micro).
	 */
	protected MicroHomeActivity myPosts(String user, String password) throws Exception {
		// The hub's store_manage tile opens the shop home, and its wdwzs tile then opens My posts.
		Activity shopHome = openBy(loginToHub(user, password), R.id.store_manage);
		tap(shopHome, R.string.wdwzs);
		home = followController(shopHome);
		return home.get();
	}

	/**
	 * Waits until from starts a screen of type (Robolectric keeps started intents newest first) and
	 * opens it as the system would; returns its controller.
	 */
	protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
		waitFor(() -> {
			// peek leaves the intent in the list, so polling does not consume it; only the final
			// get removes it.
			Intent next = shadowOf(from).peekNextStartedActivity();
			// An intent without a component, or one naming another class, does not end the wait.
			return next != null && next.getComponent() != null
					&& type.getName().equals(next.getComponent().getClassName());
		});
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** Waits for the templates and taps the one at position. */
	protected static void pickTemplate(MicroAddActivity chooser, int position) throws Exception {
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		shadowOf(grid).performItemClick(position);
	}

	/** From the start: My posts, "+", the template at position, and the compose screen it opens. */
	protected MicroShowActivity compose(int template) throws Exception {
		myPosts("shop-demo", "123456").findViewById(R.id.right5).performClick();
		// Home is paused and stopped as the system does while the chooser covers it, so later
		// tests can restart it.
		home.pause().stop();
		MicroAddActivity chooser = open(home.get(), MicroAddActivity.class).get();
		pickTemplate(chooser, template);
		show = open(chooser, MicroShowActivity.class);
		return show.get();
	}

	/**
	 * Adds a page: "add" on the compose screen, the template at position in the chooser; the chooser
	 * starts MicroShowActivity, which is singleTask, so the system brings back this same screen.
	 */
	protected void addPage(int template) throws Exception {
		show.get().findViewById(R.id.add).performClick();
		show.pause().stop();
		MicroAddActivity chooser = open(show.get(), MicroAddActivity.class).get();
		pickTemplate(chooser, template);
		// The intent is consumed but not built into a new screen, because singleTask brings back
		// the existing compose screen; show is restarted instead.
		assertEquals(MicroShowActivity.class.getName(),
				shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		show.restart().resume();
		idle();
	}

	protected MicroBackgroundView page(int position) {
		return (MicroBackgroundView) show.get().viewPager.findViewFromObject(position);
	}

	/** The box of pictures and labels on a page (its child 2). */
	protected MicroView box(int position) {
		// The page's child 2 is cast straight to MicroView, so a page laid out differently would
		// throw ClassCastException here.
		return (MicroView) page(position).getChildAt(2);
	}

	/** The "+" of a picture slot of the current page's box. */
	protected View slotPlus(int slot) {
		// The slot's image sits in a parent group whose child 1 is the slot's "+".
		return ((ViewGroup) box(show.get().now_position).mViews.get(slot).getParent()).getChildAt(1);
	}

	/** The page's own "+" (its background). */
	protected View backgroundPlus(int position) {
		return page(position).getChildAt(1);
	}

	/**
	 * Taps a "+", hands the screen the picture the system's picker returns (a file Uri), crops it
	 * in MicroCropImage and waits for the upload's toast. Returns the cropped file.
	 */
	protected File replaceWithPicture(View plus) throws Exception {
		Intent crop = pick(plus);
		MicroCropImage cropper = (MicroCropImage) open(show.get(), MicroCropImage.class).get();
		cropper.findViewById(R.id.save).performClick();
		waitFor(cropper::isFinishing);
		Intent result = shadowOf(cropper).getResultIntent();
		cropResult(crop, shadowOf(cropper).getResultCode(), result);
		return new File(result.getStringExtra("cropImagePath"));
	}

	/** Taps a "+" and hands back a picked picture; returns the crop screen's intent that follows. */
	protected Intent pick(View plus) throws Exception {
		plus.performClick();
		idle();
		// The pick is recorded twice, in the for-result list and in the plain started list. The
		// plain copy is dropped on the next line so that a later open does not see it.
		Intent pick = shadowOf(show.get()).getNextStartedActivityForResult().intent;
		shadowOf(show.get()).getNextStartedActivity(); // the same pick, in the list of started screens
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picker's answer is a file Uri of picture(), and the crop the screen then starts is
		// what this helper returns.
		shadowOf(show.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		idle();
		// peek rather than get, so the crop intent stays available for receiveResult or for
		// open(show, MicroCropImage).
		return shadowOf(show.get()).peekNextStartedActivityForResult().intent;
	}

	/** Hands the compose screen the crop's result and waits for the upload's toast. */
	protected void cropResult(Intent crop, int code, Intent result) throws Exception {
		// The toast count is taken before the result is delivered, so the wait ends on the
		// upload's new toast and not an older one.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(show.get()).receiveResult(crop, code, result);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** Taps a label of the current page, types text in MicroEditTextActivity and taps its "完成". */
	protected void editLabel(int label, String text) throws Exception {
		box(show.get().now_position).tViews.get(label).performClick();
		idle();
		// The edit intent is peeked first so the editor's result can be delivered for it; open
		// then takes the same screen from the plain started list.
		Intent edit = shadowOf(show.get()).peekNextStartedActivityForResult().intent;
		MicroEditTextActivity editor = (MicroEditTextActivity) open(show.get(), MicroEditTextActivity.class).get();
		((EditText) editor.findViewById(R.id.edit)).setText(text);
		editor.findViewById(R.id.right2).performClick();
		// Robolectric does not hand a finished screen's result to its caller, so the editor's code
		// and intent are passed back here.
		shadowOf(show.get()).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** Taps "完成" and opens the page it shows; returns the post the server kept for that page. */
	protected Map<String, Object> publish() throws Exception {
		show.get().findViewById(R.id.complete).performClick();
		HtmlActivity html = (HtmlActivity) open(show.get(), HtmlActivity.class).get();
		String url = html.getIntent().getStringExtra("url");
		// The HtmlActivity must load exactly its url extra. The kept post is then found by the
		// suffix that matches its url path.
		assertEquals(url, shadowOf(html.webView).getLastLoadedUrl());
		for (Map<String, Object> post : server.table("wei_posts")) {
			if (url.endsWith(post.get("url").toString())) {
				return post;
			}
		}
		// Reached only when no kept post's url ends the loaded URL.
		throw new AssertionError("no post kept for " + url);
	}

	/** A picture in the app's storage, as the gallery holds one. */
	protected File picture() throws Exception {
		File file = new File(show.get().getCacheDir(), "photo.png");
		// A 200 by 300 solid red PNG, written again to the same cache file on every call.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 300,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(java.awt.Color.RED);
		graphics.fillRect(0, 0, 200, 300);
		javax.imageio.ImageIO.write(image, "png", file);
		return file;
	}

	/** What the server sends for a path or URL of its own. */
	protected static byte[] fetch(String url) throws Exception {
		// A path starting with / is resolved against the local server's port; any other string is
		// fetched as a full URL.
		String full = url.startsWith("/") ? "http://127.0.0.1:" + server.port() + url : url;
		try (java.io.InputStream in = new java.net.URL(full).openStream()) {
			return in.readAllBytes();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
