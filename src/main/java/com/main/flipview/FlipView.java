/*
 * Shows adapter items as vertically flipped pages, with all state driven by the float page
 * position mPosition. Touch drags, the Handler-driven settle animation and direct jumps all end in
 * setPosition. setPosition calls updatePages, which binds the needed pages from the adapter
 * (reusing scrap views) and recycles the rest, then redraws. When mPosition is between two pages,
 * dispatchDraw draws halves of both pages through Fold to show the turn. A whole page is committed
 * to mCurrentPage only when an animation finishes or a jump is made, and the listener hears of it
 * from there. setAdapter must come first: every public action and touch is ignored while there is
 * no adapter or it is empty.
 */
package com.main.flipview;

import java.util.ArrayList;

import android.content.Context;
import android.database.DataSetObserver;

import android.graphics.Canvas;

import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Vertical page flipper: one adapter item per page. Dragging up (or a fling up) folds the lower
 * half of the page over to show the next page, dragging down goes back. Only the current page,
 * its neighbours when preloading, and the two pages of a running flip are kept as children; the
 * others go to a small scrap list per view type and come back to the adapter as convertView.
 * Idle pages other than the current one are INVISIBLE, so they neither draw nor take touches.
 */
public class FlipView extends FrameLayout {

	/**
	 * Receives the page reached and the adapter's item id for it.
	 */
	public interface OnFlipListener {
		void onFlippedToPage(FlipView v, int position, long id);
	}

	/**
	 * Set when the adapter data changed while a page other than the first one was shown, cleared
	 * when a change is applied on the first page. ZoneView reads it on reaching page 0 and then
	 * notifies its adapter again.
	 */
	public boolean issetChange = false;

	// Milliseconds for turning one whole page.
	private static final int PAGE_DURATION = 450;
	/**
	 * Delay between animation steps, about sixty steps a second.
	 */
	private static final int FRAME_DELAY = 16;
	/**
	 * Each view type keeps at most this many spare views; recyclePage simply drops further ones.
	 */
	private static final int MAX_SCRAP = 2;
	private static final int MAX_SHADE = 130;

	private BaseAdapter mAdapter;
	private int mPageCount = 0;
	private boolean mPreLoad = true;
	private OnFlipListener mListener;

	/**
	 * Bound page views keyed by adapter position. mPageTypes holds the view type each was bound
	 * with, so recycling files the view under the right scrap list.
	 */
	private final SparseArray<View> mPages = new SparseArray<View>();
	private final SparseIntArray mPageTypes = new SparseIntArray();
	private final SparseArray<ArrayList<View>> mScrap = new SparseArray<ArrayList<View>>();

	// The page last reached; mPosition is the shown position in pages, 2.25 means a quarter of
	// the way from page 2 to page 3.
	private int mCurrentPage = 0;
	private float mPosition = 0;

	private boolean mDragging = false;
	/**
	 * A drag position is measured from the finger's y and the page position at the moment the drag
	 * began.
	 */
	private float mDownX, mDownY, mDragStartY, mDragStartPosition;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;

	private final Handler mHandler = new Handler();
	private boolean mAnimating = false;
	private long mAnimStart;
	private float mAnimFrom, mAnimTo;
	private int mAnimDuration;
	private boolean mAnimNotify;
	private final Runnable mAnimStep = new Runnable() {
		@Override
		public void run() {
			stepAnimation();
		}
	};

	private final Fold mFold = new Fold(MAX_SHADE);

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public FlipView(Context context) {
		this(context, null);
	}

	public FlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// Four times the system minimum, so only a clear flick overrides rounding to the nearest
		// page on release.
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(BaseAdapter adapter) {
		setAdapter(adapter, mPreLoad);
	}

	/**
	 * @param preLoad
	 *            also keep the pages before and after the current one bound, so a flip shows
	 *            them at once
	 */
	public void setAdapter(BaseAdapter adapter, boolean preLoad) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		// Pages are recycled and then the scrap is cleared, so the new adapter is never handed a
		// view made by the old one.
		stopMotion();
		for (int i = mPages.size() - 1; i >= 0; i--)
			recyclePage(mPages.keyAt(i));
		mScrap.clear();
		removeAllViews();

		mAdapter = adapter;
		mPreLoad = preLoad;
		mCurrentPage = 0;
		mPosition = 0;
		issetChange = false;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
			mPageCount = adapter.getCount();
		} else
			mPageCount = 0;
		// Binds page 0, plus page 1 when preloading.
		setPosition(0);
	}

	public void setPreLoad(boolean preLoad) {
		mPreLoad = preLoad;
		// Binds or recycles the neighbour pages at once.
		updatePages();
	}

	public void setOnFlipListener(OnFlipListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the page at once and tells the listener.
	 */
	public void flipTo(int page) {
		if (mAdapter == null || mPageCount == 0)
			return;
		stopMotion();
		mCurrentPage = clampPage(page);
		setPosition(mCurrentPage);
		notifyFlipped();
	}

	/**
	 * Turns to the page with the flip animation. A far page is reached by jumping next to it and
	 * animating the last turn only.
	 * 
	 * @param notify
	 *            tell the listener when the page is reached
	 */
	public void smoothFlipTo(int page, boolean notify) {
		if (mAdapter == null || mPageCount == 0)
			return;
		page = clampPage(page);
		mDragging = false;
		// Example: from position 2 to page 7 it jumps to 6 and animates 6 to 7; from 7 to page 2
		// it jumps to 3.
		if (Math.abs(page - mPosition) > 1)
			setPosition(page > mPosition ? page - 1 : page + 1);
		animateTo(page, notify);
	}

	/**
	 * Redraws the page after some of its content (an image) has changed. It does not bind the
	 * page again: binding restarts the image loads whose completion calls this method.
	 */
	public void refreshPage(int position) {
		View page = mPages.get(position);
		if (page != null) {
			invalidateTree(page);
			invalidate();
		}
	}

	private void invalidateTree(View view) {
		view.invalidate();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				invalidateTree(group.getChildAt(i));
		}
	}

	private int clampPage(int page) {
		if (page >= mPageCount)
			page = mPageCount - 1;
		if (page < 0)
			page = 0;
		return page;
	}

	private void notifyFlipped() {
		// The bound check guards against a listener call for a page the data no longer has.
		if (mListener != null && mAdapter != null && mCurrentPage < mPageCount)
			mListener.onFlippedToPage(this, mCurrentPage,
					mAdapter.getItemId(mCurrentPage));
	}

	// ------------------------------------------------------------------ pages

	private void dataChanged() {
		// A turn under way (smoothFlipTo) lands on its page first, so new data does not undo it.
		if (mAnimating)
			finishAnimation();
		stopMotion();
		mPageCount = mAdapter.getCount();
		int oldPage = mCurrentPage;
		// updatePages returns at once when there are no pages, so every bound page has to be
		// recycled here.
		if (mPageCount == 0) {
			for (int i = mPages.size() - 1; i >= 0; i--)
				recyclePage(mPages.keyAt(i));
			mCurrentPage = 0;
			mPosition = 0;
			issetChange = false;
			invalidate();
			return;
		}
		// Example: page 5 shown and the count drops to 3, so page 2 is shown and issetChange
		// becomes true.
		mCurrentPage = clampPage(mCurrentPage);
		mPosition = mCurrentPage;
		issetChange = mCurrentPage != 0;

		// Bind the kept pages again, each with its own view when the view type did not change.
		int[] kept = new int[mPages.size()];
		for (int i = 0; i < kept.length; i++)
			kept[i] = mPages.keyAt(i);
		for (int position : kept) {
			if (!isNeeded(position, mCurrentPage, false)) {
				recyclePage(position);
				continue;
			}
			View old = mPages.get(position);
			int type = mAdapter.getItemViewType(position);
			// A page whose view type changed is recycled here, and setPosition below binds it
			// again from the scrap of its new type.
			if (type != mPageTypes.get(position, -1)) {
				recyclePage(position);
				continue;
			}
			// The old view is passed as convertView. If the adapter returns a different view, that
			// one replaces it under the same position.
			View view = mAdapter.getView(position, old, this);
			if (view != old) {
				removeView(old);
				mPages.remove(position);
				mPageTypes.delete(position);
				if (view != null)
					attachPage(position, view, type);
			}
		}
		setPosition(mCurrentPage);
		// The listener hears only when clamping moved the page.
		if (mCurrentPage != oldPage)
			notifyFlipped();
	}

	private void setPosition(float position) {
		mPosition = position;
		updatePages();
		invalidate();
	}

	/**
	 * A position is needed when it is the current page or the page under the top of the flip, the
	 * next page while flipping, or with preload an immediate neighbour. Example: current 3 and
	 * position 3.4 need 3 and 4, and preload adds 2.
	 */
	private boolean isNeeded(int position, int base, boolean flipping) {
		if (position < 0 || position >= mPageCount)
			return false;
		if (position == mCurrentPage || position == base)
			return true;
		if (flipping && position == base + 1)
			return true;
		return mPreLoad && Math.abs(position - mCurrentPage) == 1;
	}

	/**
	 * Binds the pages needed now, recycles the others and shows only the page (or the two pages
	 * of a flip) on screen.
	 */
	private void updatePages() {
		if (mAdapter == null || mPageCount == 0)
			return;
		int base = (int) Math.floor(mPosition);
		// The small tolerance keeps float rounding at a page edge from counting as a flip.
		boolean flipping = mPosition - base > 0.001f;

		int[] kept = new int[mPages.size()];
		for (int i = 0; i < kept.length; i++)
			kept[i] = mPages.keyAt(i);
		for (int position : kept)
			if (!isNeeded(position, base, flipping))
				recyclePage(position);

		// Scanning from one below to one above both base and current page covers every position
		// isNeeded can accept. Positions out of range fail its bound check.
		for (int position = Math.min(base, mCurrentPage) - 1; position <= Math
				.max(base, mCurrentPage) + 1; position++)
			if (isNeeded(position, base, flipping))
				bindPage(position);

		for (int i = 0; i < mPages.size(); i++) {
			int position = mPages.keyAt(i);
			// Only the shown pages are made VISIBLE; bound neighbours stay INVISIBLE until a flip
			// reaches them.
			boolean shown = position == base || (flipping && position == base + 1);
			int visibility = shown ? View.VISIBLE : View.INVISIBLE;
			View page = mPages.valueAt(i);
			if (page.getVisibility() != visibility)
				page.setVisibility(visibility);
		}
	}

	private View bindPage(int position) {
		View page = mPages.get(position);
		if (page != null)
			return page;
		int type = mAdapter.getItemViewType(position);
		View convertView = null;
		// Negative view types never get a convertView, and recyclePage never scraps them either.
		ArrayList<View> scrap = type >= 0 ? mScrap.get(type) : null;
		if (scrap != null && scrap.size() > 0)
			convertView = scrap.remove(scrap.size() - 1);
		page = mAdapter.getView(position, convertView, this);
		// A null view leaves the position unbound, so the next updatePages asks for it again.
		if (page != null)
			attachPage(position, page, type);
		return page;
	}

	private void attachPage(int position, View page, int type) {
		// addView throws for a view that still has a parent, so a reused view is detached first.
		if (page.getParent() instanceof ViewGroup)
			((ViewGroup) page.getParent()).removeView(page);
		addView(page, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mPages.put(position, page);
		mPageTypes.put(position, type);
	}

	private void recyclePage(int position) {
		View page = mPages.get(position);
		if (page == null)
			return;
		int type = mPageTypes.get(position, -1);
		mPages.remove(position);
		mPageTypes.delete(position);
		removeView(page);
		if (type >= 0) {
			ArrayList<View> scrap = mScrap.get(type);
			if (scrap == null) {
				scrap = new ArrayList<View>();
				mScrap.put(type, scrap);
			}
			// With this type's scrap list full, the view is dropped.
			if (scrap.size() < MAX_SCRAP)
				scrap.add(page);
		}
	}

	// ------------------------------------------------------------------ animation

	private void animateTo(int target, boolean notify) {
		mHandler.removeCallbacks(mAnimStep);
		// The duration scales with the distance left: 0.5 pages gives 225 ms, while 0.1 pages
		// gives 45 ms and is raised to 120.
		float distance = Math.abs(target - mPosition);
		// With nothing left to move, the target and notify flag are still recorded so
		// finishAnimation lands and notifies as a full run would.
		if (distance < 0.001f) {
			mAnimating = false;
			mAnimTo = target;
			mAnimNotify = notify;
			finishAnimation();
			return;
		}
		mAnimFrom = mPosition;
		mAnimTo = target;
		mAnimNotify = notify;
		mAnimDuration = Math.max(120, (int) (PAGE_DURATION * distance));
		mAnimStart = SystemClock.uptimeMillis();
		mAnimating = true;
		mHandler.post(mAnimStep);
	}

	private void stepAnimation() {
		if (!mAnimating)
			return;
		// t is the elapsed share of the duration, from 0 upward; reaching 1 lands the page.
		float t = (SystemClock.uptimeMillis() - mAnimStart) / (float) mAnimDuration;
		if (t >= 1) {
			finishAnimation();
			return;
		}
		// Decelerate: fast at the start, slow when the page lands.
		float f = 1 - (1 - t) * (1 - t);
		setPosition(mAnimFrom + (mAnimTo - mAnimFrom) * f);
		// Each step schedules the next until finishAnimation, or a removeCallbacks, ends the
		// chain.
		mHandler.postDelayed(mAnimStep, FRAME_DELAY);
	}

	private void finishAnimation() {
		mAnimating = false;
		mHandler.removeCallbacks(mAnimStep);
		int oldPage = mCurrentPage;
		// The animation target is always a whole page, so the cast only converts it.
		mCurrentPage = clampPage((int) mAnimTo);
		setPosition(mCurrentPage);
		if (mAnimNotify && mCurrentPage != oldPage)
			notifyFlipped();
	}

	private void stopMotion() {
		mHandler.removeCallbacks(mAnimStep);
		mAnimating = false;
		mDragging = false;
		// Only the fields are reset here; callers that need the pages updated follow with
		// setPosition.
		mPosition = mCurrentPage;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The screen is going away: land on the target page without telling the listener.
		if (mAnimating) {
			mAnimNotify = false;
			finishAnimation();
		}
		else if (mDragging) {
			mDragging = false;
			setPosition(mCurrentPage);
		}
	}

	// ------------------------------------------------------------------ touch

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocity() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private boolean isVerticalDrag(MotionEvent ev) {
		float dy = Math.abs(ev.getY() - mDownY);
		float dx = Math.abs(ev.getX() - mDownX);
		// A drag needs to pass the touch slop and be more vertical than horizontal.
		return dy > mTouchSlop && dy > dx;
	}

	private void startDrag(float y) {
		// The drag starts from wherever the animation left mPosition, which may be between pages.
		mHandler.removeCallbacks(mAnimStep);
		mAnimating = false;
		mDragging = true;
		mDragStartY = y;
		mDragStartPosition = mPosition;
		// Asks ancestors not to intercept, so they cannot take over the rest of the gesture.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mPageCount == 0)
			return false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			releaseVelocity();
			trackVelocity(ev);
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// A touch during the settle animation catches the page.
			if (mAnimating)
				startDrag(ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (!mDragging && isVerticalDrag(ev))
				startDrag(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// While dragging, the tracker is kept for onTouchEvent, which reads the release
			// velocity.
			if (!mDragging)
				releaseVelocity();
			break;
		}
		// Once this returns true, children get a cancel and the rest of the gesture comes to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mPageCount == 0)
			return false;
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN)
			releaseVelocity();
		trackVelocity(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			if (mAnimating)
				startDrag(ev.getY());
			// Taking the down event is what lets the move and up events arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && isVerticalDrag(ev))
				startDrag(ev.getY());
			if (mDragging && getHeight() > 0) {
				// A drag of one view height moves one page. Example: height 1000 with the finger
				// 250 px higher than at the start moves from 2 to 2.25.
				float position = mDragStartPosition
						+ (mDragStartY - ev.getY()) / getHeight();
				// One page either way from where the drag started.
				float min = Math.max(0, (float) Math.ceil(mDragStartPosition) - 1);
				float max = Math.min(mPageCount - 1,
						(float) Math.floor(mDragStartPosition) + 1);
				if (position < min)
					position = min;
				if (position > max)
					position = max;
				setPosition(position);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Pixels per second, capped at the maximum fling velocity.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				float velocity = mVelocityTracker.getYVelocity();
				int target;
				// A fast upward flick (negative velocity) goes on to the next page and a fast
				// downward one back; otherwise the page rounds. Example: at 2.2 an upward flick
				// lands on 3, a slow release on 2.
				if (Math.abs(velocity) > mMinFlingVelocity)
					target = (int) (velocity < 0 ? Math.ceil(mPosition) : Math
							.floor(mPosition));
				else
					target = Math.round(mPosition);
				mDragging = false;
				animateTo(clampPage(target), true);
			}
			releaseVelocity();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// A cancelled drag settles on the nearest page.
				animateTo(clampPage(Math.round(mPosition)), true);
			}
			releaseVelocity();
			return true;
		}
		return true;
	}

	// ------------------------------------------------------------------ drawing

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int base = (int) Math.floor(mPosition);
		float fraction = mPosition - base;
		View first = mPages.get(base);
		View second = mPages.get(base + 1);
		// The fold is drawn only between pages with both bound; otherwise children draw as usual.
		if (fraction < 0.001f || first == null || second == null
				|| getHeight() == 0) {
			super.dispatchDraw(canvas);
			return;
		}
		// Turning forward from first to second: the top half of first stays until the flap
		// covers it, the bottom half of second is uncovered under the flap.
		float angle = fraction * 180f;
		drawHalf(canvas, first, true, 0, angle > 90 ? (angle - 90) / 90 : 0);
		drawHalf(canvas, second, false, 0, angle < 90 ? (90 - angle) / 90 : 0);
		if (angle < 90)
			drawHalf(canvas, first, false, angle, angle / 90 * 0.6f);
		else
			drawHalf(canvas, second, true, angle - 180, (180 - angle) / 90 * 0.6f);
	}

	private void drawHalf(Canvas canvas, View page, boolean top, float degrees,
			float shade) {
		// Fold.begin and Fold.end are paired around each child draw, getting the view size, the
		// half, the angle and the shade.
		mFold.begin(canvas, getWidth(), getHeight(), top, degrees);
		drawChild(canvas, page, getDrawingTime());
		mFold.end(canvas, getWidth(), getHeight(), top, shade);
	}
}
