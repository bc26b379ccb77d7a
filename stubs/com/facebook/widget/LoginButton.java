/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * A button that logs in (opens the active session for the local account) or, when logged in, logs
 * out (closes it and clears the cached login). While attached it follows the active session: when
 * a session opens it fetches the user with a "me" request and hands it to the
 * UserInfoChangedCallback; when there is no open session the callback gets null.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphUser;

public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final String TEXT_LOG_IN = "Đăng nhập bằng Facebook";
	private static final String TEXT_LOG_OUT = "Đăng xuất";

	private UserInfoChangedCallback mUserInfoChangedCallback;
	private GraphUser mUser;
	/** The session the user was fetched for. */
	private Session mUserSession;

	private final Session.StatusCallback mSessionTracker = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			updateText();
			fetchUserInfo();
		}
	};

	public LoginButton(Context context) {
		super(context);
		init(null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// Without an XML background the button gets a flat colour and padding, not the SDK's
		// button drawable with the Facebook logo.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
			setBackgroundColor(0xFF3B5998);
			float density = getResources().getDisplayMetrics().density;
			int padding = (int) (10 * density + 0.5f);
			setPadding(padding, padding, padding, padding);
		}
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
			setTextColor(Color.WHITE);
		}
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textSize") == null) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		// Set through super without overriding setOnClickListener, so a later listener replaces
		// the login toggle; the SDK button keeps its toggle and calls the app's listener too.
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleLogin();
			}
		});
		updateText();
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback userInfoChangedCallback) {
		mUserInfoChangedCallback = userInfoChangedCallback;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		SessionTracker.add(mSessionTracker);
		updateText();
		fetchUserInfo();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SessionTracker.remove(mSessionTracker);
	}

	private void toggleLogin() {
		Session session = Session.getActiveSession();
		// Logs out at once, where the SDK button by default first asks for confirmation in a
		// dialog.
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
			return;
		}
		Activity activity = findActivity(getContext());
		if (activity != null) {
			Session.openActiveSession(activity, true, null);
		}
	}

	private void updateText() {
		Session session = Session.getActiveSession();
		setText(session != null && session.isOpened() ? TEXT_LOG_OUT : TEXT_LOG_IN);
	}

	private void fetchUserInfo() {
		final Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			if (session != mUserSession) {
				mUserSession = session;
				Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (session == Session.getActiveSession() && session == mUserSession) {
							mUser = user;
							if (mUserInfoChangedCallback != null) {
								mUserInfoChangedCallback.onUserInfoFetched(mUser);
							}
						}
					}
				}).executeAsync();
			}
		} else {
			mUserSession = null;
			mUser = null;
			if (mUserInfoChangedCallback != null) {
				mUserInfoChangedCallback.onUserInfoFetched(null);
			}
		}
	}

	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
