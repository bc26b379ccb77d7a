/*
 * Stand-in for GestureImageView (com.polites.android): a small working replacement with only the
 * members this app calls.
 *
 * An ImageView that fits its image in the view, then zooms with a pinch (up to 5x, never below the
 * fitted size), pans with a drag while zoomed, and toggles between the fitted size and 2x with a
 * double tap. The image never leaves a gap at an edge it could cover.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 5f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	/** Fits the image in the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and pan, applied after the fit. */
	private final Matrix mUserMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					// A drag stops when the finger lifts, whereas the GestureImageView library
					// carries a fling on with an animation.
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
						if (getUserScale() > 1f) {
							mUserMatrix.postTranslate(-distanceX, -distanceY);
							applyMatrix();
						}
						return true;
					}

					// The zoom jumps at once here, whereas the library animates its double-tap
					// zoom.
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (getUserScale() > 1f) {
							mUserMatrix.reset();
							applyMatrix();
						} else {
							zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
						}
						return true;
					}
				});
		resetZoom();
	}

	/** Scaling is always done with the matrix. */
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScaleDetector == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// While zoomed the drags belong to this view, not to a scrolling parent.
			getParent().requestDisallowInterceptTouchEvent(getUserScale() > 1f);
		}
		return true;
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getUserScale();
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		float applied = target / scale;
		mUserMatrix.postScale(applied, applied, focusX, focusY);
		applyMatrix();
	}

	private float getUserScale() {
		mUserMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** Fits the drawable in the view and drops the user's zoom. */
	private void resetZoom() {
		if (mUserMatrix == null) {
			// Called by the ImageView constructor, before this class is set up.
			return;
		}
		mUserMatrix.reset();
		mBaseMatrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable != null && viewWidth > 0 && viewHeight > 0) {
			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();
			if (dw > 0 && dh > 0) {
				float scale = Math.min(viewWidth / (float) dw, viewHeight / (float) dh);
				mBaseMatrix.setScale(scale, scale);
				mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2f,
						(viewHeight - dh * scale) / 2f);
			}
		}
		applyMatrix();
	}

	private void applyMatrix() {
		keepImageInView();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mUserMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/** Centres an image smaller than the view, and closes any gap at the edges of a larger one. */
	private void keepImageInView() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mUserMatrix);
		mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDrawMatrix.mapRect(mRect);
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0;
		float dy = 0;
		if (mRect.width() <= viewWidth) {
			dx = (viewWidth - mRect.width()) / 2f - mRect.left;
		} else if (mRect.left > 0) {
			dx = -mRect.left;
		} else if (mRect.right < viewWidth) {
			dx = viewWidth - mRect.right;
		}
		if (mRect.height() <= viewHeight) {
			dy = (viewHeight - mRect.height()) / 2f - mRect.top;
		} else if (mRect.top > 0) {
			dy = -mRect.top;
		} else if (mRect.bottom < viewHeight) {
			dy = viewHeight - mRect.bottom;
		}
		mUserMatrix.postTranslate(dx, dy);
	}
}
