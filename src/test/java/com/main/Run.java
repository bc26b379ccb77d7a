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

	// ---- social: comments, likes, sharing, bookmarks, widget, saved state ----

	/** No Facebook login is active and CommentView knows no user, as in a new process. */
	public static void signedOut() throws Exception {
		Field field = com.facebook.Session.class.getDeclaredField("sActiveSession");
		field.setAccessible(true);
		field.set(null, null);
		field = com.facebook.internal.SessionTracker.class.getDeclaredField("CALLBACKS");
		field.setAccessible(true);
		((java.util.List<?>) field.get(null)).clear();
		com.main.flipboardpaper.view.CommentView.idUserCurrent = "";
	}

	/**
	 * Opens PageView on the article with this id as a home does for a tapped article: the zone
	 * holding it becomes data.zoneSelect and its place data.curArticle. Null when no zone holds it.
	 */
	public static com.main.flipboardpaper.view.PageView page(Activity from, int contentId)
			throws Exception {
		java.util.List<com.main.data.zones.Zone> zones = NetworkApi.getInstance().zoneData.getZoneList();
		for (int z = 0; z < zones.size(); z++) {
			for (int a = 0; a < zones.get(z).getarticleList().size(); a++) {
				if (zones.get(z).getarticleList().get(a).getContentID() == contentId) {
					NetworkApi.getInstance().data.zoneSelect = z;
					NetworkApi.getInstance().data.curArticle = a;
					return open(new Intent(from, com.main.flipboardpaper.view.PageView.class));
				}
			}
		}
		return null;
	}

	/** The screen below comes back to the front when the one above it closes. */
	public static void back(Activity below) throws Exception {
		android.app.Instrumentation instrumentation = (android.app.Instrumentation) Class
				.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null);
		instrumentation.callActivityOnPause(below);
		instrumentation.callActivityOnResume(below);
	}

	/** Waits until the reader thread has taken the last request (it takes a new one only then). */
	public static void requestTaken() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return NetworkApi.getInstance()._readerThread.loadMsg < 0;
			}
		}, 10000);
	}

	/**
	 * Lets every HTTP request under way finish and its answer run on the main looper, so that no
	 * answer reaches a later app state (a restart, the next test). Answers meant for an app state
	 * already left may fail: that is not the running test's concern.
	 */
	public static void drain() throws Exception {
		Field field = NetworkApi.class.getDeclaredField("client");
		field.setAccessible(true);
		Object client = field.get(null);
		field = com.loopj.android.http.AsyncHttpClient.class.getDeclaredField("threadPool");
		field.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) field
				.get(client);
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			try {
				ShadowLooper.idleMainLooper();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			Thread.sleep(20);
		}
	}

	/** The app is closed and started again from the launcher: returns the home it opens. */
	public static Activity restart() throws Exception {
		drain();
		freshApp();
		return home();
	}

	/**
	 * Lets the answers under way arrive (drain), then closes the windows of the screens left open,
	 * so that no later test lays one of them out over its own app state.
	 */
	public static void closeAll() throws Exception {
		drain();
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance")
				.invoke(null);
		Field field = global.getClass().getDeclaredField("mViews");
		field.setAccessible(true);
		java.lang.reflect.Method remove = global.getClass().getMethod("removeView",
				android.view.View.class, boolean.class);
		for (Object view : new java.util.ArrayList<Object>((java.util.List<?>) field.get(global))) {
			remove.invoke(global, view, true);
		}
	}
}
