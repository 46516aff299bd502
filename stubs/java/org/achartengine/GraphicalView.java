/*
 * Stand-in for the AChartEngine chart library (org.achartengine.GraphicalView), which is not
 * served. The View that ChartFactory.getLineChartView returns: it draws the line chart of the
 * dataset it was given (title, axes, grid, labels, lines, points, point values, legend) with the
 * renderer's settings. Written from what CartogramTwoActivity sets; the drawing is this file's own.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 折线图 View
 */
public class GraphicalView extends View {

	private static final int TITLE_COLOR = 0xff333333;
	private static final int LABEL_COLOR = 0xff666666;
	private static final int AXIS_COLOR = 0xff888888;
	private static final int GRID_COLOR = 0xffdddddd;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Takes the dataset and renderer directly, whereas AChartEngine's GraphicalView is built
	 * around a chart object.
	 */
	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * This view only draws and handles no touches, whereas AChartEngine's GraphicalView also pans
	 * and zooms on touch when the renderer enables it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		int[] margins = renderer.getMargins();
		float labelsSize = renderer.getLabelsTextSize();
		float axisTitleSize = renderer.getAxisTitleTextSize();
		float legendSize = renderer.getLegendTextSize();

		// 坐标范围: 没设的由数据决定
		double xMin = renderer.getXAxisMin();
		double xMax = renderer.getXAxisMax();
		double yMin = renderer.getYAxisMin();
		double yMax = renderer.getYAxisMax();
		double dxMin = Double.MAX_VALUE, dxMax = -Double.MAX_VALUE;
		double dyMin = Double.MAX_VALUE, dyMax = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				dxMin = Math.min(dxMin, series.getX(i));
				dxMax = Math.max(dxMax, series.getX(i));
				dyMin = Math.min(dyMin, series.getY(i));
				dyMax = Math.max(dyMax, series.getY(i));
			}
		}
		if (dxMin > dxMax) {// 没有数据
			dxMin = dyMin = 0;
			dxMax = dyMax = 1;
		}
		if (Double.isNaN(xMin))
			xMin = dxMin;
		if (Double.isNaN(xMax))
			xMax = dxMax;
		if (Double.isNaN(yMin))
			yMin = dyMin;
		if (Double.isNaN(yMax))
			yMax = dyMax;
		if (xMax <= xMin)
			xMax = xMin + 1;
		if (yMax <= yMin)
			yMax = yMin + 1;

		// y 轴标注的最大宽度
		int yLabels = renderer.getYLabels();
		paint.setTextSize(labelsSize);
		float yLabelWidth = 0;
		for (int k = 0; k <= yLabels && yLabels > 0; k++) {
			yLabelWidth = Math.max(yLabelWidth, paint.measureText(format(yMin + k * (yMax - yMin) / yLabels)));
		}

		// 绘图区
		float top = margins[0];
		String chartTitle = renderer.getChartTitle();
		if (chartTitle != null && chartTitle.length() > 0) {
			top += renderer.getChartTitleTextSize() * 1.5f;
		}
		top += labelsSize;// 给最上面的点和数值留出位置
		boolean legend = false;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			String t = dataset.getSeriesAt(s).getTitle();
			if (t != null && t.length() > 0)
				legend = true;
		}
		float bottom = h - margins[2] - labelsSize * 1.5f;
		if (legend)
			bottom -= legendSize * 1.8f;
		String xTitle = renderer.getXTitle();
		if (xTitle != null && xTitle.length() > 0)
			bottom -= axisTitleSize * 1.4f;
		float left = margins[1] + yLabelWidth + labelsSize / 2;
		String yTitle = renderer.getYTitle();
		if (yTitle != null && yTitle.length() > 0)
			left += axisTitleSize * 1.4f;
		float right = w - margins[3];
		RectF plot = new RectF(left, top, right, bottom);

		// 背景
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(0, 0, w, h, paint);
		paint.setColor(renderer.getBackgroundColor());
		canvas.drawRect(plot, paint);

		// 图表标题
		paint.setTextAlign(Paint.Align.CENTER);
		if (chartTitle != null && chartTitle.length() > 0) {
			paint.setColor(TITLE_COLOR);
			paint.setTextSize(renderer.getChartTitleTextSize());
			canvas.drawText(chartTitle, w / 2f, margins[0] + renderer.getChartTitleTextSize(), paint);
		}

		// y 轴标注与横向网格
		paint.setTextSize(labelsSize);
		paint.setStrokeWidth(1);
		for (int k = 0; k <= yLabels && yLabels > 0; k++) {
			double v = yMin + k * (yMax - yMin) / yLabels;
			float y = toY(v, yMin, yMax, plot);
			if (renderer.isShowGrid()) {
				paint.setColor(GRID_COLOR);
				canvas.drawLine(plot.left, y, plot.right, y, paint);
			}
			paint.setColor(LABEL_COLOR);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(format(v), plot.left - labelsSize / 3, y + labelsSize / 3, paint);
		}

		// x 轴数字标注
		paint.setTextAlign(Paint.Align.CENTER);
		int xLabels = renderer.getXLabels();
		for (int k = 0; k <= xLabels && xLabels > 0; k++) {
			double v = xMin + k * (xMax - xMin) / xLabels;
			drawXLabel(canvas, toX(v, xMin, xMax, plot), format(v), plot);
		}
		// x 轴文字标注
		for (int k = 0; k < renderer.getXTextLabelCount(); k++) {
			double v = renderer.getXTextLabelLocation(k);
			drawXLabel(canvas, toX(v, xMin, xMax, plot), renderer.getXTextLabel(k), plot);
		}

		// 坐标轴
		paint.setColor(AXIS_COLOR);
		paint.setStrokeWidth(2);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);

		// 坐标轴标题
		paint.setColor(TITLE_COLOR);
		paint.setTextSize(axisTitleSize);
		paint.setTextAlign(Paint.Align.CENTER);
		if (xTitle != null && xTitle.length() > 0) {
			canvas.drawText(xTitle, plot.centerX(), plot.bottom + labelsSize * 1.5f + axisTitleSize * 1.2f, paint);
		}
		if (yTitle != null && yTitle.length() > 0) {
			float x = margins[1] + axisTitleSize;
			canvas.save();
			canvas.rotate(-90, x, plot.centerY());
			canvas.drawText(yTitle, x, plot.centerY(), paint);
			canvas.restore();
		}

		// 折线, 点, 数值
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = seriesRenderer(s);
			int n = series.getItemCount();
			paint.setColor(r.getColor());
			if (n > 1) {
				Path path = new Path();
				for (int i = 0; i < n; i++) {
					float x = toX(series.getX(i), xMin, xMax, plot);
					float y = toY(series.getY(i), yMin, yMax, plot);
					if (i == 0)
						path.moveTo(x, y);
					else
						path.lineTo(x, y);
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(r.getLineWidth());
				canvas.drawPath(path, paint);
			}
			for (int i = 0; i < n; i++) {
				float x = toX(series.getX(i), xMin, xMax, plot);
				float y = toY(series.getY(i), yMin, yMax, plot);
				if (r.getPointStyle() == PointStyle.CIRCLE) {
					paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					paint.setStrokeWidth(1);
					canvas.drawCircle(x, y, renderer.getPointSize(), paint);
				}
				if (r.isDisplayChartValues()) {
					paint.setStyle(Paint.Style.FILL);
					paint.setTextSize(r.getChartValuesTextSize());
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(format(series.getY(i)), x,
							y - renderer.getPointSize() - r.getChartValuesSpacing(), paint);
				}
			}
		}

		// 图例
		if (legend) {
			paint.setTextSize(legendSize);
			paint.setTextAlign(Paint.Align.LEFT);
			float y = h - margins[2] - legendSize * 0.6f;
			float x = plot.left;
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				String t = dataset.getSeriesAt(s).getTitle();
				XYSeriesRenderer r = seriesRenderer(s);
				paint.setColor(r.getColor());
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(r.getLineWidth());
				canvas.drawLine(x, y - legendSize / 3, x + legendSize * 1.5f, y - legendSize / 3, paint);
				if (r.getPointStyle() == PointStyle.CIRCLE) {
					paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					paint.setStrokeWidth(1);
					canvas.drawCircle(x + legendSize * 0.75f, y - legendSize / 3, renderer.getPointSize(), paint);
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(TITLE_COLOR);
				x += legendSize * 2;
				canvas.drawText(t == null ? "" : t, x, y, paint);
				x += paint.measureText(t == null ? "" : t) + legendSize * 2;
			}
		}
	}

	/** 第 s 条折线的画法, 没有给的用默认 */
	private XYSeriesRenderer seriesRenderer(int s) {
		if (s < renderer.getSeriesRendererCount())
			return renderer.getSeriesRendererAt(s);
		return new XYSeriesRenderer();
	}

	private void drawXLabel(Canvas canvas, float x, String text, RectF plot) {
		float labelsSize = renderer.getLabelsTextSize();
		if (renderer.isShowGrid()) {
			paint.setColor(GRID_COLOR);
			paint.setStrokeWidth(1);
			canvas.drawLine(x, plot.top, x, plot.bottom, paint);
		}
		paint.setColor(LABEL_COLOR);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(labelsSize);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, plot.bottom + labelsSize * 1.2f, paint);
	}

	private static float toX(double v, double min, double max, RectF plot) {
		return (float) (plot.left + (v - min) / (max - min) * plot.width());
	}

	private static float toY(double v, double min, double max, RectF plot) {
		return (float) (plot.bottom - (v - min) / (max - min) * plot.height());
	}

	/** 整数不带小数点, 其余最多两位小数 */
	private static String format(double v) {
		if (v == Math.rint(v))
			return String.valueOf((long) v);
		String s = String.format(java.util.Locale.US, "%.2f", v);
		while (s.endsWith("0"))
			s = s.substring(0, s.length() - 1);
		return s;
	}
}
