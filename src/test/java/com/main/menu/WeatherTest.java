/*
 * Checks the weather box on the list home against the weather list held by NetworkApi, the
 * forecast dialog it opens, and that a city picked there reaches the home and survives restart.
 * Expected texts are built from the data's own strings plus the degree suffix the data supplies,
 * so they follow whatever the server returned.
 */
package com.main.menu;

import static com.main.menu.MenuRun.home;
import static com.main.menu.MenuRun.text;
import static com.main.menu.MenuRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.main.R;
import com.main.Run;
import com.main.data.zones.Weathers;
import com.main.network.NetworkApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	@Rule
	public final Run.App app = new Run.App();

	/**
	 * Used with until because the home label may take the new city after the dialog pick returns.
	 */
	private static Callable<Boolean> homeShows(final Activity home, final String city) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return city.equals(text(home, R.id.nameCity_weather));
			}
		};
	}

	// J7
	@Test
	public void homeShowsTodaysWeatherAndTheForecastOfAChosenCity() throws Exception {
		Activity home = home(false);
		List<Weathers> cities = NetworkApi.getInstance().data.weathersList;
		Weathers first = cities.get(0);
		Weathers second = cities.get(1);
		View box = home.findViewById(R.id.linearLayout_bg_weather);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(first.City, text(home, R.id.nameCity_weather));
		String degree = NetworkApi.getInstance().data.subcharTempWeather;
		assertEquals(first.TodayTemperatureNow + degree, text(home, R.id.temp_weather));

		box.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View forecast = dialog.getWindow().getDecorView();
		assertEquals(first.City, text(forecast, R.id.textView_dialog_city));
		Calendar day = Calendar.getInstance();
		// The second forecast column is tomorrow in dd/MM form, and Calendar handles rollover at a
		// month end.
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("dd/MM").format(day.getTime()),
				text(forecast, R.id.textView_dialog_imageView_dialog_infoweather2));
		assertTrue(text(forecast, R.id.textView_dialog_imageView_dialog_temperature2)
				.startsWith(first.NextDay1MinTemperature + degree));

		ListView list = (ListView) forecast.findViewById(R.id.listView_dialog_listCity);
		assertEquals(cities.size(), list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertEquals(second.City, text(forecast, R.id.textView_dialog_city));
		assertTrue(text(forecast, R.id.textView_dialog_imageView_dialog_temperature1)
				.startsWith(second.TodayTemperatureNow + degree));
		assertTrue(until(homeShows(home, second.City)));

		home = Run.restart();
		assertTrue(until(homeShows(home, second.City)));
	}

	@Test
	public void aSavedCityTheServerDoesNotKnowHidesTheWeather() throws Exception {
		// A stored city missing from the server list leaves no current city and makes the box
		// INVISIBLE rather than GONE.
		MenuRun.prefs("pref_data").edit().putString("nameCityWeatherSave", "Paris").commit();
		Activity home = home(false);
		assertEquals("", NetworkApi.getInstance().data.nameCityWeather);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.linearLayout_bg_weather).getVisibility());
	}
}
