/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * A login session for the one local account (see internal.LocalUser). There is no login screen:
 * openActiveSession with allowLoginUI opens the new active session at once, and
 * requestNewPublishPermissions grants the permissions asked for. Every state change is reported,
 * on the main thread, to the session's own callback and to the callbacks following the active
 * session (resumed UiLifecycleHelpers, attached LoginButtons). An open login and its permissions
 * are kept in the app's shared preferences, so a later run starts with the login cached
 * (CREATED_TOKEN_LOADED) until closeAndClearTokenInformation.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.internal.SessionTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {

		private final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			if (activity == null) {
				throw new IllegalArgumentException("activity must not be null");
			}
			mPermissions = permissions != null ? new ArrayList<String>(permissions)
					: new ArrayList<String>();
		}

		List<String> getPermissions() {
			return mPermissions;
		}
	}

	private static final String CACHE_NAME = "com.facebook.standin.Session";
	private static final String CACHE_KEY_OPEN = "open";
	private static final String CACHE_KEY_PERMISSIONS = "permissions";
	private static final String BASIC_PERMISSION = "public_profile";

	private static Session sActiveSession;

	private final SharedPreferences mCache;
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private final List<String> mPermissions = new ArrayList<String>();
	private SessionState mState;

	/**
	 * Package-private here, while the SDK's Session(Context) constructor is public.
	 */
	Session(Context context) {
		Context appContext = context.getApplicationContext();
		mCache = (appContext != null ? appContext : context).getSharedPreferences(CACHE_NAME,
				Context.MODE_PRIVATE);
		if (mCache.getBoolean(CACHE_KEY_OPEN, false)) {
			String cached = mCache.getString(CACHE_KEY_PERMISSIONS, "");
			if (cached.length() > 0) {
				Collections.addAll(mPermissions, TextUtils.split(cached, ","));
			}
			mState = SessionState.CREATED_TOKEN_LOADED;
		} else {
			mState = SessionState.CREATED;
		}
	}

	public static Session getActiveSession() {
		synchronized (Session.class) {
			return sActiveSession;
		}
	}

	/**
	 * Package-private here, while the SDK's setActiveSession is public and also announces the
	 * change by broadcast.
	 */
	static void setActiveSession(Session session) {
		synchronized (Session.class) {
			sActiveSession = session;
		}
	}

	/**
	 * Makes a new session the active one and opens it when a login is cached or allowLoginUI is
	 * true (the login is accepted at once). Returns the session if it was opened, else null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session(activity);
		if (callback != null) {
			session.mCallbacks.add(callback);
		}
		setActiveSession(session);
		// The SDK instead shows its login dialog or switches to its app here, passes through
		// OPENING and may end in CLOSED_LOGIN_FAILED; this session opens at once.
		if (allowLoginUI || session.getStateInternal() == SessionState.CREATED_TOKEN_LOADED) {
			session.open();
			return session;
		}
		return null;
	}

	public final synchronized boolean isOpened() {
		return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
	}

	public final synchronized boolean isClosed() {
		return mState == SessionState.CLOSED;
	}

	public final synchronized List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
	}

	/** Grants the permissions asked for; the session must be open. */
	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		synchronized (this) {
			if (!isOpened()) {
				throw new UnsupportedOperationException(
						"Session: an attempt was made to request new permissions for a session that is not open.");
			}
			// The permissions are granted at once and the activity is never used, while the SDK
			// shows an authorization dialog that the user may decline.
			if (newPermissionsRequest != null) {
				for (String permission : newPermissionsRequest.getPermissions()) {
					if (permission != null && !mPermissions.contains(permission)) {
						mPermissions.add(permission);
					}
				}
			}
			mState = SessionState.OPENED_TOKEN_UPDATED;
			saveCache();
		}
		postStateChange(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** Logs out: closes the session and forgets the cached login. */
	public final void closeAndClearTokenInformation() {
		synchronized (this) {
			if (mState == SessionState.CLOSED) {
				return;
			}
			mState = SessionState.CLOSED;
			mPermissions.clear();
			mCache.edit().clear().commit();
		}
		postStateChange(SessionState.CLOSED);
	}

	/** Opens a session created with a cached login (used by UiLifecycleHelper.onResume). */
	void openIfTokenLoaded() {
		if (getStateInternal() == SessionState.CREATED_TOKEN_LOADED) {
			open();
		}
	}

	private synchronized SessionState getStateInternal() {
		return mState;
	}

	private void open() {
		synchronized (this) {
			if (mPermissions.isEmpty()) {
				mPermissions.add(BASIC_PERMISSION);
			}
			mState = SessionState.OPENED;
			saveCache();
		}
		postStateChange(SessionState.OPENED);
	}

	private void saveCache() {
		mCache.edit().putBoolean(CACHE_KEY_OPEN, true)
				.putString(CACHE_KEY_PERMISSIONS, TextUtils.join(",", mPermissions)).commit();
	}

	private void postStateChange(final SessionState state) {
		postToMainThread(new Runnable() {
			@Override
			public void run() {
				List<StatusCallback> callbacks;
				synchronized (Session.this) {
					callbacks = new ArrayList<StatusCallback>(mCallbacks);
				}
				for (StatusCallback callback : callbacks) {
					// The exception is always null, whereas the SDK hands the error of a failed
					// login or permission request to its callbacks.
					callback.call(Session.this, state, null);
				}
				if (getActiveSession() == Session.this) {
					SessionTracker.dispatch(Session.this, state, null);
				}
			}
		});
	}

	static void postToMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	@Override
	public String toString() {
		return "{Session state:" + getStateInternal() + ", permissions:" + getPermissions() + "}";
	}
}
