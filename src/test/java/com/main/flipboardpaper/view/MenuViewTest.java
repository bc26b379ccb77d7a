/*
 * Tests for MenuView, reached through the rows of the flip home's menu. setUp signs out and opens
 * the home, and open(row) clicks one menu row and opens the MenuView that click launched. list()
 * repopulates the ListView through its shadow before every lookup, because rows change after
 * clicks, searches and deletes. Each change made in the menu is checked where it lands: the home's
 * zone_title, a restarted home, the bookmark list held by NetworkApi and the saved bookmark file.
 */
package com.main.flipboardpaper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.main.R;
import com.main.Run;
import com.main.data.zones.Zone;
import com.main.network.NetworkApi;
import com.main.network.callsoap.CallSoap_GetRootZone;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 6: the section and bookmark manager opened from the home's menu rows. */
@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
	@Rule
	public final Run.App app = new Run.App();

	private IndexView home;

	@Before
	public void setUp() throws Exception {
		Run.signedOut();
		home = (IndexView) Run.home();
	}

	private MenuView open(int row) throws Exception {
		home.findViewById(row).performClick();
		return Run.open(Run.nextIntent(5000));
	}

	static ListView list(MenuView menu) {
		ListView list = (ListView) menu.findViewById(R.id.listView_menuview);
		// populateItems builds the rows from the current adapter, so the shadow's text lookups see
		// the latest content.
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Returns the first zone whose name matches exactly, or null when there is none.
	 */
	static Zone zone(String name) {
		for (Zone zone : NetworkApi.getInstance().zoneData.getZoneList()) {
			if (zone.getname().equals(name)) {
				return zone;
			}
		}
		return null;
	}

	@Test
	public void stage0ZoneAddedFromACategoryShowsOnTheHome() throws Exception {
		MenuView menu = open(R.id.rl_menu_addzone);
		// The category row is opened first; the added source appears only on the page that
		// follows.
		shadowOf(list(menu)).clickFirstItemContainingText("Nguồn báo");
		View row = shadowOf(list(menu)).findItemContainingText("Tin Nhanh");
		row.findViewById(R.id.textView_menuview_item_action).performClick();
		// The action text changing on a freshly looked-up row shows that the adapter itself was
		// updated.
		assertEquals("Đã thêm", ((TextView) shadowOf(list(menu)).findItemContainingText("Tin Nhanh")
				.findViewById(R.id.textView_menuview_item_action)).getText().toString());
		// Two backs are needed: one leaves the category, the second closes the menu.
		menu.onBackPressed();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		Run.back(home);
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return home.zone_title.contains("Tin Nhanh")
						&& zone("Tin Nhanh").getarticleList().size() > 0;
			}
		}, 20000));
	}

	@Test
	public void stage0SearchMatchesNamesWithoutAccents() throws Exception {
		MenuView menu = open(R.id.rl_menu_addzone);
		EditText search = (EditText) menu.findViewById(R.id.editText_menuview_search);
		// A search without accents must still find the accented name, and only that one.
		search.setText("thoi su");
		assertEquals(1, list(menu).getAdapter().getCount());
		assertTrue(shadowOf(list(menu)).findItemContainingText("Thời sự") != null);
		search.setText("xyz");
		assertEquals(View.VISIBLE, menu.findViewById(R.id.textView_menuview_empty).getVisibility());
		// The search copies are made by the category list's accent table.
		assertEquals("lo hen, Oi", CallSoap_GetRootZone.removeAccent("lỡ hẹn, Ới"));
	}

	@Test
	public void stage10ReorderedListKeepsItsOrderAfterARestart() throws Exception {
		MenuView menu = open(R.id.rl_menu_myzone);
		for (int i = 0; i < 5; i++) {
			shadowOf(list(menu)).findItemContainingText("Công nghệ")
					.findViewById(R.id.imageView_menuview_item_up).performClick();
		}
		// Above it now: the two fixed special zones only, whose row shows no arrows.
		assertEquals(2, shadowOf(list(menu)).findIndexOfItemContainingText("Công nghệ"));
		assertEquals(View.GONE, list(menu).getChildAt(0)
				.findViewById(R.id.imageView_menuview_item_up).getVisibility());
		menu.onBackPressed();

		// A restart rebuilds the home from saved data, so the new order must have been stored, not
		// just shown.
		IndexView again = (IndexView) Run.restart();
		// Công nghệ at index 2 and Thời sự at index 3 show that the moved zone sits right after
		// the two fixed zones.
		assertEquals(2, again.zone_title.indexOf("Công nghệ"));
		assertEquals(3, again.zone_title.indexOf("Thời sự"));
	}

	@Test
	public void stage11BookmarkOpensItsArticleAndCanBeDeleted() throws Exception {
		PageView page = Run.page(home, 1011);
		page.findViewById(R.id.button_bookmark).performClick();
		// The bookmark is saved asynchronously, so the test waits until the list holds exactly one
		// entry.
		Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return NetworkApi.getInstance().zoneData.getbookMarkList().size() == 1;
			}
		}, 10000);
		page.onBackPressed();
		String title = NetworkApi.getInstance().zoneData.getbookMarkList().get(0).getTitle();

		MenuView menu = open(R.id.rl_menu_bookmark);
		shadowOf(list(menu)).clickFirstItemContainingText(title);
		final PageView saved = Run.open(Run.nextIntent(5000));
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf((WebView) saved.findViewById(R.id.webview))
						.getLastLoadDataWithBaseURL() != null;
			}
		}, 10000));
		// The saved page must load the stored article, whose HTML contains the bookmark's title.
		assertTrue(shadowOf((WebView) saved.findViewById(R.id.webview))
				.getLastLoadDataWithBaseURL().data.contains(title));
		saved.onBackPressed();
		Run.back(menu);

		list(menu).getChildAt(0).findViewById(R.id.textView_menuview_bookmark_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Running the main looper carries out the work the delete confirmation posts before the
		// list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list(menu).getAdapter().getCount());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.textView_menuview_empty).getVisibility());
		// The stored file must hold exactly an empty bookmark array once the last bookmark is
		// deleted.
		assertEquals("{\"bookmark\":[]}", NetworkApi.getInstance().loadFileInternal(menu, "bookmark_epi"));
	}
}
