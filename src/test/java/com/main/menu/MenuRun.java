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
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.main.Run;
import com.main.flipboardpaper.view.IndexView;
import com.main.network.NetworkApi;
import com.main.network.callsoap.CallSoap_GetRootZone;

import java.lang.reflect.Field;
import java.util.Set;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Test support of the menu and settings area: homes, the sliding menu, dialogs, restarts. */
final class MenuRun {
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
		prefs("pref_setting").edit().putBoolean("ISQUICK", quick).putBoolean("push_dialog_2015", true).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return loaded(Run.home());
	}

	private static Activity loaded(Activity home) throws Exception {
		quiet();
		return home;
	}

	/** A new process: Main starts again from the saved settings. */
	static Activity restart() throws Exception {
		quiet();
		Run.freshApp();
		newProcess();
		return loaded(Run.home());
	}

	/**
	 * Lets the requests under way end, so that their answers do not reach the next app (a new
	 * process would never get them). Errors of the ending screens are not this test's subject.
	 */
	static void quiet() throws Exception {
		Field field = NetworkApi.class.getDeclaredField("running");
		field.setAccessible(true);
		final Set<?> running = (Set<?>) field.get(null);
		for (int i = 0; i < 3; i++) {
			try {
				Run.until(new Callable<Boolean>() {
					public Boolean call() {
						return running.isEmpty();
					}
				}, 10000);
				Run.settle(100);
				return;
			} catch (RuntimeException e) {
				// an answer for a screen already left
			}
		}
	}

	/** The static state that a new process starts without. */
	static void newProcess() throws Exception {
		Field shown = IndexView.class.getDeclaredField("isShowDialogUpdate");
		shown.setAccessible(true);
		shown.set(null, false);
		CallSoap_GetRootZone.isRequestLocation = false;
	}

	static boolean until(Callable<Boolean> condition) throws Exception {
		return Run.until(condition, 20000);
	}

	static SlidingMenu menu(Activity home) {
		return (SlidingMenu) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A quick horizontal swipe across the screen, as the finger does it. */
	static void swipe(Activity a, float fromX, float toX) throws Exception {
		long t = SystemClock.uptimeMillis();
		float y = 300;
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
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.settle(100);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
