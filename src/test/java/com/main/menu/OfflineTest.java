/*
 * Tests the offline-reading part of the sliding menu under Robolectric. They choose zones in the
 * download popup, wait for their lists, pages and images to be stored, check the reported size,
 * delete the data, switch to offline reading and back, and cycle the article limit. The helpers
 * build on each other: start ticks popup rows and presses start, download also waits for the
 * progress wheel to show and then hide, and saved polls until every article of a zone has its page
 * file and images stored. Results that arrive later are checked through until rather than read
 * once.
 */
package com.main.menu;

import static com.main.menu.MenuRun.home;
import static com.main.menu.MenuRun.menu;
import static com.main.menu.MenuRun.text;
import static com.main.menu.MenuRun.until;
import static com.main.menu.MenuRun.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.main.R;
import com.main.Run;
import com.main.data.images.GlobalImageLoader;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.view.IndexView;
import com.main.flipboardpaper.view.IndexViewQuick;
import com.main.network.NetworkApi;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	@Rule
	public final Run.App app = new Run.App();

	/**
	 * Resolves a path under the external storage root, where the downloaded lists, pages and
	 * images are checked.
	 */
	private static File external(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/**
	 * Throws if the file does not exist yet.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Chooses zones (rows of the offline list) in the menu and starts. */
	private static void start(Activity home, int... rows) throws Exception {
		// Opens the download popup; its list rows stand for zones, and the tests pick them by row
		// index, not by zone id.
		home.findViewById(R.id.rl_menu_offline_download).performClick();
		View popup = MenuRun.popup().getContentView();
		ListView list = (ListView) popup.findViewById(R.id.popup_listview);
		// Each row view is built fresh from the adapter, and clicking its checkbox toggles that
		// row. An empty rows argument clicks nothing, which lets a test press start with no zone
		// chosen.
		for (int row : rows) {
			((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox_select_offline))
					.performClick();
		}
		popup.findViewById(R.id.textView_startDownload).performClick();
	}

	/** Downloads the zones of the rows and waits for the progress wheel to come and go. */
	private static void download(Activity home, int... rows) throws Exception {
		start(home, rows);
		final View wheel = home.findViewById(R.id.prowheel_item_progress_download_offline);
		// One-element array so the anonymous Callable can update it. It records that the wheel was
		// seen visible, so a wheel that is still GONE before the download begins does not count as
		// finished.
		final boolean[] shown = new boolean[1];
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				shown[0] |= wheel.getVisibility() == View.VISIBLE;
				// Finishes only after a visible-then-gone sequence. For example, polls seeing
				// GONE, VISIBLE, GONE pass on the third poll, while a wheel that stays GONE never
				// passes and the assertion fails.
				return shown[0] && wheel.getVisibility() == View.GONE;
			}
		}));
	}

	/** The saved list of a zone, once its articles, images and source icons are all stored. */
	private static JSONArray saved(final int indexZone, final int zoneId) throws Exception {
		// The list file is named from the index and the zone id; index 1 and zone 11 give
		// epi_1_11.
		final File file = external("BaoMoi2013/data/list/epi_" + indexZone + "_" + zoneId);
		// Stored images are checked by their URL with this preset appended, the same way for every
		// image below.
		final String preset = NetworkApi.getInstance().getimage_preset;
		final JSONArray[] list = new JSONArray[1];
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Re-read on every poll because articles may still be missing their pages or
				// images. The list from the last successful poll is what saved returns.
				list[0] = new JSONObject(read(file)).getJSONArray("articlelist");
				for (int i = 0; i < list[0].length(); i++) {
					JSONObject article = list[0].getJSONObject(i);
					// An article counts as stored only when its page file is non-empty and its
					// source icon is in the offline image store. File.length is 0 for a missing
					// file, so a page that has not been written also fails.
					if (external("newsreader/data/page/epi_" + indexZone + "_" + zoneId + "/epi_id_"
							+ article.getString("ContentID")).length() == 0
							|| !GlobalImageLoader.imageloaderOffline.checkImageStore(
									NetworkApi.getInstance().utils.LINK_SERVICE + "/static/icon_source/"
											+ article.getString("SourceID") + ".png", null)) {
						return false;
					}
					// Images holds one entry per CRLF-separated line, with the URL before the
					// first '|'. An empty Images string splits into one empty entry, which the
					// length check skips.
					for (String image : article.getString("Images").split("\r\n")) {
						String url = image.split("\\|")[0];
						if (url.length() > 0 && !GlobalImageLoader.imageloaderOffline.checkImageStore(url + preset, null)) {
							return false;
						}
					}
				}
				// Reached when every article passed, including when the article list is empty.
				return true;
			}
		}));
		return list[0];
	}

	private static long offlineBytes() {
		long size = 0;
		// Sums only the files directly in the image folder. listFiles returns null for a missing
		// folder, so this throws if nothing was ever stored.
		for (File file : external("newsreader/images_offline").listFiles()) {
			size += file.length();
		}
		return size;
	}

	// J19, J22
	@Test
	public void chosenZonesAreSavedWithTheirArticlesAndImages() throws Exception {
		Activity home = home(false);
		menu(home).showMenu();
		// Rows 2 and 3 are expected to be zones 11 and 12 at index 1, as the saved calls below
		// assume.
		download(home, 2, 3);
		// Zone 11 holds more articles on the server than the maximum per zone; zone 12 fewer.
		assertEquals(NetworkApi.getInstance().data.sumArticle_offline_download, saved(1, 11).length());
		assertEquals(5, saved(1, 12).length());
		// A zone that was not chosen must leave no list file.
		assertEquals(false, external("BaoMoi2013/data/list/epi_1_13").exists());
		assertNotEquals("0 Kb", text(home, R.id.txt_menu_item_memory_offline_value));
		long size = offlineBytes();
		assertTrue(size > 0 && size < 1000000);
		home = Run.restart();
		// After restart the menu shows the byte total divided by 1000 with integer division; 45678
		// bytes gives "45 Kb".
		assertEquals(size / 1000 + " Kb", text(home, R.id.txt_menu_item_memory_offline_value));
	}

	/**
	 * Zone ids in Run.addedZones order, so comparisons with it are order-sensitive.
	 */
	private static List<Integer> addedZones() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Zone zone : Run.addedZones()) {
			ids.add(zone.getzoneId());
		}
		return ids;
	}

	// J18 (flip home)
	@Test
	public void offlineReadingFromTheFlipHomeKeepsOnlyTheSavedZones() throws Exception {
		Activity home = home(false);
		// Captured before going offline so the same list can be checked after switching back.
		List<Integer> online = addedZones();
		menu(home).showMenu();
		download(home, 2);
		home.findViewById(R.id.txt_menu_item_read_offline).performClick();
		// Offline reading asks for confirmation before it switches.
		yes();
		Intent next = Run.nextIntent(5000);
		assertEquals(IndexViewQuick.class.getName(), next.getComponent().getClassName());
		assertTrue(NetworkApi.getInstance().data.IS_OFFLINE);
		// While offline, only zone 11, the one downloaded from row 2, stays on the home.
		assertEquals(Arrays.asList(11), addedZones());

		// The offline home is the quick home. Pressing the same row there leads back to the list
		// home, turns offline mode off and restores the earlier zones.
		Activity list = Run.open(next);
		list.findViewById(R.id.txt_menu_item_read_offline).performClick();
		assertEquals(IndexView.class.getName(), Run.nextIntent(5000).getComponent().getClassName());
		assertFalse(NetworkApi.getInstance().data.IS_OFFLINE);
		assertEquals(online, addedZones());
	}

	/**
	 * The pager keeps neighbouring pages as children too, and the page in view is the one whose
	 * left edge is 0. Returns null until a page is laid out, which the poll below allows for.
	 */
	private static ListView firstPageList(Activity home) {
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.viewpager_indexQuick);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == 0) {
				return ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.pull_refresh_list))
						.getRefreshableView();
			}
		}
		return null;
	}

	// J18 (list home): offline reading uses the saved files, not the server
	@Test
	public void offlineListShowsTheSavedArticlesWithTheirSavedText() throws Exception {
		final Activity home = home(true);
		menu(home).showMenu();
		download(home, 3);
		final JSONArray saved = saved(1, 12);
		// Changes the stored body of the first saved article, so seeing the marker later shows
		// that the reader used the stored file.
		File page = external("newsreader/data/page/epi_1_12/epi_id_" + saved.getJSONObject(0).getString("ContentID"));
		JSONObject json = new JSONObject(read(page));
		json.getJSONObject("article").put("Body", "<p>saved copy</p>");
		Files.write(page.toPath(), json.toString().getBytes("UTF-8"));

		String label = text(home, R.id.txt_menu_item_read_offline);
		home.findViewById(R.id.txt_menu_item_read_offline).performClick();
		yes();
		assertTrue(NetworkApi.getInstance().data.IS_OFFLINE);
		// The row label changes once offline mode is on.
		assertNotEquals(label, text(home, R.id.txt_menu_item_read_offline));
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = firstPageList(home);
				// The adapter count includes header and footer views; 5 articles with one header
				// and one footer give 7.
				return list != null && list.getAdapter().getCount() == saved.length()
						+ list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		}));
		ListView list = firstPageList(home);
		// Position 1 is taken as the first article, after one header; the body check fails if it
		// opens another article.
		shadowOf(list).performItemClick(1);
		final WebView body = (WebView) Run.open(Run.nextIntent(5000)).findViewById(R.id.webview);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the last loadDataWithBaseURL content contains the marker body.
				return shadowOf(body).getLastLoadDataWithBaseURL() != null
						&& shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>saved copy</p>");
			}
		}));
	}

	// J20
	@Test
	public void maximumPerZoneCyclesAndIsKept() throws Exception {
		Activity home = home(true);
		// Each click moves the limit one step through 20, 30, 40, 50 and back to 10. Because the
		// first click must give 20, the default has to be 10, and six clicks end on 20.
		for (int max : new int[] { 20, 30, 40, 50, 10, 20 }) {
			home.findViewById(R.id.rl_menu_offline_max_article).performClick();
			assertTrue(text(home, R.id.txt_menu_item_max_offline_value).startsWith(max + " "));
		}
		home = Run.restart();
		// The last value must be stored and read back after restart.
		assertTrue(text(home, R.id.txt_menu_item_max_offline_value).startsWith("20 "));
	}

	// J21
	@Test
	public void deletingOfflineDataEmptiesTheStore() throws Exception {
		Activity home = home(true);
		menu(home).showMenu();
		download(home, 2);
		// Waits until the data is fully stored so that deleting removes real files.
		saved(1, 11);
		home.findViewById(R.id.txt_menu_item_delete_offline).performClick();
		yes();
		// Just after deleting, the label has no space before Kb, while the value built at startup
		// does. Both forms are asserted as they stand.
		assertEquals("0Kb", text(home, R.id.txt_menu_item_memory_offline_value));
		// The image folder must still exist after deleting, but with no bytes in it.
		assertEquals(0, offlineBytes());
		assertEquals("0 Kb", text(Run.restart(), R.id.txt_menu_item_memory_offline_value));
	}

	private static boolean checked(ListView list, int row) {
		// Builds the row view fresh, so it shows the selection the adapter holds after restart.
		return ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox_select_offline))
				.isChecked();
	}

	@Test
	public void chosenZonesAreOfferedAgainNextTime() throws Exception {
		Activity home = home(false);
		// Downloads without opening the menu first.
		download(home, 2, 4);
		home = Run.restart();
		home.findViewById(R.id.rl_menu_offline_download).performClick();
		ListView list = (ListView) MenuRun.popup().getContentView().findViewById(R.id.popup_listview);
		// Every row other than 2 and 4 must come back unchecked.
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			assertEquals(row == 2 || row == 4, checked(list, row));
		}
	}

	@Test
	public void downloadNeedsAChosenZoneAndAMemoryCard() throws Exception {
		Activity home = home(true);
		// With no rows, start is pressed with nothing chosen.
		start(home);
		// Gives the toast time to be posted before it is read.
		Run.settle(200);
		// Compared with the app's exact message text, so a change in wording breaks this test.
		assertEquals("Chọn ít nhất 1 mục để tải về. Xin vui lòng kiểm tra lại.", ShadowToast.getTextOfLatestToast());
		// With storage removed, the second attempt has a zone chosen and is expected to fail on
		// the storage check instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start(home, 2);
		Run.settle(200);
		assertEquals("Không có thẻ nhớ hoặc thẻ nhớ bị lỗi. Xin vui lòng kiểm tra lại.", ShadowToast.getTextOfLatestToast());
		// No list file may be written when there is no storage.
		assertFalse(external("BaoMoi2013/data/list/epi_1_11").exists());
	}

	@Test
	public void offlineReadingWithoutSavedDataStaysOnline() throws Exception {
		Activity home = home(true);
		String label = text(home, R.id.txt_menu_item_read_offline);
		home.findViewById(R.id.txt_menu_item_read_offline).performClick();
		yes();
		// With nothing downloaded, answering yes must leave online mode and the label unchanged
		// and show exactly one toast.
		assertFalse(NetworkApi.getInstance().data.IS_OFFLINE);
		assertEquals(label, text(home, R.id.txt_menu_item_read_offline));
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
