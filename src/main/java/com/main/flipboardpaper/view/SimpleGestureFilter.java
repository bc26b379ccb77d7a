/*
 * Turns the activity's touch stream into swipe and double-tap callbacks. Every event goes to a
 * GestureDetector: its fling hook checks distance, speed and axis against thresholds computed once
 * from screen density, and its double-tap hook passes straight to the listener.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Watches the touch events an activity passes in (from dispatchTouchEvent, without consuming
 * them) and reports swipes and double taps to the listener. A swipe is a fling that moved far
 * enough and fast enough, mostly along one axis.
 */
public class SimpleGestureFilter {

	public final static int SWIPE_UP = 1;
	public final static int SWIPE_DOWN = 2;
	/** The finger moved from right to left. */
	public final static int SWIPE_LEFT = 3;
	/** The finger moved from left to right. */
	public final static int SWIPE_RIGHT = 4;

	public interface SimpleGestureListener {
		void onSwipe(int direction);

		void onDoubleTap();
	}

	/**
	 * Thresholds are in dp. The constructor multiplies them by display density, so at density 2 a
	 * swipe must travel more than 120 px.
	 */
	private static final int SWIPE_MIN_DISTANCE_DP = 60;
	private static final int SWIPE_MIN_VELOCITY_DP = 200;

	private final GestureDetector detector;
	private final SimpleGestureListener listener;
	private final float swipeMinDistance;
	private final float swipeMinVelocity;

	public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
		this.listener = sgl;
		float density = context.getResources().getDisplayMetrics().density;
		this.swipeMinDistance = SWIPE_MIN_DISTANCE_DP * density;
		// The speed limit never drops below the system minimum fling velocity, since the detector
		// reports no slower fling.
		this.swipeMinVelocity = Math.max(SWIPE_MIN_VELOCITY_DP * density,
				ViewConfiguration.get(context).getScaledMinimumFlingVelocity());
		this.detector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null || e2 == null)
							return false;
						float dx = e2.getX() - e1.getX();
						float dy = e2.getY() - e1.getY();
						int direction = 0;
						// A tie between the axes counts as vertical. Example at density 2: dx =
						// -150, dy = 40 and velocityX = -900 give SWIPE_LEFT, because 150 > 120
						// and 900 > 400.
						if (Math.abs(dx) > Math.abs(dy)) {
							if (Math.abs(dx) > swipeMinDistance
									&& Math.abs(velocityX) > swipeMinVelocity)
								direction = dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT;
						} else {
							if (Math.abs(dy) > swipeMinDistance
									&& Math.abs(velocityY) > swipeMinVelocity)
								direction = dy < 0 ? SWIPE_UP : SWIPE_DOWN;
						}
						// When no swipe is recognised, or no listener is set, false is returned
						// and the fling stays unconsumed.
						if (direction != 0 && listener != null) {
							listener.onSwipe(direction);
							return true;
						}
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (listener != null)
							listener.onDoubleTap();
						return true;
					}
				});
	}

	/**
	 * Every event must be passed in, down events included, or the detector cannot pair up a fling
	 * or a double tap.
	 */
	public void onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
	}
}
