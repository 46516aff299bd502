/*
 * Stand-in for the AChartEngine chart library (org.achartengine.model.XYMultipleSeriesDataset),
 * which is not served. The app only adds series; the getters are what GraphicalView draws from.
 */
package org.achartengine.model;

import java.util.ArrayList;

/**
 * 图表的数据源: 若干条折线
 */
public class XYMultipleSeriesDataset {

	private final ArrayList<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
