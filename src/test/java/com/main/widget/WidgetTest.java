/*
 * Runs the home-screen widget under Robolectric, with the Host shadow standing in for the launcher
 * that shows it. setUp creates one widget from BaoMoiWidgetProvider and waits until it shows page
 * 0; buttons are pressed by clicking the shown view and then handing the last broadcast sent to a
 * new provider through onReceive. What the widget should show is read from its SharedPreferences:
 * eight stored article urls and titles, two per page, and the current page under a key ending in
 * the widget id.
 */
package com.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.main.R;
import com.main.Run;
import com.main.flipboardpaper.Main;
import com.main.flipboardpaper.view.PageView;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** J77 to J80: the home-screen widget as the launcher host drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Host.class)
public class WidgetTest {
	/**
	 * The host applies a partial update onto the views it shows; a rebuild uses the last full one.
	 * Like the system, it drops an update for a widget it doesn't hold (a late image load of an
	 * earlier test's widget).
	 */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		/**
		 * Reapplies a partial update onto the view already shown only when appWidgetId is among
		 * the provider's widgets; any other id is dropped, so a late update for a widget from an
		 * earlier test changes nothing.
		 */
		@Implementation
		protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
			Context app = RuntimeEnvironment.getApplication();
			for (int held : getAppWidgetIds(new ComponentName(app, BaoMoiWidgetProvider.class))) {
				if (held == appWidgetId) {
					// Reapplying onto the shown view keeps every field the partial update leaves
					// out.
					views.reapply(app, getViewFor(appWidgetId));
				}
			}
		}
	}

	@Rule
	public final Run.App app = new Run.App();

	private Context context;
	private AppWidgetManager manager;
	private SharedPreferences pref;
	/**
	 * Widget under test; everyWidgetOfAnUpdateGetsItsButtons replaces it with the first of two new
	 * widgets.
	 */
	private int id;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(context);
		pref = context.getSharedPreferences(ConfigWidget.WIDGET_PREF, Context.MODE_PRIVATE);
		id = shadowOf(manager).createWidget(BaoMoiWidgetProvider.class, R.layout.widget_layout);
		// The first update fetches the articles, hence the longer limit of 15000.
		assertTrue(Run.until(shows(0), 15000));
	}

	private View widget() {
		return shadowOf(manager).getViewFor(id);
	}

	private String text(int view) {
		return ((TextView) widget().findViewById(view)).getText().toString();
	}

	/** The widget shows the two stored articles of this page. */
	private Callable<Boolean> shows(final int page) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Page p shows titles 2p and 2p+1: page 1 shows titles 2 and 3, page 3 shows 6 and
				// 7. The url_0 check keeps an empty store from matching empty titles through the
				// default.
				return pref.contains("widget_article_url_0")
						&& pref.getString("widget_article_title_" + page * 2, "")
								.equals(text(R.id.titlewidget_1))
						&& pref.getString("widget_article_title_" + (page * 2 + 1), "")
								.equals(text(R.id.titlewidget_2));
			}
		};
	}

	/** A tap on a button whose broadcast the host hands to the provider. */
	private void press(int button) {
		// performClick returns true only when the view has a click listener, so this also checks
		// that the button is wired.
		assertTrue(widget().findViewById(button).performClick());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent is taken to be this button's.
		new BaoMoiWidgetProvider().onReceive(context, sent.get(sent.size() - 1));
	}

	@Test
	public void updateShowsTwoOfEightFreshArticlesWithTheirImages() throws Exception {
		for (int k = 0; k < 8; k++) {
			assertTrue(pref.getString("widget_article_url_" + k, "").endsWith(".epi"));
		}
		assertEquals("Tin nóng", text(R.id.text_source_widget));
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				// The second progress view going away is taken as the images having finished
				// loading.
				return widget().findViewById(R.id.widget_progress_2).getVisibility() == View.GONE;
			}
		}, 10000));
		assertTrue(((ImageView) widget().findViewById(R.id.imageviewwidget_1)).getDrawable()
				instanceof BitmapDrawable);
		assertTrue(((ImageView) widget().findViewById(R.id.imageviewwidget_2)).getDrawable()
				instanceof BitmapDrawable);

		press(R.id.next_art_button);
		assertTrue(Run.until(shows(1), 5000));
		press(R.id.sync_button);
		assertTrue(Run.until(shows(0), 10000));
		widget().findViewById(R.id.imageviewwidget_1).performClick();
		// A tap on the first image of page 0 sends article index 0 under a key ending in this
		// widget's id.
		assertEquals(0, Run.nextIntent(2000).getIntExtra("widget_curart_" + id, -1));
	}

	@Test
	public void buttonsStillWorkOnceTheHostRebuildsTheWidget() throws Exception {
		// The rebuilt view comes from the last full update, so the button intents must be part of
		// full updates, not only partial ones.
		shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
		press(R.id.next_art_button);
		assertTrue(Run.until(shows(1), 5000));
	}

	@Test
	public void everyWidgetOfAnUpdateGetsItsButtons() throws Exception {
		id = shadowOf(manager).createWidgets(BaoMoiWidgetProvider.class, R.layout.widget_layout, 2)[0];
		press(R.id.next_art_button);
		assertTrue(Run.until(shows(1), 5000));
	}

	@Test
	public void prevAndNextPageThroughFourPagesAndWrapAround() throws Exception {
		press(R.id.next_art_button);
		assertTrue(Run.until(shows(1), 5000));
		press(R.id.pre_art_button);
		assertTrue(Run.until(shows(0), 5000));
		press(R.id.pre_art_button);
		// Four pages of two hold the eight articles, so from page 0 the previous button wraps to
		// page 3, and the page is stored per widget id.
		assertTrue(Run.until(shows(3), 5000));
		assertEquals(3, pref.getInt("widget_curpage_" + id, -1));
		press(R.id.next_art_button);
		assertTrue(Run.until(shows(0), 5000));
	}

	@Test
	public void tapOpensThatArticleInTheAppThroughMain() throws Exception {
		press(R.id.next_art_button);
		assertTrue(Run.until(shows(1), 5000));
		widget().findViewById(R.id.imageviewwidget_2).performClick();
		Intent tap = Run.nextIntent(2000);
		assertEquals(Main.class.getName(), tap.getComponent().getClassName());
		// Second image of page 1 is article 2 × 1 + 1 = 3.
		assertEquals(3, tap.getIntExtra("widget_curart_" + id, -1));

		Activity main = Run.open(tap);
		// Main goes on to open the home, which then opens the article page; each step waits for
		// the next intent.
		Activity home = Run.open(Run.nextIntent(20000));
		final PageView page = Run.open(Run.nextIntent(10000));
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf((WebView) page.findViewById(R.id.webview))
						.getLastLoadDataWithBaseURL() != null;
			}
		}, 10000));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL()
				.data.contains(pref.getString("widget_article_title_3", "?")));
		// An article opened from the widget hides its bookmark button.
		assertEquals(View.GONE, page.findViewById(R.id.button_bookmark).getVisibility());
	}

	@Test
	public void settingsPickChangesTheSource() throws Exception {
		widget().findViewById(R.id.widget_setting).performClick();
		Intent settings = Run.nextIntent(2000);
		// The settings activity is told which widget it configures through the standard widget id
		// extra.
		assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		ListWidget_Source pick = Run.open(settings);
		ListView list = (ListView) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(list).populateItems();
		shadowOf(list).clickFirstItemContainingText("Tin Nhanh");
		// Picking a source finishes the settings activity; the widget then shows the new source
		// name.
		assertTrue(pick.isFinishing());

		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.text_source_widget).equals("Tin Nhanh");
			}
		}, 10000));
		assertTrue(Run.until(shows(0), 5000));
		JSONArray source = new JSONObject(Run.serverGet("/json/articlelist.aspx?start=0&count=30"
				+ "&listType=source&listId=101")).getJSONArray("articlelist");
		// The widget keeps the articles that have a picture, in the server's order.
		int k = 0;
		// i walks the server's list and k counts widget slots; only items with HasImage equal to 1
		// fill a slot, in order, until all eight are checked. With fewer than eight such items
		// among the 30 fetched, getJSONObject throws.
		for (int i = 0; k < 8; i++) {
			if (source.getJSONObject(i).getString("HasImage").equals("1")) {
				assertEquals(source.getJSONObject(i).getString("BaomoiUrl"),
						pref.getString("widget_article_url_" + k++, ""));
			}
		}
	}
}
