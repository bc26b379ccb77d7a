/*
 * Draws a round progress indicator whose state can be written from any thread and is read on the
 * main thread. spin(), incrementProgress and setText only change the volatile fields and ask for a
 * redraw. Spinning is driven by mSpinRunnable, which reposts itself on the main Handler each frame
 * while the view is spinning, visible and attached. Attaching, becoming visible and spin() restart
 * that chain, and detaching stops it. onDraw scales the ring, arc and text to the smaller side of
 * the padded area.
 */
package com.main.data.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: a rim with an arc of 0..360 degrees and a short text in the middle.
 * spin() turns a short arc around until the first progress value arrives. The offline download
 * reports its progress from a worker thread, so the setters only store values and post a redraw.
 */
public class ProgressWheel extends View {

	/**
	 * Each frame moves the arc 10 degrees, so a full turn takes 36 frames of FRAME_DELAY 16 ms,
	 * about 0.6 s.
	 */
	private static final int SPIN_STEP = 10;
	private static final int FRAME_DELAY = 16;
	private static final int SPIN_ARC = 90;
	private static final int DEFAULT_SIZE_DP = 48;

	private volatile int mProgress = 0;
	private volatile boolean mSpinning = false;
	private volatile String mText = "";
	private int mSpinAngle = 0;
	/**
	 * True while a post of mSpinRunnable is pending. It is used only on the main thread, and
	 * startTicking checks it so that only one chain of frames runs.
	 */
	private boolean mTicking = false;

	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mSpinRunnable = new Runnable() {
		@Override
		public void run() {
			// Cleared first so that an early return below leaves startTicking free to start a new
			// chain later.
			mTicking = false;
			if (!mSpinning || getVisibility() != VISIBLE || getWindowToken() == null)
				return;
			// The modulo keeps the angle in 0..350. For example, 350 + 10 wraps to 0.
			mSpinAngle = (mSpinAngle + SPIN_STEP) % 360;
			invalidate();
			mTicking = true;
			mHandler.postDelayed(this, FRAME_DELAY);
		}
	};

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setColor(0x40888888);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeCap(Paint.Cap.ROUND);
		mBarPaint.setColor(0xFF2F9BE0);
		mTextPaint.setColor(0xFF888888);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Turns the wheel without a known progress, until incrementProgress is called.
	 */
	public void spin() {
		mSpinning = true;
		mProgress = 0;
		// startTicking is posted so it runs on the main thread, where mTicking and the Handler
		// chain live. This is why spin() can be called from a worker thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				startTicking();
			}
		});
	}

	/**
	 * Shows the progress: the argument is the whole progress so far in degrees (0..360), not a
	 * step. Ends the spinning. May be called from any thread.
	 */
	public void incrementProgress(int degrees) {
		if (degrees < 0)
			degrees = 0;
		if (degrees > 360)
			degrees = 360;
		// Clearing mSpinning ends the spin chain at its next frame. The text is the percentage
		// rounded down: 180 degrees gives 180*100/360 = 50%, and 359 gives 99%.
		mSpinning = false;
		mProgress = degrees;
		mText = (degrees * 100 / 360) + "%";
		// postInvalidate rather than invalidate, because the caller may be on a worker thread.
		postInvalidate();
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		postInvalidate();
	}

	private void startTicking() {
		if (mSpinning && !mTicking) {
			mTicking = true;
			mHandler.post(mSpinRunnable);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTicking();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending frame and clears mTicking, so a later attach starts a fresh chain.
		mHandler.removeCallbacks(mSpinRunnable);
		mTicking = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE)
			startTicking();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size is 48 dp in pixels, for example 96 px at density 2.0. resolveSize lets
		// an exact or smaller parent size win.
		int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec),
				resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(w, h);
		if (size <= 0)
			return;
		// The stroke is a tenth of the side, but at least 2 px. One stroke width is taken off the
		// diameter so the centred stroke stays inside the view: a side of 96 gives a stroke of 9.6
		// and a radius of 43.2.
		float barWidth = Math.max(2f, size / 10f);
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = (size - barWidth) / 2f;
		mBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

		mRimPaint.setStrokeWidth(barWidth);
		mBarPaint.setStrokeWidth(barWidth);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		// Angles start at -90, so arcs begin at the top. While spinning, a 90-degree arc is drawn
		// from the moving angle; otherwise the sweep is mProgress degrees clockwise, and a zero
		// value draws only the rim.
		if (mSpinning)
			canvas.drawArc(mBounds, mSpinAngle - 90, SPIN_ARC, false, mBarPaint);
		else if (mProgress > 0)
			canvas.drawArc(mBounds, -90, mProgress, false, mBarPaint);

		// mText is read once into a local because another thread may replace it during the draw.
		String text = mText;
		if (text.length() > 0) {
			// The text must fit inside the ring, within the side minus three strokes. If it is
			// wider at 28% of the side, the size shrinks in proportion: for example, text twice
			// too wide is drawn at half that size.
			float maxWidth = size - 3 * barWidth;
			mTextPaint.setTextSize(size * 0.28f);
			float textWidth = mTextPaint.measureText(text);
			if (textWidth > maxWidth && maxWidth > 0)
				mTextPaint.setTextSize(size * 0.28f * maxWidth / textWidth);
			// Centres the text vertically. Ascent is negative, so subtracting half of descent +
			// ascent lowers the baseline by half the glyph height.
			float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
			canvas.drawText(text, cx, baseline, mTextPaint);
		}
	}
}
