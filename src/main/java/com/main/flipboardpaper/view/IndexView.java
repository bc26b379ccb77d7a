/*
 * Runs the home screen of a news reader. It turns the shared zone list held by the NetworkApi
 * singleton into pages of zone tiles, shown either in a FlipView or, on the other branch of
 * getIS_SDK_INT_HIGH, in a vertical pull-to-refresh pager wrapped in VerticalPagerAdapter. Work is
 * requested by number through the reader thread's onSetRequest, and results come back through the
 * IncommingDataListener callbacks, which post to mHandle so that init() rebuilds the tile arrays
 * and the adapter redraws on the UI thread. A SlidingMenu built in createMenu holds the settings:
 * most toggles read a SharedPreferences key, flip and commit it, copy it into NetworkApi data and
 * relabel their row. isClicked, curPage and the NetworkApi data fields are shared by every path
 * here, and isClicked serves as a one-action guard that must be cleared whenever a navigation does
 * not happen.
 */
package com.main.flipboardpaper.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.LoginButton.UserInfoChangedCallback;
import com.facebook.widget.ProfilePictureView;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.R;
import com.main.adapter.AdapterFootballDate;
import com.main.adapter.AdapterIndexView;
import com.main.adapter.AdapterListSelectOffline;
import com.main.data.articles.Article;
import com.main.data.common.MatchDate;
import com.main.data.common.ProgressWheel;
import com.main.data.common.SeasonFootball;
import com.main.data.common.UtilParse;
import com.main.data.common.Utils;
import com.main.data.common.ZoneOffline;
import com.main.data.images.GlobalImageLoader;
import com.main.data.images.Setting;
import com.main.data.zones.Weathers;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.Analytics;
import com.main.flipboardpaper.Main;
import com.main.flipview.FlipView;
import com.main.flipview.FlipView.OnFlipListener;
import com.main.menu.QuickAction;
import com.main.network.IncommingDataListener;
import com.main.network.IncommingRequestListener;
import com.main.network.NetworkApi;
import com.main.network.callsoap.CallSetting;
import com.main.network.callsoap.CallSoap_GetRootZone;
import com.main.network.callsoap.Caller_GetFootball;
import com.main.parse.push.ParseUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.viewpagerindicator.TabPageIndicator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the listener for reader-thread results, swipes reported by SimpleGestureFilter, page
 * requests from AdapterIndexView, taps in the location and weather lists, and the pull-to-refresh
 * pager. One onItemClick serves both dialog lists and tells them apart only by whether the sliding
 * menu is showing at the moment of the tap.
 */
@SuppressLint({ "DefaultLocale", "InflateParams" })
public class IndexView extends Activity implements IncommingDataListener,
		SimpleGestureFilter.SimpleGestureListener,
		AdapterIndexView.Callback, OnItemClickListener,
		OnRefreshListener<DirectionalViewPager> {

	static final String DISPLAY_MESSAGE_ACTION = "com.epi.pushnotifications.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";

	private AdapterListSeason adapterListSeason;
	// Static, so the value outlives this activity instance and is shared by every IndexView.
	// onClickRefresh sets it before asking the reader thread for a home reload.
	private static boolean isLocalRefresh;
	private AdapterFootballDate adapterFootball;
	private ProgressDialog progressDialog;
	// Values for stageDownload. onClickOffline offers to stop the download only when stageDownload
	// equals OFFLINE_DOWNLOADING; any other value opens the zone-selection popup instead.
	public static final int OFFLINE_DOWNLOADING = 1;
	public static final int OFFLINE_NORMAL = 2;
	public static int[] ID_ZONESOURCE_DEFAULT = { 2, 4 };

	// Measured in seconds. resumeData multiplies it by 1000 and forces a home reload once more
	// than 120 s have passed since timeUpdateLast; for example, resuming 150 s after the last
	// reload sets isRequestHome.
	private static int timeRequestUpdate = 2 * 60;// 2phut
	// Static guard, so the update prompt in onCreate is shown at most once per process, even when
	// the activity is created again.
	private static boolean isShowDialogUpdate = false;
	// Width threshold, compared with scrWidth, that picks between two tile layouts. Below it the
	// page-count math in init and the slot-to-zone math in onZoneClick use the narrow constants (3
	// and 4); at or above it they use the wide ones (5 and 6).
	public static int SCREEN_MOBILE_WEAK = 400;
	// Time in milliseconds of the last forced home reload. onCreate sets it and resumeData resets
	// it whenever the reload window has run out.
	public static long timeUpdateLast = 0;

	// File name used both when downloadFile writes the downloaded package into app file storage
	// and when startFile builds the path handed to the installer. The two must stay equal.
	private final String nameFile = "BaoMoi.apk";
	private AdapterIndexView adapter;

	// Wraps the shared AdapterIndexView on the pager branch. It is null on the FlipView branch,
	// where mFlipView takes the adapter directly.
	VerticalPagerAdapter pagerAdapter;
	private VerticalPagerAdapter pagerAdapterFootball;
	private LayoutInflater inflater;
	private PullToRefreshViewPager mPullToRefreshViewPager;

	public int scrWidth, scrHeight;

	// init() rebuilds these three: one entry per zone whose getisAdd() is true, in zone-list
	// order. zone_img_link and zone_id_type_zonesource are sized from zone_title, so index count
	// lines up across all three arrays.
	public List<String> zone_title = new ArrayList<String>();
	public String[] zone_img_link;
	public int[] zone_id_type_zonesource;
	// Index of the page on screen, written by both page listeners. onZoneClick combines it with
	// the tapped slot to find the zone among the added zones.
	private int curPage = 0;

	Dialog dialog;
	Dialog dialogWeather;
	TabPageIndicator indicator;
	Toast toast;

	// One-action guard. A tap that starts navigation, a refresh or a search result sets it, and it
	// is cleared in resumeData, after a home reload in mHandle, and when a zone cannot be opened.
	// Taps in between are ignored.
	private boolean isClicked = false;

	PopupWindow popupwindowWorldCup;
	ViewPager pageFootball;
	public QuickAction mQuickAction;
	private PopupWindow popupwindow;
	private PopupWindow popupwindowListSelectOffline;
	private ImageView icon_season;
	private TextView text_season;
	private int curDateFootball;

	// Receives every lifecycle callback this activity gets and passes it on to the Facebook SDK.
	// It is created in onCreate before the menu, so onPause and onResume can use it without a null
	// check.
	private UiLifecycleHelper uiHelper;

	View buttonBall;

	public FlipView mFlipView;

	private IncommingRequestListener mRequester;
	private NetworkApi network;

	RelativeLayout rl_menu_myzone, rl_menu_bookmark, rl_menu_addzone,
			rl_menu_layout_theme_color, rl_menu_location,
			rl_menu_hot_notification, rl_menu_search,
			rl_menu_offline_download, rl_menu_offline_max_article,
			rl_menu_offline_memory, rl_menu_layout_fullscreen,
			rl_menu_intro_version, rl_menu_readmode;

	TextView temperature1, temperature2, temperature3, textView_dialog_city,
			textView_dialog_imageView_dialog_infoweather1,
			textView_dialog_imageView_dialog_infoweather2,
			textView_dialog_imageView_dialog_infoweather3;

	ImageView imageView_dialog_iconweather1, imageView_dialog_iconweather2,
			imageView_dialog_iconweather3;

	public int indexProcessDownload;

	private int sumZone;

	private ListView listTitleSource;
	private ProgressDialog mProgressDialog;
	AsyncTask<Void, Void, Void> mRegisterTask;
	Timer timer;
	View view;
	int timeStartUpdate = 700;
	float xDown = 0, xCancel = 0, yDown = 0, yCancel = 0;
	ArrayList<ZoneOffline> listZoneOffline = new ArrayList<ZoneOffline>();
	boolean pauseOnScroll = false;
	boolean pauseOnFling = true;
	List<Zone> subzoneList = new ArrayList<Zone>();
	private ArrayList<String> sourceTitle = new ArrayList<String>();

	LoginButton menu_loginButton;
	Drawable myIcon;
	// Position, among added zones, of the tile that opens MenuView. onZoneClick compares the
	// computed zone index with it before treating the tap as a zone. The default of -1 matches no
	// index.
	public int indexMenuAdd = -1;

	public final int STAGE_MORE_ADD = 0;
	public final int STAGE_MORE_OTHER = 1;

	// Stage passed to MenuView when the add tile is tapped. STAGE_MORE_OTHER also switches the
	// analytics label from addcontent to yourcontent.
	public int Stage_More = STAGE_MORE_ADD;

	SlidingMenu menu;

	Animation.AnimationListener animationListener, animationListenerOut = null,
			animationListenerIn = null;
	ProfilePictureView menu_profilePictureView;

	private SimpleGestureFilter detector;

	public int CurrentTemperature = 90;

	public String CurrentAvatar = "4";

	// When true, the next page change posts a tile rebuild and clears the flag. resumeData also
	// posts HANDLE_MSG_NOTIFY_ADAPTER while it is set.
	private boolean isDataNew = false;

	public final String linkRequestSetting = "";

	Calendar forecastDate;

	// Builds the home screen. It applies fullscreen flags before any content view is set,
	// registers this activity as the reader thread's listener, returns to Main when no zones are
	// loaded, picks the flip or pager UI, then sets up the prompts, the Facebook helper, the
	// sliding menu and a first data request. Any exception in the main block also clears the zone
	// list and returns to Main with the back stack cleared.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.sendAnalytics(this, "IndexView");

		detector = new SimpleGestureFilter(IndexView.this, IndexView.this);
		// requestWindowFeature only works before setContentView, so fullscreen is applied here,
		// ahead of the layout choice further down.
		if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Preferences are opened first because showDialogAdsTablet, the push prompt and createMenu
		// read and write them later in this method.
		initPref();
		try {
			inflater = LayoutInflater.from(IndexView.this);
			network = NetworkApi.getInstance();
			// From here on, results of requests sent through the reader thread reach this
			// activity's IncommingDataListener methods.
			network._readerThread.setIncommingMessageListener(this);
			mQuickAction = new QuickAction(this, "Th\u1eddi ti\u1ebft");
			context = this;

			// With no zones there is nothing to lay out, so control goes back to Main with the
			// back stack cleared. finish() does not return early, so the rest of onCreate still
			// runs for this instance.
			if (NetworkApi.getInstance().zoneData.getZoneList() == null
					|| NetworkApi.getInstance().zoneData.getZoneList().size() == 0) {
				NetworkApi.getInstance().zoneData.getZoneList().clear();

				Intent i = new Intent(IndexView.this, Main.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}

			scrWidth = NetworkApi.getInstance().data.scrWidth;
			scrHeight = NetworkApi.getInstance().data.scrHeight;

			// Starts the reload window that resumeData checks against timeRequestUpdate.
			timeUpdateLast = System.currentTimeMillis();

			Calendar.getInstance();
			// Fills zone_title, the image arrays and sumPageView from the current zone list. If it
			// throws, the catch below sends the user back to Main.
			init();

			popupwindowWorldCup = new PopupWindow(IndexView.this);
			// Both UIs share one AdapterIndexView: a FlipView on one branch, and a vertical
			// DirectionalViewPager inside a pull-to-refresh wrapper on the other. Only the
			// FlipView branch registers this activity as the adapter's Callback, which is what
			// drives onPageRequested.
			if (NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
				setContentView(R.layout.main_flipview2);
				mFlipView = (FlipView) findViewById(R.id.flip_view);
				adapter = new AdapterIndexView(IndexView.this);
				adapter.setCallback(this);
				mFlipView.setAdapter(adapter);
				mFlipView.setPreLoad(false);

				mFlipView.setOnFlipListener(new OnFlipListener() {

					@Override
					public void onFlippedToPage(FlipView v, int position,
							long id) {
						try {
							ImageLoader imageLoader;
							// Resumes whichever image loader is in use: the offline loader in
							// offline mode, otherwise the ImageLoader singleton. onPause pauses
							// the singleton. Errors here are ignored so the page bookkeeping below
							// always runs.
							if (NetworkApi.getInstance().data.IS_OFFLINE) {
								imageLoader = GlobalImageLoader.imageloaderOffline;
							} else {
								imageLoader = ImageLoader.getInstance();
							}
							imageLoader.resume();
						} catch (Exception e) {
						}
						curPage = position;
						network.data.curzoneload = position;
						// curArticle is offset by sumPageView, the number of tile pages that init
						// computed. For example, with sumPageView 2, position 3 gives 1, while
						// positions 0 and 1 give negative values, which change_activity_zone later
						// resets to 0.
						network.data.curArticle = position
								- network.data.sumPageView;

						// A pending rebuild is applied on the next page change and cleared first,
						// so it runs only once.
						if (isDataNew) {
							isDataNew = false;
							mHandle.sendEmptyMessage(HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS);
						}
						processLoadDataItem(position);
					}
				});
			} else {
				setContentView(R.layout.layout_vertical_pullviewpager);

				mPullToRefreshViewPager = (PullToRefreshViewPager) findViewById(R.id.pull_refresh_viewpager);
				mPullToRefreshViewPager.setOnRefreshListener(this);
				DirectionalViewPager pager = mPullToRefreshViewPager
						.getRefreshableView();
				adapter = new AdapterIndexView(IndexView.this);

				pagerAdapter = new VerticalPagerAdapter(adapter);
				pager.setAdapter(pagerAdapter);
				pager.setOrientation(DirectionalViewPager.VERTICAL);
				pager.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Keeps the pull-to-refresh wrapper in step with the pager and lets
						// VerticalPagerAdapter build the neighbouring page ahead, in the direction
						// of travel.
						mPullToRefreshViewPager.setCurrentPage(position);
						pagerAdapter.onPageSelected(position);
						curPage = position;
						network.data.curzoneload = position;
						network.data.curArticle = position
								- network.data.sumPageView;

						if (isDataNew) {
							isDataNew = false;
							mHandle.sendEmptyMessage(HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS);
						}
						processLoadDataItem(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

			}

			// Restores the page index kept in NetworkApi data. Both page listeners write it back
			// on every page change, so it survives this activity being rebuilt.
			curPage = network.data.curzoneload;

			// An UPDATE_ZONE extra in the starting intent triggers an immediate zone reload
			// (request 4) behind the progress dialog, with isRequestZone marking it as a zone
			// request.
			if (getIntent().getBooleanExtra("UPDATE_ZONE", false)) {
				releaseProgressDialog();
				showProcessBar.sendEmptyMessage(0);
				NetworkApi.getInstance().data.isRequestZone = true;
				NetworkApi.getInstance()._readerThread.onSetRequest(4);
			}
			/* widget click ngoai man hinh chinh */
			if (NetworkApi.getInstance().data.idContentWidgetAppLink > 0) {
				isClicked = true;

			}
			if (NetworkApi.getInstance().data.idContentWidgetAppLink > 0
					&& NetworkApi.getInstance().data.pageData != null
					&& NetworkApi.getInstance().data.pageData.length() > 0) {
				isClicked = true;
				// runOnUiThread runs its body at once when called on the UI thread, so this
				// one-second sleep happens inside onCreate before PageView is started.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						startPageView();
					}
				});
			}
			UtilParse.context = IndexView.this;
			// The prompt appears when the installed version name sorts before the server's under
			// String.compareTo and the server value is longer than one character. The static flag
			// keeps it to one showing.
			if (NetworkApi.getInstance().data.versionNameCurrent != null
					&& NetworkApi.getInstance().data.versionNameCurrent
							.length() > 0
					&& NetworkApi.getInstance().data.versionNameCurrent
							.compareTo(NetworkApi.getInstance().data.verSionServer) < 0
					&& NetworkApi.getInstance().data.verSionServer.length() > 1) {
				if (!isShowDialogUpdate) {
					isShowDialogUpdate = true;
					showDialogUpdate();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			NetworkApi.getInstance().zoneData.getZoneList().clear();
			Intent i = new Intent(IndexView.this, Main.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		// The tablet prompt has its own try so a failure there cannot undo the setup above or send
		// the user to Main.
		try {
			showDialogAdsTablet();
		} catch (Exception e) {
			e.printStackTrace();
		}

		NetworkApi.getInstance().data.IS_LAYOUT_ZONE_LISTNEWS = false;

		// The push prompt appears once: its flag is committed before the dialog is shown, so
		// leaving the dialog without choosing still keeps it from coming back.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			boolean isShowPushDialog = pref_setting.getBoolean(
					"push_dialog_2015", false);
			if (!isShowPushDialog) {
				SharedPreferences.Editor editor = pref_setting.edit();
				editor.putBoolean("push_dialog_2015", true);
				editor.commit();
				showDialogPushNotifications();
			}
		}
		// UiLifecycleHelper needs every lifecycle callback. onPause, onResume, onActivityResult,
		// onSaveInstanceState and onDestroy below all pass theirs on to it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Th\u00f4ng b\u00e1o !");
		progressDialog.setMessage("Xin vui l\u00f2ng ch\u1edd...");

		// createMenu needs network assigned above and the preferences from initPref, and it
		// attaches to the content view set earlier in this method.
		createMenu();

		initProgressDialog();
		showProgress();

		// Picks the request number from NetworkApi data.state. The data arrives later through the
		// listener callbacks, which also close the progress dialog shown just above.
		refreshData();

		NetworkApi.getInstance().data.isRequestHome = false;
	}

	// Opens the three private preference files used across the class: general data such as the
	// saved weather city, the settings toggles, and the per-zone offline selection read by
	// initListSelectOffline.
	private void initPref() {
		pref_data = getSharedPreferences(
				NetworkApi.getInstance().utils.KEY_DATABASE, Activity.MODE_PRIVATE);
		pref_setting = getSharedPreferences(
				NetworkApi.getInstance().utils.KEY_DATABASE_SETTING,
				Activity.MODE_PRIVATE);
		pref_offline = getSharedPreferences(
				NetworkApi.getInstance().utils.KEY_LIST_ADD_OFFLINE,
				Activity.MODE_PRIVATE);
	}

	TextView txt_menu_item_intro_policy, txt_menu_reset_defaut_setting,
			txt_menu_item_intro_rate, txt_menu_item_intro_email;

	SharedPreferences pref_data;
	SharedPreferences pref_setting;
	SharedPreferences pref_offline;
	LayoutInflater lif;
	TextView txt_menu_item_delete_offline, txt_menu_item_read_offline;
	// Builds the SlidingMenu and wires every settings row. Each row's label is set from its
	// preference here, and the matching toggle method refreshes it after a change, so the key
	// names must match in both places.
	private void createMenu() {
		/* menu */
		menu = new SlidingMenu(this);
		// TOUCHMODE_FULLSCREEN lets a drag anywhere open the menu. It is attached with
		// SLIDING_CONTENT after setContentView, so it wraps the current content.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(IndexView.this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.layout_setting_new);
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				UtilParse.sendDataParse("menu", "home", "swipe");
			}
		});
		// Location, fullscreen and theme changes only set settingchange. The data reload waits
		// until the menu closes, so several toggles in one visit cause a single refresh.
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				if (settingchange) {
					refreshData();
				}
				settingchange = false;
			}
		});
		menu_profilePictureView = (ProfilePictureView) this
				.findViewById(R.id.profilePicture);
		menu_loginButton = (LoginButton) this
				.findViewById(R.id.login_button);

		// Called whenever the login button fetches user info, including a null user after logout,
		// so the profile picture follows the session state.
		menu_loginButton
				.setUserInfoChangedCallback(new UserInfoChangedCallback() {
					@Override
					public void onUserInfoFetched(GraphUser user) {
						updateUIfacebook(menu_profilePictureView, user);
					}
				});
		rl_menu_myzone = (RelativeLayout) findViewById(R.id.rl_menu_myzone);
		rl_menu_myzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilParse.sendDataParse("yourcontent", "menu");
				changeMenuView(10);
			}
		});
		rl_menu_bookmark = (RelativeLayout) findViewById(R.id.rl_menu_bookmark);
		rl_menu_bookmark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilParse.sendDataParse("yourbookmark", "menu");
				changeMenuView(11);
			}
		});

		rl_menu_addzone = (RelativeLayout) findViewById(R.id.rl_menu_addzone);
		rl_menu_addzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilParse.sendDataParse("addcontent", "menu");
				changeMenuView(0);
			}
		});

		rl_menu_search = (RelativeLayout) findViewById(R.id.rl_menu_search);
		rl_menu_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSearchActivity();
			}
		});

		txt_menu_item_read_offline = (TextView) findViewById(R.id.txt_menu_item_read_offline);
		txt_menu_item_read_offline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogOffline();
			}
		});

		// Refused with a toast while data.isDownLoading is true. Otherwise it closes the menu and
		// drops the zone-selection popup just below the title view, at that view's on-screen y
		// plus its height.
		rl_menu_offline_download = (RelativeLayout) findViewById(R.id.rl_menu_offline_download);
		rl_menu_offline_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilParse.sendDataParse("dlarticle", "menu");
				if (NetworkApi.getInstance().data.isDownLoading) {
					Toast.makeText(IndexView.this,
							"B\u1ea1n ph\u1ea3i ch\u1edd d\u1eef li\u1ec7u t\u1ea3i xong tr\u01b0\u1edbc khi t\u1ea3i b\u00e0i vi\u1ebft m\u1edbi",
							Toast.LENGTH_SHORT).show();
				} else {
					if (menu.isMenuShowing()) {
						menu.showContent();
					}
					View view = findViewById(R.id.textViewTitleHome);
					int [] location = new int[2];
					view.getLocationOnScreen(location);
					// The list and popup are rebuilt on every open, so checkboxes reflect the
					// current zone list and the saved per-zone choices.
					try {
						initListSelectOffline();
					} catch (Exception e) {
						e.printStackTrace();
					}
					popupwindowListSelectOffline.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]+view.getHeight());
				}
			}
		});

		// The progress wheel and the download icon trade places: the wheel shows while the Offline
		// instance reports a running download, and the icon returns when it reports
		// OFFLINE_NORMAL.
		final ProgressWheel wheel = ((ProgressWheel) findViewById(R.id.prowheel_item_progress_download_offline));
		final ImageView img_item_icon_download_offline = (ImageView) findViewById(R.id.img_item_icon_download_offline);
		network.getOfflineInstance(this).setListenOffline(
				new Offline.onListenOffline() {

					@Override
					public void updateProcess(int process) {
						wheel.incrementProgress(process);
					}

					@Override
					public void updateProcess(String name, int process) {
					}

					@Override
					public void onStage(int stage) {
						// OFFLINE_START shows an indeterminate spin. OFFLINE_NORMAL ends a
						// download. Every other stage value counts as downloading.
						if (stage == Offline.OFFLINE_START) {
							wheel.setText("...");
							wheel.spin();
						} else if (stage == Offline.OFFLINE_NORMAL) {

							// The stored size is recomputed and the memory row relabelled only if
							// a download was actually running. isDownLoading is cleared afterwards
							// in every case.
							if (NetworkApi.getInstance().data.isDownLoading) {
								Toast.makeText(IndexView.this,
										"T\u1ea3i xong b\u00e0i vi\u1ebft", Toast.LENGTH_SHORT)
										.show();
								NetworkApi.getInstance().data.offlineSize = GlobalImageLoader.imageloaderOffline
										.getOfflineSize(IndexView.this);
								TextView txt_menu_item_memory_offline_value = (TextView) findViewById(R.id.txt_menu_item_memory_offline_value);
								// Uses decimal units. For example, 2 500 000 bytes gives mb 2 and
								// the label "2 Mb"; 750 000 bytes gives mb 0 and kb 750, so the
								// label becomes "750 Kb".
								long mb = NetworkApi.getInstance().data.offlineSize
										/ (1000 * 1000);
								long kb = NetworkApi.getInstance().data.offlineSize
										% (1000 * 1000) / 1000;
								String text = mb + " Mb";
								if (mb == 0)
									text = kb + " Kb";
								txt_menu_item_memory_offline_value.setText(text);
							}
							NetworkApi.getInstance().data.isDownLoading = false;
							wheel.setVisibility(View.GONE);
							img_item_icon_download_offline
									.setVisibility(View.VISIBLE);
							img_item_icon_download_offline
									.setImageResource(R.drawable.ic_action_download);
						} else {
							// Marks a download as running so the download row refuses a second
							// start until OFFLINE_NORMAL arrives.
							NetworkApi.getInstance().data.isDownLoading = true;
							wheel.setVisibility(View.VISIBLE);
							img_item_icon_download_offline
									.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onStop() {
					}
				});

		final TextView txt_menu_item_max_offline_value = (TextView) findViewById(R.id.txt_menu_item_max_offline_value);
		txt_menu_item_max_offline_value
				.setText(NetworkApi.getInstance().data.sumArticle_offline_download
						+ " b\u00e0i");
		rl_menu_offline_max_article = (RelativeLayout) findViewById(R.id.rl_menu_offline_max_article);
		rl_menu_offline_max_article.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps the per-download article count by 10 and wraps past 50 back to 10: 10, 20,
				// 30, 40, 50, 10. The value is saved under sumart_off_download and copied to the
				// row label.
				NetworkApi.getInstance().data.sumArticle_offline_download += 10;
				if (NetworkApi.getInstance().data.sumArticle_offline_download > 50) {
					NetworkApi.getInstance().data.sumArticle_offline_download = 10;
				}
				SharedPreferences.Editor editor = pref_setting.edit();
				editor.putInt("sumart_off_download",
						NetworkApi.getInstance().data.sumArticle_offline_download);
				editor.commit();

				txt_menu_item_max_offline_value
						.setText(NetworkApi.getInstance().data.sumArticle_offline_download
								+ " b\u00e0i");
			}
		});

		txt_menu_item_delete_offline = (TextView) findViewById(R.id.txt_menu_item_delete_offline);
		txt_menu_item_delete_offline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilParse.sendDataParse("delete_offline", "menu");
				showDialogDeleteOffline();
			}
		});

		final TextView txt_menu_item_memory_offline_value = (TextView) findViewById(R.id.txt_menu_item_memory_offline_value);
		// Same decimal formatting as the download-finished handler; an offlineSize of 0 shows "0
		// Kb".
		long mb = NetworkApi.getInstance().data.offlineSize / (1000 * 1000);
		long kb = NetworkApi.getInstance().data.offlineSize % (1000 * 1000)
				/ 1000;
		String text = mb + " Mb";
		if (mb == 0)
			text = kb + " Kb";
		txt_menu_item_memory_offline_value.setText(text);
		final TextView txt_menu_item_location_value = (TextView) findViewById(R.id.txt_menu_item_location_value);
		// INDEX_LOCATION is 0 for off, 1 for automatic detection, and larger values for a named
		// location from getNameLocation. A null name falls back to the automatic label.
		int index_location = pref_setting.getInt("INDEX_LOCATION", 0);
		if (index_location == 0) {
			txt_menu_item_location_value.setText("T\u1eaft");
		} else if (index_location == 1) {
			txt_menu_item_location_value.setText("T\u1ef1 \u0111\u1ed9ng d\u00f2 t\u00ecm");
		} else {
			String nameLocation = NetworkApi.getInstance().data
					.getNameLocation(IndexView.this, index_location);
			if (nameLocation == null) {
				nameLocation = "T\u1ef1 \u0111\u1ed9ng d\u00f2 t\u00ecm";
			}
			txt_menu_item_location_value.setText(nameLocation);
		}
		rl_menu_location = (RelativeLayout) findViewById(R.id.rl_menu_location);
		rl_menu_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLocation();
				settingchange = true;
			}
		});
		final TextView txt_menu_item_hot_notification_value = (TextView) findViewById(R.id.txt_menu_item_hot_notification_value);
		// push_notifications defaults to false, so the row reads off until the first-run prompt or
		// the toggle turns it on.
		boolean isPush = pref_setting.getBoolean("push_notifications", false);
		if (isPush) {
			txt_menu_item_hot_notification_value.setText("B\u1eadt");
		} else {
			txt_menu_item_hot_notification_value.setText("T\u1eaft");
		}
		rl_menu_hot_notification = (RelativeLayout) findViewById(R.id.rl_menu_hot_notification);
		rl_menu_hot_notification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPushNotifications();
			}
		});
		// ISQUICK only picks which reading-mode label and icon are shown. Tapping the row always
		// offers the switch to IndexViewQuick.
		final boolean isquick = pref_setting.getBoolean("ISQUICK", false);
		final TextView txt_menu_item_readmode_value = (TextView) findViewById(R.id.txt_menu_item_readmode_value);
		final ImageView img_menu_item_readmode = (ImageView) findViewById(R.id.img_menu_item_readmode);
		txt_menu_item_readmode_value.setTypeface(Typeface.DEFAULT_BOLD);
		img_menu_item_readmode.setVisibility(View.VISIBLE);
		if (isquick) {
			txt_menu_item_readmode_value.setText("Truy\u1ec1n th\u1ed1ng");
			img_menu_item_readmode.setImageResource(R.drawable.layout_list);
		} else {
			txt_menu_item_readmode_value.setText("Hi\u1ec7n \u0111\u1ea1i");
			img_menu_item_readmode.setImageResource(R.drawable.layout_one);
		}
		rl_menu_readmode = (RelativeLayout) findViewById(R.id.rl_menu_readmode);
		rl_menu_readmode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeQuickModeActivity();
			}
		});

		final TextView txt_menu_item_layout_fullscreen_value = (TextView) findViewById(R.id.txt_menu_item_layout_fullscreen_value);
		boolean isFull = pref_setting.getBoolean("FULL_SCREEN_NEW", false);
		if (isFull) {
			txt_menu_item_layout_fullscreen_value.setText("B\u1eadt");
		} else {
			txt_menu_item_layout_fullscreen_value.setText("T\u1eaft");
		}
		rl_menu_layout_fullscreen = (RelativeLayout) findViewById(R.id.rl_menu_layout_fullscreen);
		rl_menu_layout_fullscreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFullscreens();
				settingchange = true;
			}
		});

		final TextView txt_menu_item_theme_color_value = (TextView) findViewById(R.id.txt_menu_item_theme_color_value);
		boolean theme = pref_setting.getBoolean("APP_THEME", false);
		if (theme) {
			txt_menu_item_theme_color_value.setText("T\u1ed1i");
		} else {
			txt_menu_item_theme_color_value.setText("S\u00e1ng");
		}
		rl_menu_layout_theme_color = (RelativeLayout) findViewById(R.id.rl_menu_layout_theme_color);
		rl_menu_layout_theme_color.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTheme();
				settingchange = true;
			}
		});

		final TextView txt_menu_item_intro_version_value = (TextView) findViewById(R.id.txt_menu_item_intro_version_value);
		txt_menu_item_intro_version_value
				.setText(NetworkApi.getInstance().data.versionNameCurrent);
		rl_menu_intro_version = (RelativeLayout) findViewById(R.id.rl_menu_intro_version);
		rl_menu_intro_version.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String appName = "com.epi";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appName)));
				UtilParse.sendDataParse("version",
						NetworkApi.getInstance().data.versionNameCurrent);
			}
		});
		txt_menu_item_intro_policy = (TextView) findViewById(R.id.txt_menu_item_intro_policy);
		txt_menu_item_intro_policy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPrivacy();
			}
		});
		txt_menu_item_intro_rate = (TextView) findViewById(R.id.txt_menu_item_intro_rate);
		txt_menu_item_intro_rate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String appName = "com.epi";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appName)));
				UtilParse.sendDataParse("rating", "menu");
			}
		});
		txt_menu_item_intro_email = (TextView) findViewById(R.id.txt_menu_item_intro_email);
		txt_menu_item_intro_email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.sendMailRating(IndexView.this.context);
				UtilParse.sendDataParse("feedback", "menu");
			}
		});

		txt_menu_reset_defaut_setting = (TextView) findViewById(R.id.txt_menu_reset_defaut_setting);
		txt_menu_reset_defaut_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteCache();
			}
		});
	}

	// Shows the profile picture only while a Facebook session is open and a user was fetched;
	// otherwise it clears the profile id. The click listener is replaced on each call, so it
	// always captures the latest user.
	public void updateUIfacebook(ProfilePictureView profilePictureView, final GraphUser user) {
		Session session = Session.getActiveSession();
		boolean enableButtons = (session != null && session.isOpened());
		profilePictureView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoFace(user);
			}
		});
		if (enableButtons && user != null) {
			profilePictureView.setProfileId(user.getId());
		} else {
			profilePictureView.setProfileId(null);
		}
	}

	private void showInfoFace(GraphUser user) {
		Log.e("group", "faceface");
		Session session = Session.getActiveSession();
		boolean enableButtons = (session != null && session.isOpened());
		if (enableButtons) {
		}
	}

	// After confirmation, clears the offline image cache, zeroes data.offlineSize and relabels the
	// memory row. The negative button does nothing.
	public void showDialogDeleteOffline() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					GlobalImageLoader.imageloaderOffline
							.clearOfflineCache(IndexView.this);

					NetworkApi.getInstance().data.offlineSize = 0;
					TextView txt_menu_item_memory_offline_value = (TextView) findViewById(R.id.txt_menu_item_memory_offline_value);
					String text = "0Kb";
					txt_menu_item_memory_offline_value.setText(text);
					Toast.makeText(IndexView.this, "Xo\u00e1 d\u1eef li\u1ec7u th\u00e0nh c\u00f4ng",
							Toast.LENGTH_SHORT).show();
					break;
				case DialogInterface.BUTTON_NEGATIVE:

					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"B\u1ea1n c\u00f3 mu\u1ed1n xo\u00e1 to\u00e0n b\u1ed9 b\u00e0i vi\u1ebft Offline \u0111\u00e3 t\u1ea3i v\u1ec1?")
				.setPositiveButton("\u0110\u00fang v\u1eady", dialogClickListener)
				.setNegativeButton("Kh\u00f4ng ph\u1ea3i", dialogClickListener).show();
	}

	// Switches to offline reading after confirmation. It does nothing at all when the app is
	// already in offline mode.
	private void showDialogOffline() {
		if (!NetworkApi.getInstance().data.IS_OFFLINE) {
			UtilParse.sendDataParse("offlinereading", "menu");
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						try {
							// The TIME preferences are cleared before the saved offline zone list
							// is loaded from storage.
							SharedPreferences settings = getSharedPreferences(
									"TIME", MODE_PRIVATE);
							settings.edit().clear().commit();
							List<Zone> zoneList = CallSoap_GetRootZone
									.callHomeOffline("/BaoMoi2013/data/list",
											IndexView.this.context);
							// An empty offline list keeps the app online and only shows a toast;
							// no zones are changed.
							if (zoneList.size() == 0) {
								NetworkApi.getInstance().data.IS_OFFLINE = false;
								Toast.makeText(IndexView.this.context,
										"Kh\u00f4ng c\u00f3 d\u1eef li\u1ec7u Offline.", Toast.LENGTH_SHORT).show();
							} else {
								NetworkApi.getInstance().data.IS_OFFLINE = true;
								// The current selection of added zones is copied into
								// getZoneListStore first. Then every zone's add flag is rewritten
								// to match the offline list, so the earlier choice is kept in the
								// store.
								NetworkApi.getInstance().zoneData.getZoneListStore()
										.clear();
								for (int i = 0; i < NetworkApi.getInstance().zoneData
										.getZoneList().size(); i++) {
									if (NetworkApi.getInstance().zoneData
											.getZoneList().get(i).getisAdd())
										NetworkApi.getInstance().zoneData
												.getZoneListStore().add(
														NetworkApi.getInstance().zoneData
																.getZoneList().get(
																		i));
								}
								for (int i = 0; i < NetworkApi.getInstance().zoneData
										.getZoneList().size(); i++) {
									NetworkApi.getInstance().zoneData
											.getZoneList().get(i)
											.setisAdd(false);
									Zone zone = NetworkApi.getInstance().zoneData
											.getZoneList().get(i);
									// A zone counts as available offline only when both its
									// indexZone and its zoneId match an offline entry. Zones with
									// no match stay unadded.
									for (int j = 0; j < zoneList.size(); j++) {
										if (zone.getindexZone() == zoneList
												.get(j).getindexZone()
												&& zone.getzoneId() == zoneList
														.get(j).getzoneId()) {
											NetworkApi.getInstance().zoneData
													.getZoneList().get(i)
													.setisAdd(true);
										}
									}
								}

								for (int i = 0; i < NetworkApi.getInstance().zoneData
										.getZoneList().size(); i++) {
									Zone zone = NetworkApi.getInstance().zoneData
											.getZoneList().get(i);
									/* drop articles without a content id */
									List<Article> articlesSub = new ArrayList<Article>();
									for (int j = 0; j < zone.getarticleList()
											.size(); j++) {
										Article article = zone.getarticleList()
												.get(j);
										// Articles with a content id of zero or less are gathered
										// first and removed after the loop, because removing
										// inside an index loop would skip the element that follows
										// each removal.
										if (article.getContentID() <= 0) {
											articlesSub.add(article);
										}
									}
									zone.getarticleList().removeAll(articlesSub);
								}
								// Offline reading continues in IndexViewQuick. Ads are turned off,
								// the timer (if any) is cancelled, and this activity finishes.
								NetworkApi.getInstance().data.IS_ADD_ADS = false;
								Intent intent = new Intent(IndexView.this,
										IndexViewQuick.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in,
										R.anim.stack_push);
								if (timer != null)
									timer.cancel();
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case DialogInterface.BUTTON_NEGATIVE:

						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"B\u1ea1n mu\u1ed1n chuy\u1ec3n sang ch\u1ebf \u0111\u1ed9 \u0111\u1ecdc tin Offline?")
					.setPositiveButton("\u0110\u1ed3ng \u00fd", dialogClickListener)
					.setNegativeButton("Kh\u00f4ng", dialogClickListener).show();
		}
	}

	private void changeSearchActivity() {
		Intent i = new Intent(IndexView.this, SearchView.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
	}

	// Runs on every resume. It makes this activity the reader-thread listener again, clears the
	// busy flag and state, then chooses between a full reload, a single redraw or nothing. Any
	// exception falls back to default back handling.
	public void resumeData() {
		ZoneView.isShowAdd = false;
		isActivityShow = true;
		try {
			network.data.isShowHot = false;
			ZoneView.isZoneSource = false;

			isClicked = false;
			network.data.state = 0;
			network._readerThread.setIncommingMessageListener(this);

			// Forces a reload once more than timeRequestUpdate seconds have passed. With the 120 s
			// default, resuming 121 s after the last reload sets isRequestHome and restarts the
			// window from now.
			if (System.currentTimeMillis() - timeUpdateLast > timeRequestUpdate * 1000) {
				timeUpdateLast = System.currentTimeMillis();
				NetworkApi.getInstance().data.isRequestHome = true;
			}

			// A reload first redraws the tiles with the data already held, shows the progress
			// dialog, returns to the first page and then requests fresh data.
			if (NetworkApi.getInstance().data.isRequestHome) {
				NetworkApi.getInstance().data.isRequestHome = false;
				this.mHandle.sendEmptyMessage(HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS);

				initProgressDialog();
				showProgress();

				try {
					// Only the FlipView exists on this branch. On the pager branch only the stored
					// indexes are reset; the pager itself is not moved.
					if (NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
						mFlipView.flipTo(0);
						network.data.curzoneload = 0;
						curPage = 0;
					} else {
						network.data.curzoneload = 0;
						curPage = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				refreshData();

			}

			// A pending-redraw flag in shared data is used up here with a single tile rebuild.
			if (NetworkApi.getInstance().data.isRequestUpdateAdapterHome) {
				this.mHandle.sendEmptyMessage(HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS);
				NetworkApi.getInstance().data.isRequestUpdateAdapterHome = false;
			}

			if (isDataNew) {
				this.mHandle.sendEmptyMessage(HANDLE_MSG_NOTIFY_ADAPTER);
			}

			NetworkApi.getInstance().utils.callFacebook(this);
		} catch (Exception e) {
			e.printStackTrace();
			startActivityMain();
		}
		mHandleshowHelp.sendEmptyMessage(0);
	}

	private void processLoadDataItem(int position) {
	}

	// Flips push_notifications, relabels the row, then subscribes or unsubscribes through
	// ParseUtils and sends the matching analytics event. The new value is committed last.
	public void onPushNotifications() {
		boolean isPush = pref_setting.getBoolean("push_notifications", false);
		if (isPush) {
			isPush = false;
		} else {
			isPush = true;
		}
		SharedPreferences.Editor editor = pref_setting.edit();
		editor.putBoolean("push_notifications", isPush);
		TextView txt_menu_item_hot_notification_value = (TextView) findViewById(R.id.txt_menu_item_hot_notification_value);
		if (isPush) {
			txt_menu_item_hot_notification_value.setText("B\u1eadt");
		} else {
			txt_menu_item_hot_notification_value.setText("T\u1eaft");
		}
		if (isPush) {
			UtilParse.sendDataParse("push", "menu", "", "", "on");
			enableGCM();
		} else {
			UtilParse.sendDataParse("push", "menu", "", "", "off");
			disableGCM();
		}
		editor.commit();
	}

	// Flips setting_zone_layout, copies it into IS_LAYOUT_ZONE_LISTNEWS and saves it. The toast
	// appears only when the setting is turned on.
	public void onLayoutSetting() {
		boolean setting_zone_list = pref_setting.getBoolean(
				"setting_zone_layout", false);
		if (setting_zone_list) {
			setting_zone_list = false;
		} else {
			setting_zone_list = true;
		}
		if (setting_zone_list) {
			Toast.makeText(this, "Giao di\u1ec7n truy\u1ec1n th\u1ed1ng ph\u00f9 h\u1ee3p v\u1edbi c\u00e1c c\u1ea5u h\u00ecnh cao",
					Toast.LENGTH_SHORT).show();
		}
		NetworkApi.getInstance().data.IS_LAYOUT_ZONE_LISTNEWS = setting_zone_list;
		SharedPreferences.Editor editor = pref_setting.edit();
		editor.putBoolean("setting_zone_layout", setting_zone_list);
		editor.commit();
	}

	// Marks zone, page and home data for refresh, flips APP_THEME, copies it into IS_THEME_DARK,
	// and relabels the row by reading the stored value back.
	public void onTheme() {
		NetworkApi.getInstance().data.isRefreshZone = true;
		NetworkApi.getInstance().data.isRefreshPage = true;
		NetworkApi.getInstance().data.isRequestHome = true;

		NetworkApi.getInstance().data.IS_THEME_DARK = pref_setting.getBoolean(
				"APP_THEME", false);
		NetworkApi.getInstance().data.IS_THEME_DARK = !NetworkApi.getInstance().data.IS_THEME_DARK;
		SharedPreferences.Editor editor = pref_setting.edit();
		editor.putBoolean("APP_THEME", NetworkApi.getInstance().data.IS_THEME_DARK);
		editor.commit();
		final TextView txt_menu_item_theme_color_value = (TextView) findViewById(R.id.txt_menu_item_theme_color_value);
		boolean theme = pref_setting.getBoolean("APP_THEME", false);
		if (theme) {
			txt_menu_item_theme_color_value.setText("T\u1ed1i");
		} else {
			txt_menu_item_theme_color_value.setText("S\u00e1ng");
		}
		Toast.makeText(this, "Xin vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i \u1ee9ng d\u1ee5ng \u0111\u1ec3 th\u1ef1c hi\u1ec7n ch\u1ee9c n\u0103ng n\u00e0y.",
				Toast.LENGTH_SHORT).show();
		// Resets html_head_start to null after the theme flip, and reports the new theme to
		// analytics as night or day.
		NetworkApi.getInstance().data.html_head_start = null;
		if (NetworkApi.getInstance().data.IS_THEME_DARK) {
			UtilParse.sendDataParse("theme", "menu", "", "", "night");
		} else {
			UtilParse.sendDataParse("theme", "menu", "", "", "day");
		}
	}

	// Toggles between the two image-quality constants. Any stored value other than
	// IMAGE_QUALITY_SLOW becomes SLOW, and SLOW becomes HIGH.
	public void onImageQuality() {
		NetworkApi.getInstance().data.INDEX_IMAGE_QUALITY = pref_setting.getInt(
				"IMAGE_QUALITY", NetworkApi.getInstance().utils.IMAGE_QUALITY_SLOW);
		if (NetworkApi.getInstance().data.INDEX_IMAGE_QUALITY == NetworkApi
				.getInstance().utils.IMAGE_QUALITY_SLOW) {
			NetworkApi.getInstance().data.INDEX_IMAGE_QUALITY = NetworkApi
					.getInstance().utils.IMAGE_QUALITY_HIGH;
		} else {
			NetworkApi.getInstance().data.INDEX_IMAGE_QUALITY = NetworkApi
					.getInstance().utils.IMAGE_QUALITY_SLOW;
		}
		SharedPreferences.Editor editor = pref_setting.edit();
		editor.putInt("IMAGE_QUALITY", NetworkApi.getInstance().data.INDEX_IMAGE_QUALITY);
		editor.commit();
	}

	// Same two-way toggle for the article count: TOTAL_NEWS_SLOW becomes TOTAL_NEWS_HIGH, and any
	// other value becomes SLOW.
	public void onTotalNews() {
		NetworkApi.getInstance().data.INDEX_TOTAL_NEWS = pref_setting.getInt(
				"TOTAL_NEWS",
				NetworkApi.getInstance().utils.TOTAL_NEWS_SLOW);
		if (NetworkApi.getInstance().data.INDEX_TOTAL_NEWS == NetworkApi
				.getInstance().utils.TOTAL_NEWS_SLOW) {
			NetworkApi.getInstance().data.INDEX_TOTAL_NEWS = NetworkApi
					.getInstance().utils.TOTAL_NEWS_HIGH;
		} else {
			NetworkApi.getInstance().data.INDEX_TOTAL_NEWS = NetworkApi
					.getInstance().utils.TOTAL_NEWS_SLOW;
		}
		SharedPreferences.Editor editor = pref_setting.edit();
		editor.putInt("TOTAL_NEWS", NetworkApi.getInstance().data.INDEX_TOTAL_NEWS);
		editor.commit();
	}

	// Flips FULL_SCREEN_NEW and IS_FULLSCREEN. onCreate reads IS_FULLSCREEN only when the activity
	// is created, so the window flags are not changed here.
	public void onFullscreens() {
		Toast.makeText(this, "Xin vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i \u1ee9ng d\u1ee5ng \u0111\u1ec3 th\u1ef1c hi\u1ec7n ch\u1ee9c n\u0103ng n\u00e0y.",
				Toast.LENGTH_SHORT).show();
		NetworkApi.getInstance().data.IS_FULLSCREEN = pref_setting.getBoolean(
				"FULL_SCREEN_NEW", false);
		NetworkApi.getInstance().data.IS_FULLSCREEN = !NetworkApi.getInstance().data.IS_FULLSCREEN;
		SharedPreferences.Editor editor = pref_setting.edit();
		editor.putBoolean("FULL_SCREEN_NEW", NetworkApi.getInstance().data.IS_FULLSCREEN);
		editor.commit();
		final TextView txt_menu_item_layout_fullscreen_value = (TextView) findViewById(R.id.txt_menu_item_layout_fullscreen_value);
		boolean isFull = pref_setting.getBoolean("FULL_SCREEN_NEW", false);
		if (isFull) {
			txt_menu_item_layout_fullscreen_value.setText("B\u1eadt");
		} else {
			txt_menu_item_layout_fullscreen_value.setText("T\u1eaft");
		}
		if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
			UtilParse.sendDataParse("fullscreen", "menu", "", "", "on");
		} else {
			UtilParse.sendDataParse("fullscreen", "menu", "", "", "off");
		}
	}

	public void onPrivacy() {
		try {
			UtilParse.sendDataParse("termsofuse", "menu");
			Intent intent = new Intent(this, AdsView.class);
			intent.putExtra("URL", NetworkApi.getInstance().utils.URL_PRIVACY);
			intent.putExtra("TITLE", "\u0110I\u1ec0U KHO\u1ea2N");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLocation() {
		try {
			UtilParse.sendDataParse("listlocalnews", "menu");
			showProcessBarOnlocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Dialog dialogLocation;

	// Builds the location dialog once and reuses it. Its list sends taps to this activity's
	// onItemClick, which treats them as location picks because the row that opens it sits in the
	// sliding menu.
	private void showProcessBarOnlocation() {
		if (dialogLocation == null) {
			dialogLocation = new Dialog(this,
					NetworkApi.getInstance().data.INDEX_FULLSCREEN);
			dialogLocation.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogLocation.setCancelable(true);
			dialogLocation.setContentView(R.layout.dialog_location2);
			dialogLocation.findViewById(R.id.button_select_no_location)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogLocation.cancel();
						}
					});
			ListView listView = (ListView) dialogLocation
					.findViewById(R.id.listView_dialog_listCity);
			AdapterCityLocation adapterCityLocation = new AdapterCityLocation();
			listView.setAdapter(adapterCityLocation);
			listView.setOnItemClickListener(IndexView.this);
		}
		try {
			if (!dialogLocation.isShowing()) {
				dialogLocation.show();
			}
		} catch (Exception e) {
		}
	}

	private int indexLocation;

	// One handler for two lists. With the menu closed, a tap picks a weather city and saves it.
	// With the menu open, it picks a location index: 0 turns local zones off, 1 starts GPS lookup,
	// and larger values store the chosen name in adminArea and subAdminArea.
	@SuppressLint("DefaultLocale")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (!menu.isMenuShowing()) {
			try {
				setDataWeather(position,true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			indexLocation = position;
			try {
				dialogLocation.cancel();
				NetworkApi.getInstance().data.isRequestHome = true;
				// The stored area name has spaces removed and is lowercased and trimmed; for
				// example "Ha Noi" becomes "hanoi".
				if (indexLocation > 1) {
					NetworkApi.getInstance().data.adminArea = NetworkApi
							.getInstance().data.listLocationSelect[indexLocation]
							.replace(" ", "").toLowerCase().trim();
					NetworkApi.getInstance().data.subAdminArea = NetworkApi
							.getInstance().data.listLocationSelect[indexLocation]
							.replace(" ", "").toLowerCase().trim();
					UtilParse
							.sendDataParse(
									"setlocalnews",
									"menu",
									"",
									"",
									NetworkApi.getInstance().data.adminArea
											+ "-"
											+ NetworkApi
													.getInstance().data.subAdminArea);
				}
				NetworkApi.getInstance().data.statusLocation = indexLocation;
				// Turning location off removes every location zone from the home grid by clearing
				// its add flag. The home reload requested above applies the change.
				if (indexLocation == 0) {
					for (int j = 0; j < NetworkApi.getInstance().zoneData
							.getZoneList().size(); j++) {
						Zone zone = NetworkApi.getInstance().zoneData
								.getZoneList().get(j);
						if (zone.getisLocation()) {
							zone.setisAdd(false);
						}
					}
					UtilParse.sendDataParse("setlocalnews", "menu",
							"", "", "off");
				}
				try {
					// For automatic mode, isRequestLocation is cleared before the GPS lookup
					// starts, and a toast is shown while the position is found.
					if (NetworkApi.getInstance().data.statusLocation == 1) {
						CallSoap_GetRootZone.isRequestLocation = false;
						CallSoap_GetRootZone.getAddressGPS(context);
						Toast.makeText(IndexView.this,
								"\u0110ang t\u00ecm v\u1ecb tr\u00ed c\u1ee7a b\u1ea1n...", 1).show();
						UtilParse.sendDataParse("setlocalnews",
								"menu", "", "", "auto");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The choice is saved as INDEX_LOCATION, and the label is read back from
				// preferences so it follows the same rules createMenu uses.
				SharedPreferences.Editor editor = pref_setting.edit();
				editor.putInt("INDEX_LOCATION",
						NetworkApi.getInstance().data.statusLocation);
				editor.commit();
				final TextView txt_menu_item_location_value = (TextView) findViewById(R.id.txt_menu_item_location_value);
				int index_location = pref_setting.getInt("INDEX_LOCATION", 0);
				if (index_location == 0) {
					txt_menu_item_location_value.setText("T\u1eaft");
				} else if (index_location == 1) {
					txt_menu_item_location_value.setText("T\u1ef1 \u0111\u1ed9ng d\u00f2 t\u00ecm");
				} else {
					txt_menu_item_location_value
							.setText(NetworkApi.getInstance().data.listLocationSelect[index_location]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onDeleteCache() {
		showDialigDeleteAll();
	}

	// After confirmation, shows the progress dialog and runs deleteTaskSetting, which wipes
	// settings and caches and restarts at Main. The negative button has no listener.
	public void showDialigDeleteAll() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					try {
						progressDialog.show();
						new deleteTaskSetting().execute();
						dialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"M\u1ecdi d\u1eef li\u1ec7u c\u1ee7a 'B\u00e1o M\u1edbi' s\u1ebd \u0111\u01b0\u1ee3c x\u00f3a \u0111i. B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn \u0111i\u1ec1u n\u00e0y kh\u00f4ng.?")
				.setPositiveButton("\u0110\u00fang v\u1eady", dialogClickListener)
				.setNegativeButton("Kh\u00f4ng ph\u1ea3i", null).show();
	}

	// Subscribes to push through ParseUtils with the device identifiers from NetworkApi data, only
	// on API 8 and later; disableGCM below mirrors it.
	public void enableGCM() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			ParseUtils.subscribeWithIMEI(NetworkApi.getInstance().data.EMEI,NetworkApi.getInstance().data.keyAccoutnGoogle);
		}
	}

	public void disableGCM() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			ParseUtils.unsubscribeWithIMEI();
		}
	}

	// Asks once whether to enable push. Yes subscribes, saves true and relabels the row; the
	// default branch, which covers the negative button, unsubscribes and saves false.
	private void showDialogPushNotifications() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					enableGCM();
					UtilParse.sendDataParse("push", "", "",
							"", "on");
					SharedPreferences.Editor editor = pref_setting.edit();
					editor.putBoolean("push_notifications", true);
					editor.commit();
					final TextView txt_menu_item_hot_notification_value = (TextView) findViewById(R.id.txt_menu_item_hot_notification_value);
					boolean isPush = pref_setting.getBoolean(
							"push_notifications", false);
					if (isPush) {
						txt_menu_item_hot_notification_value.setText("B\u1eadt");
					} else {
						txt_menu_item_hot_notification_value.setText("T\u1eaft");
					}
					break;
				default:
					disableGCM();
					UtilParse.sendDataParse("push", "", "",
							"", "off");
					SharedPreferences.Editor editor2 = pref_setting.edit();
					editor2.putBoolean("push_notifications", false);
					editor2.commit();
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.pushnotifications)
				.setPositiveButton("\u0110\u1ed3ng \u00fd", dialogClickListener)
				.setNegativeButton("Kh\u00f4ng", dialogClickListener).show();
	}

	// Tears down the Facebook helper and cancels mRegisterTask, with null checks and errors
	// ignored. This method is also called directly by the exit code in deleteTask, saveData and
	// mhandOutOfMemory.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (uiHelper != null) {
				uiHelper.onDestroy();
			}
			if (mRegisterTask != null) {
				mRegisterTask.cancel(true);
			}
		} catch (Exception e) {
		}
	}

	private void startPageView() {
		Intent i = new Intent(IndexView.this, PageView.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
	}

	// Callback from AdapterIndexView. Only the FlipView branch calls setCallback, which is the
	// branch where mFlipView is assigned.
	@Override
	public void onPageRequested(int page) {
		mFlipView.smoothFlipTo(page, false);
	}

	// Opens MenuView in the given stage and passes MenuView.INDEXVIEW as the caller. The menu rows
	// pass 0, 10 or 11, and the add tile passes Stage_More.
	private void changeMenuView(int stage) {
		Intent intent = new Intent(IndexView.this, MenuView.class);
		intent.putExtra("stage_more", stage);
		intent.putExtra("stage_activity_old", MenuView.INDEXVIEW);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
	}

	// After confirmation, saves ISQUICK as true, prunes articles without a content id when offline
	// with a saved store, turns ads off, and hands over to IndexViewQuick before finishing.
	private void changeQuickModeActivity() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					try {
						SharedPreferences.Editor editor = pref_setting.edit();
						editor.putBoolean("ISQUICK", true);
						editor.commit();
						// Pruning runs only in offline mode with a non-empty zone store, which is
						// the state showDialogOffline leaves behind.
						if (NetworkApi.getInstance().data.IS_OFFLINE
								&& NetworkApi.getInstance().zoneData
										.getZoneListStore().size() > 0) {
							try {
								for (int i = 0; i < NetworkApi.getInstance().zoneData
										.getZoneList().size(); i++) {
									Zone zone = NetworkApi.getInstance().zoneData
											.getZoneList().get(i);
									/* drop articles without a content id */
									List<Article> articlesSub = new ArrayList<Article>();
									for (int j = 0; j < zone.getarticleList()
											.size(); j++) {
										Article article = zone.getarticleList()
												.get(j);
										if (article.getContentID() <= 0) {
											articlesSub.add(article);
										}
									}
									zone.getarticleList().removeAll(articlesSub);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						NetworkApi.getInstance().data.IS_ADD_ADS = false;
						Intent intent = new Intent(IndexView.this,
								IndexViewQuick.class);
						startActivity(intent);
						UtilParse.sendDataParse("readingmode",
								"menu", "", "", "scroll");
						overridePendingTransition(R.anim.slide_in,
								R.anim.stack_push);
						if (timer != null)
							timer.cancel();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:

					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"B\u1ea1n c\u00f3 mu\u1ed1n chuy\u1ec3n sang ch\u1ebf \u0111\u1ed9 tin truy\u1ec1n th\u1ed1ng?")
				.setPositiveButton("\u0110\u00fang v\u1eady", dialogClickListener)
				.setNegativeButton("Kh\u00f4ng ph\u1ea3i", null).show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// Calls the default back handling directly, skipping the exit dialog in onBackPressed.
	// resumeData uses it when resuming fails.
	private void startActivityMain() {
		super.onBackPressed();
	}

	public void load_animations(int idAnim, ImageView imageView) {
		new AnimationUtils();
		Animation rotation = AnimationUtils.loadAnimation(this, idAnim);
		rotation.setAnimationListener(animationListener);
		imageView.startAnimation(rotation);
	}

	// Returns true when the selected zone has at least INDEX_TOTAL_NEWS articles loaded and none
	// of its first five articles (indexes 0 to 4) uses the zone's own avatar. For example, a match
	// at index 2 returns false.
	public boolean checkloadzone() {
		boolean result = false;
		int sumArtLoaded = NetworkApi.getInstance().zoneData.getZoneList()
				.get(NetworkApi.getInstance().data.zoneSelect).getsumArticlesLoaded();
		if (sumArtLoaded >= NetworkApi.getInstance().data.INDEX_TOTAL_NEWS) {
			result = true;
			String zoneAvatar = NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect)
					.getavatar();
			for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect)
					.getarticleList().size()
					&& i <= 4; i++) {
				Article articleSub = NetworkApi.getInstance().zoneData.getZoneList()
						.get(NetworkApi.getInstance().data.zoneSelect).getarticleList()
						.get(i);
				if (articleSub.getAvatar().equals(zoneAvatar)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	// Opens the weather dialog only once weathersList has entries; otherwise a toast asks the user
	// to wait.
	public void onShowWeather(View v) {
		try {
			if (NetworkApi.getInstance().data.weathersList.size() > 0)
				showDialogWeather();
			else
				Toast.makeText(context,
						"\u0110ang l\u1ea5y danh s\u00e1ch th\u1eddi ti\u1ebft. Xin vui l\u00f2ng ch\u1edd.",
						Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Builds the dialog once and keeps its views in fields so setDataWeather can fill them later.
	// The default city is found by comparing hashes of names with accents, spaces and "T.P"
	// removed and lowercased. The two forecast date labels are refreshed on every showing.
	private void showDialogWeather() {
		try {
			if (dialogWeather == null) {
				dialogWeather = new Dialog(this,
						NetworkApi.getInstance().data.INDEX_FULLSCREEN);
				dialogWeather.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogWeather.setCancelable(true);
				dialogWeather.setContentView(R.layout.dialog_weather);
				dialogWeather.findViewById(R.id.imageView_dialog_weather_close)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogWeather.cancel();
							}
						});
				dialogWeather
						.findViewById(R.id.relativeLayout_dialog_weather)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogWeather.cancel();
							}
						});
				textView_dialog_imageView_dialog_infoweather2 = ((TextView) dialogWeather
						.findViewById(R.id.textView_dialog_imageView_dialog_infoweather2));
				textView_dialog_imageView_dialog_infoweather3 = ((TextView) dialogWeather
						.findViewById(R.id.textView_dialog_imageView_dialog_infoweather3));
				textView_dialog_imageView_dialog_infoweather1 = ((TextView) dialogWeather
						.findViewById(R.id.textView_dialog_imageView_dialog_infoweather1));
				temperature1 = ((TextView) dialogWeather
						.findViewById(R.id.textView_dialog_imageView_dialog_temperature1));
				temperature2 = ((TextView) dialogWeather
						.findViewById(R.id.textView_dialog_imageView_dialog_temperature2));
				temperature3 = ((TextView) dialogWeather
						.findViewById(R.id.textView_dialog_imageView_dialog_temperature3));

				textView_dialog_city = ((TextView) dialogWeather
						.findViewById(R.id.textView_dialog_city));

				imageView_dialog_iconweather1 = ((ImageView) dialogWeather
						.findViewById(R.id.imageView_dialog_iconweather1));
				imageView_dialog_iconweather2 = ((ImageView) dialogWeather
						.findViewById(R.id.imageView_dialog_iconweather2));
				imageView_dialog_iconweather3 = ((ImageView) dialogWeather
						.findViewById(R.id.imageView_dialog_iconweather3));
				/* set default city */
				for (int i = 0; i < NetworkApi.getInstance().data.weathersList.size(); i++) {
					Weathers weathers = NetworkApi.getInstance().data.weathersList
							.get(i);
					// The saved city name is normalised the same way as each list entry, so names
					// that differ only in accents, spacing, case or the "T.P" prefix still match.
					String city = MenuView.removeAccent(
							NetworkApi.getInstance().data.nameCityWeather)
							.replace(" ", "").replace("T.P", "").toLowerCase();
					int hashCity = city.hashCode();
					int hashCityLocal = MenuView.removeAccent(
							weathers.City.replace(" ", "").replace("T.P", ""))
							.toLowerCase().hashCode();
					// Every match is applied in list order, so with duplicate names the last one
					// wins. save is false, so opening the dialog never changes the saved city.
					if (hashCity == hashCityLocal) {
						setDataWeather(i, false);
					}
				}
				ListView listView = (ListView) dialogWeather
						.findViewById(R.id.listView_dialog_listCity);
				AdapterWeather adapterWeather = new AdapterWeather();
				listView.setAdapter(adapterWeather);
				listView.setOnItemClickListener(IndexView.this);
			}
			// Each step adds 86 400 000 ms, a day. For example, on 31 January the two labels read
			// 01/02 and 02/02.
			forecastDate = Calendar.getInstance();
			forecastDate.setTimeInMillis(forecastDate.getTimeInMillis() + 1000 * 60
					* 60 * 24);
			if (textView_dialog_imageView_dialog_infoweather2 != null) {
				String datOfMonth = forecastDate.get(Calendar.DAY_OF_MONTH) + "";
				// Calendar.MONTH counts from zero, hence the +1. Single digits are padded, so 5
				// becomes "05".
				String month = (forecastDate.get(Calendar.MONTH) + 1) + "";
				if (datOfMonth.length() == 1) {
					datOfMonth = "0" + datOfMonth;
				}
				if (month.length() == 1) {
					month = "0" + month;
				}
				textView_dialog_imageView_dialog_infoweather2.setText(datOfMonth
						+ "/" + month);
			}
			forecastDate.setTimeInMillis(forecastDate.getTimeInMillis() + 1000 * 60
					* 60 * 24);
			if (textView_dialog_imageView_dialog_infoweather3 != null) {
				String datOfMonth = forecastDate.get(Calendar.DAY_OF_MONTH) + "";
				String month = (forecastDate.get(Calendar.MONTH) + 1) + "";
				if (datOfMonth.length() == 1) {
					datOfMonth = "0" + datOfMonth;
				}
				if (month.length() == 1) {
					month = "0" + month;
				}
				textView_dialog_imageView_dialog_infoweather3.setText(datOfMonth
						+ "/" + month);
			}
			dialogWeather.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Copies one city's forecast into the shared weather fields and, when the dialog views exist,
	// into the dialog. save also stores the city name in pref_data. A non-empty TodayAvatarNow
	// selects current conditions; otherwise the min/max range is used, for example "24/31°".
	private void setDataWeather(int index, boolean save) {
		try {
			Weathers weathers = NetworkApi.getInstance().data.weathersList.get(index);
			network.data.nameCityWeather = weathers.City;
			if (save) {
				network.data.nameCityWeatherSave = weathers.City;
				try {
					SharedPreferences.Editor editor = pref_data.edit();
					editor.putString("nameCityWeatherSave",
							network.data.nameCityWeatherSave);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (temperature1 != null) {
				// The shared tempCityWeather and avatarWeather fields are written only inside this
				// block, so they change only after the dialog has been built once.
				if (weathers.TodayAvatarNow.length() > 0) {
					temperature1.setText(weathers.TodayTemperatureNow + "\u00b0C");
					network.data.tempCityWeather = weathers.TodayTemperatureNow
							+ "\u00b0";
					network.data.avatarWeather = weathers.TodayAvatarNow;
				} else {
					temperature1.setText(weathers.TodayMinTemperature + "/"
							+ weathers.TodayMaxTemperature + "\u00b0C");
					network.data.tempCityWeather = weathers.TodayMinTemperature
							+ "/" + weathers.TodayMaxTemperature + "\u00b0";
					network.data.avatarWeather = weathers.TodayAvatar;
				}
			}
			if (temperature2 != null)
				temperature2.setText(weathers.NextDay1MinTemperature + "\u00b0C");
			if (temperature3 != null)
				temperature3.setText(weathers.NextDay2MinTemperature + "\u00b0C");
			if (textView_dialog_imageView_dialog_infoweather1 != null) {
				if (weathers.TodayAvatarNow.length() > 0)
					textView_dialog_imageView_dialog_infoweather1
							.setText(weathers.TodayWeatherInfoNow);
				else
					textView_dialog_imageView_dialog_infoweather1
							.setText(weathers.TodayWeatherInfo);
			}

			if (textView_dialog_city != null)
				textView_dialog_city.setText(weathers.City);
			// Icons are loaded from assets/weather_icons/<avatar>.png through getBitmapFromAsset.
			// A missing asset yields a null bitmap, which clears the image.
			if (imageView_dialog_iconweather1 != null)
				imageView_dialog_iconweather1
						.setImageBitmap(getBitmapFromAsset("weather_icons/"
								+ weathers.TodayAvatar + ".png"));
			if (imageView_dialog_iconweather2 != null)
				imageView_dialog_iconweather2
						.setImageBitmap(getBitmapFromAsset("weather_icons/"
								+ weathers.NextDay1Avatar + ".png"));
			if (imageView_dialog_iconweather3 != null) {
				imageView_dialog_iconweather3
						.setImageBitmap(getBitmapFromAsset("weather_icons/"
								+ weathers.NextDay2Avatar + ".png"));
			}
			mHandle.sendEmptyMessage(HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Opens the store listing through the market scheme and falls back to the web store address
	// when no activity handles that scheme.
	private void showDialogUpdate() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					String appName = "com.epi";
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + appName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ appName)));
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:

					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(NetworkApi.getInstance().data.contentVersionNew)
				.setPositiveButton("\u0110\u1ed3ng \u00fd", dialogClickListener)
				.setNegativeButton("Kh\u00f4ng", dialogClickListener).show();
	}

	// Lists data.listLocationSelect. A null array gives a count of 0 through the caught
	// NullPointerException. Rows reuse convertView and show only the name, and clicks are handled
	// by IndexView.onItemClick.
	@SuppressLint("InflateParams")
	class AdapterCityLocation extends BaseAdapter {
		@Override
		public int getCount() {
			int i = 0;
			try {
				i = NetworkApi.getInstance().data.listLocationSelect.length;
			} catch (NullPointerException e) {
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public AdapterCityLocation() {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = convertView;
			if (convertView == null) {
				layout = inflater.inflate(R.layout.item_weather, null);
			}
			TextView textView = (TextView) layout
					.findViewById(R.id.textView_dialog_nameCity);
			textView.setText(NetworkApi.getInstance().data.listLocationSelect[position]);
			return layout;
		}
	}

	// Lists the city names from weathersList, reusing convertView. Clicks go to
	// IndexView.onItemClick, which with the menu closed applies and saves the city.
	@SuppressLint("InflateParams")
	class AdapterWeather extends BaseAdapter {
		public AdapterWeather() {
		}

		@Override
		public int getCount() {
			return NetworkApi.getInstance().data.weathersList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = convertView;
			if (convertView == null) {
				layout = inflater.inflate(R.layout.item_weather, null);
			}
			Weathers weathers = NetworkApi.getInstance().data.weathersList.get(position);
			TextView textView = (TextView) layout
					.findViewById(R.id.textView_dialog_nameCity);
			textView.setText(weathers.City);
			return layout;
		}
	}

	// Creates the cancellable progress dialog lazily and shows it unless it is already visible.
	// Errors are ignored, so this may be called freely from message handlers.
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
								if (dialog != null)
									dialog.cancel();
							}
						});
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	private boolean showHelp(int index) {
		return false;
	}

	// With no zones loaded it only shows a no-connection toast; otherwise it opens the
	// quick-action menu at the tapped view.
	public void weathersKick(View v) {
		if (NetworkApi.getInstance().zoneData.getZoneList() == null
				|| NetworkApi.getInstance().zoneData.getZoneList().size() == 0) {
			Toast.makeText(IndexView.this, "Kh\u00f4ng c\u00f3 k\u1ebft n\u1ed1i m\u1ea1ng...",
					Toast.LENGTH_SHORT).show();
		} else {
			mQuickAction.show(v);
			mQuickAction.setAnimStyle(5);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Back first closes the sliding menu. Otherwise it asks for confirmation and runs deleteTask,
	// which saves zone data, clears the disk cache and ends the process.
	@Override
	public void onBackPressed() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						try {
							Log.e("exep", "exeption Index");
							// From API 11 onward AsyncTask runs tasks one at a time by default, so
							// the thread-pool executor lets this task start without waiting behind
							// any other.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new deleteTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, null);
							} else {
								new deleteTask().execute();
							}
						} catch (Exception e) {
							Log.e("exep", "exeption Index = " + e);
							e.printStackTrace();
							onDestroy();
							Runtime.getRuntime().gc();
							System.gc();
							System.exit(1);
							getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							finish();
						}
						break;
					case DialogInterface.BUTTON_NEGATIVE:

						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t kh\u1ecfi ch\u01b0\u01a1ng tr\u00ecnh kh\u00f4ng ?")
					.setPositiveButton("\u0110\u00fang v\u1eady", dialogClickListener)
					.setNegativeButton("Kh\u00f4ng ph\u1ea3i", null).show();
		}
	}

	public void onSetting(View v) {
		UtilParse.sendDataParse("menu", "home", "click_iconbr");
		if (!menu.isMenuShowing()) {
			menu.showMenu();
		}
	}

	public void onbackPress() {
		super.onBackPressed();
	}

	// Ignored while isClicked is set. Otherwise it marks a local refresh and asks for request 4;
	// the busy flag is cleared when mHandle receives the reload result.
	public void onClickRefresh(View v) {
		UtilParse.sendDataParse("refresh", "home", "click");
		if (!isClicked) {
			isLocalRefresh = true;
			isClicked = true;
			NetworkApi.getInstance()._readerThread.onSetRequest(4);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// Pauses the ImageLoader singleton, which the flip listener resumes, and releases the progress
	// dialog and any pending toast before the screen is hidden.
	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
		try {
			ImageLoader.getInstance().pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			releaseProgressDialog();
			if (toast != null)
				toast.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// setIntent makes later getIntent calls, including the exit paths that set flags on it, see
	// the newest intent.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	// The helper is resumed before resumeData, and resumeData runs on every return to this screen,
	// including the first after onCreate.
	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		resumeData();
		Log.e("analytics", "IndexView");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			uiHelper.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Restore errors are swallowed, so a bad saved state does not stop the activity from starting.
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
		}
	}

	public void onRefresh(View v) {
		network._readerThread.onSetRequest(4);
	}

	// No-op status callback that UiLifecycleHelper needs when it is created in onCreate.
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
		}
	};

	// Rebuilds the tile data from the zone list and computes sumPageView. The count is first
	// capped at limitItemHome. For example, on a narrow screen 11 zones give (11-3)/4+2 = 4 pages;
	// on a wide screen, (11-5)/6+2 = 3. Fewer than 3 (narrow) or 5 (wide) zones give one page.
	private void init() throws Exception {
		network.data.state = 0;

		zone_title = new ArrayList<String>();
		zone_title.clear();
		for (int i = 0; i < network.zoneData.getZoneList().size(); i++) {

			if (network.zoneData.getZoneList().get(i).getisAdd()) {
				zone_title.add(network.zoneData.getZoneList().get(i)
						.getname());
			}
		}
		zone_img_link = null;
		zone_id_type_zonesource = null;
		zone_img_link = new String[zone_title.size()];
		zone_id_type_zonesource = new int[zone_title.size()];

		int count = 0;
		for (int i = 0; i < network.zoneData.getZoneList().size(); i++) {
			if (network.zoneData.getZoneList().get(i).getisAdd()) {
				try {
					if (network.zoneData.getZoneList().get(i).getzoneId() == 4
							&& network.zoneData.getZoneList().get(i)
									.getindexZone() == 0) {
						// Picks a type icon per slot. Zone id 4 at index 0 gets the first icon,
						// location zones the second, and index-3 zones the third; other slots keep
						// the array default of 0.
						zone_id_type_zonesource[count] = NetworkApi
								.getInstance().utils.id_img_zone_type_zonesource_home[0];
					} else if (network.zoneData.getZoneList().get(i)
							.getisLocation()) {
						zone_id_type_zonesource[count] = NetworkApi
								.getInstance().utils.id_img_zone_type_zonesource_home[1];
					} else if (network.zoneData.getZoneList().get(i).getindexZone() == 3) {
						zone_id_type_zonesource[count] = NetworkApi
								.getInstance().utils.id_img_zone_type_zonesource_home[2];
					}
				} catch (Exception e) {
					zone_id_type_zonesource[count] = 0;
					e.printStackTrace();
				}
				try {
					// zone_img_linkOld keeps the first avatar seen for each slot and replaces it
					// only when empty or in fullscreen mode. Slots beyond that array's length are
					// skipped.
					if (NetworkApi.getInstance().zoneData.zone_img_linkOld[count] == null
							|| NetworkApi.getInstance().zoneData.zone_img_linkOld[count]
									.length() == 0
							|| NetworkApi.getInstance().data.IS_FULLSCREEN) {
						NetworkApi.getInstance().zoneData.zone_img_linkOld[count] = network.zoneData.getZoneList()
								.get(i).getavatar();
					}
				} catch (IndexOutOfBoundsException e) {
				}
				try {
					zone_img_link[count] = network.zoneData.getZoneList().get(i)
							.getavatar();
				} catch (IndexOutOfBoundsException e) {
					zone_img_link[count] = null;
				}
				count++;
			}
		}
		// The cap changes only the page count; zone_title and the arrays still hold every added
		// zone.
		if (count > network.data.limitItemHome)
			count = network.data.limitItemHome;
		// Example for a narrow screen with 6 zones: (6-3)/4 is 0, giving 2 pages. With 7 zones,
		// (7-3)/4 is 1, giving 3 pages.
		if (scrWidth < IndexView.SCREEN_MOBILE_WEAK) {
			if (count >= 3)
				NetworkApi.getInstance().data.sumPageView = (count - 3) / 4 + 2;
			else
				NetworkApi.getInstance().data.sumPageView = 1;
		} else {
			if (count >= 5)
				NetworkApi.getInstance().data.sumPageView = (count - 5) / 6 + 2;
			else
				NetworkApi.getInstance().data.sumPageView = 1;
		}
	}

	public void onMoreClick(View v) {
		if (!menu.isMenuShowing()) {
			menu.showMenu();
			UtilParse.sendDataParse("menu", "home", "click");
		}
	}

	// Handler bound to the thread that builds the activity, so a message here shows the progress
	// dialog on the UI thread.
	final Handler showProcessBar = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProcessBar();
		}
	};

	// Waits two seconds after each message before calling showHelp with the message's what value.
	public Handler mHandleshowHelp = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showHelp(msg.what);
				}
			}, 2000);
		}
	};

	// Posts a tile rebuild 500 ms after the message and clears isRequestUpdateAdapterHome.
	public Handler mHandlesNotifiAdapter = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mHandle.sendEmptyMessage(HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS);
					NetworkApi.getInstance().data.isRequestUpdateAdapterHome = false;
				}
			}, 500);
		}
	};

	public Handler mHandleShowNotify = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(),
					"Kh\u00f4ng c\u00f3 k\u1ebft n\u1ed1i m\u1ea1ng....", Toast.LENGTH_SHORT).show();
		}
	};

	// Reached through onNotify(0). It shows a long toast, then runs the same shutdown sequence as
	// deleteTask: onDestroy, garbage collection and System.exit.
	public Handler mhandOutOfMemory = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(),
					"R\u1ea5t xin l\u1ed7i b\u1ea1n. \u1ee8ng d\u1ee5ng s\u1ebd t\u1ef1 \u0111\u1ed9ng \u0111\u00f3ng do h\u1ebft b\u1ed9 nh\u1edb. Xin vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i \u1ee9ng d\u1ee5ng.",
					Toast.LENGTH_LONG).show();
			onDestroy();
			Runtime.getRuntime().gc();
			System.gc();
			System.exit(1);
			getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
		}
	};

	// Message 0 builds and shows the non-cancellable exit dialog; message 1 dismisses it.
	// deleteTask posts 0 from its background thread.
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

	// Turns a tapped slot on the current page into an index among added zones. Narrow screens:
	// page 0 uses the slot as it is, and page k adds 2 + (k-1)*4, so slot 1 on page 2 gives 7.
	// Wide screens add 4 + (k-1)*6, so the same tap gives 11.
	private void onZoneClick(int shadowId) {
		int zoneId;
		if (scrWidth < SCREEN_MOBILE_WEAK) {
			if (curPage == 0) {
				zoneId = shadowId;
			} else {
				zoneId = shadowId + 2 + (curPage - 1) * 4;
			}
		} else {
			if (curPage == 0) {
				zoneId = shadowId;
			} else {
				zoneId = shadowId + 4 + (curPage - 1) * 6;
			}
		}
		// The add tile opens MenuView in Stage_More, or, with no zones loaded, asks the reader
		// thread for request 7 instead.
		if (indexMenuAdd == zoneId) {
			if (NetworkApi.getInstance().zoneData.getZoneList() == null
					|| NetworkApi.getInstance().zoneData.getZoneList().size() == 0) {
				network._readerThread.setIncommingMessageListener(this);
				mRequester = NetworkApi.getInstance()._readerThread;
				mRequester.onSetRequest(7);
			} else {
				isClicked = true;
				if (Stage_More == STAGE_MORE_OTHER) {
					UtilParse.sendDataParse("yourcontent", "home");
				} else {
					UtilParse.sendDataParse("addcontent", "home");
				}
				changeMenuView(Stage_More);
			}
		} else {
			// Walks only the added zones, counting them until the count equals zoneId, and records
			// that zone's position in the full list as zoneSelect along with its indexZone.
			if (zoneId <= zone_title.size()) {
				int count = 0;
				for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList().size(); i++) {
					final Zone zone = NetworkApi.getInstance().zoneData
							.getZoneList().get(i);
					if (zone.getisAdd()) {
						if (count == zoneId) {
							network.data.zoneSelect = i;
							network.data.indexZone = zone.getindexZone();
							String nameZone = zone.getname();
							UtilParse.sendDataParse("listnews", "home", "",
									"flip", nameZone);
							break;
						}
						count++;
					}
				}
				// Resets paging for the zone screen: start at 0, load default_article_load
				// articles, and record how many articles the selected zone holds.
				network.data.zone_art_start = 0;
				network.data.zone_art_len = network.data.default_article_load;
				network.data.sumPage = NetworkApi.getInstance().zoneData.getZoneList()
						.get(NetworkApi.getInstance().data.zoneSelect).getarticleList()
						.size();
				change_activity_zone();
			} else {
				// Slots past the added zones only release the busy flag; nothing opens.
				isClicked = false;
			}
		}
	}

	// Shared click target for the text, shadow, image and frame views of each slot. The view id's
	// position in any of the four arrays is the slot number. lastflip is reset and the busy flag
	// set before dispatch.
	public void onZoneClick(View v) {
		if (!isClicked) {
			for (int i = 0; i < txt_index_id.length; i++) {
				if (v.getId() == txt_index_id[i]) {
					NetworkApi.getInstance().data.lastflip = 0;
					isClicked = true;
					onZoneClick(i);
					return;
				}
			}

			for (int i = 0; i < shadow_id.length; i++) {
				if (v.getId() == shadow_id[i]) {
					NetworkApi.getInstance().data.lastflip = 0;
					isClicked = true;
					onZoneClick(i);
					return;
				}
			}

			for (int i = 0; i < img_index_id.length; i++) {
				if (v.getId() == img_index_id[i]) {
					NetworkApi.getInstance().data.lastflip = 0;
					isClicked = true;
					onZoneClick(i);
					return;
				}
			}

			for (int i = 0; i < frame_index_id.length; i++) {
				if (v.getId() == frame_index_id[i]) {
					NetworkApi.getInstance().data.lastflip = 0;
					isClicked = true;
					onZoneClick(i);
					return;
				}
			}
		}
	}

	@Override
	public void onloadIndexDataSuccess() {
		mHandle.sendEmptyMessage(HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS);
	}

	@Override
	public void onloadImageData() {
	}

	// Message codes for mHandle. Code 10 is also handled there, as a no-connection toast.
	private final int HANDLE_MSG_LOAD_ZONE_ARTICLE_SUCCESS = 0;
	private final int HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS = 1;
	private final int HANDLE_MSG_START_REFRESH_DATA = 2;
	private final int HANDLE_MSG_TOAST = 3;
	private final int HANDLE_MSG_NOTIFY_ADAPTER = 4;
	private final int HANDLE_MSG_NOTIFY_ADAPTER_DOWNLOAD = 100;

	// Brings listener results onto the UI thread, since the reader-thread callbacks may arrive
	// from elsewhere.
	public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_MSG_LOAD_ZONE_ARTICLE_SUCCESS: {
				try {
					change_activity_zone();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Rebuilds the tile arrays through init, repeats the per-slot fill and the page-count
			// math, redraws the adapter, saves zone data in the background, and closes the
			// progress dialog even if the rebuild fails.
			case HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS: {
				try {
					init();
					isClicked = false;
					network.data.curzoneload = 0;
					if (!isLocalRefresh) {
						isLocalRefresh = false;
					}
					int count = 0;
					for (int i = 0; i < network.zoneData.getZoneList().size(); i++) {
						if (network.zoneData.getZoneList().get(i).getisAdd()) {
							try {
								if (network.zoneData.getZoneList().get(i)
										.getzoneId() == 4
										&& network.zoneData.getZoneList()
												.get(i).getindexZone() == 0) {
									zone_id_type_zonesource[count] = NetworkApi
											.getInstance().utils.id_img_zone_type_zonesource_home[0];
								} else if (network.zoneData.getZoneList()
										.get(i).getisLocation()) {
									zone_id_type_zonesource[count] = NetworkApi
											.getInstance().utils.id_img_zone_type_zonesource_home[1];
								} else if (network.zoneData.getZoneList()
										.get(i).getindexZone() == 3) {
									zone_id_type_zonesource[count] = NetworkApi
											.getInstance().utils.id_img_zone_type_zonesource_home[2];
								}
							} catch (Exception e) {
								zone_id_type_zonesource[count] = 0;
								e.printStackTrace();
							}
							zone_img_link[count] = network.zoneData.getZoneList()
									.get(i).getavatar();
							count++;
						}
					}
					if (count > network.data.limitItemHome)
						count = network.data.limitItemHome;
					if (scrWidth < SCREEN_MOBILE_WEAK) {
						if (count >= 3)
							NetworkApi.getInstance().data.sumPageView = (count - 3) / 4 + 2;
						else
							NetworkApi.getInstance().data.sumPageView = 1;
					} else {
						if (count >= 5)
							NetworkApi.getInstance().data.sumPageView = (count - 5) / 6 + 2;
						else
							NetworkApi.getInstance().data.sumPageView = 1;
					}
					// On the pager branch, notifyDataSetChanged reaches VerticalPagerAdapter's
					// observer, which drops cached pages and reads the page count again.
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();

					new saveDataZoneTask().execute();

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					releaseProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case HANDLE_MSG_START_REFRESH_DATA:
				initProgressDialog();
				showProgress();
				break;
			case 10: {
				Toast.makeText(getApplicationContext(),
						"Kh\u00f4ng c\u00f3 k\u1ebft n\u1ed1i m\u1ea1ng....", Toast.LENGTH_SHORT).show();
				break;
			}
			case HANDLE_MSG_NOTIFY_ADAPTER: {
				try {
					init();
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case HANDLE_MSG_NOTIFY_ADAPTER_DOWNLOAD:
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
				break;
			default:
				break;
			}
		}
	};

	// Only releases any showing dialog. Callers follow it with showProgress, so the dialog that
	// ends up on screen is a new one.
	protected void initProgressDialog() {
		releaseProgressDialog();
	}

	private void showProgress() {
		showProcessBar();
	}

	// Dismisses the progress dialog and sets the field to null, so the next showProcessBar call
	// builds a new dialog.
	protected void releaseProgressDialog() {
		showProcessBar();
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Builds a focusable, full-width popup listing the articles in data.zonesearch. A tap stores
	// the position in curArticle and opens PageView in search mode, guarded by isClicked.
	public PopupWindow popupWindowListSearch() {
		final PopupWindow popupwindow = new PopupWindow(this);
		View ln = getLayoutInflater().inflate(R.layout.search_popup, null);
		final ListView list_search = (ListView) ln
				.findViewById(R.id.popup_search);
		AdapterListTitle adapterSearch = new AdapterListTitle();
		list_search.setAdapter(adapterSearch);
		list_search.setSelection(0);
		// Image loading keeps running while the list scrolls and pauses during flings, following
		// pauseOnScroll and pauseOnFling.
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		list_search.setOnScrollListener(listener);
		list_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (NetworkApi.getInstance().CheckInternet(getApplicationContext(), false) == 0) {
						mHandleShowNotify.sendEmptyMessage(0);
					}
					if (!isClicked) {
						isClicked = true;
						NetworkApi.getInstance().data.curArticle = position;
						Intent i = new Intent(IndexView.this, PageView.class);
						i.putExtra("IS_SEARCH", true);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in,
								R.anim.stack_push);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		popupwindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		popupwindow.setFocusable(true);
		popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		popupwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindow.setContentView(ln);
		return popupwindow;
	}

	// Loads the source icon from LINK_SERVICE/static/icon_source/<id>.png. The view is hidden
	// while loading and shown on completion, so it stays hidden if the load fails or is cancelled.
	public void displayIconSource(final ImageView imageview, int idIcon) {
		String iconLink = NetworkApi.getInstance().utils.LINK_SERVICE
				+ "/static/icon_source/" + idIcon + ".png";
		ImageLoader.getInstance().displayImage(iconLink, imageview, Setting.options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view,Bitmap bitmap) {
						if (imageview != null) {
							imageview.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						if (imageview != null) {
							imageview.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	class HolderItemSearch {
		public ImageView imageView_avatar, imageView_source_Icon;
		public TextView texview_title_indexview_quick;
		public TextView textview_indexquick_line;

		public TextView textview_indexquick_source_date,
				textview_indexquick_source_name;

		public LinearLayout linearLayout_item_quick_bg,
				linearLayout_item_quick_bg_in;
	}

	class Holder {
		CheckBox checkbox_season;
		int position;
		TextView seasonName;
	}

	// The constructor sets the activity's shared lif inflater, which getView uses to inflate rows.
	class AdapterListTitle extends BaseAdapter {

		protected AdapterListTitle() {
			IndexView.this.lif = LayoutInflater.from(IndexView.this);
		}

		@Override
		public int getCount() {
			return NetworkApi.getInstance().data.zonesearch.getarticleList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call but is replaced by the tagged one when
			// convertView is reused.
			HolderItemSearch holder = new HolderItemSearch();
			if (convertView == null) {
				convertView = lif
						.inflate(R.layout.item_search_result, null);
				holder.imageView_avatar = (ImageView) convertView
						.findViewById(R.id.imageview_indexviewquick);

				holder.texview_title_indexview_quick = (TextView) convertView
						.findViewById(R.id.texview_title_indexview_quick);

				holder.imageView_source_Icon = (ImageView) convertView
						.findViewById(R.id.imageview_indexquick_icon);

				holder.textview_indexquick_source_name = (TextView) convertView
						.findViewById(R.id.textview_indexquick_name);

				holder.textview_indexquick_source_date = (TextView) convertView
						.findViewById(R.id.textview_indexquick_date);

				convertView.setTag(holder);
			} else {
				holder = (HolderItemSearch) convertView.getTag();
			}
			Zone zone = NetworkApi.getInstance().data.zonesearch;
			// Appends the quick-view image preset from NetworkApi to each avatar URL before
			// loading it.
			String avatarlink = zone.getarticleList().get(position).getAvatar()
					+ NetworkApi.getInstance().getImageQuickPreset();
			ImageLoader.getInstance().displayImage(avatarlink, holder.imageView_avatar,
					Setting.optionsQuick, new SimpleImageLoadingListener());
			holder.texview_title_indexview_quick.setText(zone.getarticleList()
					.get(position).getTitle());
			displayIconSource(holder.imageView_source_Icon,zone.getarticleList().get(position).getSourceID());
			holder.textview_indexquick_source_name.setText(zone.getarticleList()
					.get(position).getSourceName());
			holder.textview_indexquick_source_date.setText(zone.getarticleList()
					.get(position).getDate());
			return convertView;
		}
	}

	// Handles search results. A non-empty list opens the result popup on the UI thread; an empty
	// one shows a toast that includes the search keyword. The progress dialog is released either
	// way.
	@Override
	public void onloadZoneArticles(int status) {
		if (NetworkApi.getInstance().data.zonesearch != null
				&& NetworkApi.getInstance().data.zonesearch.getarticleList()
						.size() > 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						popupWindowListSearch().showAsDropDown(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(IndexView.this,
							"Kh\u00f4ng t\u00ecm th\u1ea5y b\u00e0i vi\u1ebft n\u00e0o v\u1edbi t\u1eeb kho\u00e1 '"
									+ NetworkApi.getInstance().data.search_keyword + "'",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		releaseProgressDialog();
	}

	@Override
	public void onloadZonepagedatasuccess() {
		mHandle.sendEmptyMessage(HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS);
	}

	@Override
	public void onloadIndexDataSuccess(int curZoneLoad) {
		mHandle.sendEmptyMessage(HANDLE_MSG_LOAD_INDEX_ARTICLE_SUCCESS);
	}

	@Override
	public void onRefreshData() {
		mHandle.sendEmptyMessage(HANDLE_MSG_START_REFRESH_DATA);
	}

	// Opens an asset and decodes it. A missing asset leaves the stream null, and
	// BitmapFactory.decodeStream then returns null, so callers get a null bitmap rather than an
	// exception.
	public Bitmap getBitmapFromAsset(String strName) {
		AssetManager assetManager = getAssets();
		InputStream istr = null;
		try {
			istr = assetManager.open(strName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		if (istr != null) {
			try {
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	// Hands the downloaded package in app file storage to the installer with the Android archive
	// MIME type, then kills this process.
	private void startFile() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String filePath = getApplication().getFilesDir().getAbsolutePath()
				+ File.separator + nameFile;
		File f = new File(filePath);
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private boolean isActivityShow = false;
	private boolean settingchange = false;

	// Parallel id arrays for the seven slots of a tile page; index i in any of them is slot i,
	// with slot 0 being the top item.
	private final int[] img_index_id = { R.id.img_topnew, R.id.img_zone11,
			R.id.img_zone12, R.id.img_zone21, R.id.img_zone22, R.id.img_zone31,
			R.id.img_zone32, };

	private final int[] frame_index_id = { R.id.frame_topnew, R.id.frame_zone11,
			R.id.frame_zone12, R.id.frame_zone21, R.id.frame_zone22,
			R.id.frame_zone31, R.id.frame_zone32, };

	private final int[] txt_index_id = { R.id.txt_topnew, R.id.txt_zone11,
			R.id.txt_zone12, R.id.txt_zone21, R.id.txt_zone22, R.id.txt_zone31,
			R.id.txt_zone32, };

	private final int[] shadow_id = { R.id.shadow_topnew, R.id.shadow_zone11,
			R.id.shadow_zone12, R.id.shadow_zone21, R.id.shadow_zone22,
			R.id.shadow_zone31, R.id.shadow_zone32, };

	private Context context;

	@Override
	public void onloadListZoneSourceSuccess() {
		try {
			change_activity_zone();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Opens ZoneView for data.zoneSelect only when that zone's first article has a title that is
	// non-null, non-empty and not the text "null". Otherwise it clears isClicked and shows a
	// toast.
	private void change_activity_zone() {
		boolean isZonenull = false;
		if (NetworkApi.getInstance().zoneData.getZoneList() != null
				&& NetworkApi.getInstance().zoneData.getZoneList().size() != 0
				&& NetworkApi.getInstance().zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList() != null
				&& NetworkApi.getInstance().zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList().size() >= 1
				&& (NetworkApi.getInstance().zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList().size() <= 0 || network.zoneData
						.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(0).getTitle() != null)
				&& network.zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(0).getTitle().length() > 0
				&& !network.zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(0).getTitle().toLowerCase()
						.equals("null")) {
			// curArticle is reset to 0 when the zone id or index differs from the last zone
			// opened, or when it falls outside the article list. For example, returning to the
			// same zone with curArticle 3 of 10 keeps 3, while -1 becomes 0.
			if (NetworkApi.getInstance().data.oldIdZoneSource != NetworkApi.getInstance().zoneData
					.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getzoneId()
					|| NetworkApi.getInstance().data.indexZoneOld != NetworkApi
							.getInstance().zoneData.getZoneList()
							.get(NetworkApi.getInstance().data.zoneSelect).getindexZone()
					|| NetworkApi.getInstance().data.curArticle >= NetworkApi
							.getInstance().zoneData.getZoneList()
							.get(NetworkApi.getInstance().data.zoneSelect).getarticleList()
							.size()
					|| NetworkApi.getInstance().data.curArticle < 0) {
				NetworkApi.getInstance().data.curArticle = 0;
			}
			NetworkApi.getInstance().data.indexZoneOld = NetworkApi.getInstance().zoneData
					.getZoneList().get(NetworkApi.getInstance().data.zoneSelect)
					.getindexZone();
			NetworkApi.getInstance().data.oldIdZoneSource = NetworkApi.getInstance().zoneData
					.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getzoneId();

			Intent intent = new Intent(this, ZoneView.class);
			intent.putExtra("SCREEN_OLD", "INDEXVIEW");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
		} else {
			isZonenull = true;
		}
		if (isZonenull) {
			isClicked = false;
			Toast.makeText(
					context,
					"M\u1ee5c n\u00e0y kh\u00f4ng c\u00f3 b\u00e0i vi\u1ebft ho\u1eb7c m\u00e1y ch\u1ee7 \u0111ang \u0111\u01b0\u1ee3c b\u1ea3o tr\u00ec. Xin vui l\u00f2ng tr\u1edf l\u1ea1i sau.",
					Toast.LENGTH_SHORT).show();
		}
	}

	// Shows the no-connection toast when CheckInternet returns 0. Otherwise, unless busy, it shows
	// the progress dialog and opens PageView from the index screen.
	public void onArticleClick(View v) {
		if (NetworkApi.getInstance().CheckInternet(getApplicationContext(), false) == 0) {
			mHandleShowNotify.sendEmptyMessage(0);
		} else {
			if (!isClicked) {
				isClicked = true;
				initProgressDialog();
				showProgress();
				Intent intent = new Intent(IndexView.this, PageView.class);
				intent.putExtra("SCREEN", network.data.SCREEN_INDEXVIEW);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
			}
		}
	}

	@Override
	public void onloadUpdateZone() {
	}

	// Closes the progress dialog and, once resumeData has marked the activity as shown, posts a
	// tile rebuild.
	@Override
	public void onloadUpdateHome() {
		try {
			releaseProgressDialog();
			if (isActivityShow)
				mHandle.sendEmptyMessage(HANDLE_MSG_NOTIFY_ADAPTER);
		} catch (Exception e) {
		}
	}

	// Only id 0 is acted on; it routes to the out-of-memory shutdown handler.
	@Override
	public void onNotify(int id) {
		if (id == 0)
			mhandOutOfMemory.sendEmptyMessage(0);
	}

	@Override
	public void onloadListZoneSource() {
	}

	// Status toasts for the package download: 1 when it starts, 2 on error; 0 has its own message.
	// downloadFile posts these from its background thread.
	final Handler handlerStatusUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast t = null;
			switch (msg.what) {
			case 0:
				t = Toast.makeText(context,
						"Ch\u01b0\u01a1ng tr\u00ecnh kh\u00f4ng \u0111\u01b0\u1ee3c c\u1eadp nh\u1eadt.", Toast.LENGTH_SHORT);
				break;
			case 1:
				t = Toast.makeText(context,
						"\u0110ang c\u1eadp nh\u1eadt b\u1ea3n m\u1edbi nh\u1ea5t.", Toast.LENGTH_SHORT);
				break;
			case 2:
				t = Toast.makeText(context, "C\u00f3 l\u1ed7i trong qu\u00e1 tr\u00ecnh c\u1eadp nh\u00e2t.",
						Toast.LENGTH_SHORT);
				break;
			}
			if (t != null) {
				t.show();
			}
		}
	};

	// Runs only when isShowAdsTable is set. ADS_TABLE is committed as false before the dialog
	// appears. Yes opens the store listing, with the web address as fallback.
	private void showDialogAdsTablet() {
		if (NetworkApi.getInstance().data.isShowAdsTable) {
			SharedPreferences.Editor editor = pref_data.edit();
			editor.putBoolean("ADS_TABLE", false);
			editor.commit();
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						String url = "com.epi.baomoi.touch";
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=" + url)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ url)));
						}

						break;
					case DialogInterface.BUTTON_NEGATIVE:

						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"\u0110\u00e3 c\u00f3 b\u1ea3n B\u00e1o M\u1edbi HD tr\u00ean m\u00e1y c\u1ee7a b\u1ea1n. B\u1ea1n c\u00f3 mu\u1ed1n c\u00e0i \u0111\u1eb7t ngay kh\u00f4ng ?")
					.setPositiveButton("C\u00f3", dialogClickListener)
					.setNegativeButton("Kh\u00f4ng", null).show();
		}
	}

	// Builds a non-cancellable, indeterminate dialog shown while deleteTask runs.
	protected void initExitDialog() {
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Ch\u01b0\u01a1ng tr\u00ecnh \u0111ang ti\u1ebfn h\u00e0nh x\u00f3a d\u1eef li\u1ec7u \u1ea3nh tr\u01b0\u1edbc khi tho\u00e1t.");
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes only the first press of the search key; all other keys pass through.
				return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
			}
		});
	}

	private void showExitDialog() {
		try {
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void releaseExitDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	// Ends the pull gesture at once and requests data. The pager redraws later, when mHandle
	// receives the result.
	@Override
	public void onRefresh(PullToRefreshBase<DirectionalViewPager> refreshView) {
		mPullToRefreshViewPager.onRefreshComplete();
		refreshData();
	}

	// State 0 asks for request 4. State 1 asks for 6 when ZoneView.isZoneSource is set, otherwise
	// 5. Any other state requests nothing.
	private void refreshData() {
		if (NetworkApi.getInstance().data.state == 0) {
			NetworkApi.getInstance()._readerThread.onSetRequest(4);
		} else if (NetworkApi.getInstance().data.state == 1) {
			if (ZoneView.isZoneSource) {
				NetworkApi.getInstance()._readerThread.onSetRequest(6);
			} else {
				NetworkApi.getInstance()._readerThread.onSetRequest(5);
			}
		}
	}

	@Override
	public void onloadArticleSuccess(int i) {
	}

	// Every touch goes to the gesture detector first and then to normal dispatch, so swipes are
	// seen even over child views that consume the touch.
	@SuppressWarnings("deprecation")
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}

	// Direction 3 closes the sliding menu and direction 4 opens it. Other directions are ignored.
	@Override
	public void onSwipe(int direction) {
		switch (direction) {
		case 3:
			try {
				if (menu.isMenuShowing()) {
					menu.showContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			if (!menu.isMenuShowing()) {
				menu.showMenu();
			}
			break;
		}

	}

	@Override
	public void onDoubleTap() {
	}

	// Clears the previous results, stores the keyword, resets curArticle and sends request 8.
	// Results arrive in onloadZoneArticles, which closes the progress dialog shown here.
	private void doSearchArticle(String keyword) {
		if (NetworkApi.getInstance().data.zonesearch != null) {
			NetworkApi.getInstance().data.zonesearch.getarticleList().clear();
		}
		NetworkApi.getInstance().data.stringSearchZoneArticle = keyword;
		NetworkApi.getInstance().data.curArticle = 0;
		NetworkApi.getInstance()._readerThread.setIncommingMessageListener(this);
		mRequester = NetworkApi.getInstance()._readerThread;
		mRequester.onSetRequest(8);

		initProgressDialog();
		showProgress();

	}

	private void dialogPauseOffline() {
		// show dialog
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					/* stop Offline */
					NetworkApi.getInstance().getOfflineInstance(context).stop();
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"\u0110ang t\u1ea3i d\u1eef li\u1ec7u. B\u1ea1n c\u00f3 mu\u1ed1n d\u1eebng ti\u1ebfn tr\u00ecnh kh\u00f4ng ?")
				.setPositiveButton("\u0110\u00fang v\u1eady", dialogClickListener)
				.setNegativeButton("Kh\u00f4ng ph\u1ea3i", null).show();
	}

	public int stageDownload = OFFLINE_NORMAL;

	// While stageDownload is OFFLINE_DOWNLOADING, it offers to stop the download. Otherwise it
	// opens the zone-selection popup below the tapped view.
	public void onClickOffline(View v) {
		if (stageDownload == OFFLINE_DOWNLOADING) {
			dialogPauseOffline();
		} else {
			int [] location = new int[2];
			v.getLocationOnScreen(location);
			try {
				initListSelectOffline();
			} catch (Exception e) {
				e.printStackTrace();
			}
			popupwindowListSelectOffline.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]+v.getHeight());
		}
	}

	// Starts the Offline download with listZoneOffline as built by initListSelectOffline, so the
	// popup must have been created first. The menu is then opened to show the download progress.
	public void onStartDownloadOffline(View v) {
		popupwindowListSelectOffline.dismiss();
		NetworkApi.getInstance().getOfflineInstance(context).start(listZoneOffline);
		if (!menu.isMenuShowing()) {
			menu.showMenu();
		}
	}

	// Builds one ZoneOffline entry per added zone, checked according to pref_offline, then
	// recreates the popup that lists them.
	private void initListSelectOffline() throws Exception {
		int count = 0;
		listZoneOffline.clear();
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList().size(); i++) {
			Zone zone = NetworkApi.getInstance().zoneData.getZoneList().get(i);
			if (zone.getisAdd()) {
				boolean isAddDownLoad = false;
				try {
					// The key has the form ZONE_INDEX_<indexZone>_<zoneId>; for example, indexZone
					// 0 and zoneId 4 give "ZONE_INDEX_0_4". Missing keys default to unchecked.
					isAddDownLoad = pref_offline.getBoolean("ZONE_INDEX_"
							+ zone.getindexZone() + "_" + zone.getzoneId(), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listZoneOffline.add(new ZoneOffline(zone.getindexZone(),
						zone.getzoneId(), zone.getname(), isAddDownLoad));
				count++;
			}
		}
		sumZone = count;
		popupwindowListSelectOffline = popupWindowListSelectOffline();
	}

	// Makes a new popup each time and stores it in popupwindowListSelectOffline as well as
	// returning it, so later dismiss calls reach the current one.
	public PopupWindow popupWindowListSelectOffline() {
		popupwindowListSelectOffline = new PopupWindow(this);
		View ln = getLayoutInflater().inflate(R.layout.popup_selectoffline, null);
		popupwindowListSelectOffline.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		ListView listviewsourceTitle = (ListView) ln.findViewById(R.id.popup_listview);
		listviewsourceTitle.setAdapter(new AdapterListSelectOffline(context, listZoneOffline));
		popupwindowListSelectOffline.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupwindowListSelectOffline.setFocusable(true);
		popupwindowListSelectOffline.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindowListSelectOffline.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindowListSelectOffline.setContentView(ln);
		return popupwindowListSelectOffline;
	}

	public void onDownloadClick(View v) {

	}

	// Spins the tapped ball view, shows the progress dialog and loads the season list from the
	// football server. The first view tapped is kept as buttonBall, which anchors the fixtures
	// popup.
	@SuppressWarnings("deprecation")
	public void onClickFootball(View v) {
		UtilParse.sendDataParse("livescore", "home", "", "flip");
		NetworkApi.getInstance().zoneData.getListSeason().clear();
		if (buttonBall == null)
			buttonBall = v;
		load_animations(R.anim.rotateball, v);
		showProcessBar();
		if (NetworkApi.getInstance().zoneData.getListSeason().size() > 0) {
			mHandleLoadSeasonSelected.sendEmptyMessage(0);
		} else {
			NetworkApi.getInstance().getFootball(NetworkApi.getInstance().data.getUrlListSeason()
					, null, new AsyncHttpResponseHandler() {
				// onSuccess replaces the season list with the parsed data before the base handler
				// runs.
				@Override
				public void onSuccess(int statusCode, String data) {
					NetworkApi.getInstance().zoneData.getListSeason().clear();
					NetworkApi.getInstance().zoneData.getListSeason()
							.addAll(Caller_GetFootball.processListSeason(data));
					super.onSuccess(statusCode, data);
				}
				// onFinish runs after success or failure, so the decision is made here: a
				// non-empty list continues to selection, an empty one shows the failure toast. The
				// dialog is dismissed in both cases.
				@Override
				public void onFinish() {
					if (NetworkApi.getInstance().zoneData.getListSeason()
							.size() > 0) {
						mHandleLoadSeasonSelected.sendEmptyMessage(0);
					} else {
						mHandleFailDownload.sendEmptyMessage(0);
					}
					mHandleDismissDialog.sendEmptyMessage(0);
					super.onFinish();
				}
			});
		}
	}

	public Handler mHandleDismissDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (dialog != null)
					dialog.dismiss();
			} catch (Exception e) {

			}
		};
	};

	public Handler mHandleFailDownload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(context,
					"Kh\u00f4ng l\u1ea5y \u0111\u01b0\u1ee3c d\u1eef li\u1ec7u. Xin vui l\u00f2ng th\u1eed l\u1ea1i.",
					Toast.LENGTH_SHORT).show();
		};
	};

	// Applies the saved choice for each season from SEASON_<id>, defaulting to selected, then
	// loads match dates without saving.
	public Handler mHandleLoadSeasonSelected = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SharedPreferences settings = getSharedPreferences(
					NetworkApi.getInstance().utils.KEY_LIST_ADD_SEASON_FOOTBALL,
					MODE_PRIVATE);
			for (int i = 0; i < NetworkApi.getInstance().zoneData.getListSeason()
					.size(); i++) {
				NetworkApi.getInstance().zoneData
						.getListSeason()
						.get(i)
						.setSelect(
								settings.getBoolean(
										"SEASON_"
												+ NetworkApi
														.getInstance().zoneData
														.getListSeason().get(i)
														.getId(), true));
			}
			loadListDateMatch(false);
		};
	};

	// Counts the selected seasons and remembers the first name. With one selected, it shows that
	// competition's icon from SERVER_FOOTBALL/img/competitions/<name with spaces as dashes>.png;
	// with several, a generic ball and shared label. Match dates for today are then requested.
	private void loadListDateMatch(boolean isSaveSeason) {
		int count = 0;
		String nameSeason = "";
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getListSeason()
				.size(); i++) {
			if (NetworkApi.getInstance().zoneData.getListSeason().get(i)
					.isSelect()) {
				if (nameSeason.length() == 0) {
					nameSeason = NetworkApi.getInstance().zoneData
							.getListSeason().get(i).getName();
				}
				count++;
			}
		}

		// Only a non-empty choice is saved, and every season's flag is written, so cleared boxes
		// are stored as false.
		if (isSaveSeason && count > 0) {
			SharedPreferences settings = getSharedPreferences(
					NetworkApi.getInstance().utils.KEY_LIST_ADD_SEASON_FOOTBALL,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			for (int i = 0; i < NetworkApi.getInstance().zoneData.getListSeason()
					.size(); i++) {
				if (NetworkApi.getInstance().zoneData.getListSeason().get(i)
						.isSelect()) {
					editor.putBoolean(
							"SEASON_"
									+ NetworkApi.getInstance().zoneData
											.getListSeason().get(i).getId(),
							true);
				} else {
					editor.putBoolean(
							"SEASON_"
									+ NetworkApi.getInstance().zoneData
											.getListSeason().get(i).getId(),
							false);
				}
			}
			editor.commit();
		}
		// With nothing selected, the list is redrawn, the saved choice is applied again through
		// mHandleLoadSeasonSelected, and a toast is shown.
		if (count > 0) {
			if (count > 1) {
				nameSeason = "C\u00e1c m\u1ee5c \u0111\u00e3 ch\u1ecdn";
				if (icon_season != null)
					icon_season.setImageResource(R.drawable.goal_ball_season);
			} else {
				if (icon_season != null)
					ImageLoader.getInstance().displayImage(
							NetworkApi.getInstance().data.SERVER_FOOTBALL
									+ "img/competitions/"
									+ nameSeason.replaceAll(" ", "-") + ".png",
							icon_season);
			}
			if (text_season != null)
				text_season.setText(nameSeason);
			NetworkApi.getInstance()
					.getFootball(NetworkApi.getInstance().data
							.getUrlListDate(Calendar.getInstance()), null,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										String data) {
									NetworkApi.getInstance().zoneData
											.getListDateFootBall().clear();
									NetworkApi.getInstance().zoneData
											.getListDateFootBall().addAll(
													Caller_GetFootball
															.processListDate(data));

									super.onSuccess(statusCode, data);
								}

								@Override
								public void onFinish() {
									if (NetworkApi.getInstance().zoneData
											.getListDateFootBall().size() > 0) {
										// If the popup is already open, the existing adapters and
										// indicator are refreshed and the pager moved; otherwise
										// mHandleInitFootball builds and shows the popup.
										if (popupwindowWorldCup != null
												&& popupwindowWorldCup
														.isShowing()
												&& adapterFootball != null
												&& pagerAdapterFootball != null
												&& indicator != null) {
											adapterFootball
													.notifyDataSetChanged();
											adapterFootball
													.notifyDataSetInvalidated();
											indicator.notifyDataSetChanged();

											int indexPager = NetworkApi.getInstance().zoneData
													.getListDateFootBall()
													.size() / 2;
											for (int i = 0; i < NetworkApi.getInstance().zoneData
													.getListDateFootBall()
													.size(); i++) {
												MatchDate matchDate = NetworkApi
														.getInstance().zoneData
														.getListDateFootBall()
														.get(i);
												// Picks the last date not after calendarCurrent by
												// comparing yyyyMMdd integers; for example
												// 2014-06-15 becomes (2014*100+6)*100+15 = 20140615.
												// The middle index is kept when no date qualifies.
												if ((Integer.parseInt(matchDate.year) * 100 + Integer.parseInt(matchDate.month)) * 100
														+ Integer.parseInt(matchDate.dayofmonth) <= (calendarCurrent.get(Calendar.YEAR) * 100
														+ calendarCurrent.get(Calendar.MONTH) + 1) * 100
														+ calendarCurrent.get(Calendar.DAY_OF_MONTH)) {
													indexPager = i;
												}
											}

											pageFootball
													.setCurrentItem(indexPager);
										} else {
											mHandleInitFootball
													.sendEmptyMessage(0);
										}
									} else {
										mHandleFailDownload.sendEmptyMessage(0);
									}
									mHandleDismissDialog.sendEmptyMessage(0);
									super.onFinish();
								}
							});
		} else {
			if (adapterListSeason != null) {
				adapterListSeason.notifyDataSetChanged();
				adapterListSeason.notifyDataSetInvalidated();
			}
			mHandleLoadSeasonSelected.sendEmptyMessage(0);
			Toast.makeText(context,
					"Kh\u00f4ng c\u00f3 gi\u1ea3i n\u00e0o \u0111\u01b0\u1ee3c ch\u1ecdn. Xin vui l\u00f2ng th\u1eed l\u1ea1i",
					Toast.LENGTH_SHORT).show();
		}
	}

	// Builds the fixtures popup. The season list starts hidden; paging, tapping the arrow or OK
	// while it is open closes it and reloads dates with the choice saved. The pager opens on the
	// latest date not after calendarCurrent, and the full-screen popup is shown below buttonBall.
	public void initFootball() {
		View ln = getLayoutInflater().inflate(R.layout.popup_worldcup, null);
		popupwindowWorldCup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		TextView ok_season_select = (TextView) ln.findViewById(R.id.ok_season_select);
		ListView listview = (ListView) ln.findViewById(R.id.listview);
		final LinearLayout linearLayout_listseason = (LinearLayout) ln.findViewById(R.id.linearLayout_listseason);

		// The list starts hidden so it matches the down-arrow icon, and every close path below
		// restores that icon.
		linearLayout_listseason.setVisibility(View.GONE);
		final ImageView imageview_select_seasonImageView = (ImageView) ln.findViewById(R.id.imageview_select_season);
		text_season = (TextView) ln.findViewById(R.id.text_season);
		icon_season = (ImageView) ln.findViewById(R.id.icon_season);
		adapterFootball = new AdapterFootballDate(context, NetworkApi.getInstance().zoneData.getListDateFootBall(), buttonBall);
		pagerAdapterFootball = new VerticalPagerAdapter(adapterFootball);
		pageFootball = (ViewPager) ln.findViewById(R.id.pager_worldcup);
		pageFootball.setAdapter(pagerAdapterFootball);

		indicator = (TabPageIndicator) ln.findViewById(R.id.indicator_worldcup);
		indicator.setViewPager(pageFootball);
		indicator.notifyDataSetChanged();
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				try {
					if (linearLayout_listseason.getVisibility() == View.VISIBLE) {
						linearLayout_listseason.setVisibility(View.GONE);
						imageview_select_seasonImageView
								.setImageResource(R.drawable.icon_listfootball_down);

						loadListDateMatch(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imageview_select_seasonImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (linearLayout_listseason.getVisibility() == View.VISIBLE) {
						linearLayout_listseason.setVisibility(View.GONE);
						imageview_select_seasonImageView
								.setImageResource(R.drawable.icon_listfootball_down);
						loadListDateMatch(true);
					} else {
						imageview_select_seasonImageView
								.setImageResource(R.drawable.icon_listfootball_up);
						linearLayout_listseason.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ok_season_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (linearLayout_listseason.getVisibility() == View.VISIBLE) {
						linearLayout_listseason.setVisibility(View.GONE);
						imageview_select_seasonImageView
								.setImageResource(R.drawable.icon_listfootball_down);

						loadListDateMatch(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Returning true consumes every touch on the indicator, so its tabs never see the touch;
		// it only hides the season list without reloading.
		indicator.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (linearLayout_listseason.getVisibility() == View.VISIBLE) {
						linearLayout_listseason.setVisibility(View.GONE);
						imageview_select_seasonImageView
								.setImageResource(R.drawable.icon_listfootball_down);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		adapterListSeason = new AdapterListSeason();
		listview.setAdapter(adapterListSeason);

		int count = 0;
		String nameSeason = "";
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getListSeason()
				.size(); i++) {
			if (NetworkApi.getInstance().zoneData.getListSeason().get(i)
					.isSelect()) {
				if (nameSeason.length() == 0) {
					nameSeason = NetworkApi.getInstance().zoneData
							.getListSeason().get(i).getName();
				}
				count++;
			}
		}
		if (count > 0) {
			if (count > 1) {
				nameSeason = "C\u00e1c m\u1ee5c \u0111\u00e3 ch\u1ecdn";
				if (icon_season != null)
					icon_season.setImageResource(R.drawable.goal_ball_season);
			} else {
				if (icon_season != null)
					ImageLoader.getInstance().displayImage(
							NetworkApi.getInstance().data.SERVER_FOOTBALL
									+ "img/competitions/"
									+ nameSeason.replaceAll(" ", "-") + ".png",
							icon_season);

			}
			if (text_season != null)
				text_season.setText(nameSeason);
		}

		// Same yyyyMMdd selection as in loadListDateMatch, done here for the first showing.
		int indexPager = NetworkApi.getInstance().zoneData.getListDateFootBall().size() / 2;
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getListDateFootBall()
				.size(); i++) {
			MatchDate matchDate = NetworkApi.getInstance().zoneData
					.getListDateFootBall().get(i);
			if ((Integer.parseInt(matchDate.year) * 100 + Integer.parseInt(matchDate.month)) * 100
					+ Integer.parseInt(matchDate.dayofmonth) <= (calendarCurrent.get(Calendar.YEAR) * 100
					+ calendarCurrent.get(Calendar.MONTH) + 1) * 100
					+ calendarCurrent.get(Calendar.DAY_OF_MONTH)) {
				indexPager = i;
			}
		}
		pageFootball.setCurrentItem(indexPager);
		popupwindowWorldCup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupwindowWorldCup.setFocusable(true);
		popupwindowWorldCup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupwindowWorldCup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupwindowWorldCup.setContentView(ln);
		int [] location = new int[2];
		buttonBall.getLocationOnScreen(location);
		popupwindowWorldCup.showAsDropDown(buttonBall);
	}

	public void load_animations(int idAnim, View imageView) {
		new AnimationUtils();
		Animation rotation = AnimationUtils.loadAnimation(this, idAnim);
		rotation.setAnimationListener(animationListener);
		imageView.startAnimation(rotation);
	}

	// Captured when the activity is created, so "today" in both date pickers is the creation date,
	// not the time of the tap.
	Calendar calendarCurrent = Calendar.getInstance();
	public Handler mHandleInitFootball = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (buttonBall != null) {
				initFootball();
			}
		}
	};

	// Each checkbox keeps its holder as its tag, and the holder's position is updated on every
	// bind, so the listener writes to the season now shown. The position is set before setChecked,
	// whose listener call then writes back the same value.
	class AdapterListSeason extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderSeason holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_football_select_season, null);
				holder = new HolderSeason();
				holder.seasonName = (TextView) convertView
						.findViewById(R.id.seasonName);
				holder.checkbox_season = (CheckBox) convertView
						.findViewById(R.id.checkbox_select_season);
				holder.checkbox_season.setTag(holder);
				holder.checkbox_season
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								try {
									NetworkApi.getInstance().zoneData
											.getListSeason()
											.get(((HolderSeason) buttonView
													.getTag()).position)
											.setSelect(isChecked);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				convertView.setTag(holder);
			} else {
				holder = (HolderSeason) convertView.getTag();
			}
			holder.position = position;
			holder.seasonName.setText(NetworkApi.getInstance().zoneData
					.getListSeason().get(position).getName());
			holder.checkbox_season.setChecked(NetworkApi.getInstance().zoneData
					.getListSeason().get(position).isSelect());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return NetworkApi.getInstance().zoneData.getListSeason().size();
		}
	}

	class HolderSeason {
		TextView seasonName;
		CheckBox checkbox_season;
		int position;
	}

	class testW extends android.os.AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return null;
		}
	}

	// In the background it posts the exit dialog, saves zone data and clears the disk cache; then,
	// on the UI thread, it ends the process.
	private class deleteTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Log.e("exep", "doInBackground Index");
			mHandleDialog.sendEmptyMessage(0);
			NetworkApi.getInstance().saveZoneData(IndexView.this);
			ImageLoader.getInstance().clearDiscCache(NetworkApi.getInstance().utils.DATA_DELETE_CACHE_DISC);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("exep", "deleteTask Index");
			onDestroy();
			Runtime.getRuntime().gc();
			System.gc();
			System.exit(1);
			getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
		}
	}

	// Resets the server setting with an empty value and clears both preference files and the disk
	// cache. On the UI thread it then empties the zone list and restarts Main with a cleared back
	// stack.
	private class deleteTaskSetting extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			CallSetting.updateSettingServer("");
			pref_data.edit().clear().commit();
			pref_setting.edit().clear().commit();
			ImageLoader.getInstance().clearDiscCache(NetworkApi.getInstance().utils.DATA_DELETE_CACHE_DISC);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			UtilParse.sendDataParse("rs_setting", "menu");
			progressDialog.cancel();
			NetworkApi.getInstance().zoneData.getZoneList().clear();
			Intent i = new Intent(IndexView.this, Main.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			super.onPostExecute(result);
		}
	}

	// Streams the URL into nameFile in app file storage in 1 KB chunks, publishing kilobytes done
	// and total. A failure posts status 2 and skips the install step in onPostExecute.
	class downloadFile extends AsyncTask<String, String, String> {
		private boolean isDownLoadSuccess = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			handlerStatusUpdate.sendEmptyMessage(1);
			try {
				URL url = new URL(urls[0]);
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();
				// getContentLength returns -1 when the server sends no length, which makes the
				// reported total 0 KB.
				int file_size = urlConnection.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());
				// World-readable, so the installer, running as another app, can open the file
				// through the file URI built in startFile.
				OutputStream output = context.openFileOutput(nameFile, Context.MODE_WORLD_READABLE);
				byte[] data = new byte[1024];
				long total = 0;
				while (true) {
					int count = input.read(data);
					if (count == -1) {
						output.flush();
						output.close();
						input.close();
						return null;
					}
					total += count;
					publishProgress("" + total / 1024, "" + file_size / 1024);
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handlerStatusUpdate.sendEmptyMessage(2);
				isDownLoadSuccess = false;
				onProgressUpdate((String[]) null);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String unused) {
			if (isDownLoadSuccess) {
				startFile();
			}
		}
	}

	class saveData extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			onDestroy();
			Runtime.getRuntime().gc();
			System.gc();
			System.exit(1);
			getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			return null;
		}
	}

	// Saves zone data off the UI thread after each home rebuild. Errors are only printed.
	private class saveDataZoneTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetworkApi.getInstance().saveZoneData(IndexView.this);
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

	class secondTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	// Adapts a list-style Adapter to a PagerAdapter. Pages come from mAdapter.getView and are kept
	// in a first-in, first-out cache of at most four views keyed by position, so neighbours built
	// ahead can be reused. It wraps both the home adapter and the football date adapter.
	class VerticalPagerAdapter extends PagerAdapter {
		private Adapter mAdapter;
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
		 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
		 * matching the cache being cleared in dataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Registers the observer on the wrapped adapter and takes a snapshot of its count. Later
		 * counts update only through dataSetChanged.
		 */
		public VerticalPagerAdapter(Adapter adapter) {
			super();
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(dataSetObserver);
			mPageCount = adapter.getCount();
		}

		private int mPageCount;
		private Queue<Page> mActivePageQueue = new LinkedList<Page>();
		/**
		 * Cache limit; adding a fifth view removes the oldest entry first.
		 */
		private int maxPageQueue = 4;

		class Page {
			int position;
			View view;

			public Page(int position, View view) {
				this.position = position;
				this.view = view;
			}
		}

		private Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});

		private int positonOld;

		/**
		 * Posts to the main thread a build of the next page in the direction of travel: moving
		 * back builds position-1, otherwise position+1. positonOld starts at 0, so the first move
		 * counts as forward.
		 */
		public void onPageSelected(final int position) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (positonOld > position) {
							viewForPage(position - 1);
						} else {
							viewForPage(position + 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					positonOld = position;
				}
			}, 0);
		}

		/**
		 * Posts builds of both neighbours of the given position. Out-of-range neighbours are
		 * skipped by viewForPage.
		 */
		public void onresume(final int position) {
			final int pos = position;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						viewForPage(pos - 1);
						viewForPage(pos + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
		}

		/**
		 * Clears the page cache, reads the count again, ends any running pull-to-refresh, and
		 * notifies the pager so POSITION_NONE rebuilds every page.
		 */
		private void dataSetChanged() {
			if (mAdapter != null) {
				mActivePageQueue.clear();
			}
			mPageCount = mAdapter.getCount();
			if (IndexView.this.mPullToRefreshViewPager != null) {
				IndexView.this.mPullToRefreshViewPager.onRefreshComplete();
			}
			notifyDataSetChanged();
		}

		private Calendar calendarCurrent = Calendar.getInstance();

		/**
		 * Titles come from the football date list whatever adapter is wrapped. Positions past that
		 * list return an empty title.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			if (NetworkApi.getInstance().zoneData.getListDateFootBall().size() > position) {
				return NetworkApi.getInstance().zoneData.getListDateFootBall().get(
						position).getDateTitle(calendarCurrent);
			} else {
				return "";
			}
		}

		private void dataSetInvalidated() {

		}

		/**
		 * Appends the view and removes the oldest entry once there are more than four. viewType is
		 * not stored.
		 */
		private void addToActiveView(View pageView, int position, int viewType) {
			mActivePageQueue.add(new Page(position, pageView));
			if (mActivePageQueue.size() > maxPageQueue) {
				mActivePageQueue.remove();
			}
		}

		/**
		 * Finds the last entry for the position and moves it to the tail, so a reused page is
		 * removed from the cache last.
		 */
		private View getActiveView(int position) {
			Page page = null;
			Iterator<Page> iterator = mActivePageQueue.iterator();
			while (iterator.hasNext()) {
				Page p = iterator.next();
				if (p.position == position) {
					page = p;
				}
			}
			View view = null;
			if (page != null) {
				mActivePageQueue.remove(page);
				mActivePageQueue.add(page);
				view = page.view;
			}
			return view;
		}

		/**
		 * Builds pages with getView(page, null, null), so no row view is recycled. Built views are
		 * cached, and positions outside 0 to mPageCount-1 return null.
		 */
		private View viewForPage(int page) {
			View view = null;
			if (page >= 0 && page < mPageCount) {
				int viewType = mAdapter.getItemViewType(page);
				view = getActiveView(page);
				if (view == null) {
					view = mAdapter.getView(page, null, null);
					addToActiveView(view, page, viewType);
				}
			}
			return view;
		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		/**
		 * The same view is both added to the pager and returned, which the identity check in
		 * isViewFromObject relies on.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			View view = viewForPage(position);
			((ViewPager) collection).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			try {
				((ViewPager) view).removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
