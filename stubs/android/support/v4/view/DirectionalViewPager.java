/*
 * Stand-in for DirectionalViewPager (a third-party ViewPager that lives in the support package):
 * a small working replacement with only the members this app calls.
 *
 * It extends support-v4's ViewPager. HORIZONTAL pages exactly like ViewPager. VERTICAL keeps the
 * ViewPager's paging logic but turns it a quarter turn: touch events reach the ViewPager with x and
 * y exchanged (scaled by the view's aspect ratio), so a vertical drag pages, and every page is moved
 * by translation from its horizontal slot to the matching vertical one. Children receive the
 * real, untouched events, hit-tested at the pages' visible places.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DirectionalViewPager extends ViewPager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;
	private int mHorizontalOverScrollMode = -1;

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int orientation) {
		if (orientation != HORIZONTAL && orientation != VERTICAL) {
			throw new IllegalArgumentException("Only HORIZONTAL and VERTICAL are valid orientations.");
		}
		if (orientation == mOrientation) {
			return;
		}
		mOrientation = orientation;
		if (orientation == VERTICAL) {
			// The ViewPager's edge glows are drawn at the left and right sides: not wanted here.
			mHorizontalOverScrollMode = getOverScrollMode();
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		} else {
			if (mHorizontalOverScrollMode >= 0) {
				setOverScrollMode(mHorizontalOverScrollMode);
			}
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setTranslationX(0f);
				getChildAt(i).setTranslationY(0f);
			}
		}
		updatePagePositions();
		requestLayout();
	}

	public int getOrientation() {
		return mOrientation;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updatePagePositions();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updatePagePositions();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mOrientation != VERTICAL) {
			return super.onInterceptTouchEvent(ev);
		}
		MotionEvent turned = exchangeAxes(ev);
		try {
			return super.onInterceptTouchEvent(turned);
		} finally {
			turned.recycle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOrientation != VERTICAL) {
			return super.onTouchEvent(ev);
		}
		MotionEvent turned = exchangeAxes(ev);
		try {
			return super.onTouchEvent(turned);
		} finally {
			turned.recycle();
		}
	}

	/**
	 * Called by ViewPager (with the exchanged coordinates) to ask whether a page's content would
	 * rather scroll itself. When vertical the question is about vertical scrolling at the real
	 * touch point.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (mOrientation != VERTICAL || v != this) {
			return super.canScroll(v, checkV, dx, x, y);
		}
		float w = getWidth();
		float h = getHeight();
		if (w <= 0 || h <= 0) {
			return false;
		}
		int dy = (int) (dx * h / w);
		int realX = (int) (y * w / h);
		int realY = (int) (x * h / w);
		return canScrollVertically(this, false, dy, realX, realY);
	}

	private static boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() != View.VISIBLE) {
					continue;
				}
				float left = child.getLeft() + child.getTranslationX();
				float top = child.getTop() + child.getTranslationY();
				float cx = x + scrollX - left;
				float cy = y + scrollY - top;
				if (cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
						&& canScrollVertically(child, true, dy, (int) cx, (int) cy)) {
					return true;
				}
			}
		}
		return checkV && ViewCompat.canScrollVertically(v, -dy);
	}

	/** A copy of the event with x and y exchanged, scaled so a full height maps to a full width. */
	private MotionEvent exchangeAxes(MotionEvent ev) {
		float w = getWidth();
		float h = getHeight();
		float toX = h > 0 ? w / h : 1f;
		float toY = w > 0 ? h / w : 1f;
		int count = ev.getPointerCount();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			ev.getPointerProperties(i, properties[i]);
			coords[i] = new MotionEvent.PointerCoords();
			ev.getPointerCoords(i, coords[i]);
			float x = coords[i].x;
			coords[i].x = coords[i].y * toX;
			coords[i].y = x * toY;
		}
		return MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(), count,
				properties, coords, ev.getMetaState(), ev.getButtonState(), ev.getXPrecision(),
				ev.getYPrecision(), ev.getDeviceId(), ev.getEdgeFlags(), ev.getSource(),
				ev.getFlags());
	}

	/**
	 * ViewPager lays pages side by side and scrolls along x. When vertical each page is moved back
	 * over the viewport horizontally and down by its horizontal distance, scaled to the height.
	 */
	private void updatePagePositions() {
		int w = getWidth();
		int h = getHeight();
		if (mOrientation != VERTICAL || w <= 0) {
			return;
		}
		int scrollX = getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof ViewPager.LayoutParams && ((ViewPager.LayoutParams) lp).isDecor) {
				continue;
			}
			float offset = child.getLeft() - getPaddingLeft() - scrollX;
			child.setTranslationX(-offset);
			child.setTranslationY(offset * h / (float) w);
		}
	}
}
