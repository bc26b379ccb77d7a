/*
 * Builds the whole popup in code. The constructor makes the root LinearLayout with its title row
 * and wraps it in a PopupWindow. Each addActionItem appends a divider and a clickable row straight
 * to that root, numbering the rows from 0 in call order. show measures the root to place the
 * window on screen. The listener is read only when a row is clicked, and rows stay in place when
 * the same object is shown again.
 */
package com.main.menu;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.main.R;

/**
 * Small popup shown next to a view: a title row and one row (icon and title) per action item.
 * It opens below the anchor, or above it when there is not enough room below. A popup without
 * items shows only its title. Touching outside or pressing back closes it; choosing an item
 * tells the listener and closes it.
 */
public class QuickAction {

	/**
	 * pos is the item's index in the order of addActionItem calls, and actionId is the item's own
	 * id.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	// Animation chosen from the popup position (the only style the callers use).
	private static final int ANIM_AUTO = 5;

	private final Context mContext;
	/**
	 * Screen density, used by dp to turn dp values into pixels.
	 */
	private final float mDensity;
	private final PopupWindow mWindow;
	private final LinearLayout mRoot;
	private final TextView mTitle;
	/**
	 * Used only for its size, to give each new row its position.
	 */
	private final List<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mListener;
	private int mAnimStyle = ANIM_AUTO;

	public QuickAction(Context context, String title) {
		mContext = context;
		mDensity = context.getResources().getDisplayMetrics().density;

		mRoot = new LinearLayout(context);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		// At density 2 this is 340 px.
		mRoot.setMinimumWidth(dp(170));
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xF0262626);
		background.setCornerRadius(dp(6));
		background.setStroke(1, 0xFF4A4A4A);
		mRoot.setBackgroundDrawable(background);
		mRoot.setPadding(0, dp(2), 0, dp(2));

		mTitle = new TextView(context);
		mTitle.setText(title);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mTitle.setPadding(dp(14), dp(10), dp(14), dp(10));
		mRoot.addView(mTitle, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mWindow = new PopupWindow(context);
		mWindow.setContentView(mRoot);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets the popup close on an outside touch or the back key.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setTouchable(true);
		// Focus lets the popup receive the back key, so back closes it.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	public void setTitleName(String title) {
		mTitle.setText(title);
	}

	public void addActionItem(final ActionItem action) {
		// Taken before adding, so the first item gets 0; the click handler keeps this value.
		final int pos = mItems.size();
		mItems.add(action);

		// A 1-pixel divider comes before every row, so one also separates the title from the first
		// item.
		View divider = new View(mContext);
		divider.setBackgroundColor(0xFF4A4A4A);
		mRoot.addView(divider, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(14), dp(10), dp(14), dp(10));
		// StateListDrawable uses the first matching state set. The empty set matches everything,
		// so it is added after the pressed state.
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(0xFF2F7FC1));
		selector.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		row.setBackgroundDrawable(selector);
		// Clickable so the row shows its pressed colour and receives clicks.
		row.setClickable(true);

		// Without an icon, the text starts right at the row padding.
		if (action.icon != null) {
			ImageView icon = new ImageView(mContext);
			icon.setImageDrawable(action.icon);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					dp(28), dp(28));
			iconParams.rightMargin = dp(12);
			row.addView(icon, iconParams);
		}

		TextView text = new TextView(mContext);
		text.setText(action.title);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		row.addView(text, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The listener is told before the popup closes; with no listener set, a click only closes
		// it.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItemClick(QuickAction.this, pos, action.actionId);
				mWindow.dismiss();
			}
		});
		mRoot.addView(row, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the popup centred on the anchor, below it, or above it when it does not fit below.
	 */
	public void show(View anchor) {
		// showAtLocation needs the anchor's window token, so an anchor not attached to a window
		// shows nothing.
		if (anchor == null || anchor.getWindowToken() == null)
			return;
		// Closing first makes a repeated show place the popup anew.
		if (mWindow.isShowing())
			mWindow.dismiss();

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// Width is bounded by the screen and height left open, to learn the popup size before it
		// is shown.
		mRoot.measure(View.MeasureSpec.makeMeasureSpec(screenWidth,
				View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		int popupWidth = mRoot.getMeasuredWidth();
		int popupHeight = mRoot.getMeasuredHeight();

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Centred on the anchor; for example, an anchor at x=100 with width 80 and a 340-wide
		// popup gives -30, which is clamped to 0.
		int x = location[0] + (anchor.getWidth() - popupWidth) / 2;
		// The right edge is clamped before the left, so a popup wider than the screen ends at x=0.
		if (x + popupWidth > screenWidth)
			x = screenWidth - popupWidth;
		if (x < 0)
			x = 0;
		int below = location[1] + anchor.getHeight();
		int y;
		// It goes below if it fits, or if there is no room above either. On a 1280-high screen, an
		// anchor from 1000 to 1100 with a 300-high popup gives 1400 > 1280 and 1000 >= 300, so y =
		// 700.
		if (below + popupHeight <= screenHeight || location[1] < popupHeight)
			y = below;
		else
			y = location[1] - popupHeight;

		// The animation is set before every show, so a style changed in between applies.
		mWindow.setAnimationStyle(animationResource());
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	/**
	 * Sets the window animation; 5 (auto) uses the pop-down menu animation. Takes effect at once
	 * on a popup already showing.
	 */
	public void setAnimStyle(int animStyle) {
		mAnimStyle = animStyle;
		mWindow.setAnimationStyle(animationResource());
		// update pushes the new animation to a popup already on screen.
		if (mWindow.isShowing())
			mWindow.update();
	}

	/**
	 * Any style other than 5 gives -1.
	 */
	private int animationResource() {
		if (mAnimStyle == ANIM_AUTO)
			return R.style.Animations_PopDownMenu_Center;
		// -1: the default popup animation.
		return -1;
	}

	private int dp(int value) {
		// Rounds half up; for example, 170 dp at density 1.5 is 255.5, which becomes 255 px.
		return (int) (value * mDensity + 0.5f);
	}
}
