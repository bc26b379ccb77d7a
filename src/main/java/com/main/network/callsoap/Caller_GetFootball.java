/*
 * Turns JSON text from a football service into display lists: seasons, match dates, the matches of
 * a date, and the timeline of one match. processListStat walks a match's event array and calls
 * getTypeLayoutDetail twice per event: once for a team-specific event code and once for a layout
 * kind. It uses addHalfTime and addExtraTime to insert section markers as minutes pass 45 and 90.
 * The static codes 11 to 20 are shared by that classifier and the goal checks in processListStat.
 * Most parse failures are printed, and the list built so far is returned.
 */
package com.main.network.callsoap;

import com.main.data.common.ItemMatch;
import com.main.data.common.MatchDate;
import com.main.data.common.SeasonFootball;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Caller_GetFootball {
/**
 * Each event kind has a home and an away code, all distinct, so one Type value gives both kind and
 * side; the fields are not final, so reassigning one changes classification everywhere.
 */
public static int substitution_home = 11;
public static int substitution_away = 12;
public static int goal_home = 13;
public static int goal_away = 14;
public static int card_home = 15;
public static int card_away = 16;
public static int goal_miss_home = 17;
public static int goal_miss_away = 18;
public static int goal_home_own = 19;
public static int goal_away_own = 20;
/**
 * Each element needs CompetitionName and SeasonID; a missing key throws, which ends the loop and
 * keeps the seasons read before it. Null data gives an empty list.
 */
public static List<SeasonFootball> processListSeason(String data){
	List<SeasonFootball> listSeasonFootballs = new ArrayList<SeasonFootball>();
	if(data != null){
		try {
			JSONArray jsonArray = new JSONArray(data);
			JSONObject item;
			for (int i = 0; i < jsonArray.length(); i++) {
				item = jsonArray.getJSONObject(i);
				String name = item.getString("CompetitionName");
				int id = item.getInt("SeasonID");
				SeasonFootball football = new SeasonFootball(id, name);
					listSeasonFootballs.add(football);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	return listSeasonFootballs;
}	
/**
 * Builds, in order: a header copy of the match (layout 2) with its final score, the event rows
 * with Half Time and Extra Time markers between them, an optional penalty section, and a Full Time
 * marker; layout 3 is an event row, 4 a marker and 5 a substitution.
 */
public static List<ItemMatch> processListStat(String data, ItemMatch match){
	List<ItemMatch> listItemStatsMatch = new ArrayList<ItemMatch>();
	ItemMatch itemMatchTeam = new ItemMatch(match);
	itemMatchTeam.typeLayout = 2;
	itemMatchTeam.InstantScore = match.HomeScored + " - " + match.AwayScored;
	listItemStatsMatch.add(itemMatchTeam);
	try {
		boolean isAddHalfTime = false;
		boolean isAddExtraTime = false;
		JSONObject jsonObject = new JSONObject(data);
		JSONArray jsonArray = jsonObject.getJSONArray("match details");
		JSONObject item;
		ItemMatch itemStatsMatch;
		// This holds the last goal's score. It takes the current event's goal only after the
		// markers went in, so each marker shows the score just before the first event past its
		// minute.
		String score = "0 - 0";
		for (int i = 0; i < jsonArray.length(); i++) {
			item = jsonArray.getJSONObject(i);
			itemStatsMatch = new ItemMatch();
			itemStatsMatch.Minute = item.getString("Minute");
			itemStatsMatch.Team = item.getString("Team");
			itemStatsMatch.PlayerName = item.getString("PlayerName");
			// The icon name comes from the raw Type, so "goal" becomes "goal.png".
			itemStatsMatch.iconType = item.getString("Type") + ".png";
			itemStatsMatch.InstantScore = item.getString("InstantScore");
			itemStatsMatch.Type = getTypeLayoutDetail(item.getString("Type"), itemStatsMatch.Team, false, itemStatsMatch.InstantScore);
			itemStatsMatch.Note = item.getString("Note");
			// With isLayout true the same Type yields the layout kind, or -1 when unrecognised;
			// such events are dropped below but can still trigger a marker first.
			int typeLayout = getTypeLayoutDetail(item.getString("Type"), "", true, itemStatsMatch.InstantScore);
			itemStatsMatch.typeLayout = typeLayout;
			// Example: events at minutes "44" and "46" get the Half Time marker between them,
			// showing the score set by goals up to minute 44.
			if(addHalfTime(itemStatsMatch.Minute)){
				if(!isAddHalfTime){
					isAddHalfTime = true;
					ItemMatch marker = new ItemMatch();
					marker.Minute = "Half Time :";
					marker.InstantScore = "("+score+")";
					marker.typeLayout = 4;
					listItemStatsMatch.add(marker);
				}
			}
			// Minute "91" trips this through its first two digits; "120" fails on "12" but passes
			// on "120".
			if(addExtraTime(itemStatsMatch.Minute)){
				if(!isAddExtraTime){
					isAddExtraTime = true;
					ItemMatch marker = new ItemMatch();
					marker.Minute = "Extra Time :";
					marker.InstantScore = "("+score+")";
					marker.typeLayout = 4;
					listItemStatsMatch.add(marker);
				}
			}
			if(itemStatsMatch.Type == goal_away || itemStatsMatch.Type == goal_home ||
					itemStatsMatch.Type == goal_home_own || itemStatsMatch.Type == goal_away_own){
				if(itemStatsMatch.InstantScore != null){
					score = itemStatsMatch.InstantScore;
				}
			}
			// Only shown rows get the apostrophe, so "23" becomes "23'".
			if(typeLayout >= 0){
				itemStatsMatch.Minute = itemStatsMatch.Minute + "'";
				listItemStatsMatch.add(itemStatsMatch);
			}
			
		}
		boolean haspenalty = false;
		try {
			// A missing key or a bad entry lands in the inner catch, so the timeline already built
			// survives and kicks read before the fault stay.
			jsonArray = jsonObject.getJSONArray("penalty shootouts");
			if(jsonArray != null && jsonArray.length() >0){
				haspenalty = true;
				ItemMatch marker = new ItemMatch();
				marker.Minute = "Penalty :";
				// The penalty marker shows the match score before the shootout.
				marker.InstantScore = "("+match.HomeScored+" - "+match.AwayScored+")";
				marker.typeLayout = 4;
				listItemStatsMatch.add(marker);
				for (int i = 0; i < jsonArray.length(); i++) {
					item = jsonArray.getJSONObject(i);
					itemStatsMatch = new ItemMatch();
					itemStatsMatch.Team = item.getString("Team");
					itemStatsMatch.PlayerName = item.getString("PlayerName");
					itemStatsMatch.success = item.getBoolean("Success");
					itemStatsMatch.InstantScore = item.getString("CertainScore");
					// The last kick's CertainScore is kept for the Full Time marker.
					score = itemStatsMatch.InstantScore;
					itemStatsMatch.typeLayout = 3;
					// Here Team containing "home" picks the home codes and anything else picks the
					// away codes, the reverse default of getTypeLayoutDetail.
					if(itemStatsMatch.Team.trim().indexOf("home") >= 0){
						if(itemStatsMatch.success){
							itemStatsMatch.Type = goal_home;
						}else{
							itemStatsMatch.Type = goal_miss_home;
						}
					}else {
						if(itemStatsMatch.success){
							itemStatsMatch.Type = goal_away;
						}else{
							itemStatsMatch.Type = goal_miss_away;
						}
					}
					// Kicks are labelled "#1", "#2" and so on in array order.
					itemStatsMatch.Minute = "#"+(i + 1);
					listItemStatsMatch.add(itemStatsMatch);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The Full Time marker is added only for Status 2 and only when the list holds more than
		// the header.
		if(match.Status == 2){
			if(listItemStatsMatch.size() > 1){
				ItemMatch marker = new ItemMatch();
				marker.Minute = "Full Time :";
				if(!haspenalty){
					marker.InstantScore = "("+match.HomeScored+" - "+match.AwayScored+")";
				}else{
					// After a shootout the marker shows the last kick's CertainScore instead of
					// the match score.
					marker.InstantScore = "("+score+")";
				}
				marker.typeLayout = 4;
				listItemStatsMatch.add(marker);
			}
		}
		// Only the header item means there are no details to show
		if(listItemStatsMatch.size() == 1){
			listItemStatsMatch.clear();
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return listItemStatsMatch;
}


// True when the first two characters of the minute form a number above 45
public static boolean addHalfTime(String data){
	boolean result = false;
	int halfTime = 45;
	try {
		if(data.length() >=2){
			if(halfTime < Integer.parseInt("" + data.subSequence(0, 2))){
				result = true;
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return result;
}
// True when the first two or three characters of the minute form a number above 90
public static boolean addExtraTime(String data){
	boolean result = false;
	int fullTime = 90;
	int length;
	try {
		length = data.length();
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	try {
		if(length >=2){
			if(fullTime < Integer.parseInt("" + data.subSequence(0, 2))){
				result = true;
			}else if(data.length() > 2 ){
				if(fullTime < Integer.parseInt("" + data.subSequence(0, 3))){
					result = true;
				}
			}
		}
	} catch (Exception e) {
		return false;
	}
	return result;
}
/**
 * Matches Type by comparing hash codes with fixed words. With isLayout true it returns a layout
 * kind (3 or 5), otherwise a side code picked by whether Team contains "away" or "home". It
 * returns -1 when no branch matches or on any exception.
 */
public static int getTypeLayoutDetail(String dataType, String dataTeam, boolean isLayout, String InstantScore){
	int type = -1;
	try {
		// The untrimmed Type "null" with a score present is handled as a goal.
		if(dataType.hashCode() == "null".hashCode() && InstantScore != null){
			if(isLayout){
				type = 3;
			}else{
				if(dataTeam.trim().indexOf("away") >= 0){
					type = goal_away;
				}else{
					type = goal_home;
				}
			}
		}else if(dataType.trim().hashCode() == "substitution".hashCode()){
			if(isLayout){
				type = 5;
			}
			else
			{
				if(dataTeam.trim().indexOf("away") >= 0){
					type = substitution_away;
				}else{
					type = substitution_home;
				}
			}
		}else if(dataType.trim().hashCode() == "goal".hashCode()){
			if(isLayout){
				type = 3;
			}
			else
			{
				if(dataTeam.trim().indexOf("away") >= 0){
					// A goal whose Team contains neither "away" nor "home" stays -1 as a side
					// code, while the other branches default to home.
					type = goal_away;
				}else if(dataTeam.trim().indexOf("home") >= 0){
					type = goal_home;
				}
			}
		}else if(dataType.trim().hashCode() == "goal_own".hashCode()){
			if(isLayout){
				type = 3;
			}else{
				if(dataTeam.trim().indexOf("away") >= 0){
					type = goal_away_own;
				}else{
					type = goal_home_own;
				}
			}
		}else if(dataType.trim().indexOf("goal_penalty_missed") >= 0){
			if(isLayout){
				
				type = 3;
			}
			else
			{
				if(dataTeam.trim().indexOf("away") >= 0){
					type = goal_miss_away;
				}else{
					type = goal_miss_home;
				}
			}
		}else if(dataType.split("_")[0].trim().indexOf("card") >= 0){
			
			if(isLayout){
				type = 3;
			}else{
				if(dataTeam.trim().indexOf("away") >= 0){
					type = card_away;
				}else{
					type = card_home;
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return type;
}
/**
 * Each string is split on "/" into year, month and day in that order. A value with fewer than
 * three parts throws, is caught, and ends the loop with the dates read so far.
 */
public static List<MatchDate> processListDate(String data){
	List<MatchDate> listDate = new ArrayList<MatchDate>();
	try {
		JSONArray jsonArray = new JSONArray(data);
		for (int i = 0; i < jsonArray.length(); i++) {
			MatchDate date = new MatchDate();
			String[] arrDate = jsonArray.getString(i).split("/");
			date.setYear(arrDate[0]);
			date.setMonth(arrDate[1]);
			date.setDayofmonth(arrDate[2]);
			listDate.add(date);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return listDate;
}
/**
 * Null data returns null here, not an empty list.
 */
public static List<ItemMatch> processListMatchDate(String data){
	if(data == null){
		return null;
	}else {
		List<ItemMatch> listMatchFootBall = new ArrayList<ItemMatch>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			JSONObject item;
			for (int i = 0; i < jsonArray.length(); i++) {
				item = jsonArray.getJSONObject(i);
				ItemMatch itemFootball = new ItemMatch();
				itemFootball.typeLayout = 1;
				itemFootball.MatchID = item.getInt("MatchID");
				itemFootball.CompetitionName = item.getString("CompetitionName");
				itemFootball.AwayTeamLogo = item.getString("AwayTeamLogo");
				itemFootball.HomeTeamLogo = item.getString("HomeTeamLogo");
				
				itemFootball.CompetitionID = item.getInt("CompetitionID");
				itemFootball.StageID = item.getInt("StageID");
				itemFootball.GroupName = item.getString("GroupName");
				itemFootball.GroupID = item.getInt("GroupID");
				itemFootball.HomeTeamName = item.getString("HomeTeamName");
				itemFootball.HomeTeamID = item.getInt("HomeTeamID");
				itemFootball.AwayTeamName = item.getString("AwayTeamName");
				itemFootball.AwayTeamID = item.getString("AwayTeamID");
				// Values look like "/Date(1000)/"; the wrappers are stripped and the rest parsed,
				// giving 1000. A remainder that is not plain digits throws NumberFormatException,
				// which the JSONException handler below does not catch.
				itemFootball.StartTime 
						= Long.parseLong(item.getString("StartTime").replace("/Date(", "").replace(")/", ""));
				itemFootball.Round = item.getString("Round");
				itemFootball.Venue = item.getString("Venue");
				itemFootball.Status = item.getInt("Status");
				itemFootball.LiveStatus = item.getString("LiveStatus");
				itemFootball.HomeScored = item.getInt("HomeScored");
				itemFootball.AwayScored = item.getInt("AwayScored");
				itemFootball.LastUpdate 
					= Long.parseLong(item.getString("LastUpdate").replace("/Date(", "").replace(")/", ""));
				for (int j = 0; j < listMatchFootBall.size(); j++) {
					if(listMatchFootBall.get(j).CompetitionID == itemFootball.CompetitionID 
							&& listMatchFootBall.get(j).typeLayout == 0){
					}
				}
				listMatchFootBall.add(itemFootball);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	return listMatchFootBall;
	}
}


}
