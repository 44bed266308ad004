/*
 * Stand-in for jGeohash's GeoHashUtils (org.jgeohash), which Maven Central does not serve under
 * this package: geohash codes of a point, the cells around a cell.
 */
package org.jgeohash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeoHashUtils {
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    /** The 12-character geohash of a point. */
    public static String encode(double latitude, double longitude) {
        double[] lat = {-90.0, 90.0};
        double[] lon = {-180.0, 180.0};
        StringBuilder hash = new StringBuilder();
        boolean even = true;
        int bit = 0;
        int ch = 0;
        while (hash.length() < 12) {
            double[] range = even ? lon : lat;
            double value = even ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            if (++bit == 5) {
                hash.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }

    /** The cell and its eight neighbours. */
    public static List<String> getAllAdjacentAreasList(String geohash) {
        List<String> list = new ArrayList<String>();
        for (int dy = 1; dy >= -1; dy--) {
            for (int dx = -1; dx <= 1; dx++) {
                list.add(shift(geohash, dx, dy));
            }
        }
        return list;
    }

    /** The 5 x 5 cells around the cell (itself included), each keyed by its code. */
    public static Map<String, String> getTwentyFiveAreasMap(String geohash) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int dy = 2; dy >= -2; dy--) {
            for (int dx = -2; dx <= 2; dx++) {
                String code = shift(geohash, dx, dy);
                map.put(code, code);
            }
        }
        return map;
    }

    /** The cell of the same size dx cells east and dy cells north, by its centre. */
    private static String shift(String geohash, int dx, int dy) {
        double[] lat = {-90.0, 90.0};
        double[] lon = {-180.0, 180.0};
        boolean even = true;
        for (char c : geohash.toCharArray()) {
            int cd = BASE32.indexOf(c);
            for (int mask = 16; mask > 0; mask >>= 1) {
                double[] range = even ? lon : lat;
                double mid = (range[0] + range[1]) / 2;
                if ((cd & mask) != 0) {
                    range[0] = mid;
                } else {
                    range[1] = mid;
                }
                even = !even;
            }
        }
        double lonCenter = (lon[0] + lon[1]) / 2 + dx * (lon[1] - lon[0]);
        double latCenter = (lat[0] + lat[1]) / 2 + dy * (lat[1] - lat[0]);
        if (lonCenter > 180) {
            lonCenter -= 360;
        } else if (lonCenter < -180) {
            lonCenter += 360;
        }
        latCenter = Math.max(-90, Math.min(90, latCenter));
        return encode(latCenter, lonCenter).substring(0, geohash.length());
    }
}
