/*
 * Initialises Parse from two string resources and, once that has succeeded, tags the current
 * installation with the given IMEI and account and subscribes it to CHANNEL, or reverses both
 * steps. registerParse must run first. The static isRegistered flag it sets is the only check the
 * other two methods make, so before it, or after a failed initialise, they return at once. Every
 * Parse call sits in a try block that prints the exception and swallows it.
 */
package com.main.parse.push;

import android.app.Application;

import com.main.R;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

/**
 * Push registration through Parse. The keys are the string resources parse_application_id and
 * parse_client_key; while they are empty Parse is not initialised and the calls do nothing.
 */
public class ParseUtils {
	// The broadcast channel.
	private static final String CHANNEL = "";
	private static boolean isRegistered = false;

	public static void registerParse(Application application) {
		String applicationId = application
				.getString(R.string.parse_application_id);
		String clientKey = application.getString(R.string.parse_client_key);
		// Keys that are null, empty or only whitespace all count as absent. Parse receives the
		// trimmed values.
		if (applicationId == null || applicationId.trim().length() == 0
				|| clientKey == null || clientKey.trim().length() == 0) {
			return;
		}
		try {
			Parse.initialize(application, applicationId.trim(), clientKey.trim());
			// Set only after initialize returned without throwing, so a failed initialise leaves
			// both subscribe methods inert.
			isRegistered = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void subscribeWithIMEI(String imei, String account) {
		if (!isRegistered) {
			return;
		}
		try {
			ParseInstallation installation = ParseInstallation
					.getCurrentInstallation();
			// A null argument is stored as an empty string instead of being skipped.
			installation.put("IMEI", imei == null ? "" : imei);
			installation.put("account", account == null ? "" : account);
			installation.saveInBackground();
			ParsePush.subscribeInBackground(CHANNEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void unsubscribeWithIMEI() {
		if (!isRegistered) {
			return;
		}
		try {
			// Reverses subscribeWithIMEI: the channel is dropped first, then both keys are removed
			// and the installation is saved.
			ParsePush.unsubscribeInBackground(CHANNEL);
			ParseInstallation installation = ParseInstallation
					.getCurrentInstallation();
			installation.remove("IMEI");
			installation.remove("account");
			installation.saveInBackground();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
