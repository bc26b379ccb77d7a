/*
 * Shows the images of one article as pages, either in a FlipView or in a vertical
 * DirectionalViewPager wrapped by PullToRefreshViewPager. The image URLs and the current article
 * come from shared NetworkApi state that other screens fill in. A menu lets the user save the
 * current image to external storage or post it to Facebook. The imageisdownloading flag allows
 * only one of those jobs at a time, and Handlers bring each result back to the main thread as a
 * toast. When the activity pauses, it writes channel and zone data to SharedPreferences, unless it
 * is closing through onBack.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.R;
import com.main.adapter.AdapterImagesView;
import com.main.data.common.FileCache;
import com.main.data.common.UtilParse;
import com.main.data.zones.Channels;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.Analytics;
import com.main.flipview.FlipView;
import com.main.network.IncommingDataListener;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * One image list (listImage) and one selected index serve both page layouts, the tap handler, the
 * menu and the Facebook post, so each of them acts on the page the user is looking at.
 */
public class ImagesView extends Activity implements IncommingDataListener,
		AdapterImagesView.Callback,
		PullToRefreshBase.OnRefreshListener<DirectionalViewPager> , SimpleGestureFilter.SimpleGestureListener{

	public final static String APP_PATH_SD_CARD = "/BaoMoi/";
	public final static String APP_THUMBNAIL_PATH_SD_CARD = "Image";
	private FlipView mFlipView;
	/**
	 * Static, so the value outlives this activity instance. onCreate reads the INDEX extra only
	 * while it is 0 and resets it to 0 when it is past the end of the new list.
	 */
	public static int selectedImagePosition = 0;
	float xDown = 0, xCancel = 0;
	float yDown = 0, yCancel = 0;
	/**
	 * Last bitmap that getBitmap decoded, or null after a failed fetch. PostImageFace writes it on
	 * a worker thread and mHandlePostFace reads it on the main thread.
	 */
	public Bitmap bitmaps;
	private final static String PICTURE_PARAM = "picture";
	private final static String MY_PHOTOS = "me/photos";
	private final static List<String> PERMISSIONS = Arrays
			.asList("publish_actions");
	private UiLifecycleHelper uiHelper;

	int curArticle;

	public int totalImage;

	/**
	 * onClickImage ignores taps while this is true, and onResume clears it.
	 */
	boolean isClicked = false;

	Context context;

	/**
	 * Session changes are not acted on here; postImageFace reads Session.getActiveSession() each
	 * time instead.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {

		}

	};
	/**
	 * Message codes: 0 means the post succeeded and 2 means it failed; both clear
	 * imageisdownloading. 1 (login needed) and 5 (post started) leave the flag as it is. 3 only
	 * shows a toast, and any other code shows nothing.
	 */
	public Handler mHandleNotifyFace = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast toast = null;
			switch (msg.what) {
			case 0:
				imageisdownloading = false;
				toast = Toast.makeText(context, "Đăng ảnh thành công.", Toast.LENGTH_SHORT);
				break;
			case 1:
				toast = Toast.makeText(context, "Xin vui lòng đăng nhập.", Toast.LENGTH_SHORT);

				break;
			case 2:
				imageisdownloading = false;
				toast = Toast.makeText(context, "Có lỗi. Xin vui lòng thử lại sau.",
						Toast.LENGTH_SHORT);
				break;
			case 3:
				toast = Toast.makeText(context, "Ảnh chưa được tải xong.", Toast.LENGTH_SHORT);
				break;
			case 5:
				toast = Toast.makeText(context,
						"Ảnh đang được đăng lên FB của bạn. Xin vui lòng chờ.",
						Toast.LENGTH_SHORT);
				break;
			}
			if (toast != null)
				toast.show();
		}
	};

	/**
	 * Set when the activity closes through onBack or when onCreate fails. onPause then skips
	 * saveDataZoneTask.
	 */
	private boolean isClickSaveData = false;
	/**
	 * Scratch copy used only inside saveZoneData, which clears it at the start and at the end.
	 */
	List<Zone> subzoneList = new ArrayList<Zone>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which comes later in both layout
		// branches.
		if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		curArticle = NetworkApi.getInstance().data.curArticle;
		Analytics.sendAnalytics(this, "ImageView");

		try {

			context = this;
			uiHelper = new UiLifecycleHelper(this, callback);
			uiHelper.onCreate(savedInstanceState);

			Intent intent = getIntent();
			// A nonzero position left by an earlier instance takes priority over the intent extra.
			if (selectedImagePosition == 0) {
				selectedImagePosition = intent.getIntExtra("INDEX", 0);
			}
			// onResume sets this state again, because other screens change it while this one is
			// hidden.
			NetworkApi.getInstance().data.state = NetworkApi.getInstance().data.STAGE_VIEW_IMAGE;
			network = NetworkApi.getInstance();
			// Images come from the widget app-link page, from a bookmarked article, or from the
			// current article of the selected zone. A bad index or a null list throws and ends in
			// the catch below, which closes the activity.
			if (NetworkApi.getInstance().data.idContentWidgetAppLink > 0) {
				listImage = NetworkApi.getInstance().data.pageImages;
			} else {
				if (NetworkApi.getInstance().data.isBookMark) {
					listImage = NetworkApi
							.getInstance().zoneData
							.getbookMarkList().get(curArticle)
							.getimages();
				} else {
					listImage = NetworkApi
							.getInstance().zoneData
							.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(curArticle).getimages();
				}
			}
			totalImage = listImage.length;
			// Clamp: with totalImage 3 and a saved position of 5, the view opens on page 0.
			if (selectedImagePosition >= totalImage) {
				selectedImagePosition = 0;
			}

			// Two layouts: a FlipView when getIS_SDK_INT_HIGH() is true, otherwise a vertical
			// DirectionalViewPager inside a pull-to-refresh wrapper.
			if (NetworkApi.getInstance().utils
					.getIS_SDK_INT_HIGH()) {
				setContentView(R.layout.main_flipview2);
				mFlipView = (FlipView) findViewById(R.id.flip_view);
				adapter = new AdapterImagesView(this);
				adapter.setCallback(this);
				mFlipView.setAdapter(adapter);

				mFlipView
						.setOnFlipListener(new FlipView.OnFlipListener() {
							@Override
							public void onFlippedToPage(FlipView v,
									int position, long id) {
								selectedImagePosition = position;
								UtilParse.sendDataParse("flipimage",
										"viewimage", "flip");
							}

						});
				// Called after setAdapter so the target page exists.
				mFlipView.flipTo(selectedImagePosition);

			} else {
				setContentView(R.layout.layout_vertical_pullviewpager);

				mPullToRefreshViewPager = (PullToRefreshViewPager) findViewById(R.id.pull_refresh_viewpager);

				mPullToRefreshViewPager.setOnRefreshListener(this);

				DirectionalViewPager pager = mPullToRefreshViewPager
						.getRefreshableView();
				adapter = new AdapterImagesView(this);

				// Wraps the list-style adapter so the ViewPager can ask it for page views.
				final VerticalPagerAdapter pagerAdapter = new VerticalPagerAdapter(
						adapter);
				pager.setAdapter(pagerAdapter);
				// vertical orientation
				pager.setOrientation(DirectionalViewPager.VERTICAL);
				try {
					// The pager keeps no state of its own, matching VerticalPagerAdapter.saveState
					// returning null, so the page comes only from selectedImagePosition.
					pager.setSaveEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {

						UtilParse.sendDataParse("flipimage",
								"viewimage", "scroll");
						// Keeps the pull-to-refresh wrapper on the same page as the pager.
						// selectedImagePosition is what the menu and tap handlers read.
						mPullToRefreshViewPager.setCurrentPage(position);
						pagerAdapter.onPageSelected(position);
						selectedImagePosition = position;
					}
				});
				pager.setCurrentItem(selectedImagePosition);

			}

			// VerticalPagerAdapter listens for these two calls: onChanged recounts the pages and
			// refreshes the pager, and onInvalidated does nothing.
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();

		} catch (Exception e) {
			// On any setup failure the activity closes with the back animation. isClickSaveData
			// stops the following onPause from saving zone data.
			finish();
			isClickSaveData = true;
			overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
			e.printStackTrace();

		}
		// Created after the try block, so a touch arriving after onCreate always finds a detector.
		detector = new SimpleGestureFilter(this, this);
	}

	private NetworkApi network;

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Builds a POST to me/photos with the bitmap under "picture" and the text under "message". The
	 * text is title, description and content URL of the current article, taken from the bookmark
	 * list or from the selected zone.
	 */
	public static Request newUploadPhotoRequest(Session session, Bitmap image,
			Request.Callback callback) {
		// The capacity of 1 is only a hint; two entries go into the bundle.
		Bundle parameters = new Bundle(1);
		String message = "";
		if (NetworkApi.getInstance().data.isBookMark) {
			message = NetworkApi
					.getInstance().zoneData
					.getbookMarkList()
					.get(NetworkApi
							.getInstance().data.curArticle).getTitle()
					+ "  \n \n"
					+ NetworkApi
							.getInstance().zoneData
							.getbookMarkList()
							.get(NetworkApi
									.getInstance().data.curArticle)
							.getDescription() + " \n \n "
					+ NetworkApi
							.getInstance().zoneData
							.getbookMarkList()
							.get(NetworkApi
									.getInstance().data.curArticle)
							.getBaoMoiContentURL();
		} else {
			message = NetworkApi
					.getInstance().zoneData
					.getZoneList()
					.get(NetworkApi
							.getInstance().data.zoneSelect)
					.getarticleList()
					.get(NetworkApi
							.getInstance().data.curArticle)
					.getTitle()
					+ "  \n \n"
					+ NetworkApi
							.getInstance().zoneData
							.getZoneList()
							.get(NetworkApi
									.getInstance().data.zoneSelect)
							.getarticleList()
							.get(NetworkApi
									.getInstance().data.curArticle)
							.getDescription()
					+ " \n \n "
					+ NetworkApi
							.getInstance().zoneData
							.getZoneList()
							.get(NetworkApi
									.getInstance().data.zoneSelect)
							.getarticleList()
							.get(NetworkApi
									.getInstance().data.curArticle)
							.getBaoMoiContentURL();
		}
		// String concatenation turns a null title, description or URL into the text "null".
		// replaceAll then removes every occurrence of that text from the message.
		message = message.replaceAll("null", "");
		parameters.putParcelable(PICTURE_PARAM, image);
		parameters.putString("message", message);
		return new Request(session, MY_PHOTOS, parameters,
				HttpMethod.POST, callback);
	}

	/**
	 * Does nothing without publish_actions. The callback answers through mHandleNotifyFace so the
	 * toast runs on the main thread.
	 */
	private void postPhoto(Bitmap bitmap) {
		// Without publish_actions no request is sent and no callback fires.
		if (hasPublishPermission()) {
			Request request = newUploadPhotoRequest(Session.getActiveSession(),
					bitmap, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							if (response.getError() == null) {
								mHandleNotifyFace.sendEmptyMessage(0);
							} else {
								mHandleNotifyFace.sendEmptyMessage(2);
							}
						}
					});
			request.executeAsync();
		}
	}

	public void onClickExit(View v) {
		onBack();

	}

	@Override
	public void onBackPressed() {
		onBack();

	}

	/**
	 * The flag is set before onPause runs, which happens after this call returns, so leaving
	 * through back, the exit button or a right swipe skips the zone save.
	 */
	public void onBack() {
		super.onBackPressed();
		isClickSaveData = true;
		overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
	}

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		// True only for a non-null active session whose granted permissions include
		// publish_actions.
		return session != null
				&& session.getPermissions().contains("publish_actions");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards login and permission results, started by postImageFace, to the Facebook
		// session.
		uiHelper.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the ImageLoader that onPause paused.
		ImageLoader.getInstance().resume();
		isClicked = false;
		uiHelper.onResume();
		network.data.state = network.data.STAGE_VIEW_IMAGE;

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageLoader.getInstance().pause();
		uiHelper.onPause();
		try {
			// Leaving any other way, for example to another app, saves zone data through
			// saveDataZoneTask.
			if (!isClickSaveData) {
				new saveDataZoneTask().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes channels and zones to SharedPreferences under keys ending in an index. Channel keys
	 * use the list index, and channels_size equals the list size. Zone keys use the index in the
	 * full zone list, but only zones whose getZoneSource() is false are written and counted. For
	 * zones [source, A, B], keys ending _1 and _2 are written and zonelist_size is 2.
	 */
	public void saveZoneData() {

		subzoneList.clear();
		subzoneList.addAll(network.zoneData.getZoneList());
		int count = 0;
		int countZoneHome = 0;
		SharedPreferences settings = getSharedPreferences(
				NetworkApi.getInstance().utils.KEY_DATABASE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for (int i = 0; i < network.zoneData.getchannelsList().size(); i++) {
			count++;
			Channels channels = network.zoneData
					.getchannelsList().get(i);
			editor.putInt("channels_id_" + i, channels.SubjectID);
			editor.putString("channels_name_" + i, channels.Name);
			editor.putString("channels_des_" + i, channels.Description);

		}
		editor.putInt("channels_size", count);
		count = 0;
		// An exception here skips the remaining old image links, but the rest of the save still
		// runs.
		try {
			for (int i = 0; i < NetworkApi
					.getInstance().zoneData.zone_img_linkOld.length; i++) {
				editor.putString("zone_img_linkOld_" + i,
						NetworkApi
								.getInstance().zoneData
								.zone_img_linkOld[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < subzoneList.size(); i++) {

			if (!subzoneList.get(i).getZoneSource()) {
				count++;
				editor.putInt("zoneId_" + i, subzoneList.get(i).getzoneId());
				editor.putBoolean("isLocation_" + i, subzoneList.get(i)
						.getisLocation());
				editor.putInt("ContentID_" + i, subzoneList.get(i)
						.getContentID());
				editor.putInt("indexZone_" + i, subzoneList.get(i)
						.getindexZone());
				editor.putInt("SubjectID_" + i, subzoneList.get(i)
						.getSubjectID());
				editor.putBoolean("isAdd_" + i, subzoneList.get(i).getisAdd());
				editor.putString("desSub_" + i, subzoneList.get(i).getdesSub());
				editor.putString("nameSub_" + i, subzoneList.get(i)
						.getnameSub());
				editor.putString("des_" + i, subzoneList.get(i).getdes());
				editor.putString("name_" + i, subzoneList.get(i).getname());
				editor.putString("keyZone_" + i, subzoneList.get(i)
						.getkeyZone());
				editor.putString("avatar_" + i, subzoneList.get(i).getavatar());

				editor.putInt("sumArtError_" + i, subzoneList.get(i)
						.getsumArtError());
				editor.putInt("sumArticlesLoaded_" + i, subzoneList.get(i)
						.getsumArticlesLoaded());

				// Only added (home) zones count toward limitItemHome. With a limit of 2, the third
				// added zone has its sumArtError and sumArticlesLoaded, written just above,
				// replaced by 0.
				if (subzoneList.get(i).getisAdd()) {
					countZoneHome++;
					if (countZoneHome <= network.data.limitItemHome) {

					} else {
						editor.putInt("sumArtError_" + i, 0);
						editor.putInt("sumArticlesLoaded_" + i, 0);
					}
				}

				editor.putInt("articleList_size_" + i, subzoneList.get(i)
						.getarticleList().size());

			}
		}
		editor.putInt("zonelist_size", count);
		editor.putString("logdata", NetworkApi.getInstance().utils.dataLog);
		editor.putInt("logcount",
				NetworkApi.getInstance().utils.dataLogCount);
		// All keys go in one commit, which writes synchronously.
		editor.commit();
		subzoneList.clear();
	}

	/**
	 * Runs downloadFile on a worker thread and reports the result through luuThanhCong or
	 * luuKoThanhCong. Both of those clear imageisdownloading on the main thread.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(final String... url) {
			try {
				// The file name is the hash code of the varargs array object plus ".png";
				// downloadFile renames the file when that name is already taken.
				String urlFile = downloadFile(url[0], url.hashCode() + ".png");
				if (urlFile != null) {
					// The media-scanner broadcast makes the saved file visible to gallery apps.
					galleryAddPic(urlFile);
					luuThanhCong.sendEmptyMessage(0);
				} else {
					luuKoThanhCong.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				luuKoThanhCong.sendEmptyMessage(0);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String unused) {
		}
	}

	/**
	 * Failure toast. Clearing the flag lets the next save or post start.
	 */
	final Handler luuKoThanhCong = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast toast = Toast.makeText(ImagesView.this,
					"Lưu ảnh không thành công :(.", Toast.LENGTH_SHORT);
			toast.show();

			imageisdownloading = false;

		}

	};

	/**
	 * Success toast; it also clears the busy flag.
	 */
	final Handler luuThanhCong = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast toast = Toast.makeText(ImagesView.this, "Lưu ảnh thành công .",
					Toast.LENGTH_SHORT);
			toast.show();
			imageisdownloading = false;
		}

	};

	public void galleryAddPic(String file) {
		File imageFile = new File(file);
		Uri contentUri = Uri.fromFile(imageFile);
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Returns the saved file's path, or null after any exception. The folder is one level under
	 * the external storage root, and mkdir does not create missing parents.
	 */
	private String downloadFile(String fileUrl, String filename) {
		try {
			URL url = new URL(fileUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (compatible;)");
			conn.setRequestProperty("Accept", "*/*");
			conn.setDoOutput(false);
			conn.connect();
			File root = Environment.getExternalStorageDirectory();
			File folder = new File(root.getPath() + "/" + APP_PATH_SD_CARD);
			if (!folder.exists()) {
				folder.mkdir();
			}
			File file = new File(folder, filename);
			int i = 0;
			// Collision rename: if "123.png" exists, it tries "123_0.png", then "123_1.png", and
			// so on.
			while (file.exists()) {
				file = new File(folder, filename.replace(".", "_" + i + "."));
				i++;
			}
			FileOutputStream fos = new FileOutputStream(file);
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((bufferLength = is.read(buffer)) > 0) {
				fos.write(buffer, 0, bufferLength);
			}
			fos.close();
			is.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up the cache file that FileCache maps to this URL. If that file decodes, it is used;
	 * otherwise the image is downloaded into the same file and decoded again. The result is also
	 * stored in bitmaps for mHandlePostFace.
	 */
	public Bitmap getBitmap(String url) {

		fileCache = new FileCache(this);
		File file = fileCache.getFile(url);

		// Is the bitmap in our cache?
		Bitmap bitmap = decodeFile(file);
		if (bitmap != null) {
			bitmaps = bitmap;

		} else {
			// Nope, have to download it
			try {
				URL imageUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imageUrl
						.openConnection();
				// 30-second connect and read timeouts. Any failure leaves both bitmap and bitmaps
				// null.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(file);
				NetworkApi.getInstance().utils.CopyStream(is, os);
				os.close();
				is.close();
				bitmaps = decodeFile(file);
				bitmap = bitmaps;
			} catch (Exception ex) {
				ex.printStackTrace();
				bitmap = null;
				bitmaps = null;

			}
		}

		return bitmap;
	}

	// decodes the image file at full size
	private Bitmap decodeFile(File file) {

		try {
			// decode image size
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			// This pass only fills boundsOptions with the dimensions; it returns no pixels.
			boundsOptions.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, boundsOptions);
			in.close();

			// decode without downsampling
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

			// A sample size of 1 decodes every pixel. decodeStream returns null for data it cannot
			// decode, and a missing file ends in the IOException catch.
			decodeOptions.inSampleSize = 1;

			in = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
			in.close();
			return bitmap;
		} catch (IOException e) {
		}

		return null;
	}

	/**
	 * The positive button saves the current image and the neutral button posts it to Facebook; the
	 * negative button has no listener. Errors in either action are only logged.
	 */
	public void showDialogMenu() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					try {
						UtilParse.sendDataParse("shareimage",
								"viewimage", "");
						// The preset suffix is the same one PostImageFace appends, so saving and
						// posting fetch the same image variant.
						startDownload(listImage[selectedImagePosition]
								+ NetworkApi
										.getInstance().getImagePreset(600,
												-1, -1));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					try {

						startPostFace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Chức năng");
		builder.setPositiveButton("Tải ảnh", dialogClickListener);
		builder.setNeutralButton("Đăng lên FB", dialogClickListener);
		builder.setNegativeButton("Hủy", null);
		builder.show();
		UtilParse.sendDataParse("shareimage", "viewimage");
	}

	public void onClickImage(View v) {

		// An empty URL for the current page is ignored.
		if (isClicked || listImage[selectedImagePosition].length() == 0) {
			return;
		} else {
			String urlImage = listImage[selectedImagePosition];
			try {

				// A URL whose last three characters hash like "gif" opens PlayGifView; any other
				// URL opens ZoomView.
				if (urlImage.substring(urlImage.length() - 3).hashCode() == "gif"
						.hashCode()) {
					Intent intent = new Intent(ImagesView.this,
							PlayGifView.class);
					intent.putExtra("IMAGE_ZOOM", urlImage);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ImagesView.this, ZoomView.class);
					intent.putExtra("IMAGE_ZOOM", urlImage);
					startActivity(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public int hashCodeUrlBitmap;

	private void startDownload(String url) {

		// The flag is set on the main thread before the task starts, so a second tap sees it at
		// once and gets toast code 2.
		if (imageisdownloading) {

			toastImage.sendEmptyMessage(2);
		} else {
			imageisdownloading = true;
			toastImage.sendEmptyMessage(1);
			new DownloadFileAsync().execute(url);
		}

	}

	/**
	 * Does not set imageisdownloading itself; postImageFace sets it once it starts a post.
	 */
	private void startPostFace() {
		if (imageisdownloading) {
			toastImage.sendEmptyMessage(2);
		} else {
			toastImage.sendEmptyMessage(1);
			postImageFace();
		}

	}

	class ImageManager {
		/**
		 * The constructor stores neither argument, so imageView stays null and isSuccess false.
		 */
		public ImageManager(ImageView mViewImage, boolean b) {
		}

		ImageView imageView;

		boolean isSuccess;
	}

	/**
	 * Codes: 0 means the image is not loaded yet, 1 means a save or post has started, 2 means one
	 * is already running. Other codes show nothing.
	 */
	final Handler toastImage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImagesView.this,
						"Ảnh chưa tải xong.", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ImagesView.this,
						"Ảnh đang được tải. Xin vui lòng chờ",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast
						.makeText(
								ImagesView.this,
								"Bạn phải đợi ảnh trước lưu xong mới được tải ảnh tiếp theo",
								Toast.LENGTH_SHORT).show();
				break;

			}

		}
	};

	/**
	 * Busy guard shared by saving and posting. It is set by startDownload, postImageFace and
	 * PostImageFace, and cleared by luuThanhCong, luuKoThanhCong and mHandleNotifyFace codes 0 and
	 * 2.
	 */
	private boolean imageisdownloading = false;
	FileCache fileCache;
	public String[] listImage;

	class PostImageFace extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(final String... params) {
			// Captures the index once so the URL and the message refer to the same page.
			int index = selectedImagePosition;
			imageisdownloading = true;
			getBitmap(listImage[index] + NetworkApi
					.getInstance().getImagePreset(600, -1, -1));
			// The index is sent as the message code; the handler does not read it and posts
			// what getBitmap left in bitmaps, or reports the error when the fetch failed.
			mHandlePostFace.sendEmptyMessage(index);
			return null;
		}
	}

	/**
	 * Runs on the main thread once the fetch ends. It posts the bitmap, or reports error code 2,
	 * which also clears the busy flag.
	 */
	public Handler mHandlePostFace = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (bitmaps != null) {
					postPhoto(bitmaps);
				} else {
					mHandleNotifyFace.sendEmptyMessage(2);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void postImageFace() {
		try {
			// With no session, or a closed one, it opens a session with the login UI and asks for
			// publish_actions. The user then has to choose the menu item again, because the
			// session callback is empty.
			if (Session.getActiveSession() == null
					|| Session.getActiveSession().isClosed()) {
				mHandleNotifyFace.sendEmptyMessage(1);

				Session.openActiveSession(this, true, null);
				Session session = Session.getActiveSession();
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						this, PERMISSIONS));
			} else if (checkFaceBook()) {
				Session session = Session.getActiveSession();

				if (hasPublishPermission()) {
					imageisdownloading = true;
					mHandleNotifyFace.sendEmptyMessage(5);
					new PostImageFace().execute();
				} else {
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
							this, PERMISSIONS));
				}
			} else {
				mHandleNotifyFace.sendEmptyMessage(1);
				Session.openActiveSession(this, true, null);
				Session session = Session.getActiveSession();
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						this, PERMISSIONS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only for an active session that is open.
	 */
	private boolean checkFaceBook() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			return false;
		} else {
			return true;
		}
	}

	private PullToRefreshViewPager mPullToRefreshViewPager;
	private AdapterImagesView adapter;

	/**
	 * Bridges an android.widget.Adapter to PagerAdapter. Each page view comes from
	 * mAdapter.getView when the pager asks for it, and a queue remembers the last maxPageQueue
	 * pages.
	 */
	class VerticalPagerAdapter extends PagerAdapter {

		private Queue<Page> mActivePageQueue;

		private Adapter mAdapter;
		private int mPageCount;

		private int maxPageQueue = 3;

		public void onPageSelected(int position) {

		}

		private DataSetObserver dataSetObserver = new DataSetObserver() {

			@Override
			public void onChanged() {
				dataSetChanged();
			}

			@Override
			public void onInvalidated() {
				dataSetInvalidated();
			}

		};

		public VerticalPagerAdapter(Adapter adapter) {
			mActivePageQueue = new LinkedList<Page>();
			this.mAdapter = adapter;
			this.mAdapter.registerDataSetObserver(dataSetObserver);
			// The page count is cached; dataSetChanged refreshes it when the wrapped adapter
			// reports a change.
			mPageCount = adapter.getCount();

		}

		private void dataSetChanged() {
			if (mAdapter != null)
				mPageCount = mAdapter.getCount();

			notifyDataSetChanged();
		}

		private void dataSetInvalidated() {
		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View view = viewForPage(position);
			((ViewPager) collection).addView(view);
			return view;
		}

		/**
		 * If several pages share the position, the last match wins. The found page moves to the
		 * tail, marking it as most recently used.
		 */
		private View getActiveView(int pos) {
			View view = null;
			Page page = null;
			for (Page p : mActivePageQueue) {
				if (p.position == pos)
					page = p;
			}
			if (page != null) {
				mActivePageQueue.remove(page);
				mActivePageQueue.add(page);
				view = page.view;
			}
			return view;
		}

		/**
		 * The queue keeps at most 3 pages: after pages 0, 1 and 2, adding 3 drops page 0. viewType
		 * is not stored.
		 */
		private void addToActiveView(View view, int pos, int viewType) {
			mActivePageQueue.add(new Page(pos, view));
			if (mActivePageQueue.size() > maxPageQueue) {
				mActivePageQueue.remove();
			}
		}

		private View viewForPage(int position) {
			View view = null;
			// A position outside 0..mPageCount-1 yields null.
			if (position >= 0 && position < mPageCount) {
				int viewType = mAdapter.getItemViewType(position);
				// Passes null as the view to reuse, so the adapter builds or supplies the view
				// itself.
				view = mAdapter.getView(position, view, null);
				addToActiveView(view, position, viewType);

			}
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page counts as changed, so notifyDataSetChanged makes the pager rebuild all
			// its pages.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so identity is enough.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// No pager state is kept, which matches setSaveEnabled(false) in onCreate.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		class Page {
			int position;
			View view;

			public Page(int position, View view) {
				this.position = position;
				this.view = view;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<DirectionalViewPager> refreshView) {
		// The refresh ends immediately; pulling reloads nothing.
		mPullToRefreshViewPager.onRefreshComplete();

	}

	@Override
	public void onPageRequested(int page) {

	}

	@Override
	public void onloadIndexDataSuccess() {

	}

	@Override
	public void onloadArticleSuccess(int type) {

	}

	@Override
	public void onloadIndexDataSuccess(int curZoneLoad) {

	}

	@Override
	public void onloadImageData() {

	}

	@Override
	public void onloadUpdateZone() {

	}

	@Override
	public void onloadUpdateHome() {
		// Leaves a flag so the home screen refreshes its adapter later.
		NetworkApi.getInstance().data.isRequestUpdateAdapterHome = true;

	}
	/**
	 * doInBackground does nothing. The save runs in onPostExecute on the main thread after the
	 * activity has paused, and its errors are only logged.
	 */
	private class saveDataZoneTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {

				saveZoneData();

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onRefreshData() {

	}

	@Override
	public void onloadListZoneSourceSuccess() {

	}

	@Override
	public void onNotify(int what) {

	}

	@Override
	public void onloadZoneArticles(int idError) {

	}

	@Override
	public void onloadZonepagedatasuccess() {

	}

	@Override
	public void onloadListZoneSource() {

	}

	private SimpleGestureFilter detector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Call onTouchEvent of SimpleGestureFilter class
		try {
			// Every touch goes to the gesture detector first and then through normal dispatch. If
			// either step throws, the event counts as handled.
			this.detector.onTouchEvent(event);
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	@Override
	public void onDoubleTap() {

	}

	@Override
	public void onSwipe(int direction) {
		// Swipes in any other direction have no effect.
		switch (direction) {
		// A left-to-right swipe acts as back navigation.
		case SimpleGestureFilter.SWIPE_RIGHT:
			onBack();
			break;
		}
	
	
	}
}
