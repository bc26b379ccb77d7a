/*
 * Builds one pull-to-refresh article list per zone page of the quick index view, reading and
 * writing each zone's articles in the shared zone list held by NetworkApi. getView finds the
 * position-th zone whose isAdd flag is set, wires that zone's list, footer and move-top button,
 * restores its saved scroll, and reloads the zone when it has fewer than 5 articles or its last
 * refresh, stored in the "TIME" preferences, is more than timeRefreshZone seconds old. refreshData
 * replaces a zone's articles from the server, while the scroll listener appends unseen articles as
 * the user nears the end. Per-zone arrays, indexed by the zone's index in the full zone list, hold
 * loading state, empty-page counts, move-top visibility and scroll position between calls.
 */
package com.main.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.R;
import com.main.data.articles.Article;
import com.main.data.common.UtilParse;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.view.IndexViewQuick;
import com.main.network.NetworkApi;
import com.main.network.callsoap.CallSoap_GetArticle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterZoneIndexViewItem extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Per zone, true while a refresh or load-more request is in flight, and left true once
	 * load-more gives up; onScroll starts a new page only while it is false.
	 */
	boolean[] isLoadingMore;
	/**
	 * Per zone, counts load-more finishes since the last page that added articles. A productive
	 * page resets it to 0 before onFinish adds 1, so three empty pages in a row push it past 3 and
	 * paging stops until refreshData resets it.
	 */
	int[] countLoadingMore;
	/**
	 * Mirrors whether the move-top button is visible, so onScroll changes its visibility only when
	 * the state flips.
	 */
	private boolean[] isShowViewMovetop;
	/**
	 * Scroll position saved when the list goes idle, reapplied with setSelectionFromTop when the
	 * zone's view is built again.
	 */
	private int[] intPositionList;
	private int[] intTopList;
	/**
	 * Passed to PauseOnScrollListener; pauseOnFling is overwritten in getView from the screen
	 * width.
	 */
	boolean pauseOnScroll = false;
	boolean pauseOnFling = true;

	private long timeRefreshZone = 300; // thời gian chờ (giây) cho refresh Zone
	/**
	 * Page size for every request, also used for the load-more threshold (article_count / 2);
	 * getView drops it to 5 when CheckInternet does not return 1, and nothing here sets it back.
	 */
	int article_count = 10;
	/**
	 * Hosting screen: it supplies the context, the page count and the article click handler.
	 */
	IndexViewQuick indexViewQuick;
	private int[] arrayTotalItem;

	/**
	 * Holds one last-refresh time in seconds per key "INDEX_ZONE_" plus the zone's position among
	 * added zones.
	 */
	final SharedPreferences settings;
	final SharedPreferences.Editor editor;

	/**
	 * Every per-zone array is sized to the zone list as it is at construction. Resuming the shared
	 * ImageLoader means image loads paused by a fling do not stay paused.
	 */
	public AdapterZoneIndexViewItem(IndexViewQuick indexViewQuick) {
		this.indexViewQuick = indexViewQuick;
		ImageLoader.getInstance().resume();

		inflater = LayoutInflater.from(indexViewQuick);
		isLoadingMore = new boolean[NetworkApi.getInstance().zoneData
				.getZoneList().size()];
		isShowViewMovetop = new boolean[NetworkApi.getInstance().zoneData
				.getZoneList().size()];
		intPositionList = new int[NetworkApi.getInstance().zoneData
				.getZoneList().size()];
		intTopList = new int[NetworkApi.getInstance().zoneData.getZoneList()
				.size()];
		countLoadingMore = new int[NetworkApi.getInstance().zoneData
				.getZoneList().size()];

		settings = indexViewQuick.getSharedPreferences("TIME", Context.MODE_PRIVATE);
		editor = settings.edit();

	}

	@Override
	public int getCount() {
		// The page count comes from the activity, not from counting zones whose isAdd flag is set.
		return indexViewQuick.totalItemZoneQuick;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Shows a long toast saying offline data is being viewed; the pull-to-refresh listener
	 * triggers it with sendEmptyMessage.
	 */
	public Handler mHandleShowInfoOffline = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Toast toast = Toast.makeText(indexViewQuick,
					"Bạn đang xem dữ liệu Offline.", Toast.LENGTH_LONG);
			toast.show();
		}
	};

	/**
	 * Reloads a zone's first page from the server and replaces its articles. article_start is the
	 * start offset, listId and indexZone pick the server list, indexZoneListAll picks the
	 * preferences key, and the adapter and pull view are updated when the request finishes.
	 */
	private void refreshData(final int indexZoneList,
			final LinearLayout linearLayout_bottom_item_quickview,
			final RelativeLayout textview_bottom_listView_info,
			final int indexZoneListAll, final int indexZone,
			final int article_start, final int listId,
			final AdapterIndexViewQuick adapterIndexViewQuick,
			final PullToRefreshListView mPullRefreshListView) {

		// A manual refresh clears the count of empty load-more attempts, letting paging resume.
		// No load-more starts while the refresh replaces the list; its onFinish lets paging go on.
		countLoadingMore[indexZoneList] = 0;
		isLoadingMore[indexZoneList] = true;
		// Shows the loading row of the footer and hides its end-of-list info.
		if (linearLayout_bottom_item_quickview != null) {
			linearLayout_bottom_item_quickview.setVisibility(View.VISIBLE);
			textview_bottom_listView_info.setVisibility(View.INVISIBLE);
		}
		// lấy thời gian hiện tại dang giây s.
		long timeCurrent = System.currentTimeMillis() / 1000;
		// The time is saved before the request, so the timeRefreshZone wait starts even if the
		// request fails.
		editor.putLong("INDEX_ZONE_" + indexZoneListAll, timeCurrent);
		editor.commit();
		// indexZone 0 to 3 maps to a listType; any other value leaves it empty.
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
		String urlJSON = "";

		// For example indexZone 1, listId 42, start 0 and count 10 give
		// "/json/articlelist.aspx?start=0&count=10&listType=zone&listId=42&imageMinSize=" plus
		// WIDTH_MIN_IMAGE.
		if (!NetworkApi.getInstance().data.IS_OFFLINE) {
			urlJSON = "/json/articlelist.aspx?start=" + article_start
					+ "&count=" + article_count + "&listType=" + list_type
					+ "&listId=" + listId + "&imageMinSize="
					+ NetworkApi.getInstance().utils.WIDTH_MIN_IMAGE;
			if (NetworkApi.getInstance().data.isIndexQuick == true) {
				urlJSON += "&mode=quickview";
			}
		}

		NetworkApi.getInstance().get(urlJSON, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {

						List<Article> articleListSub = CallSoap_GetArticle
								.processList(s);
						// Replaces the list only when the response parsed to at least one article,
						// so an empty reply keeps what is shown.
						if (articleListSub.size() > 0) {
							NetworkApi.getInstance().zoneData.getZoneList()
									.get(indexZoneList).getarticleList()
									.clear();
							NetworkApi.getInstance().zoneData.getZoneList()
									.get(indexZoneList).getarticleList()
									.addAll(articleListSub);
						}
						super.onSuccess(s);
					}

					@Override
					public void onFinish() {
						try {

							if (indexViewQuick != null) {
								indexViewQuick.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										// Call onRefreshComplete when the list
										// has been refreshed.

										adapterIndexViewQuick
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						isLoadingMore[indexZoneList] = false;
						super.onFinish();
					}
				});

	}

	@Override
	public View getView(int position, View viewZone, ViewGroup parent) {

		View view;
		PullToRefreshListView mPullRefreshListView;

		// A CheckInternet result other than 1 switches this and all later requests to pages of 5.
		if (NetworkApi.getInstance().CheckInternet(indexViewQuick, true) != 1) {
			article_count = 5;
		}
		view = viewZone;

		// A view is built only when none is recycled; a recycled view is returned as is, still
		// bound to the zone and listeners it was built with.
		if (viewZone == null) {

			if (NetworkApi.getInstance().data.quickview_classic) {
				view = inflater.inflate(R.layout.item_zone_indexquick_classic,
						null);
			} else {

				view = inflater.inflate(R.layout.item_zone_indexquick, null);
			}

			final RelativeLayout relativeLayout_indexquick_movetop = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_indexquick_movetop);

			// The footer holds a loading row and an end-of-list info row, toggled by refreshData
			// and the scroll listener.
			View viewBottomLoading = inflater.inflate(
					R.layout.bottom_listview_quick, null);

			final RelativeLayout textview_bottom_listView_info = (RelativeLayout) viewBottomLoading
					.findViewById(R.id.textview_bottom_listView_info);

			final LinearLayout linearLayout_bottom_item_quickview = (LinearLayout) viewBottomLoading
					.findViewById(R.id.linearLayout_bottom_item_quickview);

			Zone zone = null;
			// xác định vị trí listview trong mảng zonelist khi click vào 1
			// listview cụ thể
			int zoneSelect = 0;
			int count = 0;
			// Counts only zones with isAdd set, so position selects the position-th shown zone.
			// With zones [A added, B hidden, C added], position 1 breaks at i = 2, so zoneSelect
			// is 2 and count is 1.
			if (NetworkApi.getInstance().zoneData.getZoneList() != null) {
				for (int i = 0; i < NetworkApi.getInstance().zoneData
						.getZoneList().size(); i++) {

					zone = NetworkApi.getInstance().zoneData.getZoneList().get(
							i);
					if (zone.getisAdd() == true) {
						if (count == position) {
							zoneSelect = i;
							break;
						}
						++count;
					}
				}
			}

			// lấy ra zoneid trong zonetable mảng zonelist để load tin
			final int indexZoneListAll = count;

			mPullRefreshListView = (PullToRefreshListView) view
					.findViewById(R.id.pull_refresh_list);

			final ListView listView = mPullRefreshListView.getRefreshableView();

			// listId and indexZone identify the list both in server URLs and in offline storage
			// names.
			final int listId = zone.getzoneId();
			zone.getZoneSource();
			final int indexZone = zone.getindexZone();
			final int indexZoneList = zoneSelect;
			// Clears the loading flag for this zone whenever its view is built.
			isLoadingMore[indexZoneList] = false;
			final AdapterIndexViewQuick adapterIndexViewQuick = new AdapterIndexViewQuick(
					indexViewQuick, zoneSelect);

			// The footer is added before setAdapter, which older Android versions require.
			listView.addFooterView(viewBottomLoading);

			listView.setAdapter(adapterIndexViewQuick);

			// Reapplies the position saved by onScrollStateChanged, or the top for a zone not yet
			// scrolled.
			listView.setSelectionFromTop(intPositionList[indexZoneList],
					intTopList[indexZoneList]);

			// up top
			relativeLayout_indexquick_movetop
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// go to top
							if (listView != null) {

								UtilParse.sendDataParse("gotop", "listnews");
								// On newer SDKs it first jumps to row min(5, count) and then
								// smooth-scrolls to 0, keeping the animation short. With 40
								// articles it jumps to row 5 first; with 3 it jumps to row 3.
								if (NetworkApi.getInstance().utils
										.getIS_SDK_INT_HIGH()) {
									int index = 5;
									if (adapterIndexViewQuick.getCount() < 5) {
										index = adapterIndexViewQuick
												.getCount();
									}
									listView.setSelection(index);
									listView.smoothScrollToPosition(0);
								} else {
									listView.setSelection(0);

								}

							}
						}
					});

			// Offline, a pull first loads the zone from the stored file "epi_" plus indexZone, "_"
			// and listId and shows the offline toast, then still calls refreshData like the online
			// branch.
			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {

							UtilParse.sendDataParse("refresh", "listnews_swipe",
									"pull");
							if (NetworkApi.getInstance().data.IS_OFFLINE) {
								String folderUrl = "epi_" + indexZone + "_"
										+ listId;
								List<Article> articleListSub = CallSoap_GetArticle
										.processList(NetworkApi.getInstance().utils
												.getExternalStorage(
														"/BaoMoi2013/data/"
																+ "list",
														folderUrl,
														indexViewQuick));
								NetworkApi.getInstance().zoneData.getZoneList()
										.get(indexZoneList).getarticleList()
										.clear();
								NetworkApi.getInstance().zoneData.getZoneList()
										.get(indexZoneList).getarticleList()
										.addAll(articleListSub);
								mHandleShowInfoOffline.sendEmptyMessage(0);

								refreshData(indexZoneList,
										linearLayout_bottom_item_quickview,
										textview_bottom_listView_info,
										indexZoneListAll, indexZone, 0, listId,
										adapterIndexViewQuick,
										mPullRefreshListView);

							} else {

								refreshData(indexZoneList,
										linearLayout_bottom_item_quickview,
										textview_bottom_listView_info,
										indexZoneListAll, indexZone, 0, listId,
										adapterIndexViewQuick,
										mPullRefreshListView);
							}

						}
					});// Set a listener to be invoked when the list should be
						// refreshed.

			long timeCurrent = System.currentTimeMillis() / 1000;
			// A missing key reads 0, so a zone shown for the first time always loads. Last refresh
			// at 1000 s and now 1301 s gives 1301 > 300 + 1000, so it reloads; with fewer than 5
			// articles it reloads regardless of time.
			long timeLastRefresh = settings.getLong("INDEX_ZONE_"
					+ indexZoneListAll, 0);
			if (adapterIndexViewQuick.getCount() < 5
					|| timeCurrent > timeRefreshZone + timeLastRefresh) {

				// The offline reload reads from storage and does not update the stored refresh
				// time.
				if (NetworkApi.getInstance().data.IS_OFFLINE) {
					String folderUrl = "epi_" + indexZone + "_" + listId;
					List<Article> articleListSub = CallSoap_GetArticle
							.processList(NetworkApi.getInstance().utils
									.getExternalStorage("/BaoMoi2013/data/"
											+ "list", folderUrl, indexViewQuick));
					NetworkApi.getInstance().zoneData.getZoneList()
							.get(indexZoneList).getarticleList().clear();
					NetworkApi.getInstance().zoneData.getZoneList()
							.get(indexZoneList).getarticleList()
							.addAll(articleListSub);
					try {

						if (indexViewQuick != null) {
							indexViewQuick.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									// Call onRefreshComplete when the list has
									// been refreshed.

									adapterIndexViewQuick
											.notifyDataSetChanged();
									mPullRefreshListView.onRefreshComplete();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					refreshData(indexZoneList,
							linearLayout_bottom_item_quickview,
							textview_bottom_listView_info, indexZoneListAll,
							indexZone, 0, listId, adapterIndexViewQuick,
							mPullRefreshListView);
				}
			}

			// The list position is reduced by one to get the article index passed to the activity.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					if (indexViewQuick != null) {
						indexViewQuick.onArticleClick(indexZoneList,
								position - 1);
					}
				}

			});

			// pause image loading on fling only for small screens
			if (NetworkApi.getInstance().data.scrWidth <= 240) {
				pauseOnFling = true;
			} else {
				pauseOnFling = false;
			}

			// PauseOnScrollListener pauses the ImageLoader according to the two flags and forwards
			// scroll events to the inner listener.
			listView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), pauseOnScroll, pauseOnFling,
					new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// The position is saved only when scrolling stops, not on every scroll
							// event.
							if (scrollState == SCROLL_STATE_IDLE
									&& listView != null) {

								intPositionList[indexZoneList] = listView
										.getFirstVisiblePosition();

								View v = listView.getChildAt(0);
								// getChildAt(0) is null for an empty list, so the top offset falls
								// back to 0.
								intTopList[indexZoneList] = (v == null) ? 0 : v
										.getTop();

							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// neu dang o offline
							if (NetworkApi.getInstance().data.IS_OFFLINE) {
								// Offline there is nothing more to load, so the footer shows the
								// end info instead of the loading row.
								if (linearLayout_bottom_item_quickview != null) {
									linearLayout_bottom_item_quickview
											.setVisibility(View.INVISIBLE);
									textview_bottom_listView_info
											.setVisibility(View.VISIBLE);
								}
							} else {
								// load more

								if (firstVisibleItem > 10) {
									// The move-top button appears once the first visible row is
									// past 10 and hides again at 10 or less.
									if (isShowViewMovetop[indexZoneList] != true) {
										// nếu chưa hiện thì mới cho hiện view
										// move top lên nếu đã hiện r thì thôi k
										// cho nó hiện nữa.
										isShowViewMovetop[indexZoneList] = true;
										relativeLayout_indexquick_movetop
												.setVisibility(View.VISIBLE);
									}
								} else {
									if (isShowViewMovetop[indexZoneList] != false) {

										isShowViewMovetop[indexZoneList] = false;
										relativeLayout_indexquick_movetop
												.setVisibility(View.INVISIBLE);
									}
								}

								// totalItemCount includes header and footer rows. With 30 rows and
								// article_count 10, loading starts at first visible row 25; the
								// classic layout shows more rows at once, so its check starts at
								// row 15.
								boolean shouldLoadMore = (firstVisibleItem >= totalItemCount
										- article_count / 2);// load khi gần
																// cuối danh
																// sách

								if (NetworkApi.getInstance().data.quickview_classic == true) {
									shouldLoadMore = (firstVisibleItem + 10 >= totalItemCount
											- article_count / 2);
								}
								// The flag is set before the request because onScroll fires many
								// times while the request is pending; this blocks duplicate pages.
								if (isLoadingMore[indexZoneList] == false
										&& shouldLoadMore) {

									isLoadingMore[indexZoneList] = true;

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
									// start is the number of articles already loaded, so 20 loaded
									// articles request start=20.
									String urlJSON = "/json/articlelist.aspx?start="
											+ adapterIndexViewQuick.getCount() + "&count="
											+ article_count + "&listType="
											+ list_type + "&listId=" + listId
											+ "&imageMinSize="
											+ NetworkApi
													.getInstance().utils.WIDTH_MIN_IMAGE;
									if (NetworkApi.getInstance().data.isIndexQuick == true) {
										urlJSON += "&mode=quickview";
									}

									// tao asych get json
									NetworkApi
											.getInstance()
											.get(urlJSON,
													null,
													new AsyncHttpResponseHandler() {
														@Override
														public void onSuccess(
																String s) {

															// Get response
															if (s != null) {
																// Keeps only articles whose contentID is not already
																// in the zone list, comparing each new article with
																// every current one.
																List<Article> articleListSub = CallSoap_GetArticle
																		.processList(s);

																List<Article> articleListNew = new ArrayList<Article>();
																int countAdd = 0;
																if (articleListSub
																		.size() > 0) {
																	for (int i = 0; i < articleListSub
																			.size(); i++) {
																		boolean isAdd = true;
																		for (int j = 0; j < NetworkApi
																				.getInstance().zoneData
																				.getZoneList()
																				.get(indexZoneList)
																				.getarticleList()
																				.size(); j++) {
																			if (articleListSub
																					.get(i)
																					.getContentID() == NetworkApi
																					.getInstance().zoneData
																					.getZoneList()
																					.get(indexZoneList)
																					.getarticleList()
																					.get(j)
																					.getContentID()) {
																				isAdd = false;
																				break;
																			}
																			isAdd = true;
																		}
																		if (isAdd) {
																			countAdd++;
																			articleListNew
																					.add(articleListSub
																							.get(i));
																		}
																	}
																	// The counter is reset only when something was
																	// actually appended.
																	if (countAdd > 0) {
																		NetworkApi
																				.getInstance().zoneData
																				.getZoneList()
																				.get(indexZoneList)
																				.getarticleList()
																				.addAll(articleListNew);

																		countLoadingMore[indexZoneList] = 0;
																	}
																}

																super.onSuccess(s);
															}
														}

														@Override
														public void onFinish() {
															// Past 3, isLoadingMore stays true, so no further
															// load-more starts until refreshData resets the
															// count. The footer then switches to its end info.
															countLoadingMore[indexZoneList] = countLoadingMore[indexZoneList] + 1;
															if (countLoadingMore[indexZoneList] <= 3) {
																isLoadingMore[indexZoneList] = false;
															} else {
																if (linearLayout_bottom_item_quickview != null) {
																	linearLayout_bottom_item_quickview
																			.setVisibility(View.INVISIBLE);
																	textview_bottom_listView_info
																			.setVisibility(View.VISIBLE);
																}
															}

															try {

																if (indexViewQuick != null) {
																	indexViewQuick
																			.runOnUiThread(new Runnable() {
																				@Override
																				public void run() {

																					// Call
																					// onRefreshComplete
																					// when
																					// the
																					// list
																					// has
																					// been
																					// refreshed.

																					adapterIndexViewQuick
																							.notifyDataSetChanged();
																					mPullRefreshListView
																							.onRefreshComplete();
																				}
																			});
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
															super.onFinish();
														}
													});

								}
							}
						}
					}));

		}

		// The same view is returned whether it was just built or recycled.
		return view;
	}

}
