/*
 * Part of the stand-in server for local runs and tests (see NewsServer): the football server
 * (seasons.html, dates/season<ids>/date<YYYYMMDD>/round50.html,
 * matchs/season<ids>/from<d>/to<d>.html, stats/match<id>.html and placeholder images under img/).
 * Matches come from data/football.json with dates relative to the server start (a day offset and
 * a clock time, or minutes from the start kept within the start day), so there are matches today
 * and on nearby days. Status,
 * score and the events shown so far are computed from the current time.
 */
package server;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FootballApi implements NewsServer.Area {
	/** Length of a match from kick-off to full time, breaks included. */
	static final long MATCH_MILLIS = 110 * 60000L;

	static class Match {
		int id;
		int season;
		long start;
		Map<String, Object> data;
	}

	private final Map<Integer, Map<String, Object>> seasons = new LinkedHashMap<Integer, Map<String, Object>>();
	private final Map<Integer, String> teams = new HashMap<Integer, String>();
	private final List<Match> matches = new ArrayList<Match>();
	private final ZoneId zone = ZoneId.systemDefault();

	public FootballApi() {
		Map<String, Object> d = Json.obj(NewsServer.readJson("football.json"));
		for (Object o : Json.arr(d.get("seasons"))) {
			Map<String, Object> s = Json.obj(o);
			seasons.put((int) Json.num(s, "SeasonID", 0), s);
		}
		for (Object o : Json.arr(d.get("teams"))) {
			Map<String, Object> t = Json.obj(o);
			teams.put((int) Json.num(t, "Id", 0), Json.str(t, "Name", ""));
		}
		LocalDate today = Instant.ofEpochMilli(NewsServer.startMillis).atZone(zone).toLocalDate();
		for (Object o : Json.arr(d.get("matches"))) {
			Map<String, Object> m = Json.obj(o);
			Match x = new Match();
			x.id = (int) Json.num(m, "MatchID", 0);
			x.season = (int) Json.num(m, "SeasonID", 0);
			x.data = m;
			if (m.containsKey("StartMinutes")) {
				// Minutes from the server start, kept within the start day so that "today" has them.
				long dayStart = today.atStartOfDay(zone).toInstant().toEpochMilli();
				long dayEnd = today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 60000L;
				x.start = Math.min(dayEnd, Math.max(dayStart, NewsServer.startMillis + Json.num(m, "StartMinutes", 0) * 60000L));
			} else {
				x.start = today.plusDays(Json.num(m, "Day", 0)).atTime(LocalTime.parse(Json.str(m, "Time", "18:00")))
						.atZone(zone).toInstant().toEpochMilli();
			}
			if (!seasons.containsKey(x.season)) {
				throw new IllegalStateException("football.json: unknown season of match " + x.id);
			}
			matches.add(x);
		}
		Collections.sort(matches, new Comparator<Match>() {
			public int compare(Match a, Match b) {
				return Long.compare(a.start, b.start);
			}
		});
	}

	private static final Pattern DATES = Pattern.compile("/dates/season([0-9,]*)/date(\\d{8})/round(\\d+)\\.html");
	private static final Pattern MATCHS = Pattern.compile("/matchs/season([0-9,]*)(?:/from(\\d{8})/to(\\d{8}))?\\.html");
	private static final Pattern STATS = Pattern.compile("/stats/match(\\d+)\\.html");
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("yyyy/MM/dd");

	public boolean handle(Http r) throws IOException {
		String p = r.path;
		Matcher m;
		if (p.equals("/seasons.html")) {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> s : seasons.values()) {
				out.add(Json.map("SeasonID", Json.num(s, "SeasonID", 0), "CompetitionName", Json.str(s, "CompetitionName", "")));
			}
			r.json(200, out);
		} else if ((m = DATES.matcher(p)).matches()) {
			dates(r, seasonSet(m.group(1)), LocalDate.parse(m.group(2), YMD), Integer.parseInt(m.group(3)));
		} else if ((m = MATCHS.matcher(p)).matches()) {
			LocalDate from = m.group(2) == null ? LocalDate.MIN : LocalDate.parse(m.group(2), YMD);
			LocalDate to = m.group(3) == null ? LocalDate.MAX : LocalDate.parse(m.group(3), YMD);
			matchList(r, seasonSet(m.group(1)), from, to);
		} else if ((m = STATS.matcher(p)).matches()) {
			stats(r, Integer.parseInt(m.group(1)));
		} else if (p.startsWith("/img/competitions/") || p.startsWith("/img/teams/")) {
			r.file(NewsServer.dataDir.resolve("img").resolve("crest.png"));
		} else if (p.startsWith("/img/events/")) {
			r.file(NewsServer.dataDir.resolve("img").resolve("event.png"));
		} else {
			return false;
		}
		return true;
	}

	/** "1,3" -> {1,3}; "" (no season selected) -> all seasons. */
	private Set<Integer> seasonSet(String ids) {
		Set<Integer> s = new HashSet<Integer>();
		for (String id : ids.split(",")) {
			if (id.length() > 0) {
				s.add(Integer.parseInt(id));
			}
		}
		return s.isEmpty() ? seasons.keySet() : s;
	}

	private LocalDate day(Match m) {
		return Instant.ofEpochMilli(m.start).atZone(zone).toLocalDate();
	}

	/** The days with matches of the seasons, at most round/2 days before and after the date. */
	private void dates(Http r, Set<Integer> season, LocalDate date, int round) throws IOException {
		TreeSet<LocalDate> days = new TreeSet<LocalDate>();
		for (Match m : matches) {
			LocalDate d = day(m);
			if (season.contains(m.season) && !d.isBefore(date.minusDays(round / 2)) && !d.isAfter(date.plusDays(round / 2))) {
				days.add(d);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (LocalDate d : days) {
			out.add(d.format(SLASHED));
		}
		r.json(200, out);
	}

	private void matchList(Http r, Set<Integer> season, LocalDate from, LocalDate to) throws IOException {
		long now = System.currentTimeMillis();
		List<Object> out = new ArrayList<Object>();
		for (Match m : matches) {
			LocalDate d = day(m);
			if (season.contains(m.season) && !d.isBefore(from) && !d.isAfter(to)) {
				out.add(matchJson(m, now));
			}
		}
		r.json(200, out);
	}

	/** Minutes played at time now: -1 before kick-off, 0..90 while live, 91 when over. */
	private static int minute(Match m, long now) {
		if (now < m.start) {
			return -1;
		}
		if (now >= m.start + MATCH_MILLIS) {
			return 91;
		}
		long played = (now - m.start) / 60000L;
		// 15 minutes of half-time break after minute 45.
		if (played > 45) {
			played = Math.max(45, played - 15);
		}
		return (int) Math.min(90, played);
	}

	private static int eventMinute(Map<String, Object> e) {
		String s = Json.str(e, "Minute", "0").replaceAll("[^0-9].*", "");
		return s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	/** Events up to the minute played (all of them once the match is over). */
	private static List<Map<String, Object>> eventsSoFar(Match m, long now) {
		int min = minute(m, now);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : Json.arr(m.data.get("Events"))) {
			Map<String, Object> e = Json.obj(o);
			if (min >= 91 || eventMinute(e) <= min) {
				out.add(e);
			}
		}
		return out;
	}

	/** Home and away goals of the events: goal for the team, goal_own for the other one. */
	private static int[] score(List<Map<String, Object>> events) {
		int[] s = { 0, 0 };
		for (Map<String, Object> e : events) {
			String type = Json.str(e, "Type", "");
			boolean home = Json.str(e, "Team", "home").contains("home");
			if (type.equals("goal")) {
				s[home ? 0 : 1]++;
			} else if (type.equals("goal_own")) {
				s[home ? 1 : 0]++;
			}
		}
		return s;
	}

	private Map<String, Object> matchJson(Match m, long now) {
		Map<String, Object> d = m.data;
		Map<String, Object> season = seasons.get(m.season);
		int min = minute(m, now);
		int[] s = score(eventsSoFar(m, now));
		int home = (int) Json.num(d, "Home", 0), away = (int) Json.num(d, "Away", 0);
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("MatchID", m.id);
		o.put("CompetitionName", Json.str(season, "CompetitionName", ""));
		o.put("CompetitionID", Json.num(season, "CompetitionID", 0));
		o.put("StageID", Json.num(d, "StageID", 1));
		o.put("GroupName", Json.str(d, "Group", ""));
		o.put("GroupID", Json.num(d, "GroupID", 0));
		o.put("HomeTeamName", teams.containsKey(home) ? teams.get(home) : "");
		o.put("HomeTeamID", home);
		o.put("HomeTeamLogo", "img/teams/" + home + ".png");
		o.put("AwayTeamName", teams.containsKey(away) ? teams.get(away) : "");
		o.put("AwayTeamID", String.valueOf(away));
		o.put("AwayTeamLogo", "img/teams/" + away + ".png");
		o.put("Round", Json.str(d, "Round", ""));
		o.put("Venue", Json.str(d, "Venue", ""));
		if (min < 0) {
			o.put("StartTime", "/Date(" + m.start + ")/");
			o.put("Status", 0);
			o.put("LiveStatus", "");
			o.put("LastUpdate", "/Date(" + m.start + ")/");
		} else if (min <= 90) {
			// The app shows a live match as the minutes from StartTime to LastUpdate.
			o.put("StartTime", "/Date(" + m.start + ")/");
			o.put("Status", 1);
			o.put("LiveStatus", min + "'");
			o.put("LastUpdate", "/Date(" + (m.start + min * 60000L) + ")/");
		} else {
			o.put("StartTime", "/Date(" + m.start + ")/");
			o.put("Status", 2);
			o.put("LiveStatus", "FT");
			o.put("LastUpdate", "/Date(" + (m.start + MATCH_MILLIS) + ")/");
		}
		o.put("HomeScored", s[0]);
		o.put("AwayScored", s[1]);
		return o;
	}

	private void stats(Http r, int id) throws IOException {
		Match m = null;
		for (Match x : matches) {
			if (x.id == id) {
				m = x;
			}
		}
		if (m == null) {
			r.json(404, Json.map("error", "no match " + id));
			return;
		}
		long now = System.currentTimeMillis();
		List<Object> details = new ArrayList<Object>();
		List<Map<String, Object>> so = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : eventsSoFar(m, now)) {
			so.add(e);
			String type = Json.str(e, "Type", "goal");
			boolean goal = type.equals("goal") || type.equals("goal_own");
			int[] s = score(so);
			details.add(Json.map("Minute", String.valueOf(eventMinute(e)), "Team", Json.str(e, "Team", "home"),
					"PlayerName", Json.str(e, "Player", ""), "Type", type,
					"InstantScore", goal ? s[0] + " - " + s[1] : "", "Note", Json.str(e, "Note", "")));
		}
		List<Object> shootout = new ArrayList<Object>();
		if (minute(m, now) > 90) {
			int h = 0, a = 0;
			for (Object o : Json.arr(m.data.get("Penalties"))) {
				Map<String, Object> p = Json.obj(o);
				boolean home = Json.str(p, "Team", "home").contains("home");
				boolean ok = Boolean.TRUE.equals(p.get("Success"));
				if (ok && home) {
					h++;
				} else if (ok) {
					a++;
				}
				shootout.add(Json.map("Team", home ? "home" : "away", "PlayerName", Json.str(p, "Player", ""),
						"Success", ok, "CertainScore", h + " - " + a));
			}
		}
		r.json(200, Json.map("match details", details, "penalty shootouts", shootout));
	}
}
