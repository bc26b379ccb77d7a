/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, modified fork): a small
 * working replacement with only the members this app calls.
 *
 * A LinearLayout holding the refreshable view between two text indicators built in code. A drag
 * that starts while the refreshable view is at its start (it cannot scroll further up, or left for
 * a horizontal view) pulls the start indicator open; released past the threshold it switches to
 * REFRESHING and calls OnRefreshListener.onRefresh once; onRefreshComplete() ends it. Views that
 * allow it (the scroll view) can also be pulled at their end. Each state change is reported to the
 * OnPullEventListener.
 *
 * Views declared inside it in XML go into the refreshable view; a child of the refreshable view's
 * own class replaces the one built in code (it keeps its id and attributes).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which edge a pull comes from (and which edges a view lets be pulled). */
	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Lacks the library's MANUAL_REFRESHING and OVERSCROLLING states.
	 */
	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/** Finger distance, in dp, past which a release starts a refresh. */
	private static final int REFRESH_THRESHOLD_DP = 80;
	/** Height (or width) of the indicator while refreshing, in dp. */
	private static final int REFRESHING_SIZE_DP = 48;
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private boolean mRefreshableViewAdopted;
	private boolean mAddingInternally;
	private final TextView mStartIndicator;
	private final TextView mEndIndicator;
	private final Mode mMode;
	private Mode mCurrentDirection = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private boolean mVerticalLayout = true;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnPullEventListener<T> mOnPullEventListener;

	private final int mTouchSlop;
	private final int mRefreshThreshold;
	private final int mRefreshingSize;
	private float mInitialX, mInitialY;
	private float mPullOrigin;
	private boolean mIsBeingDragged;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		mRefreshThreshold = (int) (REFRESH_THRESHOLD_DP * density + 0.5f);
		mRefreshingSize = (int) (REFRESHING_SIZE_DP * density + 0.5f);
		// The mode comes only from getPullMode: unlike the library, no ptrMode attribute is read
		// and there is no setMode.
		mMode = getPullMode();

		// Plain text indicators with fixed Vietnamese strings, where the library's loading layouts
		// show an arrow or spinner and take their labels from resources.
		mStartIndicator = createIndicator(context);
		mEndIndicator = createIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// The attributes belong to this wrapper: the inner view must not repeat its id, padding or
		// background.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setPadding(0, 0, 0, 0);
		mRefreshableView.setBackgroundDrawable(null);

		mAddingInternally = true;
		super.addView(mStartIndicator, -1, indicatorParams(0));
		super.addView(mRefreshableView, -1, refreshableParams());
		super.addView(mEndIndicator, -1, indicatorParams(0));
		mAddingInternally = false;
		applyLayoutDirection(true);
	}

	/** Builds the view that is scrolled and refreshed. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view cannot scroll further towards its start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view cannot scroll further towards its end. */
	protected abstract boolean isReadyForPullEnd();

	/** True when pulls run along the vertical axis (down from the top, up from the bottom). */
	protected boolean isPullVertical() {
		return true;
	}

	/** The edges this kind of view lets be pulled. */
	protected Mode getPullMode() {
		return Mode.PULL_FROM_START;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/** Ends the refreshing state started by a pull; does nothing otherwise. */
	public final void onRefreshComplete() {
		// The indicator vanishes at once, where the library scrolls it back with an animation.
		if (mState == State.REFRESHING) {
			resetPull();
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mAddingInternally) {
			super.addView(child, index, params);
			return;
		}
		T current = mRefreshableView;
		if (!mRefreshableViewAdopted && current.getClass().isInstance(child)) {
			@SuppressWarnings("unchecked")
			T adopted = (T) child;
			int position = indexOfChild(current);
			mAddingInternally = true;
			super.removeView(current);
			super.addView(adopted, position, refreshableParams());
			mAddingInternally = false;
			mRefreshableView = adopted;
			mRefreshableViewAdopted = true;
			return;
		}
		if (current instanceof AdapterView) {
			throw new UnsupportedOperationException(
					"Children cannot be added to the list of a pull-to-refresh view");
		}
		if (current instanceof ViewGroup) {
			((ViewGroup) current).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException(
					"The refreshable view cannot hold children");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				finishPull(false);
			}
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartOfPull(event);
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (event.getEdgeFlags() != 0 || mState == State.REFRESHING) {
				return false;
			}
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			return (mMode.permitsPullFromStart() && isReadyForPullStart())
					|| (mMode.permitsPullFromEnd() && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartOfPull(event);
			}
			if (mIsBeingDragged) {
				float position = mainAxis(event);
				float distance = mCurrentDirection == Mode.PULL_FROM_START ? position
						- mPullOrigin : mPullOrigin - position;
				updatePull(Math.max(0f, distance));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				finishPull(action == MotionEvent.ACTION_UP);
				return true;
			}
			return false;
		default:
			return mIsBeingDragged;
		}
	}

	private float mainAxis(MotionEvent event) {
		return isPullVertical() ? event.getY() : event.getX();
	}

	private void checkStartOfPull(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return;
		}
		boolean vertical = isPullVertical();
		float diff = vertical ? event.getY() - mInitialY : event.getX() - mInitialX;
		float other = vertical ? event.getX() - mInitialX : event.getY() - mInitialY;
		if (Math.abs(diff) <= mTouchSlop || Math.abs(diff) <= Math.abs(other)) {
			return;
		}
		if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			startPull(Mode.PULL_FROM_START, event);
		} else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			startPull(Mode.PULL_FROM_END, event);
		}
	}

	private void startPull(Mode direction, MotionEvent event) {
		mIsBeingDragged = true;
		mCurrentDirection = direction;
		mPullOrigin = mainAxis(event);
		applyLayoutDirection(isPullVertical());
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setState(State.PULL_TO_REFRESH);
		showIndicator(0);
	}

	private void updatePull(float distance) {
		// The indicator is resized and shown with no smooth scrolling, where the library moves its
		// header by scrolling the whole layout.
		showIndicator((int) (distance / FRICTION));
		if (distance >= mRefreshThreshold) {
			setState(State.RELEASE_TO_REFRESH);
		} else {
			setState(State.PULL_TO_REFRESH);
		}
	}

	private void finishPull(boolean released) {
		if (released && mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
			setState(State.REFRESHING);
			// Jumps to the refreshing size at once, where the library animates to it before
			// calling onRefresh.
			showIndicator(mRefreshingSize);
			mOnRefreshListener.onRefresh(this);
		} else if (mState != State.REFRESHING) {
			resetPull();
		}
	}

	private void resetPull() {
		mStartIndicator.setVisibility(View.GONE);
		mEndIndicator.setVisibility(View.GONE);
		setState(State.RESET);
	}

	private void setState(State state) {
		if (mState == state) {
			return;
		}
		mState = state;
		TextView indicator = currentIndicator();
		boolean fromStart = mCurrentDirection == Mode.PULL_FROM_START;
		switch (state) {
		case PULL_TO_REFRESH:
			indicator.setText(fromStart ? "Kéo xuống để làm mới" : "Kéo lên để tải thêm");
			break;
		case RELEASE_TO_REFRESH:
			indicator.setText("Thả ra để làm mới");
			break;
		case REFRESHING:
			indicator.setText("Đang tải...");
			break;
		default:
			break;
		}
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, state, mCurrentDirection);
		}
	}

	private TextView currentIndicator() {
		return mCurrentDirection == Mode.PULL_FROM_END ? mEndIndicator : mStartIndicator;
	}

	private void showIndicator(int size) {
		TextView indicator = currentIndicator();
		indicator.setLayoutParams(indicatorParams(size));
		indicator.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
	}

	private void applyLayoutDirection(boolean vertical) {
		if (vertical == mVerticalLayout && getOrientation() == (vertical ? VERTICAL : HORIZONTAL)) {
			return;
		}
		mVerticalLayout = vertical;
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
		mRefreshableView.setLayoutParams(refreshableParams());
		mStartIndicator.setLayoutParams(indicatorParams(0));
		mEndIndicator.setLayoutParams(indicatorParams(0));
	}

	private LinearLayout.LayoutParams refreshableParams() {
		if (mVerticalLayout) {
			return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
		}
		return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
	}

	private LinearLayout.LayoutParams indicatorParams(int size) {
		if (mVerticalLayout) {
			return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size);
		}
		return new LinearLayout.LayoutParams(size, LayoutParams.MATCH_PARENT);
	}

	private static TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		indicator.setTextColor(Color.GRAY);
		indicator.setSingleLine(true);
		indicator.setVisibility(View.GONE);
		return indicator;
	}
}
