/*
 * Shows the articles of the zone chosen by network.data.zoneSelect as pages. It uses a FlipView
 * when the SDK flag is high, and otherwise a vertical pull-to-refresh pager that wraps
 * AdapterZoneView. The list lives in the shared NetworkApi singleton, and initView maps it to
 * pages through the view and viewPositon arrays and sumPage. Each page change runs pageSelected,
 * which fires ad tracking and, at the list's end, lets checkLoadData and refreshData fetch, merge
 * and re-lay more articles. Click handlers store the chosen article in network.data.curArticle
 * before opening other screens, and ReaderThread answers through the listener methods and Handler
 * fields.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.R;
import com.main.adapter.AdapterZoneView;
import com.main.data.articles.Article;
import com.main.data.common.UtilParse;
import com.main.data.images.GlobalImageLoader;
import com.main.data.images.Setting;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.Analytics;
import com.main.flipboardpaper.Main;
import com.main.flipview.FlipView;
import com.main.network.IncommingDataListener;
import com.main.network.IncommingRequestListener;
import com.main.network.NetworkApi;
import com.main.network.ReaderThread;
import com.main.network.callsoap.CallSoap_GetArticle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Registered as ReaderThread's message listener in onCreate, onResume and onDownloadClick, so the
 * IncommingDataListener methods below run when that thread reports. It also serves as
 * AdapterZoneView's callback, the pull-to-refresh listener and the swipe listener of the gesture
 * filter.
 */
public class ZoneView extends Activity implements
		IncommingDataListener, AdapterZoneView.Callback, PullToRefreshBase.OnRefreshListener<DirectionalViewPager>, SimpleGestureFilter.SimpleGestureListener {
	/**
	 * Static, so it outlives the activity. mHandle sets it after a source list loads, when the
	 * user came through onSourceClick and that source is not an added zone. onAddSource clears it.
	 */
	public static boolean isShowAdd = false;
	/**
	 * When set on return to this screen, onResume clears it and opens the current article's source
	 * once. The article click handlers clear it before opening PageView.
	 */
	public static boolean isloadZoneSource;
	/**
	 * Set by onSourceClick and cleared by onBack. mHandle checks it after a source list loads to
	 * decide whether to offer adding that source.
	 */
	public static boolean isZoneSource;

	/**
	 * Passed as the count parameter of every article list request, so each fetch asks for up to 30
	 * articles.
	 */
	public int article_count = 30;
	/**
	 * curposition is the article index shown at the top of the current page, read as
	 * viewPositon[curPage]. Click handlers add an offset to it for later items on the same page.
	 */
	public int curposition, loadAction = 0;
	public int scrHeight, scrWidth;
	float xDown = 0, xCancel = 0, yDown = 0, yCancel = 0;
	/**
	 * Guards against double taps: click handlers proceed only while it is false, and they set it
	 * to true. It starts true, and onResume clears it 100 ms after resuming, so taps during that
	 * window are ignored.
	 */
	private boolean isClicked = true;
	public FlipView mFlipView;
	Animation.AnimationListener animationListenerOut = null;
	Animation.AnimationListener animationListenerIn = null;
	Animation.AnimationListener animationListener;
	/**
	 * True between onResume and onPause. The new-data handler shows its toast only while the
	 * screen is visible.
	 */
	private boolean isActivityShow = false;
	/**
	 * Set when the user leaves through a click or onBack, which makes onPause skip the background
	 * save of zone data. onResume clears it again.
	 */
	private boolean isClickSaveData = false;
	/**
	 * Index of the page on screen, not of an article. onResume finishes the activity when it is
	 * not below the article count.
	 */
	int curPage = 0;
	/**
	 * Counts requests sent since the last one that added articles. refreshData increments it, and
	 * a response with new articles resets it to 0.
	 */
	private int coutTurnLoadMore = 0;
	/**
	 * Shared across instances. It is reset in onCreate and onBack and when the list is fetched
	 * again from the start, and set once a zone has no more articles or keeps failing.
	 */
	public static boolean STOP_LOADMORE = false;
	/**
	 * True from the moment checkLoadData starts a request until onFinish. While it is set,
	 * pageSelected does not ask for another load.
	 */
	private boolean isLoadDing = false;
	/**
	 * The publish permission requested from the Facebook session before a like can be posted.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	private NetworkApi network;
	protected AdapterZoneView adapter;
	/**
	 * listImage holds the images of the article opened by onViewImage, and onClickImage reads its
	 * entries by network.data.curArticle.
	 */
	public String[] listImage, indexImagesTinAnh;
	/**
	 * view holds a layout code per slot, and viewPositon maps a page to the index of its first
	 * article. Code -1 marks an ad page; the layout methods below choose among 0 to 3 and 5 to 7.
	 * The normal and special layouts index view by article, while zini and list-news index it by
	 * page.
	 */
	public int[] view, viewPositon, width, height;
	/**
	 * The ReaderThread set in onCreate; requests sent through it answer via the listener methods
	 * of this class.
	 */
	private IncommingRequestListener mRequester;
	Dialog dialog;
	Timer timer;
	private Context context;
	/**
	 * Posted from network callbacks to end the pull-to-refresh animation and to close the progress
	 * dialog on the main thread. The pull-to-refresh view exists only in pager mode.
	 */
	public Handler mHandlesCancelDialog = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if(mPullToRefreshViewPager != null) {
				mPullToRefreshViewPager.onRefreshComplete();
			}
			releaseProgressDialog();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so fullscreen mode is set up
		// first.
		if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		Analytics.sendAnalytics(this, "ZoneView");
		context = this;
		updateBarHandler = new Handler();
		network = NetworkApi.getInstance();
		// Image loading stays paused until a page is shown or ReaderThread reports data. The flip
		// and page listeners and onResume resume it.
		ImageLoader.getInstance().pause();
		network.data.state = 1;
		scrWidth = network.data.scrWidth;
		scrHeight = network.data.scrHeight;
		// Any failure in setup, for example a zoneSelect outside the zone list, clears the zone
		// list and returns to Main with the stack above it cleared.
		try {
			// sumPage starts as the article count; initView then replaces it with the number of
			// pages of the chosen layout.
			network.data.sumPage = network.zoneData
					.getZoneList()
					.get(network.data.zoneSelect)
					.getarticleList().size();
			// view and viewPositon start with 400 entries and are indexed by article or page
			// number; initView enlarges them once the zone's article list reaches their size.
			view = new int[400];
			viewPositon = new int[400];
			// The flag is static and may still be set from a previous zone, so it is cleared
			// before the first load check.
			STOP_LOADMORE = false;
			initView();
			// Runs before any adapter exists. It tracks an ad on the first page and, when the list
			// is empty, starts a load, since page 0 equals the size 0.
			pageSelected(0);
			if (NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
				setContentView(R.layout.main_flipview2);
				// FlipView path: the adapter feeds FlipView directly, and page changes arrive
				// through onFlippedToPage.
				adapter = new AdapterZoneView(ZoneView.this);
				mFlipView = (FlipView) findViewById(R.id.flip_view);
				adapter.setCallback(ZoneView.this);
				mFlipView.setAdapter(adapter, true);
				mFlipView.setOnFlipListener(new FlipView.OnFlipListener() {
					@Override
					public void onFlippedToPage(FlipView v, int position, long id) {
						ImageLoader.getInstance().resume();
						// A position beyond the viewPositon array throws here and is swallowed by
						// the catch below, leaving that page without tracking or a load check.
						try {
							curPage = position;
							curposition = viewPositon[position];
							// onViewImage, wired to the pictures of a page, reads the article
							// shown from curArticle.
							network.data.curArticle = curposition;
							// Pending new data flagged by onloadUpdateZone is fetched only once
							// the reader is back at the first article.
							if(curposition==0&&isNewData){
								mHandleNotyfiUpdateData.sendEmptyMessage(0);
							}
							// When FlipView reports issetChange on reaching the first article, the
							// adapter is refreshed on the UI thread.
							if(curposition==0&&mFlipView.issetChange){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										adapter.notifyDataSetChanged();
									}
								});
							}
							pageSelected(position);
						} catch (ArrayIndexOutOfBoundsException e) {
						}
					}
				});
				// Starts at network.data.curArticle, used here as a page number. It is an article
				// index elsewhere, and the two agree in the normal and special layouts, where each
				// page holds one article.
				mFlipView.flipTo(network.data.curArticle);
			} else {
				// Pager path: a PullToRefreshViewPager holds a DirectionalViewPager turned
				// vertical, and VerticalPagerAdapter adapts the list adapter to pages.
				setContentView(R.layout.layout_vertical_pullviewpager);
				mPullToRefreshViewPager = (PullToRefreshViewPager) findViewById(R.id.pull_refresh_viewpager);
				mPullToRefreshViewPager.setOnRefreshListener(this);
				pager = mPullToRefreshViewPager.getRefreshableView();
				try {
					// With saving disabled, the framework neither stores nor restores the pager's
					// view state, so pages come from the adapter each time.
					pager.setSaveEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter = new AdapterZoneView(ZoneView.this);
				final VerticalPagerAdapter pagerAdapter = new VerticalPagerAdapter(
						adapter);
				pager.setAdapter(pagerAdapter);
				pager.setOrientation(DirectionalViewPager.VERTICAL);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// Images stop loading during a drag and resume when a page is selected.
						ImageLoader.getInstance().pause();
					}
					@Override
					public void onPageSelected(int position) {
						pageSelected(position);
						curPage = position;
						ImageLoader.getInstance().resume();
						NetworkApi.getInstance().data.isScroll = true;
						mPullToRefreshViewPager.setCurrentPage(position);
						pagerAdapter.onPageSelected(position);
						curposition = viewPositon[position];
						if(curposition==0&&isNewData){
							mHandleNotyfiUpdateData.sendEmptyMessage(0);
						}
					};
				});
			}
			// sumArticleLoaded is reset, and this activity becomes the reader thread's listener
			// before any zone request below is issued.
			network.data.sumArticleLoaded = 0;
			network._readerThread.setIncommingMessageListener(this);
			mRequester = network._readerThread;
			// A fetch from the start is made when a refresh was flagged, when the zone's
			// isRequestNew mark is set, or when fewer than 10 articles are held. Otherwise the
			// stored list is shown as it is.
			if(NetworkApi.getInstance().data.isRefreshZone||(network.zoneData
					.getZoneList()
					.get(network.data.zoneSelect)
					.getisRequestNew())||(network.zoneData
							.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().size()<10)){
				NetworkApi.getInstance().data.isRefreshZone = false;
				checkLoadData(0, true);
			}
		} catch (Exception e) {
			// Error fallback: with the zone list emptied, Main is restarted on a cleared stack and
			// this activity finishes.
			NetworkApi.getInstance().zoneData.getZoneList().clear();
			final Intent i = new Intent(this, Main.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		// The gesture filter is created last. dispatchTouchEvent feeds it every touch and catches
		// the exception a touch arriving before this point would raise.
		detector = new SimpleGestureFilter(this, this);
	}

	/**
	 * Content IDs of ad items whose tracking links were already requested. onBack clears it, so
	 * each ad is tracked once per visit.
	 */
	private ArrayList<Integer> arrListTracked = new ArrayList<Integer>(); 
	/**
	 * Called on each page change. In the list-news layout the page index is mapped through
	 * viewPositon to the page's first article; other layouts use it directly as the article index.
	 * The size check therefore compares a page index with the article count.
	 */
	private void pageSelected(int pos) {
		try {
			if (network.zoneData.getZoneList().get(network.data.zoneSelect).getarticleList().size()>pos){
				final Article article;
				if(NetworkApi.getInstance().data.IS_LAYOUT_ZONE_LISTNEWS){
					article = network.zoneData.getZoneList().get(network.data.zoneSelect).getarticleList().get(viewPositon[pos]);
				}else{
					article = network.zoneData.getZoneList().get(network.data.zoneSelect).getarticleList().get(pos);
				}
				
				// An ad already tracked ends the method here, which also skips the load check
				// below.
				for(int i=0;i<arrListTracked.size();i++){
					if(arrListTracked.get(i)==article.getContentID()){
						return;
					}
				}
				
				// Only ads (negative content IDs) with tracking links are tracked. The ID is
				// recorded before the requests go out, so a failed request is not retried.
				if(article.getContentID() < 0 && article.linkTracking!=null){
					arrListTracked.add(article.getContentID());
					for(int i=0;i<article.linkTracking.size();i++){
						// One GET per tracking link; success and failure are only logged.
						NetworkApi.getAdsTracking(article.linkTracking.get(i), null,new AsyncHttpResponseHandler(){
							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								Log.e("baomoi","onFailure Tracking = "+error);
							}
							@Override
							public void onSuccess(String content) {
								Log.e("baomoi","  Tracking Ads ok   ");
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With a request already in flight, no second load is started; the next page change after
		// onFinish checks again.
		if(!isLoadDing){
			checkLoadData(pos,false);
		}
	}
	
	/**
	 * Starts a request when resetData is set, or when pos equals the article count and loading is
	 * not stopped. For example, with 30 articles the page change to 30 loads more, while page 29
	 * does nothing.
	 */
	private void checkLoadData(int pos, boolean resetData){
		try {
			final Zone zoneRequest = network.zoneData.getZoneList().get(network.data.zoneSelect);
			if (resetData || (pos == zoneRequest.getarticleList().size() && !STOP_LOADMORE)) {
				isLoadDing = true;
				// Load-more starts at the last article already held, not after it. For example,
				// with 30 articles the request uses start=29, so the first returned article
				// repeats the last one and is dropped by the duplicate checks in onSuccess. Ads in
				// the list (negative content IDs) are not server articles and are not counted.
				int article_Start = zoneRequest.getarticleList().size()-1;
				for (int i = 0; i < zoneRequest.getarticleList().size(); i++) {
					if (zoneRequest.getarticleList().get(i).getContentID() < 0) {
						article_Start--;
					}
				}
				// A reset always fetches from the first article, whatever the current list holds.
				if(resetData){
					article_Start = 0;
				}
				// Even a reset sends nothing while STOP_LOADMORE is set, so callers that want a
				// fresh fetch clear it first, as onRefresh and onloadZoneArticles do.
				if(!STOP_LOADMORE)
					refreshData(zoneRequest.getindexZone(), article_Start, zoneRequest.getzoneId(), resetData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the article list URL for the zone, sends it and, on success, merges the reply into
	 * the shared list. onFinish runs after success or failure: it re-lays the pages, refreshes the
	 * adapter and clears isLoadDing.
	 */
	private void refreshData(int indexZone, final int article_start, int listId, final boolean resetData) {
		String list_type = "";
		// indexZone picks the listType parameter: 0 gives specialzone, 1 zone, 2 source and 3
		// zini. Any other value sends an empty listType.
		if (indexZone == 2) {
			list_type = "source";
		} else if (indexZone == 0) {
			list_type = "specialzone";
		} else if (indexZone == 1) {
			list_type = "zone";
		} else if (indexZone == 3) {
			list_type = "zini";
		}
		// Example: start 29, count 30, listType zone and listId 12 give
		// start=29&count=30&listType=zone&listId=12, followed by the minimum image width.
		String urlJSON = "/json/articlelist.aspx?start=" + article_start + "&count=" + article_count + "&listType=" + list_type + "&listId=" + listId + "&imageMinSize=" + NetworkApi.getInstance().utils.WIDTH_MIN_IMAGE;
		// Quick index mode asks for the quickview variant of the list.
		if (NetworkApi.getInstance().data.isIndexQuick) {
			urlJSON += "&mode=quickview";
		}
		// Counted before the reply arrives, so the failure handler sees this request included.
		coutTurnLoadMore++;
		Log.e("baomoi", "refreshData");
		NetworkApi.getInstance().get(urlJSON, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				// A failed request retries through checkLoadData. On the fourth request in a row
				// without new articles, STOP_LOADMORE is set, which blocks further loads and retries
				// until the list is fetched again from the start. A load-more retry fires only while
				// curPage still equals the list size.
				if(coutTurnLoadMore>=4){
					mHandlesCancelDialog.sendEmptyMessage(0);
					STOP_LOADMORE = true;
				}
				Log.e("", "load fail");
				checkLoadData(curPage, resetData);
				super.onFailure(error);
			}

			@Override
			public void onSuccess(String content) {
				try {
					Log.e("baomoi", "load ok");
					Log.e("baomoi", article_start + " ZoneId: "
							+ NetworkApi.getInstance().zoneData.getZoneList()
							.get(network.data.zoneSelect).getContentID());
					// When the fetch starts at 0, the zone's own content ID is read so that, on a
					// reset, the article with that ID can move to the front. Otherwise it stays 0.
					int zoneContentId = 0;
					if(article_start == 0){
						try {
							zoneContentId = NetworkApi.getInstance().zoneData.getZoneList()
									.get(network.data.zoneSelect).getContentID();
						} catch (Exception e) {
						}
					}
					// processList turns the response text into articles. If it throws, the catch
					// below leaves the shared list unchanged, though onFinish still re-lays.
					final List<Article> fetchedArticles = CallSoap_GetArticle.processList(content);
					// The merge works on a copy of the current list, emptied for a reset, so the
					// shared list changes only if something new arrives.
					final List<Article> mergedArticles = new ArrayList<Article>();
					mergedArticles.addAll(NetworkApi.getInstance().zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList());
					if(resetData){
						mergedArticles.clear();
					}
					int countAdd = 0;
					if (fetchedArticles.size() > 0) {
						// Two duplicate filters apply. An article repeating an earlier one in the
						// same reply is dropped, and, except on a reset, so is one whose ID is
						// already in the shared list. With load-more from start 29, the repeated
						// article 29 falls to the second check.
						for (int i = 0; i < fetchedArticles.size(); i++) {
							boolean isAdd = true;
							for (int k = 0; k < i; k++) {
								if (fetchedArticles.get(i).getContentID() == fetchedArticles.get(k).getContentID()) {
									isAdd = false;
									break;
								}
							}
							if(isAdd && !resetData){
								for (int j = 0; j < NetworkApi.getInstance().zoneData.getZoneList()
										.get(network.data.zoneSelect)
										.getarticleList().size(); j++) {
									if (fetchedArticles.get(i).getContentID() == NetworkApi.getInstance()
											.zoneData.getZoneList()
											.get(network.data.zoneSelect)
											.getarticleList().get(j).getContentID()) {
										isAdd = false;
										break;
									}
								}
							}
							if(isAdd){
								countAdd++;
								mergedArticles.add(fetchedArticles.get(i));
							}
						}
						
						// The list is rebuilt only when at least one article is new, and the
						// failure counter then starts over.
						if (countAdd > 0) {
							coutTurnLoadMore = 0;
							// On a reset, the article whose ID equals the zone's content ID moves
							// to index 0; with no match, the order stays as fetched.
							if(resetData){
								int pos = -1;
								for(int i=0;i<mergedArticles.size();i++){
									if(mergedArticles.get(i).getContentID()==zoneContentId){
										pos = i;
										break;
									}
								}
								if(pos>=0){
									Article art = mergedArticles.get(pos);
									mergedArticles.remove(pos);
									mergedArticles.add(0,art);
								}
							}
							
							// The shared list is rebuilt in place from the merged copy, keeping
							// only positive content IDs. Ads and other non-positive items from
							// earlier rounds are therefore dropped before the ads are inserted
							// again below.
							NetworkApi.getInstance().zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().clear();
							for(int i=0;i<mergedArticles.size();i++){
								if(mergedArticles.get(i).getContentID()>0){
									NetworkApi.getInstance().zoneData.getZoneList()
									.get(network.data.zoneSelect)
									.getarticleList().add(mergedArticles.get(i));
								}
							}
							
							Log.e("", "NetworkApi.getInstance().data.adsList = "+NetworkApi.getInstance().data.adsList.size());
							// Each ad in adsList goes in, in list order, at the index given by its
							// getcountComments value, and only when that index is below the
							// current size. With 30 articles, an ad at 5 lands at index 5 and
							// shifts later entries; one at 40 is skipped.
							if(NetworkApi.getInstance().data.adsList != null){
								for(int i=0;i<NetworkApi.getInstance().data.adsList.size();i++){
									Article articleAds = NetworkApi.getInstance().data.adsList.get(i);
									if(articleAds.getcountComments()<NetworkApi.getInstance().zoneData.getZoneList()
											.get(network.data.zoneSelect)
											.getarticleList().size()){
										Log.e("", i+" articleAds = "+articleAds.getContentID());
										NetworkApi.getInstance().zoneData.getZoneList()
										.get(network.data.zoneSelect).getarticleList().add(articleAds.getcountComments(), articleAds);
									}
								}
							}
						}
					} 
					
					// A response with no new articles ends load-more for this zone. The item from
					// getDataRating is then appended as the last entry of the list.
					if(countAdd == 0){
						STOP_LOADMORE = true;
						Article ratingBaoMoi = network.data.getDataRating();
						mHandlesCancelDialog.sendEmptyMessage(0);
						STOP_LOADMORE = true;
						// The rating item from getDataRating becomes the last entry, after every
						// article.
						NetworkApi.getInstance().zoneData.getZoneList()
						.get(network.data.zoneSelect)
						.getarticleList().add(ratingBaoMoi);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// Runs after onSuccess or onFailure. sumPage is reset to the article count, and
				// initView recomputes it for the layout. isLoadDing is cleared last so that a page
				// change can start the next load.
				try {
					Log.e("", "load finish "+resetData);
					network.data.sumPage = network.zoneData
							.getZoneList()
							.get(network.data.zoneSelect).getarticleList().size();
					mHandlesCancelDialog.sendEmptyMessage(0);
					initView();
					// Adapter notifications go through the UI thread, since the adapter drives
					// views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
							adapter.notifyDataSetInvalidated();
						}
					});
					isLoadDing = false;
				} catch (Exception e) {
					Log.e("baomoi", e.toString());
					e.printStackTrace();
				}
				super.onFinish();
			}
		});
	}

	/**
	 * Sends the same request with the same failure and finish handling as refreshData. It merges
	 * by appending the new articles after the existing list, without removing ads or reinserting
	 * them from adsList.
	 */
	private void refreshData2(int indexZone, final int article_start, int listId,
			final boolean resetData) {
		String list_type = "";
		if (indexZone == 2) {
			list_type = "source";
		} else if (indexZone == 0) {
			list_type = "specialzone";
		} else if (indexZone == 1) {
			list_type = "zone";
		} else if (indexZone == 3) {
			list_type = "zini";
		}
		String urlJSON = "/json/articlelist.aspx?start=" + article_start + "&count=" + article_count + "&listType=" + list_type + "&listId=" + listId + "&imageMinSize=" + NetworkApi.getInstance().utils.WIDTH_MIN_IMAGE;
		if (NetworkApi.getInstance().data.isIndexQuick) {
			urlJSON += "&mode=quickview";
		}
		coutTurnLoadMore++;
		Log.e("baomoi", "refreshData = "+urlJSON);
		NetworkApi.getInstance().get(urlJSON, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				if(coutTurnLoadMore>=4){
					mHandlesCancelDialog.sendEmptyMessage(0);
					STOP_LOADMORE = true;
				}
				Log.e("", "load fail");
				checkLoadData(curPage, resetData);
				super.onFailure(error);
			}

			@Override
			public void onSuccess(String content) {
				try {
					Log.e("baomoi", "load ok");
					Log.e("baomoi", article_start + " ZoneId: "
							+ NetworkApi.getInstance().zoneData.getZoneList()
							.get(network.data.zoneSelect).getContentID());

					int zoneContentId = 0;
					if(article_start == 0){
						try {
							zoneContentId = NetworkApi.getInstance().zoneData.getZoneList()
									.get(network.data.zoneSelect).getContentID();
						} catch (Exception e) {
						}
					}

					final List<Article> fetchedArticles = CallSoap_GetArticle.processList(content);
					final List<Article> newArticles = new ArrayList<Article>();
					int countAdd = 0;
					if (fetchedArticles.size() > 0) {
						for (int i = 0; i < fetchedArticles.size(); i++) {
							boolean isAdd = true;
							for (int k = 0; k < i; k++) {
								if (fetchedArticles.get(i).getContentID() == fetchedArticles.get(k).getContentID()) {
									isAdd = false;
									break;
								}
							}
							if(isAdd && !resetData){
								for (int j = 0; j < NetworkApi.getInstance().zoneData.getZoneList()
										.get(network.data.zoneSelect).getarticleList().size(); j++) {
									if (fetchedArticles.get(i).getContentID() == NetworkApi.getInstance()
											.zoneData.getZoneList()
											.get(network.data.zoneSelect)
											.getarticleList().get(j).getContentID()) {
										isAdd = false;
										break;
									}
								}
							}
							if(isAdd){
								countAdd++;
								newArticles.add(fetchedArticles.get(i));
							}
						}

						if (countAdd > 0) {
							coutTurnLoadMore = 0;
							// A reset clears the shared list only once new articles have arrived,
							// so a reply with nothing new keeps the old list.
							if(resetData){
								NetworkApi.getInstance().zoneData.getZoneList()
								.get(network.data.zoneSelect).getarticleList().clear();
								int pos = -1;
								for(int i=0;i<newArticles.size();i++){
									if(newArticles.get(i).getContentID()==zoneContentId){
										pos = i;
										break;
									}
								}
								if(pos>=0){
									Article art = newArticles.get(pos);
									newArticles.remove(pos);
									newArticles.add(0,art);
								}
							}
							// New articles are appended at the end, after any ads or rating item
							// already in the list.
							NetworkApi.getInstance().zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().addAll(newArticles);
						}
					}

					// As in refreshData, a reply with nothing new stops load-more and appends the
					// rating item.
					if(countAdd == 0){
						STOP_LOADMORE = true;
						Article ratingBaoMoi = network.data.getDataRating();
						mHandlesCancelDialog.sendEmptyMessage(0);
						STOP_LOADMORE = true;
						NetworkApi.getInstance().zoneData.getZoneList()
						.get(network.data.zoneSelect)
						.getarticleList().add(ratingBaoMoi);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				try {
					Log.e("", "load finish "+resetData);
					network.data.sumPage = network.zoneData
							.getZoneList()
							.get(network.data.zoneSelect).getarticleList().size();
					mHandlesCancelDialog.sendEmptyMessage(0);
					initView();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
							adapter.notifyDataSetInvalidated();
						}
					});
					isLoadDing = false;
				} catch (Exception e) {
					Log.e("baomoi", e.toString());
					e.printStackTrace();
				}
				super.onFinish();
			}
		});
	}
	
	/**
	 * Created at the end of onCreate and fed from dispatchTouchEvent; it reports swipes to
	 * onSwipe.
	 */
	private SimpleGestureFilter detector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private final int INDEX_LAYOUT_ZONE_NORMAL = 0;
	private final int INDEX_LAYOUT_ZONE_ZINI = 1;
	private final int INDEX_LAYOUT_ZONE_IMAGENEWS = 2;
	private final int INDEX_LAYOUT_ZONE_LISTNEWS = 3;

	/**
	 * Index of the last page filled while laying out, -1 before the first. Each layout derives
	 * sumPage from it.
	 */
	private int indexView = -1;

	/**
	 * Special image zone: one page per article, with view indexed by article. Ads get -1, an
	 * avatar taller than 1.25 times its width gets 2, two or more images give 3, and anything else
	 * gets 2. For a 300 by 400 avatar, 400 / 300 = 1.33 picks 2.
	 */
	private void initView_Special() {
		NetworkApi.getInstance().data.index_layout_zone = 2;
		indexImagesTinAnh = new String[network.zoneData.getZoneList()
				.get(network.data.zoneSelect).getarticleList().size()];
		int forsize = network.zoneData.getZoneList().get(network.data.zoneSelect)
				.getarticleList().size();
		for (int i = 0; i < forsize; i++) {
			int position = i;
			// The width is a double, so the division is floating point; a zero width with a
			// positive height gives Infinity and counts as tall.
			double width = network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(i).getAvatarWidth();
			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(i).getContentID() < 0) {
				view[i] = -1;
				indexView++;
			} else if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(i).getAvatarHeight()
					/ width > 1.25) {
				view[i] = 2;
				indexView++;
			} else if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(i).getimages() != null
					&& network.zoneData.getZoneList().get(network.data.zoneSelect)
							.getarticleList().get(i).getimages().length >= 2) {
				view[i] = 3;
				indexView++;
			} else {
				view[i] = 2;
				indexView++;
			}
			if(view[i]==0){
				view[i] = 3;
			}
			
			viewPositon[indexView] = position;
		}
		network.data.sumPage = indexView + 1;
	}

	/**
	 * Zini zone: on screens at least 400 wide, two consecutive articles share a page with code 5.
	 * A tall article that does not complete a pair, or any article on a narrow screen, gets its
	 * own page with code 6. Trace on a wide screen: with articles 0 and 1 normal and 2 tall, page
	 * 0 is 5 holding 0 and 1, and page 1 is 6 holding 2.
	 */
	private void initView_Zini() {
		network.data.index_layout_zone = 1;
		// isJoin is true while a page holds the first article of a pair and waits for the second.
		boolean isJoin = false;
		for (int i = 0; i < network.zoneData.getZoneList().get(network.data.zoneSelect)
				.getarticleList().size(); i++) {
			int layoutId = 0;
			final int position = i;
			int narrowScreenWidth = 400;
			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(i).getContentID() < 0) {
				layoutId = -1;
				// An ad closes an open pair by turning that page's code into 6, then gets its own
				// page.
				if (isJoin) {
					view[indexView] = 6;
					isJoin = false;
				}
				indexView++;
				viewPositon[indexView] = position;
			} else {
				double width = network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(position).getAvatarWidth();
				if (scrWidth < narrowScreenWidth) {
					if (layoutId == 0) {
						isJoin = false;
						layoutId = 6;
						indexView++;
						viewPositon[indexView] = position;
					}
				} else {
					if (!isJoin
							&& network.zoneData.getZoneList()
									.get(network.data.zoneSelect)
									.getarticleList().get(position)
									.getAvatarHeight()
									/ width > 1.25) {
						layoutId = 6;
						indexView++;
						viewPositon[indexView] = position;
					} else {
						// The first article of a pair opens a new page. The second joins it and
						// clears isJoin, even if it is tall.
						if(!isJoin){
							isJoin = true;
							indexView++;
							viewPositon[indexView] = position;
						}else{
							isJoin = false;
						}
						layoutId = 5;
						// A pair opened by the final article has no partner, so that page uses 6.
						if (position == network.zoneData.getZoneList()
								.get(network.data.zoneSelect).getarticleList()
								.size() - 1) {
							layoutId = 6;
						}
					}
				}
			}
			// Anything other than the pair code 5 and the ad code -1 ends up as 6.
			if (layoutId != 5 && layoutId != -1) {
				layoutId = 6;
			}
			view[indexView] = layoutId;
		}
		network.data.sumPage = indexView + 1;
	}

	/**
	 * List-news layout: the first article gets a page of its own, the rest are grouped
	 * MAXITEM_LISTNEWS to a page with code 7, and each ad gets a page with code -1. Before paging,
	 * ads are pruned and moved onto group boundaries in the shared list itself.
	 */
	private void initView_ListNew() {
		network.data.index_layout_zone = 3;
		
		// Items per page follow the screen height: below 480 gives 3, below 900 gives 4, and
		// anything taller gives 5.
		if (scrHeight < 480) {
			NetworkApi.getInstance().data.MAXITEM_LISTNEWS = 3;
		} else if (scrHeight < 900) {
			NetworkApi.getInstance().data.MAXITEM_LISTNEWS = 4;
		} else {
			NetworkApi.getInstance().data.MAXITEM_LISTNEWS = 5;
		}
		
		int forsize = network.zoneData.getZoneList().get(network.data.zoneSelect)
				.getarticleList().size();
		int countAds = 1;
		int i = 1;
		int countads = 0;
		
		// Among the first MAXITEM_LISTNEWS + 2 items, only the first ad is kept and later ones are
		// removed. forsize was read before the removals, so reads past the shrunken end throw and
		// are swallowed by the catch.
		for (int p = 0; p < forsize; p++) {
			try {
				if (network.zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(p).getContentID() < 0) {
					if(p<NetworkApi.getInstance().data.MAXITEM_LISTNEWS+2){
						countads++;
						if(countads>1){
							network.zoneData.getZoneList().get(network.data.zoneSelect).setarticleList_remove(p);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		
		// Moves each ad whose offset i − countAds is not a multiple of MAXITEM_LISTNEWS to a
		// boundary. With 4 per page and countAds 1, an ad at 8 has offset 7 and moves back to 7 /
		// 4 * 4 + 1 = 5. An ad at 3 has offset 2, under one group, so it moves forward to 5 and
		// the scan jumps there.
		for (; i < forsize; i++) {
			try {
				if (network.zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(i).getContentID() < 0) {
					if ((i-countAds) % NetworkApi.getInstance().data.MAXITEM_LISTNEWS > 0) {
						Article art = network.zoneData.getZoneList()
								.get(network.data.zoneSelect).getarticleList()
								.get(i);
						network.zoneData.getZoneList().get(network.data.zoneSelect).setarticleList_remove(i);
						
						if(i-countAds - NetworkApi.getInstance().data.MAXITEM_LISTNEWS>=0){
							network.zoneData.getZoneList()
							.get(network.data.zoneSelect).setarticleList_add((((i-countAds) / NetworkApi.getInstance().data.MAXITEM_LISTNEWS)*NetworkApi.getInstance().data.MAXITEM_LISTNEWS)+countAds,
									art);
						}else{
							network.zoneData.getZoneList()
							.get(network.data.zoneSelect).setarticleList_add((((((i-countAds) / NetworkApi.getInstance().data.MAXITEM_LISTNEWS)+1)*NetworkApi.getInstance().data.MAXITEM_LISTNEWS)+countAds),
									art);
							i = (((((i-countAds) / NetworkApi.getInstance().data.MAXITEM_LISTNEWS)+1)*NetworkApi.getInstance().data.MAXITEM_LISTNEWS)+countAds);
						}
						
					}
					// countAds starts at 1 and rises with each ad met, whether moved or not, so it
					// offsets later positions by the ads before them.
					countAds++;
				}
			} catch (Exception e) {
			}
		}

		int layoutId;
		int countNews = 0;
		indexView = -1;

		// The first article's page code is 1 without an image, 2 for a tall avatar, and 0
		// otherwise; screens narrower than 400 turn 0 into 2.
		if (network.zoneData.getZoneList().get(network.data.zoneSelect)
				.getarticleList().get(0).getHasImage() == 0) {
			layoutId = 1;
			indexView++;
		} else {
			double width = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList().get(0)
					.getAvatarWidth();
			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(0).getAvatarHeight() / width > 1.25) {
				layoutId = 2;
				indexView++;
			} else {
				indexView++;
				layoutId = 0;
			}

		}

		int narrowScreenWidth = 400;
		if (scrWidth < narrowScreenWidth && layoutId == 0) {
			layoutId = 2;
		}
		view[0] = layoutId;
		viewPositon[indexView] = 0;
		// A new page starts on an ad, on the article after an ad (setting countNews to the maximum
		// forces this), and whenever the current page already holds MAXITEM_LISTNEWS articles.
		// countNews is 0 only for an article at index 1, so the literal 1 stored there equals its
		// position.
		for (int index = 1; index < forsize; index++) {
			try {
				final int position = index;
				if (network.zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(index).getContentID() < 0) {
					layoutId = -1;
					countNews = NetworkApi.getInstance().data.MAXITEM_LISTNEWS;
					indexView++;
					viewPositon[indexView] = position;
				} else {
					if (countNews == NetworkApi.getInstance().data.MAXITEM_LISTNEWS) {
						countNews = 1;
						indexView++;
						viewPositon[indexView] = position;
					} else {
						if (countNews == 0) {
							indexView++;
							viewPositon[indexView] = 1;
						}
						countNews++;
					}
					layoutId = 7;
				}
				view[indexView] = layoutId;
			} catch (Exception e) {
			}
		}
		// sumPage is indexView when forsize − countAds is not a multiple of MAXITEM_LISTNEWS, and
		// indexView + 1 otherwise; any count of 2 or less then becomes 1. With 4 per page, 11
		// items and countAds 1, 10 % 4 = 2 gives indexView.
		if ((forsize-countAds) % NetworkApi.getInstance().data.MAXITEM_LISTNEWS > 0) {
			network.data.sumPage = indexView;
		} else {
			network.data.sumPage = indexView + 1;
		}
		if(network.data.sumPage<=2){
			network.data.sumPage = 1;
		}
	}

	/**
	 * Normal layout: one page per article, so view and viewPositon both use the article index.
	 * Codes are -1 for an ad, 1 for no image, 2 for an avatar taller than 1.25 times its width,
	 * and 0 otherwise; screens narrower than 400 turn 0 into 2. A 600 by 400 avatar, ratio 0.67,
	 * gets 0 on a wide screen and 2 on a narrow one.
	 */
	private void initView_Normal() {
		network.data.index_layout_zone = 0;
		int forsize = network.zoneData.getZoneList().get(network.data.zoneSelect)
				.getarticleList().size();
		indexView = -1;
		for (int i = 0; i < forsize; i++) {
			int layoutId;
			final int position = i;
			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(i).getContentID() < 0) {
				layoutId = -1;
				indexView++;
			} else {
				if (network.zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(position).getHasImage() == 0) {
					layoutId = 1;
					indexView++;
				} else {
					double width = network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(position).getAvatarWidth();
					if (network.zoneData.getZoneList().get(network.data.zoneSelect)
							.getarticleList().get(position).getAvatarHeight()
							/ width > 1.25) {
						layoutId = 2;
						indexView++;
					} else {
						indexView++;
						layoutId = 0;
					}
				}
			}
			int narrowScreenWidth = 400;
			if (scrWidth < narrowScreenWidth && layoutId == 0) {
				layoutId = 2;
			}
			view[position] = layoutId;
			viewPositon[indexView] = position;
		}
		network.data.sumPage = indexView + 1;
	}

	/**
	 * Clears the layout arrays for the current article count (enlarged first when the list has
	 * reached their size) and picks a layout: the special image zone (zoneId
	 * ZONE_ZONEID_IMAGENEWS with indexZone 0), zini (indexZone 3), list-news when its flag is set,
	 * or normal. Each layout rewrites sumPage.
	 */
	private void initView() {
		// Both arrays grow by 400 once the article count reaches their length, for example to 800
		// when the 400th article arrives. The old contents are not kept, since the layout below
		// rewrites them.
		if (view.length <= network.zoneData.getZoneList().get(network.data.zoneSelect).getarticleList().size()) {
			view = new int[view.length + 400];
			viewPositon = new int[viewPositon.length + 400];
		}
		// Only slots below the article count are cleared, which is enough for every layout, since
		// none makes more pages than articles.
		for (int i = 0; i < network.zoneData.getZoneList().get(network.data.zoneSelect)
				.getarticleList().size(); i++) {
			view[i] = 0;
			viewPositon[i] = 0;
		}
		indexView = -1;
		network.data.sumPage = network.zoneData.getZoneList()
				.get(network.data.zoneSelect).getarticleList().size();
		if (network.zoneData.getZoneList().get(network.data.zoneSelect).getzoneId() == network.data.ZONE_ZONEID_IMAGENEWS
				&& network.zoneData.getZoneList().get(network.data.zoneSelect)
						.getindexZone() == 0) {
			initView_Special();
		} else if (network.zoneData.getZoneList().get(network.data.zoneSelect)
				.getindexZone() == 3) {
			initView_Zini();
		} else if (NetworkApi.getInstance().data.IS_LAYOUT_ZONE_LISTNEWS) {
			initView_ListNew();
		} else {
			initView_Normal();
		}
		// curposition follows the new layout for the page on screen, since the mapping from page
		// to article may have changed.
		curposition = viewPositon[curPage];
	}

	public void loadImage(int curPos) {
		network.CheckInternet(getApplicationContext(), false);
		if (curPos + 2 < network.data.sumPage) {
			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(curPos + 2).getHasImage() == 1) {
				double width = network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(curPos + 2).getAvatarWidth();
				double height = network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(curPos + 2).getAvatarHeight();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Back button in the layout: logs the tap and leaves like the device back key.
	 */
	public void onBackClick(View v) {
		UtilParse.sendDataParse("back","listnews", "click");
		onBack();
	}

	/**
	 * Marks the shown zone as added, flags isRequestHome in shared data and shows a toast naming
	 * the zone. A zone already added only gets a different toast.
	 */
	public void onAddSource(View v) {
		UtilParse.sendDataParse("add","listnews");
		try {
			isShowAdd = false;
			if (network.zoneData.getZoneList().get(network.data.zoneSelect).getisAdd() == false) {
				NetworkApi.getInstance().data.isRequestHome = true;
				network.zoneData.getZoneList().get(network.data.zoneSelect)
						.setisAdd(true);
				final Toast toast = Toast.makeText(getApplicationContext(),
						network.zoneData.getZoneList().get(network.data.zoneSelect)
								.getname()
								+ " đã được thêm vào chuyên mục của bạn.",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				final Toast toast = Toast.makeText(getApplicationContext(),
						network.zoneData.getZoneList().get(network.data.zoneSelect)
								.getname() + " đã tồn tại trong chuyên mục của bạn.",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Zone data is saved in the background only when the user did not leave through a click or
	 * onBack, either of which sets isClickSaveData.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			ImageLoader.getInstance().pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (!isClickSaveData) {
				new saveDataZoneTask().execute();
			}
			isActivityShow = false;
			releaseProgressDialog();
			ImageLoader.getInstance().pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("analytics","ZoneView");
		try {
			// When the page on screen is at or past the article count, or the zone lookup throws,
			// the activity finishes.
			if(curPage>=NetworkApi.getInstance().zoneData
					.getZoneList()
					.get(NetworkApi.getInstance().data.zoneSelect).getarticleList().size()){
				finish();
			}
		} catch (Exception e) {
			finish();
		}
		
		// Per-visit flags are reset, and this activity registers again as the reader thread's
		// listener.
		isClickSaveData = false;
		isActivityShow = true;
		isClicked = true;
		isNewData = false;
		network.data.isShowHot = false;
		NetworkApi.getInstance().data.isBookMark = false;
		network.data.curArticlePlus = false;
		network.data.state = 1;
		network._readerThread.setIncommingMessageListener(this);
		if (isloadZoneSource) {
			isloadZoneSource = false;
			onSourceClick(null);
		}
		ImageLoader.getInstance().resume();
		NetworkApi.getInstance().utils.callFacebook(this);
		// Taps are accepted again 100 ms after resuming.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isClicked = false;
			}
		}, 100);
	}

	/**
	 * Used only to post the delayed click unlock; its callback handles no messages.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			return false;
		}
	});

	public void onLikeClick(View v) {
		try {
			UtilParse.sendDataParse("like","listnews");
			final Article article = network.zoneData
					.getZoneList()
					.get(network.data.zoneSelect)
					.getarticleList().get(curposition);
			// Already liked articles only show message 2. Otherwise the like is posted only with
			// an open session that has publish_actions. Without one, the code requests the
			// permission or opens a session first.
			if (article.getisLiked()) {
				mHandleNotifyFace.sendEmptyMessage(2);
			} else {
				final Session session;
				if (Session.getActiveSession() != null && !Session.getActiveSession().isClosed()) {
					if (checkFaceBook()) {
						session = Session.getActiveSession();
						if (hasPublishPermission()) {
							// getisLiked is false on this branch, so the toggle marks the article
							// as liked before FBTask posts the like for its content URL.
							article.setisLiked(article.getisLiked() ? false : true);
							mHandleNotifyFace.sendEmptyMessage(3);
							final String urlLike = article.getBaoMoiContentURL();
							new FBTask().execute(urlLike);
						} else {
							session
									.requestNewPublishPermissions(new Session.NewPermissionsRequest(
											this, PERMISSIONS));
						}
					} else {
						mHandleNotifyFace.sendEmptyMessage(1);
						Session.openActiveSession(this, true, null);
						session = Session.getActiveSession();
						session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
								this, PERMISSIONS));
					}
					// The adapter is refreshed so that the like state shows, after either the post
					// or the permission request.
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
				} else {
					mHandleNotifyFace.sendEmptyMessage(1);
					Session.openActiveSession(this, true, null);
					session = Session.getActiveSession();
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
							this, PERMISSIONS));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only for an active session whose granted permissions include publish_actions.
	 */
	private boolean hasPublishPermission() {
		final Session session = Session.getActiveSession();
		return session != null && session.getPermissions().contains("publish_actions");
	}

	/**
	 * True when an active session exists and is open.
	 */
	private boolean checkFaceBook() {
		final Session session = Session.getActiveSession();
		return (session != null && session.isOpened());
	}

	/**
	 * Opens the source of the article on screen. A toast warns when there is no connection, but
	 * the request still goes out. idSource and indexZone 2 tell ReaderThread what to load, and
	 * isZoneSource lets mHandle offer adding the source once a source list loads.
	 */
	public void onSourceClick(View v) {
		try {
			if (NetworkApi.getInstance().CheckInternet(getApplicationContext(),
					false) == 0) {
				mHandleShowNotify.sendEmptyMessage(0);
			}
			network.data.curArticle = curposition;
			NetworkApi.getInstance().data.idSource = network.zoneData
					.getZoneList()
					.get(network.data.zoneSelect)
					.getarticleList().get(network.data.curArticle)
					.getSourceID();
			NetworkApi.getInstance().data.indexZone = 2;
			UtilParse.sendDataParse("listnews","listnews","", "", network.zoneData
					.getZoneList()
					.get(network.data.zoneSelect)
					.getarticleList().get(curposition).getSourceName());
			isZoneSource = true;
			NetworkApi.getInstance()._readerThread.onSetRequest(ReaderThread.HANDLE_MSG_RESUME_GET_SOURCE_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isClickSaveData is set so onPause skips the zone save. Tracked ads are forgotten and
	 * STOP_LOADMORE is cleared for the next zone before the activity finishes with a custom exit
	 * animation.
	 */
	public void onBack() {
		isClickSaveData = true;
		isZoneSource = false;
		if(arrListTracked!=null){
			arrListTracked.clear();
		}
		Log.e("", "isZoneSource = "+isZoneSource);
		STOP_LOADMORE = false;
		finish();
		overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
	}

	@Override
	public void onBackPressed() {
		UtilParse.sendDataParse("back","listnews","device_btn");
		onBack();
	}

	/**
	 * Asks the reader thread for zone page data; the answer comes back through the listener
	 * methods.
	 */
	public void loadZonePageData() {
		mRequester.onSetRequest(ReaderThread.HANDLE_MSG_GET_ZONEPAGE_DATA);
	}

	/**
	 * Shows the images of network.data.curArticle, or of the next article when curArticlePlus is
	 * set. One image opens PlayGifView if its URL ends in gif and ZoomView otherwise. Any other
	 * count, including zero, opens ImagesView at the first image. A null image array throws and is
	 * caught.
	 */
	public void onViewImage(View v) {
		try {
			if (isClicked == false) {
				isClicked = true;
				int index = 0;
				int curArticle = network.data.curArticle;
				if (network.data.curArticlePlus) {
					curArticle = network.data.curArticle+1;
				}

				if (index > NetworkApi.getInstance().zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(curArticle).getimages().length) {
					index = 0;
				}
				listImage = NetworkApi.getInstance().zoneData
						.getZoneList()
						.get(network.data.zoneSelect)
						.getarticleList().get(curArticle).getimages();

				if (listImage.length == 1) {
					String urlImage = listImage[0];
					// The extension test compares the hash of the last three characters with the
					// hash of gif.
					if (urlImage.substring(urlImage.length() - 3).hashCode() == "gif"
							.hashCode()) {
						isClickSaveData = true;
						final Intent intent = new Intent(this,
								PlayGifView.class);
						intent.putExtra("IMAGE_ZOOM", urlImage);
						startActivity(intent);
					} else {
						isClickSaveData = true;
						final Intent intent = new Intent(this, ZoomView.class);
						intent.putExtra("IMAGE_ZOOM", urlImage);
						startActivity(intent);
					}
				} else {
					isClickSaveData = true;
					final Intent intent = new Intent(this, ImagesView.class);
					intent.putExtra("INDEX", index);
					ImagesView.selectedImagePosition = 0;
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in,
							R.anim.stack_push);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the entry of listImage at network.data.curArticle in ZoomView with its size, when
	 * clicks are allowed and the URL is not empty.
	 */
	public void onClickImage(View v) {
		if (isClicked == false
				&& listImage[network.data.curArticle].length() != 0) {
			try {
				isClicked = true;
				isClickSaveData = true;
				final Intent intent = new Intent(this, ZoomView.class);
				intent.putExtra("IMAGE_ZOOM",
						listImage[network.data.curArticle]);
				intent.putExtra("WIDTH_ZOOM",
						width[network.data.curArticle]);
				intent.putExtra("HEIGHT_ZOOM",
						height[network.data.curArticle]);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the article at curposition. An ad (negative ID) goes to its web link through
	 * onShowWeb, a zini zone shows images, and any other article opens PageView once per click
	 * unlock.
	 */
	public void onArticleClick(View v) {
		network.data.curArticle = curposition;
		try {
			if (NetworkApi.getInstance().CheckInternet(getApplicationContext(),
					false) == 0) {
				mHandleShowNotify.sendEmptyMessage(0);
			}
			if (network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(network.data.curArticle).getContentID() < 0) {
				try {
					isClickSaveData = true;
					// isClicked is cleared before leaving for the link, so the next tap is
					// accepted.
					isClicked = false;
					onShowWeb(network.zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().get(network.data.curArticle)
							.getBaoMoiContentURL(), network.zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().get(network.data.curArticle)
							.getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getindexZone() == 3) {
					onViewImage(v);
				} else {
					if (isClicked == false) {

						UtilParse.sendDataParse("article", "", "full",
								"flip", network.data.curArticle+"", network.zoneData.getZoneList()
										.get(network.data.zoneSelect)
										.getarticleList()
										.get(network.data.curArticle)
										.getSourceName(), network.zoneData.getZoneList()
										.get(network.data.zoneSelect)
										.getname());

						isClicked = true;
						isClickSaveData = true;
						isloadZoneSource = false;
						startActivity(new Intent(this,
								PageView.class));
						overridePendingTransition(R.anim.slide_in,
								R.anim.stack_push);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The second argument is the item title; when its trimmed hash equals that of a fixed value,
	 * an extra analytics event is sent. GetRealURL then resolves the link.
	 */
	public void onShowWeb(String url, String packageAds) {
		if (packageAds.trim().hashCode() == "epi.com".hashCode()) {
			UtilParse.sendDataParse("rating", "end_of_list");
		}
		new GetRealURL().execute(url);
	}

	/**
	 * Second item on a page: curArticle is curposition + 1, but zini and special image zones step
	 * back to curposition. curArticlePlus then makes onViewImage add the one back, so the images
	 * shown are those of curposition + 1.
	 */
	public void onArticleClick2(View v) {
		network.data.curArticle = curposition+1;
		if(network.zoneData.getZoneList()
				.get(network.data.zoneSelect).getindexZone()==3 
				|| (network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getzoneId() == network.data.ZONE_ZONEID_IMAGENEWS &&
						network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getindexZone() == 0)){
			network.data.curArticle = network.data.curArticle-1;
		}
		network.data.curArticlePlus = true;
		try {
			if (NetworkApi.getInstance().CheckInternet(getApplicationContext(),
					false) == 0) {
				mHandleShowNotify.sendEmptyMessage(0);
			}

			if (network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(network.data.curArticle).getContentID() < 0) {
				try {
					onShowWeb(network.zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().get(network.data.curArticle)
							.getBaoMoiContentURL(), network.zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().get(network.data.curArticle)
							.getTitle());
					isClicked = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getzoneId() == network.data.ZONE_ZONEID_IMAGENEWS
						&& network.zoneData.getZoneList()
								.get(network.data.zoneSelect).getindexZone() == 0) {
					onViewImage(v);
				} else {
					if(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getindexZone() == 3){
						onViewImage(v);
					}else{
						if (isClicked == false) {
							isClicked = true;
							isloadZoneSource = false;
							startActivity(new Intent(this, PageView.class));
							overridePendingTransition(R.anim.slide_in,
									R.anim.stack_push);
						}	
					}				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Third item on a list-news page: curArticle is curposition + 2, with the same ad, image and
	 * PageView branches as onArticleClick2 but no step back.
	 */
	public void onArticleClick3(View v) {
		network.data.curArticle = curposition+2;
		network.data.curArticlePlus = true;
		try {
			if (NetworkApi.getInstance().CheckInternet(getApplicationContext(),
					false) == 0) {
				mHandleShowNotify.sendEmptyMessage(0);
			}

			if (network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(network.data.curArticle).getContentID() < 0) {
				try {
					onShowWeb(network.zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().get(network.data.curArticle)
							.getBaoMoiContentURL(), network.zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().get(network.data.curArticle)
							.getTitle());
					isClicked = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getzoneId() == network.data.ZONE_ZONEID_IMAGENEWS
						&& network.zoneData.getZoneList()
								.get(network.data.zoneSelect).getindexZone() == 0) {
					onViewImage(v);
				} else if(network.zoneData.getZoneList()
                        .get(network.data.zoneSelect).getindexZone() == 3){
					onViewImage(v);
				} else {
					if (isClicked == false) {
						isClicked = true;
						isloadZoneSource = false;
						startActivity(new Intent(this, PageView.class));
						overridePendingTransition(R.anim.slide_in,
								R.anim.stack_push);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fourth item on a page, at curposition + 3; otherwise the same as onArticleClick3.
	 */
	public void onArticleClick4(View v) {
		network.data.curArticle = curposition+3;
		network.data.curArticlePlus = true;
		try {
			if (NetworkApi.getInstance().CheckInternet(getApplicationContext(),
					false) == 0) {
				mHandleShowNotify.sendEmptyMessage(0);
			}

			if (network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(network.data.curArticle).getContentID() < 0) {
				try {
					onShowWeb(network.zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().get(network.data.curArticle)
							.getBaoMoiContentURL(), network.zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().get(network.data.curArticle)
							.getTitle());
					isClicked = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getzoneId() == network.data.ZONE_ZONEID_IMAGENEWS
						&& network.zoneData.getZoneList()
								.get(network.data.zoneSelect).getindexZone() == 0) {
					onViewImage(v);
				} else if(network.zoneData.getZoneList()
                        .get(network.data.zoneSelect).getindexZone() == 3){
					onViewImage(v);
				} else {
					if (isClicked == false) {
						isClicked = true;
						isloadZoneSource = false;
						startActivity(new Intent(this, PageView.class));
						overridePendingTransition(R.anim.slide_in,
								R.anim.stack_push);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fifth item, at curposition + 4, the last slot when five items fit on a page.
	 */
	public void onArticleClick5(View v) {
		network.data.curArticle = curposition+4;
		network.data.curArticlePlus = true;
		try {
			if (NetworkApi.getInstance().CheckInternet(getApplicationContext(),
					false) == 0) {
				mHandleShowNotify.sendEmptyMessage(0);
			}

			if (network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(network.data.curArticle).getContentID() < 0) {
				try {
					onShowWeb(network.zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().get(network.data.curArticle)
							.getBaoMoiContentURL(), network.zoneData.getZoneList()
							.get(network.data.zoneSelect)
							.getarticleList().get(network.data.curArticle)
							.getTitle());
					isClicked = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getzoneId() == network.data.ZONE_ZONEID_IMAGENEWS
						&& network.zoneData.getZoneList()
								.get(network.data.zoneSelect).getindexZone() == 0) {
					onViewImage(v);
				} else if(network.zoneData.getZoneList()
                        .get(network.data.zoneSelect).getindexZone() == 3){
					onViewImage(v);
				} else {
					if (isClicked == false) {
						isClicked = true;
						isloadZoneSource = false;
						startActivity(new Intent(this, PageView.class));
						overridePendingTransition(R.anim.slide_in,
								R.anim.stack_push);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reader thread finished index data, so images resume and the progress dialog closes.
	 */
	@Override
	public void onloadIndexDataSuccess() {
		ImageLoader.getInstance().resume();
		releaseProgressDialog();
	}

	@Override
	public void onloadImageData() {
		ImageLoader.getInstance().resume();
	}

	/**
	 * Preparing the dialog only closes any open one; showProcessBar builds a fresh dialog on the
	 * next show.
	 */
	protected void initProgressDialog() {
		releaseProgressDialog();
	}

	/**
	 * Builds the custom progress dialog once and reuses it until releaseProgressDialog drops it.
	 * The cancel image in its layout cancels it, and errors while showing are ignored.
	 */
	private void showProcessBar(){
		try {
			if(dialog==null){
				dialog = new Dialog(this,NetworkApi.getInstance().data.INDEX_FULLSCREEN);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.customprocessdialog);
				dialog.findViewById(R.id.imageView_dialog_process_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			if(!dialog.isShowing()){
				dialog.show();
			}

		} catch (Exception e) {
		}
	}

	private void showProgress() {
		showProcessBar();
	}

	/**
	 * Dismisses the dialog and drops the reference so that the next show builds a new one.
	 */
	protected void releaseProgressDialog() {
		try {
			showProcessBar();
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the article prepared by onDownloadClick as a bookmark in the background.
	 */
	@Override
	public void onloadZonepagedatasuccess() {
		new SaveOffline().execute("");
	}

	ProgressDialog barProgressDialog;

	/**
	 * Every outcome (complete, failed or cancelled) adds one to the progress, so the dialog closes
	 * once every image has reported. sumErrorImage counts failures and cancellations. An article
	 * without images has none to fetch: the save is reported at once, with no dialog.
	 */
	public void launchBarDialog() {
		if (NetworkApi.getInstance().data.pageImages == null || NetworkApi.getInstance().data.pageImages.length == 0) {
			mHandleNotifyFace.sendEmptyMessage(22);
			return;
		}
		barProgressDialog = new ProgressDialog(this);
		barProgressDialog.setTitle("Vui lòng chờ ...");
		barProgressDialog.setMessage("Đang tải dữ liệu ảnh bài viết");
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(0);
		barProgressDialog.setMax(NetworkApi.getInstance().data.pageImages.length);
		barProgressDialog.show();
		sumErrorImage = 0;
		for (int i = 0; i < NetworkApi.getInstance().data.pageImages.length; i++) {
			// getimage_preset is appended to each image URL before the offline loader caches it.
			final String urlImage = NetworkApi.getInstance().data.pageImages[i]+NetworkApi.getInstance().getimage_preset;
			GlobalImageLoader.imageloaderOffline.loadImage(urlImage,Setting.optionsPageView,
					new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri,final View view, Bitmap loadedImage) {
				}
				@Override
				public void onLoadingFailed(String imageUri,final View view, FailReason failReason) {
					sumErrorImage++;
					// updateBarHandler was made on the main thread in onCreate, so the progress
					// update runs there.
					updateBarHandler.post(new Runnable() {
						public void run() {
							barProgressDialog.incrementProgressBy(1);
							ZoneView.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// For 3 images, the third report raises the progress to 3,
									// equal to the maximum, and the dialog closes.
									if(barProgressDialog.getProgress() == barProgressDialog.getMax()){
										barProgressDialog.dismiss();
										mHandleNotifyFace.sendEmptyMessage(22);
									}
								}
							});
						}
					});
				}
				@Override
				public void onLoadingComplete(String imageUri, final View view,final Bitmap loadedImage) {

					updateBarHandler.post(new Runnable() {
						public void run() {
							barProgressDialog.incrementProgressBy(1);
							ZoneView.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(barProgressDialog.getProgress() == barProgressDialog.getMax()){
										barProgressDialog.dismiss();
										mHandleNotifyFace.sendEmptyMessage(22);
									}
								}
							});
						}
					});
				}
				@Override
				public void onLoadingCancelled(String imageUri, final View view) {
					sumErrorImage++;
					updateBarHandler.post(new Runnable() {
						public void run() {
							barProgressDialog.incrementProgressBy(1);
							ZoneView.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(barProgressDialog.getProgress() == barProgressDialog.getMax()){
										barProgressDialog.dismiss();
										mHandleNotifyFace.sendEmptyMessage(22);
									}
								}
							});
						}
					});
				}
			});
		}

	}

	Handler updateBarHandler;

	@Override
	public void onloadIndexDataSuccess(int curZoneLoad) {
		ImageLoader.getInstance().resume();
		releaseProgressDialog();
	}

	/**
	 * The reader thread asked for a refresh, so mHandle shows the progress dialog unless the zone
	 * is marked for a new request.
	 */
	@Override
	public void onRefreshData() {
		mHandle.sendEmptyMessage(1);
	}

	/**
	 * Reads an asset whole into a buffer sized by available() and decodes it with the platform
	 * charset; an IOException is rethrown unchecked.
	 */
	public String readFileAsString(String filePath) throws java.io.IOException {
		try {
			final InputStream is = getAssets().open(filePath);
			final int size = is.available();
			final byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			final String text = new String(buffer);
			return text;
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Message code for mHandle after a source list loads.
	 */
	private final int HANDLE_LOAD_ZONE_ARTICLE_SUCCESS = 0;

	/**
	 * A source list has loaded, so mHandle re-lays the pages and may offer adding the source.
	 */
	@Override
	public void onloadListZoneSourceSuccess() {
		ImageLoader.getInstance().resume();
		mHandle.sendEmptyMessage(HANDLE_LOAD_ZONE_ARTICLE_SUCCESS);
	}

	private final int HANDLE_MSG_START_REFRESH_DATA = 1;
	/**
	 * Code 0 re-lays after a source list loads and, when the user came via onSourceClick, sets
	 * isShowAdd unless that source is already an added zone. Code 1 shows the progress dialog
	 * unless the zone awaits a new request, then clears that mark. Code 10 shows a no-connection
	 * toast.
	 */
	public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_LOAD_ZONE_ARTICLE_SUCCESS:
				try {

					initView();
				} catch (Exception e) {
					e.printStackTrace();
					NetworkApi.getInstance().zoneData.getZoneList().clear();
					final Intent i = new Intent(ZoneView.this, Main.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
				Log.e("die", "HANDLE_LOAD_ZONE_ARTICLE_SUCCESS = "+NetworkApi.getInstance().data.idSource);
				if (isZoneSource) {
					boolean isShow = true;
					// The first zone whose ID equals idSource and whose indexZone is 2 decides.
					// The offer is withheld only when data.indexZone is also 2 and that zone is
					// added; with no such zone, the offer is shown.
					for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList().size(); i++) {
						if (NetworkApi.getInstance().data.idSource == NetworkApi.getInstance().zoneData
								.getZoneList().get(i)
								.getzoneId()
								&& NetworkApi.getInstance().zoneData.getZoneList()
										.get(i)
										.getindexZone() == 2) {
							if (NetworkApi.getInstance().data.indexZone == NetworkApi.getInstance().zoneData
									.getZoneList()
									.get(i)
									.getindexZone()
									&& NetworkApi.getInstance().zoneData.getZoneList()
											.get(i)
											.getisAdd() == true) {
								isShow = false;
							}
							break;
						}
					}
					if (isShow) {
						isShowAdd = true;
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						adapter.notifyDataSetInvalidated();
					}
				});
				releaseProgressDialog();
				break;
			case HANDLE_MSG_START_REFRESH_DATA:
				try {
					if(network.zoneData.getZoneList().get(network.data.zoneSelect).getisRequestNew() == false){
						initProgressDialog();
						showProgress();
					}
					network.zoneData.getZoneList().get(network.data.zoneSelect).setisRequestNew(false);
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
				break;
			case 10:
				Toast.makeText(getApplicationContext(),"Không có kết nối mạng", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set when the reader thread reports zone updates; the update handler clears it once the
	 * refresh starts.
	 */
	private boolean isNewData = false;
	/**
	 * Refresh button: runs any pending update and, in FlipView mode, flips smoothly to page 0.
	 * Pager mode does not scroll.
	 */
	public void onBackTop(View v) {
		UtilParse.sendDataParse("refresh","listnews");
		try {
			if(isNewData)
				mHandleNotyfiUpdateData.sendEmptyMessage(0);
			if (NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
				NetworkApi.getInstance().data.isAutoFlip = true;
				mFlipView.smoothFlipTo(0, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * New articles exist. The refresh starts at once when the first article is on screen;
	 * otherwise isNewData waits for the page listeners to see position 0.
	 */
	@Override
	public void onloadUpdateZone() {
		ImageLoader.getInstance().resume();
		try {
			isNewData = true;
			if(curposition==0)
				mHandleNotyfiUpdateData.sendEmptyMessage(0);
			else
				mHandleNotyfiNewsData.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the no-connection toast for any message code.
	 */
	public Handler mHandleShowNotify = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Không có kết nối mạng", Toast.LENGTH_SHORT);
			toast.show();
		}
	};
	/**
	 * Maps message codes 0 to 3 and 23 to like and bookmark toasts, created with the activity
	 * context.
	 */
	public Handler mHandleNotifyFace = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Toast t = null;
				switch (msg.what) {
				case 0:
					t = Toast.makeText(context, "'Like' bài viết thành công.", Toast.LENGTH_SHORT);
					break;
				case 1:
					t = Toast.makeText(context, "Xin vui lòng đăng nhập.", Toast.LENGTH_SHORT);
					break;
				case 2:
					t = Toast.makeText(context, "Bài viết đã được 'Like' trước đó", Toast.LENGTH_SHORT);
					break;
				case 3:
					t = Toast.makeText(context, "Bài viết đang được 'Like'.", Toast.LENGTH_SHORT);
					break;
				case 23:
					t = Toast.makeText(context, "Bài viết đã được lưu trước đó.", Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
				t.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onloadUpdateHome() {
		ImageLoader.getInstance().resume();
		NetworkApi.getInstance().data.isRequestUpdateAdapterHome = true;
	}

	public Handler mHandleNotyfiNewsData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Runs a pending update: clears isNewData, shows a toast if the screen is visible, opens the
	 * progress dialog and asks the reader thread for zone data.
	 */
	public Handler mHandleNotyfiUpdateData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isNewData = false;
			if (isActivityShow) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Có bài viết mới. Xin vui lòng chờ. Ứng dụng đang tự động cập nhật.",
						Toast.LENGTH_LONG);
				toast.show();
			}
			initProgressDialog();
			showProgress();
			mRequester.onSetRequest(ReaderThread.HANDLE_MSG_RESUME_GET_ZONE_DATA);
		}
	};

	/**
	 * Code 0 from the reader thread is handed to mhandOutOfMemory.
	 */
	@Override
	public void onNotify(int id) {
		if (id == 0) {
			mhandOutOfMemory.sendEmptyMessage(0);
		}
	}

	/**
	 * Shows a long toast and ends the process with System.exit(1).
	 */
	public Handler mhandOutOfMemory = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final Toast toast = Toast.makeText(getApplicationContext(),
					"Rất xin lỗi bạn. Ứng dụng sẽ tự động đóng do hết bộ nhớ. Xin vui lòng khởi động lại ứng dụng.",
					Toast.LENGTH_LONG);
			toast.show();
			onDestroy();
			Runtime.getRuntime().gc();
			System.gc();
			System.exit(1);
			getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
		}
	};

	@Override
	public void onloadListZoneSource() {
		ImageLoader.getInstance().resume();
	}

	private DirectionalViewPager pager;

	@Override
	public void onPageRequested(int page) {
	}

	/**
	 * Sleeps one second off the main thread, then allows clicks again.
	 */
	class delayClick extends AsyncTask<Object, Object, Response> {
		@Override
		protected Response doInBackground(Object... args) {
			try {
				Thread.sleep(1000);
				isClicked = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Response response) {
		}
	}

	private PullToRefreshViewPager mPullToRefreshViewPager;

	/**
	 * Pull gesture in pager mode: loading is unblocked and the list is fetched again from the
	 * start.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<DirectionalViewPager> refreshView) {
		STOP_LOADMORE = false;
		checkLoadData(0, true);
	}

	/**
	 * Adapts a list Adapter to a PagerAdapter. The page count is cached from getCount and
	 * refreshed through a DataSetObserver. Because getItemPosition returns POSITION_NONE, the
	 * pager rebuilds every page after each change.
	 */
	class VerticalPagerAdapter extends PagerAdapter {
		private int mPageCount;
		private Adapter mAdapter;

		public VerticalPagerAdapter(Adapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(dataSetObserver);
			mPageCount = adapter.getCount();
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

		/**
		 * Refreshes the cached count before telling the pager, which reads getCount during the
		 * update.
		 */
		private void dataSetChanged() {
			if (mAdapter != null) {
				mPageCount = mAdapter.getCount();
			}

			notifyDataSetChanged();
		}

		public void onPageSelected(int position) {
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

		private Queue<Page> mActivePageQueue = new LinkedList<Page>();

		class Page {
			View view;
			int position;

			public Page(int position, View view) {
				this.position = position;
				this.view = view;
			}
		}

		/**
		 * Finds the last queued page with this position, moves it to the back of the queue and
		 * returns its view, or returns null when none is queued.
		 */
		private View getActiveView(int position) {
			Page page = null;
			for (Page p : mActivePageQueue) {
				if (p.position == position)
					page = p;
			}

			View view = null;
			if (page != null) {
				mActivePageQueue.remove(page);
				mActivePageQueue.add(page);
				view = page.view;
			}

			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		/**
		 * Positions outside 0 to mPageCount − 1 give null. Others reuse a queued view or ask the
		 * list adapter for a new one with no view to convert.
		 */
		private View viewForPage(int page) {
			View v;
			if (page >= 0 && page < mPageCount) {
				v = getActiveView(page);
				if (v == null) {
					v = mAdapter.getView(page, v, null);
				}
			} else {
				v = null;
			}
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Builds an indeterminate dialog that cannot be cancelled. Its key listener consumes the first
	 * press of the search key and lets other keys through.
	 */
	protected void initExitDialog() {
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog
				.setMessage("Chương trình đang tiến hành xóa dữ liệu ảnh trước khi thoát.");
		mProgressDialog.setOnKeyListener(new ProgressDialog.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return (keyCode == KeyEvent.KEYCODE_SEARCH && event
						.getRepeatCount() == 0);
			}
		});
	}

	private void showExitDialog() {
		mProgressDialog.show();
	}

	protected void releaseExitDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * Code 0 builds and shows the exit dialog, and code 1 closes it.
	 */
	public Handler mHandleDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initExitDialog();
				showExitDialog();
				break;
			case 1:
				releaseExitDialog();
				break;
			default:
				break;
			}
		}
	};

	private ProgressDialog mProgressDialog;

	@Override
	public void onloadArticleSuccess(int status) {
		ImageLoader.getInstance().resume();
	}

	/**
	 * Every touch reaches the swipe detector before normal dispatch. If either throws, the event
	 * is treated as consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		try {
			this.detector.onTouchEvent(me);
			return super.dispatchTouchEvent(me);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onSwipe(int direction) {
		switch (direction) {
		// Only a right swipe is handled, and it leaves the screen like the back button.
		case SimpleGestureFilter.SWIPE_RIGHT:
			UtilParse.sendDataParse("back", "listnews", "swipe");
			onBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the shared zone data off the main thread when onPause runs; errors are only printed.
	 */
	private class saveDataZoneTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetworkApi.getInstance().saveZoneData(ZoneView.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Copies the fields of the article at curposition into shared data, where SaveOffline reads
	 * them to build the bookmark. The copy must come before the content request to the reader
	 * thread, and the image progress dialog opens after it.
	 */
	public void onDownloadClick(View v) {
		NetworkApi.getInstance().data.curArticle = curposition;
		final Article article = NetworkApi
				.getInstance()
				.zoneData.getZoneList()
				.get(NetworkApi.getInstance().data.zoneSelect)
				.getarticleList().get(NetworkApi.getInstance().data.curArticle);
		NetworkApi.getInstance().data.ContentID = article.getContentID();
		NetworkApi.getInstance().data.date = article.getDate();
		NetworkApi.getInstance().data.pageImages = article.getimages();
		NetworkApi.getInstance().data.BaoMoiURL = article.getBaoMoiContentURL();
		NetworkApi.getInstance().data.ContentURL = article.getContentURL();
		NetworkApi.getInstance().data.zoneName = article.getZoneName();
		NetworkApi.getInstance().data.pageTitle = article.getTitle();
		NetworkApi.getInstance().data.pageSource = article.getSourceName();
		NetworkApi.getInstance().data.pagesourceAvatar = article.getSourceID();
		NetworkApi.getInstance().data.pageDesc = article.getDescription();
		NetworkApi.getInstance().data.pageIsBookmark = article.getisBookMark();
		NetworkApi.getInstance().data.pageIsLiked = article.getisLiked();
		NetworkApi.getInstance().data.pageAvatar = article.getAvatar();
		network._readerThread.setIncommingMessageListener(this);
		NetworkApi.getInstance()._readerThread.onSetRequest(ReaderThread.HANDLE_MSG_GET_ARTICLE_CONTENT);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				launchBarDialog();
			}
		});
	}

	/**
	 * Posts an Open Graph like for the URL given as args[0] with the active session, off the main
	 * thread. Success shows message 0; an error or no response shows message 2.
	 */
	class FBTask extends AsyncTask<Object, Object, Response> {
		@Override
		protected Response doInBackground(Object... args) {
			Response response = null;
			try {
				final Bundle params = new Bundle();
				params.putString("object", args[0].toString());
				params.putBoolean("fb:explicitly_shared", true);
				final Request request = new Request(Session.getActiveSession(),
						"me/og.likes", params, HttpMethod.POST);
				response = request.executeAndWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			if (response == null) {
				mHandleNotifyFace.sendEmptyMessage(2);
			} else {
				try {
					if (response.getError() == null) {
						mHandleNotifyFace.sendEmptyMessage(0);
					} else {
						mHandleNotifyFace.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDoubleTap() {

	}

	/**
	 * Zone articles were reported, so loading is unblocked and the list is fetched again from the
	 * start.
	 */
	@Override
	public void onloadZoneArticles(int status) {
		ImageLoader.getInstance().resume();
		STOP_LOADMORE = false;
		checkLoadData(0, true);
	}

	/**
	 * With redirects off, a 302 answer yields its first Location header, or null when there is
	 * none. Any other status throws inside the try, and the original URL is returned.
	 * onPostExecute opens a non-null result with ACTION_VIEW.
	 */
	private class GetRealURL extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String url = "";
			try {
				url = urls[0];
				final HttpParams httpParameters = new BasicHttpParams();
				HttpClientParams.setRedirecting(httpParameters, false);

				final HttpClient httpClient = new DefaultHttpClient(
						httpParameters);

				// Create new get instance with the desired URL
				final HttpGet httpget = new HttpGet(url);

				// Create a local context to capture all server response data
				final HttpContext context = new BasicHttpContext();

				// Execute request and update context
				final HttpResponse response = httpClient
						.execute(httpget, context);

				// Check to see if we got a valid 302 redirect
				if (response.getStatusLine().getStatusCode() == 302) {
					// Obtain the location header field detailing where the
					// server wants to send us
					final Header[] locationHeader = response.getHeaders("Location");

					if (locationHeader.length > 0) {
						url = locationHeader[0].getValue();
					} else {
						url = null;
					}
				} else {
					// We didnt get the 302 back so something went wrong.
					throw new IOException(response.getStatusLine().toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					Log.e("baomoi", result+"aaa");
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Counts failed or cancelled image loads of the current save; launchBarDialog resets it when
	 * it starts.
	 */
	int sumErrorImage = 0;

	/**
	 * Builds a bookmark Article from the fields onDownloadClick stored, taking indexZone from the
	 * live list at curArticle. An existing bookmark with the same content ID stops the save with
	 * message 23. Above 100 bookmarks the oldest, at index 0, is removed before adding, so 101
	 * stored stay 101.
	 */
	class SaveOffline extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			try {
				// The handlers were created on the main thread, so messages sent from this
				// background method are handled there.
				mHandleNotifyFace.sendEmptyMessage(21);
				final Article article = new Article();
				article.setBaoMoiContentURL(NetworkApi.getInstance().data.BaoMoiURL);
				article.setContentURL(NetworkApi.getInstance().data.ContentURL);
				article.setContentID(NetworkApi.getInstance().data.ContentID);
				article.setZoneName(NetworkApi.getInstance().data.zoneName);
				article.setTitle(NetworkApi.getInstance().data.pageTitle);
				article.setindexZone(NetworkApi
						.getInstance()
						.zoneData.getZoneList()
						.get(NetworkApi.getInstance().data.zoneSelect)
						.getarticleList().get(NetworkApi.getInstance().data.curArticle)
						.getindexZone());
				article.setSourceName(NetworkApi.getInstance().data.pageSource);
				article.setDate(NetworkApi.getInstance().data.date);
				article.setisLiked(NetworkApi.getInstance().data.pageIsLiked);
				article.setSourceID(NetworkApi.getInstance().data.pagesourceAvatar);
				article.setDescription(NetworkApi.getInstance().data.pageDesc);
				article.setisLiked(NetworkApi.getInstance().data.pageIsLiked);
				article.setAvatar(NetworkApi.getInstance().data.pageAvatar);
				article.setimages(NetworkApi.getInstance().data.pageImages);
				article.setOriginBody(NetworkApi.getInstance().data.pageData);
				for (int i = 0; i < NetworkApi.getInstance().zoneData.getbookMarkList().size(); i++) {
					final Article article2 = NetworkApi.getInstance().zoneData.getbookMarkList().get(i);
					if (article.getContentID() == article2.getContentID()) {
						mHandleNotifyFace.sendEmptyMessage(23);
						return null;
					}
				}
				if (NetworkApi.getInstance().zoneData.getbookMarkList().size() > 100) {
					NetworkApi.getInstance().zoneData.setbookMarkList_remove(0);
				}
				NetworkApi.getInstance().zoneData.setbookMarkList_add(article);
				NetworkApi.getInstance().saveBookMark(ZoneView.this);
			} catch (Exception e) {
				mHandleNotifyFace.sendEmptyMessage(23);
				e.printStackTrace();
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

}
