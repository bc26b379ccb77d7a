/*
 * Static helpers for the menu and settings tests, built over Run. They start the home in a chosen
 * mode, read shared preferences and texts, wait with a fixed 20 s limit, find the sliding menu,
 * play back a finger swipe, and reach the latest alert dialog or popup window through Robolectric
 * shadows. Both latest-getters return only the most recent one, so callers compare against a
 * reference taken earlier to tell a new one apart.
 */
package com.main.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.main.Run;


import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Test support of the menu and settings area: homes, the sliding menu, dialogs, restarts. */
final class MenuRun {
	/**
	 * Holds no state; all helpers are static.
	 */
	private MenuRun() {
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Starts Main with the given home mode (first-run push question already answered) and waits
	 * until the home has loaded.
	 */
	static Activity home(boolean quick) throws Exception {
		// commit writes the flags synchronously, so Main reads them when Run.home starts it;
		// ISQUICK picks the home mode.
		prefs("pref_setting").edit().putBoolean("ISQUICK", quick).putBoolean("push_dialog_2015", true).commit();
		// External storage is reported as mounted before the app starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Run.home();
	}

	/** The app process ends: what it has under way is let finish, its memory is dropped. */
	static void fresh() throws Exception {
		// Open activities are closed before the app is made afresh, so their work ends on the old
		// state.
		Run.closeAll();
		Run.freshApp();
	}

	static String text(Activity a, int id) {
		// Searching from the decor view finds an id anywhere in the window.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}




	static boolean until(Callable<Boolean> condition) throws Exception {
		// Every wait in the menu tests shares this 20000 ms limit.
		return Run.until(condition, 20000);
	}

	static SlidingMenu menu(Activity home) {
		// The SlidingMenu is expected as the first child of the content frame; any other child
		// makes the cast fail.
		return (SlidingMenu) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A quick horizontal swipe across the screen, as the finger does it. */
	static void swipe(Activity a, float fromX, float toX) throws Exception {
		long t = SystemClock.uptimeMillis();
		float y = 300;
		// Down at fromX, then five moves at fifths of the way 16 ms apart, then up at toX at 96
		// ms; from 0 to 500 the moves land at 100, 200, 300, 400 and 500, all at y 300.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, y, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 96, MotionEvent.ACTION_UP, toX, y, 0));
		Run.settle(400);
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Answers the latest question with its positive button. */
	static void yes() throws Exception {
		// Clicks the positive button of the most recent dialog, whichever that is.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.settle(100);
	}

	static PopupWindow popup() {
		// The latest popup known to the application shadow, or whatever was shown before if none
		// has opened since.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
