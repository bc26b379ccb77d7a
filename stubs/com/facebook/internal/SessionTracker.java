/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * Part of the stand-in only: the callbacks that follow whichever session is active (those of the
 * resumed UiLifecycleHelpers and of the attached LoginButtons). Session reports each state change
 * of the active session here, on the main thread.
 */
package com.facebook.internal;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SessionTracker is one object per callback that starts and stops tracking; here one
 * static list holds every callback.
 */
public final class SessionTracker {

	private static final List<Session.StatusCallback> CALLBACKS = new ArrayList<Session.StatusCallback>();

	private SessionTracker() {
	}

	public static synchronized void add(Session.StatusCallback callback) {
		if (callback != null && !CALLBACKS.contains(callback)) {
			CALLBACKS.add(callback);
		}
	}

	public static synchronized void remove(Session.StatusCallback callback) {
		CALLBACKS.remove(callback);
	}

	/** Calls every tracking callback; those added while it runs wait for the next change. */
	public static void dispatch(Session session, SessionState state, Exception exception) {
		List<Session.StatusCallback> callbacks;
		synchronized (SessionTracker.class) {
			callbacks = new ArrayList<Session.StatusCallback>(CALLBACKS);
		}
		for (Session.StatusCallback callback : callbacks) {
			callback.call(session, state, exception);
		}
	}
}
