/*
 * Launch tests for Main against the local server, each run under the Run.App rule. They check that
 * the default launch ends on IndexView with zone 11 added and filled. They check that the ISQUICK
 * preference switches the home to IndexViewQuick. They also check that, with no active network,
 * Main starts nothing and shows its retry button, and that once the network is back a tap on that
 * button leads to IndexView.
 */
package com.main.flipboardpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.main.R;
import com.main.Run;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.view.IndexView;
import com.main.flipboardpaper.view.IndexViewQuick;
import com.main.network.NetworkApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Rule
	public final Run.App app = new Run.App();

	@Test
	public void startOpensTheFlipHomeWithTheServersZones() throws Exception {
		Activity home = Run.home();
		assertTrue(home instanceof IndexView);
		Zone news = null;
		for (Zone zone : NetworkApi.getInstance().zoneData.getZoneList()) {
			// Matched on both the id and indexZone 1. If several zones matched, the last one in
			// list order would be kept.
			if (zone.getzoneId() == 11 && zone.getindexZone() == 1) {
				news = zone;
			}
		}
		assertNotNull(news);
		assertTrue(news.getisAdd());
		assertEquals("Thời sự", news.getname());
		assertTrue(news.getarticleList().size() > 0);
		// The page head data the app loaded must contain the article-body font-size rule.
		assertTrue(NetworkApi.getInstance().data.html_head_start_data.contains("article-body-font-size"));
	}

	@Test
	public void listModeSettingOpensTheListHome() throws Exception {
		// Written before Run.home so that Main sees it at launch. commit makes the write
		// synchronous.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("pref_setting", Context.MODE_PRIVATE).edit()
				.putBoolean("ISQUICK", true).commit();
		assertTrue(Run.home() instanceof IndexViewQuick);
	}

	@Test
	public void withoutConnectionItOffersRetryAndNeverOpensTheHome() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network info can be restored before the retry.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Nothing started within one second is taken to mean Main stayed put.
		assertEquals(null, Run.nextIntent(1000));
		View retry = main.findViewById(R.id.button_main_retry);
		assertEquals(View.VISIBLE, retry.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(connected);
		retry.performClick();
		Intent next = Run.nextIntent(20000);
		assertEquals(IndexView.class.getName(), next.getComponent().getClassName());
	}
}
