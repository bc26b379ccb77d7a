/*
 * Stand-in for the PullToRefresh library's extras (com.handmark.pulltorefresh.extras.viewpager,
 * modified fork): a small working replacement with only the members this app calls.
 *
 * A pull-to-refresh wrapper around a DirectionalViewPager. It can be pulled while the first page
 * is showing: down when the pager pages vertically, to the right when it pages horizontally. The
 * activity reports the selected page through setCurrentPage.
 */
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.DirectionalViewPager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshViewPager extends PullToRefreshBase<DirectionalViewPager> {

	private int mCurrentPage;

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Records the page now selected in the pager; only the first page can be pulled. */
	public void setCurrentPage(int page) {
		mCurrentPage = page;
	}

	@Override
	protected DirectionalViewPager createRefreshableView(Context context, AttributeSet attrs) {
		return new DirectionalViewPager(context, attrs);
	}

	@Override
	protected boolean isPullVertical() {
		return getRefreshableView().getOrientation() == DirectionalViewPager.VERTICAL;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mCurrentPage == 0 && getRefreshableView().getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return false;
	}
}
