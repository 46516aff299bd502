/*
 * Drives the seller's goods screen under Robolectric. openGoods opens it from the mall home and
 * waits for the form rows; pull fakes a pull-to-refresh gesture; listed checks whether any adapter
 * map holds a field value. EventActivityTest uses listed too. The tests publish goods with two
 * pictures and check the published page, the SGOOD call and the mall_goods row. They also check
 * the order of the form checks that refuse an upload, and that a pull shows rows added on the
 * server after the list loaded.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.gallery3d.app.MyGallery;
import com.mx.talnerix.lord.ShopTestBase;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.ui.view.NewPullToRefreshView;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class GoodsActivityTest extends ShopTestBase {

	static Activity openGoods() throws Exception {
		Activity mall = openMallHome("shop-demo", "123456");
		((View) mall.findViewById(R.id.content1).getParent().getParent()).performClick();
		Activity goods = follow(mall);
		ListView form = (ListView) goods.findViewById(R.id.listview1);
		// Waits until the adapter has inflated the form rows, so field() can find its inputs.
		waitFor(() -> form.findViewById(R.id.description) != null);
		return goods;
	}

	static EditText field(Activity screen, int id) {
		return (EditText) screen.findViewById(R.id.listview1).findViewById(id);
	}

	/** Pulls the list down past its header and lets go. */
	static void pull(NewPullToRefreshView view) {
		// All three events share one timestamp. The 600-pixel move is meant to drag past the
		// header so that the release starts a refresh.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 600, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 600, 0));
	}

	static boolean listed(ListView list, String field, String value) {
		// A list with no adapter counts as not listing the value. Items that are not maps are
		// skipped.
		if (list.getAdapter() == null) {
			return false;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map && value.equals(((Map<?, ?>) item).get(field))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void publishGoodsWithPicturesThenSeeItPublished() throws Exception {
		Activity goods = openGoods();
		ListView form = (ListView) goods.findViewById(R.id.listview1);
		// The first form row's imageView1 opens the MyGallery picker. getNextStartedActivity also
		// consumes that intent.
		form.getChildAt(0).findViewById(R.id.imageView1).performClick();
		assertEquals(MyGallery.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
		File first = pick(goods);
		File second = pick(goods);
		String info = "goods " + System.nanoTime();
		field(goods, R.id.price).setText("18.50");
		field(goods, R.id.description).setText(info);
		goods.findViewById(R.id.right).performClick();
		waitFor(() -> latestAlert() != null && latestAlert().isShowing()
				&& "图片上传成功".equals(shadowOf(latestAlert()).getMessage().toString()));
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		ListView published = (ListView) goods.findViewById(R.id.goods_ListView);
		waitFor(() -> listed(published, "info", info));
		// After the upload the pager switches to page 1, the published list.
		assertEquals(1, ((ViewPager) goods.findViewById(R.id.vPager)).getCurrentItem());
		// The shared path list is left holding one empty entry rather than the picked files.
		assertEquals(Arrays.asList(""), Database.GALLERY3D_PATHS);
		assertEquals("", field(goods, R.id.description).getText().toString());

		sellerserver.SellerServer.Call call = lastCall("SGOOD");
		assertEquals("/sellerapp.php/Good/index", call.path);
		assertArrayEquals(Files.readAllBytes(first.toPath()), call.files.get("pic0"));
		// Pictures reach the server in pick order as pic0 and pic1.
		assertArrayEquals(Files.readAllBytes(second.toPath()), call.files.get("pic1"));
		Map<String, Object> row = server.table("mall_goods").get(server.table("mall_goods").size() - 1);
		assertEquals(info, row.get("info"));
		assertEquals("18.50", row.get("price"));
		assertEquals("1", row.get("uid"));
		assertEquals(2, ((java.util.List<?>) row.get("pics")).size());
	}

	@Test
	public void formChecksStopTheUpload() throws Exception {
		Activity goods = openGoods();
		int before = calls("SGOOD");
		// Pressing upload on an empty form fails on the picture check first, with a toast.
		goods.findViewById(R.id.right).performClick();
		waitFor(() -> "至少上传一张图片".equals(ShadowToast.getTextOfLatestToast()));

		pick(goods);
		field(goods, R.id.price).setText("3");
		goods.findViewById(R.id.right).performClick();
		// With a picture and a price, the missing description is reported on its field.
		assertEquals("请输入商品信息", field(goods, R.id.description).getError().toString());

		field(goods, R.id.price).setText("");
		field(goods, R.id.description).setText("no price");
		goods.findViewById(R.id.right).performClick();
		// The price check comes after the description check and reports on the price field.
		assertEquals("请输入商品价格", field(goods, R.id.price).getError().toString());
		// The sleep and the trivial wait give a stray upload time to be counted before the SGOOD
		// totals are compared.
		Thread.sleep(200);
		waitFor(() -> true);
		assertEquals(before, calls("SGOOD"));
	}

	@Test
	public void pullToRefreshShowsGoodsPublishedMeanwhile() throws Exception {
		Activity goods = openGoods();
		goods.findViewById(R.id.uploaded).performClick();
		ListView published = (ListView) goods.findViewById(R.id.goods_ListView);
		waitFor(() -> published.getAdapter() != null);
		String info = "meanwhile " + System.nanoTime();
		// The row is added on the server only after the list has loaded, so only a refresh can
		// show it.
		row("mall_goods", "uid", "1", "price", "7", "info", info, "pic", "/files/seed/new.png",
				"addtime", "2026-02-02 09:00");
		assertEquals(false, listed(published, "info", info));
		pull((NewPullToRefreshView) goods.findViewById(R.id.main_pull_refresh_view));
		waitFor(() -> listed(published, "info", info));
		// The refreshed list puts the new row first.
		assertEquals(info, ((Map<?, ?>) published.getAdapter().getItem(0)).get("info"));
	}
}
