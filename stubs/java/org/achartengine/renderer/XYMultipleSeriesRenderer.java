/*
 * Stand-in for the AChartEngine chart library (org.achartengine.renderer.XYMultipleSeriesRenderer),
 * which is not served. The setters are the ones CartogramTwoActivity.lineView calls; the getters
 * are what GraphicalView draws with.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * 整张图的画法: 标题, 坐标轴范围与标注, 网格, 边距, 颜色, 以及每条折线的 XYSeriesRenderer
 * (按加入顺序对应数据源里的折线). 文字大小和边距以像素计.
 */
public class XYMultipleSeriesRenderer {

	/** 图表方向 */
	public enum Orientation {
		/**
		 * AChartEngine's enum also has VERTICAL, and its renderer keeps the orientation it is
		 * given; setOrientation here ignores it.
		 */
		HORIZONTAL
	}

	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private float chartTitleTextSize = 15;
	private float axisTitleTextSize = 12;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private float pointSize = 3;
	// NaN: 由数据决定
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int xLabels = 5;
	private int yLabels = 5;
	private boolean showGrid;
	private final ArrayList<Double> xTextLabelLocations = new ArrayList<Double>();
	private final ArrayList<String> xTextLabels = new ArrayList<String>();
	// 上, 左, 下, 右
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private int marginsColor = Color.TRANSPARENT;
	private int backgroundColor = Color.TRANSPARENT;
	private final ArrayList<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	/** 只画横向的图, 方向不用记 */
	public void setOrientation(Orientation orientation) {
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setChartTitleTextSize(float chartTitleTextSize) {
		this.chartTitleTextSize = chartTitleTextSize;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setAxisTitleTextSize(float axisTitleTextSize) {
		this.axisTitleTextSize = axisTitleTextSize;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setLabelsTextSize(float labelsTextSize) {
		this.labelsTextSize = labelsTextSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLegendTextSize(float legendTextSize) {
		this.legendTextSize = legendTextSize;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setXAxisMin(double xAxisMin) {
		this.xAxisMin = xAxisMin;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double xAxisMax) {
		this.xAxisMax = xAxisMax;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double yAxisMin) {
		this.yAxisMin = yAxisMin;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double yAxisMax) {
		this.yAxisMax = yAxisMax;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	/** x 轴数字标注的个数, 0 表示不画 (只画 addXTextLabel 加入的文字标注) */
	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public int getXLabels() {
		return xLabels;
	}

	/** y 轴标注的个数 */
	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	/** 在 x 处写一个文字标注 */
	public void addXTextLabel(double x, String text) {
		// Two labels at the same x are both kept and both drawn, whereas AChartEngine stores text
		// labels in a map keyed by x, so the later one replaces the earlier.
		xTextLabelLocations.add(x);
		xTextLabels.add(text);
	}

	public int getXTextLabelCount() {
		return xTextLabels.size();
	}

	public double getXTextLabelLocation(int index) {
		return xTextLabelLocations.get(index);
	}

	public String getXTextLabel(int index) {
		return xTextLabels.get(index);
	}

	/** 边距: 上, 左, 下, 右 */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	/** 绘图区以外的颜色 */
	public void setMarginsColor(int marginsColor) {
		this.marginsColor = marginsColor;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	/** 绘图区的颜色 */
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}
}
