/*
 * A horizontal ring of adapter items. Children cover only the visible width, and each sits in a
 * slot whose index, taken modulo the item count, picks the adapter position, so slots run on
 * forever in both directions. scrollTo shifts the first child's left edge, then fill() adds items
 * on the exposed side and recycles the ones that moved past either edge, and layoutChildren places
 * the children side by side from that edge. Removed views go to mRecycled and come back as
 * convertView.
 */
package com.mx.talnerix.lord.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.LinkedList;

/**
 * 横向无限循环滚动的列表：adapter 的各项从左到右排成一条，首尾相接。
 * scrollTo(x) 把这条带子滚到第 x 个像素，x 一直增大时带子循环往左走。
 */
public class HorizontalScrollListView extends ViewGroup {

	private ListAdapter mAdapter;
	/** 移出屏幕的子View，取 adapter 的 view 时复用 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	/** 第一个子View所在的格子序号，格子序号对 adapter 的个数取余就是位置 */
	private int mFirstSlot = 0;
	/** 第一个子View的左边 */
	private int mFirstLeft = 0;
	/** 上次滚到的位置 */
	private int mOffset = 0;
	/**
	 * Holds the last height spec from onMeasure, reused when children are added during layout or
	 * scrolling.
	 */
	private int mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalScrollListView(Context context) {
		super(context);
	}

	public HorizontalScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
		invalidate();
	}

	/**
	 * 滚到第 x 个像素
	 */
	public void scrollTo(int x) {
		// Only the change since the last call moves the strip: going from 0 to 30 shifts every
		// child 30 px left. mFirstLeft may end up negative, with the first child partly off
		// screen. Before the view has a width, only the offset is kept and onLayout fills later.
		mFirstLeft -= x - mOffset;
		mOffset = x;
		if (getWidth() > 0) {
			fill();
			layoutChildren();
			invalidate();
		}
	}

	/** 数据变了：子View全部回收，重新排 */
	private void reset() {
		// Children are recycled, but the slot and the left edge stay, so the strip keeps its place
		// with the new data.
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mHeightMeasureSpec = heightMeasureSpec;
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			measureItem(getChildAt(i));
		}
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// 高度取各项中最高的，还没有子View时量第一项
			int max = 0;
			// With no children yet, item 0 is built just to get a height. It is then kept in
			// mRecycled so the next getView can reuse it.
			if (getChildCount() == 0 && mAdapter != null && mAdapter.getCount() > 0) {
				View first = mAdapter.getView(0, mRecycled.poll(), this);
				if (first.getLayoutParams() == null) {
					first.setLayoutParams(generateDefaultLayoutParams());
				}
				measureItem(first);
				max = first.getMeasuredHeight();
				mRecycled.add(first);
			}
			for (int i = 0; i < getChildCount(); i++) {
				max = Math.max(max, getChildAt(i).getMeasuredHeight());
			}
			height = resolveSize(Math.max(max + getPaddingTop() + getPaddingBottom(),
					getSuggestedMinimumHeight()), heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		fill();
		layoutChildren();
	}

	/** 补齐左右两边露出来的格子，回收移出去的 */
	private void fill() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// With no items, the children are dropped without being recycled.
		if (count == 0) {
			if (getChildCount() > 0) {
				removeAllViewsInLayout();
			}
			return;
		}
		int width = getWidth();
		if (getChildCount() == 0) {
			// An empty row starts with one child at mFirstSlot, so both fill loops have something
			// to extend from.
			addItem(mFirstSlot, 0);
		}
		// 往回滚时左边补
		while (mFirstLeft > 0) {
			View child = addItem(mFirstSlot - 1, 0);
			mFirstSlot--;
			mFirstLeft -= child.getMeasuredWidth();
			// A zero-width item would never close the gap, so the loop stops instead of running
			// forever. The right-side loop below stops the same way.
			if (child.getMeasuredWidth() == 0) {
				break;
			}
		}
		// 右边补
		int right = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		while (right < width) {
			View child = addItem(mFirstSlot + getChildCount(), getChildCount());
			right += child.getMeasuredWidth();
			if (child.getMeasuredWidth() == 0) {
				break;
			}
		}
		// 左边移出去的回收
		while (getChildCount() > 1 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			// This runs while more than one child remains and the first child's right edge is at
			// or left of 0. Each removal moves the first slot one step forward.
			View child = getChildAt(0);
			mFirstLeft += child.getMeasuredWidth();
			mFirstSlot++;
			removeViewInLayout(child);
			mRecycled.add(child);
		}
		// 右边移出去的回收
		while (getChildCount() > 1) {
			View last = getChildAt(getChildCount() - 1);
			// The last child stays as long as the children before it end short of the right edge,
			// that is, while it is still at least partly visible.
			if (right - last.getMeasuredWidth() < width) {
				break;
			}
			right -= last.getMeasuredWidth();
			removeViewInLayout(last);
			mRecycled.add(last);
		}
	}

	/** 取格子 slot 的 view，加在 index 处 */
	private View addItem(int slot, int index) {
		int count = mAdapter.getCount();
		// mFirstSlot goes negative after scrolling back, and the double modulo brings it into
		// range. For example, slot -1 with 5 items gives ((-1 % 5) + 5) % 5 = 4, the last item.
		int position = ((slot % count) + count) % count;
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		addViewInLayout(child, index, lp, true);
		measureItem(child);
		return child;
	}

	private void measureItem(View child) {
		LayoutParams lp = child.getLayoutParams();
		int widthSpec;
		// Fixed widths are measured exactly, and MATCH_PARENT takes this view's width once it is
		// known. Anything else, such as the default WRAP_CONTENT, is measured unbounded to its
		// natural width.
		if (lp.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		} else if (lp.width == LayoutParams.MATCH_PARENT && getWidth() > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		// The height follows the stored spec minus vertical padding, so the default MATCH_PARENT
		// fills the row.
		int heightSpec = getChildMeasureSpec(mHeightMeasureSpec,
				getPaddingTop() + getPaddingBottom(), lp.height);
		child.measure(widthSpec, heightSpec);
	}

	private void layoutChildren() {
		int left = mFirstLeft;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
