/*
 * Stand-in for the AChartEngine chart library (org.achartengine.renderer.XYSeriesRenderer), which
 * is not served. The setters are the ones CartogramTwoActivity.lineView calls; the getters are what
 * GraphicalView draws with.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * 一条折线的画法: 颜色, 线宽, 点的样式, 是否在点上写出数值
 */
public class XYSeriesRenderer {

	private int color = Color.BLUE;
	/**
	 * An unset point style is null in this stub, unlike AChartEngine's XYSeriesRenderer, which
	 * starts with PointStyle.POINT.
	 */
	private PointStyle pointStyle;// null: 不画点
	private boolean fillPoints;
	private boolean displayChartValues;
	private float chartValuesSpacing = 5;
	private float chartValuesTextSize = 10;
	private float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setChartValuesSpacing(float chartValuesSpacing) {
		this.chartValuesSpacing = chartValuesSpacing;
	}

	public float getChartValuesSpacing() {
		return chartValuesSpacing;
	}

	public void setChartValuesTextSize(float chartValuesTextSize) {
		this.chartValuesTextSize = chartValuesTextSize;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
