/*
 * Runs an offline download as a chain of handler messages. start checks storage and counts the
 * flagged zones. Each pass of startDownLoad then takes one zone, onClickOffline fetches its
 * article list, and a worker thread in processDownloadData queues and downloads its pages and
 * images before posting back for the next zone. The chain ends when no flagged zone remains, when
 * stop clears isRun, or on a network failure, and each of these is reported through
 * handlerSendStage. countProcess carries progress across zones, and setListenOffline must precede
 * start because every stage reaches the listener.
 */
package com.main.flipboardpaper.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.data.common.Utils;
import com.main.data.common.ZoneOffline;
import com.main.data.images.GlobalImageLoader;
import com.main.data.images.Setting;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the zones flagged isAddDownLoad one at a time, saving each list, its articles and
 * images, and reports stage and progress to listenOffline.
 */
public class Offline {
	public Context context;
	private boolean isDownloadZoning = false;

	/**
	 * The handlers below have no explicit Looper, so they bind to the thread that builds this
	 * object, which must have one, and their callbacks run there.
	 */
	public Offline(Context context) {
		this.context = context;
	}

	/**
	 * Only clears isRun: the queue loop exits at its next pass and the following startDownLoad
	 * reports OFFLINE_NORMAL. OFFLINE_STOP reaches the listener as 50.
	 */
	public void stop() {
		isRun = false;
		handlerSendStage.sendEmptyMessage(OFFLINE_STOP);
	}
	

	/**
	 * Zones selected in this run; it splits the 360 progress units in processDownloadData.
	 */
	private int totalZoneOffline = 0;
	double countProcess = 0;

	ArrayList<ZoneOffline> listZoneOffline;

	public void start(ArrayList<ZoneOffline> listZoneOffline) {
		// Reported before any check, so the listener sees it even when storage is missing.
		handlerSendStage.sendEmptyMessage(OFFLINE_START);

		if (!Utils.isExternalStorageAvailable()) {
			handlerSendStage.sendEmptyMessage(OFFLINE_CARDERROR);
		} else {
			totalZoneOffline = 0;
			countProcess = 0;
			isRun = true;
			
			
			this.listZoneOffline = listZoneOffline;

			if (this.listZoneOffline != null && this.listZoneOffline.size() != 0) {
				SharedPreferences settings = context
						.getSharedPreferences(
								NetworkApi.getInstance().utils.KEY_LIST_ADD_OFFLINE,
								Context.MODE_PRIVATE);
				// Emptied first so the file lists only this run's zones, each as a true key, e.g.
				// ZONE_INDEX_1_42 for zone index 1 and list 42.
				settings.edit().clear().commit();
				for (int i = 0; i < listZoneOffline.size(); i++) {
					ZoneOffline zoneOffline = listZoneOffline.get(i);
					if (zoneOffline.isAddDownLoad) {
						
						try {
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("ZONE_INDEX_"
									+ zoneOffline.getIndexZone() + "_"+ zoneOffline.getListId(), true);
							editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
						totalZoneOffline++;
					}
				}
				if (totalZoneOffline == 0) {
					handlerSendStage.sendEmptyMessage(OFFLINE_NODATA);
				} else {
					handlerstartDownLoad.sendEmptyMessage(OFFLINE_START);
				}
			} else {
				handlerSendStage.sendEmptyMessage(OFFLINE_NODATA);
			}
		}
	}

	Handler handlerstartDownLoad = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			startDownLoad();
			return false;
		}
	});

	private boolean isRun = true;

	/**
	 * Takes the first zone still flagged and clears its flag, so each pass advances one zone;
	 * listId stays -1 when none is left, and the run ends with OFFLINE_NORMAL.
	 */
	private void startDownLoad() {
		if (isRun) {
			handlerSendStage.sendEmptyMessage(OFFLINE_DOWNLOADING);
			int indexZone = -1;
			int listId = -1;
			String nameZone = "";
			for (int i = 0; i < listZoneOffline.size(); i++) {
				ZoneOffline zoneOffline = listZoneOffline.get(i);
				if (zoneOffline.isAddDownLoad) {
					indexZone = zoneOffline.getIndexZone();
					listId = zoneOffline.getListId();
					nameZone = zoneOffline.getNameZone();
					zoneOffline.setAddDownLoad(false);
					break;
				}
			}

			if (listId >= 0) {
				listenOffline.updateProcess(nameZone, (int) (countProcess));
				// The zone's flag is already cleared when no connection ends the whole run with
				// OFFLINE_DISCONNECT.
				if (NetworkApi.getInstance().CheckInternet(context, false) == 0) {
					handlerSendStage.sendEmptyMessage(OFFLINE_DISCONNECT);
				} else {
					onClickOffline(indexZone, listId);
				}
			} else {
				handlerSendStage.sendEmptyMessage(OFFLINE_NORMAL);
			}
		} else {
			handlerSendStage.sendEmptyMessage(OFFLINE_NORMAL);
		}

	}

	public static final int OFFLINE_START = 0;
	public static final int OFFLINE_DOWNLOADING = 1;
	public static final int OFFLINE_NORMAL = 50;
	public static final int OFFLINE_NODATA = 51;
	public static final int OFFLINE_STOP = 52;
	public static final int OFFLINE_DISCONNECT = 53;
	public static final int OFFLINE_FAIL = 54;
	public static final int OFFLINE_CARDERROR = 55;
	public static int STAGE_OFFLINE = 0;
	/**
	 * Shows a toast for no selection, no network or a storage error, then passes the stage on;
	 * e.g. OFFLINE_DISCONNECT (53) reaches onStage as 50, while 0 and 1 pass unchanged.
	 */
	Handler handlerSendStage = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int stage = msg.what;
			switch (msg.what) {
			case OFFLINE_NODATA:
				Toast.makeText(context,
						"Chọn ít nhất 1 mục để tải về. Xin vui lòng kiểm tra lại.",
						Toast.LENGTH_SHORT).show();
				break;
			case OFFLINE_DISCONNECT:
				Toast.makeText(context,
						"Không có kết nối mạng. Xin vui lòng kiểm tra lại.",
						Toast.LENGTH_SHORT).show();
				break;
			case OFFLINE_CARDERROR:
				Toast.makeText(
						context,
						"Không có thẻ nhớ hoặc thẻ nhớ bị lỗi. Xin vui lòng kiểm tra lại.",
						Toast.LENGTH_SHORT).show();

				break;
			}
			if (stage > OFFLINE_NORMAL) {
				stage = OFFLINE_NORMAL;
			}

			listenOffline.onStage(stage);
			return false;
		}
	});
	


	/**
	 * Maps the zone index to listType: 0 specialzone, 1 zone, 2 source, 3 zini, any other value
	 * empty. E.g. index 1, listId 42 and a count of 20 request
	 * start=0&count=20&listType=zone&listId=42 plus imageMinSize, and mode=quickview when
	 * isIndexQuick is set.
	 */
	public void onClickOffline(final int index, final int listId) {
		int article_start = 0;
		int article_count = NetworkApi.getInstance().data.sumArticle_offline_download;
		String list_type = "";
		if (index == 2) {
			list_type = "source";
		} else if (index == 0) {
			list_type = "specialzone";
		} else if (index == 1) {
			list_type = "zone";
		} else if (index == 3) {
			list_type = "zini";
		}
		String urlJSON = "/json/articlelist.aspx?" + "start=" + article_start
				+ "&count=" + article_count + "&listType=" + list_type
				+ "&listId=" + listId + "&imageMinSize="
				+ NetworkApi.getInstance().utils.WIDTH_MIN_IMAGE;
		if (NetworkApi.getInstance().data.isIndexQuick) {
			urlJSON += "&mode=quickview";
		}
		NetworkApi.getInstance().get(urlJSON, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error) {
						// A failed list request ends the run instead of moving to the next zone.
						handlerSendStage.sendEmptyMessage(OFFLINE_NORMAL);
						super.onFailure(error);
					}

					@Override
					public void onSuccess(final String content) {
						if (content != null
								&& !Utils.isEmpty(content)) {
							// Saved as epi_<index>_<listId>; only a successful save lets the
							// zone's page directory be cleared by deleteExternalDirectory.
							boolean isSaveOk = NetworkApi
									.getInstance()
									.utils
									.saveExternalStorage(
											"/BaoMoi2013/data/list",
											"epi_"
													+ index + "_" + listId,
											content, context);
							if (isSaveOk) {
								NetworkApi
										.getInstance()
										.utils
										.deleteExternalDirectory(
												context,
												NetworkApi.getInstance()
														.utils
														.getFilepath_page(
																index, listId),
												1,
												50);
							}

							Thread thread = new Thread() {
								@Override
								public void run() {
									try {
										processDownloadData(content, index,
												listId);
										stopThread(this);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							};
							thread.start();
						} else {
							// An empty list holds nothing to save: the run goes on with the next
							// zone.
							handlerstartDownLoad.sendEmptyMessage(OFFLINE_START);
						}
					}
				});

	}

	/**
	 * Queues type-2 entries for article pages not yet stored under the zone's page path, and
	 * type-3 entries for images missing from the offline store plus each source icon, then drains
	 * the queue. A bad article is skipped; unparsable JSON leaves the queue empty and the zone
	 * counts as done.
	 */
	private void processDownloadData(final String content, int index, int listId) {
		if (STAGE_OFFLINE != OFFLINE_NORMAL) {
			final Vector<ZoneOffline> downloadQueue = new Vector<ZoneOffline>();
			// Phan tich du lieu
			try {
				JSONObject json = new JSONObject(content);
				JSONArray jsonArray = json.getJSONArray("articlelist");
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						int sourceId = Integer.parseInt(jsonItem
								.getString("SourceID"));
						int idContent = Integer.parseInt(jsonItem
								.getString("ContentID"));
						String url = "/Json/Article.aspx?articleId="
								+ idContent;
						String pathFile = NetworkApi.getInstance().utils
								.getFilepath_page(index, listId);
						String nameFile = "epi_id_"
								+ idContent;

						if (!NetworkApi.getInstance().utils.checkFileExternal(pathFile, nameFile, context)) {
							downloadQueue.add(new ZoneOffline(
									2, url, pathFile,
									nameFile));
						}

						try {
							String listImage = jsonItem.getString("Images");
							// One image per CRLF-separated line with '|'-separated fields; only
							// the first field, the URL, is used, with getimage_preset appended.
							String[] images = listImage.split("\r\n");
							for (int j = 0; j < images.length; j++) {
								String[] imageParts = images[j].split("\\|");

								if (!GlobalImageLoader.imageloaderOffline
										.checkImageStore(imageParts[0],
												Setting.options)) {
									downloadQueue.add(new ZoneOffline(
											3,
											imageParts[0]
													+ NetworkApi.getInstance()
															.getimage_preset,
											null, null));
								}
								
							}
						} catch (Exception e) {
						}
						String linkIconSource = NetworkApi.getInstance()
								.utils.LINK_SERVICE
								+ "/static/icon_source/"
								+ sourceId + ".png";
						// The source icon is queued for every article without a store check, also
						// when its Images field is missing.
						downloadQueue.add(new ZoneOffline(
								3, linkIconSource, null,null));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 360 / totalZoneOffline is int division before widening, then split evenly over the
			// zone's files; e.g. 3 zones and 40 files give 120 per zone and 3.0 per file, while 7
			// zones give 51. An empty queue gives an infinite step that the loop never adds.
			double totalFile = downloadQueue.size();
			double indexProcessMax = 360 / totalZoneOffline;
			double progressPerFile = indexProcessMax / totalFile;
			// The head of the queue waits until fewer than maxDownloadsInFlight (5) downloads are
			// counted in flight, polling every 10 ms.
			while (downloadQueue.size() > 0 && isRun) {
				try {
					final ZoneOffline infoFile = downloadQueue
							.get(0);
					if (downloadsInFlight.get() < maxDownloadsInFlight) {
						// Progress moves when an item is dispatched, not when it finishes; this
						// plain updateProcess runs on the worker thread.
						countProcess += progressPerFile;
						listenOffline.updateProcess((int) (countProcess));
						if (infoFile.getType() == 3) {
							urlImageDownload = infoFile.link;							
							downloadQueue.remove(0);
							// The URL travels in msg.obj, so a later write to urlImageDownload
							// can't alter a posted message; the counter rises only when the loader
							// reports the start.
							handlerDownLoadImage.obtainMessage(OFFLINE_START, urlImageDownload).sendToTarget();
						} else if (infoFile.getType() == 2) {
							String url = infoFile.getLink();
							downloadQueue.remove(0);
							// Counted before the request so the next pass sees it; onFinish lowers
							// it on success and failure alike.
							downloadsInFlight.incrementAndGet();
							NetworkApi.getInstance().get(url, null, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									NetworkApi
											.getInstance()
											.utils
											.saveExternalStorage(
													infoFile.getNamePath(),
													infoFile.getNameFile(),
													content, context);
								}

								@Override
								public void onFinish() {
									downloadsInFlight.decrementAndGet();
									super.onFinish();
								}
							});

						}
					}
					
					Thread.sleep(10);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Returns to startDownLoad also when stop ended the loop early; startDownLoad then
			// reports OFFLINE_NORMAL.
			handlerstartDownLoad.sendEmptyMessage(OFFLINE_START);
		}
	}

	// Changed on the worker, the HTTP pool and the main thread.
	private final AtomicInteger downloadsInFlight = new AtomicInteger();
	/**
	 * The queue loop dispatches nothing while the in-flight count is at or above this.
	 */
	private int maxDownloadsInFlight = 5;
	private String urlImageDownload;

	/**
	 * Each image load raises the count when it starts and lowers it once on completion, failure or
	 * cancel, freeing its slot.
	 */
	Handler handlerDownLoadImage = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			GlobalImageLoader.imageloaderOffline.loadImage((String) msg.obj,
					Setting.options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view, Bitmap loadedImage) {
							downloadsInFlight.incrementAndGet();
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							downloadsInFlight.decrementAndGet();
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							downloadsInFlight.decrementAndGet();
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							downloadsInFlight.decrementAndGet();
						}
					});

			return false;
		}
	});
	private synchronized void stopThread(Thread theThread) {
	}

	/**
	 * The named updateProcess is called as each zone begins, the plain one for each dispatched
	 * file, and onStage gets stages folded to 0, 1 or 50.
	 */
	public interface onListenOffline {
		public void updateProcess(String textLoading, int process);
		
		public void updateProcess(int process);

		public void onStop();

		public void onStage(int stage);
	}

	private onListenOffline listenOffline;

	public void setListenOffline(onListenOffline listenOffline) {
		this.listenOffline = listenOffline;
	}
}
