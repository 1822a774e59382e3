// Stand-in for the achartengine chart library, written for this project from its callers.
package org.achartengine.chart;

/** Holder of the bar chart types passed to {@link org.achartengine.ChartFactory}. */
public final class BarChart {
	/**
	 * DEFAULT puts the bars of several series side by side in each slot. STACKED draws every
	 * series full width from the bottom of the plot, later series over earlier ones. Both look
	 * the same for a single series.
	 */
	public enum Type {
		DEFAULT, STACKED
	}

	private BarChart() {
	}
}
