/*
 * Stand-in for the AChartEngine chart library (org.achartengine.chart.PointStyle), which is not
 * served. Only the style the app uses (CartogramTwoActivity.lineView).
 */
package org.achartengine.chart;

/**
 * 折线上数据点的形状
 */
public enum PointStyle {
	/**
	 * AChartEngine also defines X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
