/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a small working replacement
 * with only the members this app calls.
 *
 * attachToActivity(activity, SLIDING_CONTENT) moves the activity's content views into this view,
 * which takes their place inside the activity's content frame; setMenu(layout) inflates the menu
 * behind them, so findViewById on the activity finds the menu's views too. Opening slides the
 * content to the right, uncovering the menu (as wide as this view minus the behind offset). It
 * opens and closes through showMenu()/showContent() and by a horizontal swipe: a swipe to the
 * right opens it (only in TOUCHMODE_FULLSCREEN), a swipe to the left or a tap on the uncovered
 * content closes it. The opened/closed listeners are called when the state changes.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int ANIMATION_MS = 250;

	private final FrameLayout mMenuFrame;
	private final FrameLayout mContentFrame;
	private final Paint mFadePaint = new Paint();

	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mBehindOffset;
	private float mFadeDegree;
	private OnOpenedListener mOnOpenedListener;
	private OnClosedListener mOnClosedListener;

	private boolean mMenuShowing;
	/** How far the content is slid to the right, in pixels. */
	private float mOffset;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX, mDownY;
	private float mDragOriginX;
	private float mDragStartOffset;
	private boolean mDragging;
	private boolean mDownOnUncoveredContent;

	public SlidingMenu(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		mMenuFrame = new FrameLayout(context);
		mMenuFrame.setVisibility(View.INVISIBLE);
		mContentFrame = new FrameLayout(context);
		addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchMode) {
		// TOUCHMODE_MARGIN (edge-only swiping) is not defined here, so anything but full screen or
		// none is rejected with IllegalArgumentException; SlidingMenu accepts margin mode and
		// throws IllegalStateException only for other values.
		if (touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_NONE) {
			throw new IllegalArgumentException("Only TOUCHMODE_FULLSCREEN and TOUCHMODE_NONE are valid");
		}
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		// This stub throws IllegalArgumentException for a degree outside 0 to 1, where SlidingMenu
		// throws IllegalStateException.
		if (degree < 0f || degree > 1f) {
			throw new IllegalArgumentException("The fade degree must be between 0 and 1");
		}
		mFadeDegree = degree;
		invalidate();
	}

	/** Takes the activity's content views into this view and puts this view in their place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// SLIDING_WINDOW, which SlidingMenu also accepts, is rejected here; only the content views
		// are moved.
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("Only SLIDING_CONTENT is supported");
		}
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu is already attached");
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		List<View> content = new ArrayList<View>();
		for (int i = 0; i < contentParent.getChildCount(); i++) {
			content.add(contentParent.getChildAt(i));
		}
		for (View view : content) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			contentParent.removeView(view);
			if (params != null) {
				mContentFrame.addView(view, params);
			} else {
				mContentFrame.addView(view);
			}
		}
		// The content now lies above the menu, so it carries the window background.
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		if (background != 0) {
			mContentFrame.setBackgroundResource(background);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout behind the content. */
	public void setMenu(int layoutResId) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, false);
		mMenuFrame.removeAllViews();
		mMenuFrame.addView(menu);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	private void setMenuShowing(boolean showing) {
		boolean changed = showing != mMenuShowing;
		mMenuShowing = showing;
		animateTo(showing ? getMenuWidth() : 0);
		// The listeners fire as soon as the state flips, before the slide animation runs;
		// SlidingMenu calls onOpened and onClosed only once the scroll has settled.
		if (changed) {
			if (showing && mOnOpenedListener != null) {
				mOnOpenedListener.onOpened();
			} else if (!showing && mOnClosedListener != null) {
				mOnClosedListener.onClosed();
			}
		}
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void animateTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (getWidth() == 0 || mOffset == target) {
			setOffset(target);
			return;
		}
		final ValueAnimator animator = ValueAnimator.ofFloat(mOffset, target);
		animator.setDuration(ANIMATION_MS);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimator == animator) {
					mAnimator = null;
				}
			}
		});
		mAnimator = animator;
		animator.start();
	}

	private void setOffset(float offset) {
		mOffset = offset;
		mContentFrame.setTranslationX(offset);
		mMenuFrame.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = Math.max(0, width - mBehindOffset);
		mMenuFrame.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mContentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		// The menu stays still behind the sliding content in this stub; SlidingMenu by default
		// scrolls the menu along at a third of the content's speed.
		mMenuFrame.layout(0, 0, mMenuFrame.getMeasuredWidth(), height);
		mContentFrame.layout(0, 0, width, height);
		if (mAnimator == null && !mDragging) {
			setOffset(mMenuShowing ? getMenuWidth() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOffset <= 0) {
			return;
		}
		int edge = (int) mOffset;
		int menuWidth = getMenuWidth();
		if (mFadeDegree > 0 && menuWidth > 0) {
			float closedPart = 1f - Math.min(1f, mOffset / menuWidth);
			int alpha = (int) (255 * mFadeDegree * closedPart);
			if (alpha > 0) {
				mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
				canvas.drawRect(0, 0, edge, getHeight(), mFadePaint);
			}
		}
		if (mShadowDrawable != null && mShadowWidth > 0) {
			mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		trackVelocity(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mDownOnUncoveredContent = mMenuShowing && ev.getX() >= mOffset;
			// While open, touches on the content close the menu instead of reaching the content.
			return mDownOnUncoveredContent;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartOfDrag(ev);
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			releaseVelocityTracker();
			return false;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		trackVelocity(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mDownOnUncoveredContent = mMenuShowing && ev.getX() >= mOffset;
			return mMenuShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartOfDrag(ev);
			}
			if (mDragging) {
				float offset = mDragStartOffset + ev.getX() - mDragOriginX;
				setOffset(Math.max(0f, Math.min(getMenuWidth(), offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				boolean open;
				if (velocity > mMinFlingVelocity) {
					open = true;
				} else if (velocity < -mMinFlingVelocity) {
					open = false;
				} else {
					open = mOffset > getMenuWidth() / 2f;
				}
				setMenuShowing(open);
			} else if (mDownOnUncoveredContent && mMenuShowing) {
				showContent();
			}
			releaseVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				setMenuShowing(mMenuShowing);
			}
			releaseVelocityTracker();
			return true;
		default:
			return true;
		}
	}

	private void checkStartOfDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return;
		}
		boolean opening = !mMenuShowing && dx > 0 && mTouchModeAbove == TOUCHMODE_FULLSCREEN;
		boolean closing = mMenuShowing && dx < 0;
		if (!opening && !closing) {
			return;
		}
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mDragging = true;
		mDragOriginX = ev.getX();
		mDragStartOffset = mOffset;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
