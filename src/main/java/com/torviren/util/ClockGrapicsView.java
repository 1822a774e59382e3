/*
 * Draws the gauge centred in the view and sized to its smaller side; the track and the filled part
 * share one oval and one paint, recoloured between the two arcs.
 */
package com.torviren.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A gauge of the station's efficiency: a grey 270 degree track, filled in orange up to the
 * percentage.
 */
public class ClockGrapicsView extends View {
	private float percent;
	private float density;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClockGrapicsView(Context context, float percent, float density) {
		super(context);
		this.percent = percent;
		this.density = density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = 10 * density;
		// Strokes are centred on the path, so taking one stroke off leaves half a stroke of margin
		// on each side: a 200x100 view at density 2 gives stroke 20, size 80, left 60, top 10.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		RectF oval = new RectF(left, top, left + size, top + size);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 135, 270, false, paint);
		paint.setColor(Color.rgb(255, 140, 0));
		// Percent is clamped to 0..100 first: 50 gives a sweep of 135 degrees, 150 gives the full
		// 270 and -5 gives none.
		canvas.drawArc(oval, 135, 270 * Math.max(0, Math.min(percent, 100)) / 100, false, paint);
	}
}
