/*
 * Wraps a caller's callback in a GestureDetector that reports each fling once, as a direction
 * code. The caller must pass touch events to the detector that Buile returns.
 */
package com.torviren.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns flings into directions: 1 up, 2 right, 3 down, 4 left.
 */
public class GestureSlideExt {
	private Context context;
	private OnGestureResult onGestureResult;

	public interface OnGestureResult {
		void onGestureResult(int direction);
	}

	public GestureSlideExt(Context context, OnGestureResult onGestureResult) {
		this.context = context;
		this.onGestureResult = onGestureResult;
	}

	public GestureDetector Buile() {
		return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// claims the touch, so the rest of the gesture reaches the detector
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// The larger movement wins, and a tie counts as vertical. Because screen y grows
				// downward, dx 30 and dy -30 report 1 (up).
				if (Math.abs(dx) > Math.abs(dy)) {
					onGestureResult.onGestureResult(dx > 0 ? 2 : 4);
				} else {
					onGestureResult.onGestureResult(dy > 0 ? 3 : 1);
				}
				return true;
			}
		});
	}
}
