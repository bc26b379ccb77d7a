/*
 * Fills a list with the articles of one zone, reading them from the shared NetworkApi singleton
 * whenever a count, type or row is asked for, so the list always follows that zone's current
 * article list. getItemViewType picks one of four row layouts from the classic-quickview flag, the
 * row position and the length of the article's avatar string. getView inflates the matching layout
 * for that type, caches its child views in a HolderItemQuick tag, and then binds the text, theme
 * colours, like state and images. displayIconSource loads the small source icon for a row and
 * keeps it hidden until the load completes. Clicks on a row's like icon are handed back to the
 * owning IndexViewQuick.
 */
package com.main.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.R;
import com.main.data.articles.Article;
import com.main.data.common.Utils;
import com.main.data.images.GlobalImageLoader;
import com.main.data.images.Setting;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.view.IndexViewQuick;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class AdapterIndexViewQuick extends BaseAdapter {
	/**
	 * Owning screen, used as the inflater context, as the source of colour resources and as the
	 * receiver of like clicks.
	 */
	IndexViewQuick indexViewQuick;
	private LayoutInflater inflater;


	/**
	 * Index into the zone list. Every lookup in this adapter reads this zone, so it must be a
	 * valid index for as long as the list is shown.
	 */
	private int curZoneDisplay;

	public AdapterIndexViewQuick(IndexViewQuick indexViewQuick, int curZone) {
		this.indexViewQuick = indexViewQuick;
		curZoneDisplay = curZone;
		// Resumes the shared ImageLoader, which holds back queued loads while it is paused, so the
		// rows built here can show their images.
		ImageLoader.getInstance().resume();
		inflater = LayoutInflater.from(indexViewQuick);
	}

	@Override
	public int getCount() {
		// The count comes straight from the zone's article list, so the list has to be refreshed
		// through the adapter whenever that article list changes.
		return NetworkApi.getInstance().zoneData.getZoneList()
				.get(curZoneDisplay).getarticleList().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are addressed only by their position in the article list, so getItem returns null
		// and getItemId returns 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four values getItemViewType can return: 0 text only, 1 with image, 2 classic
		// top row, 3 classic row.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Type starts at 0, and layout starts at 0 (no image). Any exception below, such as a null
		// avatar or a bad index, is swallowed and leaves the type at 0.
		int type = 0;
		int layout = 0;
		try {
			// An avatar string longer than five characters counts as having an image. For example,
			// a 30-character link sets layout to 1, while an empty string leaves it at 0.
			if (NetworkApi.getInstance().zoneData.getZoneList()
					.get(curZoneDisplay).getarticleList().get(position)
					.getAvatar().length() > 5) {
				layout = 1;
			}

			// In classic mode, only position 0 can become the large top row (type 2), and only
			// when it has an image. Every other row is type 3, so position 0 with the avatar "abc"
			// is also type 3.
			if (NetworkApi.getInstance().data.quickview_classic) {
				switch (position) {
				case 0:
					if (NetworkApi.getInstance().zoneData.getZoneList()
							.get(curZoneDisplay).getarticleList().get(position)
							.getAvatar().length() > 5) {
						type = 2;
					} else {
						type = 3;
					}
					break;

				default:
					type = 3;
					break;
				}

			} else {
				// In the non-classic mode the type simply equals layout: 0 without an image, 1
				// with one.
				switch (layout) {
				case 0:
					type = 0;
					break;

				case 1:
					type = 1;
					break;

				default:
					break;
				}
			}

		} catch (Exception e) {

		}

		return type;
	}

	class HolderItemQuick {
		public LinearLayout linearLayout_item_quick_bg;
		public LinearLayout linearLayout_item_quick_bg_in;
		public TextView texview_title_indexview_quick;
		TextView textview_indexquick_line;
		public TextView texview_des_indexview_quick;
		public ImageView imageView;
		public ImageView imageview_type_indexviewquick;
		public ImageView imageview_indexviewquick_like;
		public ImageView imageview_indexviewquick_iconcomment;
		public TextView textview_indexquick_name;
		public TextView textview_indexquick_date;
		public ImageView imageView_Icon;
		public TextView textview_comment_showtotalcomment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;

		final Article article = NetworkApi.getInstance().zoneData
				.getZoneList().get(curZoneDisplay).getarticleList()
				.get(position);
		// A fresh holder is filled only for a new view. A recycled view replaces it with the
		// holder stored in its tag.
		HolderItemQuick holderItemQuick = new HolderItemQuick();

		if (convertView == null) {

			switch (getItemViewType(position)) {
			case 0:
				layout = inflater.inflate(
						R.layout.item_indexview_quick_noimage, null);
				break;
			case 1:
				layout = inflater.inflate(R.layout.item_indexview_quick, null);
				break;
			case 2:
				// Screens 240 pixels wide or narrower get the "low" variant of each classic
				// layout.
				if (NetworkApi.getInstance().data.scrWidth <= 240) {
					layout = inflater
							.inflate(
									R.layout.item_quickview_classical_top_low,
									null);
				} else {
					layout = inflater.inflate(
							R.layout.item_quickview_classical_top, null);
				}
				break;

			case 3:
				if (NetworkApi.getInstance().data.scrWidth <= 240) {
					layout = inflater
							.inflate(R.layout.item_quickview_classical_low,
									null);
				} else {
					layout = inflater.inflate(
							R.layout.item_quickview_classical, null);
				}
				break;

			default:
				break;
			}
			// The background container is not looked up for type 2. The inner container is fetched
			// only for narrow type 3 rows, because only those later get a flat colour on both
			// containers.
			if (getItemViewType(position) != 2) {
				holderItemQuick.linearLayout_item_quick_bg = (LinearLayout) layout
						.findViewById(R.id.linearLayout_item_quick_bg);

				if (NetworkApi.getInstance().data.scrWidth <= 240
						&& getItemViewType(position) == 3) {
					holderItemQuick.linearLayout_item_quick_bg_in = (LinearLayout) layout
							.findViewById(R.id.linearLayout_item_quick_bg_in);
				}
			}

			holderItemQuick.textview_indexquick_line = (TextView) layout
					.findViewById(R.id.textview_indexquick_line);

			// The image and GIF-marker views are fetched for types 1 to 3, while the description
			// and the like icon are fetched further down only for types 0 and 1.
			if (getItemViewType(position) >= 1) {
				holderItemQuick.imageView = (ImageView) layout
						.findViewById(R.id.imageview_indexviewquick);
				holderItemQuick.imageview_type_indexviewquick = (ImageView) layout
						.findViewById(R.id.imageview_type_indexviewquick);
			}
			holderItemQuick.texview_title_indexview_quick = (TextView) layout
					.findViewById(R.id.texview_title_indexview_quick);

			holderItemQuick.textview_comment_showtotalcomment = (TextView) layout
					.findViewById(R.id.textview_comment_showtotalcomment);
			
			
			if (getItemViewType(position) < 2) {
				holderItemQuick.texview_des_indexview_quick = (TextView) layout
						.findViewById(R.id.texview_des_indexview_quick);
			}

			holderItemQuick.textview_indexquick_name = (TextView) layout
					.findViewById(R.id.textview_indexquick_name);
			holderItemQuick.textview_indexquick_date = (TextView) layout
					.findViewById(R.id.textview_indexquick_date);
			holderItemQuick.imageView_Icon = (ImageView) layout
					.findViewById(R.id.imageview_indexquick_icon);

			if (getItemViewType(position) < 2) {
				holderItemQuick.imageview_indexviewquick_like = (ImageView) layout
						.findViewById(R.id.imageview_indexviewquick_like);
			}
			holderItemQuick.imageview_indexviewquick_iconcomment = (ImageView) layout
					.findViewById(R.id.imageview_indexviewquick_iconcomment);

			// The holder is stored on the view so that later calls with this convertView skip
			// every findViewById.
			layout.setTag(holderItemQuick);

		} else {
			holderItemQuick = (HolderItemQuick) layout.getTag();

		}

		if (getItemViewType(position) < 2) {
			holderItemQuick.texview_des_indexview_quick.setText(article
					.getDescription());
		}
		// Titles in zones whose index is 3 are parsed as HTML; other zones show the raw title
		// text.
		if (NetworkApi.getInstance().zoneData.getZoneList()
				.get(curZoneDisplay).getindexZone() == 3) {
			holderItemQuick.texview_title_indexview_quick.setText(Html
					.fromHtml(article.getTitle()));
		} else {
			holderItemQuick.texview_title_indexview_quick.setText(article.getTitle());
		}
		holderItemQuick.texview_title_indexview_quick.setVisibility(View.VISIBLE);
		// The comment count is turned into a String so that the CharSequence overload of setText
		// runs, not the int overload that looks up a resource id.
		holderItemQuick.textview_comment_showtotalcomment.setText(article.getcountComments()+"");
		holderItemQuick.textview_indexquick_name.setText(article.getSourceName());
		holderItemQuick.textview_indexquick_date.setText(article.getDate());
		
		displayIconSource(holderItemQuick.imageView_Icon, article.getSourceID(),
		article.getindexZone());

		// Dark theme. The background is only touched when the container was found, and narrow type
		// 3 rows get plain black on both containers instead of the dark drawable.
		if (NetworkApi.getInstance().data.IS_THEME_DARK) {
			if (getItemViewType(position) != 2
					&& holderItemQuick.linearLayout_item_quick_bg != null) {
				if (NetworkApi.getInstance().data.scrWidth <= 240
						&& getItemViewType(position) == 3) {
					holderItemQuick.linearLayout_item_quick_bg
							.setBackgroundColor(Color.BLACK);
					holderItemQuick.linearLayout_item_quick_bg_in
							.setBackgroundColor(Color.BLACK);
				} else {
					holderItemQuick.linearLayout_item_quick_bg
							.setBackgroundResource(R.drawable.layout_item_indexviewquick_d);
				}
				holderItemQuick.texview_title_indexview_quick
						.setTextColor(indexViewQuick.getResources().getColor(
								R.color.color_text_dark_title_home));

				holderItemQuick.imageview_indexviewquick_iconcomment
						.setImageResource(R.drawable.icon_comment_white);
			}
			if (getItemViewType(position) < 2
					&& holderItemQuick.texview_des_indexview_quick != null) {
				holderItemQuick.texview_des_indexview_quick
						.setTextColor(indexViewQuick.getResources().getColor(
								R.color.color_text_dark_title_home));
			}

			holderItemQuick.textview_indexquick_name
					.setTextColor(indexViewQuick.getResources().getColor(
							R.color.color_text_dark_body_zone));
			holderItemQuick.textview_indexquick_date
					.setTextColor(indexViewQuick.getResources().getColor(
							R.color.color_text_dark_body_zone));

			holderItemQuick.textview_indexquick_line
					.setTextColor(indexViewQuick.getResources().getColor(
							R.color.color_text_dark_body_zone));

		} else {

			// Light theme, mirroring the dark branch with white or the light drawable. Title and
			// comment-icon colours are set only when both views exist.
			if (getItemViewType(position) != 2
					&& holderItemQuick.linearLayout_item_quick_bg != null) {
				if (NetworkApi.getInstance().data.scrWidth <= 240
						&& getItemViewType(position) == 3) {
					holderItemQuick.linearLayout_item_quick_bg
							.setBackgroundColor(Color.WHITE);
					holderItemQuick.linearLayout_item_quick_bg_in
							.setBackgroundColor(Color.WHITE);
				} else {
					holderItemQuick.linearLayout_item_quick_bg
							.setBackgroundResource(R.drawable.layout_item_indexviewquick);
				}

				if (holderItemQuick.texview_title_indexview_quick != null
						&& holderItemQuick.imageview_indexviewquick_iconcomment != null) {
					holderItemQuick.texview_title_indexview_quick
							.setTextColor(Color.BLACK);
					holderItemQuick.imageview_indexviewquick_iconcomment
							.setImageResource(R.drawable.icon_comment);
				}

			}

			if (getItemViewType(position) < 2) {
				holderItemQuick.texview_des_indexview_quick.setTextColor(indexViewQuick
						.getResources().getColor(
								R.color.color_text_light_body_zone));
			}
		}

		// The like icon exists only for types 0 and 1. A liked article shows icon_liked, and an
		// unliked one shows a theme-dependent icon.
		if (article.getisLiked()) {
			if (getItemViewType(position) < 2) {
				holderItemQuick.imageview_indexviewquick_like
						.setBackgroundResource(R.drawable.icon_liked);
			}

		} else {
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				if (getItemViewType(position) < 2) {
					holderItemQuick.imageview_indexviewquick_like
							.setBackgroundResource(R.drawable.icon_like2);
				}

			} else {
				if (getItemViewType(position) < 2) {
					holderItemQuick.imageview_indexviewquick_like
							.setBackgroundResource(R.drawable.icon_like1);
				}
			}

		}
		if (getItemViewType(position) < 2) {
			final ImageView imageView_Like = holderItemQuick.imageview_indexviewquick_like;
			// The listener is set again on every bind so that a recycled row sends its current
			// article. The icon switches to liked only if onLikeClick returns without throwing.
			holderItemQuick.imageview_indexviewquick_like
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								indexViewQuick.onLikeClick(article);
								imageView_Like
										.setBackgroundResource(R.drawable.icon_liked);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}

		// Image loading runs only for the row types that have an image view, which are 1, 2 and 3.
		if (getItemViewType(position) >= 1) {
			String imageLink = null;
			try {
				try {
					boolean isGif = false;
					if (holderItemQuick.imageview_type_indexviewquick != null) {
						// Mark zone 3 articles whose first image is a GIF
						try {
							// Takes the last three characters of the first image link, lowercases
							// them and compares their hashCode with that of "gif". For example,
							// ".../a.GIF" gives "gif" and shows the marker. An empty array or a
							// short string throws, which leaves isGif false and hides the marker.
							if (NetworkApi.getInstance().zoneData
									.getZoneList()
									.get(curZoneDisplay)
									.getindexZone() == 3
									&& !Utils.isEmpty(NetworkApi.getInstance().zoneData
											.getZoneList()
											.get(curZoneDisplay)
											.getarticleList()
											.get(position)
											.getimages()[0])
									&& NetworkApi
											.getInstance()
											.zoneData
											.getZoneList()
											.get(curZoneDisplay)
											.getarticleList()
											.get(position)
											.getimages()[0]
											.substring(NetworkApi
													.getInstance().zoneData
													.getZoneList()
													.get(curZoneDisplay)
													.getarticleList()
													.get(position)
													.getimages()[0].length() - 3)
											.toLowerCase().hashCode() == "gif"
											.hashCode()) {
								isGif = true;
							}
						} catch (Exception e) {

						}
						if (isGif) {
							holderItemQuick.imageview_type_indexviewquick
									.setVisibility(View.VISIBLE);
						} else {
							holderItemQuick.imageview_type_indexviewquick
									.setVisibility(View.INVISIBLE);
						}

					}
				} catch (Exception e1) {
					if (holderItemQuick.imageview_type_indexviewquick != null) {

						holderItemQuick.imageview_type_indexviewquick
								.setVisibility(View.INVISIBLE);
					}
				}

				// The image URL is the avatar with a preset suffix appended. Offline mode uses the
				// getimage_preset field, online type 3 uses the quick preset, and the other online
				// types use the image preset. If building the URL throws, imageLink stays null and
				// is still passed on.
				if (NetworkApi.getInstance().data.IS_OFFLINE){
					imageLink = NetworkApi.getInstance().zoneData
							.getZoneList().get(curZoneDisplay).getarticleList()
							.get(position).getAvatar()
							+ NetworkApi.getInstance().getimage_preset;
				}else{
						if (getItemViewType(position) != 3) {
							imageLink = NetworkApi.getInstance().zoneData
									.getZoneList().get(curZoneDisplay).getarticleList()
									.get(position).getAvatar()
									+ NetworkApi.getInstance().getImagePreset();
						} else {
							imageLink = NetworkApi.getInstance().zoneData
									.getZoneList().get(curZoneDisplay).getarticleList()
									.get(position).getAvatar()
									+ NetworkApi.getInstance().getImageQuickPreset();
						}
				}
			} catch (Exception e) {

			}
			
			// Offline rows go through the separate offline loader, always with the top-row
			// options. Online rows use the shared loader, with the top options for type 2 and the
			// quick options for the rest.
			if (NetworkApi.getInstance().data.IS_OFFLINE){
				GlobalImageLoader.imageloaderOffline.displayImage(imageLink, holderItemQuick.imageView,
						Setting.optionsQuickTop);
			}else{
				if (getItemViewType(position) == 2) {
					ImageLoader.getInstance().displayImage(
							imageLink, holderItemQuick.imageView,
							Setting.optionsQuickTop);
				} else {
					ImageLoader.getInstance().displayImage(
							imageLink, holderItemQuick.imageView,
							Setting.optionsQuick);
				}
			}
		}

		return layout;
	}

	/**
	 * Builds LINK_SERVICE + "/static/icon_source/" + id + ".png", so id 42 gives
	 * ".../icon_source/42.png". Zone index 3 uses the current zone's id under
	 * "/static/icons_zini/" instead, and if that lookup throws either caught exception the method
	 * returns without starting a load.
	 */
	public void displayIconSource(final ImageView imageview, int idIcon,
			int indexZone) {
		String iconLink = NetworkApi.getInstance().utils.LINK_SERVICE
				+ "/static/icon_source/" + idIcon + ".png";
		if (indexZone == 3) {
			try {
				int zoneId = NetworkApi.getInstance().zoneData.getZoneList()
						.get(curZoneDisplay).getzoneId();
				iconLink = NetworkApi.getInstance().utils.LINK_SERVICE
						+ "/static/icons_zini/" + zoneId + ".png";
			} catch (NullPointerException e) {
				return;
			} catch (ArrayIndexOutOfBoundsException e) {
				return;
			}
		}

		ImageLoader.getInstance().displayImage(iconLink, imageview,
				Setting.options, new ImageLoadingListener() {

					// The icon is hidden when loading starts and shown again only on completion. A
					// failed or cancelled load leaves it hidden.
					@Override
					public void onLoadingStarted(String imageUri, View view,
							Bitmap loadedImage) {
							if (imageview != null) {
								imageview.setVisibility(View.INVISIBLE);
							}

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
							if (imageview != null) {
								imageview.setVisibility(View.VISIBLE);
							}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

}
