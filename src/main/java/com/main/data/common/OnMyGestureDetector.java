/*
 * Turns fling gestures on a view into four direction callbacks. onTouch passes each event to a
 * GestureDetector backed by the inner listener, whose onFling classifies the fling and calls the
 * matching abstract method. onTouch always returns false, so the view's own touch handling still
 * runs.
 */
package com.main.data.common;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.main.network.NetworkApi;

public abstract class OnMyGestureDetector implements View.OnTouchListener {
	private final GestureDetector gdt = new GestureDetector(new GestureListener());

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		gdt.onTouchEvent(event);
		return false;
	}

	public abstract void onRightToLeft();

	public abstract void onLeftToRight();

	public abstract void onBottomToTop();

	public abstract void onTopToBottom();

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

			boolean result = false;
			// Only the off-path and velocity limits are scaled; the 120 px minimum distance stays
			// in raw pixels on every density.
			final int SWIPE_MIN_DISTANCE = 120;
			int SWIPE_MAX_OFF_PATH = 250;
			int SWIPE_THRESHOLD_VELOCITY = 200;
			// scale the thresholds from 160 dpi to the screen density
			SWIPE_MAX_OFF_PATH = (int) (NetworkApi.getInstance().utils.DensityDpi * SWIPE_MAX_OFF_PATH / 160.0F);
			// At 480 dpi the velocity limit becomes 480*200/160 = 600 px/s and the off-path limit
			// 750 px.
			SWIPE_THRESHOLD_VELOCITY = (int) (NetworkApi.getInstance().utils.DensityDpi * SWIPE_THRESHOLD_VELOCITY / 160.0F);
			try {
				// Any fling drifting vertically beyond the off-path limit is rejected, so the
				// vertical callbacks fire only for vertical travel between 120 px and that limit.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onRightToLeft();
					result = true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onLeftToRight();
					result = true;
				} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					onBottomToTop();
					result = true;
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					onTopToBottom();
					result = true;
				}

			} catch (final Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

}
