/*
 * Binds the pages of a flip-style home index, one adapter position per page, filling a fixed set
 * of image cells from parallel zone arrays held by IndexView (titles, image links, source icons).
 * getView inflates a layout only for a new view, caches its children in a ViewHolder, and sets
 * theme colours and which zone blocks are visible. setLayoutView then sends page 0 to
 * setLayoutView1, which also fills a weather header, and later pages to setLayoutView2, which adds
 * a page counter and a refresh button. Images load asynchronously through the offline loader or
 * the ImageLoader singleton, chosen by IS_OFFLINE. The link last loaded for each item is written
 * to zoneData.zone_img_linkOld and passed to the next load of that item, and where
 * getIS_SDK_INT_HIGH() is true a FlipViewItem over each cell turns from the earlier picture to the
 * new one.
 */
package com.main.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.main.R;
import com.main.data.images.GlobalImageLoader;
import com.main.data.images.Setting;
import com.main.flipboardpaper.view.IndexView;
import com.main.flipview.FlipViewItem;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("InflateParams")
public class AdapterIndexView extends BaseAdapter implements View.OnClickListener {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) reads entry 0 and Saturday (7) reads
	 * entry 6.
	 */
	private String dateOfweek[] = new String[] { "C.Nhật", "Thứ 2", "Thứ 3",
			"Thứ 4", "Thứ 5", "Thứ 6", "Thứ 7" };
	String month;
	String datOfMonth;
	String time;
	String[] timeSplit;
	int year, m, day;
	int hour, minute;
	int posview1, posview2;
	/**
	 * Four zone containers; getView shows or hides them by page kind, with entry 0 holding the top
	 * cell that only page 0 uses.
	 */
	private final int[] index_id = { R.id.zone_topnew, R.id.zone_1,
			R.id.zone_2, R.id.zone_3 };
	/**
	 * The seven-entry cell id arrays are parallel: entry i of each names a part of the same cell,
	 * entry 0 being the top cell and entries 1 to 6 the zone cells, and getView copies them by
	 * that same index into the ViewHolder arrays and lists.
	 */
	private final int[] flip_item_index_id = { R.id.flip_topnew,
			R.id.flip_zone11, R.id.flip_zone12, R.id.flip_zone21,
			R.id.flip_zone22, R.id.flip_zone31, R.id.flip_zone32 };
	private final int[] img_index_id = { R.id.img_topnew, R.id.img_zone11,
			R.id.img_zone12, R.id.img_zone21, R.id.img_zone22, R.id.img_zone31,
			R.id.img_zone32 };
	private final int[] img_index_id_0 = { R.id.img_topnew_0,
			R.id.img_zone11_0, R.id.img_zone12_0, R.id.img_zone21_0,
			R.id.img_zone22_0, R.id.img_zone31_0, R.id.img_zone32_0 };
	private final int[] progressBar_index_id = { R.id.progressBar_topnew,
			R.id.progressBar_zone11, R.id.progressBar_zone12,
			R.id.progressBar_zone21, R.id.progressBar_zone22,
			R.id.progressBar_zone31, R.id.progressBar_zone32 };
	private final int[] frame_index_id = { R.id.frame_topnew,
			R.id.frame_zone11, R.id.frame_zone12, R.id.frame_zone21,
			R.id.frame_zone22, R.id.frame_zone31, R.id.frame_zone32 };
	private final int[] txt_index_id = { R.id.txt_topnew, R.id.txt_zone11,
			R.id.txt_zone12, R.id.txt_zone21, R.id.txt_zone22,
			R.id.txt_zone31, R.id.txt_zone32 };
	private final int[] shadow_id = { R.id.shadow_topnew, R.id.shadow_zone11,
			R.id.shadow_zone12, R.id.shadow_zone21, R.id.shadow_zone22,
			R.id.shadow_zone31, R.id.shadow_zone32 };
	/**
	 * Per-cell source icon, hidden when the view is inflated and shown at bind only when
	 * zone_id_type_zonesource has a nonzero resource for the item.
	 */
	private final int[] img_home_type_zonesource_id = {
			R.id.imageView_type_zonesoucetop, R.id.imageView_type_zonesouce11,
			R.id.imageView_type_zonesouce12, R.id.imageView_type_zonesouce21,
			R.id.imageView_type_zonesouce22, R.id.imageView_type_zonesouce31,
			R.id.imageView_type_zonesouce32 };
	int cout = 0;
	int layoutId;
	private LayoutInflater inflater;
	/**
	 * The NetworkApi singleton, taken once in the constructor; it supplies the page count, image
	 * sizes, flags and the weather data.
	 */
	private NetworkApi network;
	private IndexView indexView;
	/**
	 * Replaced by a fresh instance at each weather bind, so the value set here is only the
	 * starting one.
	 */
	private Calendar calendar;

	/**
	 * The IndexView is both the source of the zone arrays and screen width and the context for the
	 * inflater, so it must outlive this adapter.
	 */
	public AdapterIndexView(IndexView indexv) {
		this.indexView = indexv;
		this.network = NetworkApi.getInstance();

		calendar = Calendar.getInstance();

		this.inflater = LayoutInflater.from(indexv);
	}

	public void setCallback(Callback callback) {
	}

	public interface Callback {
		void onPageRequested(int page);
	}

	@Override
	public int getCount() {
		// The page count comes straight from network.data.sumPageView, not from the size of
		// zone_title, so the two must be kept consistent by whoever sets them.
		return network.data.sumPageView;
	}

	// Page 0 and the later pages show different blocks, so a recycled page view only goes back to
	// a page of its own kind.
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1).
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Pages have no backing object; the page index itself serves as both item and id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fills page 0: the weather header, then cells 0 to totalCell - 1 with cell i showing item i,
	 * because index_count rises by one in step with i until it passes sumItem. The cell where
	 * index_count equals sumItem becomes the closing cell and any cell after it is hidden.
	 */
	private void setLayoutView1(View layout, final ViewHolder holder,
			final int position) {

		// An empty city name hides the header with INVISIBLE, so it still takes its space and the
		// cells below do not move up.
		if (network.data.nameCityWeather.length() < 1) {
			holder.linearLayout_bg_weather.setVisibility(View.INVISIBLE);

		} else {
			holder.linearLayout_bg_weather.setVisibility(View.VISIBLE);

			// Read again at each bind, so the weather date is the day of binding.
			// DATE 5 with MONTH 2 (zero-based, so March) gives "05/03" after the padding below.
			calendar = Calendar.getInstance();
			datOfMonth = calendar.get(Calendar.DATE) + "";
			month = (calendar.get(Calendar.MONTH) + 1) + "";
			if (datOfMonth.length() == 1) {
				datOfMonth = "0" + datOfMonth;
			}
			if (month.length() == 1) {
				month = "0" + month;
			}

			// Any exception while filling the header is printed and ignored, leaving the rest of
			// the header as it was; the cells are bound regardless.
			try {
				holder.nameCity_weather.setText(network.data.nameCityWeather);
				holder.txt_date
						.setText(dateOfweek[calendar.get(Calendar.DAY_OF_WEEK) - 1]
								+ " "
								+ datOfMonth + "/" + month);
				holder.temp_weather.setText(network.data.tempCityWeather);
				// The icon is read from the app assets at weather_icons/ plus avatarWeather plus
				// ".png".
				holder.imageViewWeathers.setImageBitmap(indexView
						.getBitmapFromAsset("weather_icons/"
								+ network.data.avatarWeather + ".png"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		int i = 0;
		int index_count = 0;
		// A status of 0 from CheckInternet is replaced by the stored indexNetWork value; only the
		// value 1 selects the larger image sizes below.
		int statusNetwork = this.network.CheckInternet(
				indexView.getApplicationContext(), false);

		if (statusNetwork == 0) {
			statusNetwork = this.network
					.getInstance().indexNetWork;
		}
		int img_width;
		int img_height;
		int img_width2;
		int img_height2;
		// Example with WIDTH_IMAGE_CELL_INDEXVIEW_2_0 = 300: this branch asks for a 600 x 337 top
		// image (600 * 9 / 16 = 337.5, truncated) and 300 x HEIGHT for the other cells; the else
		// branch asks for 300 x 168 and 150 x HEIGHT / 2. A screen narrower than 400 also takes
		// this branch whatever the status.
		if (statusNetwork == 1 || indexView.scrWidth < 400) {
			img_width = NetworkApi.getInstance().utils.WIDTH_IMAGE_CELL_INDEXVIEW_2_0 * 2;
			img_height = img_width * 9 / 16;
			img_width2 = NetworkApi.getInstance().utils.WIDTH_IMAGE_CELL_INDEXVIEW_2_0;
			img_height2 = NetworkApi.getInstance().utils.HEIGHT_IMAGE_CELL_INDEXVIEW_2_0;

		} else {

			img_width = NetworkApi.getInstance().utils.WIDTH_IMAGE_CELL_INDEXVIEW_2_0;
			img_height = img_width * 9 / 16;

			img_width2 = NetworkApi.getInstance().utils.WIDTH_IMAGE_CELL_INDEXVIEW_2_0 / 2;
			img_height2 = NetworkApi.getInstance().utils.HEIGHT_IMAGE_CELL_INDEXVIEW_2_0 / 2;
		}

		int totalCell;
		// Wide screens fill cells 0 to 4 on this page, narrow ones cells 0 to 2; getView hides the
		// zone block the narrow case leaves unused.
		if (indexView.scrWidth >= IndexView.SCREEN_MOBILE_WEAK) {
			totalCell = 5;

		} else {
			totalCell = 3;
		}

		// A size of limitItemHome - 1 or more is replaced by limitItemHome, so with a limit of 20
		// both 19 and 50 titles give sumItem = 20.
		int sumItem = indexView.zone_title.size();

		if (sumItem >= (network.data.limitItemHome - 1))
			sumItem = network.data.limitItemHome;

		for (i = 0; i < totalCell; i++) {

			// Every cell is reset first because the holder is reused across binds; without this a
			// cell could keep the title, hidden state or spinner of an earlier bind.
			holder.textview.get(i).setText("");
			holder.imageview[i].setVisibility(View.VISIBLE);
			holder.frameview[i].setVisibility(View.VISIBLE);
			holder.shadowImageview.get(i).setVisibility(View.VISIBLE);
			holder.progressBar[i].setVisibility(View.INVISIBLE);
			// Captured before index_count can change, as a final copy the listeners use to write
			// back the loaded link for this item.
			final int indexCountImgLink = index_count;
			if (index_count < sumItem) {
				// A zero entry means the item has no source icon, so the icon view is hidden
				// rather than left with the resource from a previous bind.
				if (indexView.zone_id_type_zonesource[index_count] != 0) {
					holder.img_home_type_zonesource[i]
							.setVisibility(View.VISIBLE);
					holder.img_home_type_zonesource[i]
							.setBackgroundResource(indexView.zone_id_type_zonesource[index_count]);
				} else {
					holder.img_home_type_zonesource[i]
							.setVisibility(View.INVISIBLE);

				}

				holder.textview.get(i).setText(
						indexView.zone_title.get(index_count));

				String avatarlink;
				try {
					// A missing link keeps the title already set but skips the image load;
					// index_count still advances so the next cell stays on the next item.
					if (indexView.zone_img_link[index_count] == null) {
						index_count++;
						continue;
					}
					avatarlink = indexView.zone_img_link[index_count];
					// set full screen picture
					if (i == 0) {
						if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
							avatarlink += NetworkApi.getInstance().getimage_preset;
						} else {

							avatarlink += network.getImageParam(
									img_width, img_height,
									network.data.INDEX_IMAGE_QUALITY);
						}
					} else {
						if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
							avatarlink += NetworkApi.getInstance().getimage_preset;
						} else {

							avatarlink += network.getImageParam(
									img_width2, img_height2,
									network.data.INDEX_IMAGE_QUALITY);
						}
					}
				} catch (NullPointerException e) {

					// A null array or an index past its end is handled exactly like a missing
					// link: no image, and the item counter still moves on.
					index_count++;
					continue;
				} catch (IndexOutOfBoundsException e) {
					index_count++;
					continue;
				}
				// Final copy of the full link so the completion listener can store what was
				// actually requested.
				final String f_avatarlink = avatarlink;
				// The link last loaded for this item, or whatever the array holds if none has
				// completed yet; displayImage2 receives it together with the new link.
				String avatarlinkold = NetworkApi.getInstance().zoneData.zone_img_linkOld[indexCountImgLink];

				// Final copies of the cell index and image view for the listener callbacks below.
				final int cell = i;
				final ImageView imgView = holder.imageview[i];
				// flipViewItemTop is filled only when getIS_SDK_INT_HIGH() is true (see
				// getView), so every use of it stays behind that same check.
				if (NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH())
					holder.flipViewItemTop[i]
							.setVisibility(View.INVISIBLE);

				// Both branches run the same listener steps and differ only in which loader
				// fetches the image.
				if (NetworkApi.getInstance().data.IS_OFFLINE) {
					GlobalImageLoader.imageloaderOffline
							.displayImage2(avatarlink,
									imgView, Setting.options2, avatarlinkold, new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri,View view, Bitmap b) {

											// On start the spinner shows and, with flip support,
											// the flip item takes the bitmap passed in (if any) as
											// face 1 and is turned to face 1 with flipTo.
											holder.progressBar[cell]
													.setVisibility(View.VISIBLE);
											if (NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
												if (b != null) {
													holder.flipViewItemTop[cell]
															.setView(b,1);
												}
												holder.flipViewItemTop[cell]
														.flipTo(1);
											}

										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(
												String imageUri,
												View view,
												final Bitmap loadedImage) {
											try {

												// Recording the link here makes it the one passed as
												// avatarlinkold on the next bind of this item.
												NetworkApi.getInstance().zoneData.zone_img_linkOld[indexCountImgLink] = f_avatarlink;
												holder.progressBar[cell]
														.setVisibility(View.INVISIBLE);
												if (NetworkApi.getInstance().utils
														.getIS_SDK_INT_HIGH()) {

													// mFlipView is asked to refresh this page so the new
													// image appears on the page view.
													indexView.mFlipView
															.refreshPage(position);

													// The flip runs only if face 1 holds something from
													// onLoadingStarted; otherwise the image simply stays
													// in imgView.
													if (holder.flipViewItemTop[cell]
															.getView(1) != null) {
														// The plain image view is hidden while the overlay
														// shows the new image on face 0 and turns to it with
														// smoothFlipTo.
														imgView.setVisibility(View.INVISIBLE);
														holder.flipViewItemTop[cell]
																.setView(view,
																		0);
														holder.flipViewItemTop[cell]
																.setVisibility(View.VISIBLE);
														holder.flipViewItemTop[cell]
																.smoothFlipTo(
																		0, true);
														holder.flipViewItemTop[cell]
																.setOnFlipListener(new FlipViewItem.OnFlipListener() {

																	@Override
																	public void onFlippedToPage(
																			final FlipViewItem v,
																			final int face) {
																		// After the turn the plain view returns, the overlay
																		// hides, and the loaded bitmap goes onto face 1 to
																		// serve as the starting picture of the next flip.
																		imgView.setVisibility(View.VISIBLE);
																		holder.flipViewItemTop[cell]
																				.setVisibility(View.INVISIBLE);
																		holder.flipViewItemTop[cell]
																				.setView(loadedImage,
																						1);

																	}

																	@Override
																	public void onFlipBack() {

																	}

																});

													}

												}

											} catch (Exception e) {
												// Makes sure a failure after imgView was hidden does
												// not leave the cell blank.
												imgView.setVisibility(View.VISIBLE);
												e.printStackTrace();
											}

										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {

										}

									});

				} else {

					// Network loading through the ImageLoader singleton, with the same steps as
					// the offline listener above.
					ImageLoader.getInstance().displayImage2(avatarlink,
							imgView, Setting.options2, avatarlinkold, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(
										String imageUri, View view, Bitmap b) {

									holder.progressBar[cell]
											.setVisibility(View.VISIBLE);

									if (NetworkApi.getInstance().utils
											.getIS_SDK_INT_HIGH()) {
										if (b != null) {
											holder.flipViewItemTop[cell]
													.setView(b, 1);
										}
										holder.flipViewItemTop[cell]
												.flipTo(1);
									}

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, final Bitmap loadedImage) {
									try {

										// Same write-back as the offline branch: this link becomes
										// the stored one for the item.
										NetworkApi.getInstance().zoneData.zone_img_linkOld[indexCountImgLink] = f_avatarlink;
										holder.progressBar[cell]
												.setVisibility(View.INVISIBLE);
										if (NetworkApi.getInstance().utils
												.getIS_SDK_INT_HIGH()) {

											indexView.mFlipView
													.refreshPage(position);
											// Same flip sequence as the offline branch, run only
											// when face 1 already holds a picture.
											if (holder.flipViewItemTop[cell]
													.getView(1) != null) {
												imgView.setVisibility(View.INVISIBLE);
												holder.flipViewItemTop[cell]
														.setView(view,0);
												holder.flipViewItemTop[cell]
														.setVisibility(View.VISIBLE);
												holder.flipViewItemTop[cell]
														.smoothFlipTo(0, true);
												holder.flipViewItemTop[cell]
														.setOnFlipListener(new FlipViewItem.OnFlipListener() {

															@Override
															public void onFlippedToPage(
																	final FlipViewItem v,
																	final int face) {

																imgView.setVisibility(View.VISIBLE);
																holder.flipViewItemTop[cell]
																		.setVisibility(View.INVISIBLE);
																holder.flipViewItemTop[cell]
																		.setView(loadedImage,1);
															}

															@Override
															public void onFlipBack() {

															}

														});

											}
										}

									} catch (Exception e) {
										imgView.setVisibility(View.VISIBLE);
										e.printStackTrace();
									}
								}

								@Override
								public void onLoadingCancelled(
										String imageUri, View view) {

								}

							});
				}

				index_count++;

			} else if (index_count == sumItem) {
				// last cell after the items
				holder.progressBar[i].setVisibility(View.INVISIBLE);
				// indexMenuAdd records the item index of this closing cell; on page 0 its image is
				// cleared and the view set GONE, along with its shadow.
				indexView.indexMenuAdd = index_count;
				holder.shadowImageview.get(i).setVisibility(View.GONE);
				holder.textview.get(i).setText("");
				holder.imageview[i].setImageBitmap(null);
				holder.imageview[i].setVisibility(View.GONE);

				index_count++;
			} else {
				// Cells after the closing cell are hidden with INVISIBLE, so the page keeps its
				// grid shape.
				holder.progressBar[i].setVisibility(View.INVISIBLE);
				holder.textview.get(i).setText("");
				holder.imageview[i].setVisibility(View.INVISIBLE);
				holder.frameview[i].setVisibility(View.INVISIBLE);
				holder.shadowImageview.get(i).setVisibility(View.INVISIBLE);

			}

		}

	}

	/**
	 * Fills a later page: the first item is computed from the page number, and cells 1 to
	 * totalCell - 1 take consecutive items, cell 0 being left out because getView hides zone 0 on
	 * these pages. After the cells it sets the page counter and the refresh button listener.
	 */
	private void setLayoutView2(final View layout, final ViewHolder holder,
			final int position) {

		int index_count = 0;

		if (indexView.scrWidth >= IndexView.SCREEN_MOBILE_WEAK) {

			// Page 0 took five items (wide) or three (narrow), and each later page takes six or
			// four, so wide page 1 starts at item 5 and page 2 at 11, while narrow page 1 starts
			// at 3 and page 2 at 7.
			index_count = ((position - 1) * 6) + 5;

		} else {

			index_count = ((position - 1) * 4) + 3;
		}
		int statusNetwork = this.network.CheckInternet(
				indexView.getApplicationContext(), false);

		if (statusNetwork == 0) {
			statusNetwork = this.network
					.getInstance().indexNetWork;
		}

		int img_width2;
		int img_height2;
		// Unlike page 0, screen width plays no part here; only a status of 1 requests the full
		// cell size.
		if (statusNetwork == 1) {

			img_width2 = NetworkApi.getInstance().utils.WIDTH_IMAGE_CELL_INDEXVIEW_2_0;
			img_height2 = NetworkApi.getInstance().utils.HEIGHT_IMAGE_CELL_INDEXVIEW_2_0;

		} else {

			img_width2 = NetworkApi.getInstance().utils.WIDTH_IMAGE_CELL_INDEXVIEW_2_0 / 2;
			img_height2 = NetworkApi.getInstance().utils.HEIGHT_IMAGE_CELL_INDEXVIEW_2_0 / 2;
		}

		int i = 0;

		int totalCell;
		if (indexView.scrWidth >= IndexView.SCREEN_MOBILE_WEAK) {
			// With the loop starting at 1, this gives six cells on wide screens and four on narrow
			// ones.
			totalCell = 7;
		} else {
			totalCell = 5;
		}

		// Reset at each bind, then set to 1 only when the list is capped. Example with
		// limitItemHome = 30: 40 titles give sumItem 28 and Stage_More 1; 10 titles give sumItem
		// 10 and Stage_More 0.
		indexView.Stage_More = 0;
		int sumItem = indexView.zone_title.size();

		if (sumItem >= (network.data.limitItemHome - 2)) {
			sumItem = (network.data.limitItemHome - 2);
			indexView.Stage_More = 1;
		}
		for (i = 1; i < totalCell; i++) {

			holder.progressBar[i].setVisibility(View.INVISIBLE);

			holder.textview.get(i).setText("");
			holder.imageview[i].setVisibility(View.VISIBLE);
			// Here the flip overlays are hidden during the reset, before the item is checked, so
			// empty cells also lose any overlay from an earlier bind.
			if (NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH())
				holder.flipViewItemTop[i].setVisibility(View.INVISIBLE);
			holder.frameview[i].setVisibility(View.VISIBLE);
			holder.shadowImageview.get(i).setVisibility(View.VISIBLE);

			final int indexCountImgLink = index_count;

			// Same per-item steps as page 0: source icon, title, link with size parameters or
			// preset, then an asynchronous load.
			if (index_count < sumItem) {
				if (indexView.zone_id_type_zonesource[index_count] != 0) {
					holder.img_home_type_zonesource[i]
							.setVisibility(View.VISIBLE);
					holder.img_home_type_zonesource[i]
							.setBackgroundResource(indexView.zone_id_type_zonesource[index_count]);
				} else {
					holder.img_home_type_zonesource[i]
							.setVisibility(View.INVISIBLE);
				}

				holder.textview.get(i).setText(
						indexView.zone_title.get(index_count));
				String avatarlink;
				try {
					// A null link skips the image but still advances index_count, keeping later
					// cells on their own items.
					if (indexView.zone_img_link[index_count] == null) {
						index_count++;
						continue;
					}
					avatarlink = indexView.zone_img_link[index_count];
					// set full screen picture

					if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
						avatarlink += NetworkApi.getInstance().getimage_preset;
					} else {
						avatarlink += network.getImageParam(img_width2,
								img_height2,
								network.data.INDEX_IMAGE_QUALITY);
					}
				} catch (NullPointerException e) {

					index_count++;
					continue;
				} catch (IndexOutOfBoundsException e) {

					index_count++;
					continue;
				}

				final String f_avatarlink = avatarlink;

				String avatarlinkold = NetworkApi.getInstance().zoneData.zone_img_linkOld[indexCountImgLink];

				final int cell = i;
				final ImageView imgView = holder.imageview[i];

				// The listeners match page 0's, except that imgView stays visible while the
				// overlay flips over it.
				if (NetworkApi.getInstance().data.IS_OFFLINE) {
					GlobalImageLoader.imageloaderOffline
							.displayImage2(avatarlink, imgView,
									Setting.options2, avatarlinkold,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri,
												View view, Bitmap b) {
											holder.progressBar[cell]
													.setVisibility(View.VISIBLE);

											if (NetworkApi.getInstance().utils
													.getIS_SDK_INT_HIGH()) {
												if (b != null)
													holder.flipViewItemTop[cell]
															.setView(b,
																	1);

												holder.flipViewItemTop[cell]
														.flipTo(1);

											}
										}

										@Override
										public void onLoadingFailed(
												String imageUri,
												View view,
												FailReason failReason) {
										}

										@Override
										public void onLoadingComplete(
												String imageUri,
												View view,
												final Bitmap loadedImage) {

											try {

												// Stores this link as the one passed as
												// avatarlinkold next time.
												NetworkApi.getInstance().zoneData.zone_img_linkOld[indexCountImgLink] = f_avatarlink;
												holder.progressBar[cell]
														.setVisibility(View.INVISIBLE);

												if (NetworkApi
														.getInstance().utils
														.getIS_SDK_INT_HIGH()) {
													indexView.mFlipView
															.refreshPage(position);
													// Flips only when onLoadingStarted already put a
													// picture on face 1.
													if (holder.flipViewItemTop[cell]
															.getView(1) != null) {
														holder.flipViewItemTop[cell]
																.setView(
																		view,
																		0);
														holder.flipViewItemTop[cell]
																.setVisibility(View.VISIBLE);
														holder.flipViewItemTop[cell]
																.smoothFlipTo(
																		0,
																		true);
														holder.flipViewItemTop[cell]
																.setOnFlipListener(new FlipViewItem.OnFlipListener() {

																	@Override
																	public void onFlippedToPage(
																			final FlipViewItem v,
																			final int face) {
																		// Once the turn ends the overlay hides and keeps the
																		// loaded bitmap on face 1 for the next flip.
																		holder.flipViewItemTop[cell]
																				.setVisibility(View.INVISIBLE);
																		imgView.setVisibility(View.VISIBLE);
																		holder.flipViewItemTop[cell]
																				.setView(
																						loadedImage,
																						1);
																	}

																	@Override
																	public void onFlipBack() {

																	}

																});

													}
												}

											} catch (Exception e) {
												imgView.setVisibility(View.VISIBLE);
												e.printStackTrace();
											}
										}

										@Override
										public void onLoadingCancelled(
												String imageUri,
												View view) {

										}

									});

				} else {

					// Network loading through the ImageLoader singleton, with the same steps as
					// the offline branch.
					ImageLoader.getInstance().displayImage2(avatarlink,
							imgView, Setting.options2, avatarlinkold,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(
										String imageUri, View view,
										Bitmap b) {
									holder.progressBar[cell]
											.setVisibility(View.VISIBLE);

									if (NetworkApi.getInstance().utils
											.getIS_SDK_INT_HIGH()) {
										if (b != null) {
											holder.flipViewItemTop[cell]
													.setView(b, 1);
										}
										holder.flipViewItemTop[cell]
												.flipTo(1);
									}

								}

								@Override
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										final Bitmap loadedImage) {

									try {
										// Same write-back and flip sequence as the offline branch
										// above.
										NetworkApi.getInstance().zoneData.zone_img_linkOld[indexCountImgLink] = f_avatarlink;
										holder.progressBar[cell]
												.setVisibility(View.INVISIBLE);

										if (NetworkApi.getInstance().utils
												.getIS_SDK_INT_HIGH()) {

											indexView.mFlipView
													.refreshPage(position);
											if (holder.flipViewItemTop[cell]
													.getView(1) != null) {
												holder.flipViewItemTop[cell]
														.setView(view,
																0);
												holder.flipViewItemTop[cell]
														.setVisibility(View.VISIBLE);
												holder.flipViewItemTop[cell]
														.smoothFlipTo(0,
																true);
												holder.flipViewItemTop[cell]
														.setOnFlipListener(new FlipViewItem.OnFlipListener() {

															@Override
															public void onFlippedToPage(
																	final FlipViewItem v,
																	final int face) {

																holder.flipViewItemTop[cell]
																		.setVisibility(View.INVISIBLE);
																imgView.setVisibility(View.VISIBLE);
																holder.flipViewItemTop[cell]
																		.setView(
																				loadedImage,
																				1);

															}

															@Override
															public void onFlipBack() {

															}

														});

											}
										}

									} catch (Exception e) {
										imgView.setVisibility(View.VISIBLE);
										e.printStackTrace();
									}
								}

								@Override
								public void onLoadingCancelled(
										String imageUri, View view) {

								}

							});
				}

				index_count++;

			} else if (index_count == sumItem) {
				// The closing cell keeps the text and visibility from the reset and gets its
				// picture from displayImage with an empty URI; only the options differ,
				// optionsMoreAdd when the list was not capped and optionsMoreOther when Stage_More
				// is 1.
				indexView.indexMenuAdd = index_count;
				holder.shadowImageview.get(i).setVisibility(View.GONE);
				holder.progressBar[i].setVisibility(View.INVISIBLE);
				if (indexView.Stage_More == 0) {
					if (NetworkApi.getInstance().data.IS_OFFLINE) {
						GlobalImageLoader.imageloaderOffline
								.displayImage("",
										holder.imageview[i],
										Setting.optionsMoreAdd,
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view,
													Bitmap b) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {

											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												// With flip support the page is refreshed once the
												// closing image has loaded.
												if (NetworkApi.getInstance().utils
														.getIS_SDK_INT_HIGH())
													indexView.mFlipView
															.refreshPage(position);
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
											}

										});
					} else {

						ImageLoader.getInstance().displayImage("",
								holder.imageview[i], Setting.optionsMoreAdd,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view, Bitmap b) {

									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										// Same refresh after load as the offline branch.
										if (NetworkApi.getInstance().utils
												.getIS_SDK_INT_HIGH())
											indexView.mFlipView
													.refreshPage(position);
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
									}

								});
					}

				} else {

					// Capped list: same empty-URI load, but with optionsMoreOther.
					if (NetworkApi.getInstance().data.IS_OFFLINE) {
						GlobalImageLoader.imageloaderOffline
								.displayImage("",
										holder.imageview[i],
										Setting.optionsMoreOther,
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view,
													Bitmap b) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {

												if (NetworkApi.getInstance().utils
														.getIS_SDK_INT_HIGH())
													indexView.mFlipView
															.refreshPage(position);
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
											}

										});
					} else {
						ImageLoader.getInstance().displayImage("",
								holder.imageview[i], Setting.optionsMoreOther,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view, Bitmap b) {

									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {

										if (NetworkApi.getInstance().utils
												.getIS_SDK_INT_HIGH())
											indexView.mFlipView
													.refreshPage(position);
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
									}

								});
					}

				}

				// Moves index_count past sumItem so every remaining cell falls to the hiding
				// branch.
				index_count++;
			} else {

				// Cells after the closing cell are hidden with INVISIBLE, keeping the grid layout.
				holder.progressBar[i].setVisibility(View.INVISIBLE);
				holder.textview.get(i).setText("");
				holder.imageview[i].setVisibility(View.INVISIBLE);
				holder.frameview[i].setVisibility(View.INVISIBLE);
				holder.shadowImageview.get(i).setVisibility(View.INVISIBLE);

			}

		}

		// The counter is 1-based: position 2 with 10 pages shows "Trang 3 / 10".
		holder.textViewNumberPages.setText("Trang " + (position + 1) + " / "
				+ network.data.sumPageView);

		// A new listener is set at each bind, replacing the one from the previous page bound to
		// this view; a click starts the rotate animation on the button, then hands the click to
		// indexView.onClickRefresh.
		holder.imageViewButtonRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				indexView.load_animations(R.anim.rotate,
						holder.imageViewButtonRefresh);
				indexView.onClickRefresh(v);

			}
		});

	}

	/**
	 * Loads url into imageView with options2 through the loader chosen by IS_OFFLINE; its
	 * listeners are empty, so there is no spinner, link write-back or flip as in the cell loads.
	 */
	public void displayImageView(String url, ImageView imageView) {
		if (NetworkApi.getInstance().data.IS_OFFLINE) {
			GlobalImageLoader.imageloaderOffline.displayImage(url, imageView,
					Setting.options2, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view, Bitmap b) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}

					});
		} else {

			ImageLoader.getInstance().displayImage(url, imageView,
					Setting.options2, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view, Bitmap b) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}

					});
		}
	}

	/**
	 * Routes page 0 and later pages to their binders; a position at or beyond sumPageView binds
	 * nothing and the view is returned as it was.
	 */
	private void setLayoutView(final View layout, final ViewHolder holder,
			int pos) {

		if (pos == 0) {
			setLayoutView1(layout, holder, pos);

		} else if (pos < network.data.sumPageView) {

			setLayoutView2(layout, holder, pos);
		}

	}

	/**
	 * Creates or reuses the page view, then binds it with setLayoutView; all view lookups, theme
	 * colours and zone visibility happen only when the view is new.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View layout;
		ViewHolder holder;
		layout = convertView;

		// Because getItemViewType separates page 0 from the rest, a recycled view comes from a
		// page of its own kind, so the zone visibility chosen at creation still fits.
		if (convertView == null) {

			// The index layout, which holds the flip items, is inflated only with flip support;
			// otherwise the index_weak layout is used.
			if (NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {

				layout = inflater.inflate(R.layout.index, null);
			} else {
				layout = inflater.inflate(R.layout.index_weak, null);
			}

			holder = new ViewHolder();
			// flipViewItemTop stays all null without flip support. This is why every later use
			// checks getIS_SDK_INT_HIGH() first.
			if (NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH())
				for (int i = 0; i < flip_item_index_id.length; i++) {
					holder.flipViewItemTop[i] = (FlipViewItem) layout
							.findViewById(flip_item_index_id[i]);
				}

			holder.linearLayout_bg_content = (LinearLayout) layout
					.findViewById(R.id.linearLayout_bg_content);
			holder.relativeLayout_title = (RelativeLayout) layout
					.findViewById(R.id.relativeLayout_title);
			holder.imageView_foolball = (ImageView) layout
					.findViewById(R.id.imageView_foolball);
			holder.relativeLayoutFooter = (RelativeLayout) layout
					.findViewById(R.id.relativeLayout_footer);
			holder.textViewNumberPages = (TextView) layout
					.findViewById(R.id.textview_numberpages);
			holder.textViewTitleHome = (TextView) layout
					.findViewById(R.id.textViewTitleHome);
			holder.button_more_click = (Button) layout
					.findViewById(R.id.button_more_click);
			holder.temp_weather = (TextView) layout
					.findViewById(R.id.temp_weather);
			holder.txt_date = (TextView) layout
					.findViewById(R.id.date_weather_home);
			holder.nameCity_weather = (TextView) layout
					.findViewById(R.id.nameCity_weather);
			holder.imageViewWeathers = (ImageView) layout
					.findViewById(R.id.img_weather);
			holder.imageViewButtonRefresh = (ImageView) layout
					.findViewById(R.id.imageView_button_refresh);
			holder.linearLayout_bg_weather = (LinearLayout) layout
					.findViewById(R.id.linearLayout_bg_weather);

			// Theme colours are set once per view, so a theme change reaches only views inflated
			// afterwards.
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.button_more_click
						.setBackgroundResource(R.drawable.menu_more_dark);
				holder.imageViewButtonRefresh
				.setBackgroundResource(R.drawable.refresh_index_dark);

			} else{
				holder.imageViewButtonRefresh
				.setBackgroundResource(R.drawable.refresh_index);
				holder.button_more_click
				.setBackgroundResource(R.drawable.menu_more);
			}

			// Source icons start hidden; the binders show them only for items with a nonzero
			// source resource.
			for (int i = 0; i < img_home_type_zonesource_id.length; i++) {
				holder.img_home_type_zonesource[i] = (ImageView) layout
						.findViewById(img_home_type_zonesource_id[i]);
				holder.img_home_type_zonesource[i]
						.setVisibility(View.INVISIBLE);
			}
			// The four zone containers are looked up so the block below can show or hide them by
			// page kind.
			for (int i = 0; i < index_id.length; i++) {

				holder.indexId[i] = (RelativeLayout) layout
						.findViewById(index_id[i]);

			}

			for (int i = 0; i < img_index_id.length; i++) {

				holder.imageview[i] = (ImageView) layout
						.findViewById(img_index_id[i]);
				// Drawing cache is turned on for each cell image view at inflate time.
				holder.imageview[i].setDrawingCacheEnabled(true);

				holder.progressBar[i] = (ProgressBar) layout
						.findViewById(progressBar_index_id[i]);
				holder.frameview[i] = (ImageView) layout
						.findViewById(frame_index_id[i]);
				// Shadows and texts are appended in cell order, so list index i is cell i; the
				// holder is built once per view, so each list ends with seven entries.
				holder.shadowImageview.add((ImageView) layout
						.findViewById(shadow_id[i]));
				TextView txtView = (TextView) layout
						.findViewById(txt_index_id[i]);

				// Cell titles use the dark-theme title colour or plain white.
				if (NetworkApi.getInstance().data.IS_THEME_DARK)
					txtView.setTextColor(indexView.getResources().getColor(
							R.color.color_text_dark_title_home));
				else
					txtView.setTextColor(Color.WHITE);

				holder.textview.add(txtView);

			}
			// Content and title backgrounds, temperature and home title colours follow the same
			// theme flag.
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.linearLayout_bg_content
						.setBackgroundResource(R.color.color_bg_dark_content);
				holder.relativeLayout_title
						.setBackgroundResource(R.color.color_bg_dark_title);
				holder.temp_weather.setTextColor(indexView.getResources()
						.getColor(R.color.color_text_dark_title_home));
				holder.textViewTitleHome.setTextColor(indexView.getResources()
						.getColor(R.color.color_text_dark_title_home));
			} else {
				holder.linearLayout_bg_content
						.setBackgroundResource(R.color.color_bg_light_content);
				holder.relativeLayout_title
						.setBackgroundResource(R.color.color_bg_light_title);
				holder.temp_weather.setTextColor(Color.WHITE);
				holder.textViewTitleHome.setTextColor(indexView.getResources()
						.getColor(R.color.color_text_light_title_home));
			}

			if (position == 0) {
				// hide footer layout
				holder.relativeLayoutFooter.setVisibility(View.GONE);

				// Page 0 shows the top zone and hides zone 3; narrow screens also hide zone 2,
				// leaving room for the three cells setLayoutView1 fills there.
				holder.indexId[0].setVisibility(View.VISIBLE);
				holder.indexId[3].setVisibility(View.GONE);

				if (indexView.scrWidth < IndexView.SCREEN_MOBILE_WEAK)
					holder.indexId[2].setVisibility(View.GONE);

			} else if (position < network.data.sumPageView) {
				// show footer layout
				holder.relativeLayoutFooter.setVisibility(View.VISIBLE);

				// Later pages hide the top zone; narrow screens show zone 2 and hide zone 3, wide
				// screens show zone 3.
				if (indexView.scrWidth < IndexView.SCREEN_MOBILE_WEAK) {
					holder.indexId[3].setVisibility(View.GONE);
					holder.indexId[0].setVisibility(View.GONE);
					holder.indexId[2].setVisibility(View.VISIBLE);
				} else {
					holder.indexId[0].setVisibility(View.GONE);
					holder.indexId[3].setVisibility(View.VISIBLE);

				}
			}
			// Stored on the view so a recycled view skips every lookup above.
			layout.setTag(holder);

		} else {
			holder = (ViewHolder) layout.getTag();
		}

		setLayoutView(layout, holder, position);

		return layout;
	}

	/**
	 * Cached child views of one page view; the array sizes come from the id arrays, so cell i has
	 * the same index in every array and list.
	 */
	private class ViewHolder {
		public TextView textViewTitleHome, txt_date, nameCity_weather,
				textViewNumberPages;
		public TextView temp_weather;
		public ImageView imageViewWeathers, imageViewButtonRefresh;
		public RelativeLayout relativeLayout_title;
		public LinearLayout linearLayout_bg_content;
		LinearLayout linearLayout_bg_weather;
		public RelativeLayout relativeLayoutFooter;
		public RelativeLayout[] indexId = new RelativeLayout[index_id.length];
		public ImageView[] imageview = new ImageView[img_index_id.length];
		public ProgressBar[] progressBar = new ProgressBar[progressBar_index_id.length];
		public List<ImageView> shadowImageview = new ArrayList<ImageView>();
		public ImageView[] frameview = new ImageView[frame_index_id.length];
		public List<TextView> textview = new ArrayList<TextView>();
		public FlipViewItem[] flipViewItemTop = new FlipViewItem[flip_item_index_id.length];
		public Button button_more_click;
		public ImageView imageView_foolball;
		/**
		 * Filled for all seven cells in getView and hidden there until a bind finds a source
		 * resource.
		 */
		public ImageView[] img_home_type_zonesource = new ImageView[img_home_type_zonesource_id.length];

	}

	@Override
	public void onClick(View v) {

	}
}
