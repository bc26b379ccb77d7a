/*
 * Displays one news article in a WebView and handles everything a reader can do with it. onCreate
 * picks the current article by the shared curArticle index from the bookmark list, the selected
 * zone or the search zone. It copies the article's fields into the NetworkApi data object and
 * reads the cached body from external storage, or else asks the reader thread to fetch it.
 * initFontPage builds the themed HTML header into codeHtmlTitleDes, and displayData builds the
 * body into data. mHandleShowData joins both with html_head_end and loads the result into webView.
 * Buttons, swipes and reader-thread callbacks then drive Facebook like and share, bookmarking with
 * image caching, comments, font size and the switch to the original web page in webViewUrl.
 */
package com.main.flipboardpaper.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.VelocityTrackerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.ScrollViewEpi;
import com.handmark.pulltorefresh.library.internal.ScrollViewEpi.OnEndScrollListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.R;
import com.main.data.articles.Article;
import com.main.data.common.UtilParse;
import com.main.data.common.Utils;
import com.main.data.images.GlobalImageLoader;
import com.main.data.images.Setting;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.Analytics;
import com.main.flipboardpaper.Main;
import com.main.menu.ActionItem;
import com.main.menu.QuickAction;
import com.main.menu.QuickAction.OnActionItemClickListener;
import com.main.network.IncommingDataListener;
import com.main.network.NetworkApi;
import com.main.network.ReaderThread;
import com.main.network.callsoap.CallSoap_GetArticle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PageView extends Activity implements IncommingDataListener, SimpleGestureFilter.SimpleGestureListener {

	/**
	 * Action ids given to the ActionItem entries; the QuickAction click listener compares the
	 * clicked id against them to choose the share route.
	 */
	private static final int SHAREFACE = 1;
	private static final int SHAREZING = 2;
	private static final int SHAREOTHERS = 2;

	Animation.AnimationListener animationListenerOut = null;
	Animation.AnimationListener animationListenerIn = null;
	protected final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;

	public static String KEY_SAVE_BOOKMARK = "DATA_BOOKMARK";


	List<String> permissions = Arrays.asList("user_actions:baomoiepi");
	/**
	 * Bundle key under which onSaveInstanceState stores the name of pendingAction.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.epi.flipboardpaper.view.PageView:PendingAction";

	/**
	 * Private and never reassigned in this class, so the name written to the saved-state bundle is
	 * always NONE.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	/**
	 * Reset to false in onResume; while it is true, sourceClick does nothing.
	 */
	private boolean isClick;
	PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Pointer id handed to VelocityTrackerCompat in onTouchEvent, and set back to -1 after every
	 * ACTION_UP or ACTION_CANCEL.
	 */
	int mActivePointerId = -1;
	/**
	 * Obtains a tracker lazily and feeds it every event. onTouchEvent recycles and nulls the
	 * tracker on up or cancel, so the next gesture starts a fresh one and the tracker is never
	 * null when onTouchEvent reads it.
	 */
	private void trackVelocityBack(MotionEvent ev) {
		if (mVelocityTrackerBack == null) {
			mVelocityTrackerBack = VelocityTracker.obtain();
		}
		mVelocityTrackerBack.addMovement(ev);
	}


	/**
	 * Set in onCreate from one of three lists; it stays null when the page was opened with
	 * idContentWidgetAppLink > 0, because that branch skips the lookup.
	 */
	Article article;
	Zone zone;

	/**
	 * Comment count from the server. onResume resets it to 0 before each fetch, and
	 * getTotalComment clamps negative values to 0.
	 */
	private int totalComment;
	/**
	 * True while the original web page layout (linearLayout_Url) is shown instead of the article
	 * scroll view. onBrowser and onBack flip it before calling animationChangeLayout, which reads
	 * it to choose the direction.
	 */
	private boolean isContentUrl;
	/**
	 * True from the start to the end of the layout-switch animation; onBrowser and onBack ignore
	 * taps while it is set, so two switches cannot overlap.
	 */
	private boolean isRunAnimation;

	/**
	 * Taken from the "offline" extra. When true, onCreate keeps the existing pageData instead of
	 * clearing it, and displayData points images at the locally cached files.
	 */
	private boolean isOffline;
	private boolean isSearch;
	/**
	 * Receives a message from getTotalComment's onFinish, which runs after both success and
	 * failure, so the label is written on the main looper even when the request fails (then
	 * showing the value left by onResume).
	 */
	final Handler handlerShowTotalComment = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (totalComment >= 0) {
				if (textview_comment_showtotalcomment != null) {
					textview_comment_showtotalcomment.setText(new StringBuilder()
							.append(totalComment).toString());
				}
			}
		}
	};

	/**
	 * Set when webViewUrl reaches 100 % progress. While it is true, onBrowser shows the page
	 * without reloading it; onPause clears it, so the page reloads after the activity comes back.
	 */
	private boolean isLoadUrlSuccess = false;

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	/**
	 * Article WebView; mHandleShowData is the only place its HTML is loaded.
	 */
	public WebView webView;

	private ImageLoader imageLoader;
	private TextView textview_comment_showtotalcomment;
	LinearLayout linearLayout_bg_buttom_pageView;
	private Dialog dialogHelp;
	private int countDialogHelp = 0;


	@SuppressLint("ClickableViewAccessibility") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView below, since window
		// features cannot be requested once content is set.
		if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.layout_article);
		Analytics.sendAnalytics(PageView.this, "PageView");
		// With no extras, isOffline and isSearch keep their field default of false.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			try {

				isOffline = extras.getBoolean("offline");
			} catch (Exception e) {
				isOffline = false;
			}
			try {
				isSearch = extras.getBoolean("IS_SEARCH");
			} catch (Exception e) {
				isSearch = false;
			}
		}
		// Published to the shared data so other screens can tell that this article was opened from
		// search results.
		NetworkApi.getInstance().data.isSearch = isSearch;
		detector = new SimpleGestureFilter(this, this);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The reload button stays hidden until mHandleShowButtonReload shows it after the fetch
		// retries in onloadZonepagedatasuccess give up.
		buttonReload = (Button) findViewById(R.id.button_reload_article);
		buttonReload.setVisibility(View.GONE);

		context = this;
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		int mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		// Registers this activity for reader-thread callbacks such as onloadZonepagedatasuccess
		// and onNotify; the same registration is repeated later in onCreate.
		NetworkApi.getInstance()._readerThread.setIncommingMessageListener(this);
		webProgressDialog = new ProgressDialog(this);
		webProgressDialog.setTitle("Xin vui lòng chờ.");
		webProgressDialog.setMessage("Đang tải nội dung trang web.");

		final LinearLayout linearLayout_bg_title_pageView = (LinearLayout) findViewById(R.id.linearLayout_bg_title_pageView);
		final LinearLayout linearlayout_pageview_settingbuttom = (LinearLayout) findViewById(R.id.linearlayout_pageview_settingbuttom);
		final TextView textViewNameZone = (TextView) findViewById(R.id.textview_pageview_namezone);
		final ImageView button_font = (ImageView) findViewById(R.id.button_font);
		final ImageView button_realsite = (ImageView) findViewById(R.id.button_real_site);;

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		scrollView_article = (ScrollViewEpi) findViewById(R.id.scrollView_adticle);
		// Replaces the looked-up view with the pull-to-refresh widget's inner refreshable view, so
		// scrollView_article always refers to the view inside mPullRefreshScrollView.
		scrollView_article = mPullRefreshScrollView.getRefreshableView();
		linearLayout_Url = (RelativeLayout) findViewById(R.id.linearLayout_Url);
		button_bookmark = (ImageView) findViewById(R.id.button_bookmark);
		linearLayout_bg_buttom_pageView = (LinearLayout) findViewById(R.id.linearLayout_bg_buttom_pageView);
		
		// Load anh
		imageLoader = ImageLoader.getInstance();
		textview_comment_showtotalcomment = (TextView) findViewById(R.id.textview_comment_showtotalcomment);
		webViewUrl = (WebView) findViewById(R.id.webviewContenUrl);
		try {
			webViewUrl.getSettings().setJavaScriptEnabled(true);
			webViewUrl.getSettings().setSupportZoom(true);
			webViewUrl.getSettings().setBuiltInZoomControls(true);
			webViewUrl.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			WebViewClient webViewClient = new WebClientClass();
			webViewUrl.setWebViewClient(webViewClient);
			webViewUrl.setWebChromeClient(new WebChromeClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView = (WebView) findViewById(R.id.webview);
		// Pulling here only reports a "loadmore" analytics event when the pull comes from the end;
		// it never reloads any content.
		mPullRefreshScrollView
				.setOnPullEventListener(new OnPullEventListener<ScrollViewEpi>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ScrollViewEpi> refreshView,
							State state, Mode direction) {
						if (state == State.PULL_TO_REFRESH
								&& direction == Mode.PULL_FROM_END) {
							UtilParse.sendDataParse("loadmore", "article");
						}
					}
				});

		// Applies the dark or light colours and icons; onResume repeats part of this for webView,
		// imageView_back and buttonShare.
		if (NetworkApi.getInstance().data.IS_THEME_DARK) {
			scrollView_article.setBackgroundResource(R.color.color_bg_dark_content);
			linearLayout_bg_title_pageView.setBackgroundResource(R.color.color_bg_dark_title);
			linearlayout_pageview_settingbuttom.setBackgroundResource(R.color.color_bg_dark_title);
			webView.setBackgroundResource(R.color.color_bg_dark_content);
			textViewNameZone.setTextColor(getResources().getColor(R.color.color_text_dark_title_home));
			linearLayout_Url.setBackgroundResource(R.color.color_bg_dark_content);
			linearLayout_bg_title_pageView.setBackgroundResource(R.color.color_bg_dark_title);
			linearlayout_pageview_settingbuttom.setBackgroundResource(R.color.color_bg_dark_title);
			webViewUrl.setBackgroundResource(R.color.color_bg_dark_content);
			button_font.setBackgroundResource(R.drawable.font_m_dark);
			button_realsite.setBackgroundResource(R.drawable.social_forward_dark);

		} else {
			textViewNameZone.setTextColor(getResources().getColor(R.color.color_text_light_title_home));
			scrollView_article.setBackgroundResource(R.color.color_bg_light_content);
			webView.setBackgroundResource(R.color.color_bg_light_content);
			linearLayout_bg_title_pageView.setBackgroundResource(R.color.color_bg_light_title);
			linearLayout_Url.setBackgroundResource(R.color.color_bg_light_content);
			webViewUrl.setBackgroundResource(R.color.color_bg_light_content);
			linearLayout_bg_title_pageView.setBackgroundResource(R.color.color_bg_light_title);
			button_font.setBackgroundResource(R.drawable.font_m);
			button_realsite.setBackgroundResource(R.drawable.social_forward);
		}

		try {

			// A positive idContentWidgetAppLink marks an article opened from a link. In that case
			// the bookmark button is hidden and no lookup runs, so article and zone stay null and
			// pageData keeps whatever it already holds.
			if (NetworkApi.getInstance().data.idContentWidgetAppLink > 0) {
				button_bookmark.setVisibility(View.GONE);
			} else {
				// When online, the previous article's body is cleared so it cannot be shown under
				// this article's header; an offline page keeps it.
				if (!isOffline) {
					NetworkApi.getInstance().data.pageData = null;
				}

				// curArticle indexes the bookmark list, the selected zone's list or the search
				// zone's list. An index out of range throws and is caught below, where ContentURL
				// and pageData are cleared. In bookmark mode, zone is still the selected zone from
				// the zone list.
				if (!isSearch) {
					if (NetworkApi.getInstance().data.isBookMark) {
						article = NetworkApi.getInstance().zoneData
								.getbookMarkList().get(
										NetworkApi.getInstance().data.curArticle);
					} else {
						article = NetworkApi.getInstance().zoneData
								.getZoneList()
								.get(NetworkApi.getInstance().data.zoneSelect)
								.getarticleList()
								.get(NetworkApi.getInstance().data.curArticle);

					}

					zone = NetworkApi.getInstance().zoneData.getZoneList()
							.get(NetworkApi.getInstance().data.zoneSelect);
				} else {
					article = NetworkApi.getInstance().data.zonesearch.getarticleList()
							.get(NetworkApi.getInstance().data.curArticle);
					zone = NetworkApi.getInstance().data.zonesearch;

				}
				// Copies the article's fields into the shared data. initFontPage, the share and
				// like code, SaveOffline and the bookmark button all read these copies, not
				// article itself.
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
				
				
				
				// Looks for a cached body in a file named "epi_id_" plus ContentID, under a path
				// built from the article's zone index and list id. processArticleBody produces the
				// pageData used by displayData; a null result means no cached copy.
				NetworkApi.getInstance().data.pageData = 
						
						
						CallSoap_GetArticle.processArticleBody(
								
								NetworkApi.getInstance().utils.getExternalStorage( 
										
										NetworkApi.getInstance().utils.getFilepath_page(
												article.getindexZone() ,
												article.getListID() ),
												"epi_id_"+NetworkApi.getInstance().data.ContentID,
												context));

				
				if (NetworkApi.getInstance().data.pageData == null) {

					// With no cached body, the reader thread fetches the article asynchronously
					// and reports back through onloadZonepagedatasuccess.
					NetworkApi.getInstance()._readerThread.onSetRequest(ReaderThread.HANDLE_MSG_GET_ARTICLE_CONTENT);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			// After a failed lookup, both values are cleared so displayData shows a placeholder
			// and onBrowser has no stale URL.
			NetworkApi.getInstance().data.ContentURL = null;
			NetworkApi.getInstance().data.pageData = null;
		}
		NetworkApi.getInstance().CheckInternet(getApplicationContext(), false);
		
		try {

			Calendar cal = Calendar.getInstance();
			// Menu entries for mQuickAction; its click listener, set further down, maps each
			// action id to a share route.
			ActionItem shareFace = new ActionItem(SHAREFACE, "Facebook", this.getResources().getDrawable(
					R.drawable.ic_add));

			ActionItem shareZing = new ActionItem(SHAREZING, "Zing Me", this.getResources().getDrawable(
					R.drawable.ic_add));

			ActionItem shareOthers = new ActionItem(SHAREOTHERS, "Khác", this.getResources().getDrawable(
					R.drawable.ic_add));

			final QuickAction mQuickAction = new QuickAction(this, "Chia sẻ");
			mQuickAction.setTitleName("Chia sẻ");
			mQuickAction.addActionItem(shareFace);
			mQuickAction.addActionItem(shareZing);
			mQuickAction.addActionItem(shareOthers);

			NetworkApi.getInstance().data.state = 2;
			
			buttonShare = (ImageView) findViewById(R.id.button_share);;
			buttonShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialogSelectShare();
				}
			});
			
			button_comment = (ImageView) findViewById(R.id.button_comment);;
			button_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilParse.sendDataParse("listcomment", "", "click");
					startcomment();
				}
			});

			imageView_back = (ImageView) findViewById(R.id.imageView_back);
			
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				imageView_back.setBackgroundResource(R.drawable.icon_arrow_dark);
				buttonShare.setBackgroundResource(R.drawable.icon_exit_dark);
				button_comment.setBackgroundResource(R.drawable.icon_comment_white);
			} 

			// Zone label. For a source zone it shows the first two words of the article's zone
			// name, so "A B C" becomes "A B". A one-word name throws
			// ArrayIndexOutOfBoundsException in the try block, and the catch then shows the full
			// name.
			if (!NetworkApi.getInstance().data.isShowHot) {

				if (zone != null && zone.getZoneSource()) {
					try {
						String[] zoneNameParts = zone
								.getarticleList()
								.get(NetworkApi.getInstance().data.curArticle)
								.getZoneName().split(" ");
						((TextView) findViewById(R.id.page_zone_name))
								.setText(zoneNameParts[0] + " " + zoneNameParts[1]);
					} catch (Exception e) {
						((TextView) findViewById(R.id.page_zone_name))
								.setText(zone
										.getarticleList()
										.get(NetworkApi.getInstance().data.curArticle)
										.getZoneName());
						e.printStackTrace();
					}
				} else {
					if (zone != null) {
						((TextView) findViewById(R.id.page_zone_name))
								.setText(zone.getname());
					}
				}
			}

			// When the scroll view reports a stage change, the bottom toolbar slides out or in
			// through setAnimationLayoutButton.
			scrollView_article
					.setOnEndScrollListener(new OnEndScrollListener() {
						@Override
						public void onEndScroll() {
						}

						@Override
						public void onStageMove(int stage) {
							setAnimationLayoutButton(stage);
						}
					});

			// Returning false leaves long presses to the default handling.
			scrollView_article.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							return false;
						}
					});

			webView.setWebChromeClient(new webViewChromeClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			// Both WebViews forward touches to onTouchEvent for velocity tracking and return
			// false, so their own scrolling and zooming keep working.
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					onTouchEvent(event);
					return false;
				}
			});

			webViewUrl.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					onTouchEvent(event);
					return false;
				}
			});

			textViewNameZone.setText(NetworkApi.getInstance().data.zoneName);
			
			button_bookmark.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					Log.e("", "isBookMark = "+NetworkApi.getInstance().data.isBookMark+"isSaveOffline = "+isSaveOffline);
					// Tapping an already bookmarked article while no save is running removes it.
					// The loop removes every bookmark whose ContentID matches and persists the
					// list after each removal, then clears the flag, restores the empty icon for
					// the theme and reports "uncheck".
					if (NetworkApi.getInstance().data.pageIsBookmark && !isSaveOffline) {
						isSaveOffline = true;
						for (int i = 0; i < NetworkApi.getInstance().zoneData
								.getbookMarkList().size(); i++) {
							Article articleBookmark = NetworkApi.getInstance().zoneData
									.getbookMarkList().get(i);
							if (articleBookmark.getContentID() == NetworkApi.getInstance().data.ContentID) {
								NetworkApi.getInstance().zoneData.getbookMarkList().remove(articleBookmark);
								NetworkApi.getInstance().saveBookMark(PageView.this);
							}
						}
						
						NetworkApi.getInstance().data.pageIsBookmark = false;
						isSaveOffline = false;
						
						if (NetworkApi.getInstance().data.IS_THEME_DARK) {
							v.setBackgroundResource(R.drawable.icon_bookmark_dark);
						} else {

							v.setBackgroundResource(R.drawable.icon_bookmark);
						}

						UtilParse.sendDataParse(
								"bookmark",
								"article",
								"",
								"",
								"uncheck");
						return;
					}

					// Otherwise a save starts only if none is running. isSaveOffline blocks
					// repeated taps until SaveOffline clears it at the end of its background work.
					if (!isSaveOffline) {
						UtilParse.sendDataParse(
								"bookmark",
								"article",
								"",
								"",
								"checked");

						isSaveOffline = true;
						new SaveOffline().execute("");
					}

					Log.e("", "isBookMark = "+NetworkApi.getInstance().data.isBookMark+"isSaveOffline = "+isSaveOffline);
				}
			});
			
			// Editor for the settings preferences, opened in private mode 0 and reused by the font
			// button.
			final SharedPreferences.Editor editor = getSharedPreferences(
					NetworkApi.getInstance().utils.KEY_DATABASE_SETTING, 0).edit();
			
			button_font.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Advancing the index and nulling html_head_start forces initFontPage to
					// rebuild the header. initFontPage wraps the index to 0 past the last size, so
					// with three sizes taps go 1, 2, 0, 1. The new index is saved as FONT_SIZE and
					// reported to analytics.
					NetworkApi.getInstance().data.INDEX_FONT_SIZE++;
					NetworkApi.getInstance().data.html_head_start = null;
					initFontPage();

					mHandleShowData.sendEmptyMessage(0);
					editor.putInt("FONT_SIZE",
							NetworkApi.getInstance().data.INDEX_FONT_SIZE);
					editor.commit();

					UtilParse.sendDataParse(
							"fontsize",
							"article", "", "",
							NetworkApi.getInstance().data.INDEX_FONT_SIZE + "");

				}
			});

			NetworkApi.getInstance()._readerThread.setIncommingMessageListener(this);

			mQuickAction.setOnActionItemClickListener(new OnActionItemClickListener() {

				public void onItemClick(QuickAction source, int pos,
						int actionId) {

					boolean curArticlePlus = NetworkApi.getInstance().data.curArticlePlus;
					String urlPage = NetworkApi.getInstance().data.BaoMoiURL;

					// SHAREOTHERS is checked first, so any id equal to it takes the plain-text
					// share route.
					if (actionId == SHAREOTHERS) {
						shareOthers(NetworkApi.getInstance().data.pageTitle + "  : "
								+ urlPage);
					} else if (actionId == SHAREFACE) {
						shareLinkFace(urlPage, NetworkApi.getInstance().data.pageTitle,
								NetworkApi.getInstance().data.pageAvatar);
					} else if (actionId == SHAREZING) {
						// Title and URL are concatenated into the query without URL encoding.
						String url = "http://link.apps.zing.vn/share?u="
								+ urlPage + "&t="
								+ NetworkApi.getInstance().data.pageTitle;
						showDialogShare(url);
					}

				}
			});
			
			
			
		} catch (Exception e) {
			 e.printStackTrace();
			// If any setup step fails, the zone list is cleared and Main is started with
			// CLEAR_TOP, which rebuilds state from scratch, and this activity closes.
			NetworkApi.getInstance().zoneData.getZoneList().clear();
			Intent mainIntent = new Intent(PageView.this, Main.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PageView.this.startActivity(mainIntent);
			PageView.this.finish();
		}

		try {
			// initFontPage has to run before displayData, because mHandleShowData prefixes
			// codeHtmlTitleDes, which initFontPage sets.
			initFontPage();
			displayData();

		} catch (Exception e) {

			e.printStackTrace();
			// Setting isClickSaveData stops onPause from saving zone data on this failure exit.
			isClickSaveData = true;
			startActivity(new Intent(PageView.this, Main.class));
			PageView.this.finish();
		}

		refreshButton();

		// Type 1 is logged as "VAL1", the article-opened event.
		sendLog(1);

	}

	// Cac bien lien quan den scroll view
	ScrollViewEpi scrollView_article;

	/**
	 * Does the same as the comment button's listener: reports the click, then opens comments.
	 */
	public void onClickComment(View v) {
		UtilParse.sendDataParse("listcomment", "", "click");
		startcomment();
	}

	/**
	 * Fetch rounds counted by onloadZonepagedatasuccess; reset to 0 on success or after giving up.
	 */
	private int count = 0;
	/**
	 * Each message shows the reload button and reinstalls its listener. A click clears pageData,
	 * asks the reader thread again, shows the placeholder through displayData and hides the
	 * button.
	 */
	public Handler mHandleShowButtonReload = new Handler() {
		public void handleMessage(android.os.Message msg) {

			buttonReload.setVisibility(View.VISIBLE);
			buttonReload.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						NetworkApi.getInstance().data.pageData = null;
						NetworkApi.getInstance()._readerThread.onSetRequest(ReaderThread.HANDLE_MSG_GET_ARTICLE_CONTENT);
						displayData();
						buttonReload.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		};
	};

	/**
	 * Asks Utils for the comment count of ContentID and parses the "comments" field of the JSON
	 * reply, clamping negatives to 0. The count is written back into the current article in the
	 * bookmark list or in zone's list (skipped for link-opened pages). A bad reply throws inside
	 * the try and is only logged, so totalComment keeps its previous value.
	 */
	private void getTotalComment() {
		Utils.getTotalComment(
				new StringBuilder().append(NetworkApi.getInstance().data.ContentID)
						.toString(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (content != null) {
							try {
								JSONObject json = new JSONObject(content);
								totalComment = Integer.parseInt(json
										.getString("comments"));
								if (totalComment <= 0) {
									totalComment = 0;
								}

								if (NetworkApi.getInstance().data.idContentWidgetAppLink > 0) {
									button_bookmark.setVisibility(View.GONE);
								} else {

									if (NetworkApi.getInstance().data.isBookMark) {
										NetworkApi.getInstance().zoneData
												.getbookMarkList()
												.get(NetworkApi.getInstance().data
														.curArticle)
												.setcountComments(totalComment);
									} else {
										zone.getarticleList()
												.get(NetworkApi.getInstance().data
														.curArticle)
												.setcountComments(totalComment);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
					}

					@Override
					public void onFinish() {
						handlerShowTotalComment.sendEmptyMessage(0);
						super.onFinish();
					}
				});
	}

	/**
	 * Opens CommentView with ContentID passed as a string extra under "ContentID", sliding in over
	 * this page.
	 */
	public void startcomment() {
		Intent intent = new Intent(PageView.this, CommentView.class);
		intent.putExtra("ContentID",
				new StringBuilder().append(NetworkApi.getInstance().data.ContentID)
						.toString());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in, R.anim.noanimation);
	}

	/**
	 * Builds codeHtmlTitleDes from the shared HTML template. The template is rebuilt only when
	 * html_head_start is null; the font button nulls it to force a rebuild.
	 */
	private void initFontPage() {
		// Wraps an out-of-range font index back to 0 before it is used to index the size arrays.
		if (NetworkApi.getInstance().data.INDEX_FONT_SIZE >= NetworkApi.getInstance().data.html_size_font_body.length) {
			NetworkApi.getInstance().data.INDEX_FONT_SIZE = 0;
		}
		if (NetworkApi.getInstance().data.html_head_start == null) {
			// Index 1 of the colour arrays is the dark theme and index 0 the light one. replaceAll
			// treats both the placeholder and the replacement as regex syntax, so '$' or '\' in a
			// colour value would be interpreted.
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start_data
						.replaceAll("color_font_text",
								NetworkApi.getInstance().data.html_color_font_webview[1]);
				NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start
						.replaceAll("background_font",
								NetworkApi.getInstance().data.html_background_webview[1]);
			} else {
				NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start_data
						.replaceAll("color_font_text",
								NetworkApi.getInstance().data.html_color_font_webview[0]);
				NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start
						.replaceAll(
								"background_font",
								NetworkApi.getInstance().data.html_background_webview[0]);
			}

			// size font
			NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start
					.replace(
							"article-title-font-size",
							NetworkApi.getInstance().data.html_size_font_title[NetworkApi
									.getInstance().data.INDEX_FONT_SIZE]);

			NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start
					.replace(
							"article-des-font-size",
							NetworkApi.getInstance().data.html_size_font_des[NetworkApi
									.getInstance().data.INDEX_FONT_SIZE]);

			// Literal replace; the placeholder text includes a leading space, so it matches only
			// when the template has a space before it, and that space is replaced too.
			NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start
					.replace(
							" article-body-font-size",
							NetworkApi.getInstance().data.html_size_font_body[NetworkApi
									.getInstance().data.INDEX_FONT_SIZE]);
		}

		// Source icon URL, e.g. source id 12 gives LINK_SERVICE + "/static/icon_source/12.png".
		String linkIconSource = String.valueOf(NetworkApi.getInstance().utils.LINK_SERVICE)
				+ "/static/icon_source/" + NetworkApi.getInstance().data.pagesourceAvatar
				+ ".png";

		// In offline mode the icon becomes a file URL in the offline cache folder, named by the
		// hashCode of the web URL, the same naming the offline image loader callback uses.
		if (NetworkApi.getInstance().data.IS_OFFLINE) {
			String trueDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath().toString();
			String urlFile = "file://" + trueDir + "/"
					+ Utils.FOLDER_IMAGE_CACHE_OFFLINE;

			linkIconSource = urlFile + String.valueOf(linkIconSource).hashCode();
		}

		// Source name, title and description are HTML-escaped; the date is inserted as it is.
		codeHtmlTitleDes = NetworkApi
				.getInstance().data.html_head_start
				+ " <div class='article-header'>"
				+ "<img src='"
				+ linkIconSource
				+ "' class='sourceIcon' /><span class='sourcename'>"
				+ htmlText(NetworkApi.getInstance().data.pageSource)
				+ "</span> - <span class='updatetime'>"
				+ NetworkApi.getInstance().data.date
				+ "</span></div> "
				+ "<div class='article-title'>"
				+ htmlText(NetworkApi.getInstance().data.pageTitle)
				+ "</div><div class='article-des'>"
				+ htmlText(NetworkApi.getInstance().data.pageDesc) + "</div>";
	}

	/**
	 * String.valueOf turns null into the text "null" before escaping, and "A & B" becomes "A &amp;
	 * B".
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private VelocityTracker mVelocityTrackerBack;
	private int mMaximumVelocity;

	/**
	 * Reports a back click, then uses the same exit path as every other back action.
	 */
	public void onBackMain(View v) {
		UtilParse.sendDataParse("back", "article", "click");
		onBack();
	}

	/**
	 * STAGE_DOWNED slides the bottom toolbar out and STAGE_UPED slides it in; any other stage does
	 * nothing. The listener makes the bar visible when the animation starts, so the slide-out can
	 * be seen, and sets its final visibility when it ends.
	 */
	private void setAnimationLayoutButton(int stage) {

		// Set position container button
		new AnimationUtils();
		Animation animation = null;
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if (stage == ScrollViewEpi.STAGE_DOWNED) {
					linearLayout_bg_buttom_pageView
							.setVisibility(View.INVISIBLE);
				} else {
					linearLayout_bg_buttom_pageView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				linearLayout_bg_buttom_pageView.setVisibility(View.VISIBLE);
			}
		};

		if (stage == ScrollViewEpi.STAGE_DOWNED) {
			animation = AnimationUtils.loadAnimation(PageView.this,
					R.anim.slide_pageview_buttom_invi);
			animation.setAnimationListener(animationListener);
			linearLayout_bg_buttom_pageView.startAnimation(animation);
		} else if (stage == ScrollViewEpi.STAGE_UPED) {
			animation = AnimationUtils.loadAnimation(PageView.this,
					R.anim.slide_pageview_buttom_vi);

			animation.setAnimationListener(animationListener);
			linearLayout_bg_buttom_pageView.startAnimation(animation);
		}
	}

	/**
	 * No session, or a closed one: a login toast, opening a session with UI and requesting publish
	 * permission, then return, so the user must share again. Open session with publish_actions: a
	 * "sharing" toast and FBTaskShareLink. Open but unauthorised: request the permission and
	 * return. An existing session that is not open takes the first path.
	 */
	private void shareLinkFace(String url, String title, String image) {

		try {
			if (Session.getActiveSession() == null
					|| Session.getActiveSession().isClosed()) {
				mHandleNotifyFace.sendEmptyMessage(11);
				
				Session.openActiveSession(this, true, null);

				Session session = Session.getActiveSession();
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						PageView.this,
						PERMISSIONS));
				return;
			}

			if (checkFaceBook()) {
				Session session = Session.getActiveSession();
				if (hasPublishPermission()) {
					// We can do the action right away.
					mHandleNotifyFace.sendEmptyMessage(13);

					// The arguments are passed, but FBTaskShareLink reads the URL from the shared
					// BaoMoiURL instead of them.
					new FBTaskShareLink().execute(url, title, image);

				} else {
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
							this,
							PERMISSIONS));
					return;
				}
			} else {
				mHandleNotifyFace.sendEmptyMessage(11);

				Session.openActiveSession(this, true, null);

				Session session = Session.getActiveSession();
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						PageView.this,
						PERMISSIONS));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Message codes: 0 to 3 cover likes, 10 to 13 cover shares, and 21 to 23 cover offline saving.
	 * Code 0 marks the article, its bookmark copy and the page as liked and logs VAL2. Code 22
	 * marks the page bookmarked and closes the image progress dialog.
	 */
	public Handler mHandleNotifyFace = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast t = null;
			try {
				switch (msg.what) {

				case 0:
					t = Toast.makeText(context, "'Like' bài viết thành công.", Toast.LENGTH_SHORT);

					article.setisLiked(true);

					NetworkApi.getInstance().data.pageIsLiked = true;
					if (NetworkApi.getInstance().data.isBookMark) {
						NetworkApi.getInstance().zoneData
								.getbookMarkList()
								.get(NetworkApi.getInstance().data.curArticle)
								.setisLiked(true);
					}

					refreshButton();

					sendLog(2);

					break;
				case 1:
					t = Toast.makeText(context, "Xin vui lòng đăng nhập.", Toast.LENGTH_SHORT);
					break;
				case 2:
					article.setisLiked(true);

					NetworkApi.getInstance().data.pageIsLiked = true;

					refreshButton();

					break;
				case 3:
					t = Toast.makeText(context, "Bài viết đang được 'Like'.", Toast.LENGTH_SHORT);
					break;

				case 10:
					t = Toast.makeText(context, "Chia sẻ bài viết thành công.", Toast.LENGTH_SHORT);
					break;
				case 11:
					t = Toast.makeText(context, "Xin vui lòng đăng nhập.", Toast.LENGTH_SHORT);
					break;
				case 12:
					t = Toast.makeText(context, "Bài viết đã được chia sẻ trước đó", Toast.LENGTH_SHORT);
					break;
				case 13:
					t = Toast.makeText(context, "Bài viết đang được chia sẻ.", Toast.LENGTH_SHORT);
					break;
				case 21:
					t = Toast.makeText(context, "Bài viết đang được lưu để đọc Offline.", Toast.LENGTH_SHORT);
					break;

				case 22:
					t = Toast.makeText(context, "Lưu bài viêt thành công.", Toast.LENGTH_SHORT);
					NetworkApi.getInstance().data.pageIsBookmark = true;
					article.setisBookMark(true);
					refreshButton();

					if (barProgressDialog != null) {
						try {
							barProgressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					break;

				case 23:
					t = Toast.makeText(context, "Bài viết đã được lưu trước đó.", Toast.LENGTH_SHORT);
					break;
				}

				t.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Redraws the like and bookmark icons from pageIsLiked and pageIsBookmark; the liked and
	 * bookmarked icons are the same in both themes.
	 */
	private void refreshButton() {
		try {
			
			if (NetworkApi.getInstance().data.pageIsLiked) {
				((ImageView) findViewById(R.id.button_like)).setBackgroundResource(R.drawable.icon_liked);
			} else if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				((ImageView) findViewById(R.id.button_like)).setBackgroundResource(R.drawable.icon_like2);
			} else {
				((ImageView) findViewById(R.id.button_like)).setBackgroundResource(R.drawable.icon_like1);
			}

			if (NetworkApi.getInstance().data.pageIsBookmark) {
				button_bookmark.setBackgroundResource(R.drawable.icon_bookmarked);
			} else if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				button_bookmark.setBackgroundResource(R.drawable.icon_bookmark_dark);
			} else {

				button_bookmark.setBackgroundResource(R.drawable.icon_bookmark);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True only for an existing session whose permissions include publish_actions.
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null
				&& session.getPermissions().contains("publish_actions");
	}

	public void shareLink() {

	}

	/**
	 * An article already liked only re-marks itself through message 2, with no request. Otherwise
	 * the session checks match shareLinkFace, and with publish permission FBTask posts the like.
	 */
	public void onKickLike(View v) {
		try {
			UtilParse.sendDataParse("like", "article");
			if (NetworkApi.getInstance().data.pageIsLiked) {
				mHandleNotifyFace.sendEmptyMessage(2);
			} else if (Session.getActiveSession() == null
					|| Session.getActiveSession().isClosed()) {
				mHandleNotifyFace.sendEmptyMessage(1);

				Session.openActiveSession(this, true, null);
			} else if (checkFaceBook()) {
				Session session = Session.getActiveSession();
				if (hasPublishPermission()) {
					// We can do the action right away.
					mHandleNotifyFace.sendEmptyMessage(3);

					new FBTask().execute();

				} else {

					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
							this,
							PERMISSIONS));
					return;
				}
			} else {
				mHandleNotifyFace.sendEmptyMessage(1);

				Session.openActiveSession(PageView.this, true, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Publish permission requested before any like or share is posted.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * Posts a like action for BaoMoiURL. executeAndWait blocks, which is why it runs in
	 * doInBackground. A missing response or an error sends code 2, which marks the page liked
	 * without a toast; success sends code 0.
	 */
	class FBTask extends AsyncTask<Object, Object, Response> {

		@Override
		protected Response doInBackground(Object... args) {
			Response response = null;
			try {
				Bundle params = new Bundle();
				params.putString("object", NetworkApi.getInstance().data.BaoMoiURL);
				params.putBoolean("fb:explicitly_shared", true);
				Request request = new Request(Session.getActiveSession(),
						"me/og.likes", params, HttpMethod.POST);
				response = request.executeAndWait();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			try {
				if (response == null) {
					mHandleNotifyFace.sendEmptyMessage(2);
				} else {
					if (response.getError() == null) {
						mHandleNotifyFace.sendEmptyMessage(0);
					} else {
						mHandleNotifyFace.sendEmptyMessage(2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts the app's share action with "article" set to BaoMoiURL. Success sends 10; an error
	 * sends 12 (the "already shared" toast); a null response is only logged.
	 */
	class FBTaskShareLink extends AsyncTask<Object, Object, Response> {

		@Override
		protected Response doInBackground(Object... args) {
			Response response = null;
			try {
				Bundle params = new Bundle();
				params.putString("article", NetworkApi.getInstance().data.BaoMoiURL);
				params.putBoolean("fb:explicitly_shared", true);
				Request request = new Request(Session.getActiveSession(),
						"me/baomoiapp:share", params, HttpMethod.POST);
				response = request.executeAndWait();

			} catch (Exception e) {
				Log.e("", " -- Lỗi : " + e.toString());
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			try {
				if (response == null) {
					Log.e("", " -- response : " + response);
				} else {
					Log.e("", " -- Lỗi : " + response.getError());
					if (response.getError() == null) {
						mHandleNotifyFace.sendEmptyMessage(10);
					} else {
						mHandleNotifyFace.sendEmptyMessage(12);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * True only when a session exists and is open; a created but unopened session counts as not
	 * logged in.
	 */
	private boolean checkFaceBook() {
		boolean isCheck = false;
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			isCheck = true;
		}
		Log.e("", " --  checkFaceBook : " + isCheck);
		return isCheck;
	}

	/**
	 * Sends the text through any app that accepts plain text, chosen by the system chooser.
	 */
	private void shareOthers(String stringShare) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(
				android.content.Intent.EXTRA_TEXT, stringShare);

		startActivity(Intent.createChooser(sharingIntent, "Share"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	private Dialog dialog;

	/**
	 * When true, onPause skips saving zone data. Back exits and failure exits set it, and onResume
	 * resets it.
	 */
	boolean isClickSaveData = false;

	/**
	 * Does not call super: onBack decides whether to leave the web page view or finish the
	 * activity.
	 */
	public void onBackPressed() {
		animationChanged = false;
		isClickSaveData = true;

		UtilParse.sendDataParse("back", "article", "device_btn");
		onBack();
	}

	ImageView buttonShare;
	ImageView button_bookmark;
	private Button buttonReload;
	private Context context;

	// progress va scrollerview
	ProgressDialog webProgressDialog;

	ImageView imageView_back;

	ImageView button_comment;

	/**
	 * Reads isContentUrl, which the caller has already flipped. Both views animate at once; the
	 * visibility swap happens when the scroll view's animation starts, and isRunAnimation guards
	 * the whole switch.
	 */
	private void animationChangeLayout() {
		AnimationListener animationListenerHiddenURL = new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				isRunAnimation = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				isRunAnimation = true;

				if (!isContentUrl) {
					scrollView_article.setVisibility(View.VISIBLE);
					linearLayout_Url.setVisibility(View.GONE);
				} else {
					linearLayout_Url.setVisibility(View.VISIBLE);
					scrollView_article.setVisibility(View.GONE);
				}

			}
		};

		AnimationListener animationListenerShowURL = new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		};

		if (!isContentUrl) {
			Animation animation = AnimationUtils.loadAnimation(PageView.this,
					R.anim.stack_pop2);
			animation.setAnimationListener(animationListenerHiddenURL);
			scrollView_article.startAnimation(animation);

			animation = AnimationUtils.loadAnimation(PageView.this,
					R.anim.slide_out2);
			animation.setAnimationListener(animationListenerShowURL);
			linearLayout_Url.startAnimation(animation);

		} else {
			Animation animation = AnimationUtils.loadAnimation(PageView.this,
					R.anim.stack_push2);
			animation.setAnimationListener(animationListenerHiddenURL);
			scrollView_article.startAnimation(animation);

			animation = AnimationUtils.loadAnimation(PageView.this,
					R.anim.slide_in);
			animation.setAnimationListener(animationListenerShowURL);
			linearLayout_Url.startAnimation(animation);
		}

	}

	/**
	 * The original page loads only on the first switch, or after onPause cleared isLoadUrlSuccess;
	 * otherwise the page already loaded is shown again.
	 */
	public void onBrowser(View v) {
		if (!isRunAnimation) {
			if (isContentUrl) {
				isContentUrl = false;
				animationChangeLayout();
				UtilParse.sendDataParse("viewhttp", "article", "",
						"",
						"app");
			} else {
				UtilParse.sendDataParse("viewhttp", "article", "",
						"",
						"http");
				isContentUrl = true;
				animationChangeLayout();
				if (!isLoadUrlSuccess) {
					webViewUrl.loadUrl(NetworkApi.getInstance().data.ContentURL);
				}
			}
		}
	}

	/**
	 * From the web page view, back only returns to the article. Otherwise it clears the link mode
	 * so the next article is not treated as link-opened, suppresses the zone-data save and
	 * finishes with the pop animation.
	 */
	public void onBack() {

		if (!isRunAnimation) {
			try {
				if (isContentUrl) {
					isContentUrl = false;
					animationChangeLayout();
					return;
				}

				NetworkApi.getInstance().data.idContentWidgetAppLink = 0;
				isClickSaveData = true;

				finish();

				overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onBackClick(View v) {
		UtilParse.sendDataParse("back", "article", "click");
		onBack();
	}

	/**
	 * Ignored while isClick is set or in bookmark mode. In quick-news mode it only shows a toast;
	 * otherwise it flags ZoneView to load the source zone and goes back.
	 */
	public void sourceClick(View v) {

		if (isClick || NetworkApi.getInstance().data.isBookMark) {

		} else {
			if (NetworkApi.getInstance().data.isShowHot) {

				toast = Toast.makeText(getApplicationContext(),
						"Bạn đang xem ở chế độ tin nhanh.", Toast.LENGTH_SHORT);
				toast.show();
			} else if (NetworkApi.getInstance().data.isBookMark) {
				onBack();
			} else {

				ZoneView.isloadZoneSource = true;
				UtilParse.sendDataParse("back", "article", "source");
				onBack();
			}
		}
	}

	public WebView webViewUrl;

	/**
	 * Setting any WebViewClient keeps link navigation inside webViewUrl instead of handing it to
	 * an external browser.
	 */
	public class WebClientClass extends WebViewClient {
	}

	/**
	 * Mirrors webViewUrl's loading progress into webProgressDialog's message, and at 100 % marks
	 * the page loaded and cancels the dialog.
	 */
	public class WebChromeClass extends WebChromeClient {
		public void onProgressChanged(WebView view, int progress) {

			if (progress == 100) {
				isLoadUrlSuccess = true;
				if (webProgressDialog != null)
					webProgressDialog.cancel();
			} else {
				if (webProgressDialog != null)
					webProgressDialog.setMessage("Đang tải nội dung trang web : " + progress
							+ "%.");
			}
		}
	}

	RelativeLayout linearLayout_Url;

	public Handler mHandleShowMore = new Handler() {
		public void handleMessage(android.os.Message msg) {

		};
	};

	private Dialog dialogShare;

	/**
	 * Nulls the field first, so a new dialog is built on every call. The field is shared with
	 * showProcessBar, so each method replaces the other's dialog.
	 */
	private void showDialogShare(String link) {
		dialog = null;
		if (dialog == null) {
			dialog = new Dialog(this,
					NetworkApi.getInstance().data.INDEX_FULLSCREEN);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.share);

			WebView shareWebView = (WebView) dialog
					.findViewById(R.id.webview_showShare);

			shareWebView.setWebViewClient(new WebViewClient());

			shareWebView.getSettings().setJavaScriptEnabled(true);
			shareWebView.getSettings().setLayoutAlgorithm(
					LayoutAlgorithm.SINGLE_COLUMN);
			shareWebView.loadUrl(link);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Builds a new selection dialog on every call. Each option cancels the dialog before starting
	 * its route, and tapping the background layout cancels it. Exceptions in the click handlers
	 * are swallowed.
	 */
	private void showDialogSelectShare() {

		UtilParse.sendDataParse("share", "article", "",
				"", "");

		dialogShare = null;
		if (dialogShare == null) {
			dialogShare = new Dialog(this,
					NetworkApi.getInstance().data.INDEX_FULLSCREEN);

			dialogShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogShare.setCancelable(true);
			dialogShare.setContentView(R.layout.dialog_share);

			dialogShare.findViewById(R.id.onClikFacebook).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								UtilParse.sendDataParse("shareto", "share", "",
										"", "fb");
								dialogShare.cancel();
								onClikFacebook(arg0);
							} catch (Exception e) {
							}

						}
					});

			dialogShare.findViewById(R.id.onClikOther).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								UtilParse.sendDataParse("shareto", "share", "",
										"", "other");
								dialogShare.cancel();
								onClikOther(arg0);
								
							} catch (Exception e) {
							}
						}
					});

			dialogShare.findViewById(R.id.onClikZing).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								UtilParse.sendDataParse("shareto", "share", "",
										"", "zing");
								dialogShare.cancel();
								onClikZing(arg0);
							} catch (Exception e) {
							}

						}
					});

			dialogShare.findViewById(R.id.relativeLayout_dialog_share)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								dialogShare.cancel();
							} catch (Exception e) {
							}
						}
					});

		}
		if (!dialogShare.isShowing()) {
			dialogShare.show();
		}
	}

	public void onClikFacebook(View v) {
		facebookFeedDialog();
	}

	/**
	 * Shows the article title as a toast, then follows the same session checks as shareLinkFace,
	 * running FBTaskShareLink with no arguments once publish permission is present.
	 */
	private void facebookFeedDialog() {

		Toast.makeText(context, NetworkApi.getInstance().data.pageTitle + "", Toast.LENGTH_SHORT).show();

		if (Session.getActiveSession() == null
				|| Session.getActiveSession().isClosed()) {
			mHandleNotifyFace.sendEmptyMessage(11);

			Session.openActiveSession(this, true, null);

			Session session = Session.getActiveSession();
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
					PageView.this,
					PERMISSIONS));
			return;
		}

		if (checkFaceBook()) {
			Session session = Session.getActiveSession();
			Log.e("", " -- Lỗi hasPublishPermission : " + hasPublishPermission());
			if (hasPublishPermission()) {
				// We can do the action right away.
				new FBTaskShareLink().execute();

			} else {
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						this,
						PERMISSIONS));
				return;
			}
		} else {
			mHandleNotifyFace.sendEmptyMessage(11);

			Session.openActiveSession(this, true, null);

			Session session = Session.getActiveSession();
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
					PageView.this,
					PERMISSIONS));
		}
	}

	/**
	 * Opens the share page in the in-app dialog, with the article URL in "u" and the title in "t",
	 * neither URL-encoded, and closes the selection dialog if it is still showing.
	 */
	public void onClikZing(View v) {
		String url = "http://link.apps.zing.vn/share?u="
				+ NetworkApi.getInstance().data.BaoMoiURL + "&t="
				+ NetworkApi.getInstance().data.pageTitle;
		showDialogShare(url);

		if (dialogShare != null && dialogShare.isShowing()) {
			dialogShare.dismiss();
		}
	}

	/**
	 * Closes the selection dialog, then shares "title  : url" as plain text.
	 */
	public void onClikOther(View v) {

		if (dialogShare != null && dialogShare.isShowing()) {
			dialogShare.dismiss();
		}
		String urlPage = NetworkApi.getInstance().data.BaoMoiURL;
		shareOthers(NetworkApi.getInstance().data.pageTitle + "  : "
				+ urlPage);
	}

	/**
	 * Refetches the comment count each time the page becomes visible and re-arms the exit flags
	 * reset here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		totalComment = 0;
		getTotalComment();
		isClickSaveData = false;
		isClick = false;

		// Resumes the image loader that onPause paused.
		imageLoader.resume();

		try {
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				webView.setBackgroundResource(R.color.color_bg_dark_content);
				imageView_back.setBackgroundResource(R.drawable.icon_arrow_dark);
				buttonShare.setBackgroundResource(R.drawable.icon_exit_dark);
			} else {
				webView.setBackgroundResource(R.color.color_bg_light_content);

				buttonShare.setBackgroundResource(R.drawable.icon_exit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pauses image loading and forces webViewUrl to reload next time. Unless an exit path already
	 * flagged isClickSaveData, zone data is saved off the main thread.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		imageLoader.pause();
		isLoadUrlSuccess = false;
		try {
			if (!isClickSaveData) {
				new saveDataZoneTask().execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * Saves zone data in the background; failures are only logged.
	 */
	private class saveDataZoneTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetworkApi.getInstance().saveZoneData(PageView.this);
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
	 * Returns false only when indexing boolean_help_show throws, for example when index is out of
	 * range; otherwise it returns true.
	 */
	private boolean showHelp(int index) {
		try {
			if (!NetworkApi.getInstance().utils.boolean_help_show[index]) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	Toast toast;

	// Thong tin Log nguoi dung
	long logTime;
	String logImei;
	String logAction;
	int logArtId;
	int logZoneId;

	/**
	 * Skipped for search results. Builds a CSV line "seconds,EMEI,VALn,contentId,zoneId\n", so a
	 * like becomes "VAL2". The ids come from zone's list at curArticle, which in bookmark mode is
	 * the zone list, not the bookmark list. Any exception, such as a null zone on a link-opened
	 * page, sends nothing.
	 */
	private void sendLog(int logType) {
		if (!isSearch) {
			try {
				// [time_stamp, IMEI, action, artId, zoneId] VAL1: article loaded,
				// VAL2: like

				logTime = System.currentTimeMillis() / 1000l;
				logImei = NetworkApi.getInstance().data.EMEI;
				logAction = "VAL" + logType;

				logArtId = zone
						.getarticleList()
						.get(NetworkApi.getInstance().data.curArticle)
						.getContentID();
				logZoneId = zone
						.getarticleList()
						.get(NetworkApi.getInstance().data.curArticle)
						.getZoneID();

				String dataLog = String.valueOf(logTime) + ","
						+ String.valueOf(logImei) + ","
						+ String.valueOf(logAction) + ","
						+ String.valueOf(logArtId) + ","
						+ String.valueOf(logZoneId) + "\n";
				NetworkApi.getInstance().utils.postLogSerVer(this, dataLog);
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onloadIndexDataSuccess() {

	}

	/**
	 * Body HTML that mHandleShowData places between the header and html_head_end.
	 */
	private String data;
	ProgressDialog barProgressDialog;
	private boolean isSaveOffline;

	/**
	 * Converts pageData into the article body HTML. An empty or missing body shows a loading
	 * placeholder when CheckInternet reports a connection (> 0) and "..." otherwise.
	 */
	public void displayData() {

		String codeHtmlBody = null;
		// Lay data
		if (NetworkApi.getInstance().data.pageData != null
				&& NetworkApi.getInstance().data.pageData.length() != 0) {

			if (isOffline || NetworkApi.getInstance().data.IS_OFFLINE) {

				String articleBody = NetworkApi.getInstance().data.pageData;

				StringBuffer outputBody = new StringBuffer();
				try {
					// Matches placeholder image tags whose src is "_" and whose data-img-src holds
					// the real URL, captured as group 1; case-insensitive and able to span lines.
					String patternStr = "<img src=\"_\" alt=\"\" data-img-src=\"([^\"]*)\"[^>]*/>";

					Pattern pattern = Pattern.compile(patternStr,
							Pattern.CASE_INSENSITIVE
									| Pattern.DOTALL
									| Pattern.UNICODE_CASE);

					Matcher matcher = pattern.matcher(articleBody);
					int imageIndex = 0;
					while (matcher.find()) {
						// Offline: src points to a bundled placeholder image, and data-img-src
						// keeps the URL plus getimage_preset, which the offline loader later swaps
						// for the cached file through the page's loadImage script. The onclick
						// alert carries the image's position, so two images give alert(0) and
						// alert(1), which onJsAlert reads.
						matcher.appendReplacement(
								outputBody,
								"<img src=\"file:///android_asset/data/specialzone.png\" data-img-src=\"$1"
										+ NetworkApi.getInstance().getimage_preset
										+ "\" alt=\"\" onclick=\"javascript:alert("
										+ imageIndex + ");\" /> ");

						imageIndex++;
					}

					matcher.appendTail(outputBody);
				} catch (Exception e) {
				}

				articleBody = outputBody.toString();

				codeHtmlBody = "<div class='article-body'>" + articleBody + "</div>";

				data = codeHtmlBody;
				mHandleShowData.sendEmptyMessage(0);

			} else {

				String articleBody = NetworkApi.getInstance().data.pageData;

				StringBuffer outputBody = new StringBuffer();
				try {
					String patternStr = "<img src=\"_\" alt=\"\" data-img-src=\"([^\"]*)\"[^>]*/>";

					Pattern pattern = Pattern.compile(patternStr,
							Pattern.CASE_INSENSITIVE
									| Pattern.DOTALL
									| Pattern.UNICODE_CASE);

					Matcher matcher = pattern.matcher(articleBody);
					int imageIndex = 0;
					while (matcher.find()) {
						// Online: src becomes the URL with "?preset=android-article-400"; the
						// numbered alert lets onJsAlert open that image.
						matcher.appendReplacement(
								outputBody,
								"<img src=\"$1?preset=android-article-400\" alt=\"\" onclick=\"javascript:alert("
										+ imageIndex + ");\" /> ");
						imageIndex++;
					}

					matcher.appendTail(outputBody);
				} catch (Exception e) {
				}
				articleBody = outputBody.toString();

				codeHtmlBody = "<div class='article-body'>" + articleBody + "</div>";

				data = codeHtmlBody;
				mHandleShowData.sendEmptyMessage(0);
			}

		} else {

			if (NetworkApi.getInstance().CheckInternet(getApplicationContext(),
					false) > 0) {
				codeHtmlBody = "<div class='article-body'>Đang lấy dữ liệu...</div>";

			} else {

				codeHtmlBody = "<div class='article-body'>...</div>";
			}

			data = codeHtmlBody;
			mHandleShowData.sendEmptyMessage(0);
		}
	}

	/**
	 * Joins header, body and footer and loads them with a null base URL. initFontPage must have
	 * set codeHtmlTitleDes first, or the page starts with the text "null".
	 */
	public Handler mHandleShowData = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String codeHtml;
			try {

				codeHtml = codeHtmlTitleDes
						+ data
						+ NetworkApi.getInstance().data.html_head_end;

				webView.loadDataWithBaseURL(null, codeHtml, "text/html",
						"utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private String codeHtmlTitleDes;
	private float xlastBack;
	private float ylastBack;

	/**
	 * Records where a gesture starts. On up or cancel (cancel falls through into up) it computes
	 * velocity in pixels per second, capped at mMaximumVelocity, then recycles the tracker. It
	 * returns false, so the event is never consumed here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		trackVelocityBack(event);

		final int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {

			ylastBack = event.getY();
			xlastBack = event.getX();
			break;
		}

		case MotionEvent.ACTION_CANCEL:

		case MotionEvent.ACTION_UP: {
			final VelocityTracker velocityTracker = mVelocityTrackerBack;
			velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

			final int velocityY = (int) VelocityTrackerCompat.getYVelocity(
					velocityTracker,
					mActivePointerId);

			final int velocityX = (int) VelocityTrackerCompat.getXVelocity(
					velocityTracker,
					mActivePointerId);

			mActivePointerId = -1;
			if (mVelocityTrackerBack != null) {
				mVelocityTrackerBack.recycle();
				mVelocityTrackerBack = null;
			}

		}

		}

		return false;
	}

	protected void initProgressDialog() {
		releaseProgressDialog();
	}

	/**
	 * Builds the custom progress dialog into the shared dialog field only when that field is null,
	 * with a cancel image that cancels it, then shows it.
	 */
	private void showProcessBar() {
		try {
			if (dialog == null) {
				dialog = new Dialog(this,
						NetworkApi.getInstance().data.INDEX_FULLSCREEN);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.customprocessdialog);

				dialog.findViewById(R.id.imageView_dialog_process_cancel)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgress() {
		try {
			showProcessBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes through showProcessBar, then dismisses the shared dialog and nulls the field, so the
	 * next showProcessBar builds a new one.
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
	 * Writes the string, encoded with the platform default charset, to a file in the app-specific
	 * external directory of type filepath. IOException is only logged.
	 */
	public void saveExternalStorage(Context context, String filepath,
			String filename, String data) {
		try {
			File myExternalFile = new File(context
					.getExternalFilesDir(filepath), filename);
			FileOutputStream fos = new FileOutputStream(myExternalFile);

			fos.write(data.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onloadImageData() {

	}

	@Override
	public void onloadZoneArticles(int zoneId) {

	}

	/**
	 * Called by the reader thread after each fetch, redrawing first. A failed fetch is retried
	 * while count is at most 2. On the third consecutive failure the failure text and the reload
	 * button are shown and count returns to 0, as it does on any success.
	 */
	@Override
	public void onloadZonepagedatasuccess() {

		displayData();
		count++;

		if (count <= 2) {
			if (NetworkApi.getInstance().data.pageData == null) {
				NetworkApi.getInstance()._readerThread.onSetRequest(ReaderThread.HANDLE_MSG_GET_ARTICLE_CONTENT);
			} else {
				count = 0;
			}
		} else {
			// khong lay duoc du lieu: hien button reload
			if (NetworkApi.getInstance().data.pageData == null) {

				data = "<div class='article-body'>Không lấy được dữ liệu bài viết.</div>";
				mHandleShowButtonReload.sendEmptyMessage(0);
				mHandleShowData.sendEmptyMessage(0);

			}

			count = 0;
		}

		mHandleshowHelp.sendEmptyMessage(0);

	}

	/**
	 * Calls showHelp(1) two seconds later on the main looper, after the article has had time to
	 * draw.
	 */
	public Handler mHandleshowHelp = new Handler() {
		public void handleMessage(android.os.Message msg) {

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showHelp(1);
				}
			}, 2000);
		}
	};

	@Override
	public void onloadIndexDataSuccess(int curZoneLoad) {

	}

	@Override
	public void onRefreshData() {

	}

	/**
	 * Reads a whole asset using available() as its size and decodes it with the default charset;
	 * an IOException is rethrown wrapped in a RuntimeException.
	 */
	public String readFileAsString(String filePath) throws java.io.IOException {
		try {
			InputStream is = getAssets().open(filePath);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String text = new String(buffer);
			return text;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Once the source zone list has loaded, the article closes so that list can be shown.
	 */
	@Override
	public void onloadListZoneSourceSuccess() {
		onBack();

	}

	/**
	 * Caches every article image for offline reading and tracks progress against a maximum of the
	 * image count. Each outcome (complete, failed or cancelled) adds 1 on updateBarHandler, and
	 * when progress equals the maximum message 22 marks the save done. With 3 images and one
	 * failure, progress goes 1, 2, 3 and 22 is still sent. Image URLs match the offline display:
	 * image plus getimage_preset.
	 */
	public void launchBarDialog() {
		// An article without images has none to fetch: the save is reported at once.
		if (NetworkApi.getInstance().data.pageImages == null || NetworkApi.getInstance().data.pageImages.length == 0) {
			mHandleNotifyFace.sendEmptyMessage(22);
			return;
		}

		barProgressDialog = new ProgressDialog(PageView.this);
		barProgressDialog.setTitle("Vui lòng chờ ...");
		barProgressDialog.setMessage("Đang tải dữ liệu ảnh bài viết");
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(0);
		barProgressDialog.setMax(NetworkApi.getInstance().data.pageImages.length);
		barProgressDialog.show();
		sumErrorImage = 0;
		for (int i = 0; i < NetworkApi.getInstance().data.pageImages.length; i++) {

			String urlImage = String
					.valueOf(
							NetworkApi.getInstance().data.pageImages[i])
					+ NetworkApi.getInstance().getimage_preset;

			GlobalImageLoader.imageloaderOffline.loadImage(urlImage, Setting.optionsPageView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view,
								Bitmap loadedImage) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							sumErrorImage++;
							updateBarHandler.post(new Runnable() {
								public void run() {
									barProgressDialog.incrementProgressBy(1);
									runOnUiThread(new Runnable() {
										public void run() {

											if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
												mHandleNotifyFace.sendEmptyMessage(22);

											}

										}
									});
								}
							});
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

							updateBarHandler.post(new Runnable() {
								public void run() {
									barProgressDialog.incrementProgressBy(1);
									runOnUiThread(new Runnable() {
										public void run() {
											if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
												mHandleNotifyFace.sendEmptyMessage(22);
											}
										}
									});

								}
							});

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							sumErrorImage++;
							updateBarHandler.post(new Runnable() {
								public void run() {
									barProgressDialog.incrementProgressBy(1);
									runOnUiThread(new Runnable() {
										public void run() {
											if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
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

	/**
	 * Counts failed or cancelled image loads during an offline save; it does not change when the
	 * save counts as finished.
	 */
	int sumErrorImage;

	/**
	 * Created when the activity is constructed on the main thread, so posted runnables run there,
	 * and the nested runOnUiThread calls execute at once.
	 */
	Handler updateBarHandler = new Handler();

	/**
	 * Sent by onNotify(0): shows a long apology toast, then System.exit(1) ends the process.
	 */
	public Handler mhandOutOfMemory = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast toast = Toast
					.makeText(
							getApplicationContext(),
							"Rất xin lỗi bạn. Ứng dụng sẽ tự động đóng do hết bộ nhớ. Xin vui lòng khởi động lại ứng dụng.",
							Toast.LENGTH_LONG);
			toast.show();
			onDestroy();

			Runtime.getRuntime().gc();
			System.gc();
			System.exit(1);
			getIntent().setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);

			isClickSaveData = true;
			finish();
		};
	};

	private boolean animationChanged = false;
	/**
	 * Client for the article WebView. Offline, once the page reaches 100 %, every image is loaded
	 * through the offline loader. Each completed load calls the page's loadImage script with the
	 * image URL and a file URL in the offline cache folder named by the URL's hashCode, replacing
	 * the placeholder.
	 */
	class webViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webViewChrome, int newProgress) {
			Log.e("offline", (isOffline || NetworkApi.getInstance().data.IS_OFFLINE) + " "
					+ newProgress);

			if ((isOffline || NetworkApi.getInstance().data.IS_OFFLINE)
					&& newProgress == 100
					&& NetworkApi.getInstance().data.pageImages != null) {
				String trueDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath().toString();

				for (int i = 0; i < NetworkApi.getInstance().data.pageImages.length; i++) {

					String urlImage = String
							.valueOf(
									NetworkApi.getInstance().data.pageImages[i])
							+ NetworkApi.getInstance().getimage_preset;

					Log.e("offline", String
							.valueOf(
									NetworkApi.getInstance().data.pageImages[i])
							+ NetworkApi.getInstance().getimage_preset);

					GlobalImageLoader.imageloaderOffline.loadImage(urlImage, Setting.options,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view, Bitmap loadedImage) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

									String urlFile = "file://"
											+ trueDir
											+ "/"
											+ Utils.FOLDER_IMAGE_CACHE_OFFLINE
											+ String.valueOf(imageUri)
													.hashCode();
									// swap the placeholder for the cached image file
									String url = "javascript:loadImage('"
											+ imageUri
											+ "','"
											+ urlFile
											+ "')";
									webViewChrome.loadUrl(url);

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				}
			}
		}

		/**
		 * The alert message is the image position written into each onclick by displayData; it
		 * opens ImagesView at that index. With no images, or an unparsable message, nothing opens.
		 * The alert is always confirmed and true returned, so no native dialog appears and the
		 * script continues.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			try {
				UtilParse.sendDataParse("viewimage", "article");
				if (NetworkApi.getInstance().data.pageImages == null
						|| NetworkApi.getInstance().data.pageImages.length == 0) {
					result.confirm();
					return true;
				}
				// the alert message carries the index of the tapped image
				Intent intent = new Intent(context, ImagesView.class);
				ImagesView.selectedImagePosition = 0;
				intent.putExtra("INDEX", Integer.parseInt(message.toString().trim()));
				startActivity(intent);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			result.confirm();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	}

	@Override
	public void onloadListZoneSource() {

	}

	// Bookmark ----------------------------------------------------

	private void saveBookMark() {
		// Builds the bookmark JSON by concatenation and writes it to the internal file
		// "bookmark_epi". Double quotes are stripped from title, description and body, which also
		// changes the stored Article objects; the other fields go in as they are. One article
		// gives {"bookmark":[{"ContentId":5,...,"Avatar":"..."}]}.
		String data = "{\"bookmark\":[{";
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getbookMarkList()
				.size(); i++) {

			Article articleData = NetworkApi.getInstance().zoneData
					.getbookMarkList().get(i);
			if (i > 0) {
				data += ",{";
			}
			articleData.setTitle(articleData.getTitle().replaceAll(
					"\"",
					""));
			articleData.setDescription(articleData.getDescription()
					.replaceAll(
							"\"", ""));

			articleData.setOriginBody(articleData.getOriginBody()
					.replaceAll(
							"\"", ""));

			data += "\"ContentId\":" + articleData.getContentID() + ",";

			data += "\"Url\": \"" + articleData.getBaoMoiContentURL() + "\",";

			data += "\"ZoneName\":\"" + articleData.getZoneName() + "\",";

			data += "\"Title\":\"" + articleData.getTitle() + "\",";

			data += "\"OriginBody\":\"" + articleData.getOriginBody() + "\",";

			data += "\"Description\":\"" + articleData.getDescription()
					+ "\",";

			data += "\"SourceName\":\"" + articleData.getSourceName() + "\",";

			data += "\"SourceID\":" + articleData.getSourceID() + ",";

			data += "\"isLiked\":\"" + articleData.getisLiked() + "\",";

			data += "\"Avatar\":\"" + articleData.getAvatar() + "\"";

			data += "}";
		}
		data += "]}";
		NetworkApi.getInstance().saveFileInternal(this, "bookmark_epi", data);
	}

	@Override
	public void onloadArticleSuccess(int articleId) {

	}

	@Override
	public void onloadUpdateZone() {

	}

	/**
	 * Flags the home screen's adapter for refresh when it next checks.
	 */
	public void onloadUpdateHome() {

		NetworkApi.getInstance().data.isRequestUpdateAdapterHome = true;

	}

	/**
	 * Code 0 means the reader thread ran out of memory and leads to the forced shutdown; every
	 * other code is ignored.
	 */
	@Override
	public void onNotify(int what) {
		switch (what) {
		case 0:
			mhandOutOfMemory.sendEmptyMessage(0);
			break;

		default:
			break;
		}
	}

	/**
	 * onPreExecute starts the image caching and progress dialog on the main thread; doInBackground
	 * stores the article. A save for a link-opened page, where article is null, throws at
	 * setindexZone and is reported as code 23.
	 */
	class SaveOffline extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			launchBarDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Built from the shared page data, not from article, so it matches what is on
				// screen, including the body loaded into pageData.
				Article articleSave = new Article();
				articleSave.setBaoMoiContentURL(NetworkApi.getInstance().data.BaoMoiURL);
				articleSave.setContentURL(NetworkApi.getInstance().data.ContentURL);
				articleSave.setContentID(NetworkApi.getInstance().data.ContentID);
				articleSave.setZoneName(NetworkApi.getInstance().data.zoneName);
				articleSave.setTitle(NetworkApi.getInstance().data.pageTitle);
				articleSave.setindexZone(article.getindexZone());
				
				articleSave.setSourceName(NetworkApi.getInstance().data.pageSource);
				articleSave.setDate(NetworkApi.getInstance().data.date);
				articleSave.setisLiked(NetworkApi.getInstance().data.pageIsLiked);
				articleSave.setSourceID(NetworkApi.getInstance().data.pagesourceAvatar);
				articleSave.setDescription(NetworkApi.getInstance().data.pageDesc);
				articleSave.setisLiked(NetworkApi.getInstance().data.pageIsLiked);
				articleSave.setAvatar(NetworkApi.getInstance().data.pageAvatar);

				articleSave.setimages(NetworkApi.getInstance().data.pageImages);
				articleSave.setOriginBody(NetworkApi.getInstance().data.pageData);

				articleSave.setisBookMark(true);

				// A bookmark with the same ContentID already exists: report "already saved" (23),
				// release isSaveOffline and stop.
				for (int i = 0; i < NetworkApi.getInstance().zoneData.getbookMarkList()
						.size(); i++) {

					Article articleBookmark = NetworkApi.getInstance().zoneData
							.getbookMarkList().get(i);
					if (articleSave.getContentID() == articleBookmark.getContentID()) {

						mHandleNotifyFace.sendEmptyMessage(23);
						isSaveOffline = false;
						return null;
					}
				}

				// Caps the list by dropping the oldest entry at index 0 first: a list of 101 drops
				// to 100, then grows back to 101 with the new entry.
				if (NetworkApi.getInstance().zoneData.getbookMarkList().size() > 100) {

					NetworkApi.getInstance().zoneData.setbookMarkList_remove(0);

				}

				NetworkApi.getInstance().zoneData.setbookMarkList_add(articleSave);

				// Persists the bookmark list before isSaveOffline is released below, so another
				// tap cannot start a save midway.
				NetworkApi.getInstance().saveBookMark(PageView.this);

			} catch (Exception e) {
				isSaveOffline = false;
				mHandleNotifyFace.sendEmptyMessage(23);
				e.printStackTrace();
			}

			isSaveOffline = false;
			NetworkApi.getInstance().data.pageIsBookmark = true;

			return null;
		}

		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String unused) {

		}
	}

	private SimpleGestureFilter detector;

	/**
	 * The gesture filter sees every event before normal dispatch, so swipes work even over the
	 * WebViews. If dispatch throws, the exception is logged and true is returned, consuming the
	 * event.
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

	/**
	 * Left swipe opens comments; right swipe takes the same back path as the back button.
	 */
	@Override
	public void onSwipe(int direction) {
		switch (direction) {

		case SimpleGestureFilter.SWIPE_LEFT:
			UtilParse.sendDataParse(
					"listcomment",
					"",
					"swipe");
			startcomment();

			break;

		case SimpleGestureFilter.SWIPE_RIGHT:
			UtilParse.sendDataParse("back", "article", "swipe");
			onBack();

			break;

		default:
			break;

		}
	}

	@Override
	public void onDoubleTap() {
	}
}
