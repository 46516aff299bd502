/*
 * A wheel-style picker list that draws a band one item high across its vertical centre and snaps
 * rows into that band. The first draw creates rect, the band's bounds. The scroll and click
 * handlers read rect, so they return early until the first draw has happened. When scrolling stops
 * or a row is clicked, the list scrolls until the chosen row's top meets the band's top and
 * reports the position to the TimeAdapter. A drag clears the selection. On the first draw the
 * first visible child is aligned to the band once.
 */
package com.mx.talnerix.lord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.TimeAdapter;

public class TimeListView extends ListView implements OnScrollListener, OnItemClickListener {

    private Drawable centerDrawable;
    private int firstSelectedPosition;

    private boolean isFirst = true;
    /**
     * The band height in pixels. Because rect is built only once, a new value set through
     * setMiddleTitle counts only if it comes before the first draw.
     */
    private int itemHeight = 80;
    private RectF rect;
    private String middleTitle;
    private int middleTextSize;
    private int middleTextColor;
    private StaticLayout middleTitleLayout;
    private int middleTitleWidth;

    public TimeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private void initListener() {
        // setDivider takes its height from the new drawable, so the current height is saved here
        // and restored below; the row spacing stays while the divider becomes transparent.
        int dividerHeight = getDividerHeight();
        setDivider(getResources().getDrawable(android.R.color.transparent));
        setDividerHeight(dividerHeight);
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(this);
        setOnItemClickListener(this);
    }

    /**
     * 设置数据适配器
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The check runs after the adapter is attached, and the casts to TimeAdapter in the scroll
        // and click handlers depend on it.
        if (!(adapter instanceof TimeAdapter)) {
            throw new IllegalArgumentException("adapter must be TimeAdapter");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order matters because drawMiddleRect creates rect, and performFirstSelectedPosition
        // then reads rect.top.
        drawMiddleRect(canvas);
        performFirstSelectedPosition();
    }

    public void setCenterDrawable(Drawable centerDrawable) {
        this.centerDrawable = centerDrawable;
    }

    /**
     * 画pop中间选中的区域
     * @param canvas
     */
    private void drawMiddleRect(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int left = 0;
        // For example, a height of 400 and itemHeight 80 give a band from 160 to 240.
        int top = height / 2 - itemHeight / 2;
        int right = width;
        int bottom = height / 2 + itemHeight / 2;
        if (rect == null) {
            this.rect = new RectF(left, top, right, bottom);
        }
        if (centerDrawable == null) {
            // The default band image is used only when setCenterDrawable has not supplied one by
            // the first draw.
            centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
        }
        centerDrawable.setBounds(left, top, right, bottom);
        centerDrawable.draw(canvas);

        int density = (int)getContext().getResources().getDisplayMetrics().scaledDensity;//像素密度
    }

    /**
     * 设置初始第一个位置
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        firstSelectedPosition = position;
    }

    /**
     * 首次选中item第一个位置动效
     */
    private void performFirstSelectedPosition() {
        // This runs once, and only after a first child exists; rect is already set because onDraw
        // calls drawMiddleRect first.
        if (!isFirst)
            return;
        View childAt = getChildAt(0);
        if (childAt == null) {
            return;
        }
        int top = childAt.getTop();
        // For example, a child top of 0 and a band top of 160 give -160, and scrolling by -160
        // moves that child's top down to 160.
        int firstDistance = top - (int) rect.top;
        this.smoothScrollBy(firstDistance, 0);
        isFirst = false;
    }

    public RectF getMiddleRectF() {
        return rect;
    }

    /**
     * 设置中间标题
     */
    public void setMiddleTitle(String title, int size, int color, int height) {
        // These values are copied as they are; the title paint and layout are built from them only
        // on the first drawMiddleTitle call.
        middleTitle = title;
        middleTextSize = size;
        middleTextColor = color;
        itemHeight = height;
    }

    /**
     * 显示中间标题
     * @param canvas
     */
    private void drawMiddleTitle(Canvas canvas) {
        // A null or empty title draws nothing. Once built, the layout is cached, so later title
        // changes are not shown.
        if (TextUtils.isEmpty(middleTitle)) {
            return;
        }
        if (middleTitleLayout == null) {
            TextPaint middleTitlePaint = new TextPaint();
            middleTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                    | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            // A size or color of 0 leaves the paint's default value.
            if (middleTextSize != 0) {
                middleTitlePaint.setTextSize(middleTextSize);
            }
            if (middleTextColor != 0) {
                middleTitlePaint.setColor(middleTextColor);
            }

            middleTitlePaint.setShadowLayer(0.1f, 0.0f, 0.1f,
                    0xffc0c0c0);
            middleTitleWidth = (int) FloatMath.ceil(Layout
                    .getDesiredWidth(middleTitle, middleTitlePaint));
            middleTitleLayout = new StaticLayout(middleTitle, middleTitlePaint,
                    middleTitleWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        canvas.save();
        int height = middleTitleLayout.getLineTop(1)
                - middleTitleLayout.getLineTop(2);
        int right = getWidth() - middleTitleWidth;
        // The title starts at four fifths of the view width, offset vertically around the middle.
        canvas.translate(getWidth()*4/5, this.getHeight() / 2 - height / 2);
        middleTitleLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // When scrolling stops, the first visible child whose top-left corner or centre lies
        // inside the band is selected and snapped to it.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            Log.e("onScrollStateChanged///", "SCROLL_STATE_IDLE");
            int firstPosition = view.getFirstVisiblePosition();//找出当前窗口滚动条上出现头部的子项
            int childCount = getChildCount();//可见的窗口
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);//找出当前位置的子项
                 if (null == child) {
                 continue;
                }
                int l = child.getLeft();
                int r = child.getRight();
                int t = child.getTop();
                int b = child.getBottom();
                RectF rect = getMiddleRectF();
                if (null == rect) {
                    return;
                }

                // For example, with a band from 160 to 240, a child at 130 to 210 has its centre
                // at 170, so it qualifies and scrolls by -30.
                if((rect.contains(l, t) || rect.contains((l + r) / 2, (t + b) / 2))){
                    int distance = t - (int) rect.top;
                    int currentPosition = firstPosition + i;

                    // When the last item is visible and its bottom fits inside the view, the
                    // method returns without selecting or snapping.
                    if((getLastVisiblePosition() == (getAdapter().getCount() - 1)) && getChildAt(getChildCount()-1).getBottom()<=getHeight()){
                        return ;
                    }

                    ((TimeAdapter) getAdapter()).setSelectedPosition(currentPosition);
                    this.smoothScrollBy(distance, 0);//平滑滚动到中间选中区域

                    return;
                }
            }
        } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 手指拖动时清除选中
            ((TimeAdapter) getAdapter()).setSelectedPosition(-1);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * 点击Item后的动画
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A tap snaps the tapped row's top to the band's top over 200 ms and marks it selected at
        // once, without waiting for the scroll to end.
        Object item = parent.getItemAtPosition(position);
        if (item == null || view == null) {
            return;
        }
        RectF rect = getMiddleRectF();
        if (rect == null) {
            return;
        }
        int top = view.getTop();
        int distance = top - (int) rect.top;
        this.smoothScrollBy(distance, 200);
        ((TimeAdapter) getAdapter()).setSelectedPosition(position);
        if (position == 1) {
            post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        Log.e("onItemClick///滚动的距离:", distance + "/position:" + position);
    }
}
