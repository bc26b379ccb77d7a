/*
 * Shows one ListView whose adapter is chosen once in onCreate from the stage. Rows come from
 * listZoneShow, which refreshList rebuilds from the shared zone list, or straight from the
 * bookmark list. Adding, removing and moving zones change the shared Zone objects and zone list in
 * place and set isChangeZone; saveZoneChange stores them when the screen is paused or left.
 * Bookmarks open in PageView through shared Data fields. In stage 0, back steps from a search or a
 * category to the category list before the screen is left.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.main.R;
import com.main.data.articles.Article;
import com.main.data.common.OnRearrangeListener;
import com.main.data.images.Setting;
import com.main.data.zones.Channels;
import com.main.data.zones.Zone;
import com.main.flipboardpaper.Analytics;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Section and bookmark manager, opened from the homes with "stage_more":
 * 0 = add content (categories, their zones, search), 10 = your content (the zones on the home,
 * remove and reorder), 1 = the same as 10 when the home is full, 11 = saved articles.
 * Zone changes are saved and the home is asked to reload when the screen is left.
 */
public class MenuView extends Activity implements OnRearrangeListener {

	/** Value of "stage_activity_old" sent by both homes: finish() returns to the home below. */
	public static final int INDEXVIEW = 1;

	private static final int STAGE_ADD = 0;
	private static final int STAGE_MORE_OTHER = 1;
	private static final int STAGE_YOUR_CONTENT = 10;
	/**
	 * Stage values match the "stage_more" extra sent by the homes.
	 */
	private static final int STAGE_BOOKMARK = 11;

	private int stage = STAGE_ADD;
	private int stageActivityOld = INDEXVIEW;

	private ListView listView;
	private TextView textViewTitle;
	private TextView textViewInfo;
	private TextView textViewEmpty;
	private EditText editTextSearch;
	private BaseAdapter adapter;
	LayoutInflater lif;

	// Stage 0: the category shown (index in channelsList), -1 for the list of categories.
	private int channelSelect = -1;
	// Zones of the list: those of the category or the search (stage 0), or those on the home
	// (stages 1 and 10), in zone-list order.
	private List<Zone> listZoneShow = new ArrayList<Zone>();
	/**
	 * Set by every add, remove or move. saveZoneChange clears it after saving, so each change is
	 * saved once.
	 */
	private boolean isChangeZone = false;
	/**
	 * Blocks a second tap from opening PageView twice. It is cleared in onResume, or when the open
	 * fails.
	 */
	private boolean isClicked = false;

	/**
	 * Vietnamese accents to ASCII, keeping the letter case; đ/Đ become d/D.
	 */
	public static String removeAccent(String s) {
		return NetworkApi.getInstance().utils.removeAccent(s);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes next.
		if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.menuview);
		Analytics.sendAnalytics(this, "MenuView");

		// Any stage value other than 1, 10 or 11 ends in the add branch below, which also resets
		// stage to 0.
		stage = getIntent().getIntExtra("stage_more", STAGE_ADD);
		// Both homes send INDEXVIEW: they stay below this screen, so leaving is a finish().
		stageActivityOld = getIntent().getIntExtra("stage_activity_old", INDEXVIEW);
		// Shared copy of the stage; onResume sets it again.
		NetworkApi.getInstance().data.STAGE_LAYOUT_MENUVIEW = stage;

		lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ListView) findViewById(R.id.listView_menuview);
		textViewTitle = (TextView) findViewById(R.id.textView_menuview_title);
		textViewInfo = (TextView) findViewById(R.id.textView_menuview_info);
		textViewEmpty = (TextView) findViewById(R.id.textView_menuview_empty);
		editTextSearch = (EditText) findViewById(R.id.editText_menuview_search);

		setTheme();

		if (stage == STAGE_BOOKMARK) {
			textViewTitle.setText("Tin đã lưu");
			adapter = new AdapterBookMark();
		} else if (stage == STAGE_YOUR_CONTENT || stage == STAGE_MORE_OTHER) {
			textViewTitle.setText("Nội dung của bạn");
			if (stage == STAGE_MORE_OTHER) {
				textViewInfo.setText("Trang chủ đã đủ chuyên mục. Bỏ bớt chuyên mục để thêm chuyên mục mới.");
				textViewInfo.setVisibility(View.VISIBLE);
			}
			adapter = new AdapterYourZone();
		} else {
			stage = STAGE_ADD;
			textViewTitle.setText("Thêm nội dung");
			editTextSearch.setVisibility(View.VISIBLE);
			// Every edit rebuilds the list, so the results follow each keystroke.
			editTextSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					refreshList();
				}
			});
			adapter = new AdapterAddZone();
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemListClick(position);
			}
		});
		// Fills listZoneShow before the first layout; the adapters read it and the channel list
		// directly.
		refreshList();
	}

	private void setTheme() {
		RelativeLayout relativeLayoutBg = (RelativeLayout) findViewById(R.id.relativeLayout_menuview_bg);
		RelativeLayout relativeLayoutTitle = (RelativeLayout) findViewById(R.id.relativeLayout_menuview_title);
		ImageView imageViewBack = (ImageView) findViewById(R.id.imageView_menuview_back);
		if (NetworkApi.getInstance().data.IS_THEME_DARK) {
			relativeLayoutBg.setBackgroundResource(R.color.color_bg_dark_content);
			relativeLayoutTitle.setBackgroundResource(R.color.color_bg_dark_title);
			imageViewBack.setBackgroundResource(R.drawable.icon_arrow_dark);
			textViewTitle.setTextColor(getResources().getColor(R.color.color_text_dark_title_home));
			textViewInfo.setTextColor(getResources().getColor(R.color.color_text_dark_body_zone));
			textViewEmpty.setTextColor(getResources().getColor(R.color.color_text_dark_body_zone));
			editTextSearch.setTextColor(getResources().getColor(R.color.color_text_dark_title_home));
		} else {
			relativeLayoutBg.setBackgroundResource(R.color.color_bg_light_content);
			relativeLayoutTitle.setBackgroundResource(R.color.color_bg_light_title);
			imageViewBack.setBackgroundResource(R.drawable.icon_arrow);
			textViewTitle.setTextColor(getResources().getColor(R.color.color_text_light_title_home));
			textViewInfo.setTextColor(getResources().getColor(R.color.color_text_light_body_zone));
			textViewEmpty.setTextColor(getResources().getColor(R.color.color_text_light_body_zone));
			editTextSearch.setTextColor(getResources().getColor(R.color.color_text_light_title_home));
		}
	}

	/**
	 * Rebuilds listZoneShow for the stage and shows the list or the empty message.
	 */
	private void refreshList() {
		listZoneShow.clear();
		List<Zone> zoneList = NetworkApi.getInstance().zoneData.getZoneList();
		String empty = "";
		if (stage == STAGE_ADD) {
			String textSearch = getTextSearch();
			// A search wins over a chosen category. The text is trimmed, lowercased and stripped
			// of accents, so "Thể Thao" searches for "the thao", matched as a substring of a
			// zone's name or description.
			if (textSearch.length() > 0) {
				// nameSub and desSub are the accent-free lowercase copies made for this search.
				String key = removeAccent(textSearch.toLowerCase());
				for (int i = 0; i < zoneList.size(); i++) {
					Zone zone = zoneList.get(i);
					if (zone.getnameSub().indexOf(key) > -1
							|| zone.getdesSub().indexOf(key) > -1) {
						listZoneShow.add(zone);
					}
				}
				textViewTitle.setText("Thêm nội dung");
				textViewInfo.setVisibility(View.GONE);
				empty = "Không tìm thấy chuyên mục nào với từ khoá: " + textSearch;
			} else if (channelSelect >= 0
					&& channelSelect < NetworkApi.getInstance().zoneData.getchannelsList().size()) {
				Channels channels = NetworkApi.getInstance().zoneData.getchannelsList().get(channelSelect);
				for (int i = 0; i < zoneList.size(); i++) {
					Zone zone = zoneList.get(i);
					// A zone belongs to the category when their SubjectID values are equal.
					if (zone.getSubjectID() == channels.SubjectID) {
						listZoneShow.add(zone);
					}
				}
				textViewTitle.setText(channels.Name);
				if (channels.Description != null && channels.Description.length() > 0) {
					textViewInfo.setText(channels.Description);
					textViewInfo.setVisibility(View.VISIBLE);
				} else {
					textViewInfo.setVisibility(View.GONE);
				}
				empty = "Chuyên mục này chưa có nội dung.";
			} else {
				// No category chosen, or an index out of range, for example after the channel list
				// shrank: the category list is shown and channelSelect is reset.
				channelSelect = -1;
				textViewTitle.setText("Thêm nội dung");
				textViewInfo.setVisibility(View.GONE);
				empty = "Chưa có danh sách chuyên mục.";
			}
		} else if (stage == STAGE_BOOKMARK) {
			// AdapterBookMark reads the bookmark list itself, so listZoneShow stays empty here.
			empty = "Bạn chưa lưu bài viết nào.";
		} else {
			// Stages 1 and 10 list the zones on the home in zone-list order, which is the home
			// order.
			for (int i = 0; i < zoneList.size(); i++) {
				Zone zone = zoneList.get(i);
				if (zone.getisAdd()) {
					listZoneShow.add(zone);
				}
			}
			empty = "Bạn chưa thêm chuyên mục nào.";
		}
		// The count is read after notify, so the empty message matches what the adapter now shows.
		adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0) {
			textViewEmpty.setText(empty);
			textViewEmpty.setVisibility(View.VISIBLE);
		} else {
			textViewEmpty.setVisibility(View.INVISIBLE);
		}
	}

	private String getTextSearch() {
		return editTextSearch.getText().toString().trim();
	}

	private boolean isShowChannels() {
		// The category list shows only in stage 0, with no category chosen and an empty search.
		return stage == STAGE_ADD && channelSelect < 0 && getTextSearch().length() == 0;
	}

	/**
	 * Row taps in stages 1 and 10 do nothing; there the row's own buttons act.
	 */
	private void onItemListClick(int position) {
		if (stage == STAGE_BOOKMARK) {
			openBookMark(position);
		} else if (stage == STAGE_ADD) {
			if (isShowChannels()) {
				// In the category list, a position is an index in channelsList, because
				// AdapterAddZone lists the channels in that order.
				channelSelect = position;
				refreshList();
				listView.setSelection(0);
			} else {
				onAddZone(listZoneShow.get(position));
			}
		}
	}

	/**
	 * Adds the zone to the home or takes it off. The home holds at most limitItemHome - 2 zones.
	 */
	private void onAddZone(Zone zone) {
		if (zone.getisAdd()) {
			zone.setisAdd(false);
			Toast.makeText(getApplicationContext(),
					zone.getname() + " đã được bỏ khỏi chuyên mục của bạn.", Toast.LENGTH_SHORT).show();
		} else {
			// Counts every zone on the home, fixed ones included. For example, with limitItemHome
			// 12 a zone can be added only while fewer than 10 are on the home.
			int countAdd = 0;
			for (int i = 0; i < NetworkApi.getInstance().zoneData.getZoneList().size(); i++) {
				if (NetworkApi.getInstance().zoneData.getZoneList().get(i).getisAdd()) {
					countAdd++;
				}
			}
			if (countAdd >= NetworkApi.getInstance().data.limitItemHome - 2) {
				Toast.makeText(getApplicationContext(),
						"Trang chủ đã đủ chuyên mục. Bỏ bớt chuyên mục để thêm chuyên mục mới.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			zone.setisAdd(true);
			Toast.makeText(getApplicationContext(),
					zone.getname() + " đã được thêm vào chuyên mục của bạn.", Toast.LENGTH_SHORT).show();
		}
		isChangeZone = true;
		// Only redraws, so the zone stays in the list with its new label. onRemoveZone rebuilds
		// the list instead, so the row disappears.
		adapter.notifyDataSetChanged();
	}

	private void onRemoveZone(int position) {
		// position is the row index in listZoneShow, captured when the row was drawn.
		Zone zone = listZoneShow.get(position);
		zone.setisAdd(false);
		isChangeZone = true;
		Toast.makeText(getApplicationContext(),
				zone.getname() + " đã được bỏ khỏi chuyên mục của bạn.", Toast.LENGTH_SHORT).show();
		refreshList();
	}

	/**
	 * Special zones (hot news, image news) and local-news zones are put back on the home, at the
	 * top, by every home load, so they can be neither removed nor moved here.
	 */
	private boolean isZoneFixed(Zone zone) {
		return zone.getindexZone() == Zone.SPECIAL_ZONE || zone.getisLocation();
	}

	/**
	 * Moves the zone shown at oldIndex to newIndex (indices of the shown list). The move is made
	 * in zoneData.getZoneList(), whose order is the home order.
	 */
	@Override
	public void onRearrange(int oldIndex, int newIndex) {
		// Equal or out-of-range indices are ignored, for example a move to index -1 or past the
		// last row.
		if (oldIndex == newIndex || oldIndex < 0 || newIndex < 0
				|| oldIndex >= listZoneShow.size() || newIndex >= listZoneShow.size()) {
			return;
		}
		List<Zone> zoneList = NetworkApi.getInstance().zoneData.getZoneList();
		Zone zone = listZoneShow.get(oldIndex);
		// Rows are mapped to their places in the full list, which also holds zones not on the
		// home. For example, shown zones at full positions 3 and 7: moving the first down removes
		// it at 3, the second slides to 6, and the zone is put back at 7.
		int positionOld = zoneList.indexOf(zone);
		int positionNew = zoneList.indexOf(listZoneShow.get(newIndex));
		if (positionOld < 0 || positionNew < 0) {
			return;
		}
		// Moving down, the target slides to positionNew - 1 after the removal, so the zone lands
		// right after it; moving up, it lands right before it.
		zoneList.remove(positionOld);
		zoneList.add(positionNew, zone);
		// listZoneShow gets the same move, so the rows match the home order without a rebuild.
		listZoneShow.remove(oldIndex);
		listZoneShow.add(newIndex, zone);
		isChangeZone = true;
		adapter.notifyDataSetChanged();
	}

	private void openBookMark(int position) {
		if (isClicked) {
			return;
		}
		isClicked = true;
		try {
			Article article = NetworkApi.getInstance().zoneData.getbookMarkList().get(position);
			// Bookmarks read back from the file lose the flag; PageView shows it on its button.
			article.setisBookMark(true);
			// isBookMark makes curArticle an index into the bookmark list for PageView; onResume
			// and onBack clear it.
			NetworkApi.getInstance().data.isBookMark = true;
			NetworkApi.getInstance().data.curArticle = position;
			NetworkApi.getInstance().data.isShowHot = false;
			// PageView also reads the zone at zoneSelect, which must exist.
			if (NetworkApi.getInstance().data.zoneSelect < 0
					|| NetworkApi.getInstance().data.zoneSelect >= NetworkApi.getInstance().zoneData.getZoneList().size()) {
				NetworkApi.getInstance().data.zoneSelect = 0;
			}
			Intent intent = new Intent(MenuView.this, PageView.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in, R.anim.stack_push);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed open enables taps again.
			isClicked = false;
		}
	}

	private void onDeleteBookMark(final int position) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					try {
						// Removes by the row's position, then writes the bookmark list to storage.
						NetworkApi.getInstance().zoneData.setbookMarkList_remove(position);
						NetworkApi.getInstance().saveBookMark(MenuView.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					refreshList();
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Bạn muốn xoá bài viết này khỏi tin đã lưu?")
				.setPositiveButton("Đồng ý", dialogClickListener)
				.setNegativeButton("Không", dialogClickListener).show();
	}

	/**
	 * After a change the zones are saved, the new list is sent with the next home request and the
	 * home reloads when it resumes (IndexView.resumeData, IndexViewQuick.onResume).
	 */
	private void saveZoneChange() {
		// Called from both onBack and onPause; the flag makes the second call do nothing.
		if (isChangeZone) {
			isChangeZone = false;
			NetworkApi.getInstance().saveZoneData(this);
			NetworkApi.getInstance().data.isUpdateSetting = true;
			NetworkApi.getInstance().data.isRequestHome = true;
		}
	}

	public void onBackClick(View v) {
		onBack();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	private void onBack() {
		// In stage 0 back leaves a search or a category for the list of categories first.
		if (stage == STAGE_ADD && !isShowChannels()) {
			channelSelect = -1;
			// Clearing the text also fires afterTextChanged, which refreshes the list once more.
			if (getTextSearch().length() > 0) {
				editTextSearch.setText("");
			}
			refreshList();
			return;
		}
		saveZoneChange();
		// Leaving means no article opened from a home is read as a bookmark.
		NetworkApi.getInstance().data.isBookMark = false;
		finish();
		overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from PageView: the next article opened from a home must not be read as a bookmark,
		// and the bookmark may have been removed there.
		NetworkApi.getInstance().data.isBookMark = false;
		NetworkApi.getInstance().data.STAGE_LAYOUT_MENUVIEW = stage;
		isClicked = false;
		// Resumes the shared image loader, which another screen may have paused, so row images
		// load.
		ImageLoader.getInstance().resume();
		refreshList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause as well keeps zone changes when the screen is left other than by back.
		saveZoneChange();
	}

	private int getColorText(boolean isTitle) {
		if (NetworkApi.getInstance().data.IS_THEME_DARK) {
			return getResources().getColor(isTitle ? R.color.color_text_dark_title_home
					: R.color.color_text_dark_body_zone);
		}
		return getResources().getColor(isTitle ? R.color.color_text_light_title_home
				: R.color.color_text_light_body_zone);
	}

	/**
	 * Icon of a source (indexZone 2) or zini zone (indexZone 3); other zones have none.
	 */
	private void displayIconZone(ImageView imageView, Zone zone) {
		String iconLink = null;
		// For example, a SOURCE zone with id 42 gets LINK_SERVICE + "/static/icon_source/42.png".
		if (zone.getindexZone() == Zone.SOURCE) {
			iconLink = NetworkApi.getInstance().utils.LINK_SERVICE + "/static/icon_source/"
					+ zone.getzoneId() + ".png";
		} else if (zone.getindexZone() == Zone.ZINI) {
			iconLink = NetworkApi.getInstance().utils.LINK_SERVICE + "/static/icons_zini/"
					+ zone.getzoneId() + ".png";
		}
		if (iconLink == null) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(iconLink, imageView, Setting.options);
		}
	}

	static class HolderZone {
		ImageView imageViewIcon;
		TextView textViewName;
		TextView textViewDes;
		ImageView imageViewUp;
		ImageView imageViewDown;
		TextView textViewAction;
	}

	/**
	 * A row is inflated and tagged with its holder only when no view is recycled. A recycled row
	 * keeps its holder and text colours, so every adapter must reset each field that differs
	 * between rows.
	 */
	private View getViewZone(View convertView) {
		if (convertView == null) {
			convertView = lif.inflate(R.layout.menuview_item_zone, null);
			HolderZone holder = new HolderZone();
			holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView_menuview_item_icon);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_menuview_item_name);
			holder.textViewDes = (TextView) convertView.findViewById(R.id.textView_menuview_item_des);
			holder.imageViewUp = (ImageView) convertView.findViewById(R.id.imageView_menuview_item_up);
			holder.imageViewDown = (ImageView) convertView.findViewById(R.id.imageView_menuview_item_down);
			holder.textViewAction = (TextView) convertView.findViewById(R.id.textView_menuview_item_action);
			// Colours are set once per row, since the theme does not change while the screen is
			// open.
			holder.textViewName.setTextColor(getColorText(true));
			holder.textViewDes.setTextColor(getColorText(false));
			convertView.setTag(holder);
		}
		return convertView;
	}

	private void setTextDes(TextView textView, String des) {
		if (des != null && des.length() > 0) {
			textView.setText(des);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Stage 0: the categories, or the zones of the chosen category or of the search, each with
	 * its add state; a tap on a zone or on its action adds or removes it.
	 */
	class AdapterAddZone extends BaseAdapter {
		@Override
		public int getCount() {
			// Uses the same test as refreshList, so the count and the rows switch together between
			// categories and zones.
			if (isShowChannels()) {
				return NetworkApi.getInstance().zoneData.getchannelsList().size();
			}
			return listZoneShow.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = getViewZone(convertView);
			HolderZone holder = (HolderZone) convertView.getTag();
			// Stage 0 has no reordering, so recycled rows must lose their arrows.
			holder.imageViewUp.setVisibility(View.GONE);
			holder.imageViewDown.setVisibility(View.GONE);
			if (isShowChannels()) {
				Channels channels = NetworkApi.getInstance().zoneData.getchannelsList().get(position);
				holder.imageViewIcon.setVisibility(View.GONE);
				holder.textViewName.setText(channels.Name);
				setTextDes(holder.textViewDes, channels.Description);
				holder.textViewAction.setVisibility(View.GONE);
			} else {
				final Zone zone = listZoneShow.get(position);
				displayIconZone(holder.imageViewIcon, zone);
				holder.textViewName.setText(zone.getname());
				setTextDes(holder.textViewDes, zone.getdes());
				holder.textViewAction.setVisibility(View.VISIBLE);
				if (zone.getisAdd()) {
					holder.textViewAction.setText("Đã thêm");
					holder.textViewAction.setTextColor(getResources().getColor(android.R.color.white));
					holder.textViewAction.setBackgroundResource(R.color.color_quick_bg_title);
				} else {
					holder.textViewAction.setText("+ Thêm");
					holder.textViewAction.setTextColor(getResources().getColor(R.color.color_quick_bg_title));
					holder.textViewAction.setBackgroundResource(0);
				}
				// A new listener is set at each bind and captures this row's zone, so a recycled
				// row does not act on its old zone.
				holder.textViewAction.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onAddZone(zone);
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Stages 1 and 10: the zones on the home in home order, with up/down (onRearrange) and remove.
	 */
	class AdapterYourZone extends BaseAdapter {
		@Override
		public int getCount() {
			return listZoneShow.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = getViewZone(convertView);
			HolderZone holder = (HolderZone) convertView.getTag();
			Zone zone = listZoneShow.get(position);
			displayIconZone(holder.imageViewIcon, zone);
			holder.textViewName.setText(zone.getname());
			setTextDes(holder.textViewDes, zone.getdes());
			boolean isFixed = isZoneFixed(zone);
			// A zone moves only past other movable zones, so the fixed ones stay on top.
			boolean canUp = !isFixed && position > 0 && !isZoneFixed(listZoneShow.get(position - 1));
			boolean canDown = !isFixed && position < listZoneShow.size() - 1
					&& !isZoneFixed(listZoneShow.get(position + 1));
			// A movable row that cannot move one way keeps an invisible arrow on that side, while
			// fixed rows have none. For example, the first movable row below the fixed zones shows
			// only Down.
			holder.imageViewUp.setVisibility(isFixed ? View.GONE : (canUp ? View.VISIBLE : View.INVISIBLE));
			holder.imageViewDown.setVisibility(isFixed ? View.GONE : (canDown ? View.VISIBLE : View.INVISIBLE));
			// The captured position stays valid because every change calls notifyDataSetChanged,
			// which binds rows again.
			holder.imageViewUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onRearrange(position, position - 1);
				}
			});
			holder.imageViewDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onRearrange(position, position + 1);
				}
			});
			// Fixed zones have no remove action; the listener left on a recycled row is hidden
			// with it.
			if (isFixed) {
				holder.textViewAction.setVisibility(View.GONE);
			} else {
				holder.textViewAction.setVisibility(View.VISIBLE);
				holder.textViewAction.setText("Bỏ");
				holder.textViewAction.setTextColor(getResources().getColor(R.color.color_quick_bg_title));
				holder.textViewAction.setBackgroundResource(0);
				holder.textViewAction.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onRemoveZone(position);
					}
				});
			}
			return convertView;
		}
	}

	static class HolderBookMark {
		ImageView imageViewAvatar;
		TextView textViewTitle;
		TextView textViewSource;
		TextView textViewDelete;
	}

	/**
	 * Stage 11: the saved articles; a tap opens one in PageView, "Xoá" deletes it.
	 */
	class AdapterBookMark extends BaseAdapter {
		@Override
		public int getCount() {
			return NetworkApi.getInstance().zoneData.getbookMarkList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderBookMark holder;
			if (convertView == null) {
				convertView = lif.inflate(R.layout.menuview_item_bookmark, null);
				holder = new HolderBookMark();
				holder.imageViewAvatar = (ImageView) convertView.findViewById(R.id.imageView_menuview_bookmark_avatar);
				holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_menuview_bookmark_title);
				holder.textViewSource = (TextView) convertView.findViewById(R.id.textView_menuview_bookmark_source);
				holder.textViewDelete = (TextView) convertView.findViewById(R.id.textView_menuview_bookmark_delete);
				holder.textViewTitle.setTextColor(getColorText(true));
				holder.textViewSource.setTextColor(getColorText(false));
				convertView.setTag(holder);
			} else {
				holder = (HolderBookMark) convertView.getTag();
			}
			Article article = NetworkApi.getInstance().zoneData.getbookMarkList().get(position);
			holder.textViewTitle.setText(article.getTitle());
			holder.textViewSource.setText(article.getSourceName());
			// The image preset of NetworkApi is appended to the avatar url.
			ImageLoader.getInstance().displayImage(
					article.getAvatar() + NetworkApi.getInstance().getImageQuickPreset(),
					holder.imageViewAvatar, Setting.optionsQuick);
			// Only asks for confirmation; the removal happens in the dialog's positive button.
			holder.textViewDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeleteBookMark(position);
				}
			});
			return convertView;
		}
	}
}
