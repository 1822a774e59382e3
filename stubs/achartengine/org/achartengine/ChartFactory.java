// Stand-in for the achartengine chart library, written for this project from its callers.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Creates chart views. The view reads the dataset and renderer each time it draws. */
public final class ChartFactory {
	private ChartFactory() {
	}

	public static GraphicalView getLineChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer, null);
	}

	public static GraphicalView getBarChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, dataset, renderer, type);
	}

	/** Returns an empty intent. The stand-in has no chart activity to start. */
	public static Intent getBarChartIntent(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new Intent();
	}
}
