/*
 * Mutable public-field record for one match: competition, stage, group, both teams with names, ids
 * and logos, start time, venue, status, scores and a layout type. It also carries per-event fields
 * such as Minute, PlayerName, InstantScore and iconType.
 */
package com.main.data.common;

public class ItemMatch {
	public int MatchID;
	public String CompetitionName;
	public int CompetitionID;
	public int StageID;
	public String GroupName;
	public int GroupID;
	public String HomeTeamLogo;
	public String AwayTeamLogo;
	public String HomeTeamName;
	public int HomeTeamID;
	public String AwayTeamName;
	/**
	 * Unlike HomeTeamID this is a String, so comparing the two ids needs a conversion.
	 */
	public String AwayTeamID;
	public long StartTime;
	public String Round;
	public String Venue;
	public int Status;
	public String LiveStatus;
	public int HomeScored;
	public int AwayScored;
	public long LastUpdate;
	public String Note;
	public boolean success;
	public String Minute;
	public String Team;
	public String PlayerName;
	public String InstantScore;
	public String iconType;
	public int Type;
	public int typeLayout;

	public ItemMatch() {
	}

	/**
	 * Copies only the match-level fields; Note, success, Minute, Team, PlayerName, InstantScore,
	 * iconType and Type keep their defaults of null, false or zero in the copy.
	 */
	public ItemMatch(ItemMatch item) {
		MatchID = item.MatchID;
		CompetitionName = item.CompetitionName;
		CompetitionID = item.CompetitionID;
		StageID = item.StageID;
		GroupName = item.GroupName;
		GroupID = item.GroupID;
		HomeTeamLogo = item.HomeTeamLogo;
		AwayTeamLogo = item.AwayTeamLogo;
		HomeTeamName = item.HomeTeamName;
		HomeTeamID = item.HomeTeamID;
		AwayTeamName = item.AwayTeamName;
		AwayTeamID = item.AwayTeamID;
		StartTime = item.StartTime;
		Round = item.Round;
		Venue = item.Venue;
		Status = item.Status;
		LiveStatus = item.LiveStatus;
		HomeScored = item.HomeScored;
		AwayScored = item.AwayScored;
		LastUpdate = item.LastUpdate;
		typeLayout = item.typeLayout;

	}
}
