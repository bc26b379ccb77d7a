/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * The result of a Request: an error, or null when it succeeded.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Response {

	private final FacebookRequestError mError;
	/** The user answered by a "me" request, handed to Request.GraphUserCallback. */
	private final GraphUser mUser;

	Response(FacebookRequestError error, GraphUser user) {
		mError = error;
		mUser = user;
	}

	public final FacebookRequestError getError() {
		return mError;
	}

	GraphUser getUser() {
		return mUser;
	}

	@Override
	public String toString() {
		return "{Response: error: " + mError + ", user: " + mUser + "}";
	}
}
