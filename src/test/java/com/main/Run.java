package com.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.main.flipboardpaper.Main;
import com.main.network.NetworkApi;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support: the local server (stubs/server), a fresh app state per test, the main looper run
 * while the app's background work goes on, and the screens the app starts.
 */
public final class Run {
	private Run() {
	}

	/** Starts the local server once per JVM; a second sandbox finds it already bound. */
	public static void server() {
		try {
			server.NewsServer.start();
		} catch (IllegalStateException e) {
			if (!(e.getCause() instanceof BindException)) {
				throw e;
			}
		}
	}

	/** Drops the process-wide NetworkApi (and stops its reader thread), as a new process would. */
	public static void freshApp() throws Exception {
		Field field = NetworkApi.class.getDeclaredField("instance");
		field.setAccessible(true);
		NetworkApi old = (NetworkApi) field.get(null);
		if (old != null) {
			old._readerThread.running = false;
			field.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds; false when it did not within ms. */
	public static boolean until(Callable<Boolean> condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		return condition.call();
	}

	/** Runs the main looper for ms while background work goes on. */
	public static void settle(long ms) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, ms);
	}

	/** Waits for the next activity the app starts and returns its intent, or null. */
	public static Intent nextIntent(long ms) throws Exception {
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		}, ms);
		return next[0];
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the launcher Main and returns the home it opens, or null. */
	public static Activity home() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent intent = nextIntent(20000);
		return intent == null ? null : open(intent);
	}

	// ---- read-zone: section reader, article, images ----

	/** Like open, but keeps the controller, so a test can pause and resume the screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> start(
			Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The page a FlipView shows now (its visible child), or null. */
	public static android.view.View shownPage(android.view.ViewGroup flipView) {
		for (int i = 0; i < flipView.getChildCount(); i++) {
			if (flipView.getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
				return flipView.getChildAt(i);
			}
		}
		return null;
	}

	/** The body of a GET to a local server URL (for its counters and pages). */
	public static String fetch(String url) throws Exception {
		java.io.InputStream in = new java.net.URL(url).openStream();
		try {
			java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			in.close();
		}
	}

	/** Lets ms of the app's clock pass; the main looper runs what falls due (tap guards, delays). */
	public static void pass(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
