/*
 * Robolectric tests that reach the article reader through real taps and check the HTML last handed
 * to its WebView. Each test gets to an article by opening the "Thời sự" section from the home and
 * tapping its first card. html reads the article's last loaded page from the WebView shadow.
 * openArticle builds that route and can wait until the server body has arrived. jsResult builds a
 * JsResult whose completion sets a shared flag, so a test can see that the chrome client confirmed
 * a script alert. Fetches finish off the main thread, so every check polls through Run.until with
 * a timeout.
 */
package com.main.flipboardpaper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.main.R;
import com.main.Run;
import com.main.network.NetworkApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The article reader (PageView): jobs J53-J55, J60-J62, its font steps and its failed fetch. */
@RunWith(RobolectricTestRunner.class)
public class PageViewTest {
	/**
	 * Run.App wraps every test method, so whatever it prepares and tears down brackets each test.
	 */
	@Rule
	public final Run.App app = new Run.App();

	/**
	 * This is a field rather than a local so the lambdas given to Run.until can read it after it
	 * is assigned; a local would have to be effectively final.
	 */
	PageView page;

	/** The HTML the article's WebView was last given, or "". */
	static String html(PageView page) {
		// Answers "" rather than null before the first load, so polling lambdas can call contains
		// without a null check.
		ShadowWebView.LoadDataWithBaseURL last = shadowOf(page.webView).getLastLoadDataWithBaseURL();
		return last == null ? "" : last.data;
	}

	/** "Thời sự", its first article tapped, and the article open. */
	static PageView openArticle(boolean waitForBody) throws Exception {
		// openZone returns only once the section holds at least 30 entries, so the first card
		// already has its article.
		ZoneView zone = ZoneViewTest.openZone(R.id.img_zone12, 30);
		ZoneViewTest.page(zone).findViewById(R.id.zone_txt_title_4).performClick();
		// The intent fired by the tap is taken within 5000 ms and started as the article activity.
		final PageView page = Run.open(Run.nextIntent(5000));
		if (waitForBody) {
			// A "<p>" in the page means the server body has replaced the loading placeholder;
			// callers that only need the activity pass false and skip this wait.
			assertTrue(Run.until(() -> html(page).contains("<p>"), 20000));
		}
		return page;
	}

	/**
	 * The one-slot array lets the anonymous receiver report back; the platform calls
	 * onJsResultComplete when the handler confirms or cancels the result.
	 */
	static JsResult jsResult(final boolean[] confirmed) {
		return new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				confirmed[0] = true;
			}
		});
	}

	@Test
	public void anArticleShowsItsServerBodyInThePageTemplate() throws Exception {
		page = openArticle(true);
		String html = html(page);
		NetworkApi n = NetworkApi.getInstance();
		assertTrue(html.startsWith("<!DOCTYPE html>"));
		// The page must end with the closing part of the template held in NetworkApi data, so
		// nothing follows the article inside it.
		assertTrue(html.endsWith(n.data.html_head_end));
		// 18px is the starting size, the same one the font button's cycle returns to on its third
		// tap.
		assertTrue(html.contains(".article-body {font-size:18px; line-height"));
		assertTrue(html.contains("<span class='sourcename'>Tin Nhanh</span>"));
		assertTrue(html.contains("<div class='article-title'>Hà Nội mở thêm ba tuyến xe buýt điện nối các khu đô thị mới</div>"));
		assertTrue(html.contains("<p>Các tuyến đi qua nhiều trường học và bệnh viện, giá vé giữ nguyên như xe buýt thường.</p>"));
		// Body images come out with a size preset on their source and an onclick alert whose
		// argument is the image's index; the gallery test later sends that "1".
		assertTrue(html.contains("<img src=\"http://api.newsportal.example/img/blue_l.png?preset=android-article-400\" alt=\"\" onclick=\"javascript:alert(1);\" />"));
		assertFalse(html.contains("<img src=\"_\""));
		// After a good fetch the reload button stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.button_reload_article).getVisibility());
	}

	@Test
	public void anArticleTheServerLacksEndsInAReloadButtonThatFetchesAgain() throws Exception {
		ZoneView zone = ZoneViewTest.openZone(R.id.img_zone12, 30);
		// An article the server answers 404 for.
		ZoneViewTest.entries().get(0).setContentID(999999);
		ZoneViewTest.page(zone).findViewById(R.id.zone_txt_title_4).performClick();
		page = Run.open(Run.nextIntent(5000));
		// Until the fetch fails, the body shows the loading placeholder.
		assertTrue(html(page).contains("<div class='article-body'>Đang lấy dữ liệu...</div>"));
		final View reload = page.findViewById(R.id.button_reload_article);
		// The button appears only once the fetch for content id 999999 has failed, and the failure
		// text then replaces the placeholder.
		assertTrue(Run.until(() -> reload.getVisibility() == View.VISIBLE, 20000));
		assertTrue(html(page).contains("<div class='article-body'>Không lấy được dữ liệu bài viết.</div>"));

		// The article is known again: reload fetches it.
		ZoneViewTest.entries().get(0).setContentID(1001);
		// Entry 0 now holds a content id the server knows, so the same button fetches a real body.
		reload.performClick();
		// The click hides the button at once, before the new fetch returns.
		assertEquals(View.GONE, reload.getVisibility());
		assertTrue(Run.until(() -> html(page).contains("<p>Các tuyến đi qua"), 20000));
	}

	@Test
	public void theFontButtonCyclesThreeSizesAndKeepsTheChoice() throws Exception {
		page = openArticle(true);
		View font = page.findViewById(R.id.button_font);
		// Starting from 18px, the taps give 20px, then 28px, then 18px again.
		String[] sizes = { "20px", "28px", "18px" };
		for (int i = 0; i < sizes.length; i++) {
			font.performClick();
			Run.settle(100);
			assertTrue(html(page).contains(".article-body {font-size:" + sizes[i] + "; line-height"));
			// Changing the size must keep the body already fetched rather than put back the
			// placeholder.
			assertTrue(html(page).contains("<p>Các tuyến đi qua"));
			// The saved index after tap i is (i + 1) % 3, giving 1, 2 and 0, so index 0 is the
			// 18px size.
			assertEquals((i + 1) % 3, RuntimeEnvironment.getApplication()
					.getSharedPreferences(NetworkApi.getInstance().utils.KEY_DATABASE_SETTING, Context.MODE_PRIVATE)
					.getInt("FONT_SIZE", -1));
		}
	}

	@Test
	public void theOriginalPageOpensOverTheArticleAndBackClosesItFirst() throws Exception {
		page = openArticle(true);
		// The original page loads into the second WebView, webViewUrl, over the article.
		page.findViewById(R.id.button_real_site).performClick();
		Run.settle(1000);
		assertEquals("http://www.newsportal.example/original/1001.html", shadowOf(page.webViewUrl).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.linearLayout_Url).getVisibility());
		// With that layer open, back only hides it; the article activity keeps running.
		page.onBackPressed();
		Run.settle(1000);
		assertEquals(View.GONE, page.findViewById(R.id.linearLayout_Url).getVisibility());
		assertFalse(page.isFinishing());
	}

	@Test
	public void aBodyImageTapOpensTheGalleryAtThatImage() throws Exception {
		page = openArticle(true);
		WebView web = page.webView;
		boolean[] confirmed = new boolean[1];
		// Message "1" is what the onclick of the body's second image sends; the handler must
		// return true and confirm the result.
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, null, "1", jsResult(confirmed)));
		assertTrue(confirmed[0]);
		Intent next = Run.nextIntent(5000);
		assertEquals(ImagesView.class.getName(), next.getComponent().getClassName());
		// INDEX carries the zero-based position from the alert, while the gallery title counts
		// from one, so index 1 reads "Ảnh 2/2".
		assertEquals(1, next.getIntExtra("INDEX", -1));
		ImagesView images = Run.open(next);
		assertEquals("Ảnh 2/2", ((TextView) Run.shownPage((android.view.ViewGroup) images.findViewById(R.id.flip_view))
				.findViewById(R.id.textview_title_imageview)).getText().toString());
	}

	@Test
	public void theSourceButtonGoesBackToTheSourcesList() throws Exception {
		// The controller is kept so the section can be paused and resumed around the article, as
		// the platform would do.
		ActivityController<ZoneView> section = ZoneViewTest.startZone(R.id.img_zone12, 30);
		final ZoneView zone = section.get();
		ZoneViewTest.page(zone).findViewById(R.id.zone_txt_title_4).performClick();
		section.pause();
		page = Run.open(Run.nextIntent(5000));
		assertTrue(Run.until(() -> html(page).contains("<p>"), 20000));
		// Tapping the source name closes the article; once resumed, the section switches to that
		// source's list of 24 entries and shows its add button.
		page.findViewById(R.id.page_zone_name).performClick();
		assertTrue(page.isFinishing());
		section.resume();
		Run.pass(200);
		assertTrue(Run.until(() -> "Tin Nhanh".equals(ZoneViewTest.text(ZoneViewTest.page(zone), R.id.zone_txt_name_4))
				&& ZoneViewTest.entries().size() == 24, 20000));
		assertEquals(View.VISIBLE, ZoneViewTest.page(zone).findViewById(R.id.zone_add_name_4).getVisibility());
	}

	@Test
	public void backLeavesTheArticle() throws Exception {
		// Back is tested before the body arrives, so the test does not wait for it.
		page = openArticle(false);
		page.findViewById(R.id.imageView_back).performClick();
		assertTrue(page.isFinishing());
		// Leaving the article resets idContentWidgetAppLink to 0.
		assertEquals(0, NetworkApi.getInstance().data.idContentWidgetAppLink);
	}
}
