/*
 * Hosts the quick reading mode: a horizontal ViewPager shows one page for each zone in
 * NetworkApi.zoneData whose isAdd flag is set, and a SlidingMenu holds the settings. Most state is
 * shared through the NetworkApi singleton and three SharedPreferences files. onCreate must call
 * initPref before createMenu, because createMenu and its handlers read pref_setting. Menu handlers
 * write each toggle to the prefs and to NetworkApi data, relabel their row and may set
 * settingchange, so closing the menu calls refreshData. The class also switches between online and
 * offline zone sets, selects zones for offline download, sends Facebook likes through FBTask, and
 * runs a location/weather picker and a football popup fed by async HTTP callbacks through
 * Handlers.
 */
package com.main.flipboardpaper.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.ProfilePictureView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.R;
import com.main.adapter.AdapterFootballDate;
import com.main.adapter.AdapterListSelectOffline;
import com.main.adapter.AdapterZoneIndexViewItem;
import com.main.data.articles.Article;
import com.main.data.common.ProgressWheel;
import com.main.data.common.UtilParse;
import com.main.data.common.Utils;
import com.main.data.common.ZoneOffline;
import com.main.data.images.GlobalImageLoader;
import com.main.data.zones.Weathers;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.Analytics;
import com.main.flipboardpaper.Main;
import com.main.network.IncommingDataListener;
import com.main.network.NetworkApi;
import com.main.network.callsoap.CallSetting;
import com.main.network.callsoap.CallSoap_GetRootZone;
import com.main.network.callsoap.Caller_GetFootball;
import com.main.parse.push.ParseUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class IndexViewQuick extends Activity implements
		IncommingDataListener, AdapterView.OnItemClickListener,
		SimpleGestureFilter.SimpleGestureListener {
	/* Menu */
	SlidingMenu menu;
	RelativeLayout rl_menu_myzone;
	RelativeLayout rl_menu_bookmark;
	RelativeLayout rl_menu_addzone;
	private int STAGE_OFFLINE;
	RelativeLayout rl_menu_search;
	RelativeLayout rl_menu_offline_download;
	RelativeLayout rl_menu_offline_max_article;
	RelativeLayout rl_menu_offline_memory;
	RelativeLayout rl_menu_location;
	RelativeLayout rl_menu_hot_notification;
	RelativeLayout rl_menu_readmode;
	RelativeLayout rl_menu_layout_fullscreen;
	RelativeLayout rl_menu_layout_theme_color;
	RelativeLayout rl_menu_intro_version;
	SharedPreferences pref_data;
	SharedPreferences pref_setting;
	SharedPreferences pref_offline;
	/**
	 * Number of zones with isAdd set, as counted by initListSource or initListSelectOffline,
	 * whichever ran last. AdapterListTitle.getCount returns it, so the quick-navigation list only
	 * has the right length right after initListSource has recounted.
	 */
	private int sumZone;
	AsyncTask<Void, Void, Void> mRegisterTask;
	LoginButton menu_loginButton;
	ProfilePictureView menu_profilePictureView;
	Thread threadDownLoadZone;
	private int curDateFootball;
	/**
	 * Row last tapped in the location dialog: 0 means off, 1 means automatic detection, 2 or more
	 * picks a named entry of listLocationSelect.
	 */
	private int indexLocation;
	/* Facebook */
	private static final List<String> PERMISSIONS = Arrays
			.asList(new String[] { "publish_actions" });
	/**
	 * Forwards the activity lifecycle to the Facebook SDK. It is created in onCreate and fed by
	 * onResume, onPause, onDestroy, onActivityResult and onSaveInstanceState, so login and
	 * permission results reach the session.
	 */
	private UiLifecycleHelper uiHelper;
	private Context context;
	private TextView textViewTitleHome;
	LayoutInflater inflater;
	private PopupWindow popupwindow;
	private AdapterZoneIndexViewItem adapterZoneIndexViewItem;
	private AdapterViewPager adapterViewPager;
	LayoutInflater lif;
	RelativeLayout relativeLayout_title;
	public ImageView imageViewButtonRefresh;
	static final String DISPLAY_MESSAGE_ACTION = "com.epi.pushnotifications.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";
	Toast t;
	TextView txt_menu_item_intro_policy;
	TextView txt_menu_item_intro_rate;
	TextView txt_menu_item_intro_email;
	TextView txt_menu_reset_defaut_setting;
	TextView txt_menu_item_read_offline;
	TextView txt_menu_item_delete_offline;
	/**
	 * Count of zones whose isAdd flag is set. It is recounted in onCreate, in onResume when
	 * isRequestHome is set, and after every switch between online and offline zone sets.
	 */
	public int totalItemZoneQuick = 0;
	private ViewPager viewPager;
	/**
	 * Set by the location, fullscreen and theme handlers. The menu's close listener calls
	 * refreshData once when it is set and then clears it, so a changed theme takes effect as soon
	 * as the menu closes.
	 */
	private boolean settingchange = false;
	boolean pauseOnScroll = false;
	boolean pauseOnFling = true;
	/**
	 * Empty session callback given to UiLifecycleHelper. Session state changes are not acted on
	 * here; the like flow checks the active session itself.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {

		}
	};
	/**
	 * Index of the pager page last selected. AdapterListTitle uses it to bold the current zone,
	 * and both popups preselect that row.
	 */
	private int currentPage = 0;
	/**
	 * Zones offered in the offline download popup. initListSelectOffline rebuilds it, and
	 * onStartDownloadOffline passes it to the offline downloader.
	 */
	ArrayList<ZoneOffline> listZoneOffline = new ArrayList<ZoneOffline>();
	/**
	 * When false, setNameTitle skips its "changecate" event once. The quick-navigation popup sets
	 * it false because it already sends its own "listnews" event for the same page change.
	 */
	boolean changecate = true;
	String dataXoa = "";
	private int OFFLINE_DOWNLOADING = 1;
	private int OFFLINE_NORMAL = 2;

	/**
	 * Shows the no-network toast on the main thread whenever any message is posted to it, whatever
	 * its what code.
	 */
	public Handler mHandleShowNotify = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(),
					"Không có kết nối mạng", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Builds the football popup on the main thread. It waits until onClickFootball has stored
	 * buttonBall, because initFootball anchors the popup to that view.
	 */
	public Handler mHandleInitFootball = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (buttonBall != null) {
				initFootball();
			}
		}
	};

	/**
	 * Applies the dark or light backgrounds to the title bar and content area from IS_THEME_DARK.
	 * It also stores the title bar in the relativeLayout_title field.
	 */
	private void changeThemeColor() {
		relativeLayout_title = (RelativeLayout) findViewById(R.id.relativeLayout_title);
		RelativeLayout relativeLayout_bg_content = (RelativeLayout) findViewById(R.id.relativeLayout_bg_content);
		if (NetworkApi.getInstance().data.IS_THEME_DARK) {
			relativeLayout_title
					.setBackgroundResource(R.color.color_bg_dark_content);
			relativeLayout_bg_content
					.setBackgroundResource(R.color.color_bg_dark_content);
		} else {
			relativeLayout_title
					.setBackgroundResource(R.color.color_quick_bg_title);
			relativeLayout_bg_content
					.setBackgroundResource(R.color.color_bg_light_content);
		}
	}

	/**
	 * Loads an image from the APK assets. If open fails the error is only logged and the null
	 * stream still goes to decodeStream; the stream is closed only when it was opened.
	 */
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

	/**
	 * Matches the current city name against every weathersList entry after normalising both:
	 * accents removed, spaces and "T.P" stripped, lower-cased. For example "T.P Ha Noi" and "Ha
	 * Noi" both become "hanoi". Comparing hashCodes means equal strings always match. Each match
	 * calls setDataWeather without saving, so the last match wins.
	 */
	private void getInfoWeather() {
		for (int i = 0; i < NetworkApi.getInstance().data.weathersList.size(); i++) {
			Weathers weathers = NetworkApi.getInstance().data.weathersList
					.get(i);
			String city = MenuView
					.removeAccent(
							NetworkApi.getInstance().data.nameCityWeather)
					.replace(" ", "").replace("T.P", "").toLowerCase();
			if (city.hashCode() == MenuView
					.removeAccent(weathers.City.replace(" ", "").replace("T.P",
							"")).toLowerCase().hashCode()) {
				setDataWeather(i, false);
			}
		}
	}

	/**
	 * Sets up the screen, state and menu, restarting Main if setup throws.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_quick);
		Analytics.sendAnalytics(this, "IndexView_Quick");
		// Fullscreen is applied only here, at creation. This is why onFullscreens asks the user to
		// restart.
		if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		/* Pref */
		initPref();
		// Hands this activity to UtilParse as its context for the events sent from here on.
		UtilParse.context = this;
		getInfoWeather();
		changeThemeColor();
		// Gesture filter fed by dispatchTouchEvent while the menu is open; its swipes arrive in
		// onSwipe.
		detector = new SimpleGestureFilter(this, this);
		inflater = LayoutInflater.from(this);
		/* Facebook */
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		// Created up front so onBackPressed can call isShowing on it even before the football
		// popup has ever been built.
		popupwindowWorldCup = new PopupWindow(this);
		// Any exception during view and adapter setup sends the user back to Main with CLEAR_TOP
		// and finishes this activity.
		try {
			totalItemZoneQuick = 0;
			for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList()
					.size(); i++) {
				Zone zone = NetworkApi.getInstance().zoneData.getZoneList()
						.get(i);
				if (zone.getisAdd()) {
					totalItemZoneQuick++;
				}
			}
			context = this;
			imageView_foolball = (ImageView) findViewById(R.id.imageView_foolball);
			textViewTitleHome = (TextView) findViewById(R.id.textViewTitleHome);
			imageViewButtonRefresh = (ImageView) findViewById(R.id.imageView_quick_refresh);
			adapterZoneIndexViewItem = new AdapterZoneIndexViewItem(this);
			adapterViewPager = new AdapterViewPager(adapterZoneIndexViewItem);
			viewPager = (ViewPager) findViewById(R.id.viewpager_indexQuick);
			viewPager.setAdapter(adapterViewPager);
			// Shows the name of the first added zone before any page change has fired.
			setNameTitle(0);
			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							currentPage = position;
							adapterViewPager.onPageSelected(position);
							setNameTitle(position);
							// The sliding menu takes full-screen swipes only on the first page. On
							// later pages horizontal swipes are left to the pager, so the user can
							// page back instead of opening the menu.
							if (menu != null) {
								if (position == 0) {
									menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
								} else {
									menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
								}
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}

					});
			// Progress dialog shown while deleteTaskSetting clears all settings.
			// showDialigDeleteAll shows it and the task's onPostExecute cancels it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("Thông báo !");
			progressDialog.setMessage("Xin vui lòng chờ...");
			createMenu();
			// An article opened from a widget or app link arrives as a positive
			// idContentWidgetAppLink with non-empty pageData. In that case PageView is opened
			// straight away.
			if (NetworkApi.getInstance().data.idContentWidgetAppLink > 0
					&& NetworkApi.getInstance().data.pageData != null
					&& NetworkApi.getInstance().data.pageData.length() > 0) {
				// Blocks onArticleClick and onViewImage from opening a second screen until
				// onResume clears the flag.
				isClicked = true;
				// Called from onCreate, runOnUiThread runs the Runnable at once on the main
				// thread. That thread sleeps one second before startPageView.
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
		} catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent(this, Main.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		// The push opt-in dialog is shown once. Its flag is committed before the dialog appears,
		// so the dialog does not return even if the user dismisses it without answering.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			boolean isShowPushDialog = pref_setting.getBoolean(
					"push_dialog_2015", false);
			if (!isShowPushDialog) {
				SharedPreferences.Editor editor = pref_setting.edit();
				editor.putBoolean("push_dialog_2015", true);
				editor.commit();
				showDialogPushNotifications();
			}
		}
		// Applies the theme colours and starts the rotating animation on the football button when
		// the layout has one.
		refreshData();
		if (imageView_foolball != null) {
			Utils.load_animations(R.anim.rotateball, imageView_foolball, context);
		}
	}

	/**
	 * Opens the three preference files, named by NetworkApi.utils keys: general data, user
	 * settings, and per-zone offline download choices.
	 */
	private void initPref() {
		pref_data = getSharedPreferences(
				NetworkApi.getInstance().utils.KEY_DATABASE, MODE_PRIVATE);
		pref_setting = getSharedPreferences(
				NetworkApi.getInstance().utils.KEY_DATABASE_SETTING, MODE_PRIVATE);
		pref_offline = getSharedPreferences(
				NetworkApi.getInstance().utils.KEY_LIST_ADD_OFFLINE, MODE_PRIVATE);
	}

	/**
	 * Builds the sliding settings menu and binds every row. Each label is read from pref_setting
	 * at build time, and every toggle handler rewrites its own label, so the labels stay in step
	 * with the stored values.
	 */
	private void createMenu() {
		menu = new SlidingMenu(this);
		// Full-screen touch mode matches page 0, where the pager starts. The pager's page listener
		// switches it afterwards.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.layout_setting_new);
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				UtilParse.sendDataParse("menu", "home", "swipe");
			}
		});
		// Setting changes are applied in one refresh when the menu closes, not on each tap.
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				if (settingchange) {
					refreshData();
				}
				settingchange = false;
			}
		});
		/* init Face */
		menu_profilePictureView = (ProfilePictureView) findViewById(R.id.profilePicture);
		// When the login button fetches user info, the profile picture is updated and gets a click
		// listener bound to that user.
		menu_loginButton = (LoginButton) findViewById(R.id.login_button);
		menu_loginButton
				.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
					@Override
					public void onUserInfoFetched(GraphUser user) {
						updateUIfacebook(menu_profilePictureView, user);
					}
				});
		rl_menu_myzone = (RelativeLayout) findViewById(R.id.rl_menu_myzone);
		rl_menu_myzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilParse.sendDataParse("yourcontent", "menu");
				// MenuView reads the stage code from the "stage_more" extra: 10 here, 11 for
				// bookmarks and 0 for adding zones.
				changeMenuView(10);
			}
		});
		rl_menu_bookmark = (RelativeLayout) findViewById(R.id.rl_menu_bookmark);
		rl_menu_bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilParse.sendDataParse("yourbookmark", "menu");
				changeMenuView(11);
			}
		});
		rl_menu_addzone = (RelativeLayout) findViewById(R.id.rl_menu_addzone);
		rl_menu_addzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilParse.sendDataParse("addcontent", "menu");
				changeMenuView(0);
			}
		});
		rl_menu_search = (RelativeLayout) findViewById(R.id.rl_menu_search);
		rl_menu_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSearchActivity();
			}
		});
		/** INITOFFLINE */
		txt_menu_item_read_offline = (TextView) findViewById(R.id.txt_menu_item_read_offline);
		txt_menu_item_read_offline
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialogOffline();
					}
				});
		// The label offers the opposite of the current mode, so while offline it offers online
		// reading.
		if (NetworkApi.getInstance().data.IS_OFFLINE) {
			txt_menu_item_read_offline.setText("Đọc bài Online");
		} else {
			txt_menu_item_read_offline.setText("Đọc bài Offline");
		}
		rl_menu_offline_download = (RelativeLayout) findViewById(R.id.rl_menu_offline_download);
		rl_menu_offline_download
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UtilParse.sendDataParse("dlarticle", "menu");
						// isDownLoading is also changed by the offline listener below. A second
						// download cannot start while one is running.
						if (NetworkApi.getInstance().data.isDownLoading) {
							Toast.makeText(
									IndexViewQuick.this,
									"Bạn phải chờ dữ liệu tải xong trước khi tải bài viết mới",
									Toast.LENGTH_SHORT).show();
						} else {
							// Closes the menu first so the selection popup is shown over the
							// content, below the title.
							if (menu.isMenuShowing()) {
								menu.showContent();
							}
							View view = findViewById(R.id.textViewTitleHome);
							int[] location = new int[2];
							view.getLocationOnScreen(location);
							try {
								initListSelectOffline();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The popup's y offset is the bottom edge of the title view: its
							// on-screen top plus its height.
							popupwindowListSelectOffline.showAtLocation(view,
									Gravity.TOP
											| Gravity.CENTER_HORIZONTAL, 0,
									location[1] + view.getHeight());
						}
					}
				});
		final ProgressWheel wheel = (ProgressWheel) findViewById(R.id.prowheel_item_progress_download_offline);
		final ImageView img_item_icon_download_offline = (ImageView) findViewById(R.id.img_item_icon_download_offline);
		// Progress listener of the shared offline downloader. OFFLINE_START spins the wheel and
		// OFFLINE_NORMAL means idle or finished. Any other stage marks a download as running and
		// shows the wheel in place of the download icon.
		NetworkApi
				.getInstance()
				.getOfflineInstance(this)
				.setListenOffline(new Offline.onListenOffline() {
					@Override
					public void updateProcess(int process) {
						wheel.incrementProgress(process);
					}

					@Override
					public void onStop() {
					}

					@Override
					public void onStage(int stage) {
						if (stage == Offline.OFFLINE_START) {
							wheel.setText("...");
							wheel.spin();
						} else if (stage == Offline.OFFLINE_NORMAL) {
							// The completion toast and size refresh happen only if a download was
							// actually running. An OFFLINE_NORMAL stage while idle just restores
							// the icon.
							if (NetworkApi.getInstance().data.isDownLoading) {
								Toast.makeText(IndexViewQuick.this,
										"Tải xong bài viết", Toast.LENGTH_SHORT)
										.show();
								NetworkApi.getInstance().data.offlineSize = GlobalImageLoader.imageloaderOffline
										.getOfflineSize(IndexViewQuick.this);
								TextView txt_menu_item_memory_offline_value = (TextView) findViewById(R.id.txt_menu_item_memory_offline_value);
								// Offline size in decimal units. 2,500,000 bytes gives mb 2 and
								// shows "2 Mb". 750,000 bytes gives mb 0 and kb 750, so it shows
								// "750 Kb". Kilobytes appear only below one megabyte.
								long mb = NetworkApi.getInstance().data.offlineSize / 1000000;
								long kb = (NetworkApi.getInstance().data.offlineSize % 1000000) / 1000;
								String text = mb + " Mb";
								if (mb == 0) {
									text = kb + " Kb";
								}
								txt_menu_item_memory_offline_value
										.setText(text);
							}
							// Cleared after the check above, so the next OFFLINE_NORMAL no longer
							// counts as a completion.
							NetworkApi.getInstance().data.isDownLoading = false;
							wheel.setVisibility(View.GONE);
							img_item_icon_download_offline
									.setVisibility(View.VISIBLE);
							img_item_icon_download_offline
									.setImageResource(R.drawable.ic_action_download);
						} else {
							// Any stage other than start or normal counts as in progress.
							NetworkApi.getInstance().data.isDownLoading = true;
							wheel.setVisibility(View.VISIBLE);
							img_item_icon_download_offline
									.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void updateProcess(String name, int process) {
					}
				});
		final TextView txt_menu_item_max_offline_value = (TextView) findViewById(R.id.txt_menu_item_max_offline_value);
		txt_menu_item_max_offline_value.setText(""
				+ NetworkApi.getInstance().data.sumArticle_offline_download
				+ " bài");
		rl_menu_offline_max_article = (RelativeLayout) findViewById(R.id.rl_menu_offline_max_article);
		rl_menu_offline_max_article
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cycles the limit through 10, 20, 30, 40, 50 and back. After 50 the sum
						// 60 exceeds 50 and resets to 10. The result is saved under
						// "sumart_off_download".
						NetworkApi.getInstance().data.sumArticle_offline_download += 10;
						if (NetworkApi.getInstance().data.sumArticle_offline_download > 50) {
							NetworkApi.getInstance().data.sumArticle_offline_download = 10;
						}
						SharedPreferences.Editor editor = pref_setting.edit();
						editor.putInt("sumart_off_download",
								NetworkApi.getInstance().data.sumArticle_offline_download);
						editor.commit();
						txt_menu_item_max_offline_value
								.setText(""
										+ NetworkApi.getInstance().data.sumArticle_offline_download
										+ " bài");
					}
				});
		txt_menu_item_delete_offline = (TextView) findViewById(R.id.txt_menu_item_delete_offline);
		txt_menu_item_delete_offline
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UtilParse.sendDataParse("delete_offline", "menu");
						showDialogDeleteOffline();
					}
				});
		final TextView txt_menu_item_memory_offline_value = (TextView) findViewById(R.id.txt_menu_item_memory_offline_value);
		// Same byte formatting as the completion handler, applied to the size known when the menu
		// is built.
		long mb = NetworkApi.getInstance().data.offlineSize / 1000000;
		long kb = (NetworkApi.getInstance().data.offlineSize % 1000000) / 1000;
		String text = mb + " Mb";
		if (mb == 0) {
			text = kb + " Kb";
		}
		txt_menu_item_memory_offline_value.setText(text);
		/** INITLOCATION */
		TextView txt_menu_item_location_value = (TextView) findViewById(R.id.txt_menu_item_location_value);
		// 0 means off, 1 means automatic detection, and any higher value is a named place. If
		// getNameLocation returns null for that value, the automatic-detection text is shown.
		int index_location = pref_setting.getInt("INDEX_LOCATION", 0);
		if (index_location == 0) {
			txt_menu_item_location_value.setText("Tắt");
		} else if (index_location == 1) {
			txt_menu_item_location_value.setText("Tự động dò tìm");
		} else {
			String nameLocation = NetworkApi.getInstance().data
					.getNameLocation(this, index_location);
			if (nameLocation == null) {
				nameLocation = "Tự động dò tìm";
			}
			txt_menu_item_location_value.setText(nameLocation);
		}
		rl_menu_location = (RelativeLayout) findViewById(R.id.rl_menu_location);
		rl_menu_location.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the location picker. settingchange makes the content refresh when the menu
				// closes.
				onLocation();
				settingchange = true;
			}
		});
		TextView txt_menu_item_hot_notification_value = (TextView) findViewById(R.id.txt_menu_item_hot_notification_value);
		// Push is shown as on only when "push_notifications" has been stored as true; a missing
		// key reads as off.
		if (pref_setting.getBoolean("push_notifications", false)) {
			txt_menu_item_hot_notification_value.setText("Bật");
		} else {
			txt_menu_item_hot_notification_value.setText("Tắt");
		}
		rl_menu_hot_notification = (RelativeLayout) findViewById(R.id.rl_menu_hot_notification);
		rl_menu_hot_notification
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPushNotifications();
					}
				});
		// The label and icon depend on the stored ISQUICK flag. Tapping the row asks whether to
		// switch to the other reading mode.
		boolean isquick = pref_setting.getBoolean("ISQUICK", false);
		final TextView txt_menu_item_readmode_value = (TextView) findViewById(R.id.txt_menu_item_readmode_value);
		final ImageView img_menu_item_readmode = (ImageView) findViewById(R.id.img_menu_item_readmode);
		txt_menu_item_readmode_value.setTypeface(Typeface.DEFAULT_BOLD);
		img_menu_item_readmode.setVisibility(View.VISIBLE);
		if (isquick) {
			txt_menu_item_readmode_value.setText("Truyền thống");
			img_menu_item_readmode.setImageResource(R.drawable.layout_list);
		} else {
			txt_menu_item_readmode_value.setText("Hiện đại");
			img_menu_item_readmode.setImageResource(R.drawable.layout_one);
		}
		rl_menu_readmode = (RelativeLayout) findViewById(R.id.rl_menu_readmode);
		rl_menu_readmode
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeNormalModeActivity();
					}
				});
		TextView txt_menu_item_layout_fullscreen_value = (TextView) findViewById(R.id.txt_menu_item_layout_fullscreen_value);
		if (pref_setting.getBoolean("FULL_SCREEN_NEW", false)) {
			txt_menu_item_layout_fullscreen_value.setText("Bật");
		} else {
			txt_menu_item_layout_fullscreen_value.setText("Tắt");
		}
		rl_menu_layout_fullscreen = (RelativeLayout) findViewById(R.id.rl_menu_layout_fullscreen);
		rl_menu_layout_fullscreen
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The new fullscreen value is stored now but applied only when an activity
						// is created again.
						onFullscreens();
						settingchange = true;
					}
				});
		TextView txt_menu_item_theme_color_value = (TextView) findViewById(R.id.txt_menu_item_theme_color_value);
		if (pref_setting.getBoolean("APP_THEME", false)) {
			txt_menu_item_theme_color_value.setText("Tối");
		} else {
			txt_menu_item_theme_color_value.setText("Sáng");
		}
		rl_menu_layout_theme_color = (RelativeLayout) findViewById(R.id.rl_menu_layout_theme_color);
		rl_menu_layout_theme_color
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onTheme();
						settingchange = true;
					}
				});
		TextView txt_menu_item_intro_version_value = (TextView) findViewById(R.id.txt_menu_item_intro_version_value);
		txt_menu_item_intro_version_value
				.setText(NetworkApi.getInstance().data.versionNameCurrent);
		rl_menu_intro_version = (RelativeLayout) findViewById(R.id.rl_menu_intro_version);
		rl_menu_intro_version
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the app's store page through a market: URI and sends a "version"
						// event carrying the current version name.
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ "com.epi")));
						UtilParse.sendDataParse("version",
								NetworkApi.getInstance().data.versionNameCurrent);
					}
				});
		txt_menu_item_intro_policy = (TextView) findViewById(R.id.txt_menu_item_intro_policy);
		txt_menu_item_intro_policy
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPrivacy();
					}
				});
		txt_menu_item_intro_rate = (TextView) findViewById(R.id.txt_menu_item_intro_rate);
		txt_menu_item_intro_rate
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ "com.epi")));
						UtilParse.sendDataParse("rating", "menu");
					}
				});
		txt_menu_item_intro_email = (TextView) findViewById(R.id.txt_menu_item_intro_email);
		txt_menu_item_intro_email
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Utils.sendMailRating builds the feedback mail from the activity context.
						Utils.sendMailRating(context);
						UtilParse.sendDataParse("feedback", "menu");
					}
				});
		txt_menu_reset_defaut_setting = (TextView) findViewById(R.id.txt_menu_reset_defaut_setting);
		txt_menu_reset_defaut_setting
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resetting settings goes through a confirmation dialog.
						onDeleteCache();
					}
				});
	}

	/**
	 * The picture shows the user's profile only while an active Facebook session is open and a
	 * user was fetched. Otherwise the profile id is cleared with null. The click listener captures
	 * the same user.
	 */
	public void updateUIfacebook(final ProfilePictureView profilePictureView,
			final GraphUser user) {
		boolean enableButtons = false;
		Session session = Session.getActiveSession();
		enableButtons = (session != null && session.isOpened());
		profilePictureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoFace(user);
			}
		});
		// Both conditions are needed: a fetched user with a closed session still shows no profile.
		if (enableButtons && user != null) {
			profilePictureView.setProfileId(user.getId());
		} else {
			profilePictureView.setProfileId(null);
		}
	}

	private void showInfoFace(GraphUser user) {
		Log.e("group", "faceface");
		boolean enableButtons = false;
		Session session = Session.getActiveSession();
		enableButtons = (session != null && session.isOpened());
		if (enableButtons) {

		}
	}

	/**
	 * Asks before deleting downloaded offline articles. On yes it clears the offline image cache,
	 * zeroes the shared offlineSize and sets the size label to 0.
	 */
	public void showDialogDeleteOffline() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					GlobalImageLoader.imageloaderOffline
							.clearOfflineCache(IndexViewQuick.this);
					// Resets the shared size so later menu builds also show zero without measuring
					// again.
					NetworkApi.getInstance().data.offlineSize = 0;
					TextView txt_menu_item_memory_offline_value = (TextView) findViewById(R.id.txt_menu_item_memory_offline_value);
					String text = "0Kb";
					txt_menu_item_memory_offline_value.setText(text);
					Toast.makeText(IndexViewQuick.this,
							"Xoá dữ liệu thành công", Toast.LENGTH_SHORT).show();
					Toast.makeText(IndexViewQuick.this,
							"Xoá dữ liệu thành công", Toast.LENGTH_SHORT).show();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Bạn có muốn xoá toàn bộ bài viết Offline đã tải về?");
		builder.setPositiveButton("Đúng vậy", dialogClickListener);
		builder.setNegativeButton("Không phải", dialogClickListener);
		builder.show();
	}

	/**
	 * Switches between online and offline zone sets. Going online restores the isAdd flags saved
	 * in zoneListStore. Going offline saves the current flags there, then marks only zones with
	 * offline data. Both paths clear the "TIME" prefs and recount totalItemZoneQuick.
	 */
	private void showDialogOffline() {
		UtilParse.sendDataParse("offlinereading", "menu");
		if (NetworkApi.getInstance().data.IS_OFFLINE) {
			// AdapterViewPager.viewForPage reads per-page refresh times from "TIME". With the file
			// cleared each time reads as 0, so every page view is rebuilt for the new zone set.
			SharedPreferences settings = getSharedPreferences("TIME", MODE_PRIVATE);
			settings.edit().clear().commit();
			boolean isQuick = pref_setting.getBoolean("ISQUICK", false);
			// Flags are restored only if a snapshot exists. With an empty store the offline-mode
			// flags are left as they are.
			if (NetworkApi.getInstance().data.IS_OFFLINE
					&& NetworkApi.getInstance().zoneData.getZoneListStore()
							.size() > 0) {
				for (int i = 0; i < NetworkApi.getInstance().zoneData
						.getZoneList().size(); i++) {
					Zone zone = NetworkApi.getInstance().zoneData
							.getZoneList().get(i);
					zone.setisAdd(false);
					for (int j = 0; j < NetworkApi.getInstance().zoneData
							.getZoneListStore().size(); j++) {
						// A zone matches a stored entry only if both indexZone and zoneId are
						// equal; matching on one field alone could re-add the wrong zone.
						if (zone.getindexZone() == NetworkApi.getInstance().zoneData
								.getZoneListStore().get(j).getindexZone()
								&& zone.getzoneId() == NetworkApi.getInstance().zoneData
										.getZoneListStore().get(j).getzoneId()) {
							NetworkApi.getInstance().zoneData.getZoneList()
									.get(i).setisAdd(true);
						}
					}
				}
			}
			// isRequestHome makes the next onResume recount and refresh the adapter. IS_ADD_ADS
			// turns ads back on for online reading.
			NetworkApi.getInstance().data.IS_OFFLINE = false;
			NetworkApi.getInstance().data.isRequestHome = true;
			NetworkApi.getInstance().data.IS_ADD_ADS = true;
			totalItemZoneQuick = 0;
			for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList()
					.size(); i++) {
				Zone zone = NetworkApi.getInstance().zoneData.getZoneList()
						.get(i);
				if (zone.getisAdd()) {
					totalItemZoneQuick++;
				}
			}
			// In quick mode the pager is refreshed in place and sent back to the first page.
			// Otherwise the traditional IndexView replaces this activity.
			if (isQuick) {
				txt_menu_item_read_offline.setText("Đọc bài Offline");
				adapterZoneIndexViewItem.notifyDataSetChanged();
				adapterZoneIndexViewItem.notifyDataSetInvalidated();
				adapterViewPager.notifyDataSetChanged();
				adapterViewPager.dataSetInvalidated();
				menu.showContent();
				viewPager.setCurrentItem(0);
			} else {
				// In the else branch the stored ISQUICK flag is false, so the traditional view is
				// opened instead.
				Intent intent = new Intent(this, IndexView.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
				finish();
			}

		} else {
			// Confirmation for entering offline mode; all the work runs on the positive button.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						try {
							SharedPreferences settings = getSharedPreferences(
									"TIME", MODE_PRIVATE);
							settings.edit().clear().commit();
							// callHomeOffline returns the zones that have stored offline data. An
							// empty result keeps the app online and shows a no-offline-data toast.
							List<Zone> list = CallSoap_GetRootZone
									.callHomeOffline(
											"/BaoMoi2013/data/list",
											context);
							// An empty result leaves the zone list untouched and only shows the
							// toast.
							if (list.size() == 0) {
								NetworkApi.getInstance().data.IS_OFFLINE = false;
								Toast.makeText(context,
										"Không có dữ liệu Offline.",
										Toast.LENGTH_SHORT).show();
							} else {
								NetworkApi.getInstance().data.IS_OFFLINE = true;
								// Snapshot of the currently added zones, taken before their flags
								// are overwritten, so leaving offline mode can restore them.
								NetworkApi.getInstance().zoneData
										.getZoneListStore().clear();
								for (int i = 0; i < NetworkApi.getInstance().zoneData
										.getZoneList().size(); i++) {
									if (NetworkApi.getInstance().zoneData
											.getZoneList().get(i).getisAdd()) {
										NetworkApi.getInstance().zoneData
												.getZoneListStore()
												.add(NetworkApi
														.getInstance().zoneData
														.getZoneList().get(i));
									}
								}
								// Each zone is cleared and then re-added only if the offline list
								// holds an entry with the same indexZone and zoneId.
								for (int i = 0; i < NetworkApi.getInstance().zoneData
										.getZoneList().size(); i++) {
									NetworkApi.getInstance().zoneData
											.getZoneList().get(i)
											.setisAdd(false);
									Zone zone = NetworkApi.getInstance().zoneData
											.getZoneList().get(i);
									for (int j = 0; j < list.size(); j++) {
										if (zone.getindexZone() == list.get(j)
												.getindexZone()
												&& zone.getzoneId() == list
														.get(j).getzoneId()) {
											NetworkApi.getInstance().zoneData
													.getZoneList().get(i)
													.setisAdd(true);
										}
									}
								}
								// After the successful switch above IS_OFFLINE is true here, so
								// the label offers online reading.
								if (NetworkApi.getInstance().data.IS_OFFLINE) {
									txt_menu_item_read_offline
											.setText("Đọc bài Online");
								} else {
									txt_menu_item_read_offline
											.setText("Đọc bài Offline");
								}
								// Duyet xoa link
								int k = 0;
								// Removes every article whose contentID is 0 or negative from each
								// zone. onArticleClick opens negative ids as web links, which need
								// a connection. Matches are collected first and removed with
								// removeAll, so the list is not changed while the inner loop walks
								// it.
								while (k < NetworkApi.getInstance().zoneData
										.getZoneList().size()) {
									Zone zone = NetworkApi.getInstance().zoneData
											.getZoneList().get(k);
									List<Article> articlesSub = new ArrayList<Article>();
									int m = 0;
									while (m < zone.getarticleList().size()) {
										Article article = zone.getarticleList()
												.get(m);
										if (article.getContentID() <= 0) {
											articlesSub.add(article);
										}
										m++;
									}
									zone.getarticleList()
											.removeAll(articlesSub);
									k++;
								}
								// Recounted after the flags changed, before the adapters are
								// notified, so the pager sees the offline zone count.
								totalItemZoneQuick = 0;
								for (int i = 0; i < NetworkApi.getInstance().zoneData
										.getZoneList().size(); i++) {
									Zone zone = NetworkApi.getInstance().zoneData
											.getZoneList().get(i);
									if (zone.getisAdd()) {
										totalItemZoneQuick++;
									}
								}
								adapterZoneIndexViewItem
										.notifyDataSetChanged();
								adapterZoneIndexViewItem
										.notifyDataSetInvalidated();
								adapterViewPager.notifyDataSetChanged();
								adapterViewPager.dataSetInvalidated();
								// Ads are turned off while reading offline.
								NetworkApi.getInstance().data.IS_ADD_ADS = false;
								viewPager.setCurrentItem(0);
								menu.showContent();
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
			builder.setMessage("Bạn muốn chuyển sang chế độ đọc tin Offline?");
			builder.setPositiveButton("Đồng ý", dialogClickListener);
			builder.setNegativeButton("Không", dialogClickListener);
			builder.show();
		}

	}

	/**
	 * Opens search above this activity; this activity is not finished, so back returns here.
	 */
	private void changeSearchActivity() {
		Intent i = new Intent(this, SearchView.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
	}

	/**
	 * Maps a pager position to the position-th zone with isAdd set, skipping null and non-added
	 * zones. With zones [A added, B not, C added], position 1 gives C. If no zone matches, the
	 * title is left unchanged.
	 */
	private void setNameTitle(int position) {
		if (NetworkApi.getInstance().zoneData.getZoneList() != null) {
			int count = 0;
			for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList()
					.size(); i++) {
				Zone zone = NetworkApi.getInstance().zoneData.getZoneList()
						.get(i);
				if (zone != null) {
					if (zone.getisAdd()) {
						if (count == position) {
							setTextViewTitleHome(zone.getname());
							// An event is sent only for page changes the popup did not start. The
							// flag is then reset, so the next swipe is reported again.
							if (changecate) {
								UtilParse.sendDataParse("changecate", "home", "swipe",
										"",
										NetworkApi.getInstance().zoneData
												.getZoneList().get(i).getname());
							}
							changecate = true;
							return;
						}
						count++;
					}
				}
			}
		}
	}

	/**
	 * Answer to the one-time push dialog. The positive button subscribes, stores true and relabels
	 * the menu row. Any other button unsubscribes and stores false without touching the label.
	 */
	private void showDialogPushNotifications() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					enableGCM();
					SharedPreferences.Editor editor = pref_setting.edit();
					editor.putBoolean("push_notifications", true);
					editor.commit();
					TextView txt_menu_item_hot_notification_value = (TextView) findViewById(R.id.txt_menu_item_hot_notification_value);
					if (pref_setting.getBoolean("push_notifications", false)) {
						txt_menu_item_hot_notification_value.setText("Bật");
					} else {
						txt_menu_item_hot_notification_value.setText("Tắt");
					}
					break;
				// Covers the negative button and any other button code.
				default:
					// No button clicked
					disableGCM();
					SharedPreferences.Editor editor2 = pref_setting.edit();
					editor2.putBoolean("push_notifications", false);
					editor2.commit();
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.pushnotifications);
		builder.setPositiveButton("Đồng ý", dialogClickListener);
		builder.setNegativeButton("Không", dialogClickListener);
		builder.show();
	}

	private ArrayList<String> sourceTitle = new ArrayList<String>();

	/**
	 * Counts the added zones into sumZone and builds a new quick-navigation popup. Since the popup
	 * is rebuilt on each call, its list reflects the current zones and currentPage.
	 */
	private void initListSource() throws Exception {
		int count = 0;
		sourceTitle.clear();
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList()
				.size(); i++) {
			if (NetworkApi.getInstance().zoneData.getZoneList().get(i)
					.getisAdd()) {
				sourceTitle.add(NetworkApi.getInstance().zoneData
						.getZoneList().get(i).getname());
				count++;
			}
		}
		sumZone = count;
		// The returned popup replaces the field, so onQuickTitle always shows the one just built.
		popupwindow = popupWindowListSource();
	}

	/**
	 * Dismisses the quick-navigation popup before opening MenuView on the add-zone stage (0).
	 */
	public void onPopupAddSource(View v) {
		popupwindow.dismiss();
		UtilParse.sendDataParse("addcontent", "quick_nav", "", "");
		changeMenuView(0);
	}

	/**
	 * Null-checked because onCreate's setNameTitle can run before textViewTitleHome is bound.
	 */
	public void setTextViewTitleHome(String nameZone) {
		if (textViewTitleHome != null) {
			textViewTitleHome.setText(nameZone);
		}
	}

	/**
	 * Builds the quick-navigation popup. Its list shows the added zones, and tapping a row jumps
	 * the pager to that zone's page.
	 */
	public PopupWindow popupWindowListSource() {
		final PopupWindow popupwindow = new PopupWindow(this);
		View ln = getLayoutInflater().inflate(R.layout.popup, null);
		popupwindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		ListView listviewsourceTitle = (ListView) ln
				.findViewById(R.id.popup_listview);
		listviewsourceTitle.setAdapter(new AdapterListTitle());
		// Scrolls the list so the zone of the current page is visible.
		listviewsourceTitle.setSelection(currentPage);
		listviewsourceTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// zoneSelect stays 0 unless the tapped row matches an added zone, so an unmatched
				// position falls back to the first page. For a match, count equals position, e.g.
				// the third added zone gives page 2.
				int zoneSelect = 0;
				int count = 0;
				for (int i = 0; i < NetworkApi.getInstance().zoneData
						.getZoneList().size(); i++) {
					Zone zone = NetworkApi.getInstance().zoneData
							.getZoneList().get(i);
					if (zone.getisAdd()) {
						if (count == position) {
							zoneSelect = count;
							// Suppresses setNameTitle's swipe event for this jump, since
							// "listnews" reports it.
							changecate = false;
							UtilParse.sendDataParse(
									"listnews",
									"quick_nav",
									"",
									"",
									NetworkApi.getInstance().zoneData
											.getZoneList().get(i).getname());
							break;
						}
						count++;
					}
				}
				if (viewPager != null) {
					viewPager.setCurrentItem(zoneSelect);
				}
				popupwindow.dismiss();
			}
		});
		// Focusable with a transparent background, so touches outside the popup dismiss it.
		popupwindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		popupwindow.setFocusable(true);
		// Puts the title arrow back to its normal image, which onQuickTitle rotated while the
		// popup was open.
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((ImageView) findViewById(R.id.indicator)).setImageResource(R.drawable.groupindicator_light_new);
			}
		});
		popupwindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupwindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupwindow.setContentView(ln);
		return popupwindow;
	}

	/**
	 * Opens MenuView on the add-zone stage, then rebuilds and shows the quick-navigation popup
	 * anchored on v.
	 */
	public void onquickaddsource(View v) {
		changeMenuView(0);
		onQuickTitle(v);
	}

	/**
	 * Rebuilds the zone list popup and shows it just below v, then swaps the title arrow to its
	 * rotated image.
	 */
	public void onQuickTitle(View v) {
		UtilParse.sendDataParse("quick_nav", "home");
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		try {
			initListSource();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The popup's y offset is v's bottom edge: its on-screen top plus its height.
		popupwindow.showAtLocation(v, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL, 0, location[1] + v.getHeight());
		((ImageView) findViewById(R.id.indicator)).setImageResource(R.drawable.groupindicator_light_rotate);
	}

	/**
	 * Opens PageView in non-bookmark mode. CLEAR_TOP removes any activities above an existing
	 * PageView in the task.
	 */
	private void startPageView() {
		NetworkApi.getInstance().data.isBookMark = false;
		Intent i = new Intent(this, PageView.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
	}

	public void onRefresh(View v) {
		Utils.load_animations(R.anim.rotate, imageViewButtonRefresh, context);
		refreshData();
	}

	/**
	 * Resetting all settings always goes through the confirmation dialog.
	 */
	public void onDeleteCache() {
		showDialigDeleteAll();
	}

	/**
	 * Opens MenuView with the requested stage and marks IndexView as its origin.
	 */
	private void changeMenuView(int stage) {
		Intent intent = new Intent(this, MenuView.class);
		intent.putExtra("stage_more", stage);
		intent.putExtra("stage_activity_old", MenuView.INDEXVIEW);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
	}

	/**
	 * Confirms a full reset. The yes button shows progressDialog and runs deleteTaskSetting, which
	 * clears the prefs and the image cache, then restarts Main.
	 */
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
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Mọi dữ liệu của 'Báo Mới' sẽ được xóa đi. Bạn có chắc chắn điều này không.?");
		builder.setPositiveButton("Đúng vậy", dialogClickListener);
		// The no button has a null listener, so the NEGATIVE case above is not reached from this
		// dialog.
		builder.setNegativeButton("Không phải", null);
		builder.show();
	}

	private ProgressDialog progressDialog;

	/**
	 * Flips the stored push flag, relabels the menu row, then subscribes or unsubscribes and sends
	 * an on/off event. The editor is committed only after subscribing or unsubscribing.
	 */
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
			txt_menu_item_hot_notification_value.setText("Bật");
		} else {
			txt_menu_item_hot_notification_value.setText("Tắt");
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

	/**
	 * Subscribes with the device id and account key held in NetworkApi data. Only on API 8 (FROYO)
	 * and above.
	 */
	public void enableGCM() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			ParseUtils.subscribeWithIMEI(NetworkApi.getInstance().data.EMEI,
					NetworkApi.getInstance().data.keyAccoutnGoogle);
		}
	}

	/**
	 * Unsubscribes on API 8 and above; on older devices nothing happens.
	 */
	public void disableGCM() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			ParseUtils.unsubscribeWithIMEI();
		}
	}

	/**
	 * Message codes: 0 means the like succeeded, 1 means a login is needed, 2 means the like
	 * request failed (told as liked before), 3 means a like is in progress.
	 */
	public Handler mHandleNotifyFace = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Toast t = null;
				switch (msg.what) {
				case 0:
					t = Toast.makeText(context, "'Like' bài viết thành công.",
							Toast.LENGTH_SHORT);
					break;
				case 1:
					t = Toast.makeText(context, "Xin vui lòng đăng nhập.",
							Toast.LENGTH_SHORT);
					break;
				case 2:
					t = Toast.makeText(context, "Bài viết đã được 'Like' trước đó",
							Toast.LENGTH_SHORT);
					break;
				case 3:
					t = Toast.makeText(context, "Bài viết đang được 'Like'.",
							Toast.LENGTH_SHORT);
					break;
				}
				// Only codes 0 to 3 create a toast. Any other code leaves t null, and the
				// exception thrown on show is caught and logged.
				t.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Three cases. With an open session and publish permission, the article's liked flag is
	 * flipped at once and FBTask posts the like. With an open session but no permission, the
	 * permission is requested and the like is not sent, so the user taps again. Without a session,
	 * a login is started.
	 */
	public void onLikeClick(Article article) {
		if (checkFaceBook()) {
			Session session = Session.getActiveSession();
			if (hasPublishPermission()) {
				// The flag flips before the server answers and is not reverted when FBTask reports
				// failure.
				article.setisLiked(!article.getisLiked());
				mHandleNotifyFace.sendEmptyMessage(3);
				String urlLike = article.getBaoMoiContentURL();
				new FBTask().execute(urlLike);
			} else {
				// Only asks for the permission; the like is posted on a later tap once
				// hasPublishPermission is true.
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						this, PERMISSIONS));
			}
		} else {
			// Code 1 shows the please-log-in toast while the login UI opens.
			mHandleNotifyFace.sendEmptyMessage(1);
			// The login may still be under way when openActiveSession returns, so the
			// permission is requested once the session is open.
			Session.openActiveSession(this, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (state == SessionState.OPENED) {
						session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
								IndexViewQuick.this, PERMISSIONS));
					}
				}
			});
		}
	}

	/**
	 * True only if an active session exists and its permissions include publish_actions.
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null
				&& session.getPermissions().contains("publish_actions");
	}

	/**
	 * True only for an existing session that is open; a session that is opening or closed gives
	 * false.
	 */
	private boolean checkFaceBook() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			return true;
		}
		return false;
	}

	/**
	 * Flips the stored dark-theme flag and mirrors it in NetworkApi data. The refresh flags make
	 * zones, pages and the home list reload with the new colours. html_head_start is cleared so it
	 * is built again for the new theme.
	 */
	public void onTheme() {
		NetworkApi.getInstance().data.isRefreshZone = true;
		NetworkApi.getInstance().data.isRefreshPage = true;
		NetworkApi.getInstance().data.isRequestHome = true;
		// The stored value, not the in-memory one, is the base of the flip, so the two cannot
		// drift apart.
		NetworkApi.getInstance().data.IS_THEME_DARK = pref_setting.getBoolean(
				"APP_THEME", false);
		NetworkApi.getInstance().data.IS_THEME_DARK = !NetworkApi.getInstance().data.IS_THEME_DARK;
		SharedPreferences.Editor editor = pref_setting.edit();
		editor.putBoolean("APP_THEME",
				NetworkApi.getInstance().data.IS_THEME_DARK);
		editor.commit();
		TextView txt_menu_item_theme_color_value = (TextView) findViewById(R.id.txt_menu_item_theme_color_value);
		boolean theme = pref_setting.getBoolean("APP_THEME", false);
		if (theme) {
			txt_menu_item_theme_color_value.setText("Tối");
		} else {
			txt_menu_item_theme_color_value.setText("Sáng");
		}
		Toast.makeText(
				this,
				"Xin vui lòng khởi động lại ứng dụng để thực hiện chức năng này.",
				Toast.LENGTH_SHORT).show();
		// The theme is sent as "night" or "day".
		NetworkApi.getInstance().data.html_head_start = null;
		if (NetworkApi.getInstance().data.IS_THEME_DARK) {
			UtilParse.sendDataParse("theme", "menu", "", "", "night");
		} else {
			UtilParse.sendDataParse("theme", "menu", "", "", "day");
		}
	}

	/**
	 * Asks to switch to the traditional IndexView. On yes it stores ISQUICK false, restores the
	 * saved zone flags if offline, leaves offline mode and replaces this activity.
	 */
	private void changeNormalModeActivity() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					try {
						SharedPreferences.Editor editor = pref_setting.edit();
						editor.putBoolean("ISQUICK", false);
						editor.commit();
						// Same restore as going online in showDialogOffline: zones are re-added by
						// matching both indexZone and zoneId against the stored snapshot.
						if (NetworkApi.getInstance().data.IS_OFFLINE
								&& NetworkApi.getInstance().zoneData
										.getZoneListStore().size() > 0) {
							for (int i = 0; i < NetworkApi.getInstance().zoneData
									.getZoneList().size(); i++) {
								NetworkApi.getInstance().zoneData
										.getZoneList().get(i).setisAdd(false);
								Zone zone = NetworkApi.getInstance().zoneData
										.getZoneList().get(i);
								for (int j = 0; j < NetworkApi.getInstance().zoneData
										.getZoneListStore().size(); j++) {
									if (zone.getindexZone() == NetworkApi
											.getInstance().zoneData
											.getZoneListStore().get(j)
											.getindexZone()
											&& zone.getzoneId() == NetworkApi
													.getInstance().zoneData
													.getZoneListStore().get(j)
													.getzoneId()) {
										NetworkApi.getInstance().zoneData
												.getZoneList().get(i)
												.setisAdd(true);
									}
								}
							}
						}
						NetworkApi.getInstance().data.IS_OFFLINE = false;
						NetworkApi.getInstance().data.isRequestHome = true;
						NetworkApi.getInstance().data.IS_ADD_ADS = true;
						// isRequestHome and IS_ADD_ADS were set just above, so the new screen
						// starts online with ads.
						Intent intent = new Intent(IndexViewQuick.this,
								IndexView.class);
						startActivity(intent);
						UtilParse.sendDataParse("readingmode", "menu", "", "", "flip");
						overridePendingTransition(R.anim.slide_in,
								R.anim.stack_push);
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
		builder.setMessage("Bạn có muốn chuyển sang chế độ đọc tin hiện đại?");
		builder.setPositiveButton("Đúng vậy", dialogClickListener);
		// A null listener on the no button just closes the dialog.
		builder.setNegativeButton("Không phải", null);
		builder.show();
	}

	/**
	 * Toggles between IMAGE_QUALITY_SLOW and IMAGE_QUALITY_HIGH. Any stored value other than
	 * slow becomes slow. Both the shared data and "IMAGE_QUALITY" are updated.
	 */
	public void onImageQuality() {
		int INDEX_IMAGE_QUALITY = NetworkApi.getInstance().data.INDEX_IMAGE_QUALITY = pref_setting
				.getInt("IMAGE_QUALITY",
						NetworkApi.getInstance().utils.IMAGE_QUALITY_SLOW);
		if (INDEX_IMAGE_QUALITY == NetworkApi.getInstance().utils.IMAGE_QUALITY_SLOW) {
			INDEX_IMAGE_QUALITY = NetworkApi.getInstance().data.INDEX_IMAGE_QUALITY = NetworkApi.getInstance().utils.IMAGE_QUALITY_HIGH;
		} else {
			INDEX_IMAGE_QUALITY = NetworkApi.getInstance().data.INDEX_IMAGE_QUALITY = NetworkApi.getInstance().utils.IMAGE_QUALITY_SLOW;
		}
		SharedPreferences.Editor editor = pref_setting.edit();
		editor.putInt("IMAGE_QUALITY",
				NetworkApi.getInstance().data.INDEX_IMAGE_QUALITY);
		editor.commit();
	}

	/**
	 * Same toggle for TOTAL_NEWS_SLOW and TOTAL_NEWS_HIGH under "TOTAL_NEWS".
	 */
	public void onTotalNews() {
		int INDEX_TOTAL_NEWS = NetworkApi.getInstance().data.INDEX_TOTAL_NEWS = pref_setting
				.getInt("TOTAL_NEWS",
						NetworkApi.getInstance().utils.TOTAL_NEWS_SLOW);
		if (INDEX_TOTAL_NEWS == NetworkApi.getInstance().utils.TOTAL_NEWS_SLOW) {
			INDEX_TOTAL_NEWS = NetworkApi.getInstance().data.INDEX_TOTAL_NEWS = NetworkApi.getInstance().utils.TOTAL_NEWS_HIGH;
		} else {
			INDEX_TOTAL_NEWS = NetworkApi.getInstance().data.INDEX_TOTAL_NEWS = NetworkApi.getInstance().utils.TOTAL_NEWS_SLOW;
		}
		SharedPreferences.Editor editor = pref_setting.edit();
		editor.putInt("TOTAL_NEWS",
				NetworkApi.getInstance().data.INDEX_TOTAL_NEWS);
		editor.commit();
	}

	/**
	 * Flips and stores "FULL_SCREEN_NEW". Window flags are set only in onCreate, hence the restart
	 * toast.
	 */
	public void onFullscreens() {
		Toast.makeText(
				this,
				"Xin vui lòng khởi động lại ứng dụng để thực hiện chức năng này.",
				Toast.LENGTH_SHORT).show();
		// The stored value is the base of the flip, as in onTheme.
		NetworkApi.getInstance().data.IS_FULLSCREEN = pref_setting.getBoolean(
				"FULL_SCREEN_NEW", false);
		NetworkApi.getInstance().data.IS_FULLSCREEN = !NetworkApi.getInstance().data.IS_FULLSCREEN;
		SharedPreferences.Editor editor = pref_setting.edit();
		editor.putBoolean("FULL_SCREEN_NEW",
				NetworkApi.getInstance().data.IS_FULLSCREEN);
		editor.commit();
		TextView txt_menu_item_layout_fullscreen_value = (TextView) findViewById(R.id.txt_menu_item_layout_fullscreen_value);
		boolean isFull = pref_setting.getBoolean("FULL_SCREEN_NEW", false);
		if (isFull) {
			txt_menu_item_layout_fullscreen_value.setText("Bật");
		} else {
			txt_menu_item_layout_fullscreen_value.setText("Tắt");
		}
		if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
			UtilParse.sendDataParse("fullscreen", "menu", "", "", "on");
		} else {
			UtilParse.sendDataParse("fullscreen", "menu", "", "", "off");
		}
	}

	/**
	 * Opens the terms page in AdsView with its URL and a fixed title. Any failure to start it is
	 * only logged.
	 */
	public void onPrivacy() {
		try {
			UtilParse.sendDataParse("termsofuse", "menu");
			Intent intent = new Intent(this, AdsView.class);
			intent.putExtra("URL", NetworkApi.getInstance().utils.URL_PRIVACY);
			intent.putExtra("TITLE", "ĐIỀU KHOẢN");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a "listlocalnews" event and opens the location picker. Any failure is only logged.
	 */
	public void onLocation() {
		try {
			UtilParse.sendDataParse("listlocalnews", "menu");
			showProcessBarOnlocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Dialog dialogLocation;

	/**
	 * The location dialog is built once and reused. Its rows use AdapterCityLocation, and taps go
	 * to this activity's onItemClick, which tells location from weather by the menu being open.
	 */
	private void showProcessBarOnlocation() {
		if (dialogLocation == null) {
			// INDEX_FULLSCREEN from NetworkApi data is passed as the dialog's theme.
			dialogLocation = new Dialog(this,
					NetworkApi.getInstance().data.INDEX_FULLSCREEN);
			dialogLocation.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogLocation.setCancelable(true);
			dialogLocation.setContentView(R.layout.dialog_location2);
			dialogLocation.findViewById(R.id.button_select_no_location)
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogLocation.cancel();
						}
					});
			ListView listView = (ListView) dialogLocation
					.findViewById(R.id.listView_dialog_listCity);
			AdapterCityLocation adapterCityLocation = new AdapterCityLocation();
			listView.setAdapter(adapterCityLocation);
			listView.setOnItemClickListener(this);
		}
		// Shows the dialog only if it is not already on screen.
		if (!dialogLocation.isShowing()) {
			dialogLocation.show();
		}
	}

	/**
	 * Opens the menu from the title's menu button and sends a "menu" event with "click" as the
	 * trigger.
	 */
	public void onMoreClick(View v) {
		if (!menu.isMenuShowing()) {
			menu.showMenu();
			UtilParse.sendDataParse("menu", "home", "click");
		}
	}

	/**
	 * Refreshes the zone count when other screens asked for it through isRequestHome. It returns
	 * to Main when there are no zones, and clears isClicked so article taps work again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (uiHelper != null) {
			uiHelper.onResume();
		}
		// isRequestHome is cleared only after the recount succeeds; after an exception it stays
		// set and is tried again on the next resume.
		if (NetworkApi.getInstance().data.isRequestHome) {
			try {
				totalItemZoneQuick = 0;
				for (int i = 0; i < NetworkApi.getInstance().zoneData
						.getZoneList().size(); i++) {
					Zone zone = NetworkApi.getInstance().zoneData.getZoneList()
							.get(i);
					if (zone.getisAdd()) {
						totalItemZoneQuick++;
					}
				}
				adapterZoneIndexViewItem.notifyDataSetChanged();
				adapterZoneIndexViewItem.notifyDataSetInvalidated();
				NetworkApi.getInstance().data.isRequestHome = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		UtilParse.isFlip = false;
		// With no zone data there is nothing to page through, so the app restarts from Main.
		if (NetworkApi.getInstance().zoneData.getZoneList() == null
				|| NetworkApi.getInstance().zoneData.getZoneList().size() == 0) {
			Intent i = new Intent(this, Main.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		// Re-enables article and image taps once the screen opened by the last tap has come back.
		isClicked = false;
	}

	@Override
	protected void onPause() {
		super.onPause();// Always call the superclass method first
		if (uiHelper != null) {
			uiHelper.onPause();
		}
	}

	/**
	 * Guards onArticleClick and onViewImage so a double tap opens one screen only. onResume clears
	 * it.
	 */
	private boolean isClicked = false;

	/**
	 * Stores the tapped zone and article in NetworkApi data, then picks a target. A negative
	 * contentID opens the article URL in a browser, a zone with indexZone 3 opens the image
	 * viewer, and any other zone opens PageView once.
	 */
	public void onArticleClick(int indexZoneListAll, int curposition) {
		NetworkApi.getInstance().data.zoneSelect = indexZoneListAll;
		NetworkApi.getInstance().data.curArticle = curposition;
		try {
			// An index out of range throws and is only logged, so nothing opens.
			if (NetworkApi.getInstance().zoneData.getZoneList()
					.get(indexZoneListAll).getarticleList().get(curposition)
					.getContentID() < 0) {
				try {
					onShowWeb(NetworkApi.getInstance().zoneData.getZoneList()
							.get(indexZoneListAll).getarticleList()
							.get(curposition).getBaoMoiContentURL());
					isClicked = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// indexZone 3 zones are handled as images by onViewImage, which reads the
				// zoneSelect and curArticle values set above.
				if (NetworkApi.getInstance().zoneData.getZoneList()
						.get(indexZoneListAll).getindexZone() == 3) {
					onViewImage();
				} else {
					// The web-link branch does not check this flag; only PageView and image
					// screens are guarded.
					if (!isClicked) {
						isClicked = true;
						UtilParse.sendDataParse(
								"article",
								"",
								"list",
								"scroll",
								""
										+ NetworkApi.getInstance().data.curArticle,
								NetworkApi.getInstance().zoneData
										.getZoneList()
										.get(NetworkApi.getInstance().data.zoneSelect)
										.getarticleList()
										.get(NetworkApi.getInstance().data.curArticle)
										.getSourceName(),
								NetworkApi.getInstance().zoneData
										.getZoneList()
										.get(NetworkApi.getInstance().data.zoneSelect)
										.getname());
						NetworkApi.getInstance().data.isBookMark = false;
						startActivity(new Intent(this, PageView.class));
						overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the images of the selected article. One image ending in "gif" goes to PlayGifView, any
	 * other single image to ZoomView, and several images to ImagesView starting at its first
	 * image.
	 */
	public void onViewImage() {
		try {
			if (!isClicked) {
				isClicked = true;
				int index = 0;
				int curArticle = NetworkApi.getInstance().data.curArticle;
				// When curArticlePlus is set, the article after curArticle is used.
				if (NetworkApi.getInstance().data.curArticlePlus) {
					curArticle = NetworkApi.getInstance().data.curArticle + 1;
				}
				if (index > NetworkApi.getInstance().zoneData.getZoneList()
						.get(NetworkApi.getInstance().data.zoneSelect)
						.getarticleList().get(curArticle).getimages().length) {
					index = 0;
				}
				String[] listImage = NetworkApi.getInstance().zoneData
						.getZoneList()
						.get(NetworkApi.getInstance().data.zoneSelect)
						.getarticleList().get(curArticle).getimages();
				// With one image the viewer takes its URL directly; otherwise ImagesView starts at
				// position 0.
				if (listImage.length == 1) {
					String urlImage = listImage[0];
					// Compares the last three characters of the URL with "gif". A URL shorter than
					// three characters throws here and the error is only logged.
					if (urlImage.substring(urlImage.length() - 3).hashCode() == "gif"
							.hashCode()) {
						Intent intent = new Intent(this, PlayGifView.class);
						intent.putExtra("IMAGE_ZOOM", urlImage);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, ZoomView.class);
						intent.putExtra("IMAGE_ZOOM", urlImage);
						startActivity(intent);
					}
				} else {
					// selectedImagePosition is a static field of ImagesView; it is reset before
					// the activity starts.
					Intent intent = new Intent(this, ImagesView.class);
					intent.putExtra("INDEX", index);
					ImagesView.selectedImagePosition = 0;
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onShowWeb(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Refreshing here only re-applies the theme colours.
	 */
	private void refreshData() {
		changeThemeColor();
	}

	/**
	 * All IncommingDataListener callbacks below have empty bodies, so data-load notifications do
	 * not update this screen.
	 */
	@Override
	public void onloadIndexDataSuccess() {
	}

	@Override
	public void onloadIndexDataSuccess(int curZoneLoad) {
	}

	@Override
	public void onloadImageData() {
	}

	@Override
	public void onloadZoneArticles(int status) {
	}

	@Override
	public void onloadZonepagedatasuccess() {
	}

	@Override
	public void onloadListZoneSourceSuccess() {
	}

	@Override
	public void onloadUpdateZone() {
	}

	@Override
	public void onloadUpdateHome() {
	}

	@Override
	public void onloadListZoneSource() {

	}

	@Override
	public void onNotify(int id) {

	}

	@Override
	public void onloadArticleSuccess(int i) {

	}

	@Override
	public void onRefreshData() {
	}

	/**
	 * Catch on touch
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Swipes are detected only while the menu is open; every event still goes on to super, so
		// normal touch handling is unchanged.
		if (menu.isMenuShowing()) {
			this.detector.onTouchEvent(me);
		}
		return super.dispatchTouchEvent(me);
	}

	private SimpleGestureFilter detector;

	/**
	 * Swipe codes from SimpleGestureFilter: 3 closes an open menu and 4 opens a closed one. Other
	 * codes are ignored.
	 */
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

	/**
	 * FacebookTask
	 * 
	 */
	class FBTask extends AsyncTask<Object, Object, Response> {
		/**
		 * Runs on a background thread and blocks in executeAndWait while posting the like action
		 * for the current session's user. Any exception leaves response null.
		 */
		@Override
		protected Response doInBackground(Object... args) {
			Response response = null;
			try {
				Bundle params = new Bundle();
				params.putString("object", args[0].toString());
				// Marks the like as explicitly shared by the user.
				params.putBoolean("fb:explicitly_shared", true);
				Request request = new Request(Session.getActiveSession(),
						"me/og.likes", params, HttpMethod.POST);
				// executeAndWait blocks, which is why it runs in doInBackground.
				response = request.executeAndWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Runs on the main thread. A null response or one with an error posts code 2; success
		 * posts code 0.
		 */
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

	/**
	 * Shared by the location dialog and the weather list. The location dialog is opened from the
	 * menu, so an open menu means a location row. Otherwise the row picks a weather city, which is
	 * saved.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Weather path: the chosen city becomes the current one and is saved in prefs.
		if (!menu.isMenuShowing()) {
			try {
				setDataWeather(position, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The dialog closes before the choice is applied.
			indexLocation = position;
			try {
				if (dialogLocation != null) {
					dialogLocation.cancel();
				}
				// Rows above 1 name a place. Both admin fields get the same normalised name, e.g.
				// "Da Nang" becomes "danang".
				if (indexLocation > 1) {
					NetworkApi.getInstance().data.adminArea = NetworkApi
							.getInstance().data.listLocationSelect[indexLocation]
							.replace(" ", "").toLowerCase().trim();
					NetworkApi.getInstance().data.subAdminArea = NetworkApi
							.getInstance().data.listLocationSelect[indexLocation]
							.replace(" ", "").toLowerCase().trim();
					UtilParse.sendDataParse("setlocalnews", "menu", "", "",
							NetworkApi.getInstance().data.adminArea + " "
									+ NetworkApi.getInstance().data.subAdminArea);
				}
				// The row index itself is the stored location status: 0 off, 1 automatic, 2 or
				// more a named place.
				NetworkApi.getInstance().data.statusLocation = indexLocation;
				// Turning location off removes every location zone from the added set.
				if (indexLocation == 0) {
					for (int j = 0; j < NetworkApi.getInstance().zoneData
							.getZoneList().size(); j++) {
						Zone zone = NetworkApi.getInstance().zoneData
								.getZoneList().get(j);
						if (zone.getisLocation()) {
							zone.setisAdd(false);
						}
					}
				}
				try {
					// Automatic detection resets the location request flag and starts a GPS
					// address lookup, with a toast while it runs.
					if (NetworkApi.getInstance().data.statusLocation == 1) {
						CallSoap_GetRootZone.isRequestLocation = false;
						CallSoap_GetRootZone.getAddressGPS(context);
						Toast.makeText(this, "Đang tìm vị trí của bạn...",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Flags a zone reload and hands request code 4 to the reader thread, so the zones
				// follow the new location.
				NetworkApi.getInstance().data.isRequestZone = true;
				NetworkApi.getInstance()._readerThread.onSetRequest(4);
				// The saved value is read back right away to set the menu label.
				SharedPreferences.Editor editor = pref_setting.edit();
				editor.putInt("INDEX_LOCATION",
						NetworkApi.getInstance().data.statusLocation);
				editor.commit();
				TextView txt_menu_item_location_value = (TextView) findViewById(R.id.txt_menu_item_location_value);
				int index_location = pref_setting.getInt("INDEX_LOCATION", 0);
				if (index_location == 0) {
					txt_menu_item_location_value.setText("Tắt");
				} else if (index_location == 1) {
					txt_menu_item_location_value.setText("Tự động dò tìm");
				} else {
					txt_menu_item_location_value
							.setText(NetworkApi.getInstance().data.listLocationSelect[index_location]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * List adapter for the location dialog, one row per listLocationSelect entry. Items have no
	 * objects or ids; rows are told apart only by position.
	 */
	class AdapterCityLocation extends BaseAdapter {
		public AdapterCityLocation() {
		}

		@Override
		public int getCount() {
			int i = 0;
			// A null listLocationSelect throws NullPointerException, which is caught, so the count
			// is 0.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = convertView;
			// Rows are recycled; only the city text is set on each call.
			if (convertView == null) {
				layout = getLayoutInflater()
						.inflate(R.layout.item_weather, null);
			}
			TextView textView = (TextView) layout
					.findViewById(R.id.textView_dialog_nameCity);
			textView.setText(NetworkApi.getInstance().data.listLocationSelect[position]);
			return layout;
		}
	}

	/**
	 * Sleeps one second in the background and does nothing more when it completes.
	 */
	public class taskScroling extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Releases the Facebook helper and cancels mRegisterTask if one is set. Exceptions here are
	 * ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (uiHelper != null) {
				uiHelper.onDestroy();
			}
			// cancel(true) may interrupt the task's thread if it is running.
			if (mRegisterTask != null) {
				mRegisterTask.cancel(true);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Facebook login and permission screens return their result here, so it must reach uiHelper
	 * for the session to update.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Lets the Facebook helper save its session state in the same bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			uiHelper.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exit task started by the back-button confirmation. It saves zone data and clears the disk
	 * image cache in the background, then ends the process.
	 */
	private class deleteTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Posting to mHandleDialog lets the progress dialog be created and shown on the main
			// thread, not on this worker thread.
			mHandleDialog.sendEmptyMessage(0);
			NetworkApi.getInstance().saveZoneData(IndexViewQuick.this);
			ImageLoader.getInstance().clearDiscCache(
					NetworkApi.getInstance().utils.DATA_DELETE_CACHE_DISC);
			return null;
		}

		/**
		 * Runs on the main thread after the save and the cache clear.
		 */
		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			mHandleDialog.sendEmptyMessage(0);
			// Calls the activity's own teardown directly so the Facebook helper is released before
			// the process ends.
			onDestroy();
			Runtime.getRuntime().gc();
			System.gc();
			// Ends the whole process with status 1.
			System.exit(1);
			getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
		}
	}

	/**
	 * Reset task. In the background it sends an empty setting to the server and clears the data
	 * and setting prefs and the disk image cache. On the main thread it empties the zone list and
	 * restarts Main.
	 */
	private class deleteTaskSetting extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The empty string is sent as the new server setting before the local prefs are
			// cleared.
			CallSetting.updateSettingServer("");
			pref_data.edit().clear().commit();
			pref_setting.edit().clear().commit();
			ImageLoader.getInstance().clearDiscCache(
					NetworkApi.getInstance().utils.DATA_DELETE_CACHE_DISC);
			return null;
		}

		/**
		 * Runs on the main thread once the background clearing has finished.
		 */
		@Override
		protected void onPostExecute(final Void result) {
			UtilParse.sendDataParse("rs_setting", "menu");
			progressDialog.cancel();
			// The zone list is emptied, so the restarted Main starts without cached zones.
			NetworkApi.getInstance().zoneData.getZoneList().clear();
			Intent i = new Intent(IndexViewQuick.this, Main.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			super.onPostExecute(result);
		}
	}

	/**
	 * Progress dialog shown while exiting, created by initExitDialog and released by
	 * releaseExitDialog.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Back closes the first open layer: the menu, then the football popup. Only when neither is
	 * open does it ask to exit.
	 */
	@Override
	public void onBackPressed() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else if (popupwindowWorldCup.isShowing()) {
			popupwindowWorldCup.dismiss();
		} else {
			// On yes, deleteTask saves data and ends the process.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						try {
							// If starting the task throws, the same teardown runs at once without
							// saving zone data.
							new deleteTask().execute();
						} catch (Exception e) {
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
			builder.setMessage("Bạn có muốn thoát khỏi chương trình không ?");
			builder.setPositiveButton("Đúng vậy", dialogClickListener);
			// A null listener on the no button just closes the dialog.
			builder.setNegativeButton("Không phải", null);
			builder.show();
		}
	}

	/**
	 * Builds a new indeterminate progress dialog that cannot be cancelled and ignores the search
	 * key. Each call replaces mProgressDialog.
	 */
	protected void initExitDialog() {
		// Progress dialog
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog
				.setMessage("Chương trình đang tiến hành xóa dữ liệu ảnh trước khi thoát.");
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				/**
				 * Swallow the search key while the progress dialog is showing
				 */
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					// Returning true consumes only the first press of the search key; repeats and
					// other keys go on to the dialog.
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Main-thread handler for the exit dialog: code 0 builds a new dialog and shows it, code 1
	 * dismisses it and drops the reference.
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
			}
		}
	};

	private void showExitDialog() {
		try {
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the dialog only if it is showing, then drops the reference so the next code 0
	 * builds a new one.
	 */
	protected void releaseExitDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * Closes the selection popup, starts the offline download for listZoneOffline, and opens the
	 * menu.
	 */
	public void onStartDownloadOffline(View v) {
		popupwindowListSelectOffline.dismiss();
		// The offline listener bound in createMenu then reports this download's stages and
		// progress.
		NetworkApi.getInstance().getOfflineInstance(context).start(listZoneOffline);
		if (!menu.isMenuShowing()) {
			menu.showMenu();
		}
	}

	/**
	 * Loading dialog for the football data, built once by showProcessBar and closed by
	 * mHandleDismissDialog.
	 */
	Dialog dialog;

	/**
	 * Builds the loading dialog on first use and shows it unless it is already showing. If
	 * building it throws, it is cancelled and not shown.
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
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
			}
			// An already visible dialog is not shown twice.
			if (dialog.isShowing()) {
				return;
			}
		} catch (Exception e) {
			// After an error while building, a half-built dialog is cancelled.
			if (dialog != null)
				dialog.cancel();
			return;
		}
		try {
			dialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Full-screen football popup. It is created in onCreate and filled by initFootball.
	 */
	PopupWindow popupwindowWorldCup;
	/**
	 * The football button last clicked. initFootball anchors the popup to it and
	 * AdapterFootballDate receives it.
	 */
	View buttonBall;
	ViewPager pageFootball;
	TabPageIndicator indicator;
	private ImageView imageView_foolball;
	private AdapterFootballDate adapterFootball;
	private VerticalPagerAdapter pagerAdapterFootball;
	private AdapterListSeason adapterListSeason;

	/**
	 * Football entry point. It stores the clicked view as the popup anchor, shows the loading
	 * dialog, and reloads the season list from the server.
	 */
	public void onClickFootball(View v) {
		UtilParse.sendDataParse("livescore", "home", "", "scroll");
		NetworkApi.getInstance().zoneData.getListSeason().clear();
		// Stored before any network call, because mHandleInitFootball builds the popup only when
		// buttonBall is set.
		buttonBall = v;
		Utils.load_animations(R.anim.rotateball, v, this.context);
		showProcessBar();
		if (NetworkApi.getInstance().zoneData.getListSeason().size() > 0) {
			mHandleLoadSeasonSelected.sendEmptyMessage(0);
		} else {
			// The HTTP callbacks below fill the season list. onFinish then decides whether to go
			// on or report failure.
			NetworkApi
					.getInstance()
					.getFootball(
							NetworkApi.getInstance().data.getUrlListSeason(),
							null, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										String data) {
									// A successful response replaces the whole season list with
									// the parsed one.
									NetworkApi.getInstance().zoneData
											.getListSeason().clear();
									NetworkApi
											.getInstance()
											.zoneData
											.getListSeason()
											.addAll(Caller_GetFootball
													.processListSeason(data));
									super.onSuccess(statusCode, data);
								}

								// Runs after success or failure. Any seasons go on to selection
								// loading; an empty list gives the failure toast. The loading
								// dialog is dismissed in both cases.
								@Override
								public void onFinish() {
									if (NetworkApi.getInstance().zoneData
											.getListSeason().size() > 0) {
										mHandleLoadSeasonSelected
												.sendEmptyMessage(0);
									} else {
										mHandleFailDownload.sendEmptyMessage(0);
									}
									// Dismissal is posted on both outcomes, so the loading dialog
									// never stays up after a request.
									mHandleDismissDialog.sendEmptyMessage(0);
									super.onFinish();
								}
							});
		}
	}

	/**
	 * Counts the selected seasons and remembers the first selected name. With isSaveSeason it
	 * stores each season's flag. With one or more selected it updates the header and fetches match
	 * dates for today; with none it reloads the stored selection and asks the user to choose.
	 */
	private void loadListDateMatch(boolean isSaveSeason) {
		int count = 0;
		String nameSeason = "";
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getListSeason()
				.size(); i++) {
			if (NetworkApi.getInstance().zoneData.getListSeason().get(i)
					.isSelect()) {
				// Only the first selected season's name is kept; it is used when exactly one is
				// selected.
				if (nameSeason.length() == 0) {
					nameSeason = NetworkApi.getInstance().zoneData
							.getListSeason().get(i).getName();
				}
				count++;
			}
		}
		// Every season's flag is written, selected or not, under "SEASON_" plus its id, so
		// deselections are stored too.
		if (isSaveSeason && count > 0) {
			SharedPreferences settings = getSharedPreferences(
					NetworkApi.getInstance().utils.KEY_LIST_ADD_SEASON_FOOTBALL,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			for (int i = 0; i < NetworkApi.getInstance().zoneData
					.getListSeason().size(); i++) {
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
		// Header: several selections show a generic label and ball icon; one selection shows its
		// name and competition image.
		if (count > 0) {
			if (count > 1) {
				nameSeason = "Các mục đã chọn";
				if (icon_season != null) {
					icon_season.setImageResource(R.drawable.goal_ball_season);
				}
			} else {
				if (icon_season != null) {
					// The image path replaces spaces in the season name with dashes, e.g. "World
					// Cup" loads img/competitions/World-Cup.png under SERVER_FOOTBALL.
					ImageLoader
							.getInstance()
							.displayImage(
									NetworkApi.getInstance().data.SERVER_FOOTBALL
											+ "img/competitions/"
											+ nameSeason.replaceAll(" ", "-")
											+ ".png", icon_season);
				}
			}
			if (text_season != null) {
				text_season.setText(nameSeason);
			}
			// The date list is requested for the current calendar day. Its callbacks refresh the
			// open popup or build it.
			NetworkApi
					.getInstance()
					.getFootball(
							NetworkApi
									.getInstance()
									.data
									.getUrlListDate(Calendar.getInstance()),
							null, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										String data) {
									NetworkApi.getInstance().zoneData
											.getListDateFootBall().clear();
									NetworkApi
											.getInstance()
											.zoneData
											.getListDateFootBall()
											.addAll(Caller_GetFootball
													.processListDate(data));
									super.onSuccess(statusCode, data);
								}

								@Override
								public void onFinish() {
									if (NetworkApi.getInstance().zoneData
											.getListDateFootBall().size() > 0) {
										// If the popup is already open with its adapters bound,
										// they are refreshed and the pager moves to the start
										// page. Otherwise the popup is built through
										// mHandleInitFootball.
										if (popupwindowWorldCup != null
												&& popupwindowWorldCup
														.isShowing()
												&& adapterFootball != null
												&& pagerAdapterFootball != null
												&& indicator != null) {
											// The adapter and indicator refresh is posted to the
											// main thread.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													adapterFootball
															.notifyDataSetChanged();
													adapterFootball
															.notifyDataSetInvalidated();
													indicator.notifyDataSetChanged();
												}
											});
											// The start page defaults to the middle of the list,
											// e.g. 7 dates start at index 3. It is then replaced
											// by the last date no later than today. A non-numeric
											// field throws NumberFormatException.
											int indexPager = NetworkApi.getInstance().zoneData
													.getListDateFootBall()
													.size() / 2;
											for (int i = 0; i < NetworkApi.getInstance().zoneData
													.getListDateFootBall()
													.size(); i++) {
												// Dates compare as (year*100+month)*100+day. Year 1,
												// month 2, day 3 gives 10203. Calendar.MONTH counts
												// from 0, hence the +1 on the today side. Larger
												// keys are later dates as long as month and day stay
												// below 100.
												if ((Integer
														.parseInt(NetworkApi
																.getInstance().zoneData
																.getListDateFootBall()
																.get(i).year) * 100
														+ Integer
																.parseInt(NetworkApi
																		.getInstance().zoneData
																		.getListDateFootBall()
																		.get(i).month)) * 100
														+ Integer
																.parseInt(NetworkApi
																		.getInstance().zoneData
																		.getListDateFootBall()
																		.get(i).dayofmonth) <= (calendarCurrent
																.get(Calendar.YEAR) * 100 + calendarCurrent.get(Calendar.MONTH) + 1) * 100
																+ calendarCurrent.get(Calendar.DAY_OF_MONTH)) {
													indexPager = i;
												}
											}
											pageFootball.setCurrentItem(indexPager);
										} else {
											// First date load with no popup yet: the popup is
											// built now that the dates exist.
											mHandleInitFootball
													.sendEmptyMessage(0);
										}
									} else {
										// An empty date list gives the failure toast.
										mHandleFailDownload.sendEmptyMessage(0);
									}
									mHandleDismissDialog.sendEmptyMessage(0);
									super.onFinish();
								}
							});
		} else {
			// No season selected: the season list is redrawn so its checkboxes match the data.
			if (adapterListSeason != null) {
				adapterListSeason.notifyDataSetChanged();
				adapterListSeason.notifyDataSetInvalidated();
			}
			// Reapplies the stored flags. Seasons with no stored flag default to selected.
			mHandleLoadSeasonSelected.sendEmptyMessage(0);
			Toast.makeText(context,
					"Không có giải nào được chọn. Xin vui lòng thử lại",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void updateInfoSeason() {
	}

	/**
	 * Applies each season's stored "SEASON_<id>" flag, selected by default when none is stored,
	 * then loads dates without saving again.
	 */
	public Handler mHandleLoadSeasonSelected = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SharedPreferences settings = getSharedPreferences(
					NetworkApi.getInstance().utils.KEY_LIST_ADD_SEASON_FOOTBALL,
					MODE_PRIVATE);
			for (int i = 0; i < NetworkApi.getInstance().zoneData
					.getListSeason().size(); i++) {
				// The default true means a season seen for the first time starts selected.
				NetworkApi.getInstance().zoneData.getListSeason().get(i)
						.setSelect(settings.getBoolean(
								"SEASON_"
										+ NetworkApi.getInstance().zoneData
												.getListSeason().get(i).getId(),
								true));
			}
			// false avoids writing back the values just read.
			loadListDateMatch(false);
		}
	};

	/**
	 * Dismisses the football loading dialog on the main thread; errors are ignored.
	 */
	public Handler mHandleDismissDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (dialog != null)
					dialog.dismiss();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Failure toast for a football download that returned nothing usable.
	 */
	public Handler mHandleFailDownload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(context,
					"Không lấy được dữ liệu. Xin vui lòng thử lại.",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Captured when the activity is created and not updated, so "today" for the football start
	 * page is the creation day.
	 */
	Calendar calendarCurrent = Calendar.getInstance();

	/**
	 * Adapts a list Adapter into pages for the football ViewPager. Page views come from the
	 * adapter and up to maxPageQueue recent views are cached by position. The data-set observer
	 * keeps the page count in step.
	 */
	class VerticalPagerAdapter extends PagerAdapter {
		private Adapter mAdapter;
		private int mPageCount;
		/**
		 * Cache of built page views in least-recently-used order: the head is evicted first and
		 * hits move to the tail.
		 */
		private Queue<Page> mActivePageQueue = new LinkedList<Page>();
		/**
		 * At most four page views are kept; a fifth evicts the least recently used.
		 */
		private int maxPageQueue = 4;
		private int positonOld;
		/**
		 * Separate calendar used only for the page titles; it is also fixed when the adapter is
		 * created.
		 */
		private Calendar calendarCurrent = Calendar.getInstance();
		/**
		 * Forwards changes of the wrapped adapter, so a notifyDataSetChanged on it rebuilds the
		 * pages.
		 */
		private DataSetObserver dataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				VerticalPagerAdapter.this.dataSetChanged();
			}

			@Override
			public void onInvalidated() {
				VerticalPagerAdapter.this.dataSetInvalidated();
			}
		};
		/**
		 * Handler used only to post prefetch work; its callback handles no messages.
		 */
		private Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});

		/**
		 * Registers the observer and takes the starting page count from the wrapped adapter.
		 */
		public VerticalPagerAdapter(Adapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(dataSetObserver);
			mPageCount = adapter.getCount();
		}

		/**
		 * Prefetches the neighbour in the direction of travel: moving from 4 to 3 builds page 2,
		 * moving from 3 to 4 builds page 5. Posting delays it until the current event is done.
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
		 * Prefetches both neighbours of the given page. Positions out of range are ignored by
		 * viewForPage.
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
		 * Any data change drops the cached views and rereads the count, so stale pages are not
		 * reused.
		 */
		private void dataSetChanged() {
			if (mAdapter != null)
				mActivePageQueue.clear();
			mPageCount = mAdapter.getCount();
			notifyDataSetChanged();
		}

		private void dataSetInvalidated() {
		}

		/**
		 * A position past the end of the date list gets an empty title.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return NetworkApi.getInstance().zoneData.getListDateFootBall()
					.size() > position ? NetworkApi.getInstance().zoneData
					.getListDateFootBall().get(position)
					.getDateTitle(calendarCurrent) : "";
		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		/**
		 * Adds the cached or newly built view to the pager and returns it as the page key.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			View view = viewForPage(position);
			((ViewPager) collection).addView(view);
			return view;
		}

		/**
		 * Cached page view together with the position it was built for.
		 */
		class Page {
			public Page(int position, View view) {
				this.position = position;
				this.view = view;
			}

			int position;
			View view;
		}

		/**
		 * Cache lookup. On a hit the page moves to the tail, so it is evicted last.
		 */
		private View getActiveView(int position) {
			Page page = null;
			for (Page p : mActivePageQueue) {
				if (p.position == position) {
					page = p;
				}
			}
			if (page != null) {
				mActivePageQueue.remove(page);
				mActivePageQueue.add(page);
				return page.view;
			}
			return null;
		}

		/**
		 * Appends the new view and evicts the oldest once the cache holds more than four.
		 */
		private void addToActiveView(View pageView, int position, int viewType) {
			mActivePageQueue.add(new Page(position, pageView));
			if (mActivePageQueue.size() > maxPageQueue) {
				mActivePageQueue.remove();
			}
		}

		/**
		 * Returns the cached view for the page or builds one through the wrapped adapter and
		 * caches it. Out-of-range pages return null.
		 */
		private View viewForPage(int page) {
			View view = null;
			if (page >= 0 && page < mPageCount) {
				int viewType = mAdapter.getItemViewType(page);
				view = getActiveView(page);
				if (view == null) {
					view = mAdapter.getView(page, view, null);
					addToActiveView(view, page, viewType);
				}
			}
			return view;
		}

		/**
		 * POSITION_NONE makes the pager recreate every page after notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			try {
				((ViewPager) container).removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	/**
	 * Season header views set by initFootball. Null until then, hence the null checks in
	 * loadListDateMatch.
	 */
	private TextView text_season;
	private ImageView icon_season;
	private PopupWindow popupwindowListSelectOffline;

	/**
	 * Builds and shows the full-screen football popup with a date pager, tab indicator and a
	 * collapsible season list. Closing the season list saves the choice and reloads the dates.
	 */
	public void initFootball() {
		final View ln = getLayoutInflater().inflate(R.layout.popup_worldcup,
				null);
		popupwindowWorldCup
				.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		TextView ok_season_select = (TextView) ln
				.findViewById(R.id.ok_season_select);
		ListView listview = (ListView) ln.findViewById(R.id.listview);
		final LinearLayout linearLayout_listseason = (LinearLayout) ln
				.findViewById(R.id.linearLayout_listseason);
		// The season list starts hidden; the arrow image opens it.
		linearLayout_listseason.setVisibility(View.GONE);
		final ImageView imageview_select_seasonImageView = (ImageView) ln
				.findViewById(R.id.imageview_select_season);
		text_season = (TextView) ln.findViewById(R.id.text_season);
		icon_season = (ImageView) ln.findViewById(R.id.icon_season);
		// The date adapter reads the shared date list directly, so refilling that list and
		// notifying updates the pages.
		adapterFootball = new AdapterFootballDate(context,
				NetworkApi.getInstance().zoneData.getListDateFootBall(),
				buttonBall);
		pagerAdapterFootball = new VerticalPagerAdapter(adapterFootball);
		pageFootball = (ViewPager) ln.findViewById(R.id.pager_worldcup);
		pageFootball.setAdapter(pagerAdapterFootball);
		indicator = (TabPageIndicator) ln.findViewById(R.id.indicator_worldcup);
		indicator.setViewPager(pageFootball);
		indicator.notifyDataSetChanged();
		// Starting a scroll while the season list is open closes it and applies the selection, as
		// the OK button does.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
		// The arrow toggles the season list. Closing it saves and reloads like OK.
		imageview_select_seasonImageView
				.setOnClickListener(new View.OnClickListener() {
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
								linearLayout_listseason
										.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// OK closes an open season list, saves the selection and reloads the dates; with the list
		// closed it does nothing.
		ok_season_select.setOnClickListener(new View.OnClickListener() {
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
		// Touches on the indicator only close the season list, without saving.
		indicator.setOnTouchListener(new View.OnTouchListener() {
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
				// Returning true consumes every touch, so the indicator's own touch handling does
				// not run.
				return true;
			}
		});
		// The checkboxes in this list write straight into the shared season data.
		adapterListSeason = new AdapterListSeason();
		listview.setAdapter(adapterListSeason);
		// Same header rule as loadListDateMatch: a generic label for several seasons, or the
		// single season's name and image.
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
				nameSeason = "Các mục đã chọn";
				if (icon_season != null) {
					icon_season.setImageResource(R.drawable.goal_ball_season);
				}
			} else {
				if (icon_season != null) {
					ImageLoader
							.getInstance()
							.displayImage(
									NetworkApi.getInstance().data.SERVER_FOOTBALL
											+ "img/competitions/"
											+ nameSeason.replaceAll(" ", "-")
											+ ".png", icon_season);
				}
			}
			if (text_season != null) {
				text_season.setText(nameSeason);
			}
		}
		// Same start-page rule as in loadListDateMatch: middle of the list by default, else the
		// last date not later than today.
		int indexPager = NetworkApi.getInstance().zoneData
				.getListDateFootBall().size() / 2;
		for (int i = 0; i < NetworkApi.getInstance().zoneData
				.getListDateFootBall().size(); i++) {
			if ((Integer.parseInt(NetworkApi.getInstance().zoneData
					.getListDateFootBall().get(i).year) * 100
					+ Integer.parseInt(NetworkApi.getInstance().zoneData
							.getListDateFootBall().get(i).month)) * 100
					+ Integer.parseInt(NetworkApi.getInstance().zoneData
							.getListDateFootBall().get(i).dayofmonth) <= (calendarCurrent
							.get(Calendar.YEAR) * 100 + calendarCurrent.get(Calendar.MONTH) + 1) * 100
							+ calendarCurrent.get(Calendar.DAY_OF_MONTH)) {
				indexPager = i;
			}
		}
		// Start page is the last date not later than today, or the middle of the list, as in
		// loadListDateMatch.
		pageFootball.setCurrentItem(indexPager);
		// Transparent background and focus let an outside touch or back dismiss the popup.
		popupwindowWorldCup.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		popupwindowWorldCup.setFocusable(true);
		popupwindowWorldCup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupwindowWorldCup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		popupwindowWorldCup.setContentView(ln);
		int[] location = new int[2];
		buttonBall.getLocationOnScreen(location);
		// The popup is shown as a dropdown below the football button.
		popupwindowWorldCup.showAsDropDown(buttonBall);
	}

	/**
	 * LIST CHON SEASON
	 * 
	 */
	class HolderSeason {
		/**
		 * Row position refreshed on each getView, so the shared checkbox listener writes to the
		 * season shown in that row.
		 */
		int position;
		TextView seasonName;
		CheckBox checkbox_season;
	}

	/**
	 * Season list with one checkbox per season. Ticking a box writes the flag to the shared season
	 * data at the row's current position.
	 */
	class AdapterListSeason extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HolderSeason holderSeason;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_football_select_season, null);
				holderSeason = new HolderSeason();
				holderSeason.seasonName = (TextView) convertView
						.findViewById(R.id.seasonName);
				holderSeason.checkbox_season = (CheckBox) convertView
						.findViewById(R.id.checkbox_select_season);
				// The holder is the checkbox's tag, so the listener finds the row's current
				// position without a new listener per bind.
				holderSeason.checkbox_season.setTag(holderSeason);
				holderSeason.checkbox_season
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								try {
									// An index out of range is caught and only logged.
									NetworkApi
											.getInstance()
											.zoneData
											.getListSeason()
											.get(((HolderSeason) buttonView
													.getTag()).position)
											.setSelect(isChecked);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				convertView.setTag(holderSeason);
			} else {
				holderSeason = (HolderSeason) convertView.getTag();
			}
			// The position is updated before setChecked. setChecked can fire the listener, and
			// with the old position a recycled row would write this season's state into the
			// previous one.
			holderSeason.position = position;
			holderSeason.seasonName.setText(NetworkApi.getInstance().zoneData
					.getListSeason().get(position).getName());
			holderSeason.checkbox_season
					.setChecked(NetworkApi.getInstance().zoneData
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

	/**
	 * View holder for the quick-navigation rows.
	 */
	class Holder {
		TextView text;
		CheckBox checkbox_select_offline;
		RelativeLayout reelativeLayout_quick_source_bg;
		int position;
	}

	/**
	 * Adapter for the quick-navigation popup, one row per added zone. The row for the current page
	 * is shown in bold.
	 */
	class AdapterListTitle extends BaseAdapter {
		protected AdapterListTitle() {
			// Also sets the activity's shared inflater, which getView uses.
			lif = LayoutInflater.from(IndexViewQuick.this);
		}

		@Override
		public int getCount() {
			// sumZone was set by the initListSource call that built this popup.
			return sumZone;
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
			// A fresh holder is created each time but replaced by the recycled row's tag when one
			// exists.
			Holder holder = new Holder();
			View Row = convertView;
			if (convertView == null) {
				Row = lif.inflate(R.layout.item_quick_title_source, null);
				holder.reelativeLayout_quick_source_bg = (RelativeLayout) Row
						.findViewById(R.id.reelativeLayout_quick_source_bg);
				holder.text = (TextView) Row
						.findViewById(R.id.quick_source_text_title);
				Row.setTag(holder);
			} else {
				holder = (Holder) Row.getTag();
			}
			// Defaults to the first zone of the whole list if no added zone matches the position.
			Zone subZone = NetworkApi.getInstance().zoneData.getZoneList()
					.get(0);
			int count = 0;
			for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList()
					.size(); i++) {
				if (NetworkApi.getInstance().zoneData.getZoneList().get(i)
						.getisAdd()) {
					count++;
					// Matches the position-th added zone: with added zones A and C, row 1 shows C.
					if (position == count - 1) {
						subZone = NetworkApi.getInstance().zoneData
								.getZoneList().get(i);
					}
				}
			}
			try {
				// Bold marks the zone of the page currently on screen.
				if (currentPage == position) {
					holder.text.setTypeface(Typeface.DEFAULT_BOLD);
				} else {
					holder.text.setTypeface(Typeface.DEFAULT);
				}
				holder.text.setText(subZone.getname());
			} catch (Exception e) {
			}
			return Row;
		}
	}

	/**
	 * Pages for the main pager, built from AdapterZoneIndexViewItem. Views are prefetched two
	 * pages ahead, and a cached view is reused only when its page was refreshed in the last 300
	 * seconds.
	 */
	class AdapterViewPager extends PagerAdapter {
		private Adapter mAdapter;
		private int mPageCount;
		private Queue<Page> mActivePageQueue = new LinkedList<Page>();
		/**
		 * At most four cached views. Eviction is first-in first-out because lookups do not reorder
		 * the queue.
		 */
		private int maxPageQueue = 4;
		private int positonOld;

		public AdapterViewPager(Adapter adapter) {
			this.mAdapter = adapter;
			this.mAdapter.registerDataSetObserver(dataSetObserver);
			this.mPageCount = adapter.getCount();
		}

		/**
		 * Prefetches two pages ahead in the direction of travel, e.g. moving forward to page 3
		 * builds page 5.
		 */
		public void onPageSelected(final int position) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (positonOld > position) {
							viewForPage(position - 2);
						} else {
							viewForPage(position + 2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					positonOld = position;
				}
			}, 0);
		}

		/**
		 * Kept as a no-op: no neighbours are prefetched on resume.
		 */
		public void onresume(final int position) {
		}

		private DataSetObserver dataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				AdapterViewPager.this.dataSetChanged();
			}

			@Override
			public void onInvalidated() {
				AdapterViewPager.this.dataSetInvalidated();
			}
		};

		private Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});

		/**
		 * Rereads the count and drops cached views whenever the zone adapter changes, e.g. after
		 * an offline switch.
		 */
		private void dataSetChanged() {
			try {
				if (mAdapter != null) {
					mPageCount = mAdapter.getCount();
					mActivePageQueue.clear();
					notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}

		private void dataSetInvalidated() {
		}

		public int getCount() {
			return mPageCount;
		}

		public Object instantiateItem(View collection, int position) {
			View view = viewForPage(position);
			((ViewPager) collection).addView(view);
			return view;
		}

		class Page {
			public Page(int position, View view) {
				this.position = position;
				this.view = view;
			}

			int position;
			View view;
		}

		/**
		 * Returns the first cached view for the position without reordering the queue.
		 */
		private View getActiveView(int position) {
			for (Page p : mActivePageQueue) {
				if (p.position == position)
					return p.view;
			}
			return null;
		}

		/**
		 * Evicts the oldest entry when the cache is full, before adding, so the size never exceeds
		 * four.
		 */
		private void addToActiveView(View pageView, int position) {
			if (mActivePageQueue.size() >= maxPageQueue) {
				mActivePageQueue.remove();
			}
			mActivePageQueue.add(new Page(position, pageView));
		}

		/**
		 * Builds or reuses a page view, rebuilding when the page is stale. With a stored refresh
		 * time of 1000 s, 1300 s still reuses the cache and 1301 s rebuilds (1301 > 1000 + 300). A
		 * missing timestamp reads as 0, so the page is always rebuilt.
		 */
		private View viewForPage(int page) {
			View view = null;
			if (page >= 0 && page < mPageCount) {
				// "TIME" holds per-page refresh times in seconds under "INDEX_ZONE_<page>".
				// showDialogOffline clears it to force every page to rebuild.
				SharedPreferences settings = getSharedPreferences("TIME", MODE_PRIVATE);
				long timeCurrent = System.currentTimeMillis() / 1000;
				long timeLastRefresh = settings.getLong("INDEX_ZONE_" + page, 0);// giay
				// 300 seconds is the five-minute reuse window.
				if (timeCurrent > timeLastRefresh + 300) {// qua 5'
					view = null;
				} else {
					view = getActiveView(page);
				}
				if (view == null) {
					view = mAdapter.getView(page, view, null);
					addToActiveView(view, page);
				}
			}
			return view;
		}

		/**
		 * POSITION_NONE makes the pager recreate all pages after notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			try {
				((ViewPager) container).removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	/**
	 * Builds one ZoneOffline for each added zone, with its download checkbox state from
	 * pref_offline, then recounts sumZone and builds the selection popup.
	 */
	private void initListSelectOffline() throws Exception {
		int count = 0;
		listZoneOffline.clear();
		for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList()
				.size(); i++) {
			Zone zone = NetworkApi.getInstance().zoneData.getZoneList().get(i);
			if (zone.getisAdd()) {
				boolean isAddDownLoad = false;
				try {
					// The key joins indexZone and zoneId, e.g. "ZONE_INDEX_2_15". An unset or
					// unreadable key means not selected.
					isAddDownLoad = pref_offline.getBoolean("ZONE_INDEX_"
							+ zone.getindexZone() + "_" + zone.getzoneId(),
							false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listZoneOffline.add(new ZoneOffline(zone.getindexZone(), zone
						.getzoneId(), zone.getname(), isAddDownLoad));
				count++;
			}
		}
		// sumZone is overwritten here too, so it then counts the zones in the offline list.
		sumZone = count;
		popupwindowListSelectOffline = popupWindowListSelectOffline();
	}

	/**
	 * Builds the offline selection popup over listZoneOffline. It stores the popup in the field
	 * and also returns it.
	 */
	public PopupWindow popupWindowListSelectOffline() {
		popupwindowListSelectOffline = new PopupWindow(this);
		View ln = getLayoutInflater().inflate(R.layout.popup_selectoffline,	null);
		popupwindowListSelectOffline.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		ListView listviewsourceTitle = (ListView) ln.findViewById(R.id.popup_listview);
		TextView view = (TextView) ln.findViewById(R.id.textView_startDownload);
		listviewsourceTitle.setAdapter(new AdapterListSelectOffline(context, listZoneOffline));
		listviewsourceTitle.setSelection(currentPage);
		popupwindowListSelectOffline.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		popupwindowListSelectOffline.setFocusable(true);
		popupwindowListSelectOffline.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupwindowListSelectOffline.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupwindowListSelectOffline.setContentView(ln);
		return popupwindowListSelectOffline;
	}

	/**
	 * Weather dialog views, bound when showDialogWeather first builds the dialog. Until then they
	 * are null, which is why setDataWeather checks each one.
	 */
	TextView textView_dialog_imageView_dialog_infoweather2;
	TextView textView_dialog_imageView_dialog_infoweather3;
	TextView textView_dialog_imageView_dialog_infoweather1;
	Dialog dialogWeather;
	Calendar forecastDate;
	TextView temperature1;
	TextView temperature2;
	TextView temperature3;
	TextView textView_dialog_city;
	ImageView imageView_dialog_iconweather1;
	ImageView imageView_dialog_iconweather2;
	ImageView imageView_dialog_iconweather3;

	/**
	 * Builds the weather dialog once, filled with the current city's data and the full city list.
	 * Each call refreshes the two forecast day labels and shows the dialog.
	 */
	private void showDialogWeather() {
		try {
			// Views are looked up and the current city matched only on first build; later calls
			// reuse them.
			if (dialogWeather == null) {
				dialogWeather = new Dialog(this, NetworkApi.getInstance().data.INDEX_FULLSCREEN);
				dialogWeather.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogWeather.setCancelable(true);
				dialogWeather.setContentView(R.layout.dialog_weather);
				dialogWeather.findViewById(R.id.imageView_dialog_weather_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWeather.cancel();
					}
				});
				dialogWeather.findViewById(R.id.relativeLayout_dialog_weather).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWeather.cancel();
					}
				});
				textView_dialog_imageView_dialog_infoweather2 = (TextView) dialogWeather.findViewById(R.id.textView_dialog_imageView_dialog_infoweather2);
				textView_dialog_imageView_dialog_infoweather3 = (TextView) dialogWeather.findViewById(R.id.textView_dialog_imageView_dialog_infoweather3);
				textView_dialog_imageView_dialog_infoweather1 = (TextView) dialogWeather.findViewById(R.id.textView_dialog_imageView_dialog_infoweather1);
				temperature1 = (TextView) dialogWeather.findViewById(R.id.textView_dialog_imageView_dialog_temperature1);
				temperature2 = (TextView) dialogWeather.findViewById(R.id.textView_dialog_imageView_dialog_temperature2);
				temperature3 = (TextView) dialogWeather.findViewById(R.id.textView_dialog_imageView_dialog_temperature3);
				textView_dialog_city = (TextView) dialogWeather.findViewById(R.id.textView_dialog_city);
				imageView_dialog_iconweather1 = (ImageView) dialogWeather.findViewById(R.id.imageView_dialog_iconweather1);
				imageView_dialog_iconweather2 = (ImageView) dialogWeather.findViewById(R.id.imageView_dialog_iconweather2);
				imageView_dialog_iconweather3 = (ImageView) dialogWeather.findViewById(R.id.imageView_dialog_iconweather3);
				// Same city matching as getInfoWeather, run now that the dialog views exist to
				// receive the values.
				for (int i = 0; i < NetworkApi.getInstance().data.weathersList.size(); i++) {
					Weathers weathers = NetworkApi.getInstance().data.weathersList.get(i);
					String city = MenuView.removeAccent(NetworkApi.getInstance().data.nameCityWeather).replace(" ", "").replace("T.P", "").toLowerCase();
					if (city.hashCode() == MenuView.removeAccent(weathers.City.replace(" ", "").replace("T.P", "")).toLowerCase().hashCode()) {
						setDataWeather(i, false);
					}
				}
				ListView listView = (ListView) dialogWeather.findViewById(R.id.listView_dialog_listCity);
				AdapterWeather adapterWeather = new AdapterWeather();
				listView.setAdapter(adapterWeather);
				listView.setOnItemClickListener(this);
			}
			// Forecast labels are tomorrow and the day after, each 24 hours in milliseconds past
			// the previous one.
			forecastDate = Calendar.getInstance();
			forecastDate.setTimeInMillis(forecastDate.getTimeInMillis() + 24 * 60 * 60 * 1000);
			if (textView_dialog_imageView_dialog_infoweather2 != null) {
				String datOfMonth = forecastDate.get(Calendar.DAY_OF_MONTH) + "";
				String month = (forecastDate.get(Calendar.MONTH) + 1) + "";
				// Day and month are zero-padded, so day 5 of March shows as "05/03".
				if (datOfMonth.length() == 1)
					datOfMonth = "0" + datOfMonth;
				if (month.length() == 1)
					month = "0" + month;
				textView_dialog_imageView_dialog_infoweather2.setText(datOfMonth + "/" + month);
			}
			forecastDate.setTimeInMillis(forecastDate.getTimeInMillis() + 24 * 60 * 60 * 1000);
			if (textView_dialog_imageView_dialog_infoweather3 != null) {
				String datOfMonth = forecastDate.get(Calendar.DAY_OF_MONTH) + "";
				String month = (forecastDate.get(Calendar.MONTH) + 1) + "";
				if (datOfMonth.length() == 1)
					datOfMonth = "0" + datOfMonth;
				if (month.length() == 1)
					month = "0" + month;
				textView_dialog_imageView_dialog_infoweather3.setText(datOfMonth + "/" + month);
			}
			// Errors anywhere above are only logged, and the dialog is then not shown.
			dialogWeather.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the city at index current and optionally saves it. It fills whichever dialog views
	 * exist and, while the first temperature view exists, also updates the shared temperature text
	 * and icon name.
	 */
	private void setDataWeather(int index, boolean save) {
		try {
			Weathers weathers = NetworkApi.getInstance().data.weathersList.get(index);
			NetworkApi.getInstance().data.nameCityWeather = weathers.City;
			// Only user picks save the city; automatic matching passes false.
			if (save) {
				NetworkApi.getInstance().data.nameCityWeatherSave = weathers.City;
				try {
					SharedPreferences settings = getSharedPreferences(NetworkApi.getInstance().utils.KEY_DATABASE, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("nameCityWeatherSave",	NetworkApi.getInstance().data.nameCityWeatherSave);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The shared tempCityWeather and avatarWeather change only once the dialog views
			// exist, since they are set inside this check.
			if (temperature1 != null) {
				// A non-empty TodayAvatarNow means current conditions are present, so the current
				// temperature is shown; otherwise today's min/max, e.g. "24/31°C".
				if (weathers.TodayAvatarNow.length() > 0) {
					temperature1.setText(weathers.TodayTemperatureNow + "°C");
					NetworkApi.getInstance().data.tempCityWeather = weathers.TodayTemperatureNow + "°";
					NetworkApi.getInstance().data.avatarWeather = weathers.TodayAvatarNow;
				} else {
					temperature1.setText(weathers.TodayMinTemperature + "/" + weathers.TodayMaxTemperature + "°C");
					NetworkApi.getInstance().data.tempCityWeather = weathers.TodayMinTemperature + "/" + weathers.TodayMaxTemperature + "°";
					NetworkApi.getInstance().data.avatarWeather = weathers.TodayAvatar;
				}
			}
			if (temperature2 != null) {
				temperature2.setText(weathers.NextDay1MinTemperature + "°C");
			}
			if (temperature3 != null) {
				temperature3.setText(weathers.NextDay2MinTemperature + "°C");
			}
			// Same choice for the description text: current conditions when present, otherwise
			// today's summary.
			if (textView_dialog_imageView_dialog_infoweather1 != null) {
				if (weathers.TodayAvatarNow.length() > 0) {
					textView_dialog_imageView_dialog_infoweather1.setText(weathers.TodayWeatherInfoNow);
				} else {
					textView_dialog_imageView_dialog_infoweather1.setText(weathers.TodayWeatherInfo);
				}
			}
			if (textView_dialog_city != null) {
				textView_dialog_city.setText(weathers.City);
			}
			// Icons are loaded from assets under weather_icons by name. The first icon always uses
			// TodayAvatar, even when current conditions exist.
			if (imageView_dialog_iconweather1 != null) {
				Bitmap bitmap = getBitmapFromAsset("weather_icons/"	+ weathers.TodayAvatar + ".png");
				imageView_dialog_iconweather1.setImageBitmap(bitmap);
			}
			if (imageView_dialog_iconweather2 != null) {
				Bitmap bitmap = getBitmapFromAsset("weather_icons/" + weathers.NextDay1Avatar + ".png");
				imageView_dialog_iconweather2.setImageBitmap(bitmap);
			}
			if (imageView_dialog_iconweather3 != null) {
				Bitmap bitmap = getBitmapFromAsset("weather_icons/"	+ weathers.NextDay2Avatar + ".png");
				imageView_dialog_iconweather3.setImageBitmap(bitmap);
			}
			// Posts message 0 after each update; the receiving handler has an empty body.
			mHandleSetInfoWeather.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Handler mHandleSetInfoWeather = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * City list for the weather dialog, one row per weathersList entry. Taps go to this activity's
	 * onItemClick.
	 */
	class AdapterWeather extends BaseAdapter {
		public AdapterWeather() {
		}

		/**
		 * The row count follows the shared weathersList at each call.
		 */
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
			// Rows are recycled through convertView and only the city name is set.
			View layout = convertView;
			if (convertView == null) {
				layout = inflater.inflate(R.layout.item_weather, null);
			}
			Weathers weathers = NetworkApi.getInstance().data.weathersList.get(position);
			TextView textView = (TextView) layout.findViewById(R.id.textView_dialog_nameCity);
			textView.setText(weathers.City);
			return layout;
		}
	}
}
