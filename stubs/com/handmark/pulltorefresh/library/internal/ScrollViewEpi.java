/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, modified fork): a small
 * working replacement with only the members this app calls.
 *
 * A ScrollView that tells its listener when the content is scrolled to the bottom (onEndScroll)
 * and when the scroll direction turns (onStageMove: STAGE_DOWNED while moving down through the
 * content, STAGE_UPED while moving back up). A turn counts once the scroll has moved more than the
 * touch slop the new way.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollViewEpi extends ScrollView {

	public static final int STAGE_DOWNED = 1;
	public static final int STAGE_UPED = 2;

	public interface OnEndScrollListener {
		void onEndScroll();

		void onStageMove(int stage);
	}

	private OnEndScrollListener mOnEndScrollListener;
	private int mStage = STAGE_UPED;
	/** The furthest point reached in the current direction. */
	private int mTurnPoint;
	private boolean mAtEnd;
	private int mTouchSlop;

	public ScrollViewEpi(Context context) {
		super(context);
		init(context);
	}

	public ScrollViewEpi(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollViewEpi(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnEndScrollListener(OnEndScrollListener listener) {
		mOnEndScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t != oldt) {
			trackDirection(t);
		}
		View content = getChildAt(0);
		boolean atEnd = content != null
				&& t + getHeight() - getPaddingTop() - getPaddingBottom() >= content.getHeight();
		if (atEnd && !mAtEnd && t > 0 && mOnEndScrollListener != null) {
			mOnEndScrollListener.onEndScroll();
		}
		mAtEnd = atEnd;
	}

	private void trackDirection(int t) {
		if (mStage == STAGE_UPED) {
			if (t < mTurnPoint) {
				mTurnPoint = t;
			} else if (t - mTurnPoint > mTouchSlop) {
				changeStage(STAGE_DOWNED, t);
			}
		} else {
			if (t > mTurnPoint) {
				mTurnPoint = t;
			} else if (mTurnPoint - t > mTouchSlop || t <= 0) {
				changeStage(STAGE_UPED, t);
			}
		}
	}

	private void changeStage(int stage, int t) {
		mStage = stage;
		mTurnPoint = t;
		if (mOnEndScrollListener != null) {
			mOnEndScrollListener.onStageMove(stage);
		}
	}
}
