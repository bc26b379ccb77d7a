/*
 * Sends analytics events to Parse through sendDataParse overloads that all funnel into send,
 * passing null for the arguments they omit. Behaviour follows shared static flags: IS_PARSE
 * switches tracking on or off, and IS_PARSE_SHOWLOG also writes each event to the log and shows it
 * as a toast. The toast uses the static context, so that field must be assigned before logging is
 * turned on.
 */
package com.main.data.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.parse.ParseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class UtilParse {
	public static boolean IS_PARSE = true;
	public static boolean IS_PUSH_OPEN = false;
	public static boolean IS_PARSE_SHOWLOG = false;
	public static Context context;
	public static final String screen_home = "home";
	public static final String screen_menu = "menu";
	public static final String screen_listnews = "listnews";
	public static int countTotalZone = 0;
	public static boolean isFlip = false;

	public static void sendDataParse(String event, String screen) {
		send(event, screen, null, null, null, null, null);
	}

	public static void sendDataParse(String event, String screen, String type) {
		send(event, screen, type, null, null, null, null);
	}

	public static void sendDataParse(String event, String screen, String type,
			String cur_mode) {
		send(event, screen, type, cur_mode, null, null, null);
	}

	public static void sendDataParse(String event, String screen, String type,
			String cur_mode, String setvalue) {
		send(event, screen, type, cur_mode, setvalue, null, null);
	}

	public static void sendDataParse(String event, String screen, String type,
			String cur_mode, String setvalue, String src, String z) {
		send(event, screen, type, cur_mode, setvalue, src, z);
	}

	private static void send(String event, String screen, String type,
			String cur_mode, String setvalue, String src, String z) {
		// Nothing is sent below API 11; on those devices every call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				if (IS_PARSE) {
					// Only non-null, non-empty arguments become dimensions, so
					// sendDataParse("open", "home", "") sends the event with just {screen=home}.
					Map<String, String> dimensions = new HashMap<String, String>();
					if (screen != null && screen.length() > 0)
						dimensions.put("screen", screen);
					if (type != null && type.length() > 0)
						dimensions.put("type", type);
					if (cur_mode != null && cur_mode.length() > 0)
						dimensions.put("cur_mode", cur_mode);
					if (setvalue != null && setvalue.length() > 0)
						dimensions.put("setvalue", setvalue);
					if (src != null && src.length() > 0)
						dimensions.put("src", src);
					if (z != null && z.length() > 0)
						dimensions.put("z", z);
					// The upload runs in the background, so this call returns without waiting for
					// the network.
					ParseAnalytics.trackEventInBackground(event, dimensions);
					if (IS_PARSE_SHOWLOG) {
						String log = "event = " + event + "  screen = " + screen
								+ "  type = " + type + "  cur_mode = "
								+ cur_mode + "  setvalue = " + setvalue
								+ "  src = " + src + "  z = " + z;
						Log.e("parse", log);

						// Any exception from the toast is caught and printed here, so the event
						// already queued and the log line already written are not affected.
						try {
							Toast.makeText(context, log, Toast.LENGTH_SHORT)
									.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
