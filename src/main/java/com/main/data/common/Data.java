/*
 * Holds mutable application-wide state in public fields: paging and zone counters, the article
 * page being shown, download and layout flags, user settings, weather and location strings, ad
 * entries, and CSS fragments for styling article HTML. It also loads line-based location names
 * from app assets and builds URLs for a football statistics service. The season-aware URL builders
 * read the season list from NetworkApi's singleton zoneData on each loop pass and join the ids of
 * the selected seasons. No field is synchronized, and nothing here enforces any relation between
 * fields.
 */
package com.main.data.common;

import android.content.Context;

import com.main.data.articles.Article;
import com.main.data.zones.Weathers;
import com.main.data.zones.Zone;
import com.main.network.NetworkApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Data {
	public Zone zonesearch;
	public String zoneName;
	public int oldIdZoneSource;
	public int indexZone;
	public int indexZoneOld;

	public int sumPage;
	public int sumArticleLoaded;
	public String date;
	public double curLatitude, curLongitude;

	public String[] pageImages;
	public String pageTitle;
	public String pageAvatar;
	public int pagesourceAvatar;
	public String pageSource;
	public String pageDesc;
	public int ContentID;
	public String ContentURL;
	public String BaoMoiURL;

	public int sumArticle_offline_download = 10;
	public long offlineSize = 0;
	public boolean isDownLoading = false;
	public boolean isDownloadMode;
	public int per_downloading;

	public String html_head_start_data;
	public String html_head_end;
	public String javascript_config;
	public boolean pageIsBookmark;
	public boolean pageIsLiked;
	public String urlAds;

	/**
	 * Read only by urlListMatchFootball and the two getUrlDetailDate methods. getUrlMatchDate and
	 * getUrlListSeason use the private urlServerFootball, and getUrlListDate uses a literal host,
	 * so assigning this field changes only those uses.
	 */
	public String SERVER_FOOTBALL = "http://api.soccer.newsportal.example/";
	/**
	 * Concatenated once when the object is built, so assigning SERVER_FOOTBALL later does not
	 * change this URL.
	 */
	public String urlListMatchFootball = SERVER_FOOTBALL
			+ "matchs/season1.html";
	public String stringSearchZoneArticle;
	public String search_keyword;

	public boolean isSearch;

	public boolean quickview_classic = true;
	public boolean changepage_FLIP = false;

	public String EMEI = "";

	public int IMAGE_ZONELIST_SIZE = 150;
	public boolean IS_LAYOUT_ZONE_LISTNEWS = false;
	public int MAXITEM_LISTNEWS = 3;
	public String KEY_ZONESOURCE_SERVER = "";
	public boolean isBookMark;
	public int SCREEN_INDEXVIEW = 0;
	public int limitItemHome = 22;
	public int sumPageView = 3;
	public int sumPageViewHotNews = 10;

	public int zoneSelect = 0;

	public int zone_art_start = 0;
	public int zone_art_len = 20;
	public int default_article_load = 5;
	public String pageData = "";

	public boolean isCreateApp;

	/**
	 * Returns line p of the asset data/listselectlocation, split on \n only, so a file with \r\n
	 * endings leaves a trailing \r on each name. String.split drops trailing empty lines, so
	 * "A\nB\n" gives ["A","B"]: p=1 returns "B" and p=2 returns null. A failed read leaves the
	 * cache null, and the next call tries again. A negative p throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getNameLocation(Context c, int p) {
		// location names are loaded from assets once and cached
		if (listLocationSelect == null) {
			String content = readFileAsString(c, "data/listselectlocation");
			if (content != null) {
				listLocationSelect = content.split("\n");
			}
		}

		return listLocationSelect != null && listLocationSelect.length > p ? listLocationSelect[p]
				: null;
	}

	public String[] listLocationSelect;

	/**
	 * Reads a whole asset as UTF-8 text in 2048-char chunks and returns it. If opening or reading
	 * throws IOException, it prints the stack trace and returns null. The finally block closes the
	 * underlying stream even when a read throws; the wrapping reader is not closed separately.
	 */
	public String readFileAsString(Context c, String filePath) {
		String returnString = null;
		try {
			InputStream stream = c.getAssets().open(filePath);
			Writer writer = new StringWriter();

			char[] buffer = new char[2048];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(stream,
						"UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				stream.close();
			}
			returnString = writer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return returnString;
	}

	public int STAGE_LAYOUT_MENUVIEW;
	public int INDEX_FULLSCREEN;
	public int idSource = 0;

	public Data() {
	}

	public int scrWidth;
	public int scrHeight;

	public ArrayList<String> listAppInstalled;

	/**
	 * Inserts date unchanged between "/from" and "/to" on the private urlServerFootball base, with
	 * a fixed season1 segment instead of the selected seasons.
	 */
	public String getUrlMatchDate(String date) {
		return urlServerFootball + "matchs/season1/from" + date + "/to"
				+ date + ".html";
	}

	public String getUrlListSeason() {
		return urlServerFootball + "seasons.html";
	}

	/**
	 * Builds a new Article on each call with ContentID -999, a fixed title and avatar, and a
	 * market: scheme link in BaoMoiContentURL. Other fields keep their defaults, for example
	 * position -1.
	 */
	public Article getDataRating() {
		Article a = new Article();
		a.setContentID(-999);
		a.setTitle("publisher.example");
		a.setAvatar("http://www.newsportal.example/androidads/newsportal/01.png#adtima.jpg");
		a.setBaoMoiContentURL("market://details?id=com.epi");

		return a;
	}

	public final int STAGE_MAIN = -1;
	public final int STAGE_INDEX = 0;
	public final int STAGE_INDEX_QUICK = 10;
	public final int STAGE_ZONE = 1;
	public final int STAGE_PAGE = 2;
	public final int STAGE_VIEW_IMAGE = 3;
	public final int STAGE_WELCOME = 4;

	/**
	 * Starts equal to STAGE_MAIN (-1). The STAGE_ constants are final instance fields, not static,
	 * so they are read through a Data instance.
	 */
	public int state = -1;
	public long lastupdateIMG = 0;
	public final long imgflipdelay = 150, moveflipdelay = 100;
	public boolean isflip = false;
	public long lastflip = 0;
	public int curzoneload = 0;

	/**
	 * Three zero-filled arrays of 100 ints each; indexes must stay within 0..99.
	 */
	public int view[] = new int[100];
	public int view1[] = new int[100];
	public int view2[] = new int[100];

	/**
	 * final fixes only the reference; the array's elements can still be reassigned.
	 */
	public final int[] ID_ZONE_DEFAUSE = { 2, 3, 45, 52, 53 };

	/**
	 * Two entries here and in html_color_font_webview, so an index into either must be 0 or 1.
	 */
	public String[] html_background_webview = {
			// sang
			"background:#fff",
			// toi
			"background:#111" };

	public String[] html_color_font_webview = {
			// sang
			"",
			// toi
			"color:#bbb;" };
	/**
	 * Four entries (0 to 3), while the three font-size arrays below have three (0 to 2), so index
	 * 3 is valid here but overruns them.
	 */
	public String[] html_body_line_height = {
			// nho
			"line-height : 25px;",
			// vua
			"line-height : 26px;",
			// lon
			"line-height : 28px;",
			"line-height : 30px;" };

	public String[] html_size_font_title = {
			// nho
			"font-size:26px;",
			// vua
			"font-size:28px;",
			// lon
			"font-size:36px;" };
	public String[] html_size_font_des = {
			// nho
			"font-size:18px;",
			// vua
			"font-size:20px;",
			// lon
			"font-size:28px;" };

	public String[] html_size_font_body = {
			// nho
			"font-size:18px;",
			// vua
			"font-size:20px;",
			// lon
			"font-size:28px;" };

	public String html_head_start = null;

	public boolean isRequestUpdateAdapterHome = false;

	public int ZONE_ZONEID_IMAGENEWS=4;
	public int HOME_ISSPECIAL_IMAGENEWS=1;
	public int HOME_ZONEID_HOTNEWS=2;
	public int HOME_ISSPECIAL_HOTNEWS=1;
	public int HOME_ISSOURCE_HOTNEWS=0;
	public int HOME_TOTALPAGES=10;
	
	public String subAdminArea="HaNoi";

	public String adminArea="HaNoi";
	public String regId="";
	public String subAdminAreaGPS="";

	public String adminAreaGPS="";

	public String nameCityWeather="Hà Nội";

	public String tempCityWeather="25°";
	public String avatarWeather="300";
	public String nameCityWeatherSave="";
	public String subcharTempWeather="°";
	public int statusLocation=1;
	public boolean isIndexQuick = false;
	public boolean isIndexQuick4_3 = false;
	public boolean isShowHot;
	public boolean isRefreshPage;
	public boolean isRefreshZone;

	/**
	 * Both lists start empty rather than null, so callers can iterate them before anything is
	 * loaded.
	 */
	public List<Weathers> weathersList=new ArrayList<Weathers>();
	public List<Article> adsList=new ArrayList<Article>();

	
	public boolean isShowAdsTable = false;
	
	public String keyMd5="";
	public String keyIMEI="";
	public String keyAccoutnGoogle="";
	public String keyMd5AccoutnGoogle="";
	public boolean isUpdateSetting=true;
	public int INDEX_FONT_SIZE=0;
	public int INDEX_IMAGE_QUALITY=80;
	public int INDEX_TOTAL_NEWS=10;
	public boolean IS_FULLSCREEN=true;
	public boolean IS_ADD_ADS=true;
	public boolean IS_THEME_DARK=false;
	public String nameCity="";

	public boolean isRequestHome=false;
	public boolean isRequestZone=true;
	public boolean IS_OFFLINE=false;
	public boolean isAutoFlip=false;
	public int indexZoneNewsUpdate=0;
	
	public int distanceX=40;
	public int distanceY=30;
	
	public int index_layout_zone=0;
	public final int INDEX_LAYOUT_ZONE_NORMAL=0;
	public final int INDEX_LAYOUT_ZONE_ZINI=1;
	public final int INDEX_LAYOUT_ZONE_IMAGENEWS=2;
	public final int INDEX_LAYOUT_ZONE_LISTNEWS=3;
	public int curArticle = 0;
	public boolean curArticlePlus;
	public int artNumPlus = 0;
	
	public String contentVersionNew = "Đã có bản cập nhật mới. Bạn có muốn cập nhật không ?.";
	public String verSionServer="";
	public String versionNameCurrent = "";
	
	public boolean isScroll = true;
	
	public int idContentWidgetAppLink = 0;

	private String urlServerFootball = "http://api.soccer.newsportal.example/";

	/**
	 * Builds a per-day URL under the dates path. The season segment starts as "season" and appends
	 * the id of each selected season, comma-separated: ids 5 and 7 selected give "season5,7", and
	 * none selected leaves just "season". Day and month are zero-padded to two digits. The host is
	 * a literal, so SERVER_FOOTBALL does not affect this URL.
	 */
	public String getUrlListDate(Calendar cal) {
		String url = "";
		String urlSeason = "season";

		int index = 0;
		// getInstance() and getListSeason() are called again on each pass and each read, so the
		// loop sees the list as it is at that step.
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getListSeason()
				.size(); i++) {
			if (NetworkApi.getInstance().zoneData.getListSeason().get(i)
					.isSelect()) {
				// index counts the selected seasons appended so far, so only the first id goes in
				// without a leading comma.
				if (index == 0) {
					urlSeason += ""
							+ NetworkApi.getInstance().zoneData
									.getListSeason().get(i).id;
				} else {
					urlSeason += ","
							+ NetworkApi.getInstance().zoneData
									.getListSeason().get(i).id;
				}
				index++;
			}

		}

		String day = "";
		String month = "";

		if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
			day = "0" + cal.get(Calendar.DAY_OF_MONTH);
		} else {
			day = "" + cal.get(Calendar.DAY_OF_MONTH);
		}
		// Calendar.MONTH counts from 0, hence the +1. For example, DAY_OF_MONTH 3 and MONTH 2 give
		// "03" and "03", appended after the unpadded year.
		if (cal.get(Calendar.MONTH) + 1 < 10) {
			month = "0" + (cal.get(Calendar.MONTH) + 1);
		} else {
			month = "" + (cal.get(Calendar.MONTH) + 1);
		}
		url = "http://api.soccer.newsportal.example/dates/" + urlSeason + "/date"
				+ cal.get(Calendar.YEAR) + month + day + "/round50.html";

		return url;
	}

	public String getUrlDetailMatch(int id) {
		return "http://api.soccer.newsportal.example/stats/match" + id + ".html";

	}

	/**
	 * Joins seasons the same way as getUrlListDate, then puts the date string unchanged into both
	 * the from and to bounds on SERVER_FOOTBALL. The caller must pass it already formatted.
	 */
	public String getUrlDetailDate(String date) {
		String url = "";
		String urlSeason = "season";

		int index = 0;
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getListSeason()
				.size(); i++) {
			if (NetworkApi.getInstance().zoneData.getListSeason().get(i)
					.isSelect()) {
				if (index == 0) {
					urlSeason += ""
							+ NetworkApi.getInstance().zoneData
									.getListSeason().get(i).id;
				} else {
					urlSeason += ","
							+ NetworkApi.getInstance().zoneData
									.getListSeason().get(i).id;
				}
				index++;
			}

		}
		url = SERVER_FOOTBALL + "matchs/" + urlSeason + "/from" + date + "/to"
				+ date + ".html";
		return url;
	}

	/**
	 * Formats cal as the unpadded year followed by two-digit month and day. That single day serves
	 * as both the from and to bounds, with the same selected-season segment as the other builders.
	 */
	public String getUrlDetailDate(Calendar cal) {
		String url = "";
		String urlSeason = "season";

		int index = 0;
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getListSeason()
				.size(); i++) {
			if (NetworkApi.getInstance().zoneData.getListSeason().get(i)
					.isSelect()) {
				if (index == 0) {
					urlSeason += ""
							+ NetworkApi.getInstance().zoneData
									.getListSeason().get(i).id;
				} else {
					urlSeason += ","
							+ NetworkApi.getInstance().zoneData
									.getListSeason().get(i).id;
				}
				index++;
			}

		}

		String day = "";
		String month = "";

		if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
			day = "0" + cal.get(Calendar.DAY_OF_MONTH);
		} else {
			day = "" + cal.get(Calendar.DAY_OF_MONTH);
		}
		if (cal.get(Calendar.MONTH) + 1 < 10) {
			month = "0" + (cal.get(Calendar.MONTH) + 1);
		} else {
			month = "" + (cal.get(Calendar.MONTH) + 1);
		}
		url = SERVER_FOOTBALL + "matchs/" + urlSeason + "/from"
				+ cal.get(Calendar.YEAR) + month + day + "/to"
				+ cal.get(Calendar.YEAR) + month + day + ".html";
		return url;
	}

	/**
	 * Returns a new Calendar for the current time in the default time zone and locale on each
	 * call.
	 */
	public Calendar getCurrentCalendar() {
		return java.util.Calendar.getInstance();

	}
}
