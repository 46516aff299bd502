/*
 * A ScrollView that keeps its scrolling behaviour and logs the result of the three touch stages.
 * Each override first passes the event once to the superclass, then logs that boolean with the
 * stage and action under the tag "MyMoveScrollView", and returns the value unchanged. The log
 * lines therefore follow Android's dispatch, intercept and onTouchEvent order for each down, move
 * and up event. Events of other actions are passed through without a log line.
 */
package com.mx.talnerix.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义scrollview，记录触摸事件日志
 */
public class MyMoveScrollView extends ScrollView {

    public Context context;
    private int mLastMotionY;//代表y轴坐标




    public MyMoveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMoveScrollView(Context context) {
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
        // getAction is compared unmasked, so pointer-down and pointer-up events with a pointer
        // index, and cancel events, match no case and are not logged.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                Log.i("MyMoveScrollView", "dispatchTouchEvent_down" + dispatched);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("MyMoveScrollView", "dispatchTouchEvent_move" + dispatched);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("MyMoveScrollView", "dispatchTouchEvent_up" + dispatched);
                break;
        }
        return dispatched;

    }

    /**
     * 事件拦截，记录按下、移动、抬起时的拦截结果
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The event reaches the superclass once; the log shows its result.
        final boolean intercepted = super.onInterceptTouchEvent(ev);
        // Logs whether the superclass chose to take the gesture away from the children, such as
        // after a vertical drag starts.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("MyMoveScrollView", "onInterceptTouchEvent_down" + intercepted);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("MyMoveScrollView", "onInterceptTouchEvent_move" + intercepted);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("MyMoveScrollView", "onInterceptTouchEvent_up" + intercepted);
                break;
            default:
                break;
        }
        return intercepted;
    }


    /**
     * 触摸事件响应，记录按下、移动、抬起时的处理结果
     *
     * @param ev
     * @return
     */

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int y = (int) ev.getRawY();
        // The event reaches the superclass once; the log shows its result.
        final boolean handled = super.onTouchEvent(ev);
        // The action was read before the superclass call, but the same event object is used, so it
        // is the action being handled.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("MyMoveScrollView", "onTouchEvent_down" + handled);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("MyMoveScrollView", "onTouchEvent_move" + handled);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("MyMoveScrollView", "onTouchEvent_up" + handled);
                break;
            default:
                break;
        }
        return handled;
    }


}
