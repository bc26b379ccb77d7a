/*
 * Exercises saving and removing article bookmarks through the app's screens under Robolectric,
 * checking three views of the same state together: the list on the NetworkApi singleton's
 * zoneData, the JSON text stored in the internal file bookmark_epi, and what the bookmark button
 * and the bookmark manager show. Every test starts signed out from a fresh home activity, and the
 * helpers read the same singleton the views change. Several tests restart the app and open the
 * manager through savedList, so the list must have been rebuilt from the file.
 */
package com.main.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.main.R;
import com.main.Run;
import com.main.flipboardpaper.view.IndexView;
import com.main.flipboardpaper.view.MenuView;
import com.main.flipboardpaper.view.PageView;
import com.main.flipboardpaper.view.ZoneView;
import com.main.network.NetworkApi;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J50, J56, J88: bookmarks saved from an article or a section, kept in the file bookmark_epi. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
	@Rule
	public final Run.App app = new Run.App();

	/**
	 * Home activity opened in setUp; file() also uses it as the Context to read the stored
	 * bookmarks.
	 */
	private Activity home;

	@Before
	public void setUp() throws Exception {
		Run.signedOut();
		home = Run.home();
	}

	/**
	 * Condition handed to Run.until: true once the bookmark list holds exactly count entries,
	 * since a save from a click can finish after the click returns.
	 */
	private static Callable<Boolean> saved(final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return NetworkApi.getInstance().zoneData.getbookMarkList().size() == count;
			}
		};
	}

	/**
	 * Raw text of bookmark_epi; tests match substrings of its JSON, such as the ContentId or Title
	 * fields.
	 */
	private String file() {
		return NetworkApi.getInstance().loadFileInternal(home, "bookmark_epi");
	}

	/**
	 * Opens the manager from the home menu and populates the list, because without populateItems
	 * the Robolectric ListView has no row views and getChildAt(0) returns null.
	 */
	private static ListView savedList(Activity home) throws Exception {
		home.findViewById(R.id.rl_menu_bookmark).performClick();
		MenuView menu = Run.open(Run.nextIntent(5000));
		ListView list = (ListView) menu.findViewById(R.id.listView_menuview);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void articleIsBookmarkedAndUnbookmarkedFromItsPage() throws Exception {
		PageView page = Run.page(home, 1011);
		View button = page.findViewById(R.id.button_bookmark);
		LikeShareTest.tap(button, "Lưu bài viêt thành công.");
		assertEquals(R.drawable.icon_bookmarked, shadowOf(button.getBackground()).getCreatedFromResId());
		assertTrue(file().contains("\"ContentId\":1011"));

		// A second click on the same button removes the bookmark; the checks after it do not wait,
		// so the removal is done by the time performClick returns.
		button.performClick();
		assertEquals(0, NetworkApi.getInstance().zoneData.getbookMarkList().size());
		assertEquals(R.drawable.icon_bookmark, shadowOf(button.getBackground()).getCreatedFromResId());
		// Removing the last bookmark leaves the file with an empty array rather than no file.
		assertEquals("{\"bookmark\":[]}", file());
	}

	@Test
	public void articleIsBookmarkedOnceFromItsSection() throws Exception {
		((IndexView) home).onZoneClick(home.findViewById(R.id.txt_zone12));
		ZoneView zone = Run.open(Run.nextIntent(5000));
		Run.requestTaken();
		zone.findViewById(R.id.imageview_zone_bookmark).performClick();
		assertTrue(Run.until(saved(1), 10000));
		assertTrue(file().contains("\"Title\":\""
				+ NetworkApi.getInstance().zoneData.getbookMarkList().get(0).getTitle()));
		// Saving the first article of the section again is refused with a different toast, and the
		// count stays at 1, so duplicates are not added.
		LikeShareTest.tap(zone.findViewById(R.id.imageview_zone_bookmark),
				"Bài viết đã được lưu trước đó.");
		assertEquals(1, NetworkApi.getInstance().zoneData.getbookMarkList().size());
	}

	@Test
	public void aSavedArticleTheServerNoLongerHasCanBeSavedAgain() throws Exception {
		Run.page(home, 1011).findViewById(R.id.button_bookmark).performClick();
		assertTrue(Run.until(saved(1), 10000));
		// The server has since dropped the article: its page cannot be fetched.
		NetworkApi.getInstance().zoneData.getbookMarkList().get(0).setContentID(999999);
		NetworkApi.getInstance().saveBookMark(home);
		ListView list = savedList(Run.restart());
		// Opening that entry fails to load the page, which the test sees as the reload button
		// becoming visible (limit 20000).
		list.performItemClick(list.getChildAt(0), 0, 0);
		final PageView page = Run.open(Run.nextIntent(5000));
		assertTrue(Run.until(() -> page.findViewById(R.id.button_reload_article).getVisibility() == View.VISIBLE, 20000));
		View button = page.findViewById(R.id.button_bookmark);
		// The page still shows the article as saved, so this click removes it; the next tap saves
		// it afresh.
		button.performClick();
		assertEquals(0, NetworkApi.getInstance().zoneData.getbookMarkList().size());
		// Saved again, with no images to fetch.
		LikeShareTest.tap(button, "Lưu bài viêt thành công.");
		assertTrue(Run.until(saved(1), 10000));
	}

	@Test
	public void bookmarksSurviveARestartAndShowInTheManager() throws Exception {
		Run.page(home, 1011).findViewById(R.id.button_bookmark).performClick();
		assertTrue(Run.until(saved(1), 10000));
		String title = NetworkApi.getInstance().zoneData.getbookMarkList().get(0).getTitle();

		ListView list = savedList(Run.restart());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals(title, ((TextView) row.findViewById(R.id.textView_menuview_bookmark_title)).getText().toString());
		assertEquals(NetworkApi.getInstance().zoneData.getbookMarkList().get(0).getSourceName(),
				((TextView) row.findViewById(R.id.textView_menuview_bookmark_source)).getText().toString());
	}

	@Test
	public void anEmptiedListStaysEmptyAfterARestart() throws Exception {
		View button = Run.page(home, 1011).findViewById(R.id.button_bookmark);
		button.performClick();
		assertTrue(Run.until(saved(1), 10000));
		// Removed again without waiting, then the restart must show an empty list and the
		// empty-state text.
		button.performClick();

		ListView list = savedList(Run.restart());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.textView_menuview_empty)
				.getVisibility());
	}
}
