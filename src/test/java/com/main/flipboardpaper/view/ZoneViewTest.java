/*
 * Robolectric tests of the section reader. Each starts from the home, taps a tile and waits until
 * the section's article list in NetworkApi reaches a minimum size. entries() reads that list live,
 * indexing NetworkApi's zone list by data.zoneSelect, so it follows whichever section or source is
 * selected; page() gives the card the flip view shows. The server's view comes from the
 * article-list and ad-stats endpoints through Run.fetch. The tests compare it with entries() after
 * dropping ids of zero or below, which mark the ads and the rating card. Loads run off the main
 * thread, so checks poll with timeouts.
 */
package com.main.flipboardpaper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.R;
import com.main.Run;
import com.main.data.articles.Article;
import com.main.data.zones.Zone;
import com.main.network.NetworkApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The section reader (ZoneView): jobs J44-J48, J51, J52 and the paging rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ZoneViewTest {
	@Rule
	public final Run.App app = new Run.App();

	/**
	 * The ad statistics endpoint; adCounters reads one ad's counts from it before and after a view
	 * or click.
	 */
	static final String STATS = "http://ads.newsportal.example/android/stats.json";
	/**
	 * This is a field so the polling lambdas can reach the section through page(zone) after it is
	 * assigned.
	 */
	ZoneView zone;

	/**
	 * Drops the controller; tests that must pause or resume the section call startZone instead.
	 */
	static ZoneView openZone(int tile, int minimum) throws Exception {
		return startZone(tile, minimum).get();
	}

	/** Home, a tap on a tile, and the section's first load (at least minimum entries). */
	static ActivityController<ZoneView> startZone(int tile, final int minimum) throws Exception {
		Activity home = Run.home();
		// The user taps once the home has loaded: its feed request is done.
		Run.until(() -> NetworkApi.getInstance()._readerThread.loadMsg == -1, 10000);
		Run.settle(1000);
		home.findViewById(tile).performClick();
		ActivityController<ZoneView> zone = Run.start(Run.nextIntent(20000));
		// minimum is a lower bound; the first load may bring more entries.
		assertTrue(Run.until(() -> entries().size() >= minimum, 20000));
		Run.settle(300);
		Run.pass(200);
		return zone;
	}

	static List<Article> entries() {
		NetworkApi n = NetworkApi.getInstance();
		// After the selection switches to a source, the same call returns that source's list.
		return n.zoneData.getZoneList().get(n.data.zoneSelect).getarticleList();
	}

	static View page(ZoneView zone) {
		// Run.shownPage picks the flip view's page that is on screen.
		return Run.shownPage(zone.mFlipView);
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The ids a list of the server holds, in its order. */
	static List<Integer> serverIds(String type, int id) throws Exception {
		// One request with start=0 and count=100 takes the whole list, to set against the app's
		// paged loads; type is "zone" or "source".
		JSONArray list = new JSONObject(Run.fetch("http://api.newsportal.example/json/articlelist.aspx?start=0&count=100&listType="
				+ type + "&listId=" + id)).getJSONArray("articlelist");
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.length(); i++) {
			ids.add(list.getJSONObject(i).getInt("ContentID"));
		}
		return ids;
	}

	static int[] adCounters(int ad) throws Exception {
		JSONObject c = new JSONObject(Run.fetch(STATS)).getJSONObject(String.valueOf(ad));
		// Returned in the order impressions, third-party impressions, clicks.
		return new int[] { c.getInt("impressions"), c.getInt("thirdPartyImpressions"), c.getInt("clicks") };
	}

	@Test
	public void readsTheSectionPageByPageAndLoadsMoreAtTheEnd() throws Exception {
		zone = openZone(R.id.img_zone12, 30);
		List<Integer> server = serverIds("zone", 11);
		// 36 articles: a first page of 30 and 6 more for the load-more.
		assertEquals(36, server.size());
		View first = page(zone);
		assertEquals("Thời sự", text(first, R.id.zone_txt_name_4));
		assertEquals(entries().get(0).getTitle(), text(first, R.id.zone_txt_title_4));
		// The title block is a strip over the bottom of the picture.
		assertTrue(((View) first.findViewById(R.id.zone_txt_title_4).getParent()).getHeight() < first.getHeight() / 2);
		assertEquals(server.get(0).intValue(), entries().get(0).getContentID());
		// 30 articles, the two ads and the load-more page.
		assertEquals(33, zone.adapter.getCount());

		// The adapter's pages run from 0 to 32, so page 32 is the load-more page.
		zone.mFlipView.flipTo(32);
		assertEquals("Đang tải thêm tin...", text(page(zone), R.id.text_loadmore));
		// Before the load, the list held 32 entries (30 articles and 2 ads), so a size above 32
		// means the next page has arrived.
		assertTrue(Run.until(() -> entries().size() > 32, 20000));
		Run.settle(500);
		List<Integer> held = new ArrayList<Integer>();
		for (Article a : entries()) {
			// Ads and the rating card have ids of zero or below and are left out of the
			// comparison.
			if (a.getContentID() > 0) {
				held.add(a.getContentID());
			}
		}
		// Every article of the section once, in the server's order: the ads do not shift the
		// next page's start.
		assertEquals(server, held);
		// The page that was loading now shows the first article of the next page.
		assertEquals(server.get(30).intValue(), entries().get(32).getContentID());
		// Entry 32 is server item 30, because two ads come before it; the card that was loading
		// must now show that entry's title.
		assertEquals(entries().get(32).getTitle(), text(page(zone), R.id.zone_txt_title_4));
	}

	@Test
	public void aLoadMoreWithNothingNewEndsTheListWithTheRatingCard() throws Exception {
		// This tile's first load gives exactly 10 articles and no ads, so the adapter has 11
		// pages: 10 cards and the load-more page.
		zone = openZone(R.id.img_topnew, 10);
		assertEquals(10, entries().size());
		assertEquals(11, zone.adapter.getCount());
		zone.mFlipView.flipTo(10);
		// STOP_LOADMORE is a static flag, set once a load-more brings nothing new.
		assertTrue(Run.until(() -> ZoneView.STOP_LOADMORE, 20000));
		Run.settle(300);
		// The load-more page is gone; the last page is the rating card, which opens the store.
		assertEquals(11, zone.adapter.getCount());
		// Entry 10 with id -999 is the rating card, which takes the load-more page's place, so the
		// count stays 11.
		assertEquals(-999, entries().get(10).getContentID());
		View last = page(zone);
		last.findViewById(R.id.zone_img_avatar_zalo).performClick();
		Intent store = Run.nextIntent(10000);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.epi", store.getDataString());
	}

	@Test
	public void anUpdateAfterTheListEndedFetchesTheSectionAgain() throws Exception {
		zone = openZone(R.id.img_zone12, 30);
		zone.mFlipView.flipTo(32);
		assertTrue(Run.until(() -> entries().size() > 32, 20000));
		Run.settle(500);
		// flipTo(entries().size()) goes to the page after the last entry, the load-more page
		// again, which now finds nothing new.
		zone.mFlipView.flipTo(entries().size());
		assertTrue(Run.until(() -> ZoneView.STOP_LOADMORE, 20000));
		Run.settle(300);
		final Zone section = NetworkApi.getInstance().zoneData.getZoneList()
				.get(NetworkApi.getInstance().data.zoneSelect);
		// The section is set to id 0, and onSetRequest(4) runs the reader thread's update; the
		// wait for 1001 shows the update has been applied.
		section.setContentID(0);
		NetworkApi.getInstance()._readerThread.onSetRequest(4);
		assertTrue(Run.until(() -> section.getContentID() == 1001, 20000));
		Run.settle(300);
		// Back on the first page the update is applied: the section is fetched again.
		zone.mFlipView.flipTo(0);
		// After the section is fetched again it holds one page of 30 articles and 2 ads, 32
		// entries.
		assertTrue(Run.until(() -> entries().size() == 32, 20000));
		Run.settle(300);
		// No dialog may be left showing once the refetch is done.
		assertTrue(zone.dialog == null || !zone.dialog.isShowing());
	}

	@Test
	public void newArticlesFoundWhileReadingAreAppliedOnBackToTop() throws Exception {
		zone = openZone(R.id.img_zone12, 30);
		final Zone section = NetworkApi.getInstance().zoneData.getZoneList()
				.get(NetworkApi.getInstance().data.zoneSelect);
		zone.mFlipView.flipTo(3);
		// A reference to entry 5 is kept, so the test can later tell a fetched list from the same
		// one.
		final Article held = entries().get(5);
		// The home feed names another lead article for this section than the one it had.
		section.setContentID(0);
		NetworkApi.getInstance()._readerThread.onSetRequest(4);
		assertTrue(Run.until(() -> section.getContentID() == 1001, 20000));
		Run.settle(300);
		// While the reader is on page 3, the update does not move the card shown.
		assertEquals(entries().get(3).getTitle(), text(page(zone), R.id.zone_txt_title_4));

		// Tapping the section name on a card goes back to the top, where the pending update is
		// applied.
		page(zone).findViewById(R.id.zone_txt_name_4).performClick();
		Run.pass(1000);
		// The list is fetched again.
		assertTrue(Run.until(() -> entries().size() == 32 && entries().get(5) != held, 20000));
		assertEquals("Có bài viết mới. Xin vui lòng chờ. Ứng dụng đang tự động cập nhật.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(entries().get(0).getTitle(), text(page(zone), R.id.zone_txt_title_4));
	}

	@Test
	public void aCardOpensItsArticle() throws Exception {
		zone = openZone(R.id.img_zone12, 30);
		// Page 2 shows entries().get(2), and the article opened from it must carry that title and
		// the section's name.
		zone.mFlipView.flipTo(2);
		page(zone).findViewById(R.id.zone_txt_title_4).performClick();
		Intent next = Run.nextIntent(5000);
		assertEquals(PageView.class.getName(), next.getComponent().getClassName());
		final PageView article = Run.open(next);
		assertTrue(Run.until(() -> PageViewTest.html(article).contains("<p>"), 20000));
		assertTrue(PageViewTest.html(article).contains("<div class='article-title'>" + entries().get(2).getTitle() + "</div>"));
		assertEquals("Thời sự", ((TextView) article.findViewById(R.id.page_zone_name)).getText().toString());
	}

	@Test
	public void thePicturesOfAPhotoCardOpenThatArticlesImages() throws Exception {
		// This tile's page 3 is a photo card with two pictures.
		zone = openZone(R.id.img_zone11, 5);
		zone.mFlipView.flipTo(3);
		assertEquals("Ảnh động: robot giao hàng chạy thử trên phố đi bộ", text(page(zone), R.id.zone_txt_title_tinanh_2));
		View card = page(zone);
		// Both pictures show above the title and footer.
		assertTrue(card.findViewById(R.id.zone_img_view_2_1).getHeight() > card.getHeight() / 6);
		assertTrue(card.findViewById(R.id.zone_img_view_2_2).getHeight() > card.getHeight() / 6);
		page(zone).findViewById(R.id.zone_img_view_2_1).performClick();
		Intent next = Run.nextIntent(5000);
		assertEquals(ImagesView.class.getName(), next.getComponent().getClassName());
		// INDEX 0 is the first picture; the gallery counts from one, so it reads "Ảnh 1/2".
		assertEquals(0, next.getIntExtra("INDEX", -1));
		ImagesView images = Run.open(next);
		assertEquals("Ảnh 1/2", text(Run.shownPage((android.view.ViewGroup) images.findViewById(R.id.flip_view)),
				R.id.textview_title_imageview));
		assertEquals("http://api.newsportal.example/img/anim.gif", images.listImage[1]);
	}

	@Test
	public void aSourcesListOpensAndTheSourceCanBeAdded() throws Exception {
		zone = openZone(R.id.img_zone12, 30);
		// Tapping the source name switches the selection to that source's list, 24 entries.
		page(zone).findViewById(R.id.zone_source_name_4).performClick();
		assertTrue(Run.until(() -> "Tin Nhanh".equals(text(page(zone), R.id.zone_txt_name_4))
				&& entries().size() == 24, 20000));
		final Zone source = NetworkApi.getInstance().zoneData.getZoneList()
				.get(NetworkApi.getInstance().data.zoneSelect);
		assertEquals(101, source.getzoneId());
		// The source is selected as zone 101 at index 2 of the zone list.
		assertEquals(2, source.getindexZone());
		List<Integer> held = new ArrayList<Integer>();
		for (Article a : entries()) {
			if (a.getContentID() > 0) {
				held.add(a.getContentID());
			}
		}
		assertEquals(serverIds("source", 101), held);
		View add = page(zone).findViewById(R.id.zone_add_name_4);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		// The first add sets isAdd and flags the home for a reload through isRequestHome; a second
		// tap only reports that the source is already there.
		assertEquals("Tin Nhanh đã được thêm vào chuyên mục của bạn.", ShadowToast.getTextOfLatestToast());
		assertTrue(source.getisAdd());
		assertTrue(NetworkApi.getInstance().data.isRequestHome);
		add.performClick();
		assertEquals("Tin Nhanh đã tồn tại trong chuyên mục của bạn.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adsSitAtTheirSlotsCountOneImpressionAndClickThrough() throws Exception {
		// Counters are read before the section opens, so the checks count only what this test
		// adds.
		final int[] before = adCounters(1);
		int[] before2 = adCounters(2);
		zone = openZone(R.id.img_zone12, 30);
		// The ads sit at indexes 10 and 20 with ids -1 and -2, and the test reads counters 1 and 2
		// for them.
		assertEquals(-1, entries().get(10).getContentID());
		assertEquals(-2, entries().get(20).getContentID());
		zone.mFlipView.flipTo(10);
		final ImageView banner = (ImageView) page(zone).findViewById(R.id.zone_img_avatar_zalo);
		assertNotNull(banner);
		// The banner's image and both impression counters are checked together, since the count
		// may come after the image is drawn.
		assertTrue(Run.until(() -> banner.getDrawable() != null && adCounters(1)[0] == before[0] + 1
				&& adCounters(1)[1] == before[1] + 1, 20000));
		zone.mFlipView.flipTo(11);
		// Flipping away and back must not count a second impression, and ad 2, never shown, stays
		// unchanged.
		zone.mFlipView.flipTo(10);
		Run.settle(1000);
		assertEquals(before[0] + 1, adCounters(1)[0]);
		assertEquals(before2[0], adCounters(2)[0]);

		page(zone).findViewById(R.id.zone_img_avatar_zalo).performClick();
		// A click opens the ad's landing page and adds one to its click count.
		Intent landing = Run.nextIntent(10000);
		assertEquals(Intent.ACTION_VIEW, landing.getAction());
		assertEquals("http://ads.newsportal.example/landing/1.html", landing.getDataString());
		assertEquals(before[2] + 1, adCounters(1)[2]);
	}

	/** The place of an article in the section's list, which is its page in this layout. */
	static int at(int id) {
		for (int i = 0; i < entries().size(); i++) {
			if (entries().get(i).getContentID() == id) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aTextCardReusedForAnArticleThatFitsShowsItsBody() throws Exception {
		zone = openZone(R.id.img_zone12, 30);
		// 1601's description overflows its card, which hides the body; 1604's text fits.
		zone.mFlipView.flipTo(at(1601));
		View card = page(zone);
		assertEquals(View.INVISIBLE, card.findViewById(R.id.zone_txt_body_5).getVisibility());
		zone.mFlipView.flipTo(at(1604));
		// assertSame proves it is the same card view, reused for the next article.
		assertSame(card, page(zone));
		assertEquals(View.VISIBLE, card.findViewById(R.id.zone_txt_body_5).getVisibility());
	}

	@Test
	public void aTextCardCutsATitleJustOverItsLinesNearItsEnd() throws Exception {
		zone = openZone(R.id.img_zone12, 30);
		zone.mFlipView.flipTo(at(1607));
		String title = entries().get(at(1607)).getTitle();
		String shown = text(page(zone), R.id.zone_txt_title_5);
		// The shown title must end with "...", start with the title's own text and keep more than
		// three quarters of it; a 100-character title must show more than 75.
		assertTrue(shown.endsWith("..."));
		assertTrue(title.startsWith(shown.substring(0, shown.length() - 3)));
		assertTrue(shown.length() > title.length() * 3 / 4);
	}

	@Test
	public void backLeavesTheSection() throws Exception {
		zone = openZone(R.id.img_topnew, 10);
		zone.mFlipView.flipTo(10);
		assertTrue(Run.until(() -> ZoneView.STOP_LOADMORE, 20000));
		// Leaving the section clears the static STOP_LOADMORE, so the next section starts able to
		// load more.
		zone.onBackPressed();
		assertTrue(zone.isFinishing());
		assertFalse(ZoneView.STOP_LOADMORE);
	}
}
