/*
 * A pull-down refresh container. init() adds the header as the first child with a negative top
 * margin equal to its height, so it sits hidden above the content. Once a downward drag passes the
 * touch slop while the content is at its top, onInterceptTouchEvent takes the gesture and
 * onTouchEvent moves the header margin by half the finger travel. Releasing at a margin of 0 or
 * more enters REFRESHING and calls the listener, and that state blocks new pulls until
 * onHeaderRefreshComplete().
 */
package com.mx.talnerix.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mx.zendefen.R;

/**
 * 下拉刷新容器：竖直排列，最上面是藏起来的刷新头，下面是 XML 里放进来的列表。
 * 列表在顶部时往下拉露出刷新头，拉到刷新头全部露出后松手就开始刷新并通知监听，
 * 刷新完调用 onHeaderRefreshComplete() 收起刷新头。
 */
public class NewPullToRefreshView extends LinearLayout {

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private View mHeaderView;
	private TextView mHeaderTextView;
	private ProgressBar mHeaderProgressBar;
	private int mHeaderViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	/** 被刷新的列表 */
	private View mTarget;
	private int mLastMotionY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(NewPullToRefreshView view);
	}

	public NewPullToRefreshView(Context context) {
		super(context);
		init();
	}

	public NewPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// The header is measured once, unbounded, because the hiding margin needs its height
		// before any layout.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header is child 0, so the first child from XML is at index 1.
		mTarget = getChildAt(1);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	/** 刷新完成，收起刷新头 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderState = PULL_TO_REFRESH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen Y is used here, and only the differences between events matter.
		int y = (int) e.getRawY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 往下拉且列表已在顶部时接管触摸
			if (mHeaderState != REFRESHING && y - mLastMotionY > mTouchSlop && isTargetAtTop()) {
				// Resetting the baseline here makes the pull start from the point of interception,
				// so the slop distance does not make the header jump.
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// Returning true on down lets this view receive the rest of the gesture when no child
			// consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mHeaderState != REFRESHING) {
				headerPrepareToRefresh(y - mLastMotionY);
			}
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHeaderState != REFRESHING) {
				// A header fully shown (margin at or past 0) starts the refresh. Anything less
				// snaps the header back to hidden.
				if (getHeaderTopMargin() >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
					mHeaderState = PULL_TO_REFRESH;
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 列表是否已滚到顶 */
	private boolean isTargetAtTop() {
		// Missing content or an empty list counts as being at the top. A list is at the top when
		// item 0 is the first visible item and its top is not above the top padding. Other views
		// are asked through canScrollVertically(-1).
		if (mTarget == null) {
			return true;
		}
		if (mTarget instanceof AdapterView<?>) {
			AdapterView<?> adapterView = (AdapterView<?>) mTarget;
			if (adapterView.getChildCount() == 0) {
				return true;
			}
			return adapterView.getFirstVisiblePosition() == 0
					&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
		}
		return !mTarget.canScrollVertically(-1);
	}

	/** 拉动刷新头，拉到全部露出时提示松开刷新 */
	private void headerPrepareToRefresh(int deltaY) {
		// The header moves by half the finger travel and is clamped only at the bottom, at fully
		// hidden. With a 60 px header, dragging 40 px moves the margin from -60 to -40, and
		// reaching 0 takes 120 px. The text changes only when the state flips.
		int newTopMargin = getHeaderTopMargin() + deltaY / 2;
		if (newTopMargin < -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		setHeaderTopMargin(newTopMargin);
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	/** 开始刷新 */
	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// The header is pinned fully open while refreshing, whatever margin the pull left it at.
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params back requests a new layout, so the new margin takes effect.
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}
}
