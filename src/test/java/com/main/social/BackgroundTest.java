/*
 * Starts the list home and waits for loads begun in the background to reach the shared Data
 * object. These cover the weather list and default city, the app settings with the ads feed, and
 * the city and local news found from a device location. Each wait is bounded with until, for 10 or
 * 15 seconds.
 */
package com.main.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.main.R;
import com.main.Run;
import com.main.data.common.Data;
import com.main.flipboardpaper.view.IndexView;
import com.main.network.NetworkApi;
import com.main.network.callsoap.CallSoap_GetRootZone;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J81, J82, J85: the loads Main starts in the background. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	@Rule
	public final Run.App app = new Run.App();

	@Before
	public void setUp() throws Exception {
		// The flag is static and keeps its value between tests in the same JVM, so it is reset
		// before each one.
		CallSoap_GetRootZone.isRequestLocation = false;
	}

	@Test
	public void weatherOfTheDefaultCityShowsOnTheHome() throws Exception {
		final IndexView home = (IndexView) Run.home();
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				TextView temp = (TextView) home.findViewById(R.id.temp_weather);
				// The temperature view may not exist yet, hence the null check. The poll ends once
				// the default city's temperature text appears.
				return temp != null && temp.getText().toString().equals("22°");
			}
		}, 10000));
		assertEquals("Hà Nội", ((TextView) home.findViewById(R.id.nameCity_weather)).getText().toString());
		assertEquals(8, NetworkApi.getInstance().data.weathersList.size());
	}

	@Test
	public void appSettingsAndTheAdsFeedAreLoaded() throws Exception {
		Run.home();
		final Data data = NetworkApi.getInstance().data;
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the ads feed to supply exactly two entries; the settings fields are
				// read only after that.
				return data.adsList.size() == 2;
			}
		}, 10000));
		assertEquals("http://ads.newsportal.example/android/ads.json", data.urlAds);
		assertTrue(data.verSionServer.length() > 0);
		assertTrue(data.adsList.get(0).getAvatar().startsWith("http://ads.newsportal.example/"));
	}

	@Test
	public void automaticLocationFindsTheCityAndItsLocalNews() throws Exception {
		// Index 1 selects the automatic location. The last known network location is set before
		// the home starts so the lookup finds it.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref_setting",
				Context.MODE_PRIVATE).edit().putInt("INDEX_LOCATION", 1).commit();
		Location danang = new Location(LocationManager.NETWORK_PROVIDER);
		danang.setLatitude(16.06);
		danang.setLongitude(108.21);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, danang);

		final IndexView home = (IndexView) Run.home();
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				// zone_title is searched for the local-news title of the city found from the
				// location.
				return home.zone_title.contains("Tin Đà Nẵng");
			}
		}, 15000));
		assertEquals("Hải Châu", NetworkApi.getInstance().data.adminAreaGPS);
		assertEquals("Đà Nẵng", NetworkApi.getInstance().data.subAdminAreaGPS);
	}
}
