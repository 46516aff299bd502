/*
 * Wraps a page in a FrameLayout and draws a 2 dp stroke along its edges on top of whatever its
 * children draw.
 */
package com.mx.talnerix.lord.ui.view.microView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.mx.zendefen.R;

/**
 * 包住一个页面的FrameLayout，页面是它的第一个子View，在页面上面画一圈边框。
 */
public class OutlineContainer extends FrameLayout {

	private Paint mOutlinePaint;

	public OutlineContainer(Context context) {
		super(context);
		mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setColor(getResources().getColor(R.color.holo_blue));
		mOutlinePaint.setStrokeWidth(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
						.getDisplayMetrics()));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after dispatchDraw puts the outline over the children.
		super.dispatchDraw(canvas);
		// 线宽的一半在边界内，边框整圈都看得见
		float half = mOutlinePaint.getStrokeWidth() / 2;
		// At density 2 the stroke is 4 px wide, so the rect is inset 2 px and the stroke's outer
		// edge meets the view's edges.
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half,
				mOutlinePaint);
	}
}
