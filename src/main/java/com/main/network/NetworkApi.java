/*
 * Sends every HTTP call through one static path. The public helpers differ only in GET or POST and
 * in whether utils.LINK_SERVICE is prepended. send chooses the thread, wraps the caller's handler
 * in a RelayHandler kept in running until onFinish, and execute passes it to the shared client.
 * The singleton also checks connectivity and writes bookmarks and zone data from snapshots of
 * zoneData. It also builds image query suffixes and keeps one Offline downloader. The static
 * helpers work without getInstance.
 */
package com.main.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.main.data.articles.Article;
import com.main.data.common.Data;
import com.main.data.common.Utils;
import com.main.data.zones.Channels;
import com.main.data.zones.Zone;
import com.main.data.zones.ZoneData;
import com.main.flipboardpaper.view.Offline;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single holder of the app state (data, zoneData, utils), the reader thread and the HTTP client.
 * Created on first use, without a Context; the reader thread is started once per process.
 */
public class NetworkApi {
	/**
	 * Set once inside getInstance and never cleared.
	 */
	private static NetworkApi instance;

	/**
	 * One client shared by every request from every thread.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		/**
		 * Each request gets its own HttpContext. The client's one context is shared by the
		 * requests running at the same time, and the connection one request stores in it is then
		 * read and used by another ("Connection has been shut down").
		 */
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client,
				HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			return super.sendRequest(client, new BasicHttpContext(), uriRequest,
					contentType, responseHandler, context);
		}
	};
	/**
	 * Made lazily by getMainHandler, the first time a request comes from a thread without a
	 * Looper.
	 */
	private static Handler mainHandler;
	// The relay handlers of the requests under way (see send).
	private static Set<RelayHandler> running = Collections
			.synchronizedSet(new HashSet<RelayHandler>());

	public Data data;
	public ZoneData zoneData;
	public Utils utils;
	/**
	 * Assigned only after the constructor, so it is still null while the reader thread is being
	 * built.
	 */
	public ReaderThread _readerThread;
	// Last connection status other than 0 seen by CheckInternet.
	public int indexNetWork = 0;

	// Image URL suffixes (the image server reads the part after '?').
	public String getimage_preset = "?preset=android-gallery";

	/**
	 * Made lazily by getOfflineInstance and then kept for the life of the process.
	 */
	private Offline offline;

	/**
	 * Needs no Context, so getInstance can be called from anywhere.
	 */
	private NetworkApi() {
		data = new Data();
		zoneData = new ZoneData();
		utils = new Utils();
	}

	/**
	 * Synchronized, so two threads calling first at the same time get one instance and one reader
	 * thread.
	 */
	public static synchronized NetworkApi getInstance() {
		if (instance == null) {
			// Published before the reader thread is made: its constructor calls getInstance().
			instance = new NetworkApi();
			ReaderThread readerThread = new ReaderThread();
			// Daemon, so the thread does not keep the VM running on exit.
			readerThread.setDaemon(true);
			instance._readerThread = readerThread;
			readerThread.start();
		}
		return instance;
	}

	// HTTP -------------------------------------------------------------------

	/**
	 * GET of utils.LINK_SERVICE + url (url is a path such as "/json/home.aspx?v=2").
	 */
	public void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// For example, "/json/home.aspx?v=2" is appended to utils.LINK_SERVICE.
		send(false, utils.LINK_SERVICE + url, params, responseHandler);
	}

	public void getFootball(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Unlike get, the url is used as given.
		send(false, url, params, responseHandler);
	}

	/**
	 * getAds, getAdsTracking, getAddress and getUrl are the same GET of the url as given, under
	 * different names.
	 */
	public static void getAds(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		send(false, url, params, responseHandler);
	}

	public static void getAdsTracking(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		send(false, url, params, responseHandler);
	}

	public static void getAddress(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		send(false, url, params, responseHandler);
	}

	/**
	 * GET of an absolute url.
	 */
	public static void getUrl(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		send(false, url, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Like the GET helpers but sends params as the POST body.
		send(true, url, params, responseHandler);
	}

	/**
	 * The client's handler keeps only a weak reference to the response handler, so a handler that
	 * nothing else holds can be collected before its callbacks run, and they are then lost. Each
	 * request therefore goes through a relay handler that is held until it finishes and passes
	 * every callback on to the caller's handler. A handler made on a thread without a Looper (the
	 * reader thread, the offline worker) would get its callbacks on the client's pool thread, so
	 * the relay is then made on the main thread.
	 */
	private static void send(final boolean post, final String url,
			final RequestParams params,
			final AsyncHttpResponseHandler responseHandler) {
		// A thread with a Looper can take the callbacks, so the relay is made here. Otherwise the
		// request starts later on the main thread, after send has returned.
		if (Looper.myLooper() != null) {
			execute(post, url, params, new RelayHandler(responseHandler));
		} else {
			getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					execute(post, url, params, new RelayHandler(responseHandler));
				}
			});
		}
	}

	private static void execute(boolean post, String url, RequestParams params,
			RelayHandler responseHandler) {
		// Added before the call, so the relay is held from the start until onFinish removes it.
		running.add(responseHandler);
		try {
			if (post) {
				client.post(url, params, responseHandler);
			} else {
				client.get(url, params, responseHandler);
			}
		} catch (Exception e) {
			// A malformed url: report it like a failed request, so onFinish still runs.
			responseHandler.sendFailureMessage(0, null, null, e);
			responseHandler.sendFinishMessage();
		}
	}

	/**
	 * Synchronized so racing threads share a single handler.
	 */
	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * Made on the thread that runs execute, so its callbacks and the caller's arrive on that
	 * thread's looper.
	 */
	private static class RelayHandler extends AsyncHttpResponseHandler {
		private AsyncHttpResponseHandler target;

		RelayHandler(AsyncHttpResponseHandler target) {
			this.target = target;
			// Keeps the relay's charset equal to the caller's handler's.
			setCharset(target.getCharset());
		}

		@Override
		public void onStart() {
			target.onStart();
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			target.onProgress(bytesWritten, totalSize);
		}

		@Override
		public void onRetry() {
			target.onRetry();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			target.onSuccess(statusCode, headers, responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			target.onFailure(statusCode, headers, responseBody, error);
		}

		@Override
		public void onFinish() {
			// Removed before the caller's onFinish, so the relay is released even if that callback
			// throws.
			running.remove(this);
			target.onFinish();
		}
	}

	/**
	 * 0: no connection; 1: wifi or another fast connection; 2: a slow (mobile) connection. With
	 * mobileIsSlow every mobile connection counts as slow, otherwise only 2G ones do.
	 */
	public int CheckInternet(Context context, boolean mobileIsSlow) {
		// Stays 0 when there is no active connected network, or when any exception occurs, such as
		// a missing permission.
		int status = 0;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					// With mobileIsSlow false, an LTE link gives 1 and an EDGE link gives 2.
					if (mobileIsSlow || isSlowMobile(info.getSubtype())) {
						status = 2;
					} else {
						status = 1;
					}
				} else {
					// Every non-mobile type, such as Wi-Fi, counts as fast.
					status = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 0;
		}
		// A result of 0 is not stored, so indexNetWork keeps the last non-zero status.
		if (status != 0) {
			indexNetWork = status;
		}
		return status;
	}

	private boolean isSlowMobile(int subType) {
		// An unknown subtype counts as slow; every subtype not listed, such as UMTS or LTE, counts
		// as fast.
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return true;
		default:
			return false;
		}
	}

	// Files -------------------------------------------------------------------

	/**
	 * Writes the bookmarks to "bookmark_epi", in the form Call_BookMark.getListBookMark2 reads.
	 */
	public void saveBookMark(Context context) {
		// The toArray copy gives a snapshot, so changes to the list during the loop do not reach
		// it. Any failure is printed and nothing is written.
		try {
			List<Article> list = new ArrayList<Article>(Arrays.asList(zoneData
					.getbookMarkList().toArray(new Article[0])));
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				Article article = list.get(i);
				if (article == null) {
					continue;
				}
				JSONObject item = new JSONObject();
				// The string fields go through notNull because JSONObject.put with null removes
				// the key; a missing value is saved as "".
				item.put("ContentId", article.getContentID());
				item.put("Url", notNull(article.getBaoMoiContentURL()));
				item.put("ZoneName", notNull(article.getZoneName()));
				item.put("Title", notNull(article.getTitle()));
				item.put("OriginBody", notNull(article.getOriginBody()));
				item.put("Description", notNull(article.getDescription()));
				item.put("SourceName", notNull(article.getSourceName()));
				item.put("SourceID", article.getSourceID());
				// Saved as text, not as a JSON boolean.
				item.put("isLiked", String.valueOf(article.getisLiked()));
				item.put("Avatar", notNull(article.getAvatar()));
				array.put(item);
			}
			JSONObject root = new JSONObject();
			root.put("bookmark", array);
			// The whole file is replaced each time.
			saveFileInternal(context, "bookmark_epi", root.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Whole content of an app-internal file, or null when it cannot be read.
	 */
	public String loadFileInternal(Context context, String fileName) {
		// Utils reads any file to a String, null when it is missing.
		return utils.getExternalStorage(context.getFileStreamPath(fileName));
	}

	/**
	 * MODE_PRIVATE replaces any earlier content. Errors are printed, not thrown, and the stream is
	 * closed even when the write fails.
	 */
	public void saveFileInternal(Context context, String fileName, String data) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(data.getBytes("UTF-8"));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Saves channels and zones into the utils.KEY_DATABASE preferences with the keys of
	 * ImagesView.saveZoneData. The zones other than sources are numbered 0..zonelist_size-1 in
	 * list order. Runs in background tasks, so it works on copies of the lists.
	 */
	public void saveZoneData(Context context) {
		// Works on copies of the lists and the array, so another thread changing zoneData does not
		// disturb the loops.
		try {
			List<Channels> channels = new ArrayList<Channels>(
					Arrays.asList(zoneData.getchannelsList().toArray(
							new Channels[0])));
			List<Zone> zones = new ArrayList<Zone>(Arrays.asList(zoneData
					.getZoneList().toArray(new Zone[0])));
			String[] imgLinkOld = zoneData.getzone_img_linkOld().clone();

			SharedPreferences settings = context.getSharedPreferences(
					utils.KEY_DATABASE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			// count is separate from i, so skipped entries leave no gaps; channels [A, null, B]
			// get keys 0 and 1, with channels_size 2.
			int count = 0;
			for (int i = 0; i < channels.size(); i++) {
				Channels channel = channels.get(i);
				if (channel == null) {
					continue;
				}
				editor.putInt("channels_id_" + count, channel.SubjectID);
				editor.putString("channels_name_" + count, channel.Name);
				editor.putString("channels_des_" + count, channel.Description);
				count++;
			}
			editor.putInt("channels_size", count);

			// Written by array position; no size key is saved for these.
			for (int i = 0; i < imgLinkOld.length; i++) {
				editor.putString("zone_img_linkOld_" + i, imgLinkOld[i]);
			}

			count = 0;
			for (int i = 0; i < zones.size(); i++) {
				Zone zone = zones.get(i);
				// Null zones and source zones are skipped, and the numbering closes over them as
				// for channels.
				if (zone == null || zone.getZoneSource()) {
					continue;
				}
				editor.putInt("zoneId_" + count, zone.getzoneId());
				editor.putBoolean("isLocation_" + count, zone.getisLocation());
				editor.putInt("ContentID_" + count, zone.getContentID());
				editor.putInt("indexZone_" + count, zone.getindexZone());
				editor.putInt("SubjectID_" + count, zone.getSubjectID());
				editor.putBoolean("isAdd_" + count, zone.getisAdd());
				editor.putString("desSub_" + count, zone.getdesSub());
				editor.putString("nameSub_" + count, zone.getnameSub());
				editor.putString("des_" + count, zone.getdes());
				editor.putString("name_" + count, zone.getname());
				editor.putString("keyZone_" + count, zone.getkeyZone());
				editor.putString("avatar_" + count, zone.getavatar());
				editor.putInt("sumArtError_" + count, zone.getsumArtError());
				editor.putInt("sumArticlesLoaded_" + count,
						zone.getsumArticlesLoaded());
				// Only the article count is saved, not the articles.
				editor.putInt("articleList_size_" + count, zone.getarticleList()
						.size());
				count++;
			}
			editor.putInt("zonelist_size", count);
			editor.putString("logdata", utils.dataLog);
			editor.putInt("logcount", utils.dataLogCount);
			// commit writes every key at once; an exception before this point leaves the
			// preferences unchanged.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The one Offline downloader, so the listener set by one screen gets the progress of a run
	 * started by another.
	 */
	public synchronized Offline getOfflineInstance(Context context) {
		if (offline == null) {
			// The application context, so a closed screen is not kept alive.
			Context appContext = context.getApplicationContext();
			// Falls back to the given context when getApplicationContext returns null.
			offline = new Offline(appContext != null ? appContext : context);
		}
		return offline;
	}

	// Image URL suffixes -----------------------------------------------------

	public String getImagePreset() {
		return "?preset=android-400";
	}

	/**
	 * Width is always included; a height or quality of 0 or less is left out. For example, (300,
	 * 0, 80) gives "?width=300&quality=80".
	 */
	public String getImagePreset(int width, int height, int quality) {
		String preset = "?width=" + width;
		if (height > 0) {
			preset += "&height=" + height;
		}
		if (quality > 0) {
			preset += "&quality=" + quality;
		}
		return preset;
	}

	public String getImageQuickPreset() {
		return "?preset=android-quick";
	}

	public String getImageParam(int width, int height, int quality) {
		// All three are always included, even when 0; for example, (300, 200, 80) gives
		// "?width=300&height=200&quality=80".
		return "?width=" + width + "&height=" + height + "&quality=" + quality;
	}
}
