/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * A user, as answered by Request.newMeRequest.
 */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
