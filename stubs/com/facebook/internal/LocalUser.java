/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * Part of the stand-in only: the one local account that logging in signs in as. Its id and name
 * come from the system properties facebook.user.id and facebook.user.name, read each time they are
 * needed (defaults "100001" and "Người dùng thử").
 */
package com.facebook.internal;

public final class LocalUser {

	public static final String PROPERTY_ID = "facebook.user.id";
	public static final String PROPERTY_NAME = "facebook.user.name";
	public static final String DEFAULT_ID = "100001";
	public static final String DEFAULT_NAME = "Người dùng thử";

	private LocalUser() {
	}

	public static String getId() {
		return System.getProperty(PROPERTY_ID, DEFAULT_ID);
	}

	public static String getName() {
		return System.getProperty(PROPERTY_NAME, DEFAULT_NAME);
	}
}
