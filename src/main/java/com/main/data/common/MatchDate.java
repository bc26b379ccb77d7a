/*
 * Groups the matches of one calendar day, keeping day, month and year as strings and comparing
 * them with a Calendar to detect today. Set all three strings before calling isToday or
 * getDateTitle, since both parse every one of them.
 */
package com.main.data.common;

import java.util.ArrayList;
import java.util.Calendar;

public class MatchDate {
	public boolean today = false;
	public String dayofmonth, month, year;
	ArrayList<ItemMatch> matchData = new ArrayList<ItemMatch>();

	public ArrayList<ItemMatch> getMatchData() {
		return matchData;
	}

	public void setMatchData(ArrayList<ItemMatch> matchData) {
		this.matchData = matchData;
	}

	public String getMonth() {
		return month;
	}

	public void setDayofmonth(String dayofmonth) {
		this.dayofmonth = dayofmonth;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public boolean isToday(Calendar dateCurrent) {
		// Calendar.MONTH is zero-based, hence the +1: for 5 March Calendar gives 2, matched
		// against a stored month of "3". Integer.parseInt throws on a null or non-numeric field.
		if (Integer.parseInt(year) == dateCurrent.get(Calendar.YEAR)
				&& Integer.parseInt(dayofmonth) == dateCurrent
						.get(Calendar.DAY_OF_MONTH)
				&& Integer.parseInt(month) == (dateCurrent
						.get(Calendar.MONTH) + 1)) {
			return true;
		} else {
			return false;
		}
	}

	public String getDateTitle(Calendar dateCurrent) {
		if (Integer.parseInt(year) == dateCurrent.get(Calendar.YEAR)
				&& Integer.parseInt(dayofmonth) == dateCurrent
						.get(Calendar.DAY_OF_MONTH)
				&& Integer.parseInt(month) == (dateCurrent
						.get(Calendar.MONTH) + 1)) {
			// "Hôm nay" is Vietnamese for "today", so 5 March viewed on that day gives "Hôm nay,
			// 5/3"; the stored strings are used verbatim, so "05" stays "05".
			return "Hôm nay, " + dayofmonth + "/" + month;
		}

		return dayofmonth + "/" + month;
	}

	public String getYear() {
		return year;
	}

	public String getDayofmonth() {
		return dayofmonth;
	}
}
