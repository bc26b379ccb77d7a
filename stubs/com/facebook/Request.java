/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * A Graph request answered on this machine for the one local account (internal.LocalUser):
 * GET "me" (or the account's id) answers that user; a POST to an edge of "me" (a like, a comment,
 * a photo, ...) is accepted (nothing is stored or sent). A request without an open session, or any
 * other request, gets an error response. executeAndWait answers on the calling
 * thread; executeAsync calls the callback on the main thread.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.internal.LocalUser;
import com.facebook.model.GraphUser;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this(session, graphPath, parameters, httpMethod, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters != null ? new Bundle(parameters) : new Bundle();
		mHttpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		mCallback = callback;
	}

	/** Asks for the signed-in user. */
	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted(response.getUser(), response);
				}
			}
		});
	}

	public final Response executeAndWait() {
		Response response = execute();
		if (mCallback != null) {
			mCallback.onCompleted(response);
		}
		return response;
	}

	public final void executeAsync() {
		// The whole request runs on the main thread here; the SDK's executeAsync runs it on a
		// background task and only calls back on the main thread.
		Session.postToMainThread(new Runnable() {
			@Override
			public void run() {
				executeAndWait();
			}
		});
	}

	private Response execute() {
		if (mSession == null || !mSession.isOpened()) {
			return error(2500, "An active access token must be used to make this request.");
		}
		String path = mGraphPath != null ? mGraphPath.trim() : "";
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.length() == 0) {
			return error(100, "No graph path given.");
		}
		int slash = path.indexOf('/');
		String owner = slash < 0 ? path : path.substring(0, slash);
		String edge = slash < 0 ? null : path.substring(slash + 1);
		String userId = LocalUser.getId();
		boolean ownerIsUser = "me".equals(owner) || userId.equals(owner);
		if (!ownerIsUser) {
			return error(803, "(#803) Some of the aliases you requested do not exist: " + owner);
		}
		if (mHttpMethod == HttpMethod.GET) {
			if (edge == null || edge.length() == 0) {
				return new Response(null, new LocalGraphUser(userId, LocalUser.getName()));
			}
			return error(100, "Unsupported get request: " + path);
		}
		if (edge == null || edge.length() == 0) {
			return error(100, "Unsupported post request: " + path);
		}
		// A POST to an edge of the user gets an empty success and nothing is sent or stored,
		// whereas the SDK posts it to the Graph API.
		return new Response(null, null);
	}

	private static Response error(int code, String message) {
		return new Response(new FacebookRequestError(code, message), null);
	}

	@Override
	public String toString() {
		return "{Request: " + mHttpMethod + " " + mGraphPath + ", parameters: "
				+ mParameters.keySet() + "}";
	}

	private static final class LocalGraphUser implements GraphUser {

		private final String mId;
		private final String mName;

		LocalGraphUser(String id, String name) {
			mId = id;
			mName = name;
		}

		@Override
		public String getId() {
			return mId;
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public String toString() {
			return "{GraphUser id:" + mId + ", name:" + mName + "}";
		}
	}
}
