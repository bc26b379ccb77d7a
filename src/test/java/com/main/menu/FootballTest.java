/*
 * Tests of the live-scores popup opened by the ball on the home, in both home modes. scores taps
 * and waits for a new showing PopupWindow; popup() returns only the latest one, so it compares
 * against the one seen before the tap. shownDate finds the pager child laid out at the current
 * item's offset and waits until its match list has rows, and homeTeams renders each adapter row to
 * read the home team. The competition choice is kept in shared preferences and must survive
 * Run.restart, while an empty choice is refused with a toast.
 */
package com.main.menu;

import static com.main.menu.MenuRun.home;
import static com.main.menu.MenuRun.popup;
import static com.main.menu.MenuRun.text;
import static com.main.menu.MenuRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.main.R;
import com.main.Run;
import com.main.data.common.ItemMatch;
import com.main.network.NetworkApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FootballTest {
	@Rule
	public final Run.App app = new Run.App();

	/** Taps the ball and waits for the live-scores popup. */
	private static View scores(Activity home) throws Exception {
		// Taken before the tap, so a popup already showing is not mistaken for the new one.
		final PopupWindow before = popup();
		home.findViewById(R.id.imageView_foolball).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return popup() != before && popup().isShowing();
			}
		}));
		return popup().getContentView();
	}

	/** The match list of the date page the pager shows (or scrolls to). */
	private static ListView shownDate(final View scores) throws Exception {
		final ViewPager pager = (ViewPager) scores.findViewById(R.id.pager_worldcup);
		final ListView[] list = new ListView[1];
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					View page = pager.getChildAt(i);
					// Pages sit side by side at steps of their width, so the one whose left edge
					// is the current item times the width is on screen; pages not yet measured
					// have width 0 and are skipped.
					if (page.getWidth() > 0 && page.getLeft() == pager.getCurrentItem() * page.getWidth()) {
						list[0] = (ListView) page.findViewById(R.id.listview_football);
						// The poll stops at the shown page and is true only once its adapter holds
						// matches.
						return list[0].getAdapter().getCount() > 0;
					}
				}
				return false;
			}
		}));
		return list[0];
	}

	private static List<String> homeTeams(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so rows off screen are read
			// too.
			View row = list.getAdapter().getView(i, null, list);
			names.add(text(row, R.id.home_name));
		}
		return names;
	}

	private static String today() {
		// dd/MM from the device clock, as in the title of today's pager page.
		return new SimpleDateFormat("dd/MM").format(Calendar.getInstance().getTime());
	}

	// J40, J42
	@Test
	public void liveScoresOpenOnTodaysMatchesInBothHomes() throws Exception {
		for (boolean quick : new boolean[] { false, true }) {
			// fresh between the two runs makes the second home start without the first run's
			// memory.
			MenuRun.fresh();
			View scores = scores(home(quick));
			ViewPager pager = (ViewPager) scores.findViewById(R.id.pager_worldcup);
			// The pager holds 8 date pages, and the current one is today's.
			assertEquals(8, pager.getAdapter().getCount());
			assertEquals("Hôm nay, " + today(), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
			ListView matches = shownDate(scores);
			assertEquals(Arrays.asList("Cần Thơ FC", "Liverpool", "Inter"), homeTeams(matches));
			View finished = matches.getAdapter().getView(0, null, matches);
			// Row 0 is a finished match and shows "FT"; row 2 has not started and shows "-" as its
			// score.
			assertEquals("FT", text(finished, R.id.text_time));
			View later = matches.getAdapter().getView(2, null, matches);
			assertEquals("-", text(later, R.id.match_score));
		}
	}

	@Test
	public void aLiveMatchShowsItsMinute() throws Exception {
		ListView matches = shownDate(scores(home(false)));
		ItemMatch live = (ItemMatch) matches.getAdapter().getItem(1);
		assertEquals(1, live.Status);
		// The live match in row 1 shows its LiveStatus text in the time cell.
		assertEquals(live.LiveStatus, text(matches.getAdapter().getView(1, null, matches), R.id.text_time));
	}

	private static ListView seasons(View scores) {
		scores.findViewById(R.id.imageview_select_season).performClick();
		return (ListView) scores.findViewById(R.id.listview);
	}

	private static CheckBox season(ListView seasons, int row) {
		// Each call builds a new row view, so the box's checked state comes from what the adapter
		// binds at that moment.
		return (CheckBox) seasons.getAdapter().getView(row, null, seasons).findViewById(R.id.checkbox_select_season);
	}

	// J41
	@Test
	public void chosenCompetitionsAreShownAndKept() throws Exception {
		View scores = scores(home(false));
		ListView seasons = seasons(scores);
		assertEquals(3, seasons.getAdapter().getCount());
		// Unchecking the second of three competitions leaves two; the dates are then loaded again,
		// 6 of them, and Liverpool's match is gone.
		season(seasons, 1).performClick();
		scores.findViewById(R.id.ok_season_select).performClick();
		assertEquals(View.GONE, scores.findViewById(R.id.linearLayout_listseason).getVisibility());
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return NetworkApi.getInstance().zoneData.getListDateFootBall().size() == 6;
			}
		}));
		assertEquals(Arrays.asList("Cần Thơ FC", "Inter"), homeTeams(shownDate(scores)));
		popup().dismiss();

		// After a restart the saved choice is read back: row 0 still checked, row 1 not, and the
		// same two matches.
		scores = scores(Run.restart());
		seasons = seasons(scores);
		assertTrue(season(seasons, 0).isChecked());
		assertFalse(season(seasons, 1).isChecked());
		assertEquals(Arrays.asList("Cần Thơ FC", "Inter"), homeTeams(shownDate(scores)));
	}

	@Test
	public void choosingNoCompetitionKeepsTheSavedChoice() throws Exception {
		View scores = scores(home(true));
		ListView seasons = seasons(scores);
		for (int row = 0; row < 3; row++) {
			// Unchecking all three leaves no competition.
			season(seasons, row).performClick();
		}
		scores.findViewById(R.id.ok_season_select).performClick();
		Run.settle(200);
		// The empty choice is refused with one toast and nothing is written to the preferences
		// file.
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(MenuRun.prefs("pref_list_add_season_football").getAll().isEmpty());
		for (int row = 0; row < 3; row++) {
			// Every box is checked again after the refusal.
			assertTrue(season(seasons, row).isChecked());
		}
	}

	// J43
	@Test
	public void aPlayedMatchShowsItsEvents() throws Exception {
		View scores = scores(home(true));
		ListView matches = shownDate(scores);
		final PopupWindow list = popup();
		// Row 0 is a finished match, so it opens a details popup in place of the list.
		shadowOf(matches).performItemClick(0);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return popup() != list && popup().isShowing();
			}
		}));
		ListView details = (ListView) popup().getContentView().findViewById(R.id.listview_football);
		View header = details.getAdapter().getView(0, null, details);
		assertEquals("Cần Thơ FC", text(header, R.id.home_name));
		assertTrue(details.getAdapter().getCount() > 3);
		List<String> marks = new ArrayList<String>();
		for (int i = 0; i < details.getAdapter().getCount(); i++) {
			View row = details.getAdapter().getView(i, null, details);
			// Only marker rows have a text_time_status view; event rows are skipped.
			if (row.findViewById(R.id.text_time_status) != null) {
				marks.add(text(row, R.id.text_time_status) + " " + text(row, R.id.match_score));
			}
		}
		// Each marker shows the score before the first event past its minute.
		assertEquals(Arrays.asList("Half Time : (1 - 0)", "Extra Time : (1 - 1)", "Full Time : (2 - 1)"), marks);
	}

	@Test
	public void aMatchNotYetPlayedHasNoDetails() throws Exception {
		View scores = scores(home(false));
		ListView matches = shownDate(scores);
		PopupWindow list = popup();
		// Row 2 has not been played: the tap only shows a toast, and the list popup stays the
		// latest.
		shadowOf(matches).performItemClick(2);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() == 1;
			}
		}));
		assertSame(list, popup());
	}
}
