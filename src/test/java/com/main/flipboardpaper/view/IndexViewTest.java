/*
 * Tests for the flip-style home. Each test launches Main, follows its intent to IndexView and
 * waits until the progress dialog with the cancel image closes, then settles before reading
 * anything. Helpers find the visible page of the FlipView and read its texts, and swipe drags the
 * flip view up or down by one page. Assertions tie each tile and cell to the zone list held by
 * NetworkApi through Run.addedZones, so tile positions depend on the screen size set for the test.
 */
package com.main.flipboardpaper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.R;
import com.main.Run;
import com.main.data.articles.Article;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.Main;
import com.main.flipview.FlipView;
import com.main.network.NetworkApi;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The flip home (IndexView + AdapterIndexView): jobs J4, J5, J6, J12 and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class IndexViewTest {
	@Rule
	public final Run.App app = new Run.App();

	private IndexView home;
	private FlipView flip;

	/** Opens the home the launcher opens and waits for the home's own reload to end. */
	private void openHome(Intent fromMain) throws Exception {
		home = (IndexView) Run.open(fromMain);
		flip = (FlipView) home.findViewById(R.id.flip_view);
		// The home reloads itself on open, and tiles read before the dialog closes would still
		// show the old data.
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return !loading();
			}
		}, 20000));
		// The server's answer can end the dialog just before the home redraws with it.
		Run.settle(500);
	}

	private void openHome() throws Exception {
		Robolectric.buildActivity(Main.class).setup();
		openHome(Run.nextIntent(20000));
	}

	/** True while the home's progress dialog shows. */
	private static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only the home's progress dialog contains the cancel image, which separates it from
			// other dialogs that may be shown.
			if (d.isShowing() && d.findViewById(R.id.imageView_dialog_process_cancel) != null) {
				return true;
			}
		}
		return false;
	}

	/** The page the flip view shows. */
	private View page() {
		for (int i = 0; i < flip.getChildCount(); i++) {
			// The flip view keeps several page views as children, and only the shown page is
			// VISIBLE. Returns null while none is.
			if (flip.getChildAt(i).getVisibility() == View.VISIBLE) {
				return flip.getChildAt(i);
			}
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) page().findViewById(id)).getText().toString();
	}

	/** A finger swipe up (next page) or down (previous page) over the home. */
	private void swipe(boolean up) {
		// Up drags from y 400 to y 100 (next page); down drags the reverse (previous page).
		Run.drag(flip, 160, up ? 400 : 100, 160, up ? 100 : 400);
	}

	// J4: the first page shows the hot news, then the other sections of the home, with pictures.
	@Test
	public void homeShowsATileForEachSectionOfTheServersHome() throws Exception {
		openHome();
		List<Zone> added = Run.addedZones();
		// The first added zone must be zone 2, the hot news shown at the top of page 0.
		assertEquals(2, added.get(0).getzoneId());
		assertEquals(added.get(0).getname(), text(R.id.txt_topnew));
		assertEquals(added.get(1).getname(), text(R.id.txt_zone11));
		assertEquals(added.get(2).getname(), text(R.id.txt_zone12));
		for (Zone zone : added) {
			assertTrue(zone.getname(), zone.getarticleList().size() > 0);
		}
		final ImageView picture = (ImageView) page().findViewById(R.id.img_topnew);
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() != null;
			}
		}, 10000));
	}

	// J4: the refresh button of a later page reads the home again: a section whose articles the
	// phone lost opens again afterwards.
	@Test
	public void refreshButtonReadsTheHomeAgain() throws Exception {
		openHome();
		swipe(true);
		assertTrue(text(R.id.textview_numberpages).startsWith("Trang 2 / "));
		// At the default screen size, the first cell of the second page holds the added zone at
		// index 3.
		final Zone zone = Run.addedZones().get(3);
		assertEquals(zone.getname(), text(R.id.txt_zone11));
		// Emptying its articles models a zone whose content the phone lost; the refresh has to
		// fill it again.
		zone.getarticleList().clear();

		View refresh = page().findViewById(R.id.imageView_button_refresh);
		refresh.performClick();
		assertNotNull(refresh.getAnimation());
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return zone.getarticleList().size() > 0 && !loading();
			}
		}, 20000));
		// After the dialog closes, the page is given time to redraw before its cell is clicked.
		Run.settle(500);
		page().findViewById(R.id.txt_zone11).performClick();
		assertEquals(ZoneView.class.getName(), Run.nextIntent(5000).getComponent().getClassName());
	}

	// J5: a tile opens its section.
	@Test
	public void tileOpensItsSection() throws Exception {
		openHome();
		String name = text(R.id.txt_zone12);
		page().findViewById(R.id.txt_zone12).performClick();
		Intent next = Run.nextIntent(5000);
		assertEquals(ZoneView.class.getName(), next.getComponent().getClassName());
		NetworkApi network = NetworkApi.getInstance();
		// The click stores the opened zone's index in data.zoneSelect, so its name must equal the
		// tile's text.
		assertEquals(name, network.zoneData.getZoneList().get(network.data.zoneSelect).getname());
	}

	// J5 check: a section without articles shows a message instead of opening.
	@Test
	public void tileOfAnEmptySectionStaysOnTheHome() throws Exception {
		openHome();
		Run.addedZones().get(2).getarticleList().clear();
		int toasts = ShadowToast.shownToastCount();
		page().findViewById(R.id.img_zone12).performClick();
		// Run.nextIntent(500) returning null means no activity was started within 500 ms.
		assertNull(Run.nextIntent(500));
		// Exactly one new toast is allowed: the message shown instead of opening the section.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	// J6: the cell after the last section opens MenuView to add content.
	@Test
	public void lastCellOpensAddContent() throws Exception {
		openHome();
		swipe(true);
		swipe(true);
		// Two swipes reach the third page, whose first cell holds the added zone at index 7.
		assertEquals(Run.addedZones().get(7).getname(), text(R.id.txt_zone11));
		page().findViewById(R.id.img_zone12).performClick();
		Intent next = Run.nextIntent(5000);
		assertEquals(MenuView.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("stage_more", -1));
		assertEquals(MenuView.INDEXVIEW, next.getIntExtra("stage_activity_old", -1));
	}

	// J6: on a full home (limitItemHome - 2 sections) the last cell opens MenuView stage 1.
	@Test
	public void lastCellOfAFullHomeOpensMore() throws Exception {
		Robolectric.buildActivity(Main.class).setup();
		Intent intent = Run.nextIntent(20000);
		List<Zone> zones = NetworkApi.getInstance().zoneData.getZoneList();
		// Pads the added zones up to limitItemHome - 2 with dummy zones, ids 900 + i, each given
		// one article so no tile counts as empty.
		for (int i = Run.addedZones().size(); i < NetworkApi.getInstance().data.limitItemHome - 2; i++) {
			Zone zone = new Zone();
			zone.setzoneId(900 + i);
			zone.setindexZone(1);
			zone.setkeyZone("zone");
			zone.setname("Mục " + i);
			zone.setisAdd(true);
			Article article = new Article();
			article.setTitle(zone.getname());
			zone.getarticleList().add(article);
			zones.add(zone);
		}
		// The intent is taken before the padding, but the home reads the zone list only when it
		// opens, so it sees every padded zone.
		openHome(intent);
		for (int i = 0; i < 5; i++) {
			swipe(true);
		}
		// A full home spans six pages, and the fifth swipe lands on the last one.
		assertEquals("Trang 6 / 6", text(R.id.textview_numberpages));
		page().findViewById(R.id.frame_zone12).performClick();
		// On a full home the last cell asks for stage 1 instead of stage 0.
		assertEquals(1, Run.nextIntent(5000).getIntExtra("stage_more", -1));
	}

	// J12: the hot-news article shown on the home opens in the article screen.
	@Test
	public void hotNewsArticleOpens() throws Exception {
		openHome();
		// onArticleClick is called directly with the hot-news image as its view.
		home.onArticleClick(page().findViewById(R.id.img_topnew));
		Run.article(Run.nextIntent(5000), Run.addedZones().get(0).getarticleList().get(0).getTitle());
	}

	// Pages are not mixed up when the flip view reuses a page's view for another page.
	@Test
	public void flippingBackShowsTheFirstPageAgain() throws Exception {
		openHome();
		String top = text(R.id.txt_topnew);
		for (int i = 1; i <= 2; i++) {
			swipe(true);
			// Later pages hide the hot-news block and show the footer, and page 0 does the
			// reverse. Checking page 0 again after flipping back shows that reused views get
			// reset.
			assertEquals(View.GONE, page().findViewById(R.id.zone_topnew).getVisibility());
			assertEquals(View.VISIBLE, page().findViewById(R.id.relativeLayout_footer).getVisibility());
		}
		swipe(false);
		swipe(false);
		assertEquals(View.VISIBLE, page().findViewById(R.id.zone_topnew).getVisibility());
		assertEquals(View.GONE, page().findViewById(R.id.relativeLayout_footer).getVisibility());
		assertEquals(top, text(R.id.txt_topnew));
	}

	// On a screen 400 px wide or more, page 0 has 5 tiles and later pages have 6 cells.
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void wideScreenHasFiveTilesOnTheFirstPage() throws Exception {
		// The w480dp qualifier gives a wide screen, where page 0 holds zones 0 to 4 and the second
		// page starts at zone 5.
		openHome();
		List<Zone> added = Run.addedZones();
		assertEquals(added.get(4).getname(), text(R.id.txt_zone22));
		swipe(true);
		assertEquals(added.get(5).getname(), text(R.id.txt_zone11));
		assertEquals(added.get(7).getname(), text(R.id.txt_zone21));
		assertEquals("Trang 2 / 2", text(R.id.textview_numberpages));
	}
}
