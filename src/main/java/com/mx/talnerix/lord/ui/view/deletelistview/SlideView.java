/*
 * A swipe-to-reveal row. The row scrolls its own content horizontally between 0 and the holder's
 * width, so a positive scrollX pushes the content left and uncovers the holder on the right.
 * ListViewCompat feeds it touch events: moves drag the scroll directly, and up or cancel snaps it
 * open or shut with a Scroller driven by a posted runnable. The listener is told the outcome.
 */
package com.mx.talnerix.lord.ui.view.deletelistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mx.zendefen.R;

/**
 * 可侧滑的列表行：左边是行内容，右边藏着按钮区（holder）。
 * 往左拖露出按钮区，松手时露出超过一半就整块打开，否则收回。
 * 触摸由 ListViewCompat 转过来（onRequireTouchEvent）。
 */
public class SlideView extends LinearLayout {

	/** 已收起 */
	public static final int SLIDE_STATUS_OFF = 0;
	/** 开始拖动 */
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 已打开，按钮露出 */
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private LinearLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mLastX = 0;
	private int mLastY = 0;

	/**
	 * @param layoutRes
	 *            行的外框（merge 布局：内容容器 view_content + 按钮区 holder）
	 */
	public SlideView(Context context, int layoutRes) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		View.inflate(context, layoutRes, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	/** 放入行内容 */
	public void setContentView(View view) {
		mViewContent.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 收回按钮区 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/** 处理 ListViewCompat 转来的触摸 */
	public void onRequireTouchEvent(MotionEvent event) {
		// The coordinates are whatever the list passes in, and only the differences between events
		// are used.
		int x = (int) event.getX();
		int y = (int) event.getY();
		int holderWidth = mHolder.getWidth();
		int scrollX = getScrollX();

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running snap, so the drag continues from where the row is.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				removeCallbacks(mScrollRunnable);
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A move drags the row only when its horizontal travel is at least twice the vertical.
			// For example, dx 10 with dy 4 drags, but dy 6 does not.
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			// 竖着滑的不管
			if (Math.abs(deltaX) < Math.abs(deltaY) * 2) {
				break;
			}
			int newScrollX = scrollX - deltaX;
			if (newScrollX < 0) {
				newScrollX = 0;
			} else if (newScrollX > holderWidth) {
				newScrollX = holderWidth;
			}
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A row more than half open snaps open. With a 120 px holder, 70 opens to 120 and 60
			// closes to 0. The listener learns the target before the animation ends.
			int newX = scrollX > holderWidth / 2 ? holderWidth : 0;
			smoothScrollTo(newX);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, newX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
			}
			break;
		}
		// These are updated on every event, even ignored moves, so each delta is measured from the
		// previous event.
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is 3 ms per pixel, so 50 px takes 150 ms.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		removeCallbacks(mScrollRunnable);
		post(mScrollRunnable);
	}

	/** 按 Scroller 一帧一帧地滚 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				// The runnable steps about every 16 ms until the Scroller reports that it is done.
				postDelayed(this, 16);
			}
		}
	};
}
