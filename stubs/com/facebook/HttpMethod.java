/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 */
package com.facebook;

public enum HttpMethod {
	/**
	 * The SDK's enum also has DELETE; this stub lacks it.
	 */
	GET, POST
}
