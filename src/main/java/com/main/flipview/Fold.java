/*
 * Draws one half of a page for a flip in two steps that bracket the page drawing. begin saves the
 * canvas, turns it if needed and clips it to a half; the caller then draws the whole page, and end
 * lays a black shade over that half and restores. One Camera, Matrix and Paint are reused for
 * every call.
 */
package com.main.flipview;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The fold FlipView and FlipViewItem draw: one half of a page, turned about the page's middle
 * line and shaded.
 */
class Fold {
	/**
	 * Alpha used at shade 1; smaller shades scale it down in proportion.
	 */
	private final int maxShade;
	private final Camera mCamera = new Camera();
	private final Matrix mMatrix = new Matrix();
	private final Paint mShadePaint = new Paint();

	Fold(int maxShade) {
		this.maxShade = maxShade;
		mShadePaint.setColor(Color.BLACK);
		mShadePaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Saves the canvas, turns it by degrees about the middle line of a w x h page and clips it to
	 * the top or bottom half; the caller then draws the page.
	 */
	void begin(Canvas canvas, int w, int h, boolean top, float degrees) {
		float cy = h / 2f;
		canvas.save();
		// At 0 degrees the camera is skipped, so the flat halves get only a clip.
		if (degrees != 0) {
			// save and restore around rotateX keep rotations from adding up across calls on the
			// shared camera.
			mCamera.save();
			mCamera.rotateX(degrees);
			mCamera.getMatrix(mMatrix);
			mCamera.restore();
			// Scaling down around the camera moves it away, so the flap keeps a mild perspective.
			mMatrix.preScale(0.25f, 0.25f);
			mMatrix.postScale(4f, 4f);
			// The two translations move the turning axis from the origin to the middle line; for a
			// 400x300 page, the point (200,150) stays in place.
			mMatrix.preTranslate(-w / 2f, -cy);
			mMatrix.postTranslate(w / 2f, cy);
			canvas.concat(mMatrix);
		}
		// The clip is applied after the matrix, in page coordinates, so the clipped half turns
		// with the flap.
		if (top)
			canvas.clipRect(0, 0, w, cy);
		else
			canvas.clipRect(0, cy, w, h);
	}

	/** Shades the half (0 to 1) and restores the canvas. */
	void end(Canvas canvas, int w, int h, boolean top, float shade) {
		float cy = h / 2f;
		// A shade of 0 or less draws nothing, and one above 1 is capped; shade 0.5 with maxShade
		// 120 gives alpha 60.
		if (shade > 0) {
			mShadePaint.setAlpha((int) (maxShade * Math.min(1f, shade)));
			// Drawn while the matrix and clip still apply, so the shade follows the turned half.
			canvas.drawRect(0, top ? 0 : cy, w, top ? cy : h, mShadePaint);
		}
		// Undoes begin's save, removing both the matrix and the clip.
		canvas.restore();
	}
}
