/*
 * Tests for the list-style home. setUp stores ISQUICK = true in the pref_setting preferences
 * before any activity starts, so the launch through Main opens this home. Each test opens it from
 * the intent Main fires and keeps the activity and its ViewPager in fields for the helpers. The
 * helpers find the page the pager shows, read its row titles and fetch the server's own JSON for
 * the same zone. Expected values always come from the server rather than constants, and loads,
 * pulls and refreshes are awaited with Run.until.
 */
package com.main.flipboardpaper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.main.R;
import com.main.Run;
import com.main.data.articles.Article;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.Main;
import com.main.network.NetworkApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list home (IndexViewQuick and its adapters): jobs J35, J36, J37 and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class IndexViewQuickTest {
	@Rule
	public final Run.App app = new Run.App();

	private IndexViewQuick home;
	private ViewPager pager;

	@Before
	public void setUp() throws Exception {
		// commit writes synchronously, so the flag is stored before Main reads it in the test
		// body.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("pref_setting", Context.MODE_PRIVATE).edit()
				.putBoolean("ISQUICK", true).commit();
	}

	/** Opens the list home from the launcher, with the sections it has at that point. */
	private void openHome(Intent fromMain) throws Exception {
		home = Run.open(fromMain);
		pager = (ViewPager) home.findViewById(R.id.viewpager_indexQuick);
	}

	private void openHome() throws Exception {
		// setup() takes Main through create, start and resume, after which it must fire the home's
		// intent within 20 s.
		Robolectric.buildActivity(Main.class).setup();
		openHome(Run.nextIntent(20000));
	}

	/** The zone list of the page the pager shows. */
	private PullToRefreshListView shownList() {
		// The pager keeps neighbouring pages as children in no fixed order, so the shown one is
		// found by its left edge. Page n starts at n times the pager width: item 1 on a 320 px
		// pager sits at left 320. Returns null when no child is laid out there.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list);
			}
		}
		return null;
	}

	private String title() {
		return ((TextView) home.findViewById(R.id.textViewTitleHome)).getText().toString();
	}

	/** The titles the list shows, in order. */
	private List<String> rowTitles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Header, loading and end rows have no title view and are skipped, so the list holds
			// article titles only.
			View title = list.getChildAt(i).findViewById(R.id.texview_title_indexview_quick);
			if (title != null) {
				titles.add(((TextView) title).getText().toString());
			}
		}
		return titles;
	}

	/** The server's whole list of a zone, newest first. */
	private static JSONArray serverList(String type, int id) throws Exception {
		// count=100 from start 0 is treated as the whole zone, so a zone with more than 100
		// articles would be compared against a truncated list.
		return new JSONObject(Run.serverGet("/json/articlelist.aspx?start=0&count=100&listType="
				+ type + "&listId=" + id)).getJSONArray("articlelist");
	}

	private boolean endShown(PullToRefreshListView list) {
		return list.findViewById(R.id.textview_bottom_listView_info).getVisibility() == View.VISIBLE;
	}

	// J35: each section is a page of the pager with its articles as rows; the title names it.
	@Test
	public void eachSectionIsAListOfItsArticles() throws Exception {
		openHome();
		final List<Zone> added = Run.addedZones();
		assertEquals(added.get(0).getname(), title());
		// The first pager page is expected to be specialzone 2 and the second specialzone 4,
		// matching the order of the added zones.
		final String first = serverList("specialzone", 2).getJSONObject(0).getString("Title");
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				List<String> rows = rowTitles(shownList().getRefreshableView());
				return rows.size() > 0 && rows.get(0).equals(first);
			}
		}, 20000));

		// A drag from x 300 to x 20 at the same height moves forward one page.
		Run.drag(pager, 300, 200, 20, 200);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(added.get(1).getname(), title());
		final String second = serverList("specialzone", 4).getJSONObject(0).getString("Title");
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				List<String> rows = rowTitles(shownList().getRefreshableView());
				return rows.size() > 0 && rows.get(0).equals(second);
			}
		}, 20000));
	}

	// J35: at the end of a list the next articles load, without gaps or repeats, until the server
	// has no more; then the end-of-list line replaces the loading row.
	@Test
	public void listLoadsMoreAtItsEndUntilTheServerHasNoMore() throws Exception {
		openHome();
		final PullToRefreshListView list = shownList();
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				ListView rows = list.getRefreshableView();
				// Each poll jumps to the last row, which makes the list request its next batch.
				// The wait ends only when the end-of-list line shows, that is, when the server
				// returned nothing more.
				rows.setSelection(rows.getCount() - 1);
				return endShown(list);
			}
		}, 30000));
		JSONArray server = serverList("specialzone", 2);
		List<Article> held = Run.addedZones().get(0).getarticleList();
		// Equal sizes plus matching ContentIDs at every index rule out both gaps and repeats
		// across the loaded batches.
		assertEquals(server.length(), held.size());
		for (int i = 0; i < server.length(); i++) {
			assertEquals(server.getJSONObject(i).getInt("ContentID"), held.get(i).getContentID());
		}
	}

	// J35: a pull on the list reads its first page again.
	@Test
	public void pullOnTheListReadsItAgain() throws Exception {
		openHome();
		final PullToRefreshListView list = shownList();
		Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return rowTitles(list.getRefreshableView()).size() > 0;
			}
		}, 20000);
		final List<Article> held = Run.addedZones().get(0).getarticleList();
		// An article with ContentID 1 replaces the first held one. The pull passes only if a new
		// read overwrites it.
		Article stale = new Article();
		stale.setContentID(1);
		held.set(0, stale);
		// Dragging down from y 20 to y 320 at the list's top is the pull-to-refresh gesture.
		Run.drag(list, 160, 20, 160, 320);
		// Child 0 of the pull list is the refresh indicator; it returning to GONE marks the end of
		// the refresh.
		final TextView indicator = (TextView) list.getChildAt(0);
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return indicator.getVisibility() == View.GONE && held.get(0).getContentID() != 1;
			}
		}, 20000));
		assertEquals(serverList("specialzone", 2).getJSONObject(0).getInt("ContentID"),
				held.get(0).getContentID());
	}

	// J36: the title bar lists the sections; a pick moves to it, the last row adds a section.
	@Test
	public void titleBarJumpsToASectionOrAddsOne() throws Exception {
		openHome();
		home.findViewById(R.id.linearLayout_quick_title).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView sections = (ListView) popup.getContentView().findViewById(R.id.popup_listview);
		assertEquals(Run.addedZones().size(), sections.getAdapter().getCount());
		// The item click is given position 3 and a null view, which selects the fourth section
		// directly.
		sections.performItemClick(null, 3, 3);
		// Settling lets the pager's scroll finish before its current item is read.
		Run.settle(200);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(Run.addedZones().get(3).getname(), title());

		home.findViewById(R.id.linearLayout_quick_title).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup content = (ViewGroup) popup.getContentView();
		// The last child of the popup content is the add-section row, which sits outside the
		// section list.
		content.getChildAt(content.getChildCount() - 1).performClick();
		Intent next = Run.nextIntent(5000);
		assertEquals(MenuView.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("stage_more", -1));
	}

	// J37: a row opens its article.
	@Test
	public void rowOpensItsArticle() throws Exception {
		openHome();
		final ListView rows = shownList().getRefreshableView();
		Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return rowTitles(rows).size() > 1;
			}
		}, 20000);
		final String title = rowTitles(rows).get(1);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView shown = (TextView) rows.getChildAt(i).findViewById(
					R.id.texview_title_indexview_quick);
			if (shown != null && shown.getText().toString().equals(title)) {
				// getPositionForView returns the adapter position, which counts header rows and
				// differs from the child index i.
				int position = rows.getPositionForView(shown);
				rows.performItemClick(rows.getChildAt(i), position, position);
			}
		}
		Run.article(Run.nextIntent(5000), title);
	}

	// J37: a row of a hashtag (zini) section opens its picture instead of the article.
	@Test
	public void rowOfAHashtagSectionOpensItsPicture() throws Exception {
		Robolectric.buildActivity(Main.class).setup();
		Intent intent = Run.nextIntent(20000);
		for (Zone zone : NetworkApi.getInstance().zoneData.getZoneList()) {
			// Zones with indexZone 3 are marked added before the home opens, so its pager builds a
			// page for them; being added last, that page is the final one.
			if (zone.getindexZone() == 3) {
				zone.setisAdd(true);
			}
		}
		openHome(intent);
		List<Zone> added = Run.addedZones();
		final int page = added.size() - 1;
		final Zone zini = added.get(page);
		assertEquals(3, zini.getindexZone());
		pager.setCurrentItem(page);
		Run.settle(200);
		final ListView rows = shownList().getRefreshableView();
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return rowTitles(rows).size() > 0 && zini.getarticleList().size() > 0;
			}
		}, 20000));
		int position = -1;
		// Finds the first article with exactly one image. Its row position is i + 1 because the
		// list has one row ahead of the articles: article 0 is clicked as position 1.
		for (int i = 0; i < zini.getarticleList().size() && position < 0; i++) {
			if (zini.getarticleList().get(i).getimages().length == 1) {
				position = i + 1;
			}
		}
		String image = zini.getarticleList().get(position - 1).getimages()[0];
		rows.performItemClick(null, position, position);
		Intent next = Run.nextIntent(5000);
		assertEquals(ZoomView.class.getName(), next.getComponent().getClassName());
		assertEquals(image, next.getStringExtra("IMAGE_ZOOM"));
	}

	// The refresh button of the title bar turns while the page is themed again.
	@Test
	public void titleRefreshButtonTurns() throws Exception {
		openHome();
		View refresh = home.findViewById(R.id.imageView_quick_refresh);
		refresh.performClick();
		// The click starts an animation on the button, so getAnimation is non-null straight after
		// it.
		assertNotNull(refresh.getAnimation());
	}
}
