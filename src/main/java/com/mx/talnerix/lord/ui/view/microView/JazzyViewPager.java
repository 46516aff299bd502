/*
 * A ViewPager that, under the Tablet effect, turns each child about its vertical axis by how far
 * its page is from the scroll position. Callers register page objects in mObjs by index.
 * pageOfChild finds a child's page by asking the adapter which registered object the child belongs
 * to. transformPages runs on every scroll, on layout and when the effect changes.
 */
package com.mx.talnerix.lord.ui.view.microView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 带翻页特效的ViewPager。页面由使用者先登记到mObjs（setObjectForPosition），
 * 适配器按位置从这里取页面（findViewFromObject）。
 */
public class JazzyViewPager extends ViewPager {

	/**
	 * 翻页特效：Standard 不做变换，Tablet 两侧的页面绕靠近当前页的一边向后转
	 */
	public enum TransitionEffect {
		Standard, Tablet
	}

	/** Tablet 特效下相邻一页的转角（度） */
	private static final float TABLET_ANGLE = 30.0f;

	/** 登记的页面，下标就是页码 */
	public ArrayList<Object> mObjs = new ArrayList<Object>();
	private TransitionEffect mEffect = TransitionEffect.Standard;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
		if (getWidth() > 0) {
			// The scroll position in pages is scrollX divided by the page width plus margin, the
			// same measure onPageScrolled passes.
			transformPages(getScrollX() / (float) (getWidth() + getPageMargin()));
		}
	}

	/**
	 * 登记第position页。position已有页面时插在它前面（后面的页码都加一），否则接在最后。
	 */
	public void setObjectForPosition(Object obj, int position) {
		// A position equal to the size also appends, so registering 0, 1, 2 in order builds the
		// list.
		if (position < mObjs.size()) {
			mObjs.add(position, obj);
		} else {
			mObjs.add(obj);
		}
	}

	/**
	 * 第position页登记的页面本身，未加入ViewPager时也能取到
	 */
	public View findViewFromObject(int position) {
		return (View) mObjs.get(position);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		transformPages(position + offset);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 新加入的页面在下一次滑动前也要摆好角度
		if (getWidth() > 0) {
			transformPages(getScrollX() / (float) (getWidth() + getPageMargin()));
		}
	}

	/**
	 * 按每页离当前滚动位置的距离（页数）给子View设置转角。
	 * scroll 是当前滚动到的页码，小数部分是向下一页滑过的比例。
	 */
	private void transformPages(float scroll) {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int page = pageOfChild(adapter, child);
			// Unregistered children and the Standard effect have their rotation reset, so
			// switching back to Standard undoes earlier turns.
			if (page < 0 || mEffect == TransitionEffect.Standard) {
				child.setRotationY(0);
				continue;
			}
			// 当前页左边为负，右边为正，最多算一页
			float d = Math.max(-1f, Math.min(1f, page - scroll));
			child.setPivotY(child.getHeight() / 2f);
			// 右边的页绕左边缘转，左边的页绕右边缘转，靠近当前页的一边不动
			child.setPivotX(d > 0 ? 0 : child.getWidth());
			child.setRotationY(TABLET_ANGLE * d);
		}
	}

	private int pageOfChild(PagerAdapter adapter, View child) {
		// The first registered object the adapter matches decides the page, and -1 means none
		// matched.
		for (int i = 0; i < mObjs.size(); i++) {
			if (adapter.isViewFromObject(child, mObjs.get(i))) {
				return i;
			}
		}
		return -1;
	}
}
