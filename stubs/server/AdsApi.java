/*
 * Part of the stand-in server for local runs and tests (see NewsServer): the ads feed
 * (/android/ads.json, built from data/ads.json), impression tracking URLs that count (/track),
 * click URLs that answer 302 to a landing page (/click -> /landing/<id>.html), the ad images
 * (/media/<file>) and the counters (/android/stats.json).
 */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdsApi implements NewsServer.Area {
	static final String ADS = "http://ads.newsportal.example";

	private final Map<Integer, Map<String, Object>> ads = new LinkedHashMap<Integer, Map<String, Object>>();
	/** Per ad id: impressions (main tracking URL), third-party impressions, clicks. */
	private final Map<Integer, int[]> counters = new LinkedHashMap<Integer, int[]>();

	public AdsApi() {
		for (Object o : Json.arr(NewsServer.readJson("ads.json"))) {
			Map<String, Object> a = Json.obj(o);
			int id = (int) Json.num(a, "Id", 0);
			if (Json.num(a, "From", 0) == Json.num(a, "To", 0)) {
				throw new IllegalStateException("ads.json: From and To must differ (ad " + id + ")");
			}
			ads.put(id, a);
			counters.put(id, new int[3]);
		}
	}

	public boolean handle(Http r) throws IOException {
		String p = r.path;
		if (p.equals("/android/ads.json")) {
			feed(r);
		} else if (p.equals("/track")) {
			int[] c = counter(r);
			if (c == null) {
				r.text(404, "Unknown ad");
				return true;
			}
			synchronized (counters) {
				c["3p".equals(r.param("kind")) ? 1 : 0]++;
			}
			r.json(200, Json.map());
		} else if (p.equals("/click")) {
			int[] c = counter(r);
			if (c == null) {
				r.text(404, "Unknown ad");
				return true;
			}
			synchronized (counters) {
				c[2]++;
			}
			r.redirect(ADS + "/landing/" + r.intParam("ad", 0) + ".html");
		} else if (p.matches("/landing/\\d+\\.html")) {
			landing(r, Integer.parseInt(p.replaceAll("\\D", "")));
		} else if (p.startsWith("/media/")) {
			String name = NewsApi.imageName(p.substring(7));
			r.file(name == null ? null : NewsServer.dataDir.resolve("img").resolve(name));
		} else if (p.equals("/android/stats.json")) {
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			synchronized (counters) {
				for (Map.Entry<Integer, int[]> e : counters.entrySet()) {
					int[] c = e.getValue();
					out.put(String.valueOf(e.getKey()), Json.map("impressions", c[0], "thirdPartyImpressions", c[1], "clicks", c[2]));
				}
			}
			r.json(200, out);
		} else {
			return false;
		}
		return true;
	}

	private int[] counter(Http r) {
		return counters.get(r.intParam("ad", -1));
	}

	private void feed(Http r) throws IOException {
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> a : ads.values()) {
			int id = (int) Json.num(a, "Id", 0);
			List<Object> third = new ArrayList<Object>();
			third.add(ADS + "/track?ad=" + id + "&kind=3p");
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("extend", Json.write(Json.map("to", Json.num(a, "To", 0), "from", Json.num(a, "From", 0),
					"pn", Json.str(a, "Package", ""))));
			m.put("trackingurl", ADS + "/track?ad=" + id);
			m.put("thirdPartyImpressionUrl", third);
			m.put("mediaurl", ADS + "/media/" + Json.str(a, "Media", ""));
			m.put("clickurl", ADS + "/click?ad=" + id);
			data.add(m);
		}
		r.json(200, Json.map("data", data));
	}

	private void landing(Http r, int id) throws IOException {
		Map<String, Object> a = ads.get(id);
		if (a == null) {
			r.html(404, "<html><body><p>Không tìm thấy quảng cáo.</p></body></html>");
			return;
		}
		r.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + NewsApi.esc(Json.str(a, "Title", ""))
				+ "</title></head><body><h1>" + NewsApi.esc(Json.str(a, "Title", "")) + "</h1><p><img src=\"" + ADS + "/media/"
				+ Json.str(a, "Media", "") + "\" alt=\"\"></p><p>" + NewsApi.esc(Json.str(a, "Text", "")) + "</p></body></html>");
	}
}
