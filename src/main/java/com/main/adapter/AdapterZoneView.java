/*
 * Builds the pages of the ZoneView flip view as an Android BaseAdapter over the article list of
 * the selected zone, which it reads from the NetworkApi singleton as
 * zoneData.getZoneList().get(data.zoneSelect).getarticleList(). getView sends the extra last
 * position to a load-more page. Every other position goes through network.data.index_layout_zone
 * to one of four layout families, where ZoneView.view[position] picks the card layout and
 * ZoneView.viewPositon[position] the first article it shows. Each card keeps a holder in its view
 * tag, binds its text inside a try block, and loads its images through the online or offline
 * Universal Image Loader, which then refreshes the flip page.
 */
package com.main.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.main.R;
import com.main.data.articles.Article;
import com.main.data.common.Utils;
import com.main.data.images.GlobalImageLoader;
import com.main.data.images.Setting;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.view.IndexView;
import com.main.flipboardpaper.view.ZoneView;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

@SuppressLint({"InlinedApi", "DefaultLocale"})
public class AdapterZoneView extends BaseAdapter implements View.OnClickListener {
	// Cached from NetworkApi.getInstance() in the constructor; the page count, the selected zone,
	// the theme flags and the image URL helpers are all read through it.
	private NetworkApi network;
	// The owning flip view supplies the view and viewPositon arrays, the screen size, resources
	// and mFlipView for page refreshes, and it also serves as the Context for the inflater.
	ZoneView zoneView;
	private LayoutInflater inflater;
	// Values of network.data.index_layout_zone that getView switches on to choose a layout family;
	// any other value returns convertView unchanged.
	private final int INDEX_LAYOUT_ZONE_NORMAL = 0,
			INDEX_LAYOUT_ZONE_ZINI = 1,
			INDEX_LAYOUT_ZONE_IMAGENEWS = 2,
			INDEX_LAYOUT_ZONE_LISTNEWS = 3;
	// articleIndex and layoutId are scratch fields rewritten at the start of each bind, and
	// getItemViewType also writes layoutId, so their values only hold inside the call that set
	// them.
	int articleIndex, posview2, layoutId, minute, hour, month, day, year;
	String time;
	String[] timeSplit;
	RelativeLayout.LayoutParams params;

	// zoneviewId_list holds the two alternative containers of the list layout: index 0 is the ad
	// container shown for layout -1 and index 1 is the article list shown for layout 7.
	// zoneviewId_zini is used only to size ViewHolderListZone.zoneview.
	private final int[] zoneviewId_list = { R.id.zoneview_Zalo,
			R.id.zoneview7 }, zoneviewId_zini = { R.id.zoneview_zini_2img, R.id.zoneview_zini_1img, R.id.zoneview_Zalo };

	// Avatar views of the list layout: slot 0 is the ad image and slots 1 to 5 belong to the
	// article rows, so this array is one longer than the per-row arrays below.
	private final int[] zoneimgavatarId_list = { R.id.zone_img_avatar_zalo,
			R.id.zonelist_avatar_1, R.id.zonelist_avatar_2,
			R.id.zonelist_avatar_3, R.id.zonelist_avatar_4,
			R.id.zonelist_avatar_5 };

	// The list layout has a single zone-name view, so 0 is the only valid index of the matching
	// holder array.
	private final int[] zonetxtnameId_list = { R.id.zone_txt_name_7 };

	// Per-row ids for the five article rows of the list layout. Entry i of every per-row array
	// belongs to the same row, and the bind loop indexes all of them with one counter, so they
	// must stay the same length.
	private final int[] zonetxtTitleId_list = { R.id.zonelist_title_1,
			R.id.zonelist_title_2, R.id.zonelist_title_3,
			R.id.zonelist_title_4, R.id.zonelist_title_5 };
	private final int[] zonesourcavatarId_list = { R.id.zonelist_sourceavatar_1,
			R.id.zonelist_sourceavatar_2, R.id.zonelist_sourceavatar_3,
			R.id.zonelist_sourceavatar_4, R.id.zonelist_sourceavatar_5 },

	zonesourcenameId_list = { R.id.zonelist_sourcename_1,
			R.id.zonelist_sourcename_2, R.id.zonelist_sourcename_3,
			R.id.zonelist_sourcename_4, R.id.zonelist_sourcename_5 },

	zonesourcedateId_list = { R.id.zonelist_date_1, R.id.zonelist_date_2,
			R.id.zonelist_date_3, R.id.zonelist_date_4, R.id.zonelist_date_5 };

	// Row containers of the list layout; rows at or above MAXITEM_LISTNEWS are hidden when the
	// layout is inflated.
	private final int[] linearLayout_item_id = { R.id.ll_zone71, R.id.ll_zone72,
			R.id.ll_zone73, R.id.ll_zone74, R.id.ll_zone75, };

	// Receiver for page requests; setCallback only stores the reference.
	public Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public interface Callback {
		public void onPageRequested(int page);
	}

	// Page count. While more pages can still be loaded, one position past the last data page is
	// reserved for the load-more page. Example: sumPage 10 gives 11 positions when STOP_LOADMORE
	// is false, with position 10 as the load-more page; with STOP_LOADMORE true it gives 10, and
	// that page is never requested.
	private int getSumPage() {
		if (ZoneView.STOP_LOADMORE)
			return network.data.sumPage;
		else
			return network.data.sumPage + 1;
	}

	// ZoneView is passed to LayoutInflater.from, so it must be a Context.
	public AdapterZoneView(ZoneView zoneView) {
		this.zoneView = zoneView;
		this.network = NetworkApi.getInstance();
		inflater = LayoutInflater.from(zoneView);
	}

	@Override
	public int getCount() {
		return getSumPage();
	}

	// Items are identified by position alone: getItem and getItemId return the position itself
	// rather than an article.
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Five view types: 0 to 3 for cards and 4 for the load-more page. getItemViewType must return
	// values in this range.
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	// Maps the card layout id to a recycling type. Example: id 6 (one-image zini card) and id 1
	// (no-image card) both give type 1, id 7 and the ad id -1 both give 3, and ids without a case
	// give 0. Recycled views are matched by this number, so a new layout id must map to the type
	// whose holder its create method casts the tag to. This method also overwrites the layoutId
	// field.
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (position == network.data.sumPage)
			type = 4;
		else {
			// Only data pages reach this lookup; position sumPage is already answered as type 4
			// and may lie past the end of zoneView.view.
			layoutId = zoneView.view[position];
			switch (layoutId) {
			case -1:
				type = 3;
				break;
			case 0:
				type = 0;
				break;
			case 1:
				type = 1;
				break;
			case 2:
				type = 2;
				break;
			case 3:
				type = 1;
				break;
			case 5:
				type = 2;
				break;
			case 6:
				type = 1;
				break;
			case 7:
				type = 3;
				break;
			default:
				break;
			}
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A non-null convertView is reused, and each create method then reads its holder back from
		// the tag instead of inflating.
		View layout = convertView;
		// Position sumPage exists only when getCount added the extra page, so it is always the
		// load-more page.
		if (position == network.data.sumPage) {
			// The load-more holder caches the page's two text views and two backgrounds, so a
			// recycled page skips findViewById.
			Holder_Loadmore holder;
			if (layout == null) {
				holder = new Holder_Loadmore();
				layout = inflater.inflate(R.layout.zone_loadmore, null);

				holder.name = (TextView) layout
						.findViewById(R.id.zone_loadmore_name);
				holder.zone_bg = (RelativeLayout) layout
						.findViewById(R.id.zone_loadmore_bg);
				holder.zone_bg_title = (RelativeLayout) layout
						.findViewById(R.id.zone_linearLayout_bg_title_1);
				holder.text_loadmore = (TextView) layout
						.findViewById(R.id.text_loadmore);

				layout.setTag(holder);
			} else
				holder = (Holder_Loadmore) layout.getTag();

			// Theme colors for this page are reapplied on every bind, while the card layouts set
			// several of their theme colors only at inflation.
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.zone_bg.setBackgroundResource(R.color.color_bg_dark_title);
				holder.zone_bg_title
						.setBackgroundResource(R.color.color_bg_dark_title);
				holder.name.setTextColor(zoneView.getResources().getColor(
						R.color.color_text_dark_title_zone));
				holder.text_loadmore.setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_dark_title_zone));
			} else {
				holder.zone_bg
						.setBackgroundResource(R.color.color_bg_light_title);
				holder.zone_bg_title
						.setBackgroundResource(R.color.color_bg_light_title);
				holder.name.setTextColor(zoneView.getResources().getColor(
						R.color.color_text_light_title));
				holder.text_loadmore.setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_light_title));
			}

			// Shows the selected zone's name. If the zone list or selection index is not ready,
			// the exception is ignored and the name view keeps its current text.
			try {
				holder.name.setText(network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getname());
			} catch (Exception e) {
			}
		}

		else
			switch (network.data.index_layout_zone) {
			case INDEX_LAYOUT_ZONE_NORMAL:
				layout = createViewNormal(layout, position);
				break;

			case INDEX_LAYOUT_ZONE_ZINI:
				layout = createViewZini(layout, position);
				break;

			case INDEX_LAYOUT_ZONE_IMAGENEWS:
				layout = createViewImageNews(layout, position);
				break;

			// The list-news family shows position 0 as a normal card and every later position as a
			// list page.
			case INDEX_LAYOUT_ZONE_LISTNEWS:
				if (position == 0)
					layout = createViewNormal(layout, position);
				else
					layout = createViewListNews(layout, position);
				break;
			default:
				break;
			}

		return layout;

	}

	// Binds a list page. On inflation it looks up every id array into ViewHolderListZone, applies
	// theme backgrounds, sets row visibility and hides both containers. On each bind it shows the
	// ad container for layout -1 or the article list for layout 7, which it fills with up to
	// MAXITEM_LISTNEWS rows starting at articleIndex.
	private View createViewListNews(View layout, int position) {
		ViewHolderListZone holderListZone;
		if (layout == null) {
			layout = inflater.inflate(R.layout.zone_listfull, null);
			holderListZone = new ViewHolderListZone();

			holderListZone.relativeLayoutTitle = (RelativeLayout) layout
					.findViewById(R.id.zone_linearLayout_bg_title_7);

			holderListZone.linearLayoutContent = (LinearLayout) layout
					.findViewById(R.id.ll_zone7);

			// Backgrounds are chosen only at inflation, so a recycled list page keeps the theme it
			// was created under.
			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holderListZone.linearLayoutContent
						.setBackgroundResource(R.color.color_bg_dark_title);
			else
				holderListZone.linearLayoutContent
						.setBackgroundResource(R.color.color_bg_light_title);

			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holderListZone.relativeLayoutTitle
						.setBackgroundResource(R.color.color_bg_dark_title);
			else
				holderListZone.relativeLayoutTitle
						.setBackgroundResource(R.color.color_bg_light_title);

			for (int i = 0; i < linearLayout_item_id.length; i++) {

				holderListZone.linearLayout_Item[i] = (LinearLayout) layout
						.findViewById(linearLayout_item_id[i]);

				// Example: MAXITEM_LISTNEWS 3 shows rows 0 to 2 and takes rows 3 and 4 out of the
				// layout with GONE. Visibility is set only here, so a recycled view keeps the row
				// count it was inflated with.
				if (i < NetworkApi.getInstance().data.MAXITEM_LISTNEWS)
					holderListZone.linearLayout_Item[i].setVisibility(View.VISIBLE);
				else
					holderListZone.linearLayout_Item[i].setVisibility(View.GONE);
				if (NetworkApi.getInstance().data.IS_THEME_DARK)
					holderListZone.linearLayout_Item[i]
							.setBackgroundResource(R.color.color_bg_dark_content);
				else
					holderListZone.linearLayout_Item[i]
							.setBackgroundResource(R.color.color_bg_light_content);
			}

			for (int i = 0; i < zoneviewId_list.length; i++) {
				holderListZone.zoneview[i] = (RelativeLayout) layout
						.findViewById(zoneviewId_list[i]);
				// Both containers start INVISIBLE. The bind step makes exactly one visible for
				// layouts -1 and 7 and changes neither for any other id.
				holderListZone.zoneview[i].setVisibility(View.INVISIBLE);

				if (NetworkApi.getInstance().data.IS_THEME_DARK)
					holderListZone.zoneview[i]
							.setBackgroundResource(R.color.color_bg_dark_content);
				else
					holderListZone.zoneview[i]
							.setBackgroundResource(R.color.color_bg_light_content);
			}

			for (int i = 0; i < zoneimgavatarId_list.length; i++)
				holderListZone.zone_img_avatar[i] = (ImageView) layout
						.findViewById(zoneimgavatarId_list[i]);

			for (int i = 0; i < zonetxtnameId_list.length; i++) {
				holderListZone.zone_txt_name[i] = (TextView) layout
						.findViewById(zonetxtnameId_list[i]);

				// Only the dark theme recolors the zone name; the light theme keeps the color from
				// the layout.
				if (NetworkApi.getInstance().data.IS_THEME_DARK)
					holderListZone.zone_txt_name[i].setTextColor(zoneView.getResources()
									.getColor(R.color.color_text_dark_title_home));
			}

			for (int i = 0; i < zonetxtTitleId_list.length; i++) {
				holderListZone.zone_txt_title[i] = (TextView) layout
						.findViewById(zonetxtTitleId_list[i]);

				if (NetworkApi.getInstance().data.IS_THEME_DARK)
					holderListZone.zone_txt_title[i]
							.setTextColor(zoneView.getResources()
									.getColor(R.color.color_text_dark_title_zone));
				else
					holderListZone.zone_txt_title[i]
							.setTextColor(zoneView.getResources().getColor(
									R.color.color_text_light_content_home));

			}

			for (int i = 0; i < zonesourcavatarId_list.length; i++) {
				holderListZone.zone_source_avatar[i] = (ImageView) layout
						.findViewById(zonesourcavatarId_list[i]);
			}

			for (int i = 0; i < zonesourcenameId_list.length; i++) {
				holderListZone.zone_source_name[i] = (TextView) layout
						.findViewById(zonesourcenameId_list[i]);
			}

			for (int i = 0; i < zonesourcedateId_list.length; i++) {
				holderListZone.zone_date[i] = (TextView) layout
						.findViewById(zonesourcedateId_list[i]);
			}

			layout.setTag(holderListZone);
		} else
			holderListZone = (ViewHolderListZone) layout.getTag();

		// layoutId and articleIndex are read again on every bind, because a recycled view can now
		// stand for a different page.
		layoutId = zoneView.view[position];
		articleIndex = zoneView.viewPositon[position];
		try {

			switch (layoutId) {
			case -1:
				// The ad container hides the list and shows the avatar of the article at
				// articleIndex in avatar slot 0, loaded without the image preset because isAd is
				// true.
				holderListZone.zoneview[1].setVisibility(View.INVISIBLE);
				holderListZone.zoneview[0].setVisibility(View.VISIBLE);
				displayImage2(holderListZone.zone_img_avatar[0],
						articleIndex, position, true);
				break;
			case 7:
				// fails early when articleIndex is out of range
				network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(articleIndex).getContentID();

				// Switching containers here matters because a recycled view may last have shown
				// the ad container.
				holderListZone.zoneview[0].setVisibility(View.INVISIBLE);
				holderListZone.zoneview[1].setVisibility(View.VISIBLE);

				// The zone name comes from the first article on the page, and it is only set when
				// the zone has any articles.
				if (network.zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList().size() > 0)
					holderListZone.zone_txt_name[0].setText(network.zoneData
							.getZoneList().get(network.data.zoneSelect)
							.getarticleList().get(articleIndex).getZoneName());

				// forsize is the smaller of MAXITEM_LISTNEWS and the zone's total article count,
				// not the count left after articleIndex. Example: a limit of 5 with 12 articles
				// gives 5, and with 3 articles it gives 3. If articleIndex + i passes the end, get
				// throws, the catch below prints the trace, and the rows already written keep
				// their new content.
				int forsize = NetworkApi.getInstance().data.MAXITEM_LISTNEWS;
				if (network.zoneData.getZoneList().get(network.data.zoneSelect)
						.getarticleList().size() < forsize)
					forsize = network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.size();

				// Rows show articles articleIndex to articleIndex + forsize - 1. Avatar slot 0 holds the
				// ad image, so row i uses slot i + 1.
				for (int i = 0; i < forsize; i++) {
					displayImageItemList(holderListZone.zone_img_avatar[i + 1],
							articleIndex + i, position);
					holderListZone.zone_txt_title[i].setText(network.zoneData
							.getZoneList().get(network.data.zoneSelect)
							.getarticleList().get(articleIndex + i).getTitle());

					// posView is passed as articleIndex here, but displayIconSource never reads
					// it.
					displayIconSource(holderListZone.zone_source_avatar[i],
							network.zoneData.getZoneList()
									.get(network.data.zoneSelect)
									.getarticleList().get(articleIndex + i)
									.getSourceID(), articleIndex, network.zoneData
									.getZoneList().get(network.data.zoneSelect)
									.getindexZone());

					holderListZone.zone_source_name[i]
							.setText("  "
									+ network.zoneData.getZoneList()
											.get(network.data.zoneSelect)
											.getarticleList()
											.get(articleIndex + i).getSourceName());

					holderListZone.zone_date[i].setText(network.zoneData
							.getZoneList().get(network.data.zoneSelect)
							.getarticleList().get(articleIndex + i).getDate());

				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}

	// Binds a one-image zini card (layout 6) with an avatar, an HTML title with tappable links,
	// zone and source names, date, like icon, GIF badge and comment count. Theme backgrounds are
	// set at inflation, and the light theme's white card background is set again on each bind.
	private View createViewZini_1Image(View layoutView, int position) {
		View layout = layoutView;
		ViewHolder_Zini_1Image holder;
		if (layout == null) {
			layout = inflater.inflate(R.layout.zone_zini_1img, null);
			holder = new ViewHolder_Zini_1Image();

			holder.zoneview = (RelativeLayout) layout
					.findViewById(R.id.zoneview_zini_1img);

			holder.relativeLayoutTitle = (RelativeLayout) layout
					.findViewById(R.id.zone_linearLayout_bg_title_zini_1img);
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.zoneview
						.setBackgroundResource(R.color.color_bg_dark_content);
				holder.relativeLayoutTitle
						.setBackgroundResource(R.color.color_bg_dark_title);
			} else {
				holder.zoneview
						.setBackgroundResource(R.color.color_bg_light_content);
				holder.relativeLayoutTitle
						.setBackgroundResource(R.color.color_bg_light_title);
			}

			holder.zone_txt_name = (TextView) layout
					.findViewById(R.id.zone_txt_name_zini_1img);
			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zone_txt_name.setTextColor(zoneView.getResources().getColor(
						R.color.color_text_dark_title_home));

			holder.zone_txt_title = (TextView) layout
					.findViewById(R.id.zone_txt_title_zini_1img);

			holder.zone_img_avatar = (ImageView) layout
					.findViewById(R.id.zone_img_zini_1img);
			// In the dark theme on API level 11 and below, images are dimmed with
			// ALPHA_IMAGEVIEW_THEME_DARK.
			if (NetworkApi.getInstance().data.IS_THEME_DARK
					&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
				holder.zone_img_avatar
						.setAlpha(NetworkApi.getInstance().utils.ALPHA_IMAGEVIEW_THEME_DARK);

			holder.zone_typeimage = (ImageView) layout
					.findViewById(R.id.zone_img_isGif_zini_1img);
			if (NetworkApi.getInstance().data.IS_THEME_DARK
					&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
				holder.zone_typeimage
						.setAlpha(NetworkApi.getInstance().utils.ALPHA_IMAGEVIEW_THEME_DARK);

			holder.zone_source_avatar = (ImageView) layout
					.findViewById(R.id.zone_source_avatar_zini_1img);
			holder.zone_source_name = (TextView) layout
					.findViewById(R.id.zone_source_name_zini_1img);
			holder.zone_date = (TextView) layout
					.findViewById(R.id.zone_date_zini_1img);

			holder.zone_like = (ImageView) layout
					.findViewById(R.id.imageview_zone_like_zini_1img);
			holder.zone_comment_total = (TextView) layout
					.findViewById(R.id.textview_comment_showtotalcomment);

			layout.setTag(holder);
		} else
			holder = (ViewHolder_Zini_1Image) layout.getTag();

		// The avatar request starts before the try block, so it runs even when the text binding
		// later fails.
		articleIndex = zoneView.viewPositon[position];
		displayImage2(holder.zone_img_avatar, articleIndex, position, false);

		try {
			// The title text is white in the dark theme and black on the light theme's white card.
			String sColorHref = "#f66025", sColorText = "#000000";
			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				sColorText = "#ffffff";
			else
				holder.zoneview.setBackgroundResource(android.R.color.white);

			// Titles carry the literal tokens sColorHref and sColorText as color values, and each
			// token is replaced with a hex code before Html.fromHtml parses the markup. Example in
			// the light theme: color='sColorText' becomes color='#000000'. The link color stays
			// #f66025 in both themes on this card.
			String title = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getTitle();
			title = title.replace("sColorHref", sColorHref);
			title = title.replace("sColorText", sColorText);
			holder.zone_txt_title.setText(Html.fromHtml(title));

			// LinkMovementMethod makes the links in the parsed HTML respond to taps instead of
			// only being styled.
			holder.zone_txt_title.setMovementMethod(LinkMovementMethod
					.getInstance());
			stripUnderlines(holder.zone_txt_title);

			holder.zone_txt_name.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getZoneName());

			holder.zone_source_name.setText("  "
					+ network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(articleIndex).getSourceName());

			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zone_txt_title.setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_dark_title_zone));

			else {

				holder.zone_txt_name.setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_light_titlezini));

				holder.zone_txt_title.setTextColor(Color.BLACK);
			}

			displayIconSource(holder.zone_source_avatar, network.zoneData
					.getZoneList().get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getSourceID(), articleIndex, network.zoneData
					.getZoneList().get(network.data.zoneSelect).getindexZone());

			holder.zone_date.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getDate());

			// Liked articles always show icon_liked; otherwise the theme picks icon_like2 for dark
			// or icon_like1 for light.
			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(articleIndex).getisLiked())
				holder.zone_like.setBackgroundResource(R.drawable.icon_liked);
			else if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zone_like.setBackgroundResource(R.drawable.icon_like2);
			else
				holder.zone_like.setBackgroundResource(R.drawable.icon_like1);

			// The GIF badge is considered only when the zone's indexZone is 3 and the first image
			// URL is non-empty. The last three characters, lowercased, are compared with gif, so a
			// URL ending in .GIF shows the badge and one ending in .jpg hides it. An empty images
			// array or a URL shorter than three characters throws and skips the rest of the bind,
			// including the comment count.
			if (NetworkApi.getInstance().zoneData.getZoneList()
					.get(network.data.zoneSelect).getindexZone() == 3
					&& !Utils.isEmpty(NetworkApi.getInstance().zoneData
							.getZoneList().get(network.data.zoneSelect)
							.getarticleList().get(articleIndex).getimages()[0])) {
				String typeImage = NetworkApi.getInstance().zoneData
						.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(articleIndex).getimages()[0];
				typeImage = typeImage.substring(typeImage.length() - 3);
				typeImage = typeImage.toLowerCase();

				if (typeImage.hashCode() == "gif".hashCode())
					holder.zone_typeimage.setVisibility(View.VISIBLE);
				else
					holder.zone_typeimage.setVisibility(View.INVISIBLE);

			} else
				holder.zone_typeimage.setVisibility(View.INVISIBLE);

			// Prefixing an empty string passes the comment count to setText as text.
			holder.zone_comment_total.setText(""
					+ NetworkApi
							.getInstance().zoneData.getZoneList()
							.get(NetworkApi.getInstance().data.zoneSelect)
							.getarticleList().get(articleIndex).getcountComments());

		} catch (Exception e) {

		}
		return layout;
	}

	// Binds a two-image zini card (layout 5) for the articles at articleIndex and articleIndex +
	// 1. Each article has its own avatar, HTML title and GIF badge, and the zone name comes from
	// the first article.
	private View createViewZini_2Image(View layoutView, int position) {
		View layout = layoutView;
		ViewHolder_Zini_2Image holder;
		if (layout == null) {
			layout = inflater.inflate(R.layout.zone_zini_2img, null);
			holder = new ViewHolder_Zini_2Image();

			holder.zoneview = (RelativeLayout) layout
					.findViewById(R.id.zoneview_zini_2img);

			holder.relativeLayoutTitle = (RelativeLayout) layout
					.findViewById(R.id.zone_linearLayout_bg_title_zini_2img);
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.zoneview
						.setBackgroundResource(R.color.color_bg_dark_content);
				holder.relativeLayoutTitle
						.setBackgroundResource(R.color.color_bg_dark_title);
			} else {
				holder.zoneview
						.setBackgroundResource(R.color.color_bg_light_content);
				holder.relativeLayoutTitle
						.setBackgroundResource(R.color.color_bg_light_title);
			}

			holder.zone_txt_name = (TextView) layout
					.findViewById(R.id.zone_txt_name_zini_2img);
			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zone_txt_name.setTextColor(zoneView.getResources().getColor(R.color.color_text_dark_title_home));

			holder.zone_txt_title[0] = (TextView) layout
					.findViewById(R.id.zone_txt_title_zini_2img_1);
			holder.zone_txt_title[1] = (TextView) layout
					.findViewById(R.id.zone_txt_title_zini_2img_2);

			holder.zone_img_avatar[0] = (ImageView) layout
					.findViewById(R.id.zone_img_zini_2_1);
			holder.zone_img_avatar[1] = (ImageView) layout
					.findViewById(R.id.zone_img_zini_2_2);
			if (NetworkApi.getInstance().data.IS_THEME_DARK
					&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
				for (int i = 0; i < 2; i++)
					holder.zone_img_avatar[i]
							.setAlpha(NetworkApi.getInstance().utils.ALPHA_IMAGEVIEW_THEME_DARK);

			holder.zone_typeimage[0] = (ImageView) layout
					.findViewById(R.id.zone_img_isGif_zini_2img_1);
			holder.zone_typeimage[1] = (ImageView) layout
					.findViewById(R.id.zone_img_isGif_zini_2img_2);
			if (NetworkApi.getInstance().data.IS_THEME_DARK
					&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
				for (int i = 0; i < 2; i++) {
					holder.zone_typeimage[i]
							.setAlpha(NetworkApi.getInstance().utils.ALPHA_IMAGEVIEW_THEME_DARK);
				}
			layout.setTag(holder);
		} else
			holder = (ViewHolder_Zini_2Image) layout.getTag();

		// A two-image card shows articles articleIndex and articleIndex + 1. If the second one is missing,
		// its lookup throws before either title is set.
		articleIndex = zoneView.viewPositon[position];

		// Both avatars go through displayImage, which appends the image preset and uses
		// options_nor_smallImage, and both are requested before the try block.
		displayImage(holder.zone_img_avatar[0], zoneView.viewPositon[position], position);
		displayImage(holder.zone_img_avatar[1],
				zoneView.viewPositon[position] + 1, position);

		try {

			// In the dark theme the link color also changes, to #c7bcbc, whereas the one-image
			// card keeps #f66025.
			String sColorHref = "#f66025", sColorText = "#000000";
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				sColorHref = "#c7bcbc";
				sColorText = "#ffffff";
			} else
				holder.zoneview.setBackgroundResource(android.R.color.white);

			String title1 = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getTitle();
			title1 = title1.replace("sColorHref", sColorHref);
			title1 = title1.replace("sColorText", sColorText);

			String title2 = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex + 1).getTitle();
			title2 = title2.replace("sColorHref", sColorHref);
			title2 = title2.replace("sColorText", sColorText);

			holder.zone_txt_title[0].setText(Html.fromHtml(title1));
			holder.zone_txt_title[1].setText(Html.fromHtml(title2));

			holder.zone_txt_title[0].setMovementMethod(LinkMovementMethod
					.getInstance());
			holder.zone_txt_title[1].setMovementMethod(LinkMovementMethod
					.getInstance());
			stripUnderlines(holder.zone_txt_title[0]);
			stripUnderlines(holder.zone_txt_title[1]);

			holder.zone_txt_name.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getZoneName());

			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.zone_txt_title[0]
						.setTextColor(zoneView.getResources()
								.getColor(R.color.color_text_dark_title_zone));
				holder.zone_txt_title[1]
						.setTextColor(zoneView.getResources()
								.getColor(R.color.color_text_dark_title_zone));
			} else {

				holder.zone_txt_name.setTextColor(zoneView.getResources().getColor
								(R.color.color_text_light_titlezini));

				holder.zone_txt_title[0].setTextColor(Color.BLACK);
				holder.zone_txt_title[1].setTextColor(Color.BLACK);
			}

			// Each badge checks its own article's first image: slot 0 uses articleIndex and slot 1
			// uses articleIndex + 1.
			if (NetworkApi.getInstance().zoneData.getZoneList().get(network.data.zoneSelect)
					.getindexZone() == 3
					&& !Utils.isEmpty(NetworkApi.getInstance().zoneData
							.getZoneList().get(network.data.zoneSelect)
							.getarticleList().get(articleIndex).getimages()[0])) {
				String typeImage = NetworkApi.getInstance().zoneData
						.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(articleIndex).getimages()[0];
				typeImage = typeImage.substring(typeImage.length() - 3);
				typeImage = typeImage.toLowerCase();

				if (typeImage.hashCode() == "gif".hashCode())
					holder.zone_typeimage[0].setVisibility(View.VISIBLE);
				else
					holder.zone_typeimage[0].setVisibility(View.INVISIBLE);

			} else
				holder.zone_typeimage[0].setVisibility(View.INVISIBLE);

			if (NetworkApi.getInstance().zoneData.getZoneList().get(network.data.zoneSelect)
					.getindexZone() == 3
					&& !Utils.isEmpty(NetworkApi.getInstance().zoneData
							.getZoneList().get(network.data.zoneSelect)
							.getarticleList().get(articleIndex + 1).getimages()[0])) {
				String typeImage = NetworkApi.getInstance().zoneData
						.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(articleIndex + 1).getimages()[0];
				typeImage = typeImage.substring(typeImage.length() - 3);
				typeImage = typeImage.toLowerCase();

				if (typeImage.hashCode() == "gif".hashCode())
					holder.zone_typeimage[1].setVisibility(View.VISIBLE);
				else
					holder.zone_typeimage[1].setVisibility(View.INVISIBLE);

			} else
				holder.zone_typeimage[1].setVisibility(View.INVISIBLE);

		} catch (Exception e) {

		}
		return layout;
	}

	// Routes a zini-family page by layout id: 5 to the two-image card, 6 to the one-image card and
	// -1 to the ad page. Any other id returns the incoming view unchanged.
	private View createViewZini(View layout, int position) {
		layoutId = zoneView.view[position];

		switch (layoutId) {

		case 5:// 2 image
			layout = createViewZini_2Image(layout, position);
			break;

		case 6:// 1 image
			layout = createViewZini_1Image(layout, position);
			break;
		
		// The ad page is a single image view filled from the avatar of the article at
		// viewPositon[position], loaded without the image preset.
		case -1: // (-1) Ads
			Holder_Ads holder;
			if (layout == null) {
				holder = new Holder_Ads();

				layout = inflater.inflate(R.layout.zone_zalo, null);
				holder.zone_img_avatar = (ImageView) layout
						.findViewById(R.id.zone_img_avatar_zalo);
				layout.setTag(holder);
			} else
				holder = (Holder_Ads) layout.getTag();

			articleIndex = zoneView.viewPositon[position];
			displayImage2(holder.zone_img_avatar, articleIndex, position, true);
			break;
		}
		return layout;
	}

	// In each pair, index 0 belongs to the card's first article and index 1 to its second.
	private class ViewHolder_Zini_2Image {
		public RelativeLayout zoneview;
		public RelativeLayout relativeLayoutTitle;
		public TextView zone_txt_name;
		public TextView zone_txt_title[] = new TextView[2];
		public ImageView zone_img_avatar[] = new ImageView[2];
		public ImageView zone_typeimage[] = new ImageView[2];

	}

	private class ViewHolder_Zini_1Image {
		public RelativeLayout zoneview;
		public RelativeLayout relativeLayoutTitle;
		public TextView zone_txt_name;
		public TextView zone_txt_title;
		public ImageView zone_img_avatar;
		public TextView zone_date, zone_source_name;
		public ImageView zone_source_avatar;
		public ImageView zone_like;
		public ImageView zone_typeimage;
		public TextView zone_comment_total;
	}

	// Holders for the three normal cards. Each holder is stored as the view tag at inflation and
	// read back when the view is recycled.
	class ViewHolderNormal_SmallImage {
		public RelativeLayout zoneview;
		public RelativeLayout linearLayout_bg_title;
		public TextView zone_txt_name;
		public TextView zone_txt_title;
		public TextView zone_txt_desc;
		public Button zone_button_add;
		public TextView zone_date, zone_source_name;
		public ImageView zone_img_avatar;
		public ImageView zone_source_avatar;
		public ImageView zone_like;
		public ImageView imageview_comment;
		public TextView zone_comment_total;
	}

	class ViewHolderNormal_NoImage {
		public RelativeLayout zoneview;
		public RelativeLayout linearLayout_bg_title;
		public TextView zone_txt_name;
		public TextView zone_txt_title;
		public TextView zone_txt_desc[] = new TextView[2];
		public Button zone_button_add;
		public TextView zone_date, zone_source_name;
		public ImageView zone_source_avatar;
		public ImageView zone_like;
		public ImageView imageview_comment;
		public TextView zone_comment_total;
	}

	class ViewHolderNormal_LargeImage {
		public TextView zone_txt_name;
		public TextView zone_txt_title;
		public Button zone_button_add;
		public TextView zone_date, zone_source_name;
		public ImageView zone_img_avatar;
		public ImageView zone_source_avatar;
		public ImageView zone_like;
		public TextView zone_comment_total;
	}

	// Binds a normal card with a small image (layout 0): zone name, title, a description trimmed
	// to fit an estimated line budget, source, date, like icon, add button and comment count.
	private View createViewNormal_smallImage(View layout, int position) {
		ViewHolderNormal_SmallImage holder;
		if (layout == null) {
			layout = inflater.inflate(R.layout.zone1, null);
			holder = new ViewHolderNormal_SmallImage();

			holder.zoneview = (RelativeLayout) layout
					.findViewById(R.id.zoneview1);
			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zoneview
						.setBackgroundResource(R.color.color_bg_dark_content);
			else
				holder.zoneview
						.setBackgroundResource(R.color.color_bg_light_content);

			holder.zone_txt_name = (TextView) layout
					.findViewById(R.id.zone_txt_name_1);

			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zone_txt_name.setTextColor(zoneView.getResources().getColor(
						R.color.color_text_dark_title_home));

			holder.zone_button_add = (Button) layout
					.findViewById(R.id.zone_add_name_1);

			holder.zone_txt_title = (TextView) layout
					.findViewById(R.id.zone_txt_title_1);

			holder.zone_img_avatar = (ImageView) layout
					.findViewById(R.id.zone_img_avatar_1);
			if (NetworkApi.getInstance().data.IS_THEME_DARK
					&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
				holder.zone_img_avatar
						.setAlpha(NetworkApi.getInstance().utils.ALPHA_IMAGEVIEW_THEME_DARK);

			holder.zone_source_avatar = (ImageView) layout
					.findViewById(R.id.zone_source_avatar_1);

			holder.zone_source_name = (TextView) layout
					.findViewById(R.id.zone_source_name_1);
			holder.zone_date = (TextView) layout.findViewById(R.id.zone_date_1);

			holder.zone_like = (ImageView) layout
					.findViewById(R.id.imageview_zone_like1);
			holder.zone_txt_desc = (TextView) layout
					.findViewById(R.id.zone_txt_desc_1);

			holder.linearLayout_bg_title = (RelativeLayout) layout
					.findViewById(R.id.zone_linearLayout_bg_title_1);
			holder.zone_comment_total = (TextView) layout
					.findViewById(R.id.textview_comment_showtotalcomment);

			holder.imageview_comment = (ImageView) layout
					.findViewById(R.id.imageview_indexviewquick_iconcomment);
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.linearLayout_bg_title
						.setBackgroundResource(R.color.color_bg_dark_title);
				holder.imageview_comment.setBackgroundResource(R.drawable.icon_comment_white);
			} else {
				holder.linearLayout_bg_title
						.setBackgroundResource(R.color.color_bg_light_title);
				holder.imageview_comment.setBackgroundResource(R.drawable.icon_comment);
			}

			layout.setTag(holder);
		} else
			holder = (ViewHolderNormal_SmallImage) layout.getTag();

		articleIndex = zoneView.viewPositon[position];

		displayImage(holder.zone_img_avatar, articleIndex, position);

		try {
			holder.zone_txt_name.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getZoneName());

			holder.zone_txt_title.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getTitle());

			// getLineCount reflects the last layout pass, so it counts the lines of whatever title
			// the view showed before this bind. On a view not yet laid out it returns 0, which
			// gives the description 8 lines.
			holder.zone_txt_desc.setLines(8 - holder.zone_txt_title
					.getLineCount());

			holder.zone_source_name.setText("  "
					+ network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(articleIndex).getSourceName());

			if (NetworkApi.getInstance().zoneData.getZoneList()
					.get(network.data.zoneSelect).getindexZone() == 3
					&& !Utils.isEmpty(NetworkApi.getInstance().zoneData
							.getZoneList().get(network.data.zoneSelect)
							.getarticleList().get(articleIndex).getimages()[0])) {
				String typeImage = NetworkApi.getInstance().zoneData
						.getZoneList().get(network.data.zoneSelect)
						.getarticleList().get(articleIndex).getimages()[0];
				typeImage = typeImage.substring(typeImage.length() - 3);

				typeImage = typeImage.toLowerCase();

				if (typeImage.hashCode() == "gif".hashCode()) {

				}
			}

			displayIconSource(holder.zone_source_avatar, network.zoneData
					.getZoneList().get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getSourceID(), articleIndex, network.zoneData
					.getZoneList().get(network.data.zoneSelect).getindexZone());

			// Line estimates: the title length is scaled by 1.5 and divided by 24 characters per
			// line, the description length by 36, both with integer division. Example: an
			// 80-character title gives (int)(120) / 24 = 5 lines, and a 200-character description
			// gives 200 / 36 = 5 lines.
			int titleCharsPerLine = 24;
			int totalLineTitle = (int) (network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getTitle().length() * 1.5)
					/ titleCharsPerLine;
			int descCharsPerLine = 36;

			int totalLineDes = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getDescription().length()
					/ descCharsPerLine;

			// The budget is 6 lines, or 10 when scrHeight exceeds 1000.
			int totalLine = 6;
			if (zoneView.scrHeight > 1000)
				totalLine = 10;

			String desc = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getDescription();
			// If the title alone exceeds the budget, the description is cleared. If title and
			// description together exceed it, the description is cut at the first space at or
			// after (budget - title lines) * 36 and ends with an ellipsis. Example: a budget of 6
			// with a 5-line title and a 5-line description cuts at the first space from index 36
			// on. With no space after that index, the full description is kept.
			if (totalLine < totalLineTitle) {
				int k = (totalLineTitle - totalLine) * descCharsPerLine;
				desc = "";
				while (k < network.zoneData.getZoneList().get(network.data.zoneSelect).getarticleList().get(articleIndex).getTitle().length()
						&&

						network.zoneData.getZoneList()
								.get(network.data.zoneSelect).getarticleList()
								.get(articleIndex).getTitle().charAt(k) != ' ')
					k++;
			} else if (totalLine < totalLineTitle + totalLineDes) {
				int k = (totalLine - totalLineTitle) * descCharsPerLine;
				for (int j = k; j < network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(articleIndex).getDescription().length(); j++)
					if (network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(articleIndex).getDescription().charAt(j) == ' ') {
						desc = network.zoneData.getZoneList()
								.get(network.data.zoneSelect).getarticleList()
								.get(articleIndex).getDescription().substring(0, j)

								+ "...";
						break;
					}
			}
			holder.zone_txt_desc.setText(desc);

			holder.zone_date.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getDate());

			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.zone_txt_title.setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_dark_title_zone));
				holder.zone_txt_desc.setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_dark_body_zone));
			} else {
				holder.zone_txt_name.setTextColor(zoneView.getResources().getColor(
						R.color.color_text_light_content_home));

				holder.zone_txt_title.setTextColor(Color.BLACK);

				holder.zone_txt_desc.setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_light_body_zone));
			}

			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(articleIndex).getisLiked())
				holder.zone_like.setBackgroundResource(R.drawable.icon_liked);
			else if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zone_like.setBackgroundResource(R.drawable.icon_like2);
			else
				holder.zone_like.setBackgroundResource(R.drawable.icon_like1);

			// The add button follows the static ZoneView.isShowAdd flag on every bind.
			if (ZoneView.isShowAdd)
				holder.zone_button_add.setVisibility(View.VISIBLE);
			else
				holder.zone_button_add.setVisibility(View.INVISIBLE);
			holder.zone_comment_total.setText(""
					+ NetworkApi
							.getInstance().zoneData.getZoneList()
							.get(NetworkApi.getInstance().data.zoneSelect)
							.getarticleList().get(articleIndex).getcountComments());
		} catch (Exception e) {

		}
		return layout;
	}

	// Binds a normal card without an image (layout 1). Title, description and short body are
	// trimmed in three tiers to fit a line budget derived from the screen size.
	private View createViewNormal_NoImage(View layout, int position) {
		ViewHolderNormal_NoImage holder;
		if (layout == null) {
			layout = inflater.inflate(R.layout.zone5, null);
			holder = new ViewHolderNormal_NoImage();

			holder.zoneview = (RelativeLayout) layout
					.findViewById(R.id.zoneview5);
			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zoneview
						.setBackgroundResource(R.color.color_bg_dark_content);
			else
				holder.zoneview
						.setBackgroundResource(R.color.color_bg_light_content);

			holder.zone_txt_name = (TextView) layout
					.findViewById(R.id.zone_txt_name_5);
			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zone_txt_name.setTextColor(zoneView.getResources().getColor(
						R.color.color_text_dark_title_home));

			holder.zone_button_add = (Button) layout
					.findViewById(R.id.zone_add_name_5);
			holder.zone_txt_title = (TextView) layout
					.findViewById(R.id.zone_txt_title_5);
			
			holder.zone_source_avatar = (ImageView) layout.findViewById(R.id.zone_source_avatar_5);
			
			holder.zone_source_name = (TextView) layout
					.findViewById(R.id.zone_source_name_5);
			holder.zone_date = (TextView) layout.findViewById(R.id.zone_date_5);
			holder.zone_like = (ImageView) layout
					.findViewById(R.id.imageview_zone_like5);
			
			holder.zone_txt_desc[0] = (TextView) layout
					.findViewById(R.id.zone_txt_desc_5);
			holder.zone_txt_desc[1] = (TextView) layout
					.findViewById(R.id.zone_txt_body_5);
			holder.linearLayout_bg_title = (RelativeLayout) layout
					.findViewById(R.id.zone_linearLayout_bg_title_5);

			holder.imageview_comment = (ImageView) layout
					.findViewById(R.id.imageview_indexviewquick_iconcomment);
			holder.zone_comment_total = (TextView) layout
					.findViewById(R.id.textview_comment_showtotalcomment);

			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.linearLayout_bg_title
						.setBackgroundResource(R.color.color_bg_dark_title);
				holder.imageview_comment
						.setBackgroundResource(R.drawable.icon_comment_white);
			} else {
				holder.linearLayout_bg_title
						.setBackgroundResource(R.color.color_bg_light_title);
				holder.imageview_comment
						.setBackgroundResource(R.drawable.icon_comment);
			}

			layout.setTag(holder);
		} else
			holder = (ViewHolderNormal_NoImage) layout.getTag();

		articleIndex = zoneView.viewPositon[position];
		// The name here is the zone's own name rather than the article's zone name used by the
		// other cards.
		holder.zone_txt_name.setText(network.zoneData.getZoneList()
				.get(network.data.zoneSelect).getname());

		try {

			String desc = "", title = "";
			// The title estimate uses 18 characters per line here, narrower than the small-image
			// card's 24; the description and body both use 36.
			int titleCharsPerLine = 18;
			int totalLineTitle = (int) (network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getTitle().length() * 1.5)
					/ titleCharsPerLine;
			int descCharsPerLine = 36;
			int totalLineDes = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getDescription().length()
					/ descCharsPerLine;
			int totalLineBody = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getShortBody().length()
					/ descCharsPerLine;

			// The starting 6 is always replaced. Narrow screens (scrWidth below
			// SCREEN_MOBILE_WEAK) get scrHeight * 10 / 400, so 800 gives 20. Otherwise heights
			// over 1500 get scrHeight * 6 / 400 / 2, so 1920 gives 14, and lower ones get
			// scrHeight * 7 / 400 / 2, so 1280 gives 11.
			int totalLine = 6;
			if (zoneView.scrWidth < IndexView.SCREEN_MOBILE_WEAK)
				totalLine = zoneView.scrHeight * 10 / 400;
			else {
				if (zoneView.scrHeight > 1500)
					totalLine = zoneView.scrHeight * 6 / 400 / 2;
				else
					totalLine = zoneView.scrHeight * 7 / 400 / 2;
			}

			int k = 0;

			desc = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getDescription();
			String shortBody = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getShortBody();

			title = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getTitle();

			// The body view is made visible first because a recycled view may have been hidden by
			// an earlier bind.
			holder.zone_txt_desc[1].setVisibility(View.VISIBLE);
			// Tier 1, title overflow: the description and body are cleared and the title is cut at
			// the first space at or after (int)(budget * 18 / 1.5). Example: a budget of 11 gives
			// 198 / 1.5 = 132, so a 160-character title, estimated at 13 lines, is cut at the
			// first space from index 132 on and ends with an ellipsis.
			if (totalLine < totalLineTitle) {
				k = (int) (totalLine * titleCharsPerLine / 1.5);
				desc = "";
				shortBody = "";

				for (int j = k; j < network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(articleIndex).getTitle().length(); j++)
					if (network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(articleIndex).getTitle().charAt(j) == ' ') {
						title = network.zoneData.getZoneList()
								.get(network.data.zoneSelect).getarticleList()
								.get(articleIndex).getTitle().substring(0, j)

								+ "...";
						break;
					}
			}

			else if (totalLine < totalLineTitle + totalLineDes) {

				// Tier 2, description overflow: the body is cleared and hidden, and the
				// description is cut at the first space at or after (budget - title lines) * 36.
				shortBody = "";
				holder.zone_txt_desc[1].setVisibility(View.INVISIBLE);

				k = (totalLine - totalLineTitle) * descCharsPerLine;
				for (int j = k; j < network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(articleIndex).getDescription().length(); j++) {

					if (network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(articleIndex).getDescription().charAt(j) == ' ') {

						desc = network.zoneData
								.getZoneList().get(network.data.zoneSelect)
								.getarticleList().get(articleIndex)
								.getDescription().substring(0, j)
								+ "...";
						break;
					}
				}
			}

			else if (totalLine < totalLineTitle + totalLineDes
					+ totalLineBody) {
				// Tier 3, body overflow: only the short body is cut, at the first space at or
				// after (budget - title lines - description lines) * 36. When everything fits, all
				// three are shown in full.
				k = (totalLine - totalLineTitle - totalLineDes) * descCharsPerLine;

				for (int j = k; j < network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(articleIndex).getShortBody().length(); j++)
					if (network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(articleIndex).getShortBody().charAt(j) == ' ') {
						shortBody = network.zoneData.getZoneList()
								.get(network.data.zoneSelect).getarticleList()
								.get(articleIndex).getShortBody().substring(0, j)
								+ "...";
						break;
					}
			}
			// Screens shorter than 400 never show the body, whatever the tiers decided.
			if (zoneView.scrHeight < 400) {
				holder.zone_txt_desc[1].setVisibility(View.INVISIBLE);
				shortBody = "";
			}

			holder.zone_txt_title.setText(title);
			holder.zone_txt_desc[0].setText(desc);
			holder.zone_txt_desc[1].setText(shortBody);

			holder.zone_source_name.setText("  "
					+ network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(articleIndex).getSourceName());

			displayIconSource(holder.zone_source_avatar, network.zoneData
					.getZoneList().get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getSourceID(), articleIndex, network.zoneData
					.getZoneList().get(network.data.zoneSelect).getindexZone());

			holder.zone_date.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getDate());

			// Dark-theme colors are set on every bind; in the light theme the colors from the
			// layout stay.
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.zone_txt_title.setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_dark_title_zone));
				holder.zone_txt_desc[0].setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_dark_body_zone));
				holder.zone_txt_desc[1].setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_dark_body_zone));
				holder.zone_txt_name.setTextColor(zoneView.getResources()
						.getColor(R.color.color_text_dark_title_home));
			}

			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(articleIndex).getisLiked())
				holder.zone_like.setBackgroundResource(R.drawable.icon_liked);
			else if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zone_like.setBackgroundResource(R.drawable.icon_like2);
			else
				holder.zone_like.setBackgroundResource(R.drawable.icon_like1);

			if (ZoneView.isShowAdd)
				holder.zone_button_add.setVisibility(View.VISIBLE);
			else
				holder.zone_button_add.setVisibility(View.INVISIBLE);
			holder.zone_comment_total.setText(""
					+ NetworkApi
							.getInstance().zoneData.getZoneList()
							.get(NetworkApi.getInstance().data.zoneSelect)
							.getarticleList().get(articleIndex).getcountComments());
		} catch (Exception e) {

		}
		return layout;
	}

	// Binds a large-image card (layout 2), which is used by both the normal and the image-news
	// families. The avatar comes through displayImage2 with the image preset, and in the light
	// theme the name and title are set to white.
	private View createViewNormal_LargeImage(View layout, int position) {
		ViewHolderNormal_LargeImage holder;
		if (layout == null) {
			layout = inflater.inflate(R.layout.zone4, null);
			holder = new ViewHolderNormal_LargeImage();

			holder.zone_txt_name = (TextView) layout
					.findViewById(R.id.zone_txt_name_4);

			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zone_txt_name.setTextColor(zoneView.getResources().getColor(
						R.color.color_text_dark_title_home));

			holder.zone_button_add = (Button) layout
					.findViewById(R.id.zone_add_name_4);
			holder.zone_txt_title = (TextView) layout
					.findViewById(R.id.zone_txt_title_4);

			holder.zone_img_avatar = (ImageView) layout
					.findViewById(R.id.zone_img_avatar_4);
			if (NetworkApi.getInstance().data.IS_THEME_DARK
					&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
				holder.zone_img_avatar
						.setAlpha(NetworkApi.getInstance().utils.ALPHA_IMAGEVIEW_THEME_DARK);

			holder.zone_source_avatar = (ImageView) layout
					.findViewById(R.id.zone_source_avatar_4);
			holder.zone_source_name = (TextView) layout
					.findViewById(R.id.zone_source_name_4);
			holder.zone_date = (TextView) layout.findViewById(R.id.zone_date_4);
			holder.zone_like = (ImageView) layout
					.findViewById(R.id.imageview_zone_like4);
			holder.zone_comment_total = (TextView) layout
					.findViewById(R.id.textview_comment_showtotalcomment);

			layout.setTag(holder);
		} else
			holder = (ViewHolderNormal_LargeImage) layout.getTag();

		articleIndex = zoneView.viewPositon[position];
		displayImage2(holder.zone_img_avatar, articleIndex, position, false);

		try {
			// In the image-news zone at indexZone 0 the name shows a fixed label instead of the
			// article's zone name.
			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getzoneId() == network.data.ZONE_ZONEID_IMAGENEWS
					&& network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getindexZone() == 0) {
				holder.zone_txt_name.setText("Tin ảnh");
			} else
				holder.zone_txt_name.setText(network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(articleIndex).getZoneName());

			holder.zone_txt_title.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getTitle());

			holder.zone_source_name.setText("  "
					+ network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(articleIndex).getSourceName());

			displayIconSource(holder.zone_source_avatar, network.zoneData
					.getZoneList().get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getSourceID(), articleIndex, network.zoneData
					.getZoneList().get(network.data.zoneSelect).getindexZone());

			holder.zone_date.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getDate());

			if (NetworkApi.getInstance().data.IS_THEME_DARK)
				holder.zone_txt_title.setTextColor(zoneView.getResources().getColor
								(R.color.color_text_dark_title_home));
			else {
				holder.zone_txt_name.setTextColor(Color.WHITE);
				holder.zone_txt_title.setTextColor(Color.WHITE);
			}

			// Unliked articles always get icon_like2 here, with no separate light-theme icon.
			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(articleIndex).getisLiked())
				holder.zone_like.setBackgroundResource(R.drawable.icon_liked);
			else
				holder.zone_like.setBackgroundResource(R.drawable.icon_like2);

			if (ZoneView.isShowAdd)
				holder.zone_button_add.setVisibility(View.VISIBLE);
			else
				holder.zone_button_add.setVisibility(View.INVISIBLE);
			holder.zone_comment_total.setText("" + NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getarticleList().get(articleIndex).getcountComments());
		} catch (Exception e) {

		}
		return layout;
	}

	private class ViewHolder_ImageNews_2Image {
		public RelativeLayout zoneview;
		public TextView zone_txt_name;
		public TextView zone_txt_title;
		public Button zone_button_add;
		public TextView zone_date, zone_source_name;
		public ImageView zone_img_avatar[] = new ImageView[2];
		public ImageView zone_source_avatar;
		public ImageView zone_like;
		public TextView zone_comment_total;
	}

	// Binds an image-news card (layout 3) that shows two pictures of one article, images[0] and
	// images[1] of the article at articleIndex, both with the preset, together with that article's
	// title, source, date and like state.
	private View createViewImageNews_2Image(View layout, int position) {
		ViewHolder_ImageNews_2Image holder;
		if (layout == null) {
			layout = inflater.inflate(R.layout.zone_tin_anh_2, null);
			holder = new ViewHolder_ImageNews_2Image();

			holder.zoneview = (RelativeLayout) layout
					.findViewById(R.id.zoneview_tinanh_2);
			holder.zone_txt_name = (TextView) layout
					.findViewById(R.id.zone_txt_name_tinanh_2);
			holder.zone_button_add = (Button) layout
					.findViewById(R.id.zone_add_name_tinanh_2);
			holder.zone_txt_title = (TextView) layout
					.findViewById(R.id.zone_txt_title_tinanh_2);

			holder.zone_img_avatar[0] = (ImageView) layout
					.findViewById(R.id.zone_img_view_2_1);
			holder.zone_img_avatar[1] = (ImageView) layout
					.findViewById(R.id.zone_img_view_2_2);

			holder.zone_source_avatar = (ImageView) layout
					.findViewById(R.id.zone_source_avatar_tinanh_2);
			holder.zone_source_name = (TextView) layout
					.findViewById(R.id.zone_source_name_tinanh_2);

			holder.zone_date = (TextView) layout
					.findViewById(R.id.zone_date_tinanh_2);
			holder.zone_like = (ImageView) layout
					.findViewById(R.id.imageview_zone_like_tinanh_2);

			holder.zone_comment_total = (TextView) layout
					.findViewById(R.id.textview_comment_showtotalcomment);

			layout.setTag(holder);
		} else
			holder = (ViewHolder_ImageNews_2Image) layout.getTag();

		articleIndex = zoneView.viewPositon[position];

		try {

			// The zone name is written only outside the image-news root zone; there the view keeps
			// whatever text it already holds.
			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getzoneId() != network.data.ZONE_ZONEID_IMAGENEWS
					|| network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getindexZone() != 0) {
				holder.zone_txt_name.setText(network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getarticleList()
						.get(articleIndex).getZoneName());
			}

			// The card container is forced visible on each bind.
			holder.zoneview.setVisibility(View.VISIBLE);

			// Each picture load refreshes the flip page when it completes, so the page can be
			// asked to refresh twice.
			displayImageTinAnh2(0, holder.zone_img_avatar[0], articleIndex, position);
			displayImageTinAnh2(1, holder.zone_img_avatar[1], articleIndex, position);

			holder.zone_txt_title.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getTitle());

			holder.zone_source_name.setText("  "
					+ network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(articleIndex).getSourceName());

			displayIconSource(holder.zone_source_avatar, network.zoneData
					.getZoneList().get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getSourceID(), articleIndex, network.zoneData
					.getZoneList().get(network.data.zoneSelect).getindexZone());

			holder.zone_date.setText(network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(articleIndex).getDate());
			if (network.zoneData.getZoneList().get(network.data.zoneSelect)
					.getarticleList().get(articleIndex).getisLiked())
				holder.zone_like.setBackgroundResource(R.drawable.icon_liked);
			else
				holder.zone_like.setBackgroundResource(R.drawable.icon_like2);

			if (ZoneView.isShowAdd)
				holder.zone_button_add.setVisibility(View.VISIBLE);
			else
				holder.zone_button_add.setVisibility(View.INVISIBLE);
			holder.zone_comment_total.setText(""
					+ NetworkApi
							.getInstance().zoneData.getZoneList()
							.get(NetworkApi.getInstance().data.zoneSelect)
							.getarticleList().get(articleIndex).getcountComments());
		} catch (Exception e) {

		}
		return layout;
	}

	// Array sizes come from the adapter's id arrays, which are already initialized when a holder
	// is created in getView. zoneview takes its size from zoneviewId_zini.
	private class ViewHolderListZone {
		public LinearLayout linearLayoutContent;
		public RelativeLayout relativeLayoutTitle;
		public RelativeLayout zoneview[] = new RelativeLayout[zoneviewId_zini.length];

		public LinearLayout linearLayout_Item[] = new LinearLayout[linearLayout_item_id.length];

		public ImageView zone_img_avatar[] = new ImageView[zoneimgavatarId_list.length];

		public TextView zone_txt_name[] = new TextView[zonetxtnameId_list.length];

		public TextView zone_txt_title[] = new TextView[zonetxtTitleId_list.length];

		public ImageView zone_source_avatar[] = new ImageView[zonesourcavatarId_list.length];
		public TextView zone_source_name[] = new TextView[zonesourcenameId_list.length];

		public TextView zone_date[] = new TextView[zonesourcedateId_list.length];
	}

	class Holder_Loadmore {
		TextView name, text_loadmore;
		RelativeLayout zone_bg, zone_bg_title;
	}

	class Holder_Ads {
		ImageView zone_img_avatar;
	}

	// Routes a normal-family page: 0 to the small-image card, 1 to the no-image card, 2 to the
	// large-image card and -1 to the ad page. Any other id returns the incoming view.
	private View createViewNormal(View layout, int position) {

		layoutId = zoneView.view[position];
		switch (layoutId) {
		case 0:
			layout = createViewNormal_smallImage(layout, position);
			break;

		case 1:
			layout = createViewNormal_NoImage(layout, position);
			break;
		case 2:
			layout = createViewNormal_LargeImage(layout, position);
			break;
		
		case -1: // (-1) Ads
			Holder_Ads holder;
			if (layout == null) {
				holder = new Holder_Ads();

				layout = inflater.inflate(R.layout.zone_zalo, null);
				holder.zone_img_avatar = (ImageView) layout
						.findViewById(R.id.zone_img_avatar_zalo);
				layout.setTag(holder);
			} else
				holder = (Holder_Ads) layout.getTag();

			articleIndex = zoneView.viewPositon[position];
			displayImage2(holder.zone_img_avatar, articleIndex, position, true);
			break;
		}
		return layout;
	}

	// Routes an image-news page: 3 to the two-picture card, 2 to the large-image card and -1 to
	// the ad page.
	private View createViewImageNews(View layout, int position) {
		layoutId = zoneView.view[position];
		switch (layoutId) {
		case 3:
			layout = createViewImageNews_2Image(layout, position);
			break;

		case 2:
			layout = createViewNormal_LargeImage(layout, position);
			break;
		
		case -1: // (-1) Ads
			Holder_Ads holder;
			if (layout == null) {
				holder = new Holder_Ads();

				layout = inflater.inflate(R.layout.zone_zalo, null);
				holder.zone_img_avatar = (ImageView) layout
						.findViewById(R.id.zone_img_avatar_zalo);
				layout.setTag(holder);
			} else
				holder = (Holder_Ads) layout.getTag();

			articleIndex = zoneView.viewPositon[position];
			displayImage2(holder.zone_img_avatar, articleIndex, position, true);
			break;
		}
		return layout;
	}

	private void stripUnderlines(TextView textView) {
	}

	// A LinkMovementMethod subclass whose onKeyUp only defers to the superclass.
	class hashtag extends LinkMovementMethod {

		@Override
		public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode,
				KeyEvent event) {

			return super.onKeyUp(widget, buffer, keyCode, event);
		}

	}

	// Loads a source icon from LINK_SERVICE, normally /static/icon_source/<idIcon>.png but
	// /static/icons_zini/<zoneId>.png for zones whose indexZone is 3. Example: idIcon 12 outside
	// such zones gives LINK_SERVICE + /static/icon_source/12.png. The listener does nothing, so
	// icon loads never refresh the flip page.
	public void displayIconSource(ImageView imageview, int idIcon,final int posView, int indexZone) {
		String iconLink = NetworkApi.getInstance().utils.LINK_SERVICE
				+ "/static/icon_source/" + idIcon + ".png";
		try {
			if (indexZone == 3) {
				int zoneId = network.zoneData.getZoneList()
						.get(network.data.zoneSelect).getzoneId();

				iconLink = NetworkApi.getInstance().utils.LINK_SERVICE
						+ "/static/icons_zini/" + zoneId + ".png";
			}
		} catch (NullPointerException e) {
			return;
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}

		// In offline mode GlobalImageLoader.imageloaderOffline is used instead of the shared
		// ImageLoader, the same rule every loader method here follows.
		ImageLoader imageLoader;
		if (NetworkApi.getInstance().data.IS_OFFLINE)
			imageLoader = GlobalImageLoader.imageloaderOffline;
		else
			imageLoader = ImageLoader.getInstance();

		imageLoader.displayImage(iconLink, imageview,
				Setting.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view,
							Bitmap loadedImage) {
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

	// Loads images[indexImage] of the article at position with the image preset appended, and
	// refreshes flip page posView when the load completes. Any failure while building the URL,
	// including an index past the images array, returns without loading.
	public void displayImageTinAnh3(int indexImage, ImageView imageview,
			int position,final int posView) {
		String avatarLink;
		try {
			avatarLink = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(position).getimages()[indexImage];
			avatarLink = avatarLink + network.getImagePreset();
		} catch (Exception e) {
			return;
		}
		ImageLoader imageLoader;
		if (NetworkApi.getInstance().data.IS_OFFLINE)
			imageLoader = GlobalImageLoader.imageloaderOffline;
		else
			imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(avatarLink, imageview,
				Setting.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// When getIS_SDK_INT_HIGH() is true, the flip view page at posView is
						// refreshed after the bitmap arrives.
						if (imageview != null && NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
							zoneView.mFlipView.refreshPage(posView);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

	}

	// Loads the same way as displayImageTinAnh3; the two-picture image-news card calls it with
	// indexImage 0 and 1.
	public void displayImageTinAnh2(int indexImage, ImageView imageview,
			int position,final int posView) {
		String avatarLink;
		try {
			avatarLink = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(position).getimages()[indexImage];
			avatarLink = avatarLink + network.getImagePreset();
		} catch (Exception e) {
			return;
		}
		ImageLoader imageLoader;
		if (NetworkApi.getInstance().data.IS_OFFLINE)
			imageLoader = GlobalImageLoader.imageloaderOffline;
		else
			imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(avatarLink, imageview,
				Setting.options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						if (imageview != null && NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
							zoneView.mFlipView.refreshPage(posView);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	// Loads the article avatar at IMAGE_ZONELIST_SIZE by IMAGE_ZONELIST_SIZE with
	// INDEX_IMAGE_QUALITY. A null or empty avatar returns before loading, so a reused view keeps
	// its previous image.
	public void displayImageItemList(ImageView imageview, int position,final int posView) {
		String avatarlink;

		int imageSize = network.data.IMAGE_ZONELIST_SIZE;
		try {
			if (network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(position).getAvatar() == null
					|| network.zoneData.getZoneList()
							.get(network.data.zoneSelect).getarticleList()
							.get(position).getAvatar().length() == 0)
				return;
			avatarlink = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(position).getAvatar();

			avatarlink = avatarlink
					+
					network.getImageParam(imageSize, imageSize,
							network.data.INDEX_IMAGE_QUALITY);
		} catch (NullPointerException e) {
			return;
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}
		ImageLoader imageLoader;
		if (NetworkApi.getInstance().data.IS_OFFLINE)
			imageLoader = GlobalImageLoader.imageloaderOffline;
		else
			imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(avatarlink, imageview,
				Setting.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						// This loader also refreshes the page after a failed load, so a list row
						// whose image fails is still redrawn.
						if (imageview != null && NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
							zoneView.mFlipView.refreshPage(posView);
						}

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						if (imageview != null && NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
							zoneView.mFlipView.refreshPage(posView);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	// Loads images[indexImage] with the image preset. Only the completed load of index 0 refreshes
	// the flip page; other indexes never trigger a refresh.
	public void displayImageImageNews(int indexImage, ImageView imageview,
			int position,final int posView) {
		String avatarLink;
		try {
			avatarLink = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(position).getimages()[indexImage];
			avatarLink = avatarLink + network.getImagePreset();
		} catch (Exception e) {
			return;
		}

		ImageLoader imageLoader;
		if (NetworkApi.getInstance().data.IS_OFFLINE)
			imageLoader = GlobalImageLoader.imageloaderOffline;
		else
			imageLoader = ImageLoader.getInstance();

		imageLoader.displayImage(avatarLink, imageview,
				Setting.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (indexImage == 0 && imageview != null && NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
							zoneView.mFlipView.refreshPage(posView);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

	}

	// Loads the article's avatar with the image preset and the options_nor_smallImage display
	// options, and refreshes the page when the load completes. A failure while reading the avatar
	// returns without loading.
	public void displayImage(ImageView imageview, int position,final int posView) {
		String avatarlink;
		try {
			avatarlink = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(position).getAvatar();
			avatarlink = avatarlink + network.getImagePreset();
		} catch (Exception e) {
			return;
		}

		ImageLoader imageLoader;
		if (NetworkApi.getInstance().data.IS_OFFLINE)
			imageLoader = GlobalImageLoader.imageloaderOffline;
		else
			imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(avatarlink, imageview,
				Setting.options_nor_smallImage, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						if (imageview != null && NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
							zoneView.mFlipView.refreshPage(posView);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	// Loads the article avatar with Setting.options. Ad avatars (isAd true) are used exactly as
	// stored, and all others get the image preset appended. The completion refresh here does not
	// check imageview for null.
	public void displayImage2(ImageView imageview, int position,final int posView,
			boolean isAd) {
		String avatarlink;
		try {
			avatarlink = network.zoneData.getZoneList()
					.get(network.data.zoneSelect).getarticleList()
					.get(position).getAvatar();

			if (!isAd)
				avatarlink = avatarlink + network.getImagePreset();
		} catch (Exception e) {
			return;
		}

		ImageLoader imageLoader;
		if (NetworkApi.getInstance().data.IS_OFFLINE) {
			imageLoader = GlobalImageLoader.imageloaderOffline;
		} else {
			imageLoader = ImageLoader.getInstance();
		}
		imageLoader.displayImage(avatarlink, imageview,
				Setting.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						if (NetworkApi.getInstance().utils.getIS_SDK_INT_HIGH()) {
							zoneView.mFlipView.refreshPage(posView);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	@Override
	public void onClick(View v) {
	}

}
