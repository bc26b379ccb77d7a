/*
 * Accepts a context and screen name, but the empty body records nothing.
 */
package com.main.flipboardpaper;

import android.content.Context;

public class Analytics {
	public static void sendAnalytics(Context context, String screenName){
	}
}
