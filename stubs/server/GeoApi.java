/*
 * Part of the stand-in server for local runs and tests (see NewsServer): reverse geocoding in the
 * shape of /maps/api/geocode/json?latlng=LAT,LNG. Answers with the nearest city of
 * data/cities.json (district as administrative_area_level_2, city as administrative_area_level_1).
 */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeoApi implements NewsServer.Area {
	private final List<Object> cities = Json.arr(NewsServer.readJson("cities.json"));

	public boolean handle(Http r) throws IOException {
		if (!r.path.equals("/maps/api/geocode/json")) {
			return false;
		}
		String[] ll = r.param("latlng").replace(" ", "").split(",");
		double lat, lng;
		try {
			lat = Double.parseDouble(ll[0]);
			lng = Double.parseDouble(ll[1]);
		} catch (RuntimeException e) {
			r.json(200, Json.map("results", new ArrayList<Object>(), "status", "INVALID_REQUEST"));
			return true;
		}
		Map<String, Object> best = null;
		double bestKm = Double.MAX_VALUE;
		for (Object o : cities) {
			Map<String, Object> c = Json.obj(o);
			double km = distanceKm(lat, lng, ((Number) c.get("Lat")).doubleValue(), ((Number) c.get("Lng")).doubleValue());
			if (km < bestKm) {
				bestKm = km;
				best = c;
			}
		}
		if (best == null) {
			r.json(200, Json.map("results", new ArrayList<Object>(), "status", "ZERO_RESULTS"));
			return true;
		}
		List<Object> comps = new ArrayList<Object>();
		comps.add(component(Json.str(best, "District", ""), "administrative_area_level_2"));
		comps.add(component(Json.str(best, "City", ""), "administrative_area_level_1"));
		comps.add(component("Vietnam", "country"));
		String address = Json.str(best, "District", "") + ", " + Json.str(best, "City", "") + ", Vietnam";
		List<Object> results = new ArrayList<Object>();
		results.add(Json.map("address_components", comps, "formatted_address", address,
				"geometry", Json.map("location", Json.map("lat", best.get("Lat"), "lng", best.get("Lng")))));
		r.json(200, Json.map("results", results, "status", "OK"));
		return true;
	}

	private static Map<String, Object> component(String name, String type) {
		List<Object> types = new ArrayList<Object>();
		types.add(type);
		types.add("political");
		return Json.map("long_name", name, "short_name", name, "types", types);
	}

	/** Great-circle distance. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
