// Stand-in for the achartengine chart library, written for this project from its callers.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Map;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws a line chart, or a bar chart when a bar type is given. The plot area is the view minus
 * the renderer's margins, minus one more row below it for the X labels. The Y title is drawn
 * rotated at the left edge, the Y labels in the left margin.
 */
public class GraphicalView extends View {
	private static final int Y_LABELS = 5;
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final BarChart.Type mBarType; // null for a line chart
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat mFormat = new DecimalFormat("0.##");
	// Plot area and visible ranges of the current onDraw call.
	private float mLeft, mTop, mRight, mBottom;
	private double mMinX, mMaxX, mMinY, mMaxY;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type barType) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mBarType = barType;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] m = r.getMargins();
		float textSize = r.getLabelsTextSize();
		mLeft = m[1];
		mTop = m[0];
		mRight = getWidth() - m[3];
		mBottom = getHeight() - m[2] - textSize * 1.5f;
		canvas.drawColor(r.getBackgroundColor());
		if (mRight <= mLeft || mBottom <= mTop) {
			return;
		}
		fitRanges();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(r.getMarginsColor());
		canvas.drawRect(0, 0, getWidth(), mTop, mPaint);
		canvas.drawRect(0, mBottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, mTop, mLeft, mBottom, mPaint);
		canvas.drawRect(mRight, mTop, getWidth(), mBottom, mPaint);

		mPaint.setTextSize(textSize);
		drawXLabels(canvas);
		drawYLabels(canvas);

		canvas.save();
		canvas.clipRect(mLeft, mTop, mRight, mBottom);
		int count = mDataset.getSeriesCount();
		for (int i = 0; i < count; i++) {
			XYSeriesRenderer sr = i < r.getSeriesRendererCount()
					? r.getSeriesRendererAt(i) : new XYSeriesRenderer();
			if (mBarType == null) {
				drawLine(canvas, mDataset.getSeriesAt(i), sr);
			} else {
				drawBars(canvas, mDataset.getSeriesAt(i), sr, i, count);
			}
		}
		canvas.restore();

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1f);
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaint);
		canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);

		String title = r.getYTitle();
		if (title != null && title.length() > 0) {
			float size = r.getAxisTitleTextSize();
			float cy = (mTop + mBottom) / 2;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(size);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.save();
			canvas.rotate(-90, size, cy);
			canvas.drawText(title, size, cy, mPaint);
			canvas.restore();
		}
	}

	/** Uses the renderer's axis limits, filling unset ones from the data (or 0..1 without data). */
	private void fitRanges() {
		double[] d = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries s = mDataset.getSeriesAt(i);
			for (int k = 0; k < s.getItemCount(); k++) {
				d[0] = Math.min(d[0], s.getX(k));
				d[1] = Math.max(d[1], s.getX(k));
				d[2] = Math.min(d[2], s.getY(k));
				d[3] = Math.max(d[3], s.getY(k));
			}
		}
		mMinX = pick(mRenderer.getXAxisMin(), d[0], 0);
		mMaxX = pick(mRenderer.getXAxisMax(), d[1], 1);
		mMinY = pick(mRenderer.getYAxisMin(), d[2], 0);
		mMaxY = pick(mRenderer.getYAxisMax(), d[3], 1);
		// An empty range (e.g. every value 0) would divide by zero, so it is widened by one.
		if (!(mMaxX > mMinX)) {
			mMaxX = mMinX + 1;
		}
		if (!(mMaxY > mMinY)) {
			mMaxY = mMinY + 1;
		}
	}

	private static double pick(double set, double data, double fallback) {
		return !Double.isNaN(set) ? set : Math.abs(data) < Double.MAX_VALUE ? data : fallback;
	}

	private float toX(double x) {
		return (float) (mLeft + (x - mMinX) / (mMaxX - mMinX) * (mRight - mLeft));
	}

	private float toY(double y) {
		return (float) (mBottom - (y - mMinY) / (mMaxY - mMinY) * (mBottom - mTop));
	}

	private void drawLine(Canvas canvas, XYSeries series, XYSeriesRenderer sr) {
		int n = series.getItemCount();
		if (n == 0) {
			return;
		}
		Path line = new Path();
		for (int k = 0; k < n; k++) {
			float x = toX(series.getX(k));
			float y = toY(series.getY(k));
			if (k == 0) {
				line.moveTo(x, y);
			} else {
				line.lineTo(x, y);
			}
		}
		if (sr.isFillBelowLine()) {
			Path fill = new Path(line);
			fill.lineTo(toX(series.getX(n - 1)), mBottom);
			fill.lineTo(toX(series.getX(0)), mBottom);
			fill.close();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(sr.getFillBelowLineColor());
			canvas.drawPath(fill, mPaint);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(sr.getLineWidth());
		mPaint.setColor(sr.getColor());
		canvas.drawPath(line, mPaint);
	}

	/**
	 * One slot is the smallest X gap between neighbouring points (1 for a single point). The bar
	 * takes 1 / (1 + spacing) of it; DEFAULT splits that width among the series.
	 */
	private void drawBars(Canvas canvas, XYSeries series, XYSeriesRenderer sr, int index,
			int count) {
		int n = series.getItemCount();
		double slot = 1;
		for (int k = 1; k < n; k++) {
			double gap = Math.abs(series.getX(k) - series.getX(k - 1));
			if (gap > 0 && (k == 1 || gap < slot)) {
				slot = gap;
			}
		}
		float width = (float) ((toX(mMinX + slot) - mLeft) / (1 + Math.max(0, mRenderer.getBarSpacing())));
		float offset = -width / 2;
		if (mBarType == BarChart.Type.DEFAULT && count > 1) {
			width /= count;
			offset += index * width;
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(sr.getColor());
		for (int k = 0; k < n; k++) {
			float x = toX(series.getX(k)) + offset;
			canvas.drawRect(x, Math.min(toY(series.getY(k)), mBottom), x + width, mBottom, mPaint);
		}
	}

	/** Text labels when there are any, otherwise about getXLabels() numeric ones. */
	private void drawXLabels(Canvas canvas) {
		float y = mBottom + mPaint.getTextSize() * 1.2f;
		mPaint.setTextAlign(mRenderer.getXLabelsAlign());
		Map<Double, String> texts = mRenderer.getXTextLabels();
		if (!texts.isEmpty()) {
			for (Map.Entry<Double, String> e : texts.entrySet()) {
				if (e.getKey() >= mMinX && e.getKey() <= mMaxX) {
					drawXLabel(canvas, toX(e.getKey()), y, e.getValue());
				}
			}
		} else if (mRenderer.getXLabels() > 0) {
			double step = niceStep((mMaxX - mMinX) / mRenderer.getXLabels());
			for (long i = (long) Math.ceil(mMinX / step - 1e-9); i * step <= mMaxX + step * 1e-9; i++) {
				drawXLabel(canvas, toX(i * step), y, mFormat.format(i * step));
			}
		}
	}

	private void drawXLabel(Canvas canvas, float x, float y, String text) {
		if (mRenderer.isShowGrid()) {
			gridLine(canvas, x, mTop, x, mBottom);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mRenderer.getAxesColor());
		canvas.drawText(text, x, y, mPaint);
	}

	private void drawYLabels(Canvas canvas) {
		Paint.Align align = mRenderer.getYLabelsAlign();
		float x = align == Paint.Align.RIGHT ? mLeft - 4 : align == Paint.Align.CENTER ? mLeft / 2 : 4;
		mPaint.setTextAlign(align);
		double step = niceStep((mMaxY - mMinY) / Y_LABELS);
		for (long i = (long) Math.ceil(mMinY / step - 1e-9); i * step <= mMaxY + step * 1e-9; i++) {
			float y = toY(i * step);
			if (mRenderer.isShowGrid()) {
				gridLine(canvas, mLeft, y, mRight, y);
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mRenderer.getAxesColor());
			canvas.drawText(mFormat.format(i * step), x, y + mPaint.getTextSize() / 3, mPaint);
		}
	}

	private void gridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1f);
		mPaint.setColor(mRenderer.getGridColor());
		canvas.drawLine(x1, y1, x2, y2, mPaint);
	}

	/** Rounds a raw step to the nearest 1, 2 or 5 times a power of ten. */
	private static double niceStep(double raw) {
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / mag;
		return mag * (f < 1.5 ? 1 : f < 3.5 ? 2 : f < 7.5 ? 5 : 10);
	}
}
