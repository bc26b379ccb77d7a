/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * The states a Session goes through.
 */
package com.facebook;

/**
 * Lacks the SDK's OPENING and CLOSED_LOGIN_FAILED states.
 */
public enum SessionState {
	/** New, with no login cached. */
	CREATED,
	/** New, with a login from an earlier run cached; opened by UiLifecycleHelper.onResume. */
	CREATED_TOKEN_LOADED,
	OPENED,
	/** Still open, after new permissions were granted. */
	OPENED_TOKEN_UPDATED,
	CLOSED
}
