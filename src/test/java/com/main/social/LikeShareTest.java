/*
 * Tests the Facebook sign-in from the menu, likes from an article page, a section and the quick
 * list, and the share dialog's three targets. A like takes several taps: signed out, the first
 * only shows the log-in toast; later taps obtain the publish_actions permission and then like, and
 * the tests follow this by toast text and by the active Session's permissions. tap and toast are
 * package-visible so BookmarkTest reuses them for its own toasts.
 */
package com.main.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.Session;
import com.main.R;
import com.main.Run;
import com.main.data.articles.Article;
import com.main.flipboardpaper.view.IndexView;
import com.main.flipboardpaper.view.IndexViewQuick;
import com.main.flipboardpaper.view.PageView;
import com.main.flipboardpaper.view.ZoneView;
import com.main.network.NetworkApi;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J33, J38, J49, J57, J58: the Facebook sign-in, likes and sharing of an article. */
@RunWith(RobolectricTestRunner.class)
public class LikeShareTest {
	@Rule
	public final Run.App app = new Run.App();

	/**
	 * LOG_IN is the toast expected when liking while signed out; LIKED is the one shown once the
	 * like succeeds.
	 */
	private static final String LOG_IN = "Xin vui lòng đăng nhập.";
	private static final String LIKED = "'Like' bài viết thành công.";

	@Before
	public void setUp() throws Exception {
		Run.signedOut();
	}

	/** Taps and waits until the latest toast reads text. */
	static void tap(View view, final String text) throws Exception {
		// Clears earlier toasts so an older one with the same text cannot satisfy the wait below.
		ShadowToast.reset();
		view.performClick();
		// The expected text doubles as the failure message, naming the toast that never appeared.
		assertTrue(text, Run.until(toast(text), 10000));
	}

	/**
	 * True once the active session has been granted publish_actions; it reads the session opened
	 * by the taps before it.
	 */
	static Callable<Boolean> publishGranted() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Session.getActiveSession().getPermissions().contains("publish_actions");
			}
		};
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void menuLoginShowsTheUsersPicture() throws Exception {
		Activity home = Run.home();
		home.findViewById(R.id.login_button).performClick();
		final View picture = home.findViewById(R.id.profilePicture);
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				// The loaded user is seen only through the picture view's toString text, which
				// must come to name profileId=100001.
				return picture.toString().contains("profileId=100001");
			}
		}, 10000));
		assertTrue(Session.getActiveSession().isOpened());
	}

	@Test
	public void pageLikeAsksForLoginThenPermissionThenLikes() throws Exception {
		PageView page = Run.page(Run.home(), 1011);
		View like = page.findViewById(R.id.button_like);
		tap(like, LOG_IN);
		// After the log-in toast, this click starts sign-in with permission; no toast is awaited,
		// only the granted permission.
		like.performClick();
		assertTrue(Run.until(publishGranted(), 5000));
		tap(like, LIKED);
		assertEquals(R.drawable.icon_liked, shadowOf(like.getBackground()).getCreatedFromResId());
	}

	@Test
	public void sectionLikeLogsInWithPermissionThenLikes() throws Exception {
		IndexView home = (IndexView) Run.home();
		home.onZoneClick(home.findViewById(R.id.txt_zone12));
		ZoneView zone = Run.open(Run.nextIntent(5000));
		View like = null;
		// Takes the first of these ids found in the section's layout: once like is set the later
		// ids are skipped, so the array order is the priority. If none is present, like stays null
		// and tap throws.
		for (int id : new int[] { R.id.imageview_zone_like1, R.id.imageview_zone_like4,
				R.id.imageview_zone_like5, R.id.imageview_zone_like_tinanh_2 }) {
			like = like != null ? like : zone.findViewById(id);
		}
		tap(like, LOG_IN);
		// Here the second tap already likes, with no separate permission step between the two
		// taps.
		tap(like, LIKED);
	}

	@Test
	public void listLikeLogsInWithPermissionThenLikes() throws Exception {
		// ISQUICK must be set before the home opens so that Run.home gives an IndexViewQuick;
		// commit writes it at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref_setting",
				Context.MODE_PRIVATE).edit().putBoolean("ISQUICK", true).commit();
		final IndexViewQuick home = (IndexViewQuick) Run.home();
		// First article of the third zone (index 2) of the loaded data.
		final Article article = NetworkApi.getInstance().zoneData.getZoneList().get(2)
				.getarticleList().get(0);
		home.onLikeClick(article);
		assertTrue(Run.until(toast(LOG_IN), 5000));
		home.onLikeClick(article);
		assertTrue(Run.until(toast(LIKED), 10000));
		assertTrue(article.getisLiked());
	}

	@Test
	public void shareDialogSendsToFacebookZingAndOtherApps() throws Exception {
		PageView page = Run.page(Run.home(), 1011);
		String title = NetworkApi.getInstance().data.pageTitle;
		// Expected address of article 1011; the share texts below are built from it.
		String url = "http://www.newsportal.example/a/1011.epi";

		page.findViewById(R.id.button_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.onClikOther).performClick();
		Intent chooser = Run.nextIntent(2000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The text sent to other apps is the title, two spaces, a colon, a space and the url.
		assertEquals(title + "  : " + url, send.getStringExtra(Intent.EXTRA_TEXT));

		page.findViewById(R.id.button_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.onClikZing).performClick();
		Dialog zing = ShadowDialog.getLatestDialog();
		assertTrue(zing.isShowing());
		// The Zing dialog loads a share address with the url put in as is after u= and the title
		// after t=; only the part up to t= is checked.
		assertTrue(shadowOf((WebView) zing.findViewById(R.id.webview_showShare)).getLastLoadedUrl()
				.startsWith("http://link.apps.zing.vn/share?u=" + url + "&t="));

		page.findViewById(R.id.button_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.onClikFacebook).performClick();
		// The first Facebook tap only obtains publish permission; the dialog is opened again and
		// the second tap shares.
		assertTrue(Run.until(publishGranted(), 5000));
		page.findViewById(R.id.button_share).performClick();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.onClikFacebook),
				"Chia sẻ bài viết thành công.");
	}
}
