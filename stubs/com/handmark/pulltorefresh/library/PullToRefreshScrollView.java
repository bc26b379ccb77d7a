/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, modified fork): a small
 * working replacement with only the members this app calls.
 *
 * A pull-to-refresh wrapper around a ScrollViewEpi. It can be pulled at the top (refresh) and at
 * the bottom (reported to the OnPullEventListener as PULL_FROM_END).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.internal.ScrollViewEpi;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollViewEpi> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollViewEpi createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollViewEpi(context, attrs);
	}

	@Override
	protected Mode getPullMode() {
		return Mode.BOTH;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() <= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollViewEpi scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		if (content == null) {
			return true;
		}
		int maxScroll = content.getHeight() + scrollView.getPaddingTop()
				+ scrollView.getPaddingBottom() - scrollView.getHeight();
		return scrollView.getScrollY() >= Math.max(0, maxScroll);
	}
}
