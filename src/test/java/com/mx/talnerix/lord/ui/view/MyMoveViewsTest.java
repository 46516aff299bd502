/*
 * Robolectric tests that MyMoveScrollView and MyMoveViewpager each give a tap to the button inside
 * them once. button() records every touch action the button sees and counts its clicks in the
 * shared fields. tap() sends DOWN then UP at (10, 10) and asserts exactly that sequence and one
 * click. A touch passed on twice would show as a repeated action or two clicks.
 */
package com.mx.talnerix.lord.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The logging scroll view and pager pass each touch on once, as ScrollView and ViewPager do. */
@RunWith(RobolectricTestRunner.class)
public class MyMoveViewsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Integer> touches = new ArrayList<Integer>();
	private int clicks;

	/** A button that notes the touches it gets and counts its clicks. */
	private Button button() {
		Button button = new Button(activity);
		button.setOnTouchListener((v, event) -> {
			touches.add(event.getActionMasked());
			// Returning false leaves the event to the button's own handling, which turns DOWN then
			// UP into a click.
			return false;
		});
		button.setOnClickListener(v -> clicks++);
		return button;
	}

	/** Shows the view in the window and taps a finger on its top left. */
	private void tap(View view) {
		activity.setContentView(view);
		// Idling runs the queued layout so the view has a size and (10, 10) lies on the button.
		shadowOf(Looper.getMainLooper()).idle();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		// The view posts the click on UP instead of calling it, so the looper must run before
		// clicks is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), touches);
		assertEquals(1, clicks);
	}

	@Test
	public void scrollViewPassesATapOnOnce() {
		MyMoveScrollView scroll = new MyMoveScrollView(activity);
		// A height of 100 puts y 10 inside the button.
		scroll.addView(button(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		tap(scroll);
	}

	@Test
	public void pagerPassesATapOnOnce() {
		final Button page = button();
		MyMoveViewpager pager = new MyMoveViewpager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(page);
				return page;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		tap(pager);
	}
}
