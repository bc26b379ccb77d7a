/*
 * Gathers app-wide constants and helpers: comment-server requests sent through NetworkApi, a
 * buffered usage log, accent removal, and reading, writing and cleaning files below the external
 * storage root. The static helpers need no instance. The instance fields hold state the screens
 * share, such as the pending log lines and DensityDpi. File helpers print errors and return false
 * or null instead of throwing, so callers must test the result.
 */
package com.main.data.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.facebook.Session;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.main.network.NetworkApi;
import com.main.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Constants and helpers of the app. The static members are used as Utils.X, the others through
 * NetworkApi.getInstance().utils, which creates the single instance.
 */
public class Utils {

	// Folders under the external storage root (no leading "/"). The offline folder ends with "/"
	// because PageView appends the cached file name to it directly.
	public static final String FOLDER_IMAGE_CACHE = "newsreader/images";
	public static final String FOLDER_IMAGE_CACHE_OFFLINE = "newsreader/images_offline/";

	// Root of the comment server (/comment, /comment/count, /comment/like, /user).
	public static final String urlServer = "http://comment.newsportal.example";

	private static final String FEEDBACK_EMAIL = "feedback@newsportal.example";

	// Folder of the articles saved for offline reading, one sub folder per zone. It must stay
	// outside the offline list folder, whose files are all read as article lists.
	private static final String FOLDER_PAGE_OFFLINE = "/newsreader/data/page";

	/**
	 * postLogSerVer sends the buffer once it holds this many lines.
	 */
	private static final int LOG_LINES_PER_POST = 10;

	// Root of the news service; paths such as /json/home.aspx are appended to it.
	public final String LINK_SERVICE = "http://api.newsportal.example";
	public final String URL_PRIVACY = "http://www.newsportal.example/terms.html";

	// SharedPreferences files.
	public final String KEY_DATABASE = "pref_data";
	public final String KEY_DATABASE_SETTING = "pref_setting";
	public final String KEY_LIST_ADD_OFFLINE = "pref_list_add_offline";
	public final String KEY_LIST_ADD_SEASON_FOOTBALL = "pref_list_add_season_football";

	// Zone id of the hot news special zone.
	public final int KEY_HOTNEWS = 2;
	// Home zones used when neither the user nor the server has a list.
	public final String KEY_ZONESOURCE_DEFAULT = ":11[zone]:12[zone]:13[zone]:14[zone]:15[zone]:16[zone]";

	// Value of imageMinSize in the article list requests.
	public final int WIDTH_MIN_IMAGE = 150;
	public final int IMAGE_QUALITY_SLOW = 60;
	public final int IMAGE_QUALITY_HIGH = 80;
	public final int TOTAL_NEWS_SLOW = 10;
	public final int TOTAL_NEWS_HIGH = 20;
	public final int WIDTH_IMAGE_CELL_INDEXVIEW_2_0 = 300;
	public final int HEIGHT_IMAGE_CELL_INDEXVIEW_2_0 = 200;

	// [0] image news, [1] location zone, [2] zini zone.
	public final int[] id_img_zone_type_zonesource_home = {
			R.drawable.type_zone_image, R.drawable.type_zone_location,
			R.drawable.type_zone_zini };

	public final int ALPHA_IMAGEVIEW_THEME_DARK = 180;
	public final Bitmap.Config BitmapConfigImageLoader = Bitmap.Config.RGB_565;
	// Argument of ImageLoader.clearDiscCache: bit 1 = the files of the disc cache.
	public final int DATA_DELETE_CACHE_DISC = 1;

	// Set by the launcher from DisplayMetrics.densityDpi.
	public int DensityDpi = 160;

	public boolean[] boolean_help_show = new boolean[5];

	// Usage lines waiting to be sent by postLogSerVer.
	public String dataLog = "";
	/**
	 * Number of lines held in dataLog. Main restores both fields from preferences at start.
	 */
	public int dataLogCount = 0;

	public Utils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Kick-off time of a match, from milliseconds.
	 */
	public static String convertDate(long time) {
		// Formats in the device's default time zone on a 24-hour clock. For example, 0 ms shows
		// 07:00 on a UTC+7 device.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}

	public static void load_animations(int idAnim, View view, Context context) {
		Animation animation = AnimationUtils.loadAnimation(context, idAnim);
		view.startAnimation(animation);
	}

	/**
	 * Opens the mail app with a feedback message.
	 */
	public static void sendMailRating(Context context) {
		// Stays empty if the package info cannot be read; the subject then ends with a space.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
				+ FEEDBACK_EMAIL));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Góp ý ứng dụng Tin Tức Android "
				+ version);
		intent.putExtra(Intent.EXTRA_TEXT, "Thiết bị: " + Build.MANUFACTURER
				+ " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ "\n\n");
		Intent chooser = Intent.createChooser(intent, "Gửi góp ý");
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// With no app to handle the intent the start can fail; a toast is shown instead.
		try {
			context.startActivity(chooser);
		} catch (Exception e) {
			Toast.makeText(context, "Không tìm thấy ứng dụng email.",
					Toast.LENGTH_SHORT).show();
		}
	}

	// Comment server --------------------------------------------------------

	public static void getListComment(String contentId,
			AsyncHttpResponseHandler handler) {
		// getListComment and getTotalComment differ only in their path. Both send contentId as a
		// request parameter through NetworkApi.getUrl.
		RequestParams params = new RequestParams();
		params.put("contentId", contentId);
		NetworkApi.getUrl(urlServer + "/comment", params, handler);
	}

	public static void getTotalComment(String contentId,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("contentId", contentId);
		NetworkApi.getUrl(urlServer + "/comment/count", params, handler);
	}

	public static void postMessage(String url, String uid, String text,
			String contentId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("message", text);
		params.put("contentId", contentId);
		// url is used whole here, unlike the like request, which builds its path from urlServer.
		NetworkApi.post(url, params, handler);
	}

	public static void postUserInfo(String url, String uid, String name,
			String birthday, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("name", name);
		params.put("birthday", birthday);
		NetworkApi.post(url, params, handler);
	}

	public static void sendLikeComment(String uid, String commentId,
			String contentId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("commentId", commentId);
		params.put("contentId", contentId);
		NetworkApi.post(urlServer + "/comment/like", params, handler);
	}

	/**
	 * Buffers one usage line and sends the buffer every LOG_LINES_PER_POST lines. Lines that could
	 * not be sent go back into the buffer.
	 */
	public void postLogSerVer(Context context, String line) {
		// Empty lines are dropped and not counted.
		if (isEmpty(line)) {
			return;
		}
		// dataLog is a public field, so a null value is turned back into an empty buffer.
		if (dataLog == null) {
			dataLog = "";
		}
		// Lines are joined with no separator, so each line must carry its own delimiter.
		dataLog += line;
		dataLogCount++;
		if (dataLogCount >= LOG_LINES_PER_POST) {
			// The buffer is taken and reset before the request is sent, so lines added while it is
			// in flight start a new batch. For example, the tenth line sends 10 lines and the
			// count starts again at 0.
			final String lines = dataLog;
			final int count = dataLogCount;
			dataLog = "";
			dataLogCount = 0;
			RequestParams params = new RequestParams();
			params.put("data", lines);
			NetworkApi.post(LINK_SERVICE + "/update/log.aspx", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e) {
							// The failed lines go in front of any newer ones, which keeps their
							// order, and the count grows back. The next call then already meets
							// the threshold and tries again.
							dataLog = lines + dataLog;
							dataLogCount += count;
						}
					});
		}
	}

	/**
	 * Keeps the letter case; đ and Đ become d and D.
	 */
	public String removeAccent(String s) {
		if (s == null) {
			return null;
		}
		// NFD splits an accented letter into its base letter and combining marks, and the marks
		// are skipped below, so 'ế' becomes 'e'. đ and Đ do not decompose, which is why they are
		// mapped by hand.
		String temp = Normalizer.normalize(s, Normalizer.Form.NFD);
		StringBuilder result = new StringBuilder(temp.length());
		for (int i = 0; i < temp.length(); i++) {
			char c = temp.charAt(i);
			if (Character.getType(c) == Character.NON_SPACING_MARK) {
				continue;
			}
			if (c == 'đ') {
				c = 'd';
			} else if (c == 'Đ') {
				c = 'D';
			}
			result.append(c);
		}
		return result.toString();
	}

	/**
	 * Copies in 1 KB chunks until the end of the stream. Neither stream is closed, and an error is
	 * only printed, so the output may hold part of the data.
	 */
	public void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// External storage ------------------------------------------------------
	// dir is a path below the external storage root.

	public boolean saveExternalStorage(String dir, String name, String content,
			Context context) {
		// Nothing is written when no external storage is mounted or content is null. Otherwise the
		// file is created or overwritten with the content as UTF-8.
		if (!isExternalStorageAvailable() || content == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File folder = new File(Environment.getExternalStorageDirectory(), dir);
			// Missing folders are created; if that fails, nothing is written.
			if (!folder.exists() && !folder.mkdirs()) {
				return false;
			}
			out = new FileOutputStream(new File(folder, name));
			out.write(content.getBytes("UTF-8"));
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Content of a saved file, or null when it is missing or unreadable.
	 */
	public String getExternalStorage(String dir, String name, Context context) {
		return getExternalStorage(getFileExternalStorage(context, dir, name));
	}

	public String getExternalStorage(File file) {
		// A missing file, or a path that is a folder, gives null.
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			CopyStream(in, out);
			// The whole file is read into memory and decoded as UTF-8, the encoding
			// saveExternalStorage writes.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The file name in dir, or the folder itself when name is null.
	 */
	public File getFileExternalStorage(Context context, String dir, String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		if (name == null) {
			return folder;
		}
		return new File(folder, name);
	}

	public boolean checkFileExternal(String dir, String name, Context context) {
		File file = getFileExternalStorage(context, dir, name);
		// An empty file counts as missing.
		return file.isFile() && file.length() > 0;
	}

	/**
	 * Cleans an offline folder: deletes the files older than maxDays days, then the oldest ones
	 * until at most maxFiles remain.
	 */
	public void deleteExternalDirectory(Context context, String dir, int maxDays,
			int maxFiles) {
		try {
			File folder = getFileExternalStorage(context, dir, null);
			File[] files = folder.listFiles();
			if (files == null) {
				return;
			}
			// 24L makes the product a long. For example, maxDays 7 puts the limit 604,800,000 ms
			// before now.
			long limit = System.currentTimeMillis() - maxDays * 24L * 3600L * 1000L;
			List<File> kept = new ArrayList<File>();
			for (File f : files) {
				// Sub folders are neither deleted nor counted.
				if (f.isFile() && f.lastModified() < limit) {
					f.delete();
				} else if (f.isFile()) {
					kept.add(f);
				}
			}
			if (kept.size() > maxFiles) {
				File[] sorted = kept.toArray(new File[kept.size()]);
				Arrays.sort(sorted, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						// Sorts newest first. The sign of the long difference is returned instead
						// of casting it to int.
						long d = b.lastModified() - a.lastModified();
						return d > 0 ? 1 : (d < 0 ? -1 : 0);
					}
				});
				// Keeps the first maxFiles entries, which are the newest, and deletes the rest.
				// For example, 12 files with maxFiles 10 lose the two oldest.
				for (int i = maxFiles; i < sorted.length; i++) {
					sorted[i].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Folder of the offline articles of one zone: "/newsreader/data/page/epi_<indexZone>_<listId>".
	 */
	public String getFilepath_page(int indexZone, int listId) {
		// For example, indexZone 2 and listId 15 give /newsreader/data/page/epi_2_15, used as dir
		// below the external storage root.
		return FOLDER_PAGE_OFFLINE + "/epi_" + indexZone + "_" + listId;
	}

	public boolean getIS_SDK_INT_HIGH() {
		// Honeycomb is API level 11.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * On resume, restores a Facebook login saved earlier, without showing any login screen.
	 */
	public void callFacebook(Activity activity) {
		try {
			Session session = Session.getActiveSession();
			// The session is opened only when none is open. With allowLoginUI false, it opens only
			// from a token that was cached before.
			if (session == null || !session.isOpened()) {
				Session.openActiveSession(activity, false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
