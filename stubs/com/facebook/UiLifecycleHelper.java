/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * Ties the active session to an activity's lifecycle: onCreate makes sure there is an active
 * session (with the cached login, if any); while the activity is resumed its callback hears every
 * state change of the active session, and onResume opens a session whose login was cached.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.SessionTracker;

public class UiLifecycleHelper {

	private final Activity mActivity;
	private final Session.StatusCallback mCallback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		if (activity == null) {
			throw new IllegalArgumentException("activity must not be null");
		}
		mActivity = activity;
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(mActivity));
		}
	}

	public void onResume() {
		SessionTracker.add(mCallback);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.openIfTokenLoaded();
		}
	}

	/** The stand-in has no login screen, so no result ever comes back for the session. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The session lives as long as the process, and its login in the cache: nothing to save. */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
		SessionTracker.remove(mCallback);
	}

	public void onDestroy() {
		SessionTracker.remove(mCallback);
	}
}
