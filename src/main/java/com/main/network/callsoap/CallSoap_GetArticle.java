/*
 * Fetches article data over HTTP through the NetworkApi singleton, parses the JSON replies into
 * Article objects and stores the results in shared state on that singleton: a zone's article list,
 * a search zone, or the fields of the page being read. Each request is asynchronous: its handler
 * parses in onSuccess, and onFinish then notifies the reader thread's listener, so the listener is
 * called whether or not parsing succeeded. The zone loader carries liked flags and comment counts
 * over from the zone's previous list, replaces that list, and then reorders it with
 * processListZone. processList and processArticleBody parse a reply string without making a
 * request and return their result instead of storing it. The methods are static synchronized, but
 * the handlers run after the method returns and so run outside that lock.
 */
package com.main.network.callsoap;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.data.articles.Article;
import com.main.data.common.UtilParse;
import com.main.data.common.Utils;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.view.ZoneView;
import com.main.network.NetworkApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallSoap_GetArticle {
	/**
	 * Reset at the start of each search and set true only after the search zone has been stored,
	 * so the search onFinish can tell the listener whether a result exists.
	 */
	static boolean isSuccess = false;

	//getArticleList
	public synchronized static void Call_get_articles(final int article_start,
			final int listId, final int article_count,
			final String list_type, final boolean zoneSource,final int isSource) {
		// In offline mode no request is made and the zone lists are left as they are, but the
		// listener is still told to reload with 1, as it would be after a network load.
		if (NetworkApi.getInstance().data.IS_OFFLINE) {
			NetworkApi.getInstance()._readerThread.mListener
					.onloadZoneArticles(1);
		} else {
			// Example: start 0, count 20, list type "zone" and list id 5 give
			// "/json/articlelist.aspx?start=0&count=20&listType=zone&listId=5&imageMinSize="
			// followed by the utils minimum image width.
			String urlJSON = "/json/articlelist.aspx?start="
					+ article_start + "&count=" + article_count
					+ "&listType=" + list_type + "&listId=" + listId + "&imageMinSize="+NetworkApi.getInstance().utils.WIDTH_MIN_IMAGE;
			// The hot news list rebuilds the whole path with two extra parameters. The quickview
			// suffix below still applies to it.
			if(listId == NetworkApi.getInstance().utils.KEY_HOTNEWS){
				urlJSON = "/json/articlelist.aspx?start="
					+ article_start + "&count=" + article_count
					+ "&listType=" + list_type + "&listId=" + listId + "&imageMinSize="+NetworkApi.getInstance().utils.WIDTH_MIN_IMAGE+"&toppicksImageType=2&city="+"haiphong";
			}
			if (NetworkApi.getInstance().data.isIndexQuick) {
				urlJSON += "&mode=quickview";
			}
			Log.e("baomoi", urlJSON);
			NetworkApi.getInstance().get(urlJSON, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject json = new JSONObject(response);

								List<Article> articleListSub = new ArrayList<Article>();
								int totalCount = 0;
								int folderPosition = 0;
								// Finds the zone whose id and index type both match the request.
								// If none matches, folderPosition stays 0, so the first zone in
								// the list is the one overwritten below.
								for(int i = 0;i<NetworkApi.getInstance().zoneData.getZoneList().size();i++)
								{
									if(NetworkApi.getInstance().zoneData.getZoneList().get(i).getzoneId() == listId
											&& NetworkApi.getInstance().zoneData.getZoneList().get(i).getindexZone() == isSource)
									{
										folderPosition = i;
										break;
									}
								}
								// Only loads started from a zone source record the matched index
								// as the selected zone.
								if (zoneSource) {
									NetworkApi.getInstance().data.zoneSelect = folderPosition;
								}
								// The loop runs once, with p equal to 1, so the article list is
								// parsed in a single pass.
								for (int p = 1; p < 2; p++) {

									// A missing "articlelist" key or any missing or non-numeric
									// field throws to the outer catch, which abandons the whole
									// reply. The zone's list is replaced only after the loop, so
									// it then keeps its previous articles.
									JSONArray articlelist = json
											.getJSONArray("articlelist");
									for (int i = 0; i < articlelist.length(); i++) {
										JSONObject item = articlelist
												.getJSONObject(i);
										Article article = new Article();
										article.setContentID(Integer
												.parseInt(item
														.getString("ContentID")));
										article.setSourceID(Integer
												.parseInt(item
														.getString("SourceID")));
										article.setSourceName(item
												.getString("SourceName"));
										article.setZoneID(Integer.parseInt(item
												.getString("ZoneID")));
										article.setZoneName(item
												.getString("ListName").replace(
														"#", ""));
										article.setBaoMoiContentURL(item
												.getString("BaomoiUrl"));
										article.setContentURL(item
												.getString("ContentUrl"));
										article.setcountComments(Integer
												.parseInt(item
														.getString("Comments")));

										String title = item.getString("Title");
										// Hashtag markup depends on the type of the matched zone,
										// not on each article's own ListType as it does in
										// processList.
										if (NetworkApi
												.getInstance().zoneData
												.getZoneList().get(folderPosition)
												.getindexZone() == Zone.ZINI) {
											// Each '#' closes the plain font and opens a link font
											// and an anchor whose href ends with the characters
											// that follow. The next space closes the href, writes
											// '#' plus the topic as the link text and reopens the
											// plain font. For "hi #news now" the topic is "news",
											// the link text is "#news", and "hi " and " now" stay
											// in the plain font. The '#' itself and the closing
											// space are not copied.
											String topic = "";
											String subTitle = "<font color='sColorText'>";
											boolean isCloseFont = false;
											for (int j = 0; j < title.length(); j++) {
												if (isCloseFont
														&& title.charAt(j) == ' ') {
													isCloseFont = false;
													subTitle = subTitle + "'>#"
															+ topic
															+ "</a> </font> "+"<font color='sColorText'>";
													topic = "";
												} else if (title.charAt(j) == '#') {
													subTitle += "</font><font color='sColorHref'><a href='http://zini.vn/topic/";
													isCloseFont = true;
												} else {
													if (isCloseFont) {
														topic += title
																.charAt(j);
													}
													subTitle += title
															.charAt(j);
												}
											}
											article.setTitle(subTitle);

										} else {
											article.setTitle(title);
										}
										article.setDescription(item
												.getString("Description"));
										article.setHasImage(Integer
												.parseInt(item
														.getString("HasImage")));
										article.settype(item
												.getString("ListType"));
										article.setShortBody(item
												.getString("ShortBody"));

										article.setPortraitAvatar(item
												.getString("PortraitAvatar"));
										article.setPortraitAvatarWidth(Integer
												.parseInt(item
														.getString("PortraitAvatarWidth")));
										article.setPortraitAvatarHeight(Integer
												.parseInt(item
														.getString("PortraitAvatarHeight")));

										article.setLandscapeAvatar(item
												.getString("LandscapeAvatar"));
										article.setLandscapeAvatarWidth(Integer
												.parseInt(item
														.getString("LandscapeAvatarWidth")));
										article.setLandscapeAvatarHeight(Integer
												.parseInt(item
														.getString("LandscapeAvatarHeight")));
										// Stays 0 when the portrait width is 0 or negative.
										double portraitWidth = 0;
										if (article
												.getPortraitAvatarWidth() > 0) {
											portraitWidth = article
													.getPortraitAvatarWidth();
										}
										// The portrait image is used only when it is wider than
										// 200 and taller than 1.25 times its width. For example,
										// 300x400 gives 1.33 and is chosen, but 300x360 gives 1.2
										// and falls through. The width test runs first, so
										// portraitWidth is never 0 in the division.
										if (article
												.getPortraitAvatarWidth() > 200
												&& article
														.getPortraitAvatarHeight()
														/ portraitWidth > 1.25) {
											article.setAvatar(article
													.getPortraitAvatar());
											article.setAvatarWidth(article
													.getPortraitAvatarWidth());
											article.setAvatarHeight(article
													.getPortraitAvatarHeight());
										} else {
											// Without a usable portrait, the landscape image is
											// preferred whenever its width is positive. Otherwise
											// the portrait values are copied as they are, even if
											// they are zero.
											if (article.getLandscapeAvatarWidth() > 0) {
												article.setAvatar(article
														.getLandscapeAvatar());
												article.setAvatarWidth(article
														.getLandscapeAvatarWidth());
												article.setAvatarHeight(article
														.getLandscapeAvatarHeight());
											} else {
												article.setAvatar(article
														.getPortraitAvatar());
												article.setAvatarWidth(article
														.getPortraitAvatarWidth());
												article.setAvatarHeight(article
														.getPortraitAvatarHeight());
											}
										}
										// init array images
										String listImage = item
												.getString("Images");
										// Each line of Images has the form "url|width|height", for
										// example "a.jpg|640|480". An empty Images string still
										// yields one entry, with url "" and sizes 0 and 0.
										String[] images = listImage.split("\r\n");
										article.setimages(new String[images.length]);
										article.setwidthImages(new int[images.length]);
										article.setheightImages(new int[images.length]);
										for (int j = 0; j < images.length; j++) {
											String[] tempImage = images[j]
													.split("\\|");
											article.setimages(j,
													tempImage[0]);
											// A missing or non-numeric width or height becomes 0
											// rather than failing the article. A line without '|'
											// keeps its whole text as the url.
											try {
												article.setwidthImages(j,
														Integer.parseInt(tempImage[1]));
											} catch (Exception e) {
												article.setwidthImages(j,0);
											}
											try {
												article.setheightImages(j, Integer
														.parseInt(tempImage[2]));
											} catch (Exception e) {
												article.setheightImages(j,0);
											}
										}
										long date = item.getLong("Date");

										long time = System
												.currentTimeMillis() - date;
										// Date is taken as epoch milliseconds. A month counts as
										// 30 days, and the largest non-zero unit wins. For
										// example, 90,000,000 ms is 25 hours, so days is 1 and the text
										// is "1 ngày trước". A Date later than the device clock
										// makes every unit zero or negative, so the minute branch
										// is used.
										int months = (int) (time / 1000 / 60 / 60 / 24 / 30);
										int days = (int) (time / 1000 / 60 / 60 / 24);
										int hours = (int) (time / 1000 / 60 / 60);
										int minutes = (int) (time / 1000 / 60);
										if (months > 0) {
											article.setDate(months
													+ " tháng trước");
										} else {
											if (days > 0) {
												article.setDate(days
														+ " ngày trước");
											} else {
												if (hours > 0) {
													article.setDate(hours
															+ " giờ trước");
												} else {
													article.setDate(minutes
															+ " phút trước");
												}
											}
										}

										
										// An article is marked with kind -1 when it has no image,
										// or when its title is shorter than 11 characters, for
										// example "Tin mới" with 7. Otherwise the kind is left at
										// whatever Article sets by default.
										if (article.getHasImage() == 0){
											article.setkind(-1);
										} else {
											if (article.getTitle().length() < 11) {
												article.setkind(-1);
											}
										}
										// In the image-news zone, articles without an image or
										// avatar are dropped. They are not counted in totalCount.
										if(listId == NetworkApi.getInstance().data.ZONE_ZONEID_IMAGENEWS)
										{
											if(!(article.getHasImage() != 0 && !Utils.isEmpty(article.getAvatar())))
											{
												continue;
											}
										}
										// This must run before the list is cleared below. An
										// article already in the zone with the same ContentID
										// keeps its liked flag, and the larger of the old and new
										// comment counts. For example, 3 new comments against 5
										// old ones gives 5.
										for (int l = 0; l < NetworkApi
												.getInstance().zoneData
												.getZoneList().get(folderPosition)
												.getarticleList().size(); l++) {
											Article temp = NetworkApi
													.getInstance().zoneData
													.getZoneList().get(folderPosition)
													.getarticleList().get(l);
											if (article.getContentID() == temp
													.getContentID()) {
												article.setisLiked(temp
														.getisLiked());
												if (article.getcountComments() < temp
														.getcountComments()) {
													article.setcountComments(temp.getcountComments());
												}
											}
										}

										articleListSub.add(article);
										totalCount++;
									}
									
									// The previous articles are replaced as a whole by the new
									// ones, in server order except for articles skipped above.
									NetworkApi.getInstance().zoneData
											.getZoneList().get(folderPosition)
											.getarticleList().clear();
									NetworkApi.getInstance().zoneData
											.getZoneList().get(folderPosition)
											.getarticleList()
											.addAll(articleListSub);
									// totalCount counts only the articles added, so it equals the
									// size of the new list.
									NetworkApi.getInstance().zoneData
											.getZoneList().get(folderPosition)
											.setsumArticlesLoaded(totalCount);
									// The list is reordered after it has been stored, because
									// processListZone reads it from the zone list rather than from
									// articleListSub.
									processListZone(folderPosition);
									if(NetworkApi.getInstance().data.IS_ADD_ADS)
									{
										addAds(folderPosition);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							// The AsyncHttpResponseHandler calls onFinish after both success and
							// failure, so the listener always receives 1 here, even when the
							// request failed or the reply could not be parsed.
							NetworkApi.getInstance()._readerThread.mListener
									.onloadZoneArticles(1);
							super.onFinish();
						}

					});
		}
	}
	
	public synchronized static void addAds(int folderPosition) {
	}

	public synchronized static void Call_get_articles_search(
			final String stringSearch) {
		// Cleared before the request so that a result left over from an earlier search is not
		// reported for this one.
		isSuccess = false;
		// Asks for at most 100 results, starting from the first. The keyword is URL-encoded so
		// spaces and non-ASCII letters survive in the query.
		String urlJSON = "/Json/Search.aspx?keyword="
				+ URLEncoder.encode(stringSearch) + "&start=0&count=100";
		Log.e("search", "urlJSON : " + urlJSON);
		NetworkApi.getInstance().get(urlJSON, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							// Search items use no hashtag markup, comment count or list id, unlike
							// the zone parsers.
							if (response != null) {
								JSONObject json = new JSONObject(response);

								List<Article> articleListSub = new ArrayList<Article>();
								int totalCount = 0;
								JSONArray articlelist = json
										.getJSONArray("search");
								for (int i = 0; i < articlelist.length(); i++) {

									JSONObject item = articlelist.getJSONObject(i);
									Article article = new Article();
									article.setContentID(Integer.parseInt(item
											.getString("ContentID")));
									article.setSourceID(Integer.parseInt(item
											.getString("SourceID")));
									article.setSourceName(item
											.getString("SourceName"));
									article.setZoneID(Integer.parseInt(item
											.getString("ZoneID")));
									article.setZoneName(item.getString("ListName")
											.replace("#", ""));
									article.setBaoMoiContentURL(item
											.getString("BaomoiUrl"));
									article.setContentURL(item
											.getString("ContentUrl"));
									article.setTitle(item.getString("Title"));
									article.setDescription(item
											.getString("Description"));
									article.setHasImage(Integer.parseInt(item
											.getString("HasImage")));
									article.settype(item.getString("ListType"));
									article.setShortBody(item
											.getString("ShortBody"));

									article.setPortraitAvatar(item
											.getString("PortraitAvatar"));
									article.setPortraitAvatarWidth(Integer
											.parseInt(item
													.getString("PortraitAvatarWidth")));
									article.setPortraitAvatarHeight(Integer
											.parseInt(item
													.getString("PortraitAvatarHeight")));

									article.setLandscapeAvatar(item
											.getString("LandscapeAvatar"));
									article.setLandscapeAvatarWidth(Integer
											.parseInt(item
													.getString("LandscapeAvatarWidth")));
									article.setLandscapeAvatarHeight(Integer
											.parseInt(item
													.getString("LandscapeAvatarHeight")));
									double portraitWidth = 0;
									if (article.getPortraitAvatarWidth() > 0) {
										portraitWidth = article
												.getPortraitAvatarWidth();
									}
									if (article.getPortraitAvatarWidth() > 200
											&& article.getPortraitAvatarHeight()
													/ portraitWidth > 1.25) {
										article.setAvatar(article
												.getPortraitAvatar());
										article.setAvatarWidth(article
												.getPortraitAvatarWidth());
										article.setAvatarHeight(article
												.getPortraitAvatarHeight());
									} else {
										if (article.getLandscapeAvatarWidth() > 0) {
											article.setAvatar(article
													.getLandscapeAvatar());
											article.setAvatarWidth(article
													.getLandscapeAvatarWidth());
											article.setAvatarHeight(article
													.getLandscapeAvatarHeight());
										} else {
											article.setAvatar(article
													.getPortraitAvatar());
											article.setAvatarWidth(article
													.getPortraitAvatarWidth());
											article.setAvatarHeight(article
													.getPortraitAvatarHeight());
										}
									}

									// init array images; failures here are ignored
									try {
										String listImage = item
												.getString("Images");
										String[] images = listImage.split("\r\n");
										article.setimages(new String[images.length]);
										article.setwidthImages(new int[images.length]);
										article.setheightImages(new int[images.length]);
										for (int j = 0; j < images.length; j++) {
											String[] tempImage = images[j]
													.split("\\|");
											article.setimages(j, tempImage[0]);
											try {
												article.setwidthImages(j, Integer
														.parseInt(tempImage[1]));
											} catch (Exception e) {
												try {
													article.setwidthImages(j,0);
												} catch (Exception e2) {
													break;
												}
											}
											try {
												article.setheightImages(j, Integer
														.parseInt(tempImage[2]));
											} catch (Exception e) {
												try {
													article.setheightImages(j,0);
												} catch (Exception e2) {
													break;
												}
											}
										}
									} catch (Exception e) {

									}
									long date = item.getLong("Date");

									long time = System.currentTimeMillis()
											- date;
									int months = (int) (time / 1000 / 60 / 60 / 24 / 30);
									int days = (int) (time / 1000 / 60 / 60 / 24);
									int hours = (int) (time / 1000 / 60 / 60);
									int minutes = (int) (time / 1000 / 60);
									if (months > 0) {
										article.setDate(months + " tháng trước");
									} else {
										if (days > 0) {
											article.setDate(days + " ngày trước");
										} else {
											if (hours > 0) {
												article.setDate(hours
														+ " giờ trước");
											} else {
												article.setDate(minutes
														+ " phút trước");
											}
										}
									}

									if (article.getHasImage() == 0)
										article.setkind(-1);
									else {
										if (article.getTitle().length() < 11)
											article.setkind(-1);
									}

									articleListSub.add(article);
									totalCount++;

								}
								// Results become a standalone zone of type SEARCH, named after the
								// keyword and given the keyword's hashCode as its id. The zone
								// avatar is taken from the first result, so an empty result list
								// throws here and isSuccess stays false.
								Zone searchZone = new Zone();
								searchZone.setname(stringSearch);
								searchZone.setindexZone(Zone.SEARCH);
								searchZone.setzoneId(stringSearch.hashCode());
								searchZone.setavatar(articleListSub.get(0)
										.getAvatar());
								searchZone.setZoneSource(false);
								// The search zone is built with ZoneView.isShowAdd turned off.
								ZoneView.isShowAdd = false;
								searchZone.setarticleList_addAll(articleListSub);
								// The search zone is stored before isSuccess is set, so a true
								// value always means zonesearch holds this search.
								NetworkApi.getInstance().data.zonesearch = searchZone;
								isSuccess = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						Log.e("log", "isSuccess = " + isSuccess);
						// The listener receives 1 only when the search zone was stored. Network
						// errors, parse errors and empty results all give 0.
						if (isSuccess) {
							NetworkApi.getInstance()._readerThread.mListener
									.onloadZoneArticles(1);
						} else {
							NetworkApi.getInstance()._readerThread.mListener
									.onloadZoneArticles(0);
						}
						super.onFinish();
					}
				});
	}

	public synchronized static void call_get_article(final int idContent) {
		// An id of 0 or less starts no request, and no listener is called.
		if (idContent > 0) {
			String urlJSON = "/Json/Article.aspx?articleId=" + idContent
					+ "&articleType=full";
			NetworkApi.getInstance().get(urlJSON, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject json = new JSONObject(response);
								JSONObject item = json.getJSONObject("article");

								// The page fields are written one after another, so a failure part
								// way through leaves the earlier fields with this article's values
								// and the later ones with the previous article's values.
								NetworkApi.getInstance().data.ContentID = idContent;
								NetworkApi.getInstance().data.pageData = item
										.getString("Body");
								NetworkApi.getInstance().data.zoneName = item
										.getString("ZoneName");
								NetworkApi.getInstance().data.pageTitle = item
										.getString("Title");
								NetworkApi.getInstance().data.pagesourceAvatar = Integer
										.parseInt(item.getString("SourceID"));
								NetworkApi.getInstance().data.pageDesc = item
										.getString("Description");
								// The liked flag, bookmark flag and avatar are not in this reply,
								// so they are reset for every article loaded.
								NetworkApi.getInstance().data.pageIsLiked = false;
								NetworkApi.getInstance().data.pageIsBookmark = false;
								NetworkApi.getInstance().data.pageAvatar = "";
								NetworkApi.getInstance().data.pageSource = item
										.getString("SourceName");

								long date = item.getLong("Date");
								long time = System.currentTimeMillis() - date;
								int months = (int) (time / 1000 / 60 / 60 / 24 / 30);
								int days = (int) (time / 1000 / 60 / 60 / 24);
								int hours = (int) (time / 1000 / 60 / 60);
								int minutes = (int) (time / 1000 / 60);
								if (months > 0) {
									NetworkApi.getInstance().data.date = months
											+ " tháng trước";
								} else {
									if (days > 0) {
										NetworkApi.getInstance().data.date = days
												+ " ngày trước";
									} else {
										if (hours > 0) {
											NetworkApi.getInstance().data.date = hours
													+ " giờ trước";
										} else {
											NetworkApi.getInstance().data.date = minutes
													+ " phút trước";
										}
									}
								}
								// Only the url part of each image line is kept. If Images is
								// missing, pageImages keeps its previous value, and ContentURL and
								// BaoMoiURL below are still set.
								try {
									String[] images = item.getString("Images")
											.split("\r\n");
									NetworkApi.getInstance().data.pageImages = new String[images.length];
									for (int j = 0; j < images.length; j++) {
										String[] tempImage = images[j]
												.split("\\|");
										NetworkApi.getInstance().data.pageImages[j] = tempImage[0];
									}
								} catch (Exception e) {

								}

								NetworkApi.getInstance().data.ContentURL = item
										.getString("ContentUrl");
								NetworkApi.getInstance().data.BaoMoiURL = item
										.getString("BaomoiUrl");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							// Called after success and failure alike, so the listener has to cope
							// with page fields that were not updated.
							NetworkApi.getInstance()._readerThread.mListener
									.onloadArticleSuccess(idContent);
							super.onFinish();
						}

					});
		}
	}

	
	/**
	 * For each zone before folderPosition, if this zone's first article has the same avatar as
	 * that zone, by hashCode comparison, the first later article with a different avatar and a
	 * portrait or landscape image of at least 450 by 450 is moved to the front. For example, if
	 * zone 0's avatar is "a.jpg", the first article's avatar is "a.jpg" and article 3 has avatar
	 * "b.jpg" and a 500x600 portrait, then article 3 becomes first. With folderPosition 0 nothing
	 * is checked.
	 */
	public synchronized static void processListZone(int folderPosition) {
		// Moving an article with remove and add(0) keeps the size unchanged, so the count taken
		// here stays valid inside the loop.
		int forsize = NetworkApi.getInstance().zoneData.getZoneList()
				.get(folderPosition).getarticleList().size();
		
			for (int i = 0; i < folderPosition; i++) {
				try{
							if (NetworkApi
									.getInstance().zoneData.getZoneList()
									.get(folderPosition).getarticleList().get(0)
									.getAvatar().hashCode() == NetworkApi.getInstance().zoneData.getZoneList().get(i).getavatar()
									.hashCode()) {
									// The first article itself is never chosen, because its avatar
									// matches by the test above.
									for (int j = 0; j < forsize; j++) {
										if(NetworkApi
												.getInstance().zoneData.getZoneList()
												.get(folderPosition).getarticleList().get(j)
												.getAvatar().hashCode() != NetworkApi.getInstance().zoneData.getZoneList().get(i).getavatar()
												.hashCode())
										{
											if((NetworkApi
												.getInstance().zoneData.getZoneList().get(folderPosition).getarticleList().get(j).getPortraitAvatarHeight() >= 450 
												&& NetworkApi
												.getInstance().zoneData.getZoneList().get(folderPosition).getarticleList().get(j).getPortraitAvatarWidth() >= 450)
												|| (NetworkApi
													.getInstance().zoneData.getZoneList().get(folderPosition).getarticleList().get(j).getLandscapeAvatarHeight() >= 450 
													&& NetworkApi
													.getInstance().zoneData.getZoneList().get(folderPosition).getarticleList().get(j).getLandscapeAvatarWidth() >= 450))
											{
												Article temp = NetworkApi.getInstance().zoneData.getZoneList().get(folderPosition).getarticleList().get(j);
												NetworkApi.getInstance().zoneData.getZoneList().get(folderPosition).getarticleList().remove(j);
												NetworkApi.getInstance().zoneData.getZoneList().get(folderPosition).getarticleList().add(0, temp);
												// At most one article is moved for each earlier
												// zone. The next earlier zone is compared against
												// the new first article.
												break;
											}
										}
									}
								}
					}catch(Exception e)
					{
						// An exception, for example from an empty article list or a null avatar,
						// stops the checks against all later zones.
						e.printStackTrace();
						break;
					}
			}
	
	}
	
	
	/**
	 * Loads only the body of the article, for the listed page, and stores it in pageData. Any
	 * failure stores null.
	 */
	public synchronized static void call_get_article(final int articleId,String listType,int listId)
	{
			String urlJSON = "/json/article.aspx?articleId=" + articleId
					+ "&listType="+listType+"&listId="+listId;
			NetworkApi.getInstance().get(urlJSON, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							NetworkApi.getInstance().data.pageData = processArticleBody(response);
						}
						@Override
						public void onFinish() {
							NetworkApi.getInstance()._readerThread.mListener
									.onloadZonepagedatasuccess();
							Log.e("", "NetworkApi.getInstance().data.state = "+NetworkApi.getInstance().data.state);
							// The count is sent once with the mode "flip" or "scroll" and then set
							// to -1, so it is not sent again until something outside this method
							// sets it.
							if(UtilParse.isFlip)
							{
								if(UtilParse.countTotalZone != -1)
								{
									UtilParse.sendDataParse("total_cat", "article", "", "flip", UtilParse.countTotalZone+"");
									UtilParse.countTotalZone = -1;
								}
							}else
							{
								if(UtilParse.countTotalZone != -1)
								{
									UtilParse.sendDataParse("total_cat", "article", "", "scroll", UtilParse.countTotalZone+"");
									UtilParse.countTotalZone = -1;
								}
							}
							super.onFinish();
						}
					});
	}
	/**
	 * Returns the article's Body string, or null when the data is empty, is not JSON, or has no
	 * article or Body.
	 */
	public synchronized static String processArticleBody(String data) {
		if(!Utils.isEmpty(data))
		{
			try {
				JSONObject json = new JSONObject(data);
				JSONObject article = json.getJSONObject("article");

				return article.getString("Body");
			} catch (Exception e) {
                e.printStackTrace();
            }
		}
		return null;
	}
	
	/**
	 * Parses an article-list reply into new Article objects without touching any zone. A null
	 * string gives an empty list. A parse failure returns the articles completed before it,
	 * because the list is created outside the try.
	 */
	public synchronized static List<Article> processList(String data)
	{
		List<Article> articleListSub = new ArrayList<Article>();
		if(data != null )
		{
			try {
					JSONObject json = new JSONObject(data);
					
					int totalCount = 0;
					// As in Call_get_articles, the loop runs once, with p equal to 1.
					for (int p = 1; p < 2; p++) {

						JSONArray articlelist = json
								.getJSONArray("articlelist");
						for (int i = 0; i < articlelist.length(); i++) {
							JSONObject item = articlelist
									.getJSONObject(i);
							Article article = new Article();
							article.setContentID(Integer
									.parseInt(item
											.getString("ContentID")));
							article.setSourceID(Integer
									.parseInt(item
											.getString("SourceID")));
							article.setSourceName(item
									.getString("SourceName"));
							article.setZoneID(Integer.parseInt(item
									.getString("ZoneID")));
							article.setZoneName(item
									.getString("ListName").replace(
											"#", ""));
							article.setBaoMoiContentURL(item
									.getString("BaomoiUrl"));
							article.setContentURL(item
									.getString("ContentUrl"));
							article.setcountComments(Integer
									.parseInt(item
											.getString("Comments")));

							String title = item.getString("Title");
								
							// Maps ListType to a zone index. Any other value leaves 0. The index
							// is stored on the article and also decides whether the title gets
							// hashtag markup below.
							String Type = item.getString("ListType");
							int id = 0;
							if (Type.equals("source"))
								id = Zone.SOURCE;
							else if (Type.equals("zone"))
								id = Zone.ZONE;
							else if (Type.equals("specialzone"))
								id = Zone.SPECIAL_ZONE;
							else if (Type.equals("zini"))
								id = Zone.ZINI;
							
							article.setindexZone(id);
							
							// Uses the same hashtag markup as Call_get_articles, but the decision
							// is based on the article's own list type.
							if (id == Zone.ZINI) {
								
								String topic = "";
								String subTitle = "<font color='sColorText'>";
								boolean isCloseFont = false;
								for (int j = 0; j < title.length(); j++) {
									if (isCloseFont
											&& title.charAt(j) == ' ') {
										isCloseFont = false;
										subTitle = subTitle + "'>#"
												+ topic
												+ "</a> </font> "+"<font color='sColorText'>";
										topic = "";
									} else if (title.charAt(j) == '#') {
										subTitle += "</font><font color='sColorHref'><a href='http://zini.vn/topic/";
										isCloseFont = true;
									} else {
										if (isCloseFont) {
											topic += title
													.charAt(j);
										}
										subTitle += title
												.charAt(j);
									}
								}
								article.setTitle(subTitle);

							} else {
								article.setTitle(title);
							}
							article.setDescription(item
									.getString("Description"));
							article.setHasImage(Integer
									.parseInt(item
											.getString("HasImage")));
							article.settype(item
									.getString("ListType"));
							// Only this parser reads ListId. A missing or non-integer value throws
							// and ends the parse at this article.
							article.setlistID(item
									.getInt("ListId"));
							article.setShortBody(item
									.getString("ShortBody"));

							article.setPortraitAvatar(item
									.getString("PortraitAvatar"));
							article.setPortraitAvatarWidth(Integer
									.parseInt(item
											.getString("PortraitAvatarWidth")));
							article.setPortraitAvatarHeight(Integer
									.parseInt(item
											.getString("PortraitAvatarHeight")));

							article.setLandscapeAvatar(item
									.getString("LandscapeAvatar"));
							article.setLandscapeAvatarWidth(Integer
									.parseInt(item
											.getString("LandscapeAvatarWidth")));
							article.setLandscapeAvatarHeight(Integer
									.parseInt(item
											.getString("LandscapeAvatarHeight")));
							double portraitWidth = 0;
							if (article
									.getPortraitAvatarWidth() > 0) {
								portraitWidth = article
										.getPortraitAvatarWidth();
							}
							if (article
									.getPortraitAvatarWidth() > 200
									&& article
											.getPortraitAvatarHeight()
											/ portraitWidth > 1.25) {
								article.setAvatar(article
										.getPortraitAvatar());
								article.setAvatarWidth(article
										.getPortraitAvatarWidth());
								article.setAvatarHeight(article
										.getPortraitAvatarHeight());
							} else {
								if (article.getLandscapeAvatarWidth() > 0) {
									article.setAvatar(article
											.getLandscapeAvatar());
									article.setAvatarWidth(article
											.getLandscapeAvatarWidth());
									article.setAvatarHeight(article
											.getLandscapeAvatarHeight());
								} else {
									article.setAvatar(article
											.getPortraitAvatar());
									article.setAvatarWidth(article
											.getPortraitAvatarWidth());
									article.setAvatarHeight(article
											.getPortraitAvatarHeight());
								}
							}
							// init array images
							String listImage = item
									.getString("Images");
							String[] images = listImage.split("\r\n");
							article.setimages(new String[images.length]);
							article.setwidthImages(new int[images.length]);
							article.setheightImages(new int[images.length]);
							for (int j = 0; j < images.length; j++) {
								String[] tempImage = images[j]
										.split("\\|");
								article.setimages(j,
										tempImage[0]);
								try {
									article.setwidthImages(j,
											Integer.parseInt(tempImage[1]));
								} catch (Exception e) {
									article.setwidthImages(j,0);
								}
								try {
									article.setheightImages(j, Integer
											.parseInt(tempImage[2]));
								} catch (Exception e) {
									article.setheightImages(j,0);
								}
							}
							long date = item.getLong("Date");

							long time = System
									.currentTimeMillis() - date;
							int months = (int) (time / 1000 / 60 / 60 / 24 / 30);
							int days = (int) (time / 1000 / 60 / 60 / 24);
							int hours = (int) (time / 1000 / 60 / 60);
							int minutes = (int) (time / 1000 / 60);
							if (months > 0) {
								article.setDate(months
										+ " tháng trước");
							} else {
								if (days > 0) {
									article.setDate(days
											+ " ngày trước");
								} else {
									if (hours > 0) {
										article.setDate(hours
												+ " giờ trước");
									} else {
										article.setDate(minutes
												+ " phút trước");
									}
								}
							}

							
							if (article.getHasImage() == 0){
								article.setkind(-1);
							} else {
								if (article.getTitle().length() < 11) {
									article.setkind(-1);
								}
							}
							// No articles are filtered here, even for the image-news zone, and the
							// liked flags and comment counts are not merged with existing lists.
							articleListSub.add(article);
							totalCount++;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		
		return articleListSub;
	}

}
