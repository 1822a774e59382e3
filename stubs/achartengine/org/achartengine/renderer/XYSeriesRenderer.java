// Stand-in for the achartengine chart library, written for this project from its callers.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** Style of one series: line or bar colour, line width and the optional fill below a line. */
public class XYSeriesRenderer {
	private int mColor = Color.BLUE;
	private boolean mFillBelowLine;
	private int mFillBelowLineColor = Color.argb(125, 0, 0, 200);
	private PointStyle mPointStyle = PointStyle.POINT; // stored only
	private float mLineWidth = 1f;

	public void setColor(int color) { mColor = color; }
	public int getColor() { return mColor; }

	public void setFillBelowLine(boolean fill) { mFillBelowLine = fill; }
	public boolean isFillBelowLine() { return mFillBelowLine; }

	public void setFillBelowLineColor(int color) { mFillBelowLineColor = color; }
	public int getFillBelowLineColor() { return mFillBelowLineColor; }

	public void setPointStyle(PointStyle style) { mPointStyle = style; }

	public void setLineWidth(float width) { mLineWidth = width; }
	public float getLineWidth() { return mLineWidth; }
}
