/*
 * Tests the My posts list. Each test adds posts straight into the server's wei_posts table, logs
 * in to open the list, and polls until a title appears; it then either taps that post or checks
 * that another seller's post is absent. Titles end with System.nanoTime, so a text search cannot
 * match a post left in the table by another test.
 */
package com.mx.talnerix.lord.ui.activity.microDisplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.mx.zendefen.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MicroHomeActivityTest extends MicroTestBase {

	/** A post of uid as the server keeps a published one. */
	private static Map<String, Object> post(String uid, String title) {
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		post.put("id", server.nextId("wei_posts"));
		post.put("uid", uid);
		post.put("title", title);
		post.put("logo", "");
		post.put("addtime", "2024-05-01 10:00");
		post.put("pages", new ArrayList<Object>());
		// The url is built from the id: id 7, for example, gives /files/wei-page-7.html, which the
		// page test expects the web view to load from the local server.
		post.put("url", "/files/wei-page-" + post.get("id") + ".html");
		server.table("wei_posts").add(post);
		return post;
	}

	private static int row(ListView list, String text) {
		// Returns -1 while the list has no adapter, so waitFor can poll before the first answer
		// arrives.
		return list.getAdapter() == null ? -1 : shadowOf(list).findIndexOfItemContainingText(text);
	}

	/** J10, J11: My posts lists the seller's posts (GET_UWEI); tapping one shows its page. */
	@Test
	public void listsPostsAndTappingOneShowsItsPage() throws Exception {
		String title = "春季上新" + System.nanoTime();
		Map<String, Object> post = post("1", title);
		MicroHomeActivity screen = myPosts("shop-demo", "123456");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> row(list, title) >= 0);
		shadowOf(list).performItemClick(row(list, title));
		HtmlActivity page = (HtmlActivity) open(screen, HtmlActivity.class).get();
		// The loaded URL must be the local server's address and port followed by the post's url
		// path.
		assertEquals("http://127.0.0.1:" + server.port() + post.get("url"), shadowOf(page.webView).getLastLoadedUrl());
	}

	/** GET_UWEI answers the logged-in seller's posts only. */
	@Test
	public void anotherSellersPostsAreNotListed() throws Exception {
		// a seller of this test's own (loginToHub gives the account a gesture key)
		account("wei-seller", "1101");
		String mine = "我的" + System.nanoTime();
		String theirs = "别家的" + System.nanoTime();
		// Posts of uid 1 are the shop-demo seller's, as the first test shows, so this one belongs
		// to another seller and must not be listed for 1101.
		post("1", theirs);
		post("1101", mine);
		MicroHomeActivity screen = myPosts("wei-seller", "123456");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> row(list, mine) >= 0);
		// Waiting for the own post first proves the list has loaded, so this absence is not just a
		// list that is still empty.
		assertEquals(-1, row(list, theirs));
	}
}
