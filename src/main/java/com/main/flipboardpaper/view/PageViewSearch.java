/*
 * Shows one news article inside an activity, reading and writing the shared state held by the
 * NetworkApi singleton rather than its own fields. onCreate copies the selected article's fields
 * into that shared data and asks the reader thread for the body. onloadZonepagedatasuccess and
 * displayData turn the body into HTML, and mHandleShowData loads it into webView. A second WebView
 * shows the original page, and the activity swaps between the two with animations. Facebook likes
 * and shares go through the active Session and AsyncTasks, and saving for offline copies the
 * article into the bookmark list while a progress bar tracks its images.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.VelocityTrackerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.ScrollViewEpi;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.R;
import com.main.data.articles.Article;
import com.main.data.common.Utils;
import com.main.data.images.GlobalImageLoader;
import com.main.data.images.Setting;
import com.main.flipboardpaper.Analytics;
import com.main.flipboardpaper.Main;
import com.main.menu.ActionItem;
import com.main.menu.QuickAction;
import com.main.network.IncommingDataListener;
import com.main.network.NetworkApi;
import com.main.network.ReaderThread;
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

/**
 * Implements IncommingDataListener so the reader thread can call back into it,
 * GestureDetector.OnGestureListener for gestureScanner, and
 * SimpleGestureFilter.SimpleGestureListener for swipe navigation. Most methods read and write
 * NetworkApi.getInstance().data, so only one article view can safely use that state at a time.
 */
@SuppressWarnings("deprecation")
public class PageViewSearch extends Activity implements IncommingDataListener, GestureDetector.OnGestureListener, SimpleGestureFilter.SimpleGestureListener {
	/**
	 * Action ids handed to ActionItem and compared in the QuickAction listener to pick a share
	 * path.
	 */
	private static final int SHAREFACE = 1;
	private static final int SHAREOTHERS = 2;
	private static final int SHAREZING = 2;

	/**
	 * Public bookmark key; it is not read anywhere in this class.
	 */
	public static String KEY_SAVE_BOOKMARK = "DATA_BOOKMARK";

	private Context context;
	@SuppressWarnings("unused")
	private PendingAction pendingAction = PendingAction.NONE;
	private static final String PERMISSION = "publish_actions";
	/**
	 * Gates sourceClick; onResume sets it back to false.
	 */
	private boolean isClick = false;
 	@SuppressWarnings({ "deprecation" })
	private GestureDetector gestureScanner;
	private int scrWidth;
	/**
	 * Set when a save starts and cleared on every exit path of SaveOffline.doInBackground, so
	 * repeated taps on the bookmark button start only one SaveOffline at a time.
	 */
	private boolean isSaveOffline;
	
	/**
	 * Fed every touch from dispatchTouchEvent and reports swipes to onSwipe.
	 */
	private SimpleGestureFilter detector;
	
	private Button buttonReload;
	private int countDialogHelp;

	private ImageLoader imageLoader;
	
	/**
	 * Fling limits used by onFling: a fling must move more than 30 px sideways at more than 100
	 * px/s, and one that drifts more than 250 px vertically is rejected.
	 */
	private static final int SWIPE_MIN_DISTANCE = 30;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	
	public WebView webView;
	public WebView webViewUrl;
	/**
	 * Fling velocity limits read from ViewConfiguration in onCreate; the maximum caps
	 * computeCurrentVelocity in onTouchEvent.
	 */
	private int mMaximumVelocity;
	private int mMinimumVelocity;
	/**
	 * Active pointer id, reset to -1 whenever a gesture ends in onTouchEvent.
	 */
	int mActivePointerId = -1;

	Toast toast;

	/**
	 * Header HTML (theme head, source icon, name, date, title, description) rebuilt by
	 * initFontPage; mHandleShowData puts it in front of data.
	 */
	private String codeHtmlTitleDes;
	/**
	 * Body HTML wrapped in an article-body div by displayData or onloadZonepagedatasuccess; this
	 * is the middle part of the page mHandleShowData loads.
	 */
	private String data;

	/***************************************************** DECLARE UI *********************************************************/

	LinearLayout linearLayout_bg_buttom_pageView;
	RelativeLayout linearLayout_Url;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollViewEpi scrollView_article;
 	ImageView imageView_back;
	ImageView button_bookmark;
	ImageView button_comment;
	private ImageView button_like;
	ImageView buttonShare;

	private Dialog dialogHelp;
	private Dialog dialogShare;

	private TextView textview_comment_showtotalcomment;
	ProgressDialog barProgressDialog;
	/***************************************************** END DECLARE UI *********************************************************/
	Article article = null;

	/**
	 * Facebook lifecycle helper; every lifecycle method and onActivityResult forwards to it so the
	 * SDK session follows this activity.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Session status callback required by UiLifecycleHelper; it ignores every state change, so a
	 * login result only takes effect when the user taps like or share again.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
		}
	};

	/**
	 * Lazily obtains a VelocityTracker and adds the event; onTouchEvent recycles it on UP or
	 * CANCEL, so each gesture starts with a fresh tracker.
	 */
	private void trackVelocityBack(MotionEvent event) {
		if (mVelocityTrackerBack == null) {
			mVelocityTrackerBack = VelocityTracker.obtain();
		}
		mVelocityTrackerBack.addMovement(event);
	}

	/**
	 * Position of the last ACTION_DOWN, recorded by onTouchEvent.
	 */
	private float xlastBack;
	private float ylastBack;
	private VelocityTracker mVelocityTrackerBack;

    /**
     * Comment count shown in the toolbar; onResume resets it to 0 before each fetch, so a failed
     * request shows 0.
     */
    private int totalComment = 0;
    /**
     * True while the original web page (linearLayout_Url) is the visible layer instead of the
     * article scroll view.
     */
    private boolean isContentUrl = false;
    /**
     * True while the swap animation runs; onBrowser and onBack ignore taps until onAnimationEnd
     * clears it.
     */
    private boolean isRunAnimation = false;
    /**
     * Comes from the "offline" intent extra; it decides how displayData rewrites image tags and
     * whether webViewChromeClient injects cached images.
     */
    private boolean isOffline = false;

    Animation.AnimationListener animationListenerOut = null;
    Animation.AnimationListener animationListenerIn = null;
    /**
     * Builds the screen, loads the selected article into shared state, wires the buttons and share
     * menu, then renders. If setup fails, the activity returns to Main instead of showing a
     * half-built page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which is why the fullscreen check
        // comes first.
        if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Analytics.sendAnalytics(this, "PageView_search");

        // Xem có phải đọc offline không
        Bundle extras = getIntent().getExtras();
        // A missing or wrong-typed "offline" extra leaves isOffline false.
        if (extras != null) {
            try {
                isOffline = extras.getBoolean("offline");
            } catch (Exception e) {
                isOffline = false;
            }
        }

        Log.e("offline2", isOffline + " ");
        // Both gesture helpers are created here; detector feeds onSwipe, and gestureScanner uses
        // the OnGestureListener methods below.
        detector = new SimpleGestureFilter(this, this);
        setContentView(R.layout.layout_article);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        @SuppressWarnings("unused")
        int height = display.getHeight();
        scrWidth = width;
        gestureScanner = new GestureDetector(this);
        buttonReload = (Button) findViewById(R.id.button_reload_article);
        buttonReload.setVisibility(View.GONE);

        // uiHelper.onCreate must receive the saved state so the Facebook session can restore
        // itself.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        context = PageViewSearch.this;
        final ViewConfiguration configuration = ViewConfiguration.get(context);

        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        // Makes this activity the reader thread's listener, so content loaded for
        // HANDLE_MSG_GET_ARTICLE_CONTENT arrives in onloadZonepagedatasuccess.
        NetworkApi.getInstance()._readerThread.setIncommingMessageListener(this);

        // Progress dialog whose message WebChromeClass updates with the original page's load
        // percentage.
        webProgressDialog = new ProgressDialog(this);
        webProgressDialog.setTitle("Xin vui lòng chờ.");
        webProgressDialog.setMessage("Đang tải nội dung trang web.");

        // INIT UI

        LinearLayout linearLayout_bg_title_pageView = (LinearLayout) findViewById(R.id.linearLayout_bg_title_pageView);
        LinearLayout linearlayout_pageview_settingbuttom = (LinearLayout) findViewById(R.id.linearlayout_pageview_settingbuttom);
        TextView textViewNameZone = (TextView) findViewById(R.id.textview_pageview_namezone);
        ImageView button_font = (ImageView) findViewById(R.id.button_font);
        ImageView button_realsite = (ImageView) findViewById(R.id.button_real_site);

        // The scroll view found by id is replaced right away by the pull-to-refresh container's
        // inner view, so later code works on that inner view.
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        scrollView_article = (ScrollViewEpi) findViewById(R.id.scrollView_adticle);
        scrollView_article = mPullRefreshScrollView.getRefreshableView();

        linearLayout_Url = (RelativeLayout) findViewById(R.id.linearLayout_Url);
        button_bookmark = (ImageView) findViewById(R.id.button_bookmark);
        linearLayout_bg_buttom_pageView = (LinearLayout) findViewById(R.id.linearLayout_bg_buttom_pageView);

        imageLoader = ImageLoader.getInstance();

        textview_comment_showtotalcomment = (TextView) findViewById(R.id.textview_comment_showtotalcomment);
        webViewUrl = (WebView) findViewById(R.id.webviewContenUrl);

        // lets enable javascript
        webViewUrl.getSettings().setJavaScriptEnabled(true);
        webViewUrl.getSettings().setSupportZoom(true);
        webViewUrl.getSettings().setBuiltInZoomControls(true);
        webViewUrl.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebClientClass webViewClient = new WebClientClass();
        webViewUrl.setWebViewClient(webViewClient);

        webViewUrl.setWebChromeClient(new WebChromeClass());

        // INIT UI
        webView = (WebView) findViewById(R.id.webview);

            // Theme colours are applied to both WebViews and the layouts here; onResume applies
            // the WebView background and icons again.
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

		// START LOADING DATA
		try {
				// A positive idContentWidgetAppLink means the page was opened from a widget link.
				// No article is looked up from the lists, and bookmarking is hidden.
				if(NetworkApi.getInstance().data.idContentWidgetAppLink > 0) {
					button_bookmark.setVisibility(View.GONE);
				}
					
				else {
                    // For online reading, pageData is cleared so a previous article's body is not
                    // shown. Offline reading keeps whatever pageData already holds.
                    if(!isOffline){
                        NetworkApi.getInstance().data.pageData = null;
                    }


					 // The article comes from the bookmark list or from the selected zone's list,
					 // both indexed by curArticle; an out-of-range index throws into the catch
					 // below.
					 if (NetworkApi.getInstance().data.isBookMark) {
                         article = NetworkApi.getInstance().zoneData.getbookMarkList().get(NetworkApi.getInstance().data.curArticle);
                     }
					else
                        article = NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getarticleList().get(NetworkApi.getInstance().data.curArticle);

						// Copies every field the page, sharing, liking and saving need into the
						// shared data, so the rest of this class reads only from there.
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
						
					// Only asks the reader thread for the body when none is present; the answer
					// arrives through onloadZonepagedatasuccess.
					if(NetworkApi.getInstance().data.pageData== null)
                        NetworkApi.getInstance()._readerThread.onSetRequest(ReaderThread.HANDLE_MSG_GET_ARTICLE_CONTENT);
				}	
		} catch (Exception e) {
			// On a failed lookup, ContentURL and pageData are cleared so the page shows the
			// placeholder text and the browser view has no stale link.
			e.printStackTrace();
			NetworkApi.getInstance().data.ContentURL = null;
			NetworkApi.getInstance().data.pageData = null;
		}
		// With no connection, a toast is shown but the screen still builds.
		if (NetworkApi.getInstance().CheckInternet(getApplicationContext(), false) == 0) {
			mHandleShowNotify.sendEmptyMessage(0);
		}

		// ACTION
		try {
			
			// Builds the older QuickAction share menu. The visible share button opens
			// showDialogSelectShare instead.
			button_like = (ImageView) findViewById(R.id.button_like);
			Calendar.getInstance();
			ActionItem shareFace = new ActionItem(SHAREFACE, "Facebook", getResources()
					.getDrawable(R.drawable.ic_add));
			ActionItem shareZing = new ActionItem(SHAREZING, "Zing Me", getResources().getDrawable(
					R.drawable.ic_add));
			ActionItem shareOthers = new ActionItem(SHAREOTHERS, "Khác", getResources()
					.getDrawable(R.drawable.ic_add));
			QuickAction mQuickAction =  new QuickAction(this, "Chia sẻ");
			mQuickAction.setTitleName("Chia sẻ");
			// add action items into QuickAction
			mQuickAction.addActionItem(shareFace);
			mQuickAction.addActionItem(shareZing);
			mQuickAction.addActionItem(shareOthers);
			NetworkApi.getInstance().data.state = 2;
			buttonShare = (ImageView) findViewById(R.id.button_share);

            // The share button opens the custom three-option share dialog.
            buttonShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialogSelectShare();
				}
			});

			button_comment = (ImageView)findViewById(R.id.button_comment);
			
			button_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					startcomment();
					
				}
			});
			
			imageView_back = (ImageView)findViewById(R.id.imageView_back);
			
			// Dark-theme icons for back, share and comment.
			if (NetworkApi.getInstance().data.IS_THEME_DARK){
				
				imageView_back.setBackgroundResource(R.drawable.icon_arrow_dark);
				buttonShare.setBackgroundResource(R.drawable.icon_exit_dark);
				button_comment.setBackgroundResource(R.drawable.icon_comment_white);
			}

			// In hot-news mode the zone label is left as it is. For a source zone the article's
			// zone name is cut to its first two words, for example "A B C" becomes "A B". A
			// one-word name throws on zoneNameParts[1], so the catch shows the whole name.
			if (!NetworkApi.getInstance().data.isShowHot) {
				if (NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getZoneSource()) {
					try {
						String[] zoneNameParts = NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect)
								.getarticleList().get(NetworkApi.getInstance().data.curArticle).getZoneName().split(" ");
						((TextView) findViewById(R.id.page_zone_name)).setText(zoneNameParts[0] + " " + zoneNameParts[1]);
					} catch (Exception e) {
						((TextView) findViewById(R.id.page_zone_name)).setText(NetworkApi.getInstance().zoneData.getZoneList()
								.get(NetworkApi.getInstance().data.zoneSelect).getarticleList().get(NetworkApi.getInstance().data.curArticle)
								.getZoneName());
						e.printStackTrace();
					}
				} else
					((TextView) findViewById(R.id.page_zone_name)).setText(NetworkApi.getInstance().zoneData.getZoneList()
							.get(NetworkApi.getInstance().data.zoneSelect).getname());
			}

            // The scroll view reports up or down stages; setAnimationLayoutButton slides the
            // bottom toolbar out or back in.
            scrollView_article.setOnEndScrollListener(new ScrollViewEpi.OnEndScrollListener() {
				@Override
				public void onEndScroll() {
				}

				@Override
				public void onStageMove(int stage) {
					setAnimationLayoutButton(stage);
				}
			});

			scrollView_article.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });

            // webViewChromeClient turns image alerts into ImagesView launches and injects offline
            // images; SINGLE_COLUMN fits content to the screen width.
            webView.setWebChromeClient(new webViewChromeClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Both WebViews pass touches to onTouchEvent for velocity tracking and return false,
            // so the WebView still handles scrolling and zoom.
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

			// Bookmarked articles can't be saved again, so the button is hidden. Otherwise a tap
			// starts SaveOffline unless a save is already running.
			if(NetworkApi.getInstance().data.isBookMark) {
				button_bookmark.setVisibility(View.GONE);
			} else {
				button_bookmark.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isSaveOffline){
							isSaveOffline = true;
							new SaveOffline().execute("");
						}
					}
				});
			}

			
			// One editor is shared by all font taps; each tap commits the new index so it lasts
			// across launches.
			final SharedPreferences.Editor editor = getSharedPreferences(NetworkApi.getInstance().utils.KEY_DATABASE_SETTING, 0).edit();
			button_font.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap goes up one font size. Clearing html_head_start makes initFontPage
					// rebuild the head with the new sizes, and initFontPage wraps the index back
					// to 0 after the last size.
					NetworkApi.getInstance().data.INDEX_FONT_SIZE ++;
					NetworkApi.getInstance().data.html_head_start = null;
					initFontPage();
					mHandleShowData.sendEmptyMessage(0);
					editor.putInt("FONT_SIZE",NetworkApi.getInstance().data.INDEX_FONT_SIZE);
					editor.commit();
				}
			});
			
			NetworkApi.getInstance()._readerThread.setIncommingMessageListener(this);
			// Handles QuickAction picks. curArticle is computed but not used; every branch reads
			// the page link from BaoMoiURL.
			mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					int curArticle = NetworkApi.getInstance().data.curArticle;
					if(NetworkApi.getInstance().data.curArticlePlus)
						curArticle++;
					
					String urlPage = NetworkApi.getInstance().data.BaoMoiURL;
					if (actionId == SHAREOTHERS) {

                        shareOthers(NetworkApi.getInstance().data.pageTitle + "  : " + urlPage);

                    }
					
					else if (actionId == SHAREFACE) {
						
						
                        shareLinkFace(urlPage, NetworkApi.getInstance().data.pageTitle, NetworkApi.getInstance().data.pageAvatar);
                    } else if (actionId == SHAREZING){

                        String url = "http://link.apps.zing.vn/share?u="+urlPage+"&t="+NetworkApi.getInstance().data.pageTitle;
                        showDialogShare(url);
                    }
				}
			});
		} catch (Exception e) {
			// Setup failure clears the zone list and relaunches Main with CLEAR_TOP, which removes
			// this activity from the stack, then finishes.
			e.printStackTrace();
			NetworkApi.getInstance().zoneData.getZoneList().clear();
			Intent mainIntent = new Intent(this, Main.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			finish();
		}
        
        // The first render uses whatever pageData holds now; a body that is still loading shows
        // placeholder text until onloadZonepagedatasuccess renders again.
        try{
        	initFontPage();
        	displayData();
		}catch(Exception e){
			e.printStackTrace();
			// isClickSaveData is set before leaving so onPause does not start saveDataZoneTask.
			isClickSaveData = true;
			startActivity(new Intent(this, Main.class));
			finish();
		}
		// Sets like/bookmark icons from the copied flags and logs a view as action VAL1.
		refreshButton();
		sendLog(1);
    }
    
    /**
     * Layout onClick target that opens comments.
     */
    public void onClickComment(View v)
    {
    	startcomment();
    }
    /**
     * Fetches the comment count for ContentID. On success it parses the "comments" field, stores
     * it on the article in the bookmark or zone list, and onFinish always posts to
     * handlerShowTotalComment, success or not.
     */
    private void getTotalComment(){
        Utils.getTotalComment(String.valueOf(NetworkApi.getInstance().data.ContentID),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        try {
                            JSONObject json = new JSONObject(content);
                            // The count comes as a string field; a missing or non-numeric value
                            // throws into the catch and leaves totalComment unchanged.
                            totalComment = Integer.parseInt(json.getString("comments"));
                            if(NetworkApi.getInstance().data.idContentWidgetAppLink > 0) {
                                button_bookmark.setVisibility(View.GONE);
                            } else {
                                if (NetworkApi.getInstance().data.isBookMark) {
                                    NetworkApi.getInstance().zoneData.getbookMarkList().get(NetworkApi.getInstance().data.curArticle).setcountComments(totalComment);

                                } else {
                                    NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getarticleList().get(NetworkApi.getInstance().data.curArticle).setcountComments(totalComment);
                                }
                            }
                        }  catch(Exception e){
                            e.printStackTrace();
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
     * Runs on the main thread because it is created on it, so the network callback can update the
     * TextView through it.
     */
    final Handler handlerShowTotalComment= new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(totalComment >= 0 && textview_comment_showtotalcomment != null){

                textview_comment_showtotalcomment.setText(String.valueOf(totalComment));
            }
        }
    };


	/**
	 * Opens CommentView for the current ContentID, sliding it in over this activity.
	 */
	public void startcomment()
    {
        Intent intent = new Intent(this, CommentView.class);
        intent.putExtra("ContentID", String.valueOf(NetworkApi.getInstance().data.ContentID));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.noanimation);
        
    }

	/**
	 * Builds codeHtmlTitleDes. The themed head is cached in html_head_start and rebuilt only when
	 * it is null, by filling the colour, background and three font-size placeholders from the
	 * shared arrays.
	 */
	private void initFontPage(){

		// Wraps the font index: if there are three body sizes, index 3 becomes 0, so repeated taps
		// cycle through all sizes.
		if(NetworkApi.getInstance().data.INDEX_FONT_SIZE >= NetworkApi.getInstance().data.html_size_font_body.length)
			NetworkApi.getInstance().data.INDEX_FONT_SIZE = 0;
		// Theme index 1 is used for dark and 0 for light, in both the colour and background
		// arrays.
		if(NetworkApi.getInstance().data.html_head_start == null){
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start_data.replaceAll("color_font_text", NetworkApi.getInstance().data.html_color_font_webview[1]);
				NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start.replaceAll("background_font", NetworkApi.getInstance().data.html_background_webview[1]);
			} else {
				NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start_data.replaceAll("color_font_text", NetworkApi.getInstance().data.html_color_font_webview[0]);
				NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start.replaceAll("background_font", NetworkApi.getInstance().data.html_background_webview[0]);
			}
			NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start.replace("article-title-font-size", NetworkApi.getInstance().data.html_size_font_title[NetworkApi.getInstance().data.INDEX_FONT_SIZE]);
			NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start.replace("article-des-font-size", NetworkApi.getInstance().data.html_size_font_des[NetworkApi.getInstance().data.INDEX_FONT_SIZE]);
			// This placeholder is matched with its leading space, so the space is replaced along
			// with the token.
			NetworkApi.getInstance().data.html_head_start = NetworkApi.getInstance().data.html_head_start.replace(" article-body-font-size", NetworkApi.getInstance().data.html_size_font_body[NetworkApi.getInstance().data.INDEX_FONT_SIZE]);
		}

        // The source icon is fetched from the service host by source id with a .png suffix; the
        // other text fields are HTML-escaped before they go into the markup.
        String linkIconSource =  NetworkApi.getInstance().utils.LINK_SERVICE+"/static/icon_source/";
		codeHtmlTitleDes = NetworkApi.getInstance().data.html_head_start + " <div class='article-header'>"+"<img src='"+ linkIconSource + NetworkApi.getInstance().data.pagesourceAvatar + ".png"+"' class='sourceIcon' />" + "<span class='sourcename'>" +
				htmlText(NetworkApi.getInstance().data.pageSource) + "</span>" + " - " +
				"<span class='updatetime'>" + NetworkApi.getInstance().data.date + "</span></div> " +
				"<div class='article-title'>" + htmlText(NetworkApi.getInstance().data.pageTitle) + "</div>"+
				"<div class='article-des'>" + htmlText(NetworkApi.getInstance().data.pageDesc) + "</div>";
	}

	/**
	 * String.valueOf turns null into the text "null" before escaping, so a missing field shows as
	 * that word and does not throw.
	 */
	private static String htmlText(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onBackMain(View v) {
		onBack();
	}

    /**
     * Slides the bottom toolbar out when the scroll view reports STAGE_DOWNED and in when it
     * reports STAGE_UPED; other stages do nothing. The listener makes the bar visible at start and
     * sets its final visibility at the end, so the animation is visible in both directions.
     */
    private void setAnimationLayoutButton(int stage) {

        new AnimationUtils();
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linearLayout_bg_buttom_pageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (stage == ScrollViewEpi.STAGE_DOWNED)
                    linearLayout_bg_buttom_pageView.setVisibility(View.INVISIBLE);

                else
                    linearLayout_bg_buttom_pageView.setVisibility(View.VISIBLE);
            }
        };

        if (stage == ScrollViewEpi.STAGE_DOWNED) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_pageview_buttom_invi);
            animation.setAnimationListener(animationListener);

            linearLayout_bg_buttom_pageView.startAnimation(animation);
        }
        else if (stage == ScrollViewEpi.STAGE_UPED) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_pageview_buttom_vi);
            animation.setAnimationListener(animationListener);

            linearLayout_bg_buttom_pageView.startAnimation(animation);
        }
    }
    /**
     * If there is no open session, shows toast 11, opens one and asks for publish_actions. If the
     * session is open and has that permission, shows toast 13 and starts FBTaskShareLink.
     * Otherwise it only asks for the permission, so the user must tap again after granting it.
     */
    private void shareLinkFace(String url,String title,String image) {
        // start Facebook Login
        try {
            if (Session.getActiveSession() == null
                    || Session.getActiveSession().isClosed()) {
                mHandleNotifyFace.sendEmptyMessage(11);
                Session.openActiveSession(this, true, null);

                Session session = Session.getActiveSession();

                session.requestNewPublishPermissions( new Session.NewPermissionsRequest(PageViewSearch.this, PERMISSIONS));

            } else {
                if (checkFaceBook()) {
                    Session session = Session.getActiveSession();
                    if (hasPublishPermission()) {
                        mHandleNotifyFace.sendEmptyMessage(13);
                        new FBTaskShareLink().execute(url,title,image);
                    } else {
                        session.requestNewPublishPermissions( new Session.NewPermissionsRequest(PageViewSearch.this, PERMISSIONS));
                    }
                } else {
                    mHandleNotifyFace.sendEmptyMessage(11);
                    Session.openActiveSession(this, true, null);
                    Session session = Session.getActiveSession();
                    session.requestNewPublishPermissions( new Session.NewPermissionsRequest(PageViewSearch.this, PERMISSIONS));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // end Facebook Login
    }

	/**
	 * Sets the like and bookmark icons from pageIsLiked and pageIsBookmark, using theme-specific
	 * icons for the unset state.
	 */
	private void refreshButton() {
		try {
			if(NetworkApi.getInstance().data.pageIsLiked) {
                ((ImageView) findViewById(R.id.button_like)).setBackgroundResource(R.drawable.icon_liked);
			} else {
				if(NetworkApi.getInstance().data.IS_THEME_DARK)
                    ((ImageView) findViewById(R.id.button_like)).setBackgroundResource(R.drawable.icon_like2);
				else
                    ((ImageView) findViewById(R.id.button_like)).setBackgroundResource(R.drawable.icon_like1);
			}
			if(NetworkApi.getInstance().data.pageIsBookmark)
				button_bookmark.setBackgroundResource(R.drawable.icon_bookmarked);
			else {
				if (NetworkApi.getInstance().data.IS_THEME_DARK)
					button_bookmark.setBackgroundResource(R.drawable.icon_bookmark_dark);
				else
					button_bookmark.setBackgroundResource(R.drawable.icon_bookmark);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when a session exists and its granted permissions include publish_actions.
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().contains(PERMISSION);
	}

	/*
	 * Share LINK
	 */
	public void shareLink() {
	}

	/**
	 * Like flow: an already-liked page just sends message 2 to refresh the icons. Otherwise it
	 * needs an open session with publish permission before FBTask posts the like; missing pieces
	 * trigger login or a permission request, and the user taps again afterwards.
	 */
	public void onKickLike(View v) {
		try {
            if(NetworkApi.getInstance().data.pageIsLiked)
				mHandleNotifyFace.sendEmptyMessage(2);
			else {
				if (Session.getActiveSession() == null || Session.getActiveSession().isClosed()) {
					mHandleNotifyFace.sendEmptyMessage(1);
					Session.openActiveSession(this, true, null);
				} else {
					if (checkFaceBook()) {
						Session session = Session.getActiveSession();

						if (hasPublishPermission()) {
							mHandleNotifyFace.sendEmptyMessage(3);
							new FBTask().execute();
						} else 
							session.requestNewPublishPermissions( new Session.NewPermissionsRequest(PageViewSearch.this, PERMISSIONS));
					} else {
						mHandleNotifyFace.sendEmptyMessage(1);
						Session.openActiveSession(this, true, null);
					}
				}
		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * True only when an active session exists and is opened.
	 */
	private boolean checkFaceBook() {
		boolean canPost = false;

		Session session = Session.getActiveSession();

		if (session == null || !session.isOpened())
			return false;
		else
			canPost = true;

		return canPost;
	}

	/**
	 * Sends plain text through the system chooser, so any installed app that accepts ACTION_SEND
	 * can share it.
	 */
	private void shareOthers(String stringShare) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, stringShare);
		startActivity(Intent.createChooser(intent, "Share"));

	}

	/**
	 * Login and permission screens return here, and uiHelper must see the result for the session
	 * to update.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/********************************************** START SHARE FACEBOOK ************************************************/

	protected final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
	/**
	 * Facebook share constants. PERMISSIONS is the list passed with every publish request.
	 */
	List<String> permissions = Arrays.asList("user_actions:exampleapp");
	private static final String PENDING_ACTION_BUNDLE_KEY = "com.epi.flipboardpaper.view.PageView:PendingAction";
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	@SuppressWarnings("unused")
	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	/**
	 * Saves the Facebook helper state and the pending action name, so the SDK can restore them
	 * when the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);

		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	@SuppressWarnings("unused")
	private void postStatusUpdate() {
	}

	private void postWall() {
	}

	// END SHARE FACEBOOK

	@Override
	public void onBackPressed() {
		// Hardware back marks isClickSaveData so onPause skips the zone save, then takes the same
		// path as the back button.
		animationChanged = false;
		isClickSaveData = true;
		onBack();

	}

    /**
     * Only reset by onBackPressed; nothing in this class reads it.
     */
    private boolean animationChanged = false;

	/**
	 * Swaps the article view and the original-page layout. Visibility changes at the start of the
	 * article view's animation and isRunAnimation covers its whole run; the page layout's
	 * animation has an empty listener.
	 */
	private void animationChangeLayout() {
		Animation.AnimationListener animationListenerHiddenURL = new Animation.AnimationListener() {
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

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isRunAnimation = false;
			}
		};

		Animation.AnimationListener animationListenerShowURL = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		};

		// Returning to the article plays stack_pop2 on it and slide_out2 on the page layout;
		// opening the page plays stack_push2 and slide_in.
		if (!isContentUrl) {
			Animation animationLayout = AnimationUtils
					.loadAnimation(this, R.anim.stack_pop2);
			animationLayout.setAnimationListener(animationListenerHiddenURL);
			scrollView_article.startAnimation(animationLayout);

			Animation animationLayoutHiddenURl = AnimationUtils
					.loadAnimation(this, R.anim.slide_out2);
			animationLayoutHiddenURl
					.setAnimationListener(animationListenerShowURL);
			linearLayout_Url.startAnimation(animationLayoutHiddenURl);
		} else {
			Animation animationLayout = AnimationUtils
					.loadAnimation(this, R.anim.stack_push2);
			animationLayout.setAnimationListener(animationListenerHiddenURL);
			scrollView_article.startAnimation(animationLayout);

			Animation animationLayoutHiddenURl = AnimationUtils
					.loadAnimation(this, R.anim.slide_in);
			animationLayoutHiddenURl
					.setAnimationListener(animationListenerShowURL);
			linearLayout_Url.startAnimation(animationLayoutHiddenURl);
		}
	}

	/**
	 * Toggles the original-page view, ignoring taps during the animation. The URL loads only if
	 * the last load did not reach 100%, and onPause clears that flag so the page reloads after the
	 * activity resumes.
	 */
	public void onBrowser(View v) {
		if (!isRunAnimation) {
			if (isContentUrl) {
				isContentUrl = false;
				animationChangeLayout();
			} else {
				isContentUrl = true;
				animationChangeLayout();
				if(!isLoadUrlSuccess)
				webViewUrl.loadUrl(NetworkApi.getInstance().data.ContentURL);

			}
		}
	}

	/**
	 * Set by WebChromeClass when webViewUrl reaches 100%.
	 */
	private boolean isLoadUrlSuccess = false;
	/**
	 * Back navigation in two stages: from the original page it only returns to the article; from
	 * the article it clears the widget link id and leaves. super.onBackPressed is called directly
	 * because the overridden onBackPressed calls back into this method.
	 */
	public void onBack() {
		if (!isRunAnimation) {
			try {
				if (isContentUrl) {
					isContentUrl = false;
					animationChangeLayout();
				} else {
					NetworkApi.getInstance().data.idContentWidgetAppLink = 0;
					isClickSaveData = true;
					super.onBackPressed();
					overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onBackClick(View v) {
		onBack();
	}

	

	/**
	 * When true, onPause skips saveDataZoneTask. It is set on every leaving path and cleared in
	 * onResume.
	 */
	boolean isClickSaveData = false;

	/**
	 * Source tap: does nothing for bookmarks, shows a toast in hot mode, and needs a connection.
	 * Otherwise it sets ZoneView.isloadZoneSource and goes back so the zone screen can load the
	 * source.
	 */
	public void sourceClick(View v) {
		if (!isClick) {
			if (!NetworkApi.getInstance().data.isBookMark) {
					if(NetworkApi.getInstance().data.isShowHot) {
						toast = Toast.makeText(getApplicationContext(), "Bạn đang xem ở chế độ tin nhanh.", Toast.LENGTH_SHORT);
						toast.show();
					} else {
						if(NetworkApi.getInstance().data.isBookMark)
							onBack();
						else {
							if(NetworkApi.getInstance().CheckInternet(getApplicationContext(), false) == 0) {
								mHandleShowNotify.sendEmptyMessage(0);
							} else {
								ZoneView.isloadZoneSource = true;
								onBack(); 
							}
						}
					}
			}
		}
	}

	/**
	 * One handler for all like, share and save feedback, created on the main thread so background
	 * tasks can send to it. Each case picks a toast and, for likes or saves, updates the article
	 * and the shared flags.
	 */
	public Handler mHandleNotifyFace = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Toast t = null;
				switch (msg.what) {
				// Like succeeded: marks the article and the shared flag, also the bookmark copy
				// when reading from bookmarks, refreshes icons and logs action VAL2.
				case 0:
					// Thông báo like thành công
					t = Toast.makeText(context, "'Like' bài viết thành công.", Toast.LENGTH_SHORT);
					article.setisLiked(true);
					NetworkApi.getInstance().data.pageIsLiked = true;

					if(NetworkApi.getInstance().data.isBookMark)
						NetworkApi.getInstance().zoneData.getbookMarkList().get(NetworkApi.getInstance().data.curArticle).setisLiked(true);
					refreshButton();
					sendLog(2);
					break;
				case 1:
					t = Toast.makeText(context, "Xin vui lòng đăng nhập.", Toast.LENGTH_SHORT);

					break;
				case 10:
					// Thông báo share thành công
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
				// Already liked or a failed like post: state is marked liked and icons refreshed
				// without a success toast.
				case 2:
					article.setisLiked(true);
					NetworkApi.getInstance().data.pageIsLiked = true;
					refreshButton();			
					
					break;
				case 3:
					t = Toast.makeText(context, "Bài viết đang được 'Like'.", Toast.LENGTH_SHORT);
					break;

				case 21:
					t = Toast.makeText(context, "Bài viết đang được lưu để đọc Offline.", Toast.LENGTH_SHORT);
					break;
				// Save finished: sumErrorImage comes from launchBarDialog. With 2 failed images of
				// 5 the toast reports 2 failures instead of success; either way the page is
				// flagged bookmarked.
				case 22:
					String message = "Lưu bài viêt thành công.";
					if(sumErrorImage > 0){
						message = "Có "+sumErrorImage +" ảnh bị tải lỗi do kết nối mạng không ổn định";

					}
					t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
					NetworkApi.getInstance().data.pageIsBookmark = true;
					article.setisBookMark(true);
					refreshButton();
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
	/**
	 * Opens a full-screen dialog whose WebView loads the given share link. A new dialog is built
	 * on every call, and it is stored in the same dialog field that showProcessBar uses.
	 */
	@SuppressWarnings("deprecation")
	private void showDialogShare(String link) {
		dialog = null;
		if (dialog == null) {
			dialog = new Dialog(PageViewSearch.this, NetworkApi.getInstance().data.INDEX_FULLSCREEN);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.share);
			WebView shareWebView = (WebView) dialog.findViewById(R.id.webview_showShare);
			shareWebView.setWebViewClient(new WebViewClient());
			shareWebView.getSettings().setJavaScriptEnabled(true);
			shareWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			shareWebView.loadUrl(link);
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	/**
	 * Builds a new full-screen share picker on every call. Each option cancels the picker before
	 * running its share path, and tapping the background layout just cancels it.
	 */
	private void showDialogSelectShare() {
		dialogShare = null;
		if (dialogShare == null) {
			dialogShare = new Dialog(PageViewSearch.this, NetworkApi.getInstance().data.INDEX_FULLSCREEN);
			dialogShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogShare.setCancelable(true);
			dialogShare.setContentView(R.layout.dialog_share);

			dialogShare.findViewById(R.id.onClikFacebook).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {

                        dialogShare.cancel();
						onClikFacebook(v);
					} catch (Exception e) {
						
					}
					
				}
			});	

			dialogShare.findViewById(R.id.onClikOther).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {

                        dialogShare.cancel();
						onClikOther(v);
					} catch (Exception e) {
						
					}
				}
			});	
	
			dialogShare.findViewById(R.id.onClikZing).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {

                        dialogShare.cancel();
						onClikZing(v);
					} catch (Exception e) {
						
					}
					
				}
			});	

			dialogShare.findViewById(R.id.relativeLayout_dialog_share).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {

                        dialogShare.cancel();
					} catch (Exception e) {
						
					}
					
				}
			});	

		}
		if(!dialogShare.isShowing())
		dialogShare.show();

	}
	/**
	 * Layout and picker target for the Facebook share.
	 */
	public void onClikFacebook(View v){

				  facebookFeedDialog();

	}
		/**
		 * Shows the page title in a toast, then runs the same session and permission checks as
		 * shareLinkFace, starting FBTaskShareLink only when publishing is allowed.
		 */
		private void facebookFeedDialog() {
		Toast.makeText(context,new StringBuilder(String.valueOf(NetworkApi.getInstance().data.pageTitle)).toString(), Toast.LENGTH_SHORT).show();

			
			if (Session.getActiveSession() == null || Session.getActiveSession().isClosed()) {
				mHandleNotifyFace.sendEmptyMessage(11);
				Session.openActiveSession(this, true, null);

				Session session = Session.getActiveSession();

				session.requestNewPublishPermissions( new Session.NewPermissionsRequest(PageViewSearch.this, PERMISSIONS));				
					
			} else {
				if (checkFaceBook()) {
					Session session = Session.getActiveSession();
						
					if (hasPublishPermission()) {
						new FBTaskShareLink().execute();

					} else 
						session.requestNewPublishPermissions( new Session.NewPermissionsRequest(PageViewSearch.this, PERMISSIONS));
				} else {
					mHandleNotifyFace.sendEmptyMessage(11);
					Session.openActiveSession(this, true, null);

					Session session = Session.getActiveSession();

					session.requestNewPublishPermissions( new Session.NewPermissionsRequest(PageViewSearch.this, PERMISSIONS));				
			
				}
			}
	}

	/**
	 * Builds the share URL from BaoMoiURL and pageTitle, shows it in showDialogShare, then closes
	 * the picker if it is still open.
	 */
	public void onClikZing(View v){

        String url = "http://link.apps.zing.vn/share?u="+ NetworkApi.getInstance().data.BaoMoiURL+"&t="+NetworkApi.getInstance().data.pageTitle;
        showDialogShare(url);
        if(dialogShare !=null && dialogShare.isShowing())
            dialogShare.dismiss();
	}

	/**
	 * Closes the picker and shares "title  : link" as plain text.
	 */
	public void onClikOther(View v){
		
		if(dialogShare !=null && dialogShare.isShowing())
		dialogShare.dismiss();

		final String urlPage = NetworkApi.getInstance().data.BaoMoiURL;
		shareOthers(NetworkApi.getInstance().data.pageTitle + "  : " + urlPage);
	}

	/************************************************ END SHARE OTHERS *********************************************************/
	@Override
	protected void onResume() {
		// Each resume refetches the comment count, clears isClickSaveData and isClick, restarts
		// image loading and applies theme colours again.
		super.onResume();
        totalComment = 0;
        getTotalComment();
		isClickSaveData = false;
		uiHelper.onResume();
		isClick = false;
		
		imageLoader.resume();
        try{

            if (NetworkApi.getInstance().data.IS_THEME_DARK) {
                webView.setBackgroundResource(R.color.color_bg_dark_content);
                imageView_back.setBackgroundResource(R.drawable.icon_arrow_dark);
                buttonShare.setBackgroundResource(R.drawable.icon_exit_dark);
            } else {
                webView.setBackgroundResource(R.color.color_bg_light_content);
                buttonShare.setBackgroundResource(R.drawable.icon_exit);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
	}

    ProgressDialog webProgressDialog;

	@Override
	protected void onPause() {
		// Pauses image loading and clears isLoadUrlSuccess so the original page reloads next time.
		// The zone data is saved in the background unless a leaving path set isClickSaveData.
		super.onPause();
		imageLoader.pause();
        isLoadUrlSuccess= false;
        try{
            if(!isClickSaveData) {
                new saveDataZoneTask().execute();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

		uiHelper.onPause();

		if (toast != null)
			toast.cancel();
	}

	/**
	 * Returns true when index is within boolean_help_show and false when the lookup throws; the
	 * flag itself is read but not used.
	 */
	private boolean showHelp(int index){
		boolean result = false;
		try{
			// Only checks that a help flag exists for this index
			boolean alreadyShown = NetworkApi.getInstance().utils.boolean_help_show[index];
			result = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Opens and decodes an asset bitmap; a failed open is only logged, and the null stream still
	 * goes to decodeStream.
	 */
	private Bitmap getBitmapFromAsset(String name) {
		AssetManager assetManager = getAssets();
		InputStream stream = null;
		try {
			stream = assetManager.open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		return bitmap;
	}

	/**
	 * Waits two seconds and then calls showHelp(1); onloadZonepagedatasuccess posts here after
	 * every content load.
	 */
	public Handler mHandleshowHelp = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					showHelp(1);
				}
			}, 2000);
		}
	};

	/**
	 * No-connection toast, kept in toast so onPause can cancel it.
	 */
	public Handler mHandleShowNotify = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			toast =  Toast.makeText(getApplicationContext(), "Không có kết nối mạng", Toast.LENGTH_SHORT);
			toast.show();
		}
	};
	
	/**
	 * Delegates to releaseProgressDialog.
	 */
	protected void initProgressDialog() {
		releaseProgressDialog();
	}

	/**
	 * Shared by showProcessBar, releaseProgressDialog and showDialogShare.
	 */
	private Dialog dialog;

	/**
	 * Builds the progress dialog only once and shows it; its cancel icon cancels the dialog.
	 */
	private void showProcessBar(){
		try {
			if (dialog == null) {
				dialog = new Dialog(PageViewSearch.this, NetworkApi.getInstance().data.INDEX_FULLSCREEN);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.customprocessdialog);
				dialog.findViewById(R.id.imageView_dialog_process_cancel)
				.setOnClickListener(new View.OnClickListener() {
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
	 * Loads header + body + shared html_head_end into webView with no base URL. It is a Handler so
	 * background callbacks such as onloadZonepagedatasuccess can trigger it.
	 */
	public Handler mHandleShowData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
                webView.loadDataWithBaseURL(null,codeHtmlTitleDes + data + NetworkApi.getInstance().data.html_head_end, "text/html","utf-8",null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Turns pageData into the body HTML and posts a render. It rewrites each lazy image tag
	 * (src="_" with a data-img-src) so the image is visible and tapping it raises a JavaScript
	 * alert carrying its order number. Empty data shows a wait message when online and "..." when
	 * offline.
	 */
	public void displayData() {
		Log.e("offline", "..." + NetworkApi.getInstance().data.pageData);
		if (NetworkApi.getInstance().data.pageData != null && NetworkApi.getInstance().data.pageData.length() != 0) {
			// Offline: each image starts as a bundled asset placeholder, and data-img-src keeps
			// the real URL plus getimage_preset. webViewChromeClient later hands the cached file
			// to the page's loadImage.
			if (isOffline) {
				String articleBody = NetworkApi.getInstance().data.pageData;
				StringBuffer outputBody = new StringBuffer();
				try {
					// Lazy image tags get a placeholder; each one raises an alert with its index when tapped
					Pattern pattern = Pattern.compile("<img src=\"_\" alt=\"\" data-img-src=\"([^\"]*)\"[^>]*/>",
							Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE);
					Matcher matcher = pattern.matcher(articleBody);
					int imageIndex = 0;
					while (matcher.find()) {
						// Tag N gets alert(N): the first image is 0, the second 1, and onJsAlert
						// passes that number on as INDEX. A regex error is swallowed, and the text
						// processed until then is kept.
						matcher.appendReplacement(outputBody, "<img src=\"file:///android_asset/data/specialzone.png\" data-img-src=\"$1"
								+ NetworkApi.getInstance().getimage_preset + "\" alt=\"\" onclick=\"javascript:alert(" + imageIndex + ");\" /> ");
						imageIndex++;
					}
					matcher.appendTail(outputBody);
				} catch (Exception e) {
				}
				articleBody = outputBody.toString();
				data = "<div class='article-body'>" + articleBody + "</div>";
				mHandleShowData.sendEmptyMessage(0);
			} else {
				String articleBody = NetworkApi.getInstance().data.pageData;
				StringBuffer outputBody = new StringBuffer();
				try {
					// Lazy image tags load the sized image; each one raises an alert with its index when tapped
					Pattern pattern = Pattern.compile("<img src=\"_\" alt=\"\" data-img-src=\"([^\"]*)\"[^>]*/>",
							Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE);
					Matcher matcher = pattern.matcher(articleBody);
					int imageIndex = 0;
					while (matcher.find()) {
						// Online: data-img-src="img/a.jpg" becomes
						// src="img/a.jpg?preset=android-article-400", so the WebView fetches a
						// sized image directly.
						matcher.appendReplacement(outputBody, "<img src=\"$1?preset=android-article-400\" alt=\"\" onclick=\"javascript:alert(" + imageIndex + ");\" /> ");
						imageIndex++;
					}
					matcher.appendTail(outputBody);
				} catch (Exception e) {
				}
				articleBody = outputBody.toString();
				data = "<div class='article-body'>" + articleBody + "</div>";
				mHandleShowData.sendEmptyMessage(0);
			}
		} else {
			// Without a body, the text depends on connectivity: online it says data is loading,
			// offline it shows only an ellipsis.
			if (NetworkApi.getInstance().CheckInternet(getApplicationContext(), false) > 0) {
				data = "<div class='article-body'>Đang lấy dữ liệu...</div>";
			} else {
				data = "<div class='article-body'>...</div>";
			}
			mHandleShowData.sendEmptyMessage(0);
		}
	}

	/**
	 * Called both as the activity's own handler and from the WebView touch listeners. It records
	 * the down position and, on UP or CANCEL, computes velocities and recycles the tracker. It
	 * always returns false, so it never consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		trackVelocityBack(event);
		int action = event.getAction();
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			ylastBack = event.getY();
			xlastBack = event.getX();
		} else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL
				|| (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			final VelocityTracker velocityTracker = mVelocityTrackerBack;
			// Units of 1000 give pixels per second, capped at mMaximumVelocity.
			velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityY = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, -1);
			int velocityX = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, -1);
			mActivePointerId = -1;
			if (mVelocityTrackerBack != null) {
				mVelocityTrackerBack.recycle();
				mVelocityTrackerBack = null;
			}
		}
		return false;
	}

	/**
	 * Reads a whole asset into a String using the platform default charset. The buffer is sized by
	 * available(), and an IOException is rethrown unchecked.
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

	@Override
	public void onloadListZoneSource() {
		
	}

	/**
	 * Once the source zone list has loaded, the activity leaves, following sourceClick.
	 */
	@Override
	public void onloadListZoneSourceSuccess() {
		onBack();
	}

	/**
	 * Shows a bar with one step per entry in pageImages and loads each through the offline image
	 * loader. Every callback, success, failure or cancel, adds one step; failures also add to
	 * sumErrorImage. When progress reaches the maximum the bar closes and message 22 reports the
	 * result.
	 */
	public void launchBarDialog() {
		// An article without images has none to fetch: the save is reported at once.
		if (NetworkApi.getInstance().data.pageImages == null || NetworkApi.getInstance().data.pageImages.length == 0) {
			mHandleNotifyFace.sendEmptyMessage(22);
			return;
		}
		barProgressDialog = new ProgressDialog(PageViewSearch.this);
		barProgressDialog.setTitle("Vui lòng chờ ...");
		barProgressDialog.setMessage("Đang tải dữ liệu ảnh bài viết");
		// SET THE PROGRESS DIALOG TO DISPLAY A HORIZONTAL BAR :
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(0);
		// SET THE MAXIMUM VALUE FOR THE PROGRESS VALUE :
		barProgressDialog.setMax(NetworkApi.getInstance().data.pageImages.length);
		barProgressDialog.show();

		// Reset per save so the final message counts only this run's failures.
		sumErrorImage = 0;
		for (int i=0;i < NetworkApi.getInstance().data.pageImages.length;i++) {

            final String urlImage = NetworkApi.getInstance().data.pageImages[i] + NetworkApi.getInstance().getimage_preset;
            Log.e("offline",urlImage);
            // Each URL is the image address plus getimage_preset, the same suffix displayData
            // writes into data-img-src for offline pages.
            GlobalImageLoader.imageloaderOffline.loadImage(urlImage, Setting.optionsPageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view, Bitmap loadedImage) {
                    Log.e("offline","Start");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.e("offline","False");
                    sumErrorImage++;
                    // Callbacks may come from loader threads, so the bar is updated through
                    // updateBarHandler, which belongs to the main thread because it is created
                    // there.
                    updateBarHandler.post(new Runnable() {
                        public void run() {
                            barProgressDialog.incrementProgressBy(1);

                            runOnUiThread(new Runnable() {

                                public void run() {
                                    if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
                                        barProgressDialog.dismiss();
                                        mHandleNotifyFace.sendEmptyMessage(22);
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.e("offline","Download Xong ");
                    updateBarHandler.post(new Runnable() {
                        public void run() {
                            barProgressDialog.incrementProgressBy(1);
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
                                        barProgressDialog.dismiss();
                                        mHandleNotifyFace.sendEmptyMessage(22);
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.e("offline","Cancel");
                    sumErrorImage++;
                    updateBarHandler.post(new Runnable() {
                        public void run() {
                            barProgressDialog.incrementProgressBy(1);
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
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

	/**
	 * Created on the main thread as a field, so posts to it run there.
	 */
	Handler updateBarHandler = new Handler();
	/**
	 * Failed or cancelled image loads in the current save; message 22 reads it.
	 */
	int sumErrorImage =0;

	/**
	 * Writes the string as bytes into filename under the app's external files directory for
	 * filepath; IO errors are logged only.
	 */
	public void saveExternalStorage(Context context, String filepath, String filename, String data) {
		try {
			File myExternalFile = new File(context.getExternalFilesDir(filepath), filename);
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
		uiHelper.onDestroy();
	}

	@Override
	public void onloadIndexDataSuccess() {
		
	}

	@Override
	public void onloadImageData() {
		
	}

	/**
	 * Content loads so far for the current article; onloadZonepagedatasuccess uses it to limit
	 * retries.
	 */
	private int count = 0;
	@Override
	public void onloadZoneArticles(int zoneId) {
		
	}
	/**
	 * Reader-thread callback after an article body request. It renders, then retries while
	 * pageData is null: calls 1 and 2 request again; call 3 shows the failure text and the reload
	 * button and resets count. A non-null body resets count right away.
	 */
	@Override
	public void onloadZonepagedatasuccess() {
		
		displayData();
		count++;
		if(count <= 2) {
			if(NetworkApi.getInstance().data.pageData== null)
				NetworkApi.getInstance()._readerThread.onSetRequest(ReaderThread.HANDLE_MSG_GET_ARTICLE_CONTENT);
			else
				count = 0;
		} else {
			if(NetworkApi.getInstance().data.pageData== null) {
				data = "<div class='article-body'>Không lấy được dữ liệu bài viết.</div>";
				mHandleShowButtonReload.sendEmptyMessage(0);
				mHandleShowData.sendEmptyMessage(0);	
			}
			
			count = 0;
		}
		mHandleshowHelp.sendEmptyMessage(0);

	}

	@Override
	public void onloadIndexDataSuccess(int curZoneLoad) {

	}

	@Override
	public void onRefreshData() {

	}
	
	/**
	 * Shows the reload button. A tap clears pageData, asks the reader thread for the body again,
	 * shows the placeholder and hides the button, and the retry cycle starts over.
	 */
	public Handler mHandleShowButtonReload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			buttonReload.setVisibility(View.VISIBLE);
			buttonReload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {NetworkApi.getInstance().data.pageData = null;
                    NetworkApi.getInstance()._readerThread.onSetRequest(ReaderThread.HANDLE_MSG_GET_ARTICLE_CONTENT);
					displayData();	
					buttonReload.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	public Handler mHandleShowMore = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Posts one CSV line "time,EMEI,VALn,articleId,zoneParentId" through utils.postLogSerVer.
	 * onCreate sends VAL1 and a successful like sends VAL2.
	 */
	private void sendLog(int logType) {
		try {

			logTime = System.currentTimeMillis();
            logImei = NetworkApi.getInstance().data.EMEI;
			logAction = "VAL" + logType;
            // Ids are always read from the selected zone's article list; if that lookup throws, as
            // when no zone article exists at that index, the catch drops the log.
            logArtId = NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getarticleList().get(NetworkApi.getInstance().data.curArticle).getContentID();
            logZoneId = NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getarticleList().get(NetworkApi.getInstance().data.curArticle).getZoneParentID();



			String dataLog = logTime + "," + logImei + "," + logAction + "," + logArtId + "," + logZoneId + "\n";
			
			NetworkApi.getInstance().utils.postLogSerVer(this,dataLog);
			
        } catch (Exception e) {

        }
	}
	String logImei, logAction;
	int logArtId, logZoneId;
	long logTime;
	/**
	 * Reader-thread notice: type 0 triggers the out-of-memory handler; other types are ignored.
	 */
	@Override
	public void onNotify(int type) {
		// 0 signals that the app ran out of memory
		if(type == 0){
			mhandOutOfMemory.sendEmptyMessage(0);
		}
		
	}

	/**
	 * Shows a long apology toast, tears down the Facebook helper through onDestroy, then asks for
	 * garbage collection and ends the process with status 1.
	 */
	public Handler mhandOutOfMemory = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast toast = Toast.makeText(getApplicationContext(), "Rất xin lỗi bạn. Ứng dụng sẽ tự động đóng do hết bộ nhớ. Xin vui lòng khởi động lại ứng dụng.", Toast.LENGTH_LONG);
			toast.show();
			
			// ACTION
			onDestroy();
			Runtime.getRuntime().gc();
			java.lang.System.gc();
			java.lang.System.exit(1);
			Intent intent = getIntent();
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        isClickSaveData = true;
	        finish();

		}
	};
	
	@Override
	public void onloadUpdateZone() {
		
	}
	
	@Override
	public void onloadUpdateHome() {
		NetworkApi.getInstance().data.isRequestUpdateAdapterHome = true;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * Rejects flings that drift more than 250 px vertically and checks for a left fling, but it
	 * always returns false, so swipes are actually handled by detector and onSwipe.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try{
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			return false;

		if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		{
		}
	}catch(Exception e){
		
	}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}





	@Override
	public void onloadArticleSuccess(int articleId) {
		
	}

	/**
	 * Posts an Open Graph like for BaoMoiURL on a background thread with executeAndWait. A null
	 * response or an error sends message 2, which marks the page liked without a success toast; a
	 * clean response sends message 0.
	 */
	class FBTask extends AsyncTask<Object, Object, Response> {

		@Override
		protected Response doInBackground(Object... args) {
			Response response = null;
			try {
				Bundle params = new Bundle();
				// fb:explicitly_shared is set to true on the like post.
				params.putString(
						"object",
						NetworkApi.getInstance().data.BaoMoiURL);
				params.putBoolean("fb:explicitly_shared", true);

				@SuppressWarnings("deprecation")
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
			if (response == null)
				mHandleNotifyFace.sendEmptyMessage(2);
			else {
				try {
					if (response.getError() == null) {

						mHandleNotifyFace.sendEmptyMessage(0);
					} else
						mHandleNotifyFace.sendEmptyMessage(2);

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
	 * Every touch goes to detector first and is then dispatched normally, so swipes are seen even
	 * over the WebViews, which return false from their touch listeners.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}
	/**
	 * A left swipe opens comments and a right swipe goes back; other directions are ignored.
	 */
	@Override
	public void onSwipe(int direction) {
		switch (direction) {
			case SimpleGestureFilter.SWIPE_LEFT : 
				startcomment();
				break;
			case SimpleGestureFilter.SWIPE_RIGHT :  
				onBack();
				break;
			default :
				break;
		}
	}

	/**
	 * Posts a custom share action with BaoMoiURL as "article"; the arguments passed to execute are
	 * not read. No response means no toast; otherwise message 10 reports success and message 12
	 * reports an error.
	 */
	class FBTaskShareLink extends AsyncTask<Object, Object, Response> {

		@Override
		protected Response doInBackground(Object... args) {
			Response response = null;
			try {
				Bundle params = new Bundle();
				params.putString(
						"article",
						NetworkApi.getInstance().data.BaoMoiURL);

				@SuppressWarnings("deprecation")
				Request request = new Request(Session.getActiveSession(),
						"me/exampleapp:share", params, HttpMethod.POST);
				response = request.executeAndWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			if (response != null){
				try {
					if (response.getError() == null) {

						mHandleNotifyFace.sendEmptyMessage(10);
					} else
						mHandleNotifyFace.sendEmptyMessage(12);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}








	/**
	 * Saves the current article to the bookmark list. onPreExecute starts the image download bar
	 * on the UI thread, and doInBackground builds the Article, rejects duplicates, trims the list
	 * and saves it through NetworkApi.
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
				// Sent through the main-thread handler because doInBackground runs on a worker
				// thread, which cannot show a toast directly.
				mHandleNotifyFace.sendEmptyMessage(21);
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
					Article articleBookmark;

					// Kiem tra xem da ton tai trong bookmark chua
					for (int i=0;i<NetworkApi.getInstance().zoneData.getbookMarkList().size();i++){
						articleBookmark = NetworkApi.getInstance().zoneData.getbookMarkList().get(i);
						// ContentID compares by value, so an article already bookmarked sends
						// message 23 and stops before anything is added.
						if (articleSave.getContentID() == articleBookmark.getContentID()) {
							mHandleNotifyFace.sendEmptyMessage(23);
							isSaveOffline = false;
							return null;					
						}
					}
					
					// When more than 100 entries exist, the oldest at index 0 is dropped before
					// adding. A list of 101 becomes 100 and then 101 again, so it stays at 101 at
					// most.
					if(NetworkApi.getInstance().zoneData.getbookMarkList().size() > 100){

						NetworkApi.getInstance().zoneData.setbookMarkList_remove(0);
					}

					NetworkApi.getInstance().zoneData.setbookMarkList_add(articleSave);
					
					// saveBookMark on NetworkApi stores the updated list; any exception here sends
					// message 23 and clears isSaveOffline.
					NetworkApi.getInstance().saveBookMark(PageViewSearch.this);	

			} catch (Exception e) {
				isSaveOffline= false;
				mHandleNotifyFace.sendEmptyMessage(23);

				e.printStackTrace();
			}
			isSaveOffline = false;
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
	 * Builds JSON-like bookmark text by string concatenation and stores it internally as
	 * bookmark_epi. Double quotes are stripped from title, description and body first, and the
	 * stripped values are written back to the articles.
	 */
	private void saveBookMark() {
		String data = "{\"bookmark\":[{";
		Article articleData;
		for (int i=0;i<NetworkApi.getInstance().zoneData.getbookMarkList().size();i++){
			articleData = NetworkApi.getInstance().zoneData.getbookMarkList().get(i);
			// Every entry after the first starts with a comma, so the entries stay comma-separated
			// inside the array.
			if (i > 0)
				data += ",{";
			articleData.setTitle(articleData.getTitle().replaceAll("\"", ""));
			articleData.setDescription(articleData.getDescription().replaceAll(
					"\"", ""));
			articleData.setOriginBody(articleData.getOriginBody().replaceAll("\"", ""));
			data += "\"ContentId\":" + articleData.getContentID() + ",";
			data += "\"Url\": \"" + articleData.getBaoMoiContentURL() + "\",";
			data += "\"ZoneName\":\"" + articleData.getZoneName() + "\",";
			data += "\"Title\":\"" + articleData.getTitle() + "\",";
			data += "\"OriginBody\":\"" + articleData.getOriginBody() + "\",";
			data += "\"Description\":\"" + articleData.getDescription() + "\",";
			data += "\"SourceName\":\"" + articleData.getSourceName() + "\",";
			data += "\"SourceID\":" + articleData.getSourceID() + ",";
			data += "\"isLiked\":\"" + articleData.getisLiked() + "\",";
			data += "\"Avatar\":\"" + articleData.getAvatar() + "\"";
			data += "}";

		}
		data += "]}";
		NetworkApi.getInstance().saveFileInternal(this, "bookmark_epi", data);
	}

	/**
	 * Tracks the original page's load: at 100% it marks isLoadUrlSuccess and cancels the dialog;
	 * below that it puts the percentage in the dialog message.
	 */
	public class WebChromeClass extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			if(progress == 100){
                isLoadUrlSuccess = true;

                if(webProgressDialog != null)
				webProgressDialog.cancel();

			} else {
                if(webProgressDialog != null)
				webProgressDialog.setMessage("Đang tải nội dung trang web : " + progress + "%.");

            }
		}
	}

	/**
	 * A plain WebViewClient, so links followed in the original-page view load inside webViewUrl.
	 */
	public class WebClientClass extends WebViewClient {
	}

    /**
     * Saves zone data off the main thread from onPause; errors are only logged.
     */
    private class saveDataZoneTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                NetworkApi.getInstance().saveZoneData(PageViewSearch.this);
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
     * Client for the article WebView: injects cached images for offline pages and turns image-tap
     * alerts into the gallery.
     */
    class webViewChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(final WebView webViewChrome, int progress) {
            // Runs only when an offline page finishes loading, and needs pageImages; online pages
            // already have their image URLs in the HTML.
            if (progress == 100 && isOffline) {
                if (NetworkApi.getInstance().data.pageImages == null)
                    return;
                final String trueDir = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
                for (int i = 0; i < NetworkApi.getInstance().data.pageImages.length; i++) {
                    final String urlImage = NetworkApi.getInstance().data.pageImages[i] + NetworkApi.getInstance().getimage_preset;
                    GlobalImageLoader.imageloaderOffline.loadImage(urlImage, Setting.options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The path is external storage, then the offline cache folder, then
                            // the URI's hashCode. JavaScript loadImage on the page receives both
                            // the URI and that file path.
                            String imagePath = "file://" + trueDir + "/" + Utils.FOLDER_IMAGE_CACHE_OFFLINE;
                            imagePath = imagePath + "" + imageUri.hashCode();
                            String url = "javascript:loadImage('" + imageUri + "','" + imagePath + "')";

                            webViewChrome.loadUrl(url);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        }

        /**
         * The alert text is the image number written by displayData. It is parsed and passed to
         * ImagesView as INDEX; with no pageImages nothing opens.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                if(NetworkApi.getInstance().data.pageImages == null || NetworkApi.getInstance().data.pageImages.length == 0){
                    result.confirm();
                    return true;
                }
                Intent intent = new Intent(context,ImagesView.class );
                // The gallery's static position is reset before launch; the chosen image is passed
                // only through INDEX.
                ImagesView.selectedImagePosition = 0;
                Log.e("images",message.toString().trim());
                intent.putExtra("INDEX", Integer.parseInt(message.toString().trim()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Confirming and returning true handles the alert here, so the WebView shows no
            // JavaScript dialog.
            result.confirm();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }
    }
}
