// Stand-in for the achartengine chart library, written for this project from its callers.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Settings of a whole chart plus one {@link XYSeriesRenderer} per series. Axis limits left unset
 * are NaN, and the chart then fits them to the data. Pan, zoom, legend and in-scroll flags are
 * stored only.
 */
public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private boolean mShowGrid;
	private int mAxesColor = Color.LTGRAY;
	private int mMarginsColor = Color.TRANSPARENT;
	private int mBackgroundColor = Color.TRANSPARENT;
	private int mGridColor = Color.argb(75, 200, 200, 200);
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
	private Paint.Align mYLabelsAlign = Paint.Align.RIGHT;
	private float mLabelsTextSize = 10f;
	private float mAxisTitleTextSize = 12f;
	private int[] mMargins = { 20, 30, 10, 20 };
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private String mYTitle = "";
	private int mXLabels = 5;
	private double mBarSpacing;
	private boolean mShowLegend = true;
	private boolean mPanXEnabled = true;
	private boolean mPanYEnabled = true;
	private boolean mZoomXEnabled = true;
	private boolean mZoomYEnabled = true;
	private boolean mInScroll;

	public void addSeriesRenderer(XYSeriesRenderer renderer) { mRenderers.add(renderer); }

	public int getSeriesRendererCount() { return mRenderers.size(); }
	public XYSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }

	public void setShowGrid(boolean showGrid) { mShowGrid = showGrid; }
	public boolean isShowGrid() { return mShowGrid; }

	/** Colour of the axis lines, which the stand-in also uses for labels and the Y title. */
	public void setAxesColor(int color) { mAxesColor = color; }
	public int getAxesColor() { return mAxesColor; }

	public void setMarginsColor(int color) { mMarginsColor = color; }
	public int getMarginsColor() { return mMarginsColor; }

	public void setBackgroundColor(int color) { mBackgroundColor = color; }
	public int getBackgroundColor() { return mBackgroundColor; }

	public void setGridColor(int color) { mGridColor = color; }
	public int getGridColor() { return mGridColor; }

	public void setXLabelsAlign(Paint.Align align) { mXLabelsAlign = align; }
	public Paint.Align getXLabelsAlign() { return mXLabelsAlign; }

	public void setYLabelsAlign(Paint.Align align) { mYLabelsAlign = align; }
	public Paint.Align getYLabelsAlign() { return mYLabelsAlign; }

	public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
	public float getLabelsTextSize() { return mLabelsTextSize; }

	public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
	public float getAxisTitleTextSize() { return mAxisTitleTextSize; }

	/** Margins in pixels, in the order top, left, bottom, right. */
	public void setMargins(int[] margins) { mMargins = margins; }
	public int[] getMargins() { return mMargins; }

	public void setXAxisMin(double min) { mXAxisMin = min; }
	public double getXAxisMin() { return mXAxisMin; }

	public void setXAxisMax(double max) { mXAxisMax = max; }
	public double getXAxisMax() { return mXAxisMax; }

	public void setYAxisMin(double min) { mYAxisMin = min; }
	public double getYAxisMin() { return mYAxisMin; }

	public void setYAxisMax(double max) { mYAxisMax = max; }
	public double getYAxisMax() { return mYAxisMax; }

	public void setYTitle(String title) { mYTitle = title; }
	public String getYTitle() { return mYTitle; }

	/** Adds a text label drawn at the given X value. A later label at the same X replaces it. */
	public void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }

	/** The X text labels sorted by X value. */
	public Map<Double, String> getXTextLabels() { return Collections.unmodifiableMap(mXTextLabels); }

	/** About how many numeric X labels to draw when there are no text labels; 0 draws none. */
	public void setXLabels(int count) { mXLabels = count; }
	public int getXLabels() { return mXLabels; }

	/** Gap between neighbouring bars as a fraction of the bar width. */
	public void setBarSpacing(double spacing) { mBarSpacing = spacing; }
	public double getBarSpacing() { return mBarSpacing; }

	public void setShowLegend(boolean showLegend) { mShowLegend = showLegend; }

	public void setPanEnabled(boolean x, boolean y) {
		mPanXEnabled = x;
		mPanYEnabled = y;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		mZoomXEnabled = x;
		mZoomYEnabled = y;
	}

	public void setInScroll(boolean inScroll) { mInScroll = inScroll; }
}
