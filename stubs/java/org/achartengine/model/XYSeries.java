/*
 * Stand-in for the AChartEngine chart library (org.achartengine.model.XYSeries), which is not
 * served. The app builds one with a title and add(x, y); the getters are what GraphicalView draws
 * from.
 */
package org.achartengine.model;

import java.util.ArrayList;

/**
 * 一条折线: 标题和按加入顺序排列的 (x, y) 点
 */
public class XYSeries {

	private final String title;
	private final ArrayList<Double> xs = new ArrayList<Double>();
	private final ArrayList<Double> ys = new ArrayList<Double>();

	public XYSeries(String title) {
		this.title = title;
	}

	/**
	 * Keeps points in the order they were added, whereas AChartEngine's series orders them by x.
	 */
	public void add(double x, double y) {
		xs.add(x);
		ys.add(y);
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return xs.size();
	}

	public double getX(int index) {
		return xs.get(index);
	}

	public double getY(int index) {
		return ys.get(index);
	}
}
