/*
 * Draws one of two faces and animates a fold from one face to the other. smoothFlipTo records the
 * faces and the start time, then posts stepFlip on the handler. stepFlip turns the elapsed time
 * into mAngle, from 0 to 180, and reposts itself every frame until the time is up. onDraw reads
 * mAngle and builds the picture from four clipped halves through Fold, each painted by drawFace.
 * endFlip settles mCurrentFace and tells the listener, while flipTo cancels any pending step and
 * jumps straight to a face.
 */
package com.main.flipview;

import android.content.Context;
import android.graphics.Bitmap;

import android.graphics.Canvas;

import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A cell with two faces that turns from one face to the other with a fold around its horizontal
 * middle line. Face 1 holds the old picture and face 0 the new one. A face is either a bitmap
 * (drawn centre-cropped) or another view, which is drawn here scaled to this cell and is not
 * moved out of its own parent.
 */
public class FlipViewItem extends View {

	/**
	 * Called only from endFlip, and only when smoothFlipTo was given notify=true; flipTo never
	 * calls it.
	 */
	public interface OnFlipListener {
		/** The flip ended on the face given as position. */
		void onFlippedToPage(FlipViewItem v, int position);

		/** The flip ended back on the old face (a higher face number than the one it left). */
		void onFlipBack();
	}

	/**
	 * Milliseconds for a whole 180-degree turn, measured against SystemClock.uptimeMillis.
	 */
	private static final int FLIP_DURATION = 500;
	/**
	 * With 16 ms between steps, a 500 ms flip takes about 31 steps.
	 */
	private static final int FRAME_DELAY = 16;
	/**
	 * Alpha that Fold reaches at shade 1, so the darkest shading is 120 out of 255.
	 */
	private static final int MAX_SHADE = 120;

	/**
	 * Indexed by face number, 0 or 1; any other face number throws ArrayIndexOutOfBoundsException
	 * here and in every setter and getter.
	 */
	private final View[] mFaces = new View[2];
	// Holders for the faces set as bitmaps; they are never attached to a window.
	private final ImageView[] mBitmapFaces = new ImageView[2];
	/**
	 * Changed only by flipTo and endFlip, so during a flip it still holds the face the flip
	 * started from.
	 */
	private int mCurrentFace = 0;

	private boolean mFlipping = false;
	private int mFromFace, mToFace;
	private boolean mNotify;
	private long mFlipStart;
	/**
	 * Fold angle in degrees, from 0 at the start to just under 180 on the last frame drawn before
	 * endFlip.
	 */
	private float mAngle;
	private OnFlipListener mListener;

	/**
	 * Bound to the looper of the thread that builds the view, so stepFlip and the listener
	 * callbacks run on that thread.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mFlipStep = new Runnable() {
		@Override
		public void run() {
			stepFlip();
		}
	};

	/**
	 * One Fold serves every half drawn; its Camera and Matrix are reused from call to call.
	 */
	private final Fold mFold = new Fold(MAX_SHADE);

	public FlipViewItem(Context context) {
		this(context, null);
	}

	public FlipViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each face keeps its own holder ImageView, reused on later calls; a null bitmap empties the
	 * face but keeps the holder.
	 */
	public void setView(Bitmap bitmap, int face) {
		if (bitmap == null) {
			mFaces[face] = null;
		} else {
			if (mBitmapFaces[face] == null) {
				mBitmapFaces[face] = new ImageView(getContext());
				mBitmapFaces[face].setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			mBitmapFaces[face].setImageBitmap(bitmap);
			mFaces[face] = mBitmapFaces[face];
		}
		invalidate();
	}

	/**
	 * The view is not added as a child here; drawFace paints it at its own laid-out size, scaled
	 * to this cell.
	 */
	public void setView(View view, int face) {
		mFaces[face] = view;
		invalidate();
	}

	/**
	 * @return the view shown on that face (a holder view for a bitmap face), or null when the
	 *         face is empty
	 */
	public View getView(int face) {
		return mFaces[face];
	}

	public void setOnFlipListener(OnFlipListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the face at once; a running flip stops without telling the listener.
	 */
	public void flipTo(int face) {
		// Removing the pending step keeps an old stepFlip from later calling endFlip and
		// overwriting the face set here.
		mHandler.removeCallbacks(mFlipStep);
		mFlipping = false;
		mCurrentFace = face;
		invalidate();
	}

	/**
	 * Turns from the face shown now to the given face. The listener is told when the flip ends,
	 * always after this call has returned.
	 * 
	 * @param notify
	 *            tell the listener at the end
	 */
	public void smoothFlipTo(int face, boolean notify) {
		// Cancels the step of a flip already running, so only one chain advances; that earlier
		// flip never reaches its listener.
		mHandler.removeCallbacks(mFlipStep);
		// Because mCurrentFace changes only at the end, a flip restarted midway starts again from
		// the face shown before the earlier flip, at angle 0.
		mFromFace = mCurrentFace;
		mToFace = face;
		mNotify = notify;
		mAngle = 0;
		mFlipStart = SystemClock.uptimeMillis();
		mFlipping = true;
		invalidate();
		// The first step is posted, not run here, so endFlip and the listener always come after
		// this method returns, even for a flip to the same face.
		mHandler.post(mFlipStep);
	}

	private void stepFlip() {
		if (!mFlipping)
			return;
		// Fraction of the duration used so far; for example, 250 ms in gives 0.5.
		float t = (SystemClock.uptimeMillis() - mFlipStart) / (float) FLIP_DURATION;
		// A flip to the face already shown ends on its first step with no animation, and it
		// reports onFlippedToPage, since mToFace is not above mFromFace.
		if (t >= 1 || mFromFace == mToFace) {
			endFlip();
			return;
		}
		// Accelerate then decelerate.
		float f = (float) (1 - Math.cos(t * Math.PI)) / 2;
		mAngle = 180 * f;
		invalidate();
		// The chain only stops through endFlip or removeCallbacks.
		mHandler.postDelayed(mFlipStep, FRAME_DELAY);
	}

	private void endFlip() {
		// State is final before the listener runs, so a listener that starts a new flip starts
		// from the face just reached.
		mFlipping = false;
		mCurrentFace = mToFace;
		invalidate();
		if (mNotify && mListener != null) {
			// For example, 0 to 1 is a flip back, while 1 to 0 reports onFlippedToPage with face
			// 0.
			if (mToFace > mFromFace)
				mListener.onFlipBack();
			else
				mListener.onFlippedToPage(this, mToFace);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While a flip to the same face waits for its first step, the target face is drawn.
		if (!mFlipping || mFromFace == mToFace) {
			drawFace(canvas, mFlipping ? mToFace : mCurrentFace);
			return;
		}
		// The bottom half of the old face folds up and over; its back is the top half of the
		// new face, which lands on the top half.
		float angle = mAngle;
		// Top half of the old face stays flat and darkens once the flap passes over it; at 135
		// degrees its shade is 0.5.
		drawHalf(canvas, mFromFace, true, 0, angle > 90 ? (angle - 90) / 90 : 0);
		// Bottom half of the new face stays flat and lightens as it is uncovered, with shade 1 at
		// 0 degrees, 0.5 at 45 and 0 from 90 on.
		drawHalf(canvas, mToFace, false, 0, angle < 90 ? (90 - angle) / 90 : 0);
		// Before 90 the flap is the old bottom half turned by angle, with shade rising to 0.6.
		// After that it is the new top half turned by angle-180 (135 gives -45), with shade
		// falling to 0 at 180.
		if (angle < 90)
			drawHalf(canvas, mFromFace, false, angle, angle / 90 * 0.6f);
		else
			drawHalf(canvas, mToFace, true, angle - 180, (180 - angle) / 90 * 0.6f);
	}

	private void drawHalf(Canvas canvas, int face, boolean top, float degrees,
			float shade) {
		// begin saves the canvas and end restores it, so the two calls must always bracket the
		// face drawing.
		mFold.begin(canvas, getWidth(), getHeight(), top, degrees);
		drawFace(canvas, face);
		mFold.end(canvas, getWidth(), getHeight(), top, shade);
	}

	/**
	 * Maps the face's own size onto this cell; for example, a 200x100 view in a 400x300 cell is
	 * scaled by 2 horizontally and 3 vertically.
	 */
	private void drawFace(Canvas canvas, int face) {
		View view = mFaces[face];
		int w = getWidth();
		int h = getHeight();
		if (view == null || w == 0 || h == 0)
			return;
		// Only the holder views are laid out here, since they have no parent. Sizing them exactly
		// to the cell lets the centre crop fill it, so the scale comes out as 1.
		if (view == mBitmapFaces[face]
				&& (view.getWidth() != w || view.getHeight() != h)) {
			view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, w, h);
		}
		int vw = view.getWidth();
		int vh = view.getHeight();
		// A view not yet laid out has zero size; skipping it avoids dividing by zero in the scale.
		if (vw == 0 || vh == 0)
			return;
		canvas.save();
		// Keeps anything the face draws outside its bounds inside this cell.
		canvas.clipRect(0, 0, w, h);
		canvas.scale(w / (float) vw, h / (float) vh);
		// Shifts by the scroll offset, as a parent does before drawing a child, so the
		// scrolled-into-view part lands at the origin.
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		canvas.restore();
	}
}
