/*
 * Drives the rows of the sliding settings menu on both home screens. Each test checks the result
 * in the intent fired next, in the pref_setting and pref_data preference files, or on the home
 * after Run.restart. Some tests seed these preferences before the home starts to set up a stored
 * state. Location tests poll with until because the local-news zone changes after the menu choice
 * returns. The exit tests swap the security manager so the app's System.exit is caught as a status
 * code instead of ending the test JVM.
 */
package com.main.menu;

import static com.main.Run.restart;
import static com.main.menu.MenuRun.alert;
import static com.main.menu.MenuRun.home;
import static com.main.menu.MenuRun.menu;
import static com.main.menu.MenuRun.text;
import static com.main.menu.MenuRun.prefs;
import static com.main.menu.MenuRun.until;
import static com.main.menu.MenuRun.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.main.R;
import com.main.Run;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.Main;
import com.main.flipboardpaper.view.AdsView;
import com.main.flipboardpaper.view.IndexView;
import com.main.flipboardpaper.view.IndexViewQuick;
import com.main.flipboardpaper.view.MenuView;
import com.main.flipboardpaper.view.SearchView;
import com.main.network.NetworkApi;

import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingMenuTest {
	@Rule
	public final Run.App app = new Run.App();

	/**
	 * Returns the first zone that is both a location zone and added to the home, or null when
	 * there is none.
	 */
	private static Zone localZone() {
		for (Zone zone : NetworkApi.getInstance().zoneData.getZoneList()) {
			if (zone.getisLocation() && zone.getisAdd()) {
				return zone;
			}
		}
		return null;
	}

	/** Picks a line of the local-news dialog opened from the menu. */
	private static void chooseLocation(Activity home, int line) throws Exception {
		menu(home).showMenu();
		home.findViewById(R.id.rl_menu_location).performClick();
		// The local-news dialog is the latest dialog shown after the row click.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_listCity);
		shadowOf(list).performItemClick(line);
	}

	private static Callable<Boolean> hasLocalZone(final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Calls localZone twice because it rescans the zone list on each call.
				return localZone() != null && localZone().getzoneId() == id;
			}
		};
	}

	// J34
	@Test
	public void menuOpensAndClosesBySwipeAndByButtonInBothHomes() throws Exception {
		// Runs the same steps on the list home and then the quick home, whose menu buttons differ.
		for (boolean quick : new boolean[] { false, true }) {
			MenuRun.fresh();
			Activity home = home(quick);
			final SlidingMenu menu = menu(home);
			// A swipe from x 10 to 300 opens the menu from the left edge, and the reverse swipe
			// closes it.
			MenuRun.swipe(home, 10, 300);
			assertTrue(menu.isMenuShowing());
			MenuRun.swipe(home, 300, 10);
			assertFalse(menu.isMenuShowing());
			home.findViewById(quick ? R.id.imageView_quick_menu : R.id.button_more_click).performClick();
			assertTrue(menu.isMenuShowing());
			// Back with the menu open only closes it; no exit question may follow.
			home.onBackPressed();
			assertFalse(menu.isMenuShowing());
			assertEquals(null, alert());
		}
	}

	/**
	 * Clicks a menu row and checks the stage_more extra of the next intent. -1 stands for a
	 * missing extra, so a row that omits the extra fails the check.
	 */
	private static MenuView menuRow(Activity home, int row, int stage) throws Exception {
		home.findViewById(row).performClick();
		Intent intent = Run.nextIntent(5000);
		assertEquals(stage, intent.getIntExtra("stage_more", -1));
		return Run.open(intent);
	}

	private static ListView menuList(MenuView view) {
		return (ListView) view.findViewById(R.id.listView_menuview);
	}

	// J14
	@Test
	public void myContentRowShowsTheZonesOfTheHome() throws Exception {
		Activity home = home(false);
		// The my-content list has one row per zone on the home.
		assertEquals(Run.addedZones().size(), menuList(menuRow(home, R.id.rl_menu_myzone, 10)).getAdapter().getCount());
	}

	// J15
	@Test
	public void bookmarksRowShowsTheSavedArticles() throws Exception {
		Activity home = home(true);
		Zone zone = NetworkApi.getInstance().zoneData.getZoneList().get(0);
		// Adds one article straight to the bookmark list, so the bookmarks screen must show
		// exactly one row.
		NetworkApi.getInstance().zoneData.getbookMarkList().add(zone.getarticleList().get(0));
		ListView list = menuList(menuRow(home, R.id.rl_menu_bookmark, 11));
		assertEquals(1, list.getAdapter().getCount());
	}

	// J16
	@Test
	public void addContentRowShowsTheCategories() throws Exception {
		Activity home = home(false);
		// Stage 0 is the add-content screen, which lists every category and shows the search
		// field.
		MenuView view = menuRow(home, R.id.rl_menu_addzone, 0);
		assertEquals(NetworkApi.getInstance().zoneData.getchannelsList().size(), menuList(view).getAdapter().getCount());
		assertEquals(View.VISIBLE, view.findViewById(R.id.editText_menuview_search).getVisibility());
	}

	// J17
	@Test
	public void searchRowOpensSearch() throws Exception {
		Activity home = home(true);
		home.findViewById(R.id.rl_menu_search).performClick();
		assertEquals(SearchView.class.getName(), Run.nextIntent(5000).getComponent().getClassName());
	}

	// J23 (a city)
	@Test
	public void chosenCityBringsItsLocalNewsAndLastsAcrossRestart() throws Exception {
		Activity home = home(true);
		String[] names = NetworkApi.getInstance().data.listLocationSelect;
		chooseLocation(home, 2);
		assertEquals(names[2], text(home, R.id.txt_menu_item_location_value));
		assertTrue(until(hasLocalZone(31)));

		// Restart must restore both the city label and its local zone.
		home = restart();
		assertTrue(until(hasLocalZone(31)));
		assertEquals(names[2], text(home, R.id.txt_menu_item_location_value));
	}

	// J23 (automatic)
	@Test
	public void automaticLocationFindsTheCityOfTheDevice() throws Exception {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(16.06);
		here.setLongitude(108.21);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The last known network location is set before the home starts so the automatic choice
		// can find it.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Activity home = home(false);
		chooseLocation(home, 1);
		assertTrue(until(hasLocalZone(34)));
		// The stored index is 1, the automatic line, not the index of the city found.
		assertEquals(1, prefs("pref_setting").getInt("INDEX_LOCATION", -1));

		restart();
		assertTrue(until(hasLocalZone(34)));
	}

	// J23 (off)
	@Test
	public void turningLocationOffDropsTheLocalZone() throws Exception {
		prefs("pref_setting").edit().putInt("INDEX_LOCATION", 3).commit();
		Activity home = home(false);
		assertTrue(until(hasLocalZone(32)));
		chooseLocation(home, 0);
		assertEquals(null, localZone());
		menu(home).showContent();
		// pref_data is polled after the menu closes until no saved zone is both a location zone
		// and added.
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				SharedPreferences saved = prefs("pref_data");
				// Saved zones use indexed keys up to zonelist_size. A missing size reads as 0, so
				// the loop is skipped and the check passes at once.
				for (int i = 0; i < saved.getInt("zonelist_size", 0); i++) {
					if (saved.getBoolean("isLocation_" + i, false) && saved.getBoolean("isAdd_" + i, false)) {
						return false;
					}
				}
				return true;
			}
		}));
		restart();
		assertEquals(null, localZone());
	}

	// The live-scores spinner and the local-news list once shared one dialog field.
	@Test
	public void locationRowShowsTheCitiesAfterLiveScoresWereOpened() throws Exception {
		final Activity home = home(false);
		// Opens the live-scores popup and closes it before trying the location row.
		home.findViewById(R.id.imageView_foolball).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return MenuRun.popup() != null && MenuRun.popup().isShowing();
			}
		}));
		MenuRun.popup().dismiss();
		menu(home).showMenu();
		home.findViewById(R.id.rl_menu_location).performClick();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertNotNull(shown.findViewById(R.id.listView_dialog_listCity));
	}

	// J24
	@Test
	public void pushSettingIsKeptAcrossRestart() throws Exception {
		Activity home = home(false);
		menu(home).showMenu();
		// Labels are compared before and after the click, so the test does not depend on their
		// wording.
		String off = text(home, R.id.txt_menu_item_hot_notification_value);
		home.findViewById(R.id.rl_menu_hot_notification).performClick();
		String on = text(home, R.id.txt_menu_item_hot_notification_value);
		assertNotEquals(off, on);
		// A missing key reads as false and fails, so the click must have stored true.
		assertTrue(prefs("pref_setting").getBoolean("push_notifications", false));

		home = restart();
		assertEquals(on, text(home, R.id.txt_menu_item_hot_notification_value));
	}

	// J25
	@Test
	public void readingModeSwitchesHomesAndLastsAcrossRestart() throws Exception {
		Activity home = home(false);
		// Switching reading mode asks first and then starts the other home; the restarts show that
		// the choice was stored.
		home.findViewById(R.id.rl_menu_readmode).performClick();
		yes();
		assertEquals(IndexViewQuick.class.getName(), Run.nextIntent(5000).getComponent().getClassName());
		home = restart();
		assertTrue(home instanceof IndexViewQuick);

		home.findViewById(R.id.rl_menu_readmode).performClick();
		yes();
		assertEquals(IndexView.class.getName(), Run.nextIntent(5000).getComponent().getClassName());
		assertTrue(restart() instanceof IndexView);
	}

	// J26
	@Test
	public void fullScreenAppliesAfterRestart() throws Exception {
		Activity home = home(false);
		int full = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Masks the full-screen bit: 0 at first, and set on the window created after restart.
		assertEquals(0, home.getWindow().getAttributes().flags & full);
		home.findViewById(R.id.rl_menu_layout_fullscreen).performClick();
		home = restart();
		assertEquals(full, home.getWindow().getAttributes().flags & full);
	}

	// J27
	@Test
	public void darkThemeAppliesAfterRestart() throws Exception {
		Activity home = home(true);
		home.findViewById(R.id.rl_menu_layout_theme_color).performClick();
		home = restart();
		int dark = home.getResources().getColor(R.color.color_bg_dark_content);
		// The title background must be a plain colour equal to the dark content colour; any other
		// drawable fails the cast.
		assertEquals(dark, ((ColorDrawable) home.findViewById(R.id.relativeLayout_title).getBackground()).getColor());
	}

	// J32
	@Test
	public void resetClearsTheSettingsAndStartsAgain() throws Exception {
		Activity home = home(false);
		String light = text(home, R.id.txt_menu_item_theme_color_value);
		// Switches to the dark theme first so the reset has a change to undo.
		home.findViewById(R.id.rl_menu_layout_theme_color).performClick();
		home.findViewById(R.id.txt_menu_reset_defaut_setting).performClick();
		yes();
		// Reset is allowed up to 20000 ms to reach the Main intent.
		Intent main = Run.nextIntent(20000);
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// The whole of pref_setting must be cleared, not only the theme.
		assertTrue(prefs("pref_setting").getAll().isEmpty());
		home = restart();
		assertEquals(light, text(home, R.id.txt_menu_item_theme_color_value));
	}

	// J28
	@Test
	public void versionRowShowsTheVersionAndOpensTheStore() throws Exception {
		Activity home = home(false);
		assertEquals("1.0", text(home, R.id.txt_menu_item_intro_version_value));
		home.findViewById(R.id.rl_menu_intro_version).performClick();
		assertEquals("market://details?id=com.epi", Run.nextIntent(5000).getDataString());
	}

	// J29
	@Test
	public void termsOpenTheTermsPage() throws Exception {
		Activity home = home(true);
		home.findViewById(R.id.txt_menu_item_intro_policy).performClick();
		Intent intent = Run.nextIntent(5000);
		assertEquals(AdsView.class.getName(), intent.getComponent().getClassName());
		WebView web = (WebView) Run.open(intent).findViewById(R.id.webview_layoutepiwebview);
		assertEquals("http://www.newsportal.example/terms.html", shadowOf(web).getLastLoadedUrl());
	}

	// J30
	@Test
	public void rateOpensTheStorePage() throws Exception {
		Activity home = home(true);
		home.findViewById(R.id.txt_menu_item_intro_rate).performClick();
		Intent intent = Run.nextIntent(5000);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.epi", intent.getDataString());
	}

	// J31
	@Test
	public void feedbackOpensAMailToTheFeedbackAddress() throws Exception {
		Activity home = home(false);
		home.findViewById(R.id.txt_menu_item_intro_email).performClick();
		Intent chooser = Run.nextIntent(5000);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@newsportal.example", mail.getDataString());
	}

	// J9
	@Test
	public void olderVersionIsOfferedTheNewOne() throws Exception {
		// Sets the installed version name lower so the update question appears with the
		// server-supplied message.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.main").versionName = "0.9";
		home(false);
		assertEquals(NetworkApi.getInstance().data.contentVersionNew, shadowOf(alert()).getMessage().toString());
		yes();
		assertEquals("market://details?id=com.epi", Run.nextIntent(5000).getDataString());
	}

	// J10: only a tablet-sized screen is offered the tablet edition, and once.
	@Test
	@Config(qualifiers = "xlarge-land")
	public void aTabletIsOfferedTheTabletEditionOnce() throws Exception {
		home(false);
		android.app.AlertDialog question = alert();
		assertNotNull(question);
		// Reading with default true and expecting false shows that the app wrote the key when it
		// asked.
		assertFalse(prefs("pref_data").getBoolean("ADS_TABLE", true));
		yes();
		assertEquals("market", Run.nextIntent(5000).getData().getScheme());
		MenuRun.fresh();
		home(false);
		// On the next start the same dialog object is still the latest alert, so no new offer was
		// shown.
		assertSame(question, alert());
	}

	/**
	 * Answers yes to the exit question and runs the app until it ends its process; returns the
	 * exit status (-1 if it did not end).
	 */
	private static int progressDialogs() {
		// Counts the ProgressDialogs among all dialogs shown so far; callers compare the count
		// before and after an action.
		int count = 0;
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				count++;
			}
		}
		return count;
	}

	private static int yesAndExitStatus() throws Exception {
		final int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		// Permission checks are left empty so the test can do everything else. checkExit records
		// the code and throws, so the exit cannot end the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkPermission(Permission permission, Object context) {
			}

			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			// The positive button of the current alert starts the exit.
			alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			long end = System.currentTimeMillis() + 20000;
			// Runs posted main-looper work about every 20 ms, for up to 20 s, until an exit code
			// is recorded. The SecurityException from checkExit can surface out of idleMainLooper
			// and is caught here.
			while (status[0] == -1 && System.currentTimeMillis() < end) {
				try {
					ShadowLooper.idleMainLooper();
				} catch (SecurityException e) {
					// the process ends here
				}
				Thread.sleep(20);
			}
		} finally {
			// Restored even if the loop throws, so later tests run with the earlier security
			// manager.
			System.setSecurityManager(before);
		}
		return status[0];
	}

	// J8
	@Test
	public void exitAsksThenSavesAndLeaves() throws Exception {
		Activity home = home(false);
		// Clearing pref_data first means a non-zero zonelist_size afterwards can only come from
		// the save during exit.
		prefs("pref_data").edit().clear().commit();
		home.onBackPressed();
		int shown = progressDialogs();
		// The app is expected to exit with status 1, and at least one new progress dialog must
		// have been shown while it saved.
		assertEquals(1, yesAndExitStatus());
		assertTrue(progressDialogs() > shown);
		assertTrue(prefs("pref_data").getInt("zonelist_size", 0) > 0);
	}

	// J39
	@Test
	public void backClosesTheMenuThenLiveScoresThenAsksToExit() throws Exception {
		Activity home = home(true);
		menu(home).showMenu();
		home.findViewById(R.id.imageView_foolball).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return MenuRun.popup() != null && MenuRun.popup().isShowing();
			}
		}));
		// Back works in steps: it first closes the menu while the popup stays, then closes the
		// popup with no exit question, and only then asks to exit.
		home.onBackPressed();
		assertFalse(menu(home).isMenuShowing());
		assertTrue(MenuRun.popup().isShowing());
		home.onBackPressed();
		assertFalse(MenuRun.popup().isShowing());
		assertEquals(null, alert());
		home.onBackPressed();
		assertEquals(1, yesAndExitStatus());
	}
}
