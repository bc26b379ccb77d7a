/*
 * Helpers shared by the Robolectric tests. The App rule brackets each test. Before it, leftover
 * windows are removed, the static state of the previous app is reset by reflection in freshApp,
 * and the local server is started if needed. After it, closeAll waits for in-flight HTTP requests
 * and AsyncTask work to end and removes the windows again. Every wait goes through until, which
 * keeps idling the main looper between 20 ms sleeps so that answers posted by background threads
 * are delivered; settle, nextIntent, awaitRequests and requestTaken are all built on it.
 */
package com.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.main.flipboardpaper.Main;
import com.main.data.zones.Zone;
import com.main.network.NetworkApi;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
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
			// Any other start failure still propagates. Only an address already in use is taken to
			// mean the server is up.
			if (!(e.getCause() instanceof BindException)) {
				throw e;
			}
		}
	}

	/**
	 * Drops the process-wide NetworkApi (and stops its reader thread) and the other static state
	 * a new process starts without, as a new process would.
	 */
	public static void freshApp() throws Exception {
		Field field = NetworkApi.class.getDeclaredField("instance");
		field.setAccessible(true);
		final NetworkApi old = (NetworkApi) field.get(null);
		if (old != null) {
			// The reader thread first takes the request left to it (it would run it after the
			// stop, against the new app), then stops; the requests it sent end before the new app.
			until(new Callable<Boolean>() {
				public Boolean call() {
					return old._readerThread.loadMsg < 0;
				}
			}, 5000);
			// join gives the reader thread at most 2 s to end, and the reset goes on whether or
			// not it has ended.
			old._readerThread.running = false;
			old._readerThread.join(2000);
			awaitRequests(15000);
			field.set(null, null);
		}
		// Requests still listed here never finished. Clearing them keeps later waits from blocking
		// on them.
		running().clear();
		// isShowDialogUpdate is set reflectively and the rest directly. Each of these statics
		// would otherwise carry one test's state into the next within the same JVM.
		field = com.main.flipboardpaper.view.IndexView.class.getDeclaredField("isShowDialogUpdate");
		field.setAccessible(true);
		field.set(null, false);
		com.main.network.callsoap.CallSoap_GetRootZone.isRequestLocation = false;
		com.main.flipboardpaper.view.ZoneView.STOP_LOADMORE = false;
		com.main.flipboardpaper.view.ZoneView.isShowAdd = false;
		com.main.flipboardpaper.view.ZoneView.isloadZoneSource = false;
		com.main.flipboardpaper.view.ZoneView.isZoneSource = false;
		com.main.flipboardpaper.view.ImagesView.selectedImagePosition = 0;
	}

	/** The requests under way (NetworkApi keeps them until they finish). */
	private static java.util.Set<?> running() throws Exception {
		Field field = NetworkApi.class.getDeclaredField("running");
		field.setAccessible(true);
		return (java.util.Set<?>) field.get(null);
	}

	/**
	 * The rule of every test: a new app against the local server before it; after it, the
	 * requests under way end and its screens are closed, so nothing reaches the next test.
	 */
	public static class App extends org.junit.rules.ExternalResource {
		@Override
		protected void before() throws Throwable {
			// Windows are removed first, so no screen left by an earlier test lays itself out
			// during the reset.
			closeWindows();
			freshApp();
			server();
		}

		@Override
		protected void after() {
			try {
				closeAll();
			} catch (Exception e) {
				// Wrapped because after() cannot throw checked exceptions. The test is then
				// reported as failed.
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper until the condition holds; false when it did not within ms. */
	public static boolean until(Callable<Boolean> condition, long ms) throws Exception {
		// The deadline uses the wall clock, not the looper clock, because the background threads
		// being waited on run in real time.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// idleMainLooper runs everything already due on the main looper, which delivers what
			// background threads posted. The 20 ms sleep gives those threads time to post more.
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		// One last idle and check after the deadline, so a condition met during the final sleep
		// still counts. With ms of 0 or less, this is the only check.
		ShadowLooper.idleMainLooper();
		return condition.call();
	}

	/** Runs the main looper for ms while background work goes on. */
	public static void settle(long ms) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Never true, so until always runs for the full ms.
				return false;
			}
		}, ms);
	}

	/** Waits for the next activity the app starts and returns its intent, or null. */
	public static Intent nextIntent(long ms) throws Exception {
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent from the shadow's queue, so
				// consecutive calls see consecutive starts.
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
		// setup takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the launcher Main and returns the home it opens once loaded, or null. */
	public static Activity home() throws Exception {
		// Main's controller is not kept. Only the intent that Main starts once loading ends is
		// needed.
		Robolectric.buildActivity(Main.class).setup();
		Intent intent = nextIntent(20000);
		if (intent == null) {
			return null;
		}
		Activity home = open(intent);
		// The home's own requests end here before the reader thread is checked.
		drain();
		// An answer (the geocoding one) may have set a reload that the reader takes only after
		// its pause: that one ends too.
		requestTaken();
		drain();
		return home;
	}

	/** The zones on the home, in home order. */
	public static List<Zone> addedZones() {
		List<Zone> added = new ArrayList<Zone>();
		for (Zone zone : NetworkApi.getInstance().zoneData.getZoneList()) {
			if (zone.getisAdd()) {
				added.add(zone);
			}
		}
		return added;
	}

	// ---- read-home (flip home, list home, search) ----

	/**
	 * Drags a finger over the view from (x0, y0) to (x1, y1), in its own coordinates, then runs
	 * the main looper through 2 s of clock time so that flips and other animations end.
	 */
	public static void drag(android.view.View view, float x0, float y0, float x1, float y1) {
		// All events share down time t, and the moves are 10 ms apart, so the gesture spans 110 ms
		// of event time. Example: from (0,0) to (100,0) the moves land at x = 10, 20, ... 100.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t,
				android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10,
					android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110,
				android.view.MotionEvent.ACTION_UP, x1, y1, 0));
		// idleFor moves the paused looper clock ahead by 2 s and runs every message due in that
		// span.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	/** The body the local server answers to a GET of a path of the news API. */
	public static String serverGet(String path) throws Exception {
		// The path is appended directly to LINK_SERVICE, so it must fit that prefix as written.
		return fetch(NetworkApi.getInstance().utils.LINK_SERVICE + path);
	}

	/** The HTML an article screen (PageView) last put in its web view, or "". */
	public static String pageHtml(Activity page) {
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL last = shadowOf(
				(android.webkit.WebView) page.findViewById(com.main.R.id.webview))
				.getLastLoadDataWithBaseURL();
		// Null when loadDataWithBaseURL was never called on this web view.
		return last == null ? "" : last.data;
	}

	/** Opens the article screen the app started and waits until its page shows the title. */
	public static com.main.flipboardpaper.view.PageView article(Intent next, final String title)
			throws Exception {
		// Fails at once if the intent names some other screen, before anything is opened.
		org.junit.Assert.assertEquals(com.main.flipboardpaper.view.PageView.class.getName(),
				next.getComponent().getClassName());
		final com.main.flipboardpaper.view.PageView article = open(next);
		org.junit.Assert.assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return pageHtml(article).contains(title);
			}
		}, 20000));
		return article;
	}

	/**
	 * Waits up to ms until no request of the app is in flight, so that no answer reaches the next
	 * test's fresh app state, then forgets those still listed: a request whose answer came after
	 * an earlier test ended lost its messages with that test's looper and never ends.
	 */
	public static void awaitRequests(long ms) throws Exception {
		final java.util.Set<?> running = running();
		// The screens' background tasks (saving the zones, for one) end too.
		final java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			try {
				// Each pass gets only what remains of ms. If a callback run by the looper throws,
				// another pass starts instead of the test failing.
				until(new Callable<Boolean>() {
					public Boolean call() {
						return running.isEmpty() && tasks.getActiveCount() == 0
								&& tasks.getQueue().isEmpty();
					}
				}, end - System.currentTimeMillis());
				break;
			} catch (RuntimeException e) {
				// an answer for a screen already left: not the running test's concern
			}
		}
		running.clear();
	}

	/**
	 * Takes away the windows of the screens a test opened: Robolectric keeps them, and a late
	 * image or answer would lay them out against the next test's fresh app state.
	 */
	public static void closeWindows() {
		android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
		// removeView with immediate set to true detaches each root at once instead of posting the
		// removal.
		for (String name : global.getViewRootNames()) {
			try {
				global.removeView(global.getRootView(name), true);
			} catch (RuntimeException e) {
				// already gone
			}
		}
	}

	// ---- read-zone: section reader, article, images ----

	/** Like open, but keeps the controller, so a test can pause and resume the screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> start(
			Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Returns the controller after setup, so the screen is already resumed.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The page a FlipView shows now (its visible child), or null. */
	public static android.view.View shownPage(android.view.ViewGroup flipView) {
		// The first visible child wins. Children are checked in index order.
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
			// \\A matches only at the start of input, so the single token is the whole body. An
			// empty body has no token, hence the "".
			java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			in.close();
		}
	}

	/** Lets ms of the app's clock pass; the main looper runs what falls due (tap guards, delays). */
	public static void pass(long ms) {
		// Unlike until, which runs only what is due now, this moves the looper clock ahead by ms
		// first.
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	// ---- social: comments, likes, sharing, bookmarks, widget, saved state ----

	/** No Facebook login is active and CommentView knows no user, as in a new process. */
	public static void signedOut() throws Exception {
		// Both Facebook SDK statics are reached reflectively. The active session is dropped and
		// the tracker's callback list emptied, so no listener from an earlier test fires.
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
		List<Zone> zones = NetworkApi.getInstance().zoneData.getZoneList();
		for (int z = 0; z < zones.size(); z++) {
			// Zones and their articles are searched in list order, and the first article with the
			// id wins. Its zone index and article index are what the screen reads.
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
		// Only pause and resume run. The screen below gets no stop or restart.
		instrumentation.callActivityOnPause(below);
		instrumentation.callActivityOnResume(below);
	}

	/** Waits until the reader thread has taken the last request and run it (it sleeps again). */
	public static void requestTaken() throws Exception {
		final com.main.network.ReaderThread reader = NetworkApi.getInstance()._readerThread;
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Both parts are needed. loadMsg below zero means no request is left to take, and
				// TIMED_WAITING means the thread is back in its timed sleep rather than still
				// running one. The result is ignored, so after 10 s this returns silently.
				return reader.loadMsg < 0 && reader.getState() == Thread.State.TIMED_WAITING;
			}
		}, 10000);
	}

	/**
	 * Lets every HTTP request under way finish and its answer run on the main looper, so that no
	 * answer reaches a later app state (a restart, the next test).
	 */
	public static void drain() throws Exception {
		awaitRequests(15000);
	}

	/** The app is closed and started again from the launcher: returns the home it opens. */
	public static Activity restart() throws Exception {
		// Same order as the rule's after and then before: answers are drained and windows closed,
		// then the statics are reset, then a new launch runs. The server is left running.
		closeAll();
		freshApp();
		return home();
	}

	/** Lets the answers under way arrive, then closes the windows of the screens left open. */
	public static void closeAll() throws Exception {
		drain();
		closeWindows();
	}
}
