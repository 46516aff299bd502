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
        // getAction() is not masked, so pointer-down and pointer-up of a second finger carry index
        // bits and match no case. ACTION_CANCEL is not logged either.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                android.util.Log.i("MyMoveScrollView", "dispatchTouchEvent_down" + super.dispatchTouchEvent(ev));
                break;
            case MotionEvent.ACTION_MOVE:
                android.util.Log.i("MyMoveScrollView", "dispatchTouchEvent_move" + super.dispatchTouchEvent(ev));
                break;
            case MotionEvent.ACTION_UP:
                android.util.Log.i("MyMoveScrollView", "dispatchTouchEvent_up" + super.dispatchTouchEvent(ev));
                break;
        }
        // The value returned comes from ScrollView itself, so scrolling and child dispatch keep
        // the platform behaviour; the override only adds logging.
        return super.dispatchTouchEvent(ev);

    }

    /**
     * 事件拦截，记录按下、移动、抬起时的拦截结果
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only DOWN, MOVE and UP are logged. Whether the ScrollView steals a drag from its
        // children stays entirely with the superclass.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                android.util.Log.i("MyMoveScrollView", "onInterceptTouchEvent_down" + super.onInterceptTouchEvent(ev));
                break;
            case MotionEvent.ACTION_MOVE:
                android.util.Log.i("MyMoveScrollView", "onInterceptTouchEvent_move" + super.onInterceptTouchEvent(ev));
                break;
            case MotionEvent.ACTION_UP:
                android.util.Log.i("MyMoveScrollView", "onInterceptTouchEvent_up" + super.onInterceptTouchEvent(ev));
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 触摸事件响应，记录按下、移动、抬起时的处理结果
     *
     * @param ev
     * @return
     */

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Logging only. The return value, and with it whether this view keeps the gesture, is
        // ScrollView's own.
        final int action = ev.getAction();
        final int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                android.util.Log.i("MyMoveScrollView", "onTouchEvent_down" + super.onTouchEvent(ev));
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("MyMoveScrollView", "onTouchEvent_move" + super.onTouchEvent(ev));
                break;
            case MotionEvent.ACTION_UP:
                android.util.Log.i("MyMoveScrollView", "onTouchEvent_up" + super.onTouchEvent(ev));
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }


}
