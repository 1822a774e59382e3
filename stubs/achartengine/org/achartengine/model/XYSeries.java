// Stand-in for the achartengine chart library, written for this project from its callers.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** One titled series of (x, y) points, kept in the order they were added. */
public class XYSeries {
	private final String mTitle; // stored only, no legend is drawn
	private final List<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title) { mTitle = title; }

	public void add(double x, double y) { mPoints.add(new double[] { x, y }); }
	public void clear() { mPoints.clear(); }

	public int getItemCount() { return mPoints.size(); }
	public double getX(int index) { return mPoints.get(index)[0]; }
	public double getY(int index) { return mPoints.get(index)[1]; }
}
