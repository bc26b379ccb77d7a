/*
 * Stand-in for ViewPagerIndicator's TabPageIndicator (com.viewpagerindicator): a small working
 * replacement with only the members this app calls.
 *
 * A horizontally scrolling row of text tabs, one per page, titled by the pager adapter's
 * getPageTitle. The selected tab is drawn bold, darker and underlined and is scrolled into view.
 * Tapping a tab selects its page. The indicator listens to the pager and passes every page change
 * on to the listener given to setOnPageChangeListener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * There is no onMeasure override, so tab widths are never capped, unlike ViewPagerIndicator, which
 * limits each tab's width when there are several tabs.
 */
public class TabPageIndicator extends HorizontalScrollView {

	/**
	 * Colours and sizes are fixed in the stub, while ViewPagerIndicator takes the tab look from
	 * its vpiTabPageIndicatorStyle theme attribute.
	 */
	private static final int COLOR_TEXT = 0xFF757575;
	private static final int COLOR_TEXT_SELECTED = 0xFF212121;
	private static final int COLOR_UNDERLINE = 0xFF33B5E5;

	private final LinearLayout mTabLayout;
	private final Paint mUnderlinePaint = new Paint();
	private final int mUnderlineHeight;
	private final int mTabPaddingH;
	private final int mTabPaddingV;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;
	private Runnable mTabSelector;

	private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mListener != null) {
				mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
			if (mListener != null) {
				mListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mListener != null) {
				mListener.onPageScrollStateChanged(state);
			}
		}
	};

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int index = mTabLayout.indexOfChild(view);
			if (index >= 0 && mViewPager != null) {
				mViewPager.setCurrentItem(index);
				// The pager reports no change when the page was already selected.
				selectTab(index);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mUnderlineHeight = (int) (3 * density + 0.5f);
		mTabPaddingH = (int) (16 * density + 0.5f);
		mTabPaddingV = (int) (10 * density + 0.5f);
		mUnderlinePaint.setColor(COLOR_UNDERLINE);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Follows this pager: takes its page change events and shows its pages as tabs. */
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		view.setOnPageChangeListener(mPagerListener);
		mSelectedTabIndex = view.getCurrentItem();
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager adapter. */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		// Tabs here show text only, while ViewPagerIndicator also gives a tab an icon when the
		// adapter is an IconPagerAdapter.
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			mTabLayout.addView(createTab(title != null ? title : ""),
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
		}
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		selectTab(mSelectedTabIndex);
		requestLayout();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private TextView createTab(CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setPadding(mTabPaddingH, mTabPaddingV, mTabPaddingH, mTabPaddingV);
		tab.setFocusable(true);
		tab.setOnClickListener(mTabClickListener);
		return tab;
	}

	private void selectTab(int index) {
		mSelectedTabIndex = index;
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == index;
			tab.setSelected(selected);
			tab.setTextColor(selected ? COLOR_TEXT_SELECTED : COLOR_TEXT);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
		if (index >= 0 && index < count) {
			scrollToTab(mTabLayout.getChildAt(index));
		}
		invalidate();
	}

	private void scrollToTab(final View tab) {
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			@Override
			public void run() {
				int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
				smoothScrollTo(Math.max(0, scrollPos), 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	/**
	 * ViewPagerIndicator's TabPageIndicator paints no underline itself; there the tab's styled
	 * background shows the selection.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSelectedTabIndex < 0 || mSelectedTabIndex >= mTabLayout.getChildCount()) {
			return;
		}
		View tab = mTabLayout.getChildAt(mSelectedTabIndex);
		float left = mTabLayout.getLeft() + tab.getLeft();
		float right = mTabLayout.getLeft() + tab.getRight();
		float bottom = getHeight() - getPaddingBottom();
		canvas.drawRect(left, bottom - mUnderlineHeight, right, bottom, mUnderlinePaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Nothing posts the dropped scroll again on reattach, unlike ViewPagerIndicator, which
		// re-posts a pending tab scroll in onAttachedToWindow.
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
			mTabSelector = null;
		}
	}
}
