/*
 * Tests the compose screen of micro display posts, driven through MicroTestBase from My posts:
 * replacing pictures through the picker, crop and upload, editing labels, adding pages from the
 * chooser, and publishing. Each page's state lives in ViewData, one map per page with an id and
 * keys such as p1, p2 and bg. The tests check that ViewData stays in the pager's order and with
 * now_position, and that it matches what the server keeps and serves. Uploads are checked by
 * fetching the server's copy and comparing its bytes with the local file.
 */
package com.mx.talnerix.lord.ui.activity.microDisplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MicroShowActivityTest extends MicroTestBase {

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> pages(Map<String, Object> post) {
		// The server keeps a post's pages as a list of maps; the cast is unchecked.
		return (List<Map<String, Object>>) post.get("pages");
	}

	/** J13, J14: a picture slot's new picture (picker, crop, UPLOAD_IMG) is shown and the server keeps it. */
	@Test
	public void replacedPictureIsShownAndUploaded() throws Exception {
		compose(0);
		File cropped = replaceWithPicture(slotPlus(0));
		assertEquals(show.get().getString(R.string.tpsccg), ShadowToast.getTextOfLatestToast());
		assertNotNull(box(0).mViews.get(0).getDrawable());
		// fetch accepts either a path or a URL, so p1 works as stored, and its bytes must equal
		// the cropped file's.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), fetch(show.get().ViewData.get(0).get("p1")));
	}

	/** J15: an edited label shows the new text, which the page's data keeps. */
	@Test
	public void editedLabelIsShownAndKept() throws Exception {
		compose(1);
		editLabel(1, "人民路8号");
		assertEquals("人民路8号", box(0).tViews.get(1).getText().toString());
		// On template 1, label index 1 is kept under p2, and label 0 under p1, as the publish test
		// shows.
		assertEquals("人民路8号", show.get().ViewData.get(0).get("p2"));
	}

	/** J16: a page added from the chooser joins the same compose screen and is shown. */
	@Test
	public void addedPageJoinsThePost() throws Exception {
		compose(0);
		addPage(2);
		assertEquals(2, show.get().viewPager.getAdapter().getCount());
		// The added page becomes the shown one, at index 1 of 2.
		assertEquals(1, show.get().viewPager.getCurrentItem());
		// The chooser position k gives page id k+1: position 2 gives "3", position 1 gives "2" and
		// position 0 gives "1".
		assertEquals("3", show.get().ViewData.get(1).get("id"));
	}

	/** A page added from page 2 goes right after it and is the page shown. */
	@Test
	public void pageAddedFromTheSecondPageIsShown() throws Exception {
		compose(0);
		addPage(2);
		addPage(1);
		assertEquals(3, show.get().viewPager.getAdapter().getCount());
		// Added while index 1 is shown, the new page goes in at index 2 and becomes the current
		// page.
		assertEquals(2, show.get().viewPager.getCurrentItem());
		assertEquals("2", show.get().ViewData.get(2).get("id"));
	}

	/**
	 * J17: publishing keeps the post with its pages, opens its page, which the server serves as HTML
	 * built from them, and My posts lists it when shown again.
	 */
	@Test
	public void publishedPostIsKeptServedAndListed() throws Exception {
		compose(1);
		File background = replaceWithPicture(backgroundPlus(0));
		editLabel(0, "夏日特惠");
		Map<String, Object> post = publish();
		assertTrue(show.get().isFinishing());
		Map<String, Object> page = pages(post).get(0);
		// Template 1 gives id "2". The edited first label is kept under p1, and the replaced
		// background under bg.
		assertEquals("2", page.get("id"));
		assertEquals("夏日特惠", page.get("p1"));
		assertArrayEquals(Files.readAllBytes(background.toPath()), fetch(page.get("bg").toString()));
		String html = new String(fetch(post.get("url").toString()), StandardCharsets.UTF_8);
		assertTrue(html.startsWith("<!DOCTYPE html>"));
		// The served HTML must contain the edited label, the text 本店地址 (which the test never
		// typed) and the uploaded background's path.
		assertTrue(html.contains("夏日特惠") && html.contains("本店地址") && html.contains(page.get("bg").toString()));

		// My posts is restarted and resumed, as when the system brings it back, and must then list
		// the published title.
		home.restart().resume();
		ListView list = (ListView) home.get().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null
				&& shadowOf(list).findIndexOfItemContainingText(post.get("title").toString()) >= 0);
	}

	/** The template's upImg (percent of the page height) reaches the page: it places the page's "+". */
	@Test
	public void templatesUpImgPlacesThePagesPlus() throws Exception {
		compose(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundPlus(0).getLayoutParams();
		// The expected margin is 10% of the screen's height: a height of 800, for example, gives a
		// margin of 80.
		assertEquals(show.get().height * 10 / 100, params.rightMargin);
	}

	/** A page added before the last one gets its own data, in the order the pages are shown. */
	@Test
	public void pageAddedBeforeTheLastKeepsItsOwnData() throws Exception {
		compose(0);
		addPage(2);
		// Going back to the first page before adding makes the new page go in at index 1, between
		// the first page and the template-2 page.
		show.get().viewPager.setCurrentItem(0, false);
		idle();
		addPage(1);
		assertEquals(1, show.get().now_position);
		editLabel(0, "欢迎再来");
		List<Map<String, Object>> pages = pages(publish());
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> page : pages) {
			ids.add(page.get("id"));
		}
		// The order must be ids 1, 2, 3. The edit lands on index 1 only, and the template-2 page
		// at index 2 has no p1.
		assertEquals(List.of("1", "2", "3"), ids);
		assertEquals("欢迎再来", pages.get(1).get("p1"));
		assertNull(pages.get(2).get("p1"));
	}

	/** A failed upload (the server refuses an empty picture) toasts the failure and keeps the old background. */
	@Test
	public void failedUploadToastsAndKeepsTheBackground() throws Exception {
		compose(0);
		Intent crop = pick(backgroundPlus(0));
		// what a crop whose write failed leaves (FileUtil.writeImage swallows the error)
		File empty = new File(show.get().getCacheDir(), "empty.png");
		// An empty file is what the server refuses as an upload. This brings the tpscsb toast, and
		// bg keeps its earlier value.
		empty.createNewFile();
		cropResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", empty.getPath()));
		assertEquals(show.get().getString(R.string.tpscsb), ShadowToast.getTextOfLatestToast());
		assertEquals("#ffe4c4", show.get().ViewData.get(0).get("bg"));
	}

	/** On a template with pictures and labels, a label's text is kept after the pictures' keys. */
	@Test
	public void labelEditKeepsThePicturesOfItsPage() throws Exception {
		compose(0);
		String picture = show.get().ViewData.get(0).get("p1");
		editLabel(0, "限时折扣");
		// On template 0, p1 and p2 belong to the pictures, so the first label goes to p3 and must
		// leave them unchanged.
		assertEquals(picture, show.get().ViewData.get(0).get("p1"));
		assertEquals("#cccccc", show.get().ViewData.get(0).get("p2"));
		assertEquals("限时折扣", show.get().ViewData.get(0).get("p3"));
	}

	/** An upload that ends after a swipe to another page is kept by the page it was picked on. */
	@Test
	public void uploadEndingAfterASwipeStaysWithItsPage() throws Exception {
		compose(0);
		addPage(2);
		String firstBackground = show.get().ViewData.get(0).get("bg");
		Intent crop = pick(backgroundPlus(1));
		List<Runnable> upload = new ArrayList<Runnable>();
		// The AsyncTask is queued instead of run, so the test can swipe before the upload ends.
		// The finally block restores the executor so later tasks run normally.
		ShadowPausedAsyncTask.overrideExecutor(upload::add);
		try {
			shadowOf(show.get()).receiveResult(crop, Activity.RESULT_OK,
					new Intent().putExtra("cropImagePath", picture().getPath()));
			waitFor(() -> !upload.isEmpty());
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		show.get().viewPager.setCurrentItem(0, false);
		idle();
		assertEquals(0, show.get().now_position);
		// The upload runs only after the swipe to page 0, yet its result must land on page 1,
		// where the picture was picked.
		upload.get(0).run();
		idle();
		assertEquals(show.get().getString(R.string.tpsccg), ShadowToast.getTextOfLatestToast());
		assertEquals(firstBackground, show.get().ViewData.get(0).get("bg"));
		assertArrayEquals(Files.readAllBytes(picture().toPath()), fetch(show.get().ViewData.get(1).get("bg")));
	}
}
