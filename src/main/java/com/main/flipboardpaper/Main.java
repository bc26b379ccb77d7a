/*
 * Runs app start as a chain of asynchronous loads. It registers itself as the ReaderThread
 * listener, fills the shared Data from the display, package, device id, assets and saved settings,
 * and fires the settings, bookmark and weather requests. startLoad then reuses the zone list, from
 * memory or from preferences, or asks the server for it. Each answer comes back through an
 * IncommingDataListener callback guarded by an isLoading flag, so only the answer Main waits for
 * moves it on: zone list, home feed, optional widget article, home screen. Failures show a message
 * and a retry button that reruns startLoad.
 */
package com.main.flipboardpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.main.R;
import com.main.data.common.Data;
import com.main.data.common.Utils;
import com.main.data.images.GlobalImageLoader;
import com.main.data.zones.Channels;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.view.IndexView;
import com.main.flipboardpaper.view.IndexViewQuick;
import com.main.network.IncommingDataListener;
import com.main.network.NetworkApi;
import com.main.network.ReaderThread;
import com.main.network.callsoap.CallSetting;
import com.main.network.callsoap.CallSoap_GetArticle;
import com.main.network.callsoap.CallSoap_GetRootZone;
import com.main.network.callsoap.Call_BookMark;
import com.main.widget.ConfigWidget;

/**
 * Launcher. Sets up the shared state the screens read, loads the settings, bookmarks, weather and
 * zones, has the home feed loaded, then opens the flip home (IndexView) or the list home
 * (IndexViewQuick). The screens come back here, inside the same process, when their zone list is
 * empty. Started from the widget, it first loads the tapped article, which the home then opens.
 */
public class Main extends Activity implements IncommingDataListener {
	private NetworkApi network;
	private TextView textStatus;
	private ProgressBar progressBar;
	private Button buttonRetry;

	// What Main waits for: the category list, the home feed, the widget's article.
	private boolean isLoadingZone = false;
	private boolean isLoadingHome = false;
	private boolean isLoadingArticle = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.sendAnalytics(this, "Main");
		setContentView(R.layout.main);
		textStatus = (TextView) findViewById(R.id.textView_main_status);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_main);
		buttonRetry = (Button) findViewById(R.id.button_main_retry);

		network = NetworkApi.getInstance();
		// Set before the first request so that no answer can arrive before Main listens.
		network._readerThread.setIncommingMessageListener(this);
		network.data.state = network.data.STAGE_WELCOME;

		// Must run before the requests below: statusLocation, read next, is set only by
		// loadSetting.
		initData();
		loadSetting();

		CallSetting.getKeyMd5AccountGoogle(this);
		CallSoap_GetRootZone.callSetting(this);
		Call_BookMark.getListBookMark2(this);
		CallSoap_GetRootZone.callWeathers();
		if (network.data.statusLocation == 1) {
			CallSoap_GetRootZone.getAddressGPS(this);
		}
		startLoad();
	}

	/**
	 * Values that nothing else sets and the screens read (the offline size is read by the menus).
	 */
	private void initData() {
		Data data = network.data;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		data.scrWidth = dm.widthPixels;
		data.scrHeight = dm.heightPixels;
		network.utils.DensityDpi = dm.densityDpi;
		try {
			data.versionNameCurrent = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.EMEI = getImei();
		data.html_head_start_data = data.readFileAsString(this,
				"data/html_head_start.html");
		data.html_head_end = data.readFileAsString(this,
				"data/html_head_end.html");
		data.html_head_start = null;
		data.getNameLocation(this, 0);
		data.offlineSize = GlobalImageLoader.imageloaderOffline.getOfflineSize(this);
	}

	private String getImei() {
		String id = null;
		try {
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw or return nothing. ANDROID_ID is then used, and the result is
			// never null.
			id = manager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Utils.isEmpty(id)) {
			id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * The saved settings; each default is the one the settings menu shows for a missing key.
	 */
	private void loadSetting() {
		Data data = network.data;
		SharedPreferences pref_setting = getSharedPreferences(
				network.utils.KEY_DATABASE_SETTING, Activity.MODE_PRIVATE);
		data.IS_THEME_DARK = pref_setting.getBoolean("APP_THEME", false);
		data.IS_FULLSCREEN = pref_setting.getBoolean("FULL_SCREEN_NEW", false);
		data.INDEX_FULLSCREEN = data.IS_FULLSCREEN ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
				: android.R.style.Theme_Translucent_NoTitleBar;
		data.INDEX_IMAGE_QUALITY = pref_setting.getInt("IMAGE_QUALITY",
				network.utils.IMAGE_QUALITY_SLOW);
		data.INDEX_TOTAL_NEWS = pref_setting.getInt("TOTAL_NEWS",
				network.utils.TOTAL_NEWS_SLOW);
		data.INDEX_FONT_SIZE = pref_setting.getInt("FONT_SIZE",
				data.INDEX_FONT_SIZE);
		data.sumArticle_offline_download = pref_setting.getInt(
				"sumart_off_download", data.sumArticle_offline_download);
		data.isIndexQuick = pref_setting.getBoolean("ISQUICK", false);
		data.IS_LAYOUT_ZONE_LISTNEWS = pref_setting.getBoolean(
				"setting_zone_layout", false);
		data.statusLocation = pref_setting.getInt("INDEX_LOCATION", 0);
		// Values above 1 pick a city from listLocationSelect, lowercased with spaces removed, so
		// "Ha Noi" becomes "hanoi". Value 1 triggers the GPS lookup in onCreate instead.
		if (data.statusLocation > 1 && data.listLocationSelect != null
				&& data.statusLocation < data.listLocationSelect.length) {
			data.adminArea = data.listLocationSelect[data.statusLocation]
					.replace(" ", "").toLowerCase().trim();
			data.subAdminArea = data.adminArea;
		}

		SharedPreferences pref_data = getSharedPreferences(
				network.utils.KEY_DATABASE, Activity.MODE_PRIVATE);
		data.nameCityWeatherSave = pref_data.getString("nameCityWeatherSave",
				data.nameCityWeatherSave);
		// Usage log lines not yet sent are put back into the shared buffer.
		network.utils.dataLog = pref_data.getString("logdata",
				network.utils.dataLog);
		network.utils.dataLogCount = pref_data.getInt("logcount",
				network.utils.dataLogCount);
		// The tablet-edition question (IndexView) is asked once, on a tablet-sized screen only.
		data.isShowAdsTable = (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
				&& pref_data.getBoolean("ADS_TABLE", true);
	}

	private void startLoad() {
		showStatus("Đang lấy dữ liệu...", false);
		// 0 is treated as no connection; the retry button reruns this method.
		if (network.CheckInternet(this, false) == 0) {
			showStatus("Không có kết nối mạng. Xin vui lòng kiểm tra lại.", true);
			return;
		}
		// The in-memory list is reused when Main is reached again inside the process, then the
		// saved copy. The server is asked only when both are empty.
		if (network.zoneData.getZoneList().size() > 0 || restoreZoneData()) {
			loadHome();
		} else {
			isLoadingZone = true;
			// Old channels are cleared before the zone-source request fills them again.
			network.zoneData.setchannelsList_clear();
			CallSoap_GetRootZone.getListZoneSource();
		}
	}

	/**
	 * Reads back the channels and zones that NetworkApi.saveZoneData kept. False when none were
	 * kept.
	 */
	private boolean restoreZoneData() {
		SharedPreferences pref_data = getSharedPreferences(
				network.utils.KEY_DATABASE, Activity.MODE_PRIVATE);
		// A zonelist_size of 0 or none means nothing was saved; channels and image links are read
		// only when zones exist.
		int size = pref_data.getInt("zonelist_size", 0);
		if (size == 0) {
			return false;
		}
		network.zoneData.setchannelsList_clear();
		int channelsSize = pref_data.getInt("channels_size", 0);
		for (int i = 0; i < channelsSize; i++) {
			Channels channels = new Channels();
			channels.SubjectID = pref_data.getInt("channels_id_" + i, 0);
			channels.Name = pref_data.getString("channels_name_" + i, "");
			channels.Description = pref_data.getString("channels_des_" + i, "");
			network.zoneData.setchannelsList_add(channels);
		}
		// zone_img_linkOld has a fixed length, so every slot is overwritten, with null where
		// nothing was saved.
		for (int i = 0; i < network.zoneData.getzone_img_linkOld().length; i++) {
			network.zoneData.setzone_img_linkOld(i,
					pref_data.getString("zone_img_linkOld_" + i, null));
		}
		// Zones are appended without clearing the list. startLoad calls this only when the list is
		// empty.
		for (int i = 0; i < size; i++) {
			Zone zone = new Zone();
			zone.setzoneId(pref_data.getInt("zoneId_" + i, 0));
			zone.setisLocation(pref_data.getBoolean("isLocation_" + i, false));
			zone.setContentID(pref_data.getInt("ContentID_" + i, 0));
			zone.setindexZone(pref_data.getInt("indexZone_" + i, 0));
			zone.setSubjectID(pref_data.getInt("SubjectID_" + i, 0));
			zone.setisAdd(pref_data.getBoolean("isAdd_" + i, false));
			zone.setdesSub(pref_data.getString("desSub_" + i, ""));
			zone.setnameSub(pref_data.getString("nameSub_" + i, ""));
			zone.setdes(pref_data.getString("des_" + i, ""));
			zone.setname(pref_data.getString("name_" + i, ""));
			zone.setkeyZone(pref_data.getString("keyZone_" + i, ""));
			zone.setavatar(pref_data.getString("avatar_" + i, ""));
			network.zoneData.getZoneList().add(zone);
		}
		return true;
	}

	private void loadHome() {
		isLoadingHome = true;
		network.data.isRequestZone = true;
		// The answer comes back in onloadIndexDataSuccess, which checks isLoadingHome.
		network._readerThread
				.onSetRequest(ReaderThread.HANDLE_MSG_GET_INDEX_ZONE_DATA);
	}

	/**
	 * True when a zone of the home holds an article, that is, the home feed could be read.
	 */
	private boolean hasHome() {
		for (int i = 0; i < network.zoneData.getZoneList().size(); i++) {
			Zone zone = network.zoneData.getZoneList().get(i);
			// Only zones on the home (isAdd) count; articles in other zones do not.
			if (zone.getisAdd() && zone.getarticleList().size() > 0) {
				return true;
			}
		}
		return false;
	}

	private void openHome() {
		Intent intent = new Intent(this,
				network.data.isIndexQuick ? IndexViewQuick.class
						: IndexView.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
		// Main is finished, so back from the home does not return to this screen.
		finish();
	}

	private void showStatus(String text, boolean isError) {
		textStatus.setText(text);
		progressBar.setVisibility(isError ? View.GONE : View.VISIBLE);
		buttonRetry.setVisibility(isError ? View.VISIBLE : View.GONE);
	}

	public void onRetryClick(View v) {
		startLoad();
	}

	@Override
	public void onloadListZoneSource() {
		// Fires twice after a successful read: only the first one counts.
		if (!isLoadingZone) {
			return;
		}
		isLoadingZone = false;
		// An empty zone list after the read means the server gave no usable list.
		if (network.zoneData.getZoneList().size() == 0) {
			showStatus("Không lấy được dữ liệu từ máy chủ. Xin vui lòng thử lại.", true);
			return;
		}
		loadHome();
	}

	@Override
	public void onloadIndexDataSuccess() {
		if (!isLoadingHome) {
			return;
		}
		isLoadingHome = false;
		if (!hasHome()) {
			showStatus("Không lấy được dữ liệu từ máy chủ. Xin vui lòng thử lại.", true);
			return;
		}
		// -1 means Main was not started from the widget.
		int widgetId = getIntent().getIntExtra("widget_to_activity_id", -1);
		if (widgetId != -1) {
			// curArt picks the tapped article's saved url. getIdContent turns that url into a
			// content id, and a result of 0 or less opens the home without an article.
			int curArt = getIntent().getIntExtra("widget_curart_" + widgetId, 0);
			String url = getSharedPreferences(ConfigWidget.WIDGET_PREF,
					Context.MODE_PRIVATE).getString("widget_article_url_" + curArt, "");
			int idContent = ((GlobalImageLoader) getApplication()).getIdContent(url);
			if (idContent > 0) {
				isLoadingArticle = true;
				network.data.idContentWidgetAppLink = idContent;
				CallSoap_GetArticle.call_get_article(idContent);
				return;
			}
		}
		openHome();
	}

	@Override
	public void onloadArticleSuccess(int articleId) {
		// Ignores article answers Main did not ask for.
		if (!isLoadingArticle) {
			return;
		}
		isLoadingArticle = false;
		openHome();
	}

	/**
	 * The remaining callbacks are for other screens; Main does nothing with them.
	 */
	@Override
	public void onloadImageData() {
	}

	@Override
	public void onloadZoneArticles(int ZoneId) {
	}

	@Override
	public void onloadZonepagedatasuccess() {
	}

	@Override
	public void onRefreshData() {
	}

	@Override
	public void onloadUpdateHome() {
	}

	@Override
	public void onloadUpdateZone() {
	}

	@Override
	public void onloadIndexDataSuccess(int homeid) {
	}

	@Override
	public void onloadListZoneSourceSuccess() {
	}

	@Override
	public void onNotify(int zoneid) {
	}
}
