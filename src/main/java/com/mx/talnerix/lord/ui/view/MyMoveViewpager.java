/*
 * A ViewPager that keeps its paging behaviour and logs the results of dispatch and onTouchEvent.
 * Each override passes the event once to the superclass, logs that boolean for down, move and up
 * under the tag "MyMoveViewpager", and returns the value unchanged. Interception is not
 * overridden, so it does not appear in the log.
 */
package com.mx.talnerix.lord.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 自定义Viewpager，记录触摸事件日志
 */
public class MyMoveViewpager extends ViewPager {



	public Context context;
	private int mLastMotionY;//代表y轴坐标




	public MyMoveViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMoveViewpager(Context context) {
		super(context);
	}


	/**
	 * 事件分发，记录按下、移动、抬起时的分发结果
	 *
	 * @param ev
	 * @return
	 */

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int y = (int) ev.getRawY();
		// The event reaches the superclass once; the log shows its result.
		final boolean dispatched = super.dispatchTouchEvent(ev);
		// The unmasked action leaves cancel and multi-pointer events unlogged.
		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				Log.i("MyMoveViewpager", "dispatchTouchEvent_down" + dispatched);
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i("MyMoveViewpager", "dispatchTouchEvent_move" + dispatched);
				break;
			case MotionEvent.ACTION_UP:
				Log.i("MyMoveViewpager", "dispatchTouchEvent_up" + dispatched);
				break;
		}
		return dispatched;

	}



	/**
	 * 触摸事件响应，记录按下、移动、抬起时的处理结果
	 *
	 * @param ev
	 * @return 回传值
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int y = (int) ev.getRawY();
		// The event reaches the superclass once; the log shows its result.
		final boolean handled = super.onTouchEvent(ev);
		// A false result on down means the pager declined the gesture, so later events of that
		// gesture are not sent to it.
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.i("MyMoveViewpager", "onTouchEvent_down" + handled);
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i("MyMoveViewpager", "onTouchEvent_move" + handled);
				break;
			case MotionEvent.ACTION_UP:
				Log.i("MyMoveViewpager", "onTouchEvent_up" + handled);
				break;
			default:
				break;
		}
		return handled;
	}


}
