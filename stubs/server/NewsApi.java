/*
 * Part of the stand-in server for local runs and tests (see NewsServer): the news JSON API
 * (settings, categories, home feed, article lists, article bodies, search, weather, member
 * settings, usage log) plus source/zini icons, article images, the original and canonical
 * article pages and the terms page. Articles, lists and settings come from data files; list
 * membership, paging, search and the home feed are computed per request.
 */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsApi implements NewsServer.Area {
	static final String API = "http://api.newsportal.example";
	static final String WWW = "http://www.newsportal.example";

	/** One list the app can ask for: a zone, source, special zone or zini zone. */
	static class ListDef {
		int id;
		String type;
		String name;
		String description;
		int category;
		/** Local-news zone: articles of this city. */
		String city;
		/** Zini zone: articles whose Title carries #tag. */
		String tag;
	}

	static class Article {
		int id;
		int zoneId;
		int sourceId;
		String city;
		Set<Integer> special = new HashSet<Integer>();
		long date;
		String title;
		String description;
		List<String> paragraphs = new ArrayList<String>();
		List<String> images = new ArrayList<String>();
	}

	private final List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
	private final List<ListDef> lists = new ArrayList<ListDef>();
	private final List<Article> articles = new ArrayList<Article>();
	private final Map<Integer, Article> byId = new HashMap<Integer, Article>();
	private final Map<String, Object> settings;
	private final List<Object> weather;
	private final Map<String, int[]> imageSizes = new HashMap<String, int[]>();

	/** Synced settings per username (member.aspx). */
	private final Map<String, String> members = new HashMap<String, String>();
	/** Usage-log lines received by /update/log.aspx. */
	private final List<String> usageLog = new ArrayList<String>();

	public NewsApi() {
		settings = Json.obj(NewsServer.readJson("settings.json"));
		weather = Json.arr(NewsServer.readJson("weather.json"));
		for (Object w : weather) {
			Map<String, Object> m = Json.obj(w);
			checkIcon(Json.obj(m.get("Now")));
			for (Object d : Json.arr(m.get("Days"))) {
				checkIcon(Json.obj(d));
			}
		}
		Map<String, Object> catalog = Json.obj(NewsServer.readJson("catalog.json"));
		for (Object o : Json.arr(catalog.get("categories"))) {
			categories.add(Json.obj(o));
		}
		for (Object o : Json.arr(catalog.get("lists"))) {
			Map<String, Object> m = Json.obj(o);
			ListDef l = new ListDef();
			l.id = (int) Json.num(m, "Id", 0);
			l.type = Json.str(m, "Type", "zone");
			l.name = Json.str(m, "Name", "");
			l.description = Json.str(m, "Description", "");
			l.category = (int) Json.num(m, "Category", 0);
			l.city = Json.str(m, "City", null);
			l.tag = Json.str(m, "Tag", null);
			lists.add(l);
		}
		for (Object o : Json.arr(NewsServer.readJson("articles.json"))) {
			Map<String, Object> m = Json.obj(o);
			Article a = new Article();
			a.id = (int) Json.num(m, "ContentID", 0);
			a.zoneId = (int) Json.num(m, "ZoneID", 0);
			a.sourceId = (int) Json.num(m, "SourceID", 0);
			a.city = Json.str(m, "City", null);
			for (Object s : Json.arr(m.get("Special"))) {
				a.special.add(((Number) s).intValue());
			}
			a.date = NewsServer.minutesAgo(Json.num(m, "AgeMinutes", 0));
			a.title = Json.str(m, "Title", "");
			a.description = Json.str(m, "Description", "");
			for (Object p : Json.arr(m.get("Paragraphs"))) {
				a.paragraphs.add(p.toString());
			}
			for (Object p : Json.arr(m.get("Images"))) {
				a.images.add(p.toString());
				imageSize(p.toString());
			}
			if (a.id <= 0 || byId.containsKey(a.id)) {
				throw new IllegalStateException("articles.json: ContentID must be > 0 and unique: " + a.id);
			}
			if (find("zone", a.zoneId) == null || find("source", a.sourceId) == null) {
				throw new IllegalStateException("articles.json: unknown zone or source in " + a.id);
			}
			articles.add(a);
			byId.put(a.id, a);
		}
		// Newest first; lists, home and search all use this order.
		Collections.sort(articles, new Comparator<Article>() {
			public int compare(Article x, Article y) {
				return x.date != y.date ? Long.compare(y.date, x.date) : y.id - x.id;
			}
		});
	}

	private static void checkIcon(Map<String, Object> m) {
		if (m == null) {
			return;
		}
		long icon = Json.num(m, "Icon", 0);
		if (icon != 100 && icon != 200 && icon != 300 && icon != 400) {
			throw new IllegalStateException("weather.json: icon code must be 100, 200, 300 or 400: " + icon);
		}
	}

	public boolean handle(Http r) throws IOException {
		String p = r.path;
		if (p.equals("/json/appsettings.aspx")) {
			appSettings(r);
		} else if (p.equals("/json/categorylist.aspx")) {
			categoryList(r);
		} else if (p.equals("/json/home.aspx")) {
			home(r);
		} else if (p.equals("/json/articlelist.aspx")) {
			articleList(r);
		} else if (p.equals("/json/article.aspx")) {
			article(r);
		} else if (p.equals("/json/search.aspx")) {
			search(r);
		} else if (p.equals("/json/vietnamweathers.aspx")) {
			weathers(r);
		} else if (p.equals("/json/member.aspx")) {
			member(r);
		} else if (p.equals("/update/member.aspx")) {
			updateMember(r);
		} else if (p.equals("/update/log.aspx")) {
			log(r);
		} else if (p.startsWith("/static/icon_source/") || p.startsWith("/static/icons_zini/")) {
			String dir = p.substring(8, p.indexOf('/', 8));
			String name = imageName(p.substring(p.lastIndexOf('/') + 1));
			r.file(name == null ? null : NewsServer.dataDir.resolve("static").resolve(dir).resolve(name));
		} else if (p.startsWith("/img/") && p.indexOf('/', 5) < 0) {
			String name = imageName(p.substring(5));
			r.file(name == null ? null : NewsServer.dataDir.resolve("img").resolve(name));
		} else if (p.equals("/androidads/newsportal/01.png")) {
			r.file(NewsServer.dataDir.resolve("img").resolve("rating.png"));
		} else if (p.equals("/terms.html")) {
			r.html(200, NewsServer.readText("terms.html"));
		} else if (p.matches("/original/\\d+\\.html")) {
			page(r, Integer.parseInt(p.replaceAll("\\D", "")), true);
		} else if (p.matches("/a/\\d+\\.epi")) {
			page(r, Integer.parseInt(p.replaceAll("\\D", "")), false);
		} else {
			return false;
		}
		return true;
	}

	/** A plain file name cut after its image extension (tolerates suffixes); null if unsafe. */
	static String imageName(String s) {
		Matcher m = Pattern.compile("^(.*?\\.(png|gif|jpe?g))").matcher(s);
		String n = m.find() ? m.group(1) : s;
		return Http.safeName(n) ? n : null;
	}

	// ---- settings, categories --------------------------------------------------------------

	private void appSettings(Http r) throws IOException {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		String keys = r.param("settingKey").trim();
		if (keys.length() == 0) {
			out.putAll(settings);
		} else {
			for (String k : keys.split(",")) {
				k = k.trim();
				if (settings.containsKey(k)) {
					out.put(k, String.valueOf(settings.get(k)));
				}
			}
		}
		r.json(200, Json.map("setting", out));
	}

	private void categoryList(Http r) throws IOException {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : categories) {
			int id = (int) Json.num(c, "CategoryID", 0);
			List<Object> zs = new ArrayList<Object>();
			for (ListDef l : lists) {
				if (l.category == id) {
					zs.add(Json.map("Id", String.valueOf(l.id), "Name", l.name, "Type", l.type, "Description", l.description));
				}
			}
			out.add(Json.map("CategoryID", String.valueOf(id), "Name", Json.str(c, "Name", ""),
					"Description", Json.str(c, "Description", ""),
					"Settings", Json.write(Json.map("ZoneSources", zs))));
		}
		r.json(200, Json.map("categorylist", out));
	}

	// ---- lists -----------------------------------------------------------------------------

	ListDef find(String type, int id) {
		for (ListDef l : lists) {
			if (l.id == id && (type == null || type.length() == 0 || l.type.equalsIgnoreCase(type))) {
				return l;
			}
		}
		return null;
	}

	/** The articles of a list, newest first. */
	List<Article> members(ListDef l) {
		List<Article> out = new ArrayList<Article>();
		for (Article a : articles) {
			boolean in;
			if (l.type.equals("source")) {
				in = a.sourceId == l.id;
			} else if (l.type.equals("specialzone")) {
				in = a.special.contains(l.id);
			} else if (l.type.equals("zini")) {
				in = l.tag != null && fold(a.title).contains("#" + fold(l.tag));
			} else if (l.city != null) {
				in = a.city != null && compact(a.city).equals(compact(l.city));
			} else {
				in = a.zoneId == l.id;
			}
			// The image-news zone only holds articles with images.
			if (in && (l.type.equals("specialzone") && l.id == 4) && a.images.isEmpty()) {
				in = false;
			}
			if (in) {
				out.add(a);
			}
		}
		return out;
	}

	private static <T> List<T> page(List<T> all, int start, int count) {
		if (start < 0) {
			start = 0;
		}
		if (count < 0) {
			count = 0;
		}
		if (start >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(start, (int) Math.min(all.size(), (long) start + count)));
	}

	private void articleList(Http r) throws IOException {
		ListDef l = find(r.param("listType").trim(), r.intParam("listId", -1));
		List<Object> out = new ArrayList<Object>();
		if (l != null) {
			for (Article a : page(members(l), r.intParam("start", 0), r.intParam("count", 10))) {
				out.add(item(a, l));
			}
		}
		r.json(200, Json.map("articlelist", out));
	}

	private static final Pattern ZONESOURCE = Pattern.compile(":(\\d+)\\[([A-Za-z]*)\\]");

	private void home(Http r) throws IOException {
		List<Object> sections = new ArrayList<Object>();
		Set<ListDef> seen = new HashSet<ListDef>();
		Matcher m = ZONESOURCE.matcher(r.param("zonesources").replace(" ", ""));
		while (m.find()) {
			ListDef l = find(m.group(2), Integer.parseInt(m.group(1)));
			if (l != null && seen.add(l)) {
				List<Article> as = members(l);
				if (!as.isEmpty()) {
					sections.add(item(as.get(0), l));
				}
			}
		}
		Map<String, Object> home = new LinkedHashMap<String, Object>();
		// A string holding the array: the form every org.json reads with getString.
		home.put("ZoneSourceList", Json.write(sections));
		if (!"0".equals(r.param("toppicks"))) {
			lead(home, "TopPicks", find("specialzone", 2));
		}
		if (!"0".equals(r.param("pictures"))) {
			lead(home, "Picture", find("specialzone", 4));
		}
		if ("1".equals(r.param("localNews").trim())) {
			lead(home, "LocalNews", localZone(r.param("subAdminArea"), r.param("adminArea")));
		}
		r.json(200, Json.map("home", home));
	}

	private void lead(Map<String, Object> home, String key, ListDef l) {
		if (l != null) {
			List<Article> as = members(l);
			if (!as.isEmpty()) {
				home.put(key, item(as.get(0), l));
			}
		}
	}

	/** The local-news zone of the first area (province first, then district) naming a city. */
	private ListDef localZone(String... areas) {
		for (String area : areas) {
			String a = compact(area);
			if (a.length() == 0) {
				continue;
			}
			for (ListDef l : lists) {
				if (l.city != null && a.contains(compact(l.city))) {
					return l;
				}
			}
		}
		return null;
	}

	// ---- article ---------------------------------------------------------------------------

	private void article(Http r) throws IOException {
		Article a = byId.get(r.intParam("articleId", -1));
		if (a == null) {
			r.json(404, Json.map("article", null));
			return;
		}
		ListDef zone = find("zone", a.zoneId);
		ListDef source = find("source", a.sourceId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ContentID", String.valueOf(a.id));
		m.put("Title", a.title);
		m.put("Description", a.description);
		m.put("Body", body(a));
		m.put("ZoneName", zone.name);
		m.put("SourceID", String.valueOf(a.sourceId));
		m.put("SourceName", source.name);
		m.put("Date", a.date);
		m.put("Images", imagesField(a));
		m.put("ContentUrl", WWW + "/original/" + a.id + ".html");
		m.put("BaomoiUrl", WWW + "/a/" + a.id + ".epi");
		r.json(200, Json.map("article", m));
	}

	/** Paragraphs with image i after paragraph i, in the order of Images; extra images last. */
	private String body(Article a) {
		StringBuilder b = new StringBuilder();
		int n = Math.max(a.paragraphs.size(), a.images.size());
		for (int i = 0; i < n; i++) {
			if (i < a.paragraphs.size()) {
				b.append("<p>").append(esc(a.paragraphs.get(i))).append("</p>");
			}
			if (i < a.images.size()) {
				b.append("<img src=\"_\" alt=\"\" data-img-src=\"").append(imageUrl(a.images.get(i))).append("\" />");
			}
		}
		return b.toString();
	}

	/** Plain HTML page of an article: the publisher's original or the canonical .epi page. */
	private void page(Http r, int id, boolean original) throws IOException {
		Article a = byId.get(id);
		if (a == null) {
			r.html(404, "<html><body><p>Không tìm thấy bài viết.</p></body></html>");
			return;
		}
		StringBuilder b = new StringBuilder();
		b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(a.title))
				.append("</title></head><body><h1>").append(esc(a.title)).append("</h1><p><i>")
				.append(esc(find("source", a.sourceId).name)).append("</i></p><p><b>")
				.append(esc(a.description)).append("</b></p>");
		for (int i = 0; i < Math.max(a.paragraphs.size(), a.images.size()); i++) {
			if (i < a.paragraphs.size()) {
				b.append("<p>").append(esc(a.paragraphs.get(i))).append("</p>");
			}
			if (i < a.images.size()) {
				b.append("<p><img src=\"").append(imageUrl(a.images.get(i))).append("\" alt=\"\"></p>");
			}
		}
		if (!original) {
			b.append("<p><a href=\"").append(WWW).append("/original/").append(a.id).append(".html\">Xem bài gốc</a></p>");
		}
		r.html(200, b.append("</body></html>").toString());
	}

	// ---- search ----------------------------------------------------------------------------

	private void search(Http r) throws IOException {
		String key = fold(r.param("keyword"));
		List<Article> hits = new ArrayList<Article>();
		if (key.length() > 0) {
			for (Article a : articles) {
				if (fold(a.title).contains(key) || fold(a.description).contains(key)) {
					hits.add(a);
				}
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Article a : page(hits, r.intParam("start", 0), r.intParam("count", 100))) {
			out.add(item(a, find("zone", a.zoneId)));
		}
		r.json(200, Json.map("search", out));
	}

	/** Lower case without Vietnamese accents, spaces collapsed: "Bóng  Đá" -> "bong da". */
	static String fold(String s) {
		if (s == null) {
			return "";
		}
		String n = Normalizer.normalize(s.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return n.replace('đ', 'd').replaceAll("\\s+", " ").trim();
	}

	/** City names compared letters only, without "tp"/"thanh pho"/"tinh": "TP. Hồ Chí Minh" -> "hochiminh". */
	static String compact(String s) {
		String c = fold(s).replaceAll("[^a-z0-9]", "");
		for (String prefix : new String[] { "thanhpho", "tp", "tinh" }) {
			if (c.startsWith(prefix) && c.length() > prefix.length() + 2) {
				c = c.substring(prefix.length());
			}
		}
		return c;
	}

	// ---- weather, member, log --------------------------------------------------------------

	private void weathers(Http r) throws IOException {
		List<Object> out = new ArrayList<Object>();
		for (Object o : weather) {
			Map<String, Object> w = Json.obj(o);
			List<Object> days = Json.arr(w.get("Days"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("City", Json.str(w, "City", ""));
			String[] suffix = { "", "1", "2" };
			for (int i = 0; i < 3; i++) {
				Map<String, Object> d = Json.obj(days.get(Math.min(i, days.size() - 1)));
				m.put("MinT" + suffix[i], Json.num(d, "Min", 0));
				m.put("MaxT" + suffix[i], Json.num(d, "Max", 0));
				m.put("I" + suffix[i], Json.str(d, "Info", ""));
				m.put("A" + suffix[i], String.valueOf(Json.num(d, "Icon", 300)));
			}
			Map<String, Object> now = Json.obj(w.get("Now"));
			m.put("CT", now == null ? m.get("MaxT") : Json.num(now, "T", 0));
			m.put("CI", now == null ? "" : Json.str(now, "Info", ""));
			m.put("CA", now == null ? "" : String.valueOf(Json.num(now, "Icon", 300)));
			out.add(m);
		}
		r.json(200, Json.map("vietnamweather", out));
	}

	private void member(Http r) throws IOException {
		String s;
		synchronized (members) {
			s = members.get(r.param("username").trim().toLowerCase());
		}
		r.json(200, Json.map("member", Json.map("Settings", s == null ? "Error" : s)));
	}

	/**
	 * action=add creates the member (keeping existing settings), action=update stores the
	 * settings. The key must be md5("KEY_PREFIX_PLACEHOLDER" + username) in lower-case hex.
	 */
	private void updateMember(Http r) throws IOException {
		String user = r.param("username").trim();
		String action = r.param("action").trim().toLowerCase();
		if (user.length() == 0) {
			r.json(400, Json.map("error", "username is required"));
			return;
		}
		if (!md5("KEY_PREFIX_PLACEHOLDER" + user).equalsIgnoreCase(r.param("key").trim())) {
			r.json(403, Json.map("error", "invalid key"));
			return;
		}
		String settingsValue = r.param("settings").replace(" ", "");
		synchronized (members) {
			if (action.equals("add")) {
				if (!members.containsKey(user.toLowerCase())) {
					members.put(user.toLowerCase(), settingsValue);
				}
			} else if (action.equals("update")) {
				members.put(user.toLowerCase(), settingsValue);
			} else {
				r.json(400, Json.map("error", "action must be add or update"));
				return;
			}
		}
		r.json(200, Json.map());
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void log(Http r) throws IOException {
		if (r.method.equals("POST")) {
			String data = r.field("data");
			synchronized (usageLog) {
				for (String line : data.split("\n")) {
					if (line.trim().length() > 0) {
						usageLog.add(line.trim());
					}
				}
			}
			r.json(200, Json.map());
		} else {
			synchronized (usageLog) {
				r.json(200, Json.map("log", new ArrayList<Object>(usageLog)));
			}
		}
	}

	// ---- ITEM ------------------------------------------------------------------------------

	/** The shared article-item object, as an entry of list l. */
	Map<String, Object> item(Article a, ListDef l) {
		ListDef source = find("source", a.sourceId);
		String portrait = "", landscape = "";
		int[] ps = { 0, 0 }, ls = { 0, 0 };
		for (String img : a.images) {
			int[] s = imageSize(img);
			if (s[1] > s[0] && portrait.length() == 0) {
				portrait = imageUrl(img);
				ps = s;
			} else if (s[1] <= s[0] && landscape.length() == 0) {
				landscape = imageUrl(img);
				ls = s;
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ContentID", String.valueOf(a.id));
		m.put("SourceID", String.valueOf(a.sourceId));
		m.put("SourceName", source.name);
		m.put("ZoneID", String.valueOf(a.zoneId));
		m.put("ListId", String.valueOf(l.id));
		m.put("ListName", l.name);
		m.put("ListType", l.type);
		m.put("BaomoiUrl", WWW + "/a/" + a.id + ".epi");
		m.put("ContentUrl", WWW + "/original/" + a.id + ".html");
		m.put("Comments", String.valueOf(CommentApi.count(a.id)));
		m.put("Title", a.title);
		m.put("Description", a.description);
		m.put("ShortBody", shortBody(a));
		m.put("HasImage", a.images.isEmpty() ? "0" : "1");
		m.put("PortraitAvatar", portrait);
		m.put("PortraitAvatarWidth", String.valueOf(ps[0]));
		m.put("PortraitAvatarHeight", String.valueOf(ps[1]));
		m.put("LandscapeAvatar", landscape);
		m.put("LandscapeAvatarWidth", String.valueOf(ls[0]));
		m.put("LandscapeAvatarHeight", String.valueOf(ls[1]));
		m.put("Images", imagesField(a));
		m.put("Date", a.date);
		return m;
	}

	private String imagesField(Article a) {
		StringBuilder b = new StringBuilder();
		for (String img : a.images) {
			int[] s = imageSize(img);
			if (b.length() > 0) {
				b.append("\r\n");
			}
			b.append(imageUrl(img)).append('|').append(s[0]).append('|').append(s[1]);
		}
		return b.toString();
	}

	static String imageUrl(String file) {
		return API + "/img/" + file;
	}

	private static String shortBody(Article a) {
		String s = a.paragraphs.isEmpty() ? a.description : a.paragraphs.get(0);
		if (s.length() <= 150) {
			return s;
		}
		int cut = s.lastIndexOf(' ', 150);
		return s.substring(0, cut > 0 ? cut : 150) + "…";
	}

	/** Width and height read from the PNG or GIF header of data/img/&lt;file&gt;. */
	private synchronized int[] imageSize(String file) {
		int[] s = imageSizes.get(file);
		if (s != null) {
			return s;
		}
		Path f = NewsServer.dataDir.resolve("img").resolve(file);
		byte[] h = new byte[24];
		try {
			InputStream in = Files.newInputStream(f);
			try {
				int n = 0;
				while (n < h.length) {
					int k = in.read(h, n, h.length - n);
					if (k < 0) {
						break;
					}
					n += k;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("newsserver: missing image " + f, e);
		}
		if (h[1] == 'P' && h[2] == 'N' && h[3] == 'G') {
			s = new int[] { be(h, 16), be(h, 20) };
		} else if (h[0] == 'G' && h[1] == 'I' && h[2] == 'F') {
			s = new int[] { (h[6] & 0xff) | (h[7] & 0xff) << 8, (h[8] & 0xff) | (h[9] & 0xff) << 8 };
		} else {
			throw new IllegalStateException("newsserver: not a PNG or GIF: " + f);
		}
		imageSizes.put(file, s);
		return s;
	}

	private static int be(byte[] b, int i) {
		return (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
