/*
 * Runs a home-screen news widget that shows two articles per page over four pages. It wires each
 * widget's buttons to broadcasts or activities, fetches an article list over HTTP and caches eight
 * articles in shared preferences. It then draws the current page's titles and images from that
 * cache. Refresh broadcasts go through updateWidget, which resets the page and starts
 * processLoadData; its response handler stores the articles and posts to mHandle, which runs
 * updateData. Paging broadcasts skip the fetch and post to mHandle directly. The static fields
 * context, appwid, sourceId, isUpdate and curPage carry state between these steps, so each caller
 * sets context and appwid before posting or starting the task.
 */
package com.main.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.R;
import com.main.data.articles.Article;
import com.main.data.common.Utils;
import com.main.flipboardpaper.Main;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FakeBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the widget broadcasts; all working state lives in static fields because the handler and
 * the async task read it after onReceive has returned.
 */
public class BaoMoiWidgetProvider extends AppWidgetProvider {
	static String LogTag = "widget";
	/**
	 * Action strings for the intents this class sends to itself; onReceive matches incoming
	 * actions against them.
	 */
	static String WIDGET_UPDATE_CLICKED = "WIDGET_BUTTON_UPDATE_CLICKED";
	static String WIDGET_CONTENT_CLICK = "WIDGET_CONTENT_CLICKED";
	static String WIDGET_PREBUTTON_CLICKED = "PREBUTTON";
	static String WIDGET_NXTBUTTON_CLICKED = "NXTBUTTON";

	/**
	 * Index into the ConfigWidget zone-source arrays, read per widget from "widget_sourceId_<id>";
	 * -1 means not read or not set yet.
	 */
	public static int sourceId = -1;
	/**
	 * Last context handed in, used by the handler, the response callback and updateData, none of
	 * which get a context passed to them.
	 */
	public static Context context;
	/**
	 * Widget id targeted by the next fetch or render; it holds one id at a time, so the most
	 * recent writer decides which widget updateData draws.
	 */
	public static int appwid;
	public static AppWidgetManager appwm;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Stored before initWidget so the fetch it starts has a context to use.
		BaoMoiWidgetProvider.context = context;
		appwm = appWidgetManager;

		// Passing true makes initWidget also call updateWidget for each id, which starts a fetch.
		initWidget(context, appWidgetManager, appWidgetIds, true);
		super.onUpdate(context, appWidgetManager, appWidgetIds);

	}

	/**
	 * Builds fresh views for each id, attaches every click target, resets the stored page to 0 and
	 * pushes a full update; ok chooses whether a refresh and fetch also run.
	 */
	public static void initWidget(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean ok) {

		int nWidgets = appWidgetIds.length;
		// Every id in the array gets its click targets wired here.
		for (int i = 0; i < nWidgets; i++) {
			int appWidgetId = appWidgetIds[i];
			RemoteViews updateViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			// The settings icon opens ListWidget_Source, which receives the widget id through the
			// standard extra.
			Intent intentsource = new Intent(context, ListWidget_Source.class);

			intentsource.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentsource.putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);

			// Using the widget id as request code keeps each widget's PendingIntent separate;
			// FLAG_UPDATE_CURRENT replaces the extras of an existing one.
			PendingIntent pendingIntentsource = PendingIntent
					.getActivity(
							context,
							appWidgetId,
							intentsource,
							PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.widget_setting,
					pendingIntentsource);

			// The sync button broadcasts back to this provider, and onReceive treats it as a
			// refresh of that widget.
			Intent intent2 = new Intent(context, BaoMoiWidgetProvider.class);
			intent2.setAction(WIDGET_UPDATE_CLICKED);
			intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);

			// Page is reset to 0 here because the article intents below point at articles 0 and 1.
			SharedPreferences pref = context.getSharedPreferences(
					ConfigWidget.WIDGET_PREF, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("widget_curpage_" + appWidgetId, 0);
			editor.commit();

			PendingIntent pendingIntent = PendingIntent
					.getBroadcast(context, appWidgetId, intent2,
							PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.sync_button,
					pendingIntent);

			// Previous and next share the sync button's request code but have different actions,
			// so Android keeps three distinct broadcast PendingIntents.
			Intent intentprebutton = new Intent(context,
					BaoMoiWidgetProvider.class);
			intentprebutton.setAction(WIDGET_PREBUTTON_CLICKED);
			intentprebutton.putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);
			PendingIntent pendingIntentPre = PendingIntent
					.getBroadcast(
							context,
							appWidgetId,
							intentprebutton,
							PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.pre_art_button,
					pendingIntentPre);

			Intent intentnextbutton = new Intent(context,
					BaoMoiWidgetProvider.class);
			intentnextbutton.setAction(WIDGET_NXTBUTTON_CLICKED);
			intentnextbutton.putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);
			PendingIntent pendingIntentnext = PendingIntent
					.getBroadcast(
							context,
							appWidgetId,
							intentnextbutton,
							PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.next_art_button,
					pendingIntentnext);

			// Article 1 intent
			Intent mainintent1 = new Intent(context, Main.class);
			// Main receives the widget id and the tapped article index, 0 to 7, under a key that
			// includes that id.
			mainintent1.putExtra("widget_to_activity_id", appWidgetId);
			mainintent1.putExtra("widget_curart_" + appWidgetId,
					0);
			mainintent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pendingmainintent1 = PendingIntent.getActivity(
					context, appWidgetId, mainintent1,
					PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.imageviewwidget_1,
					pendingmainintent1);

			// Article 2 intent
			Intent mainintent2 = new Intent(context, Main.class);
			mainintent2.putExtra("widget_to_activity_id", appWidgetId);
			mainintent2.putExtra("widget_curart_" + appWidgetId,
					1);
			mainintent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Both article intents target Main with no action, so Android treats them as equal and
			// ignores extras; the negated request code keeps the second one from overwriting the
			// first one's index.
			PendingIntent pendingmainintent2 = PendingIntent.getActivity(
					context, -appWidgetId, mainintent2,
					PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.imageviewwidget_2,
					pendingmainintent2);

			// Callers that refresh on their own pass false; updateWidget itself calls initWidget
			// with false, so passing true there would loop back into updateWidget.
			if (ok == true)
				updateWidget(context, appWidgetId);

			// A full update replaces the widget's views with this set of click bindings.
			appWidgetManager.updateAppWidget(appWidgetId, updateViews);
		}
	}

	@Override
	public void onDisabled(Context context) {

		// onDisabled runs when the last instance of this provider is removed; it sets the shared
		// flag widget_full to false.
		SharedPreferences pref = context.getSharedPreferences(
				ConfigWidget.WIDGET_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("widget_full", false);
		editor.commit();

		super.onDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] ids) {
		super.onDeleted(context, ids);
	}

	/**
	 * Refreshes one widget: resolves its source, shows both spinners, returns to page 0, rewires
	 * its intents and starts a background fetch.
	 */
	public static void updateWidget(Context context, int widgetId) {
		SharedPreferences pref = context.getSharedPreferences(
				ConfigWidget.WIDGET_PREF, Context.MODE_PRIVATE);
		// A widget with no stored source gets source 0, and that value is saved, so sourceId is
		// never -1 after this block; the guard below then only filters a widget id of -1.
		sourceId = pref.getInt("widget_sourceId_" + widgetId, -1);
		if (sourceId == -1) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("widget_sourceId_" + widgetId, 0);
			editor.commit();
			sourceId = 0;
		}
		// A widget id of -1 comes from a broadcast that lacked the widget-id extra.
		if (widgetId != -1 && sourceId != -1) {

			BaoMoiWidgetProvider.context = context;
			RemoteViews updateViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			// The spinners stay visible until updateData's image listeners hide them after a load,
			// failure or cancel.
			updateViews.setViewVisibility(R.id.widget_progress_1, View.VISIBLE);
			updateViews.setViewVisibility(R.id.widget_progress_2, View.VISIBLE);

			int appWidgetId = widgetId;

			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("widget_curpage_" + appWidgetId, 0);
			editor.commit();
			// Back on the first page, the article taps point at its two articles again.
			initWidget(context, AppWidgetManager.getInstance(context), new int[] { appWidgetId }, false);

			// buildUpdate returns at once; the data arrives later through the HTTP callback and
			// mHandle.
			buildUpdate(context, widgetId);

			AppWidgetManager appwidgetmanager = AppWidgetManager
					.getInstance(context);

			// A partial update merges only the spinner visibility into the views the widget
			// already shows.
			appwidgetmanager.partiallyUpdateAppWidget(widgetId, updateViews);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (action.equals(WIDGET_UPDATE_CLICKED)
					|| action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
					|| action.equals(Intent.ACTION_BOOT_COMPLETED)
					|| action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				// isUpdate is true for refresh-type actions and false for paging; mHandle passes
				// it on to updateData.
				isUpdate = true;
				// After a boot, every existing widget is rewired without a fetch, and then each
				// one is refreshed one at a time.
				if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
					AppWidgetManager appwm = AppWidgetManager
							.getInstance(context);
					int[] allids = appwm
							.getAppWidgetIds(new ComponentName(context,
									BaoMoiWidgetProvider.class));
					AppWidgetManager appWidgetManager = AppWidgetManager
							.getInstance(context);
					BaoMoiWidgetProvider.initWidget(context, appWidgetManager,
							allids, false);
					for (int i = 0; i < allids.length; i++) {
						int widgetId = allids[i];
						BaoMoiWidgetProvider.updateWidget(context, widgetId);
					}
				} else if (!action
						.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
					if (action.equals(WIDGET_UPDATE_CLICKED)) {
						int widgetId = intent
								.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
										-1);
						// A result of 0 shows a toast, but the refresh below is still attempted.
						if (NetworkApi.getInstance().CheckInternet(context,
								false) == 0)
							Toast.makeText(
									context,
									"Không có kết nối Internet. Bạn vui lòng kiểm tra lại đường truyền",
									Toast.LENGTH_SHORT).show();
						BaoMoiWidgetProvider.updateWidget(context, widgetId);
					} else if (action
							.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {

						// Only rewiring happens here; super.onReceive at the end passes this
						// action to onUpdate, which rewires again and fetches.
						AppWidgetManager appWidgetManager = AppWidgetManager
								.getInstance(context);
						int[] appWidgetIds = AppWidgetManager.getInstance(
								context).getAppWidgetIds(
								new ComponentName(context,
										BaoMoiWidgetProvider.class));
						BaoMoiWidgetProvider.initWidget(context,
								appWidgetManager, appWidgetIds, false);
					}
				}
			} else if (action.equals(WIDGET_PREBUTTON_CLICKED)
					|| action.equals(WIDGET_NXTBUTTON_CLICKED)) {
				// Paging changes the stored page, points the article taps at the new indices and
				// redraws from the cached articles without fetching.
				isUpdate = false;
				RemoteViews updateViews = new RemoteViews(
						context.getPackageName(), R.layout.widget_layout);
				int widgetId = intent.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						-1);
				SharedPreferences pref = context.getSharedPreferences(
						ConfigWidget.WIDGET_PREF, Context.MODE_PRIVATE);
				// Worked example: next from page 3 goes to 0, and previous from page 0 goes to 3,
				// so pages 0 to 3 cover cached articles 0 to 7.
				int curpage = pref.getInt("widget_curpage_"
						+ widgetId, 0);
				// four pages, wrapping around in both directions
				if (action.equals(WIDGET_NXTBUTTON_CLICKED)) {
					if (curpage < 3)
						curpage += 1;
					else
						curpage = 0;
				} else {
					if (curpage > 0)
						curpage -= 1;
					else
						curpage = 3;
				}
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("widget_curpage_" + widgetId, curpage);
				editor.commit();

				// Article 1 intent
				Intent mainintent1 = new Intent(context, Main.class);
				mainintent1.putExtra("widget_to_activity_id", widgetId);
				// Page 2, for instance, maps its taps to articles 4 and 5.
				mainintent1.putExtra("widget_curart_" + widgetId,
						curpage * 2);
				mainintent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				PendingIntent pendingmainintent1 = PendingIntent.getActivity(
						context, widgetId, mainintent1, PendingIntent.FLAG_UPDATE_CURRENT);
				updateViews.setOnClickPendingIntent(R.id.imageviewwidget_1,
						pendingmainintent1);

				// Article 2 intent
				Intent mainintent2 = new Intent(context, Main.class);
				mainintent2.putExtra("widget_to_activity_id", widgetId);
				mainintent2.putExtra("widget_curart_" + widgetId,
						curpage * 2 + 1);
				mainintent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				PendingIntent pendingmainintent2 = PendingIntent.getActivity(
						context, -widgetId, mainintent2, PendingIntent.FLAG_UPDATE_CURRENT);
				updateViews.setOnClickPendingIntent(R.id.imageviewwidget_2,
						pendingmainintent2);
				// This partial update swaps only the two article click intents.
				AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, updateViews);
				// Reloaded because the static may still hold another widget's source; updateData
				// uses it to pick the source name.
				sourceId = pref.getInt("widget_sourceId_" + widgetId, -1);

				BaoMoiWidgetProvider.context = context;
				appwid = widgetId;
				// context and appwid must be set before posting, since the handler reads them when
				// it runs updateData.
				mHandle.sendEmptyMessage(0);
			} else
				BaoMoiWidgetProvider.context = context;

		} else
			BaoMoiWidgetProvider.context = context;
		// Lets AppWidgetProvider dispatch the standard widget broadcasts to onUpdate, onDeleted,
		// onEnabled and onDisabled.
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		AppWidgetManager appwm = AppWidgetManager.getInstance(context);
		int[] ids = appwm.getAppWidgetIds(new ComponentName(context,
				BaoMoiWidgetProvider.class));

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);

		super.onEnabled(context);
	}

	/**
	 * A negative id or source skips the fetch; otherwise the statics are set first because
	 * processLoadData takes no arguments.
	 */
	public static void buildUpdate(Context ctxt, int appWidgetId) {
		if (appWidgetId >= 0 && sourceId >= 0) {
			BaoMoiWidgetProvider.context = ctxt;
			appwid = appWidgetId;
			new processLoadData().execute();
		}
	}

	/**
	 * The ComponentName covers all of this provider's instances, so every widget gets the same
	 * views.
	 */
	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		ComponentName myWidget = new ComponentName(context,
				BaoMoiWidgetProvider.class);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		manager.updateAppWidget(myWidget, remoteViews);

	}

	/**
	 * Issues the request in the background; results are handled later in the response callback,
	 * not in onPostExecute.
	 */
	public static class processLoadData extends
			AsyncTask<Void, Boolean, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		protected void onResume() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Requests 30 articles from offset 0 for the current source; any exception, such
				// as a sourceId outside the arrays, is printed, and true is returned anyway.
				Call_get_articles(0,
						ConfigWidget.DEFAUSE_ID_ZONESOURCE[sourceId], 30,
						ConfigWidget.DEFAUSE_KEY_ZONESOURCE[sourceId], false, 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;
		}

		/**
		 * Builds a relative query, for example start 0, count 30, key K and zone Z give
		 * "/json/articlelist.aspx?start=0&count=30&listType=K&listId=Z&imageMinSize=" followed by
		 * the utils minimum width.
		 */
		public void Call_get_articles(int start, final int zoneId, int count,
				String key, boolean isInitLoad, int isEventKey) {

			String urlJSON = "/json/articlelist.aspx" + "?start="
					+ start + "&count=" + count + "&listType=" + key
					+ "&listId=" + zoneId + "&imageMinSize="
					+ NetworkApi.getInstance().utils.WIDTH_MIN_IMAGE;
			// The hot-news zone gets the same query plus two fixed extra parameters.
			if (zoneId == NetworkApi.getInstance().utils.KEY_HOTNEWS) {
				urlJSON = "/json/articlelist.aspx" + "?start=" + start
						+ "&count=" + count + "&listType=" + key + "&listId="
						+ zoneId + "&imageMinSize="
						+ NetworkApi.getInstance().utils.WIDTH_MIN_IMAGE
						+ "&toppicksImageType=2&city=haiphong";
			}

			NetworkApi.getInstance().get(urlJSON, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							// Parses the response into articles, caches eight of them in
							// preferences and then signals mHandle to draw.
							JSONObject json;
							try {
								json = new JSONObject(response);
								ArrayList<Article> articleListSub = new ArrayList<Article>();

								// This loop body runs once, with i equal to 1.
								for (int i = 1; i < 2; i++) {
									JSONArray articles = json
											.getJSONArray("articlelist");

									for (int j = 0; j < articles.length(); j++) {
										JSONObject item = articles
												.getJSONObject(j);
										Article article = new Article();
										// Numeric fields arrive as strings; a missing key or a
										// non-numeric value throws, and the catch below drops the
										// whole response.
										article.setContentID(Integer.parseInt(item
												.getString("ContentID")));
										article.setSourceID(Integer.parseInt(item
												.getString("SourceID")));

										article.setSourceName(item
												.getString("SourceName"));
										article.setZoneID(Integer.parseInt(item
												.getString("ZoneID")));
										String zone_name = item
												.getString("ListName")
												.replace("#", "");
										article.setZoneName(zone_name);

										article.setBaoMoiContentURL(item
												.getString("BaomoiUrl"));
										article.setContentURL(item
												.getString("ContentUrl"));
										String title = item.getString("Title");
										article.setTitle(title);
										article.setDescription(item
												.getString("Description"));
										article.setHasImage(Integer.parseInt(item
												.getString("HasImage")));
										String type = item
												.getString("ListType");

										article.settype(type);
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

										// proportion holds the portrait width, so the test below
										// compares height to width; when the width is 0, the width
										// > 200 check fails first and the ratio is never used.
										double proportion = 0;
										if (article.getPortraitAvatarWidth() > 0)
											proportion = article
													.getPortraitAvatarWidth();

										// prefer the portrait avatar only when it is wide enough and clearly tall
										if (article.getPortraitAvatarWidth() > 200
												&& ((double) article
														.getPortraitAvatarHeight() / proportion) > 1.25) {
											article.setAvatar(article
													.getPortraitAvatar());
											article.setAvatarWidth(article
													.getPortraitAvatarWidth());
											article.setAvatarHeight(article
													.getPortraitAvatarHeight());
										} else {
											if (article
													.getLandscapeAvatarWidth() > 0) {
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

										// Images
										try {
											// Images holds CRLF-separated lines of the form
											// "url|width|height"; "a.jpg|640|480" gives 640 by
											// 480, while "b.jpg" alone gives 0 and 0. A missing
											// Images key leaves the arrays unset.
											String listImage = item.getString("Images");
											String[] images = listImage
													.split("\r\n");
											article.setimages(new String[images.length]);
											article.setwidthImages(new int[images.length]);
											article.setheightImages(new int[images.length]);
											for (int k = 0; k < images.length; k++) {
												String[] parts = images[k]
														.split("\\|");
												article.setimages(k, parts[0]);
												try {
													article.setwidthImages(k,
															Integer.parseInt(parts[1]));
												} catch (Exception ex) {
													article.setwidthImages(k, 0);
												}

												try {
													article.setheightImages(k,
															Integer.parseInt(parts[2]));
												} catch (Exception ex) {
													article.setheightImages(k, 0);
												}
											}
										} catch (Exception ex) {
										}
										// Date is subtracted from currentTimeMillis, so it must be
										// epoch milliseconds; a month counts as 30 days.
										Long current_millis = System
												.currentTimeMillis();
										long date = item.getLong("Date");

										long diffms = current_millis - date;
										int month = (int) (diffms / (1000L * 60 * 60 * 24 * 30));
										int day = (int) (diffms / (1000L * 60 * 60 * 24));
										int hour = (int) (diffms / (1000L * 60 * 60));
										int min = (int) (diffms / (1000L * 60));

										// The largest nonzero unit wins: a gap of 3 days and 5
										// hours gives month 0 and day 3, so the label uses 3 days.
										if (month > 0) {
											article.setDate(month
													+ " tháng trước");
										} else if (day > 0) {
											article.setDate(day
													+ " ngày trước");
										} else if (hour > 0) {
											article.setDate(hour
													+ " giờ trước");
										} else {
											article.setDate(min
													+ " phút trước");
										}

										// kind becomes -1 for articles without an image or with
										// titles under 11 characters; otherwise kind is left as
										// set by Article.
										if (article.getHasImage() == 0) {
											article.setkind(-1);
										} else {
											if(article.getTitle().length() < 11)
												article.setkind(-1);
										}

										// In the image-news zone, articles with no image or an
										// empty avatar are dropped entirely.
										if (zoneId == NetworkApi.getInstance().data.ZONE_ZONEID_IMAGENEWS
												&& (article.getHasImage() == 0 || Utils
														.isEmpty(article
																.getAvatar())))
											continue;

										// Only articles whose chosen avatar is longer than 5
										// characters are kept.
										if (article.getAvatar().length() > 5) {
											articleListSub.add(article);
										}
									}
									// The cache keys carry no widget id, so all widgets share one
									// set of eight articles, indexed 0 to 7 for four pages of two.
									SharedPreferences pref = context.getSharedPreferences(
											ConfigWidget.WIDGET_PREF, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = pref.edit();
									for (int k = 0; k < 8; k++) {
										String imglink = articleListSub.get(k)
												.getAvatar();
										String title = articleListSub.get(k)
												.getTitle();
										String baomoiUrl = articleListSub.get(k)
												.getBaoMoiContentURL();
										editor.putString("widget_article_img_"
												+ k, imglink);
										editor.putString("widget_article_title_"
												+ k, title);
										editor.putString("widget_article_url_"
												+ k, baomoiUrl);
									}
									editor.commit();

									// Sent after commit, so updateData reads the new entries.
									mHandle.sendEmptyMessage(0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFinish() {

							super.onFinish();
						}
					});
		}
	}

	/**
	 * Message 0 draws the page for the static context and appwid; any other code does nothing.
	 */
	public static Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				updateData(BaoMoiWidgetProvider.context, isUpdate);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs updateData off the main thread with the stored context and the current isUpdate.
	 */
	public class processUpdateData extends AsyncTask<Void, Boolean, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		protected void onResume() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			BaoMoiWidgetProvider.updateData(BaoMoiWidgetProvider.context,
					isUpdate);
			return true;
		}
	}

	public static boolean isUpdate = false;

	/**
	 * Draws the current page for appwid: page dots, both titles and the source name, then loads
	 * both images; each listener pushes a partial update when it finishes.
	 */
	private static void updateData(final Context context, boolean isUpdate) {

		// Fallback package name used if getPackageName throws.
		String packagename = "com.epi";
		try {
			packagename = context.getPackageName();
		} catch (Exception ex) {

		}

		final RemoteViews updateViews = new RemoteViews(packagename,
				R.layout.widget_layout);

		final AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		String source_name = "Tin nóng";
		SharedPreferences pref = context.getSharedPreferences(
				ConfigWidget.WIDGET_PREF, Context.MODE_PRIVATE);

		// curPage is static because the image listeners read it later to detect stale results.
		curPage = pref.getInt("widget_curpage_" + appwid, 0);
		// Loaded bitmaps are decoded to fit within 292x146.
		ImageSize minImageSize = new ImageSize(292, 146);// result Bitmap
															// will be fit to
															// this size

		for (int i = 0; i < curpage_Ids.length; i++) {
			updateViews.setImageViewResource(curpage_Ids[i],
					R.drawable.logo_bao_binhthuong);
		}

		updateViews.setImageViewResource(curpage_Ids[curPage],
				R.drawable.round_help);
		updateViews.setViewVisibility(R.id.widget_progress_1, View.VISIBLE);
		updateViews.setViewVisibility(R.id.widget_progress_2, View.VISIBLE);
		// two articles per page: turn the page number into the first article index
		curPage *= 2;

		// The loader configuration is rebuilt on every draw, and then the loader is resumed.
		initImageloader(context);
		ImageLoader.getInstance().resume();
		for (int i = 0; i < 2; i++) {
			final String imglink = pref.getString("widget_article_img_"
					+ (curPage + i), "");
			final String title = pref.getString("widget_article_title_"
					+ (curPage + i), "");
			String url = pref.getString("widget_article_url_"
					+ (curPage + i), "");
			final int index = i;
			// The source name comes from the static sourceId, which the caller must have loaded
			// for this widget.
			if (i == 0)
				source_name = ConfigWidget.DEFAUSE_NAME_ZONESOURCE[sourceId];
			if (i == 0)
				updateViews.setTextViewText(R.id.titlewidget_1, title);
			else
				updateViews.setTextViewText(R.id.titlewidget_2, title);

			updateViews.setTextViewText(R.id.text_source_widget, source_name);

			SharedPreferences.Editor editor = pref.edit();
			// Stores the URL of each shown article per widget, for slots 1 and 2.
			if (i == 0)
				editor.putString("widget_baomoiurl_1_" + appwid, url);
			else
				editor.putString("widget_baomoiurl_2_" + appwid, url);
			editor.commit();
			// Pushed on each pass so the titles appear before the images finish loading.
			appWidgetManager.partiallyUpdateAppWidget(appwid, updateViews);
			String img = imglink;

			// Appends image parameters that NetworkApi builds from 200, 200 and 80.
			img += NetworkApi.getInstance().getImageParam(200, 200, 80);

			ImageLoader.getInstance().loadImage(img, minImageSize, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view,
								Bitmap loadedImage) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// On failure, only this slot's spinner is hidden, and the widget keeps
							// its previous image.
							if (index == 0)
								updateViews.setViewVisibility(
										R.id.widget_progress_1, View.GONE);
							else
								updateViews.setViewVisibility(
										R.id.widget_progress_2, View.GONE);
							appWidgetManager.partiallyUpdateAppWidget(appwid, updateViews);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							if (index == 0)
								updateViews.setViewVisibility(
										R.id.widget_progress_1, View.GONE);
							else
								updateViews.setViewVisibility(
										R.id.widget_progress_2, View.GONE);
							appWidgetManager.partiallyUpdateAppWidget(appwid, updateViews);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							SharedPreferences pref = context.getSharedPreferences(
									ConfigWidget.WIDGET_PREF,
									Context.MODE_PRIVATE);
							// The bitmap is applied only if its URI still starts with the link now
							// cached for this slot; if the user paged while it loaded, the link
							// differs and the result is dropped.
							String uri = pref.getString(
									"widget_article_img_"
											+ (curPage + index), "");
							// ignore images from a page that is no longer shown
							if (imageUri.startsWith(uri)) {
								if (index == 0) {
									updateViews
											.setImageViewBitmap(
													R.id.imageviewwidget_1,
													loadedImage);
									updateViews.setViewVisibility(
											R.id.widget_progress_1, View.GONE);
								} else {
									updateViews
											.setImageViewBitmap(
													R.id.imageviewwidget_2,
													loadedImage);
									updateViews.setViewVisibility(
											R.id.widget_progress_2, View.GONE);
								}

								appWidgetManager
										.partiallyUpdateAppWidget(appwid, updateViews);
							}

						}

					});

		}
	}

	/**
	 * The four page-indicator views, indexed by page 0 to 3, which matches the wrap at 3 in
	 * onReceive.
	 */
	public static int[] curpage_Ids = { R.id.widget_curpage_1,
			R.id.widget_curpage_2, R.id.widget_curpage_3, R.id.widget_curpage_4 };

	/**
	 * Images are cached in memory and on disk, delayed 500 ms and decoded as RGB_565, which uses
	 * two bytes per pixel instead of four.
	 */
	public static DisplayImageOptions options = (new DisplayImageOptions.Builder())
			.cacheInMemory().cacheOnDisc().delayBeforeLoading(500)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer()).build();

	private static DisplayImageOptions optionsWithFakeDisplayer = (new DisplayImageOptions.Builder())
			.displayer(new FakeBitmapDisplayer()).build();

	/**
	 * After updateData runs, this holds the first article index of the page shown, not the page
	 * number.
	 */
	private static int curPage = 0;

	static boolean isInitImageloader = false;

	/**
	 * One loader thread working LIFO, so the newest request is served first, with a weak memory
	 * cache and an unlimited disk cache named by MD5 in the app's own cache folder.
	 */
	private static void initImageloader(Context context) {
		isInitImageloader = true;
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				Utils.FOLDER_IMAGE_CACHE);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(0)
				.threadPoolSize(1).memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);

	}
}
