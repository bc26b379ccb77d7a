/*
 * Fetches JSON from the app's server for settings, ads, the category and zone list, home-page zone
 * heads and weather, and writes the results into the shared NetworkApi.getInstance() singleton's
 * data and zoneData. Every network call is asynchronous through AsyncHttpResponseHandler, so
 * results land in shared state later on the callback and are announced through the reader thread's
 * listener. Static flags such as isCallWeathers, isCallonloadIndexDataSuccess and
 * isRequestLocation stop repeat requests or repeat notifications. callSetting chains into callAds,
 * callHome passes each returned zone head to processDataHome, which merges it into the zone list,
 * and getAddress stores geocoded areas that later drive weather matching and local news.
 * callHomeOffline instead rebuilds zones synchronously from cached JSON files.
 */
package com.main.network.callsoap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.data.articles.Article;
import com.main.data.common.InstallApplicationUtils;
import com.main.data.common.UtilParse;
import com.main.data.common.Utils;
import com.main.data.zones.Ads;
import com.main.data.zones.Channels;
import com.main.data.zones.Weathers;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.view.IndexView;
import com.main.flipboardpaper.view.MenuView;
import com.main.network.NetworkApi;
import com.main.network.ReaderThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class CallSoap_GetRootZone {

	// Sorted so that removeAccent can use a binary search; REPLACEMENTS is index-aligned.
	public static char[] SPECIAL_CHARACTERS = { 'à', 'á', 'â', 'ã', 'è', 'é',
			'ê', 'ì', 'í', 'ò', 'ó', 'ô', 'õ', 'ù', 'ú', 'ý', 'ă', 'đ', 'ĩ',
			'ũ', 'ơ', 'ư' , 'ạ', 'ả', 'ấ', 'ầ', 'ẩ', 'ẫ', 'ậ', 'ắ',
			'ằ', 'ẳ', 'ẵ', 'ặ', 'ẹ', 'ẻ', 'ẽ', 'ế', 'ề', 'ể', 'ễ', 'ệ', 'ỉ',
			'ị', 'ọ', 'ỏ', 'ố', 'ồ', 'ổ', 'ỗ', 'ộ', 'Ớ', 'ớ', 'ờ', 'ở', 'ỡ',
			'ợ', 'ụ', 'ủ', 'ứ', 'ừ', 'ử', 'ữ', 'ự'  };


	/**
	 * Each entry is the plain letter for the SPECIAL_CHARACTERS entry at the same index, so any
	 * edit to either array must keep both in step, position for position.
	 */
	public static char[] REPLACEMENTS  = { 'a', 'a', 'a', 'a', 'e', 'e', 'e',
		'i', 'i', 'o', 'o', 'o', 'o', 'u', 'u', 'y', 'a', 'd', 'i', 'u', 'o',
		'u', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a', 'a',
		'e', 'e', 'e', 'e', 'e', 'e', 'e', 'e',
		'i', 'i', 'o', 'o', 'o', 'o', 'o', 'o', 'o', 'O', 'o', 'o', 'o', 'o', 'o',
		'u', 'u', 'u', 'u', 'u', 'u', 'u'
	};

	/**
	 * Arrays.binarySearch returns a non-negative index only on an exact match, so any character
	 * not in the table comes back unchanged. For example 'é' is found and becomes 'e', while 'x'
	 * or 'É' is returned as is.
	 */
	public static char removeAccent(char ch) {
		int index = Arrays.binarySearch(SPECIAL_CHARACTERS, ch);
		if (index >= 0) {
			ch = REPLACEMENTS[index];
		}
		return ch;
	}

	/**
	 * Swaps one character at a time in place, so the result has the same length as the input and
	 * lines up index for index with it. A null argument throws from the StringBuilder constructor.
	 */
	public static String removeAccent(String s) {
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < sb.length(); i++) {
			sb.setCharAt(i, removeAccent(sb.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Set when a weather request starts and cleared in onFinish, so callWeathers ignores calls
	 * while a request is still in flight.
	 */
	private static boolean isCallWeathers = false;

	static LocationListener locationListener;

	/**
	 * Lowercases and normalises both the given city and each cached weather city, dropping spaces,
	 * "tp", "t.p" and "-" and removing accents through MenuView.removeAccent. A weather entry
	 * matches when its normalised city is a substring of the normalised input. The list is walked
	 * from the end to the start and each match overwrites the last one, so the matching entry
	 * nearest the front is the one that remains.
	 */
	public static void setInfoWeathers(String cityBase) {
		boolean searchSuccess = false;
		int size = NetworkApi.getInstance().data.weathersList.size();
		try {
			// With an empty weather list nothing is written, not even the reset of nameCityWeather
			// below.
			if (size > 0) {
				String city = MenuView
						.removeAccent(cityBase.toLowerCase()).replace(" ", "")
						.replace("tp", "").replace("t.p", "").replace("-", "");
				int i = NetworkApi.getInstance().data.weathersList.size() - 1;
				while (i >= 0) {
					Weathers weathers = NetworkApi.getInstance().data.weathersList
							.get(i);
					String cityWeather = MenuView.removeAccent(
							weathers.City.toLowerCase().replace(" ", "")
									.replace("tp", "").replace("t.p", "")
									.replace("-", "")).toLowerCase();
					// String.indexOf("") returns 0, so an entry whose city normalises to an empty
					// string matches every input.
					if (city.indexOf(cityWeather) > -1) {
						searchSuccess = true;
						// When a current-conditions icon is present, the current temperature is
						// shown. Otherwise today's range is shown as "min/max", for example 24/31
						// followed by the subcharTempWeather suffix, together with today's icon.
						if (weathers.TodayAvatarNow.length() > 0) {
							NetworkApi.getInstance().data.tempCityWeather = ""
									+ weathers.TodayTemperatureNow
									+ NetworkApi.getInstance().data.subcharTempWeather;
							NetworkApi.getInstance().data.nameCityWeather = weathers.City;
							NetworkApi.getInstance().data.avatarWeather = weathers.TodayAvatarNow;
						} else {
							NetworkApi.getInstance().data.tempCityWeather = ""
									+ weathers.TodayMinTemperature
									+ "/"
									+ weathers.TodayMaxTemperature
									+ NetworkApi.getInstance().data.subcharTempWeather;
							NetworkApi.getInstance().data.nameCityWeather = weathers.City;
							NetworkApi.getInstance().data.avatarWeather = weathers.TodayAvatar;
						}
					}
					i--;
				}
				// Without a match only the city name is cleared. The temperature and icon keep
				// whatever values they had before.
				if (!searchSuccess) {
					NetworkApi.getInstance().data.nameCityWeather = "";
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the whole array into a local list first and replaces weathersList only after the loop
	 * ends. A JSON error partway through jumps to the catch before the clear, so the old list
	 * stays intact. After a successful load it reapplies the current city through setInfoWeathers.
	 */
	public static void callWeathers() {
		final List<Weathers> subweathersList = new ArrayList<Weathers>();

		// Returning here leaves the flag untouched, so the request already in flight still owns it
		// and clears it.
		if (isCallWeathers) {
			return;
		}
		isCallWeathers = true;
		try {
			String url = "/json/vietnamweathers.aspx";
			NetworkApi.getInstance().get(url, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String s) {
							try {
								JSONArray jsonArray = new JSONObject(s)
										.getJSONArray("vietnamweather");
								for (int i = 0; i < jsonArray.length(); i++) {
									Weathers weathers = new Weathers();
									JSONObject item = jsonArray.getJSONObject(i);
									weathers.City = item.getString("City");

									weathers.TodayMinTemperature = item
											.getInt("MinT");
									weathers.TodayMaxTemperature = item
											.getInt("MaxT");
									weathers.TodayWeatherInfo = item.getString("I");
									weathers.TodayAvatar = item.getString("A");

									weathers.NextDay1MinTemperature = item
											.getInt("MinT1");
									weathers.NextDay1MaxTemperature = item
											.getInt("MaxT1");
									weathers.NextDay1WeatherInfo = item
											.getString("I1");
									weathers.NextDay1Avatar = item.getString("A1");

									weathers.NextDay2MinTemperature = item
											.getInt("MinT2");
									weathers.NextDay2MaxTemperature = item
											.getInt("MaxT2");
									weathers.NextDay2WeatherInfo = item
											.getString("I2");
									weathers.NextDay2Avatar = item.getString("A2");

									weathers.TodayTemperatureNow = item
											.getInt("CT");
									weathers.TodayWeatherInfoNow = item
											.getString("CI");
									weathers.TodayAvatarNow = item.getString("CA");

									// Entries with an empty city are dropped, so every cached
									// entry has a name that setInfoWeathers can match against.
									if (!Utils.isEmpty(weathers.City)) {
										subweathersList.add(weathers);
									}
								}

								NetworkApi.getInstance().data.weathersList
										.clear();
								NetworkApi.getInstance().data.weathersList
										.addAll(subweathersList);

								// The city to match is chosen in this order: the saved city name,
								// then the GPS admin and sub-admin areas joined together, then the
								// current nameCityWeather.
								if (NetworkApi.getInstance().data.nameCityWeatherSave
										.length() > 0) {
									setInfoWeathers(NetworkApi.getInstance().data.nameCityWeatherSave);
								} else if ((""
										+ NetworkApi.getInstance().data.adminAreaGPS
										+ NetworkApi.getInstance().data.subAdminAreaGPS)
										.length() > 0) {
									setInfoWeathers(""
											+ NetworkApi.getInstance().data.adminAreaGPS
											+ NetworkApi.getInstance().data.subAdminAreaGPS);
								} else {
									setInfoWeathers(NetworkApi.getInstance().data.nameCityWeather);
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFinish() {
							// The flag is cleared in onFinish because it runs after either success
							// or failure, so a failed request does not block later calls.
							isCallWeathers = false;
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs urlAds, which callSetting fills in, and does nothing while it is null or empty. Each
	 * ad in "data" becomes an Article in adsList with a negative content id based on its position:
	 * -1, -2 and so on. Its tracking URLs are copied over and its position slot is stored in the
	 * comment-count field.
	 */
	public static void callAds(final Context context) {
		Log.e("ads", "ads");
		Log.e("", "NetworkApi.getInstance().data.urlAds = "
				+ NetworkApi.getInstance().data.urlAds);

		if (NetworkApi.getInstance().data.urlAds == null
				|| NetworkApi.getInstance().data.urlAds.length() == 0) {
			return;
		}

		new Random(System.currentTimeMillis());
		String url = NetworkApi.getInstance().data.urlAds;
		NetworkApi.getAds(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				try {
					// The list is cleared before parsing, so a response that fails partway leaves
					// adsList empty or partly filled rather than stale.
					NetworkApi.getInstance().data.adsList.clear();
					JSONArray jsonArray = new JSONObject(s)
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);

						String extend = item.getString("extend");
						Ads ads = new Ads();
						// The main tracking URL goes first, followed by every third-party
						// impression URL. All of them are copied into article.linkTracking below.
						ads.linkTracking.add(item.getString("trackingurl"));

						JSONArray thirdPartyImpressionUrl = item.getJSONArray("thirdPartyImpressionUrl");
						for (int j = 0; j < thirdPartyImpressionUrl.length(); j++) {
							ads.linkTracking.add(thirdPartyImpressionUrl.get(j).toString());
						}
						ads.img1 = item.getString("mediaurl");
						ads.img2 = ads.img1;

						ads.linkDownload = item.getString("clickurl");
						ads.id = -(i + 1);
						JSONObject jsonextend = new JSONObject(extend);
						// getInt and getString throw at the first missing key. Once one key is
						// absent, that field and the ones after it stay unset, and the ad is still
						// built.
						try {
							ads.indexMin = jsonextend.getInt("to");
							ads.indexMax = jsonextend.getInt("from");
							ads.packageName = jsonextend.getString("pn");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Skip ads for apps that are already installed.
						if ((ads.packageName != null)
								&& (ads.packageName.hashCode() != "com.epi"
										.hashCode())
								&& (InstallApplicationUtils.isInstalled(context,
										ads.packageName))) {
							continue;
						}

						// The slot is (i + 1) * 10, so the third ad in the response gets 30. It
						// becomes -1 when indexMin equals indexMax. Skipped ads still use up their
						// i, so the slots can have gaps.
						int index = (i + 1) * 10;
						if (ads.indexMin == ads.indexMax) {
							index = -1;
						}

						Article article = new Article();
						article.setContentID(ads.id);
						article.setcountComments(index);
						article.setTitle(ads.packageName);
						article.setBaoMoiContentURL(ads.linkDownload);

						article.linkTracking = new ArrayList<String>();
						article.linkTracking.addAll(ads.linkTracking);
						
						// Both image fields hold the same mediaurl here, so the screen-width test
						// picks between equal values.
						if (NetworkApi.getInstance().data.scrWidth < IndexView.SCREEN_MOBILE_WEAK) {
							article.setAvatar(ads.img1);
						} else {
							article.setAvatar(ads.img2);
						}

						NetworkApi.getInstance().data.adsList.add(article);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				Log.e("", " ads faile = " + error);
				super.onFailure(error);
			}

			@Override
			public void onFinish() {

				super.onFinish();
			}
		});
	}

	/**
	 * Asks for five setting keys and copies the version id, version content, ads URL and two flags
	 * into shared state. Each flag is true only when its value equals "true", ignoring case. A
	 * missing key throws and skips every assignment after it.
	 */
	public static void callSetting(final Context context) {
		String urlJSON = "/json/appsettings.aspx?settingKey=.android.version.id,.android.version.content,.link.ads,.enableparse,.push.open";
		Log.e("aaa", "urlJSON  = " + urlJSON);
		NetworkApi.getInstance().get(urlJSON, null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e("aaa", "onFailure  = " + content);
						super.onFailure(error);
					}

					@Override
					public void onSuccess(String s) {
						try {
							JSONObject setting = new JSONObject(s)
									.getJSONObject("setting");
							NetworkApi.getInstance().data.verSionServer = setting
									.getString(".android.version.id");
							NetworkApi.getInstance().data.contentVersionNew = setting
									.getString(".android.version.content");
							NetworkApi.getInstance().data.urlAds = setting.getString(
									".link.ads");
							Log.e("", "data setting = " + s);
							
							UtilParse.IS_PARSE = setting.getString(".enableparse").equalsIgnoreCase("true");
							UtilParse.IS_PUSH_OPEN = setting.getString(".push.open").equalsIgnoreCase("true");						
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after the try block, so ads are attempted even when settings
						// parsing failed. callAds then returns at once if urlAds is still empty.
						callAds(context);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	
	/**
	 * Calls CallSetting.getSettingServer first and ignores any exception from it. It then turns
	 * each category into a Channels entry and each of that category's ZoneSources into a Zone
	 * appended to the shared zone list, tagged with the category's SubjectID. The synchronized
	 * lock covers only starting the request; the callback runs later, outside the lock.
	 */
	public synchronized static void getListZoneSource() {
		try {
			CallSetting.getSettingServer();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = "/json/CategoryList.aspx?v=2";
		try {
			NetworkApi.getInstance().get(url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String s) {
					try {
						JSONArray jsonArray = new JSONObject(s).getJSONArray("categorylist");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject category = jsonArray.getJSONObject(i);
							Channels channels = new Channels();
							// The "#" character is removed from category names.
							channels.Name = category.getString("Name").replace("#", "");
							channels.Description = category.getString("Description");
							channels.SubjectID = Integer.parseInt(category.getString("CategoryID"));

							NetworkApi.getInstance().zoneData.setchannelsList_add(channels);

							// Settings arrives as a JSON string inside the category, so it is
							// parsed a second time to reach ZoneSources.
							JSONObject jsonObj = new JSONObject(category.getString("Settings"));
							JSONArray jsonArrayZoneSource = jsonObj.getJSONArray("ZoneSources");
							for (int j = 0; j < jsonArrayZoneSource.length(); j++) {
								JSONObject zoneSource = jsonArrayZoneSource.getJSONObject(j);

								Zone zone = new Zone();
								zone.setSubjectID(channels.SubjectID);

								zone.setname(zoneSource.getString("Name"));
								zone.setnameSub(removeAccent(zone.getname().toLowerCase()));

								zone.setzoneId(Integer.parseInt(zoneSource.getString("Id")));
								String Type = zoneSource.getString("Type");
								// An unrecognised Type leaves indexZone at Zone's default value,
								// while keyZone below still records the raw Type text.
								if (Type.equals("source")) {
									zone.setindexZone(Zone.SOURCE);
								} else if (Type.equals("zone")) {
									zone.setindexZone(Zone.ZONE);
								} else if (Type.equals("specialzone")) {
									zone.setindexZone(Zone.SPECIAL_ZONE);
								} else if (Type.equals("zini")) {
									zone.setindexZone(Zone.ZINI);
								}
								zone.setkeyZone(Type);
								String des = zoneSource.getString("Description");
								// Only source zones keep the server description, with CR LF
								// removed. Other types get a generated label that is always longer
								// than 6 characters, so only source descriptions can be blanked by
								// the length check below.
								if (zone.getindexZone() == Zone.SOURCE) {
									zone.setdes(des.replace("\r\n", ""));
								} else {
									zone.setdes("Tin " + zone.getname() + " tổng hợp");
								}
								if (zone.getdes().length() < 6) {
									zone.setdes("");
								}

								// Holds a lowercase, accent-free copy of the description, in the
								// same way nameSub holds one for the name.
								zone.setdesSub(removeAccent(zone.getdes().toLowerCase()));

								NetworkApi.getInstance().zoneData.getZoneList().add(zone);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// onFinish also calls onloadListZoneSource, so after a success the listener
					// hears it twice and after a failure once.
					NetworkApi.getInstance()._readerThread.mListener.onloadListZoneSource();
				}

				@Override
				public void onFinish() {
					NetworkApi.getInstance()._readerThread.mListener.onloadListZoneSource();
					super.onFinish();
				}

			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reads every file in the cached folder. Each file holds an "articlelist", and each non-empty
	 * file becomes one Zone whose identity comes from its first item. The zones are returned and
	 * are not added to zoneData. The result is never null. Any exception stops the scan and
	 * returns the zones built so far.
	 */
	public synchronized static List<Zone> callHomeOffline(String filepath, Context context) {
		List<Zone> subZoneList = new ArrayList<Zone>();
		try {
			File source = NetworkApi.getInstance().utils.getFileExternalStorage(context, filepath, null);
			File[] files = source.listFiles();
			if (files != null) {
				for (File f : files) {
					String data = NetworkApi.getInstance().utils.getExternalStorage(f);
					JSONObject json = new JSONObject(data);
					JSONArray jsonArray = json.getJSONArray("articlelist");
					Zone zone = new Zone();
					// A file with an empty article list produces no zone.
					if (jsonArray.length() > 0) {
						List<Article> subarticleList = new ArrayList<Article>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Article article = new Article();

							JSONObject item = jsonArray.getJSONObject(i);

							// The zone's name, id, type and index come from the first article
							// only, and later items do not change them.
							if (i == 0) {
								zone.setZoneSource(false);
								zone.setname(item.getString("ListName"));
								zone.setzoneId(Integer.parseInt(item.getString("ListId")));
								zone.setisAdd(true);
								zone.setkeyZone(item.getString("ListType"));
								if (zone.getkeyZone().equals("specialzone")) {
									zone.setindexZone(Zone.SPECIAL_ZONE);
								} else if (zone.getkeyZone().equals("zone")) {
									zone.setindexZone(Zone.ZONE);
								} else if (zone.getkeyZone().equals("zini")) {
									zone.setindexZone(Zone.ZINI);
								} else if (zone.getkeyZone().equals("source")) {
									zone.setindexZone(Zone.SOURCE);
								}
							}

							article.setContentID(Integer.parseInt(item.getString("ContentID")));
							article.setSourceID(Integer.parseInt(item.getString("SourceID")));
							article.setSourceName(item.getString("SourceName"));
							article.setZoneID(Integer.parseInt(item.getString("ZoneID")));
							article.setZoneName(item.getString("ListName"));
							article.setBaoMoiContentURL(item.getString("BaomoiUrl"));

							String title = item.getString("Title");
							// Turns each #tag into link markup, and a following space closes the
							// tag. For example "Hot #abc now" gives plain text "Hot ", then a link
							// whose href ends in abc and whose text is "#abc", then plain text
							// "now".
							if (zone.getindexZone() == Zone.ZINI) {
								boolean isCloseFont = false;
								String temp = "";
								String subString = "<font color='sColorText'>";
								for (int j = 0; j < title.length(); j++) {
									if ((isCloseFont) && (title.charAt(j) == ' ')) {
										isCloseFont = false;
										subString += "'>#" + temp + "</a> </font> "
												+ "<font color='sColorText'>";

										temp = "";
									} else {
										if (title.charAt(j) == '#') {
											subString += "</font><font color='sColorHref'><a href='http://news-topics.example/topic/";

											isCloseFont = true;
										} else {
											if (isCloseFont) {
												temp += title.charAt(j);
											}

											subString += title.charAt(j);
										}
									}
								}
								article.setTitle(subString);
							} else {
								article.setTitle(title);
							}
							article.setDescription(item.getString("Description"));
							article.setHasImage(Integer.parseInt(item.getString("HasImage")));
							article.settype(item.getString("ListType"));

							article.setPortraitAvatar(item.getString("PortraitAvatar"));
							article.setPortraitAvatarWidth(Integer
									.parseInt(item.getString("PortraitAvatarWidth")));
							article.setPortraitAvatarHeight(Integer.parseInt(item
									.getString("PortraitAvatarHeight")));
							article.setLandscapeAvatar(item.getString("LandscapeAvatar"));
							article.setLandscapeAvatarWidth(Integer.parseInt(item
									.getString("LandscapeAvatarWidth")));
							article.setLandscapeAvatarHeight(Integer.parseInt(item
									.getString("LandscapeAvatarHeight")));

							// Uses the same avatar rule as processDataHome: a tall portrait image
							// more than 200 wide first, then a landscape image if one is present,
							// otherwise the portrait image.
							double portraitWidth = article.getPortraitAvatarWidth();
							if (article.getPortraitAvatarWidth() > 200
									&& (article.getPortraitAvatarHeight() / portraitWidth > 1.25)) {
								article.setAvatar(article.getPortraitAvatar());
								article.setAvatarWidth(article.getPortraitAvatarWidth());
								article.setAvatarHeight(article.getPortraitAvatarHeight());
							} else if (article.getLandscapeAvatarWidth() > 0) {
								article.setAvatar(article.getLandscapeAvatar());
								article.setAvatarWidth(article.getLandscapeAvatarWidth());
								article.setAvatarHeight(article.getLandscapeAvatarHeight());
							} else {
								article.setAvatar(article.getPortraitAvatar());
								article.setAvatarWidth(article.getPortraitAvatarWidth());
								article.setAvatarHeight(article.getPortraitAvatarHeight());
							}

							// Images holds CR LF separated lines, each in the form
							// url|width|height. The arrays are sized first, so a malformed line
							// ends the loop and leaves the later slots null or 0.
							try {
								String listImage = item.getString("Images");
								String[] s = listImage.split("\r\n");
								article.setimages(new String[s.length]);
								article.setwidthImages(new int[s.length]);
								article.setheightImages(new int[s.length]);
								String temp[];
								for (int j = 0; j < s.length; j++) {
									temp = s[j].split("\\|");
									article.setimages(j, temp[0]);
									article.setwidthImages(j, Integer.parseInt(temp[1]));
									article.setheightImages(j, Integer.parseInt(temp[2]));
								}
							} catch (Exception e) {
							}

							// Date is read as epoch milliseconds, and the label uses the largest
							// non-zero unit, with a month counted as 30 days. For example an
							// article 90 minutes old gives hours = 1, which is shown as one hour
							// ago. Anything under a minute, or a date in the future, gets an empty
							// label.
							long date = item.getLong("Date");
							long time = System.currentTimeMillis() - date;
							int months = (int) (time / 1000 / 60 / 60 / 24 / 30);
							int days = (int) (time / 1000 / 60 / 60 / 24);
							int hours = (int) (time / 1000 / 60 / 60);
							int minutes = (int) (time / 1000 / 60);
							if (months > 0) {
								article.setDate(months + " tháng trước");
							} else if (days > 0) {
								article.setDate(days + " ngày trước");
							} else if (hours > 0) {
								article.setDate(hours + " giờ trước");
							} else if (minutes > 0) {
								article.setDate(minutes + " phút trước");
							} else {
								article.setDate("");
							}

							// kind is set to -1 for articles without an image or with a title
							// under 11 characters, and is left unchanged otherwise. For zini zones
							// the length is measured on the markup string.
							if (article.getHasImage() == 0) {
								article.setkind(-1);
							} else {
								if (article.getTitle().length() < 11) {
									article.setkind(-1);
								}
							}
							subarticleList.add(article);

						}
						zone.getarticleList().addAll(subarticleList);
						subZoneList.add(zone);
					}
				}
			}
		} catch (Exception e) {
			Log.e("", "Loi cmnr " + e);
			e.printStackTrace();
		}
		return subZoneList;
	}

	/**
	 * Makes onloadIndexDataSuccess fire at most once per callHome, whichever of onSuccess or
	 * onFinish gets there first. callHome resets it at the start.
	 */
	static boolean isCallonloadIndexDataSuccess = false;

	/**
	 * Number of zones picked into the request key. It is static and reset at the start of each key
	 * build.
	 */
	static int count = 0;

	/**
	 * Set by getAddressGPS after its first call, so later calls do nothing.
	 */
	public static boolean isRequestLocation = false;
	public static boolean isNetworkEnabled = false;

	/**
	 * In offline mode it only notifies the listener. Otherwise it requests the home data only
	 * while isRequestZone is set; when that flag is clear, no request is made and the listener is
	 * not notified. The response's zone heads, TopPicks, Picture and LocalNews are each passed to
	 * processDataHome.
	 */
	public synchronized static void callHome(final boolean notifyListener) {
		if (NetworkApi.getInstance().data.IS_OFFLINE) {
			NetworkApi.getInstance()._readerThread.mListener.onloadIndexDataSuccess();
			return;
		}

		isCallonloadIndexDataSuccess = false;

		IndexView.timeUpdateLast = System.currentTimeMillis();
		String url = "";

		// Spaces and line breaks are stripped from the location query. When statusLocation is 0
		// the query is dropped entirely.
		String strLocation = "localNews=1&adminArea="
				+ NetworkApi.getInstance().data.adminArea + "&subAdminArea="
				+ NetworkApi.getInstance().data.subAdminArea;

		if (NetworkApi.getInstance().data.statusLocation == 0) {
			strLocation = "";
		} else {
			strLocation = strLocation.replace(" ", "").replace("\n", "").replace("\t", "").replace("\r", "");
		}

		try {
			if (NetworkApi.getInstance().data.isRequestZone) {
				String keyUrl = "";
				String keyZoneSource = "";
				boolean isDefault = true;
				int i = 0;
				count = 0;
				// The loop stops after limitItemHome - 2 picks, so a limit of 12 allows at most
				// 10. Since the check follows the increment, at least one zone is always taken
				// when any zone qualifies.
				while (i < NetworkApi.getInstance().zoneData.getZoneList().size()) {
					Zone zone = NetworkApi.getInstance().zoneData.getZoneList().get(i);
					// Picks saved, added, non-location zones. It skips zini and search zones, and
					// skips zone ids 2 and 4 when they are special zones. Each pick adds
					// ":id[type]", e.g. ":12[zone]:7[source]".
					if (((zone.getindexZone() != Zone.SEARCH) && (zone.getindexZone() != Zone.ZINI)) && zone.getisSave()
							&& zone.getisAdd() && !zone.getisLocation()
							&& ((zone.getzoneId() != 2) || (zone.getindexZone() != Zone.SPECIAL_ZONE))
							&& ((zone.getzoneId() != 4) || (zone.getindexZone() != Zone.SPECIAL_ZONE))) {
						isDefault = false;
						keyZoneSource += ":" + zone.getzoneId() + "[" + zone.getkeyZone() + "]";
						++count;
						if (count >= (NetworkApi.getInstance().data.limitItemHome - 2)) {
							break;
						}
					}
					i++;
				}
				// If no zone qualified, the server's key is used when it is longer than 10
				// characters, and the built-in default key otherwise.
				if (isDefault) {
					if (NetworkApi.getInstance().data.KEY_ZONESOURCE_SERVER.length() > 10) {
						keyUrl += NetworkApi.getInstance().data.KEY_ZONESOURCE_SERVER;
					} else {
						keyUrl += NetworkApi.getInstance().utils.KEY_ZONESOURCE_DEFAULT;
					}
				} else {
					keyUrl += keyZoneSource;
					// When a settings sync is pending, a wider list is sent to the server once:
					// every added zone except id 3, location zones and special zones 2 and 4,
					// followed by "@" and the font size. The flag is cleared before the call.
					if (NetworkApi.getInstance().data.isUpdateSetting) {
						String data = "";

						i = 0;

						while (i < NetworkApi.getInstance().zoneData.getZoneList().size()) {
							Zone zone = NetworkApi.getInstance().zoneData.getZoneList().get(i);
							if ((zone.getisAdd())
									&& (zone.getzoneId() != 3) && !zone.getisLocation()
									&& ((zone.getzoneId() != 2) || (zone.getindexZone() != Zone.SPECIAL_ZONE))
									&& ((zone.getzoneId() != 4) || (zone.getindexZone() != Zone.SPECIAL_ZONE))) {
								data += ":" + zone.getzoneId() + "[" + zone.getkeyZone() + "]";
							}
							i++;
						}
						NetworkApi.getInstance().data.isUpdateSetting = false;
						CallSetting.updateSettingServer(data + "@" + NetworkApi.getInstance().data.INDEX_FONT_SIZE);
					}
				}

				url = "/json/home.aspx?v=2&showzonesources=1&zonesources=" + keyUrl
						+ "&toppicks=1&pictures=1&articlesstart=0&articlescount=0"
						+ "&toppicksImageType=2&pictureImageType=0&" + strLocation + "&imageMinSize="
						+ NetworkApi.getInstance().utils.WIDTH_MIN_IMAGE;

				NetworkApi.getInstance().get(url, null,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String s) {
								// A null body ends loading even when notifyListener is false.
								if (s == null) {
									if (!isCallonloadIndexDataSuccess) {
										isCallonloadIndexDataSuccess = true;
										NetworkApi.getInstance()._readerThread.mListener
												.onloadIndexDataSuccess();
									}

								} else {
									JSONObject home;
									try {
										home = new JSONObject(s)
												.getJSONObject("home");
										// ZoneSourceList is read as text and wrapped in an object,
										// so it can be parsed as an array.
										JSONArray jsonArray = new JSONObject(
												"{\"zonesource\":"
														+ home.getString("ZoneSourceList")
														+ "}")
												.getJSONArray("zonesource");
										boolean isUpdateHome = false;
										for (int i = 0; i < jsonArray.length(); i++) {
											// Each zone source is passed its array index as the
											// position where processDataHome places or moves that
											// zone.
											if (processDataHome(jsonArray.getJSONObject(i), i, false)) {
												isUpdateHome = true;
											}
										}
										// Each of the three sections below is optional, and a
										// missing one is skipped. They run after the zone sources
										// and aim at positions 0, 1 and 2, so their inserts and
										// moves can push earlier entries back. LocalNews is
										// flagged as the location zone.
										try {
											if (processDataHome(home.getJSONObject("TopPicks"), 0, false)) {
												isUpdateHome = true;
											}
										} catch (Exception e) {
										}

										try {
											if (processDataHome(home.getJSONObject("Picture"), 1, false)) {
												isUpdateHome = true;
											}
										} catch (Exception e) {
										}

										try {
											if (processDataHome(home.getJSONObject("LocalNews"), 2, true)) {
												isUpdateHome = true;
											}
										} catch (Exception e) {

										}
										// Home is redrawn only when at least one section reported
										// a new zone or a changed head article.
										if (isUpdateHome) {
											NetworkApi.getInstance().data.isRequestUpdateAdapterHome = true;
											NetworkApi.getInstance()._readerThread.mListener
													.onloadUpdateHome();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (notifyListener) {
										if (!isCallonloadIndexDataSuccess) {
											isCallonloadIndexDataSuccess = true;
											NetworkApi.getInstance()._readerThread.mListener
													.onloadIndexDataSuccess();
										}
									}
								}

							}

							@Override
							public void onFinish() {
								// Covers failed or empty responses. The flag keeps the listener
								// from hearing it a second time after onSuccess has already
								// notified it.
								if (notifyListener) {
									if (!isCallonloadIndexDataSuccess) {
										isCallonloadIndexDataSuccess = true;
										NetworkApi.getInstance()._readerThread.mListener
												.onloadIndexDataSuccess();
									}
								}
								super.onFinish();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a Zone and its head Article from one item, then looks for an existing zone with the
	 * same id and index. A match is refreshed in place and moved forward to position i; otherwise
	 * the new zone is inserted at i. Returns true when a new non-location zone is added or an
	 * existing zone's head content id changes. A parse error before the merge returns false.
	 */
	public synchronized static boolean processDataHome(JSONObject item, int i, boolean isLocation) {
		boolean isUpdateHome = false;
		try {
			Zone zone = new Zone();
			Article article = new Article();

			zone.setZoneSource(false);
			zone.setname(item.getString("ListName"));
			zone.setzoneId(Integer.parseInt(item.getString("ListId")));
			zone.setisAdd(true);
			zone.setkeyZone(item.getString("ListType"));
			if (zone.getkeyZone().equals("specialzone")) {
				zone.setindexZone(Zone.SPECIAL_ZONE);
			} else if (zone.getkeyZone().equals("zone")) {
				zone.setindexZone(Zone.ZONE);
			} else if (zone.getkeyZone().equals("zini")) {
				zone.setindexZone(Zone.ZINI);
			} else if (zone.getkeyZone().equals("source")) {
				zone.setindexZone(Zone.SOURCE);
			}

			article.setContentID(Integer.parseInt(item.getString("ContentID")));
			article.setSourceID(Integer.parseInt(item.getString("SourceID")));
			article.setSourceName(item.getString("SourceName"));
			article.setZoneID(Integer.parseInt(item.getString("ZoneID")));
			article.setZoneName(item.getString("ListName"));
			article.setBaoMoiContentURL(item.getString("BaomoiUrl"));

			String title = item.getString("Title");
			if (zone.getindexZone() == Zone.ZINI) {
				boolean isCloseFont = false;
				String temp = "";
				String subString = "<font color='sColorText'>";

				for (int j = 0; j < title.length(); j++) {
					if ((isCloseFont) && (title.charAt(j) == ' ')) {
						isCloseFont = false;
						subString += "'>#" + temp + "</a> </font> " + "<font color='sColorText'>";

						temp = "";
					} else {
						if (title.charAt(j) == '#') {
							subString += "</font><font color='sColorHref'><a href='http://news-topics.example/topic/";

							isCloseFont = true;
						} else {
							if (isCloseFont) {
								temp += title.charAt(j);
							}

							subString += title.charAt(j);
						}
					}
				}
				article.setTitle(subString);
			} else {
				article.setTitle(title);
			}
			article.setDescription(item.getString("Description"));
			article.setHasImage(Integer.parseInt(item.getString("HasImage")));
			article.settype(item.getString("ListType"));

			article.setPortraitAvatar(item.getString("PortraitAvatar"));
			article.setPortraitAvatarWidth(Integer.parseInt(item.getString("PortraitAvatarWidth")));
			article.setPortraitAvatarHeight(Integer.parseInt(item.getString("PortraitAvatarHeight")));
			article.setLandscapeAvatar(item.getString("LandscapeAvatar"));
			article.setLandscapeAvatarWidth(Integer.parseInt(item.getString("LandscapeAvatarWidth")));
			article.setLandscapeAvatarHeight(Integer.parseInt(item.getString("LandscapeAvatarHeight")));

			// Width as a double makes height / portraitWidth a fractional ratio: 300x400 gives 1.33,
			// which is over 1.25, so the portrait image is used. The > 200 test runs first, so a zero
			// width never reaches the division.
			double portraitWidth = article.getPortraitAvatarWidth();
			if (article.getPortraitAvatarWidth() > 200
					&& (article.getPortraitAvatarHeight() / portraitWidth > 1.25)) {
				article.setAvatar(article.getPortraitAvatar());
				article.setAvatarWidth(article.getPortraitAvatarWidth());
				article.setAvatarHeight(article.getPortraitAvatarHeight());
			} else if (article.getLandscapeAvatarWidth() > 0) {
				article.setAvatar(article.getLandscapeAvatar());
				article.setAvatarWidth(article.getLandscapeAvatarWidth());
				article.setAvatarHeight(article.getLandscapeAvatarHeight());
			} else {
				article.setAvatar(article.getPortraitAvatar());
				article.setAvatarWidth(article.getPortraitAvatarWidth());
				article.setAvatarHeight(article.getPortraitAvatarHeight());
			}

			try {
				String listImage = item.getString("Images");
				String[] s = listImage.split("\r\n");
				article.setimages(new String[s.length]);
				article.setwidthImages(new int[s.length]);
				article.setheightImages(new int[s.length]);
				String temp[];
				for (int j = 0; j < s.length; j++) {
					temp = s[j].split("\\|");
					article.setimages(j, temp[0]);
					article.setwidthImages(j, Integer.parseInt(temp[1]));
					article.setheightImages(j, Integer.parseInt(temp[2]));
				}
			} catch (Exception e) {
			}

			long date = item.getLong("Date");
			long time = System.currentTimeMillis() - date;
			int months = (int) (time / 1000 / 60 / 60 / 24 / 30);
			int days = (int) (time / 1000 / 60 / 60 / 24);
			int hours = (int) (time / 1000 / 60 / 60);
			int minutes = (int) (time / 1000 / 60);
			if (months > 0) {
				article.setDate(months + " tháng trước");
			} else if (days > 0) {
				article.setDate(days + " ngày trước");
			} else if (hours > 0) {
				article.setDate(hours + " giờ trước");
			} else if (minutes > 0) {
				article.setDate(minutes + " phút trước");
			} else {
				article.setDate("");
			}

			if (article.getHasImage() == 0) {
				article.setkind(-1);
			} else {
				if (article.getTitle().length() < 11) {
					article.setkind(-1);
				}
			}

			// The zone list size is read once. The loop breaks right after any remove and add, so
			// the size it holds stays valid for the scan.
			boolean isAddZone = true;
			int j = 0;
			int zonesize = NetworkApi.getInstance().zoneData.getZoneList().size();
			while (j < zonesize) {
				Zone zone2 = NetworkApi.getInstance().zoneData.getZoneList().get(j);
				if ((zone.getzoneId() == zone2.getzoneId())
						&& (zone.getindexZone() == zone2.getindexZone())) {
					isAddZone = false;

					if (isLocation) {
						zone2.setisLocation(isLocation);
					}

					// The zone is refreshed when it has no articles, when its head id differs, or
					// when it holds fewer than 10 articles. For example, the same head with 4
					// articles is refreshed, but isUpdateHome stays false.
					if ((zone2.getarticleList().size() == 0 || zone2.getContentID() != article
							.getContentID()) || (zone2.getarticleList().size() < 10)) {
						if (zone2.getContentID() != article.getContentID()) {
							isUpdateHome = true;
						}

						zone2.setContentID(article.getContentID());
						zone2.setisRequestNew(true);

						// The hot-news zone prefers the landscape image when one is present. Every
						// other zone uses the same portrait or landscape rule as the article
						// avatar.
						if (NetworkApi.getInstance().utils.KEY_HOTNEWS == zone.getzoneId()
								&& article.getLandscapeAvatarWidth() > 0) {
							zone2.setavatar(article.getLandscapeAvatar());
						} else if (article.getPortraitAvatarWidth() > 200
								&& (article.getPortraitAvatarHeight()
										/ portraitWidth > 1.25)) {
							zone2.setavatar(article.getPortraitAvatar());
						} else if (article.getLandscapeAvatarWidth() > 0) {
							zone2.setavatar(article.getLandscapeAvatar());
						} else {
							zone2.setavatar(article.getPortraitAvatar());
						}

						zone2.setisAdd(true);
						zone2.setkeyZone(zone.getkeyZone());
						zone2.setname(zone.getname());

						// Only the first article is replaced. Any articles loaded after it are
						// kept.
						if (zone2.getarticleList().size() > 0) {
							zone2.getarticleList().set(0, article);
						} else {
							zone2.getarticleList().add(article);
						}

						// zoneSelect is compared with j before any move, so the refresh is sent
						// for the zone at its old position.
						if (NetworkApi.getInstance().data.zoneSelect == j) {
							NetworkApi.getInstance()._readerThread.mListener.onloadUpdateZone();
						}
					}
					// A zone is only ever moved forward. For example, with i = 2 and j = 5 it is
					// removed from 5 and inserted at 2, and the entries that were at 2 to 4 shift
					// to 3 to 5.
					if (i < j) {
						NetworkApi.getInstance().zoneData.getZoneList().remove(j);
						NetworkApi.getInstance().zoneData.getZoneList().add(i, zone2);
					}
					break;
				} else {
					// For LocalNews, any other location zone met before the match is hidden.
					// Location zones after the match are never reached, because the loop breaks at
					// the match.
					if (isLocation) {
						if (zone2.getisLocation()) {
							zone2.setisAdd(false);
						}
					}
				}
				j++;
			}
			// A new zone starts unsaved and is inserted at i. i must not exceed the list size, or
			// the add throws, is caught, and the zone is left out.
			if (isAddZone) {
				zone.setisSave(false);
				// A newly added location zone does not count as a home update.
				if (!isLocation) {
					isUpdateHome = true;
				}

				if (NetworkApi.getInstance().utils.KEY_HOTNEWS == zone.getzoneId()
						&& article.getLandscapeAvatarWidth() > 0) {
					zone.setavatar(article.getLandscapeAvatar());
				} else if (article.getPortraitAvatarWidth() > 200
						&& (article.getPortraitAvatarHeight() / portraitWidth > 1.25)) {
					zone.setavatar(article.getPortraitAvatar());
				} else if (article.getLandscapeAvatarWidth() > 0) {
					zone.setavatar(article.getLandscapeAvatar());
				} else {
					zone.setavatar(article.getPortraitAvatar());
				}

				if (isLocation) {
					zone.setisLocation(isLocation);
				}

				zone.setarticleList_add(article);

				NetworkApi.getInstance().zoneData.getZoneList().add(i, zone);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdateHome;
	}

	/**
	 * Static address parts shared by getAddress and its callback. They are reset at each call and
	 * filled in from the geocoding response.
	 */
	static String Address1 = "";
	static String Address2 = "";
	static String City = "";
	static String State = "";
	static String Country = "";
	static String County = "";
	static String PIN = "";

	/**
	 * Uses only the network provider's last known location and never asks for live updates.
	 * Because isRequestLocation is set to true afterwards whether or not a location was found,
	 * only the first call can start a lookup. A SecurityException from a missing permission is
	 * caught.
	 */
	public static void getAddressGPS(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			if (locationManager != null && !isRequestLocation) {
				Location location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null && !isRequestLocation) {
					isRequestLocation = true;
					getAddress(location.getLatitude(), location.getLongitude(),
							context);
				}
			}
			isRequestLocation = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverse-geocodes the coordinates through the public geocoding JSON service. Only the first
	 * result's address components are read, and each component is classified by the first entry in
	 * its types list.
	 */
	public static void getAddress(double curLatitude, double curLongitude,
			Context con) {
		// Clearing first means a field missing from the new result does not keep a value from an
		// earlier lookup.
		Address1 = "";
		Address2 = "";
		City = "";
		State = "";
		Country = "";
		County = "";
		PIN = "";
		try {
			String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ curLatitude + "," + curLongitude + "&sensor=true";

			NetworkApi.getAddress(url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String s) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(s);
						String Status = jsonObj.getString("status");

						if (Status.equalsIgnoreCase("OK")) {
							JSONArray Results = jsonObj.getJSONArray("results");
							JSONObject firstResult = Results.getJSONObject(0);
							JSONArray address_components = firstResult
									.getJSONArray("address_components");
							for (int i = 0; i < address_components.length(); i++) {
								JSONObject component = address_components
										.getJSONObject(i);
								String long_name = component.getString("long_name");
								JSONArray types = component.getJSONArray("types");
								String Type = types.getString(0);

								if (!Utils.isEmpty(long_name)
										|| !long_name.equals(null)
										|| long_name.length() > 0
										|| long_name != "") {
									// route is appended to the street number, so "12 " followed by
									// "Main St" gives "12 Main St". This relies on street_number
									// coming before route in the array.
									if (Type.equalsIgnoreCase("street_number")) {
										Address1 = long_name + " ";
									} else if (Type.equalsIgnoreCase("route")) {
										Address1 = Address1 + long_name;
									} else if (Type
											.equalsIgnoreCase("sublocality")) {
										Address2 = long_name;
									} else if (Type
											.equalsIgnoreCase("locality")) {
										City = long_name;
									} else if (Type
											.equalsIgnoreCase("administrative_area_level_2")) {
										County = long_name;
									} else if (Type
											.equalsIgnoreCase("administrative_area_level_1")) {
										State = long_name;
									} else if (Type.equalsIgnoreCase("country")) {
										Country = long_name;
									} else if (Type
											.equalsIgnoreCase("postal_code")) {
										PIN = long_name;
									}
								}
							}
						}
						// County (administrative_area_level_2) goes into adminAreaGPS and State
						// (level_1) into subAdminAreaGPS. A status other than OK stores empty
						// strings in both.
						NetworkApi.getInstance().data.adminAreaGPS = County;
						NetworkApi.getInstance().data.subAdminAreaGPS = State;

						// In location mode 1 these values also become the areas that callHome
						// sends with the local news request.
						if (NetworkApi.getInstance().data.statusLocation == 1) {
							NetworkApi.getInstance().data.adminArea = County;
							NetworkApi.getInstance().data.subAdminArea = State;
						}

						// The refresh runs when location mode is 1, or when no weather city is
						// saved, which is the case where callWeathers falls back to these GPS
						// areas.
						if (NetworkApi.getInstance().data.statusLocation == 1
								|| NetworkApi.getInstance().data.nameCityWeatherSave
										.length() == 0) {
							// On the index screen the home data is requested again. Any other
							// state except the welcome screen flags the home list for a refresh.
							if (NetworkApi.getInstance().data.state == NetworkApi.getInstance().data.STAGE_INDEX) {
								NetworkApi.getInstance()._readerThread
										.onSetRequest(ReaderThread.HANDLE_MSG_RESUME_GET_INDEX_ZONE_DATA);
							} else {
								if (NetworkApi.getInstance().data.state != NetworkApi.getInstance().data.STAGE_WELCOME) {
									NetworkApi.getInstance().data.isRequestUpdateAdapterHome = true;
								}
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
