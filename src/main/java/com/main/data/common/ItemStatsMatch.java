/*
 * Plain public-field record for one in-match event: minute, team, player, running score, type and
 * note.
 */
package com.main.data.common;

public class ItemStatsMatch {

	public int Minute;
	public String Team;
	public String PlayerName;
	public String InstantScore;
	public String Type;
	public String Note;
}
