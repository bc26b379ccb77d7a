/*
 * Turns a list of ItemMatch records into six kinds of football rows: a competition header, a match
 * summary, a match header with an instant score, a goal/card/miss event, a minute-and-score group
 * line, and a substitution. getView reads each item's typeLayout and passes control to the
 * matching row builder. Each builder either inflates a new row and caches its child views in a
 * holder stored as the row's tag, or reuses a recycled row and its holder. It then writes the
 * item's fields into those views, resetting visibility first where the row type hides views. Team,
 * competition and card images are loaded by the shared ImageLoader from paths joined onto
 * NetworkApi's SERVER_FOOTBALL prefix.
 */
package com.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.R;
import com.main.data.common.ItemMatch;
import com.main.data.common.Utils;
import com.main.data.images.Setting;
import com.main.network.NetworkApi;
import com.main.network.callsoap.Caller_GetFootball;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterFootballMatch extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, and every adapter method reads it at call time.
	 */
	List<ItemMatch> listItemMatch;

	public AdapterFootballMatch(Context context, List<ItemMatch> listItemMatch) {
		this.context = context;
		this.listItemMatch = listItemMatch;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listItemMatch.size();
	}

	@Override
	public Object getItem(int position) {
		return listItemMatch.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids do not follow an item if the list is reordered.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Android requires every getItemViewType result to lie in 0 to getViewTypeCount()-1, so
		// typeLayout values must stay within 0 to 5.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		// typeLayout picks both the builder in getView and the recycling pool, so a recycled view
		// always comes from a row of the same type.
		return listItemMatch.get(position).typeLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		// A type outside 0 to 5 matches no case, and the incoming convertView is returned
		// unchanged.
		switch (type) {
		case 0:
			convertView = getRowView_Season(position, convertView, parent);
			break;
		case 1:
			convertView = getRowView_Match(position, convertView, parent);
			break;
		case 2:
			convertView = getRowView_Match_Detail(position, convertView, parent);
			break;
		case 3:
			convertView = getRowView_Match_Detail_Event(position, convertView,
					parent);
			break;
		case 4:
			convertView = getRowView_Match_Detail_Group(position, convertView,
					parent);
			break;
		case 5:
			convertView = getRowView_Match_Detail_Change_Person(position,
					convertView, parent);
			break;
		}

		return convertView;
	}

	/**
	 * Builds the competition header row. The icon path is SERVER_FOOTBALL + "img/competitions/" +
	 * the competition name with every space made a hyphen + ".png", so "Super Cup" gives
	 * "img/competitions/Super-Cup.png".
	 */
	private View getRowView_Season(int position, View convertView,
			ViewGroup parent) {
		ItemMatch itemMatch;
		Holder_Row_Season holder;
		if (convertView == null) {
			holder = new Holder_Row_Season();
			// With a null root, the layout_* attributes on the row layout's root are not applied.
			convertView = inflater.inflate(R.layout.item_football_row_season,
					null);
			holder.icon_season = (ImageView) convertView
					.findViewById(R.id.icon_season);
			holder.text_season = (TextView) convertView
					.findViewById(R.id.text_season);
			convertView.setTag(holder);
		} else {
			// This cast holds because ListView only hands back views built for the same view type,
			// and each builder tags its rows with its own holder class.
			holder = (Holder_Row_Season) convertView.getTag();
		}
		itemMatch = listItemMatch.get(position);

		holder.text_season.setText(itemMatch.CompetitionName);

		ImageLoader.getInstance().displayImage(
				NetworkApi.getInstance().data.SERVER_FOOTBALL + "img/competitions/"
						+ itemMatch.CompetitionName.replaceAll(" ", "-")
						+ ".png", holder.icon_season);
		return convertView;

	}

	/**
	 * Builds the match summary row: a time or status, the team names and logos, and the score.
	 */
	private View getRowView_Match(int position, View convertView,
			ViewGroup parent) {
		ItemMatch itemMatch;
		Holder_Row_Match holder;
		if (convertView == null) {
			holder = new Holder_Row_Match();
			convertView = inflater.inflate(R.layout.item_football_row_match,
					null);
			holder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);

			holder.icon_status = (ImageView) convertView
					.findViewById(R.id.icon_status);

			holder.home_icon = (ImageView) convertView
					.findViewById(R.id.home_logo);

			holder.away_icon = (ImageView) convertView
					.findViewById(R.id.away_logo);

			holder.text_home_name = (TextView) convertView
					.findViewById(R.id.home_name);

			holder.text_match_score = (TextView) convertView
					.findViewById(R.id.match_score);

			holder.text_away_name = (TextView) convertView
					.findViewById(R.id.away_name);

			convertView.setTag(holder);
		} else {

			holder = (Holder_Row_Match) convertView.getTag();
		}

		itemMatch = listItemMatch.get(position);

		// The live icon is hidden on every bind so that a recycled row does not keep it. It
		// reappears only for a live match with a positive elapsed time.
		holder.icon_status.setVisibility(View.GONE);

		// Status 2 shows "FT". A live match (Status 1) shows the minutes from StartTime to
		// LastUpdate (both in milliseconds), so 34 minutes give "34'", and a difference of zero or
		// less gives "0'". A match not yet played shows its start time.
		if (itemMatch.Status == 2) {
			holder.text_time.setText("FT");

		} else if (itemMatch.Status == 1) {

			if (itemMatch.LastUpdate - itemMatch.StartTime > 0) {
				holder.icon_status.setVisibility(View.VISIBLE);
				holder.text_time.setText((itemMatch.LastUpdate - itemMatch.StartTime) / 60000 + "'");
			} else {
				holder.text_time.setText("0'");
			}

		} else {
			// Any Status other than 1 or 2 falls here and shows the start time as formatted by
			// Utils.convertDate.
			holder.text_time.setText(Utils.convertDate(itemMatch.StartTime));
		}

		holder.text_home_name.setText(itemMatch.HomeTeamName);

		holder.text_away_name.setText(itemMatch.AwayTeamName);

		// Only Status 0 shows "-". Any other status shows the numeric scores, so 2 and 1 give "2 -
		// 1".
		if (itemMatch.Status == 0) {
			holder.text_match_score.setText("-");
		} else {
			holder.text_match_score.setText(itemMatch.HomeScored + " - " + itemMatch.AwayScored);
		}

		// The logo fields hold paths relative to SERVER_FOOTBALL. These two loads pass
		// Setting.options, while the detail and event rows use the loader's defaults.
		ImageLoader.getInstance().displayImage(
				NetworkApi.getInstance().data.SERVER_FOOTBALL + itemMatch.AwayTeamLogo,
				holder.away_icon, Setting.options);

		ImageLoader.getInstance().displayImage(
				NetworkApi.getInstance().data.SERVER_FOOTBALL
						+ itemMatch.HomeTeamLogo, holder.home_icon,
				Setting.options);

		return convertView;
	}

	/**
	 * Builds the header row of the match detail. Unlike the summary row, the score is taken as
	 * ready-made text from InstantScore rather than built from the numeric scores.
	 */
	private View getRowView_Match_Detail(int position, View convertView,
			ViewGroup parent) {
		ItemMatch itemMatch;
		Holder_Row_Match_Detail holder;
		if (convertView == null) {
			holder = new Holder_Row_Match_Detail();
			convertView = inflater.inflate(
					R.layout.item_football_detail_row, null);
			holder.icon_home = (ImageView) convertView
					.findViewById(R.id.home_icon);

			holder.text_home_name = (TextView) convertView
					.findViewById(R.id.home_name);

			holder.text_match_score = (TextView) convertView
					.findViewById(R.id.match_score);

			holder.text_away_name = (TextView) convertView
					.findViewById(R.id.away_name);

			holder.icon_away = (ImageView) convertView
					.findViewById(R.id.away_icon);

			convertView.setTag(holder);
		} else {
			holder = (Holder_Row_Match_Detail) convertView.getTag();
		}
		itemMatch = listItemMatch.get(position);

		holder.text_home_name.setText(itemMatch.HomeTeamName);

		holder.text_away_name.setText(itemMatch.AwayTeamName);

		holder.text_match_score.setText(itemMatch.InstantScore);

		ImageLoader.getInstance().displayImage(
				NetworkApi.getInstance().data.SERVER_FOOTBALL
						+ itemMatch.HomeTeamLogo, holder.icon_home);
		ImageLoader.getInstance().displayImage(
				NetworkApi.getInstance().data.SERVER_FOOTBALL
						+ itemMatch.AwayTeamLogo, holder.icon_away);

		return convertView;
	}

	/**
	 * Builds an event row. All seven optional views are hidden first, and the event Type then
	 * shows only the pieces its side needs. The home side sits on the left, the away side on the
	 * right.
	 */
	private View getRowView_Match_Detail_Event(int position, View convertView,
			ViewGroup parent) {
		Holder_Row_Match_Detail_Event holder;
		ItemMatch itemMatch = listItemMatch.get(position);
		if (convertView == null) {
			holder = new Holder_Row_Match_Detail_Event();
			convertView = inflater.inflate(
					R.layout.item_football_detail_row_event, null);
			holder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);

			holder.text_home_name = (TextView) convertView
					.findViewById(R.id.home_name);

			holder.text_away_name = (TextView) convertView
					.findViewById(R.id.away_name);

			holder.text_match_score = (TextView) convertView
					.findViewById(R.id.match_score);
			holder.home_event_goal = (ImageView) convertView
					.findViewById(R.id.home_event_goal);
			holder.home_event_card = (ImageView) convertView
					.findViewById(R.id.home_event_card);
			holder.away_event_goal = (ImageView) convertView
					.findViewById(R.id.away_event_goal);
			holder.away_event_card = (ImageView) convertView
					.findViewById(R.id.away_event_card);
			convertView.setTag(holder);
		} else {
			holder = (Holder_Row_Match_Detail_Event) convertView.getTag();
		}

		// This reset has to come before the Type checks. Otherwise a recycled row would still show
		// the icons and names of the event it held before.
		holder.home_event_goal.setVisibility(View.INVISIBLE);
		holder.home_event_card.setVisibility(View.INVISIBLE);
		holder.text_home_name.setVisibility(View.INVISIBLE);
		holder.text_match_score.setVisibility(View.INVISIBLE);
		holder.away_event_goal.setVisibility(View.INVISIBLE);
		holder.away_event_card.setVisibility(View.INVISIBLE);
		holder.text_away_name.setVisibility(View.INVISIBLE);

		// A null Minute empties the time text, so a recycled row does not keep the earlier minute.
		if (itemMatch.Minute != null) {
			holder.text_time.setText(itemMatch.Minute);
		} else {
			holder.text_time.setText("");
		}

		// The two own-goal checks are separate ifs, outside the else-if chain below. An away own
		// goal is drawn on the home side with the goal_og image, and a home own goal on the away
		// side.
		if (itemMatch.Type == Caller_GetFootball.goal_away_own) {

			holder.home_event_goal.setVisibility(View.VISIBLE);
			holder.text_home_name.setVisibility(View.VISIBLE);
			holder.text_match_score.setVisibility(View.VISIBLE);
			holder.home_event_goal.setImageResource(R.drawable.goal_og);
			// A null InstantScore or PlayerName leaves that text as it was last set on this view.
			// Only its visibility changes.
			if (itemMatch.InstantScore != null) {
				holder.text_match_score.setText(itemMatch.InstantScore);
			}
			if (itemMatch.PlayerName != null) {
				holder.text_home_name.setText(itemMatch.PlayerName);
			}

		}
		if (itemMatch.Type == Caller_GetFootball.goal_home_own) {
			holder.away_event_goal.setVisibility(View.VISIBLE);
			holder.text_away_name.setVisibility(View.VISIBLE);
			holder.text_match_score.setVisibility(View.VISIBLE);
			holder.away_event_goal.setImageResource(R.drawable.goal_og);
			if (itemMatch.InstantScore != null) {
				holder.text_match_score.setText(itemMatch.InstantScore);
			}
			if (itemMatch.PlayerName != null) {
				holder.text_away_name.setText(itemMatch.PlayerName);
			}

		}
		// From here, goal, card and missed-goal types form one else-if chain, so at most one of
		// these six branches runs.
		if (itemMatch.Type == Caller_GetFootball.goal_home) {
			holder.home_event_goal.setVisibility(View.VISIBLE);
			holder.text_home_name.setVisibility(View.VISIBLE);
			holder.text_match_score.setVisibility(View.VISIBLE);

			holder.home_event_goal.setImageResource(R.drawable.goal_ball);
			if (itemMatch.InstantScore != null) {
				holder.text_match_score.setText(itemMatch.InstantScore);
			}
			if (itemMatch.PlayerName != null) {
				holder.text_home_name.setText(itemMatch.PlayerName);
			}

		} else if (itemMatch.Type == Caller_GetFootball.goal_away) {
			holder.away_event_goal.setVisibility(View.VISIBLE);
			holder.text_away_name.setVisibility(View.VISIBLE);
			holder.text_match_score.setVisibility(View.VISIBLE);

			holder.away_event_goal.setImageResource(R.drawable.goal_ball);
			if (itemMatch.InstantScore != null) {
				holder.text_match_score.setText(itemMatch.InstantScore);
			}
			if (itemMatch.PlayerName != null) {
				holder.text_away_name.setText(itemMatch.PlayerName);
			}

		}

		else if (itemMatch.Type == Caller_GetFootball.card_home) {
			holder.home_event_card.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					NetworkApi.getInstance().data.SERVER_FOOTBALL
							+ "img/events/" + itemMatch.iconType,
					holder.home_event_card);

			holder.text_home_name.setVisibility(View.VISIBLE);
			if (itemMatch.PlayerName != null) {
				holder.text_home_name.setText(itemMatch.PlayerName);
			}

		} else if (itemMatch.Type == Caller_GetFootball.card_away) {
			holder.away_event_card.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					NetworkApi.getInstance().data.SERVER_FOOTBALL
							+ "img/events/" + itemMatch.iconType,
					holder.away_event_card);

			holder.text_away_name.setVisibility(View.VISIBLE);
			if (itemMatch.PlayerName != null) {
				holder.text_away_name.setText(itemMatch.PlayerName);
			}

		}

		else if (itemMatch.Type == Caller_GetFootball.goal_miss_home) {
			holder.home_event_goal.setVisibility(View.VISIBLE);
			holder.text_home_name.setVisibility(View.VISIBLE);

			holder.home_event_goal.setImageResource(R.drawable.goal_ball_miss);
			if (itemMatch.PlayerName != null) {
				holder.text_home_name.setText(itemMatch.PlayerName);
			}

		} else if (itemMatch.Type == Caller_GetFootball.goal_miss_away) {
			holder.away_event_goal.setVisibility(View.VISIBLE);
			holder.text_away_name.setVisibility(View.VISIBLE);

			holder.away_event_goal.setImageResource(R.drawable.goal_ball_miss);
			if (itemMatch.PlayerName != null) {
				holder.text_away_name.setText(itemMatch.PlayerName);
			}

		}

		return convertView;
	}

	/**
	 * Builds the group row from Minute and InstantScore only. Unlike the event and substitution
	 * rows, it has no null check on Minute.
	 */
	private View getRowView_Match_Detail_Group(int position, View convertView,
			ViewGroup parent) {
		Holder_Row_Match_Detail_Group holder;

		if (convertView == null) {
			holder = new Holder_Row_Match_Detail_Group();
			convertView = inflater.inflate(
					R.layout.item_football_detail_row_group, null);
			holder.text_time = (TextView) convertView
					.findViewById(R.id.text_time_status);
			holder.text_match_score = (TextView) convertView
					.findViewById(R.id.match_score);

			convertView.setTag(holder);
		} else {
			holder = (Holder_Row_Match_Detail_Group) convertView.getTag();
		}
		ItemMatch itemMatch = listItemMatch.get(position);
		holder.text_time.setText(itemMatch.Minute);
		holder.text_match_score.setText(itemMatch.InstantScore);
		return convertView;
	}

	/**
	 * Builds a substitution row. Note fills the going-out name and PlayerName the going-in name,
	 * on the home side or the away side.
	 */
	private View getRowView_Match_Detail_Change_Person(int position,
			View convertView, ViewGroup parent) {
		Holder_Row_Match_Detail_Change_Person holder;
		ItemMatch itemMatch;
		if (convertView == null) {
			holder = new Holder_Row_Match_Detail_Change_Person();
			convertView = inflater.inflate(
					R.layout.item_football_detail_row_change_person, null);

			holder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);

			holder.text_home_go_out_name = (TextView) convertView
					.findViewById(R.id.home_go_out_name);

			holder.text_away_go_out_name = (TextView) convertView
					.findViewById(R.id.away_go_out_name);
			holder.text_home_go_in_name = (TextView) convertView
					.findViewById(R.id.home_go_in_name);

			holder.text_away_go_in_name = (TextView) convertView
					.findViewById(R.id.away_go_in_name);

			holder.home_image_go_out = (ImageView) convertView
					.findViewById(R.id.home_image_go_out);
			holder.away_image_go_out = (ImageView) convertView
					.findViewById(R.id.away_image_go_out);
			holder.home_image_go_in = (ImageView) convertView
					.findViewById(R.id.home_image_go_in);
			holder.away_image_go_in = (ImageView) convertView
					.findViewById(R.id.away_image_go_in);

			convertView.setTag(holder);
		} else {
			holder = (Holder_Row_Match_Detail_Change_Person) convertView
					.getTag();
		}
		itemMatch = listItemMatch.get(position);

		if (itemMatch.Minute != null) {
			holder.text_time.setText(itemMatch.Minute);
		} else {
			holder.text_time.setText("");
		}

		// All eight side views are hidden before the side is picked, so a recycled row shows just
		// one side.
		holder.text_home_go_out_name.setVisibility(View.INVISIBLE);

		holder.text_away_go_out_name.setVisibility(View.INVISIBLE);
		holder.text_home_go_in_name.setVisibility(View.INVISIBLE);

		holder.text_away_go_in_name.setVisibility(View.INVISIBLE);

		holder.home_image_go_out.setVisibility(View.INVISIBLE);
		holder.away_image_go_out.setVisibility(View.INVISIBLE);
		holder.home_image_go_in.setVisibility(View.INVISIBLE);
		holder.away_image_go_in.setVisibility(View.INVISIBLE);

		// The home side is shown only when PlayerName is non-null. With a null PlayerName, a home
		// substitution shows only the minute.
		if (itemMatch.Type == Caller_GetFootball.substitution_home) {
			if (itemMatch.PlayerName != null) {
				holder.home_image_go_out.setVisibility(View.VISIBLE);
				holder.home_image_go_in.setVisibility(View.VISIBLE);

				holder.text_home_go_out_name.setVisibility(View.VISIBLE);
				holder.text_home_go_in_name.setVisibility(View.VISIBLE);

				if (itemMatch.Note != null) {
					holder.text_home_go_out_name.setText(itemMatch.Note);
				}
				if (itemMatch.PlayerName != null) {
					holder.text_home_go_in_name.setText(itemMatch.PlayerName);
				}

			}
		} else {

			holder.away_image_go_out.setVisibility(View.VISIBLE);
			holder.away_image_go_in.setVisibility(View.VISIBLE);

			holder.text_away_go_out_name.setVisibility(View.VISIBLE);
			holder.text_away_go_in_name.setVisibility(View.VISIBLE);
			if (itemMatch.Note != null) {
				holder.text_away_go_out_name.setText(itemMatch.Note);
			}
			if (itemMatch.PlayerName != null) {
				holder.text_away_go_in_name.setText(itemMatch.PlayerName);
			}

		}
		return convertView;
	}

	/**
	 * Each holder keeps the findViewById results for one row layout, so a rebind skips the view
	 * lookups.
	 */
	class Holder_Row_Season {
		ImageView icon_season;
		TextView text_season;

	}

	class Holder_Row_Match {
		TextView text_time;
		ImageView icon_status;
		ImageView home_icon;
		ImageView away_icon;
		TextView text_home_name;
		TextView text_match_score;
		TextView text_away_name;
	}

	class Holder_Row_Match_Detail {

		ImageView icon_home;
		TextView text_home_name;
		TextView text_match_score;
		TextView text_away_name;
		ImageView icon_away;
	}

	class Holder_Row_Match_Detail_Event {
		TextView text_time;
		TextView text_home_name;
		TextView text_away_name;
		TextView text_match_score;
		ImageView home_event_goal;
		ImageView home_event_card;
		ImageView away_event_goal;
		ImageView away_event_card;
	}

	class Holder_Row_Match_Detail_Group {
		TextView text_time;
		TextView text_match_score;
	}

	class Holder_Row_Match_Detail_Change_Person {
		TextView text_time;

		TextView text_home_go_out_name;

		TextView text_away_go_out_name;
		TextView text_home_go_in_name;

		TextView text_away_go_in_name;
		ImageView home_image_go_out;
		ImageView away_image_go_out;
		ImageView home_image_go_in;

		ImageView away_image_go_in;
	}

	class MatchData {
		int type;

	}

}
