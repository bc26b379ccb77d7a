/*
 * Runs a low-priority background loop that executes one pending load request at a time against the
 * shared NetworkApi singleton. Callers post a request code through onSetRequest, which stores it
 * only when nothing is pending. Every 100 ms run takes the code and clears it, unless data.isflip
 * is set. loadData then maps the code to a CallSoap helper call, such as the root zone, a zone's
 * article page, one article, search results or a source list. Zone lists, selection indexes and
 * counters live in NetworkApi's zoneData and data, so this thread and its callers share them with
 * no further locking.
 */
package com.main.network;

import android.util.Log;

import com.main.data.articles.Article;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.view.ZoneView;
import com.main.network.callsoap.CallSoap_GetRootZone;
import com.main.network.callsoap.Caller_GetArticle;
import com.main.network.callsoap.Caller_GetArticles;

public class ReaderThread extends Thread implements IncommingRequestListener {
	public final static int HANDLE_MSG_GET_INDEX_ZONE_DATA = 0;
	public final static int HANDLE_MSG_GET_ZONE_ARTICLES = 1;
	public final static int HANDLE_MSG_GET_ARTICLE_CONTENT = 2;
	public final static int HANDLE_MSG_GET_ZONEPAGE_DATA = 3;
	public final static int HANDLE_MSG_RESUME_GET_INDEX_ZONE_DATA = 4;
	public final static int HANDLE_MSG_RESUME_GET_ZONE_DATA = 5;
	public final static int HANDLE_MSG_RESUME_GET_SOURCE_DATA = 6;
	public final static int HANDLE_MSG_RESUME_GET_ZONE_SOURCE = 7;
	public final static int HANDLE_MSG_GET_SEARCH_ZONE_ARTICLES = 8;
	

	private static final int STATE_LOAD_INDEX_DATA = 0;

	private static final int STATE_LOAD_ARTICLE_DATA = 1;

	private static final int STATE_LOAD_ARTICLE_CONTENT = 2;
	private static final int STATE_RESUME_INDEX_DATA = 3;
	

	private static final int STATE_LOAD_SOURCE_DATA = 1;
	private static final int STATE_LOAD_SLEEP = -1;
	public int sumArtloaded;

	public final static int LOAD_DATA_FAIL = 0;
	public final static int LOAD_DATA_SUCCESS = 1;
	/**
	 * Pending request code, or -1 when none is pending; it is volatile so the polling loop sees
	 * writes made by onSetRequest on other threads.
	 */
	public volatile int loadMsg = -1;
	/**
	 * The loop in run continues while this is true, so clearing it ends the thread within about
	 * one 100 ms sleep.
	 */
	public boolean running = false;
	private NetworkApi network;
	public int loadState = STATE_LOAD_SLEEP;
	public IncommingDataListener mListener;
	private int curZoneLoad=0;

	public ReaderThread() {
		this.setPriority(Thread.MIN_PRIORITY);
		network = NetworkApi.getInstance();
		running = true;
	}

	public void setIncommingMessageListener(IncommingDataListener listener) {
		mListener = listener;
	}

	public void loadIndexData() {
		CallSoap_GetRootZone.callHome(true);
	}


	/**
	 * Picks the list type in a fixed order: the zone's own indexZone is tested for SPECIAL_ZONE
	 * first, and only then is the global data.indexZone tested. A special zone therefore gets
	 * "specialzone" even while data.indexZone is SOURCE. isSource is always the zone's own
	 * indexZone.
	 */
	private void requestZoneArticles(int zoneSelect, int startArt, int len) {
		int zoneId = 0;
		Log.e("newsreader", "Load Articles 2");
		String listType;
		int isSource;
		if (NetworkApi.getInstance().zoneData.getZoneList().get(zoneSelect)
				.getindexZone() == Zone.SPECIAL_ZONE) {
			zoneId = NetworkApi.getInstance().zoneData.getZoneList()
					.get(zoneSelect).getzoneId();
			listType = "specialzone";
			isSource = NetworkApi.getInstance().zoneData.getZoneList()
					.get(zoneSelect).getindexZone();
			Caller_GetArticles.call_get_articles(startArt, zoneId, len,
					listType, isSource);
		} else if (NetworkApi.getInstance().data.indexZone == Zone.SOURCE) {
			zoneId = NetworkApi.getInstance().zoneData.getZoneList()
					.get(zoneSelect).getzoneId();
			Log.e("", "ok ok " + zoneId);
			listType = "source";
			isSource = NetworkApi.getInstance().zoneData.getZoneList()
					.get(zoneSelect).getindexZone();
			Caller_GetArticles.call_get_articles(startArt, zoneId, len,
					listType, isSource);
		}else if (NetworkApi.getInstance().data.indexZone == Zone.ZINI) {
			zoneId = NetworkApi.getInstance().zoneData.getZoneList()
					.get(zoneSelect).getzoneId();
			listType = "zini";
			isSource = NetworkApi.getInstance().zoneData.getZoneList()
					.get(zoneSelect).getindexZone();
			Caller_GetArticles.call_get_articles(startArt, zoneId, len,
					listType, isSource);
		}
		else if (NetworkApi.getInstance().data.indexZone == Zone.SEARCH) {
			// The search branch sends the zone's name as the search text, ignores startArt and
			// len, and leaves zoneId at 0 for the log line below.
			String txtSearch = NetworkApi.getInstance().zoneData.getZoneList()
					.get(zoneSelect).getname();
			Caller_GetArticles.call_get_search_articles(txtSearch);
		} else {
			zoneId = NetworkApi.getInstance().zoneData.getZoneList()
					.get(zoneSelect).getzoneId();
			listType = "zone";
			isSource = NetworkApi.getInstance().zoneData.getZoneList()
					.get(zoneSelect).getindexZone();
			Caller_GetArticles.call_get_articles(startArt, zoneId, len,
					listType, isSource);
		}
		Log.e("", "ok ok 2" + zoneId);
	}

	/**
	 * The list id always comes from data.idSource, not from the zone list; the request goes
	 * through call_get_articlesSource, which marks it as a source list.
	 */
	private void loadSource(int zoneSelect, int startArt, int len) {
		String listType;
		int listId = 0;

		// zone or source
		listId = NetworkApi.getInstance().data.idSource;
		listType = "source";
		Caller_GetArticles.call_get_articlesSource(startArt, listId, len,
				listType);
	}

	/**
	 * Builds the list that data.curArticle indexes. Search results and bookmarks are copied into a
	 * fresh Zone that takes its indexZone from the current article, and otherwise the selected
	 * zone is used directly. An out-of-range index or any other exception is printed and no
	 * request is sent.
	 */
	public void doloadArticleData() {
		int articleContentIndex;
		int articleContentId;
		String listType;
		int listId;
		try {
			Zone sourceZone;
			if (NetworkApi.getInstance().data.isSearch) {
				sourceZone = new Zone();
				sourceZone.setindexZone(NetworkApi.getInstance().data.zonesearch
						.getarticleList()
						.get(NetworkApi.getInstance().data.curArticle)
						.getindexZone());
				sourceZone.getarticleList().addAll(
						NetworkApi.getInstance().data.zonesearch
								.getarticleList());
			} else if (NetworkApi.getInstance().data.isBookMark) {
				sourceZone = new Zone();
				sourceZone.setindexZone(NetworkApi.getInstance().zoneData.getbookMarkList()
						.get(NetworkApi.getInstance().data.curArticle)
						.getindexZone());
				sourceZone.getarticleList().addAll(
						NetworkApi.getInstance().zoneData.getbookMarkList());
			} else {
				sourceZone = NetworkApi.getInstance().zoneData.getZoneList().get(
						NetworkApi.getInstance().data.zoneSelect);
			}
			articleContentIndex = NetworkApi.getInstance().data.curArticle;
			if (sourceZone.getindexZone() == Zone.SPECIAL_ZONE) {
				listType = "specialzone";
				listId = sourceZone.getzoneId();
			} else if (ZoneView.isZoneSource == true
					|| NetworkApi.getInstance().data.indexZone == Zone.SOURCE) {
				listType = "source";
				listId = sourceZone.getzoneId();
			} else {
				listType = "zone";
				listId = sourceZone.getzoneId();
			}

			articleContentId = sourceZone.getarticleList()
					.get(articleContentIndex).getContentID();

			Caller_GetArticle.call_get_article(articleContentId, listType,
					listId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Every branch is wrapped so that an exception is printed and the polling loop in run keeps
	 * going.
	 */
	private void loadData(int loadMsg) {
		try {
			switch (loadMsg) {
			case HANDLE_MSG_GET_INDEX_ZONE_DATA: {
				loadIndexData();				

				break;
			}
			case HANDLE_MSG_GET_ZONE_ARTICLES:
				loadZoneArticles();
				break;
			case HANDLE_MSG_GET_ARTICLE_CONTENT:{
				
				doloadArticleData();
					
				}
				break;
			case HANDLE_MSG_GET_SEARCH_ZONE_ARTICLES:{
				
				loadSearchZoneArticles();
					
				}
				break;
			
			case HANDLE_MSG_RESUME_GET_INDEX_ZONE_DATA:{
				CallSoap_GetRootZone.callHome(true);
				break;
			}
			case HANDLE_MSG_RESUME_GET_ZONE_DATA:{
				// No network call is made; the listener is told the result is 0, the
				// LOAD_DATA_FAIL value.
				mListener.onloadZoneArticles(0);
				break;
			}
				
			// The listener is told the source list succeeded even when loadSource threw, because
			// the inner catch swallows the error first.
			case HANDLE_MSG_RESUME_GET_SOURCE_DATA:{
			try {
					loadSource(NetworkApi.getInstance().data.zoneSelect, 0,
							NetworkApi.getInstance().data.INDEX_TOTAL_NEWS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mListener.onloadListZoneSourceSuccess();
				break;
			}
			case HANDLE_MSG_RESUME_GET_ZONE_SOURCE:{
				// run has already cleared loadMsg before calling this, so this line also discards
				// any request that onSetRequest stored in the meantime.
				this.loadMsg=-1;
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The first page holds 5 zones, every following page holds 6.
	private boolean allcurPageArticleisLoaded() {

		// Page bounds come from data.curzoneload. For example, page 2 gives start (2-1)*6+5 = 11
		// and end 17, and end is clamped to the zone count. The result is false if any zone in
		// range has zero loaded articles, and true for an empty range.
		int zonestart = 0;
		int zoneend = 0;
		if (NetworkApi.getInstance().data.curzoneload == 0) {
			zonestart = 0;
			zoneend = zonestart + 5;
		} else {
			zonestart = (NetworkApi.getInstance().data.curzoneload - 1) * 6 + 5;
			zoneend = zonestart + 6;
		}

		if (zoneend > NetworkApi.getInstance().zoneData.getZoneList().size()) {
			zoneend = NetworkApi.getInstance().zoneData.getZoneList().size();
		}
		for (int i = zonestart; i < zoneend; i++) {
			if (NetworkApi.getInstance().zoneData.getZoneList().get(i)
					.getsumArticlesLoaded() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true only when every zone reports a non-zero loaded count, which includes an empty
	 * zone list.
	 */
	private boolean allArticleisLoaded() {

		for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList().size(); i++) {
			if (NetworkApi.getInstance().zoneData.getZoneList().get(i)
					.getsumArticlesLoaded() == 0) {
				return false;
			}
		}
		return true;
	}

	private void loadSearchZoneArticles() {
		Caller_GetArticles
				.call_get_search_articles(NetworkApi.getInstance().data.stringSearchZoneArticle);
	}

	/**
	 * The counters and the selected index are read from the shared zone list, so an invalid
	 * data.zoneSelect throws and is only printed.
	 */
	private void loadZoneArticles() {
		try {
				int sumArtLoaded = NetworkApi.getInstance().zoneData
						.getZoneList().get(NetworkApi.getInstance().data.zoneSelect)
						.getsumArticlesLoaded();
				int sumArtError = NetworkApi.getInstance().zoneData.getZoneList()
						.get(NetworkApi.getInstance().data.zoneSelect).getsumArtError();
				Log.e("newsreader", "sumArtLoad: " + sumArtLoaded);
				if (sumArtLoaded >= NetworkApi.getInstance().data.INDEX_TOTAL_NEWS) {
					// Reload from the start unless one of the first five loaded
					// articles matches the zone's content id.
					boolean isNewData = false;
					for (int i = 0; i < NetworkApi.getInstance().zoneData
							.getZoneList()
							.get(NetworkApi.getInstance().data.zoneSelect)
							.getarticleList().size(); i++) {
						if (i > 4) {
							break;
						}
						if (NetworkApi.getInstance().zoneData
								.getZoneList()
								.get(NetworkApi.getInstance().data.zoneSelect)
								.getarticleList().get(i).getContentID() == NetworkApi
								.getInstance().zoneData
								.getZoneList()
								.get(NetworkApi.getInstance().data.zoneSelect)
								.getContentID()) {
							isNewData = true;
							break;
						}
					}
					// The reset counters are written back to the zone before the reload from
					// offset 0, so later pages are counted from the fresh start. When a match is
					// found, success is reported without any network call.
					if (isNewData == false) {
						sumArtLoaded = 0;
						sumArtError = 0;
						
						NetworkApi.getInstance().zoneData.getZoneList()
								.get(NetworkApi.getInstance().data.zoneSelect)
								.setsumArticlesLoaded(sumArtLoaded);
						NetworkApi.getInstance().zoneData.getZoneList()
								.get(NetworkApi.getInstance().data.zoneSelect)
								.setsumArtError(sumArtError);
						requestZoneArticles(NetworkApi.getInstance().data.zoneSelect,
								0, NetworkApi.getInstance().data.INDEX_TOTAL_NEWS);
					} else {
						mListener.onloadZoneArticles(LOAD_DATA_SUCCESS);
					}

				} else {
					// The next page starts past both loaded and failed articles. For example, 8
					// loaded and 2 errors give a start offset of 10.
					requestZoneArticles(NetworkApi.getInstance().data.zoneSelect,
							sumArtLoaded + sumArtError,
							NetworkApi.getInstance().data.INDEX_TOTAL_NEWS);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * An interrupted sleep is only printed and the loop carries on. While data.isflip is true, a
	 * pending request stays stored and is not run.
	 */
	public void run() {
		while (running) {

			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!NetworkApi.getInstance().data.isflip) {

				if (loadMsg != -1) {
					// The request is taken before it runs, so one set meanwhile waits for the
					// next turn instead of being dropped or cleared.
					int msg;
					synchronized (this) {
						msg = loadMsg;
						loadMsg = -1;
					}
					// loadData runs outside the monitor, so onSetRequest is not blocked while a
					// request is being issued.
					loadData(msg);
				} 

			}
		}

	}

	/**
	 * Synchronized with the pickup in run. A request that arrives while another is still pending
	 * is dropped, not queued. The three resume codes reset data.lastflip and call onRefreshData
	 * before the worker runs, so mListener must already be set. Index codes map to
	 * STATE_LOAD_INDEX_DATA, the source resume maps to STATE_LOAD_SOURCE_DATA, and everything else
	 * maps to STATE_LOAD_ARTICLE_DATA.
	 */
	@Override
	public synchronized void onSetRequest(int requestId) {
		System.out.println("LoadMsg: " + loadMsg);
		if (loadMsg < 0) {
			loadMsg = requestId;
			System.out.println(loadMsg + "  Set request: " + requestId);
			if (requestId == HANDLE_MSG_RESUME_GET_INDEX_ZONE_DATA ||
					requestId == HANDLE_MSG_RESUME_GET_ZONE_DATA ||
					requestId == HANDLE_MSG_RESUME_GET_SOURCE_DATA){
				
				NetworkApi.getInstance().data.lastflip =0;
				
				mListener.onRefreshData();
			}
			if(requestId == HANDLE_MSG_GET_INDEX_ZONE_DATA){
				loadState = STATE_LOAD_INDEX_DATA;
			}else if(requestId == HANDLE_MSG_RESUME_GET_INDEX_ZONE_DATA){
				loadState = STATE_LOAD_INDEX_DATA;
			} else if(requestId == HANDLE_MSG_RESUME_GET_SOURCE_DATA){
				loadState = STATE_LOAD_SOURCE_DATA;
			} else
				loadState = STATE_LOAD_ARTICLE_DATA;
		}

	}

}
