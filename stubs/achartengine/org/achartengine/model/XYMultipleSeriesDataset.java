// Stand-in for the achartengine chart library, written for this project from its callers.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series drawn by one chart. Series i is styled by series renderer i. */
public class XYMultipleSeriesDataset {
	private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) { mSeries.add(series); }

	public int getSeriesCount() { return mSeries.size(); }
	public XYSeries getSeriesAt(int index) { return mSeries.get(index); }
}
