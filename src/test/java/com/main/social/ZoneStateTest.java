/*
 * Checks that zones added or removed through the home menu persist: across a restart from local
 * storage, and onto a new phone through the member settings on the test server, found by the
 * Google account registered with the shadow AccountManager. addSource is the shared setup: it adds
 * a source through the manager, waits until the home's zone_title lists it, and lets the reload it
 * starts finish so the next step does not race it.
 */
package com.main.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.widget.ListView;

import com.main.R;
import com.main.Run;
import com.main.flipboardpaper.view.IndexView;
import com.main.flipboardpaper.view.MenuView;
import com.main.network.NetworkApi;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J89, J83, J84: the home's zones kept across restarts and in the member settings. */
@RunWith(RobolectricTestRunner.class)
public class ZoneStateTest {
	@Rule
	public final Run.App app = new Run.App();

	@Before
	public void setUp() throws Exception {
		Run.signedOut();
	}

	/**
	 * Clicks the given home menu row and opens the MenuView named by the intent that click sends.
	 */
	private static MenuView menu(IndexView home, int row) throws Exception {
		home.findViewById(row).performClick();
		return Run.open(Run.nextIntent(5000));
	}

	private static ListView list(MenuView menu) {
		ListView list = (ListView) menu.findViewById(R.id.listView_menuview);
		shadowOf(list).populateItems();
		return list;
	}

	/** Adds the source "Sao Việt" through the manager and returns to the home. */
	private static void addSource(final IndexView home) throws Exception {
		MenuView add = menu(home, R.id.rl_menu_addzone);
		// The first click opens a group and changes the list's contents, so the list is populated
		// again before the second click finds the source row.
		shadowOf(list(add)).clickFirstItemContainingText("Nguồn báo");
		shadowOf(list(add)).clickFirstItemContainingText("Sao Việt");
		// One back press for each of the two levels opened, then the test returns to the home.
		add.onBackPressed();
		add.onBackPressed();
		Run.back(home);
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return home.zone_title.contains("Sao Việt");
			}
		}, 10000));
		// A reload set while the first one ran comes after it: it ends before the next step.
		Run.requestTaken();
		Run.drain();
	}

	@Test
	public void addedAndRemovedZonesSurviveARestart() throws Exception {
		IndexView home = (IndexView) Run.home();
		addSource(home);
		MenuView mine = menu(home, R.id.rl_menu_myzone);
		// The action view of the row for that zone removes it from the user's zones.
		shadowOf(list(mine)).findItemContainingText("Kinh tế")
				.findViewById(R.id.textView_menuview_item_action).performClick();
		mine.onBackPressed();

		IndexView again = (IndexView) Run.restart();
		assertTrue(again.zone_title.contains("Sao Việt"));
		assertFalse(again.zone_title.contains("Kinh tế"));
	}

	@Test
	public void zonesAreUploadedToTheMemberSettingsAndReadBackOnANewPhone() throws Exception {
		String user = "zones.reader@example.com";
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account(user, "com.google"));
		// Member-settings path for the registered account with an empty password; the test reads
		// it straight from the server.
		final String settings = "/json/member.aspx?username=" + user + "&password=";
		addSource((IndexView) Run.home());
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits until the settings stored on the server hold the entry the app uploaded
				// for the added source.
				return get(settings).contains(":105[source]@");
			}
		}, 10000));

		Run.drain();
		Run.freshApp();
		// Clearing pref_data drops the local copy of the zones, so the fresh app can only get them
		// from the member settings.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref_data",
				Context.MODE_PRIVATE).edit().clear().commit();
		Run.home();
		// Read back on the new phone. (Whether its first home already shows them depends on which
		// of the member and category-list answers comes first: the two requests race.)
		assertTrue(NetworkApi.getInstance().data.KEY_ZONESOURCE_SERVER.contains(":105[source]"));
	}

	static String get(String path) throws Exception {
		InputStream in = new URL("http://api.newsportal.example" + path).openStream();
		// The \A delimiter makes next() return the whole body as one token; an empty body makes
		// next() throw NoSuchElementException.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}
}
