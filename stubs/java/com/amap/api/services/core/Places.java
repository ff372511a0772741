// Stand-in internals (no such class in AMap's SDKs): the place list that the AMap search/location stand-ins
// answer from instead of AMap's servers, read from /amap_places.json on the class path.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    public static final class Place {
        public String id, title, snippet, province, provinceCode, city, cityCode, district, adCode, township, towncode;
        public double lat, lon;

        /** Province + city + district + township + street address, as a reverse-geocoded address reads. */
        public String formatAddress() { return province + city + district + township + snippet; }
    }

    private static List<Place> places;

    private Places() {}

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("/amap_places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                JSONArray arr = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    Place p = new Place();
                    p.id = o.optString("id");
                    p.title = o.optString("title");
                    p.snippet = o.optString("snippet");
                    p.lat = o.getDouble("lat");
                    p.lon = o.getDouble("lon");
                    p.province = o.optString("province");
                    p.provinceCode = o.optString("provinceCode");
                    p.city = o.optString("city");
                    p.cityCode = o.optString("cityCode");
                    p.district = o.optString("district");
                    p.adCode = o.optString("adCode");
                    p.township = o.optString("township");
                    p.towncode = o.optString("towncode");
                    list.add(p);
                }
            } catch (Exception e) {
                throw new IllegalStateException("amap_places.json not readable", e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.toRadians(lat2 - lat1), b = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
        return 2 * 6371000d * Math.asin(Math.sqrt(h));
    }

    /** The place nearest to the point, if it lies within radius metres; else null. */
    public static Place nearest(double lat, double lon, double radius) {
        Place best = null;
        double bestD = radius;
        for (Place p : all()) {
            double d = distance(lat, lon, p.lat, p.lon);
            if (d <= bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    /**
     * Places whose title or snippet contains keyword (all when empty), in the given city (name, city code or
     * adCode prefix; any when empty), and, with a centre, within radius metres, nearest first.
     */
    public static List<PoiItem> search(String keyword, String city, LatLonPoint center, int radius) {
        List<PoiItem> found = new ArrayList<>();
        for (Place p : all()) {
            if (keyword != null && !keyword.isEmpty() && !p.title.contains(keyword) && !p.snippet.contains(keyword)) continue;
            if (city != null && !city.isEmpty() && !p.city.startsWith(city) && !city.equals(p.cityCode)
                    && !p.adCode.startsWith(city)) continue;
            int d = -1;
            if (center != null) {
                d = (int) Math.round(distance(center.getLatitude(), center.getLongitude(), p.lat, p.lon));
                if (d > radius) continue;
            }
            found.add(PoiItem.of(p, d));
        }
        if (center != null) Collections.sort(found, (x, y) -> Integer.compare(x.getDistance(), y.getDistance()));
        return found;
    }
}
