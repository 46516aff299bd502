/*
 * Stand-in for the AChartEngine chart library (org.achartengine.ChartFactory), which is not
 * served. Only the line chart the app asks for (CartogramTwoActivity.lineView).
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 生成图表 View
 */
public class ChartFactory {

	/**
	 * 折线图: 按 renderer 的设置画出 dataset 里每条折线的点, 连线和数值
	 */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		// Unlike AChartEngine, mismatched series and renderer counts don't throw here.
		return new GraphicalView(context, dataset, renderer);
	}
}
