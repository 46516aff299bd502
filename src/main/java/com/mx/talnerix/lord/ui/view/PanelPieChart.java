/*
 * A two-slice pie chart created in code with its data. A legend of two colored boxes with labels
 * sits at the top left, and the pie is centered in the space below. Slice i uses arrPaintArc[i] in
 * both the legend and the pie, so the order of the percentages decides which color each value
 * gets.
 */
package com.mx.talnerix.lord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.mx.zendefen.R;

/**
 * 支出/收入饼状图：arrPercentage 是各块的百分比（0~100），第 0 块是支出，第 1 块是收入。
 * 左上角是图例，下面是饼。
 */
public class PanelPieChart extends View {

	float[] arrPer = new float[0];// 百分比列表
	private Paint[] arrPaintArc;
	private Paint PaintText;
	private RectF arcRF0 = new RectF();
	private float density;

	public PanelPieChart(Context context, float[] arrPercentage) {
		super(context);
		// The array is kept as passed, so later changes to it show on the next redraw. Entries
		// past the second are ignored.
		this.arrPer = arrPercentage;
		density = getResources().getDisplayMetrics().density;

		// 饼状图1，2区颜色
		this.arrPaintArc = new Paint[2];
		for (int i = 0; i < 2; i++) {
			this.arrPaintArc[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.arrPaintArc[i].setStyle(Paint.Style.FILL);
		}
		this.arrPaintArc[0].setColor(getResources().getColor(R.color.yellow2));
		this.arrPaintArc[1].setColor(getResources().getColor(R.color.orange3));

		this.PaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.PaintText.setColor(getResources().getColor(R.color.black_cartogram));
		this.PaintText.setTextSize(14 * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.light_gray3)); // 背景颜色

		float rowHeight = 24 * density; // 图例每行的高度
		// Two 24dp rows plus a 10dp top margin; at density 1 the legend takes 58 px.
		float legendHeight = rowHeight * 2 + 10 * density;

		/** 图例 **/
		String[] legend = { getResources().getString(R.string.zhichu),
				getResources().getString(R.string.shouru) };
		for (int i = 0; i < 2; i++) {
			float top = 10 * density + i * rowHeight;
			canvas.drawRect(15 * density, top + 4 * density, 40 * density, top + 18 * density,
					this.arrPaintArc[i]);
			canvas.drawText(legend[i], 50 * density, top + 16 * density, this.PaintText);
		}

		/** 饼 **/
		float cirX = getWidth() / 2f;
		float cirY = legendHeight + (getHeight() - legendHeight) / 2f;
		// The radius is 80% of half the smaller free side. For example, a 300x358 view at density
		// 1 leaves 300x300 below the legend, giving radius 120 centered at (150, 208).
		float cirR = Math.min(getWidth(), getHeight() - legendHeight) / 2f * 0.8f;
		if (cirR <= 0) {
			return;
		}
		arcRF0.set(cirX - cirR, cirY - cirR, cirX + cirR, cirY + cirR);
		float CurrPer = -90; // 从正上方开始
		for (int i = 0; i < this.arrPer.length && i < 2; i++) {
			// Percent becomes degrees, so 25 becomes 90. Slices follow each other clockwise from
			// the top, and if the values sum to less than 100 the rest shows the background.
			float Percentage = 360 * (this.arrPer[i] / 100);
			canvas.drawArc(arcRF0, CurrPer, Percentage, true, this.arrPaintArc[i]);
			CurrPer += Percentage;
		}
	}
}
