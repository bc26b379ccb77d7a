/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * The error of a Response that failed; the app only prints it.
 */
package com.facebook;

public final class FacebookRequestError {

	private final int mErrorCode;
	private final String mErrorMessage;

	FacebookRequestError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: errorCode: " + mErrorCode + ", errorMessage: "
				+ mErrorMessage + "}";
	}
}
