package tb;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the logistics map: the points of an arc that goes from a start through a pass point to
 * an end (a quadratic Bezier curve that passes the pass point halfway), the heading of a marker
 * from one point to the next, distances in meters and the checks of the values the map is given.
 */
public final class ArcPathUtil {

    private static final int ARC_SEGMENTS = 50;

    private ArcPathUtil() {
    }

    /** the arc's points from start to end, or an empty list when a point is missing */
    public static List<LatLng> calculateArcPoints(LatLng start, LatLng pass, LatLng end) {
        List<LatLng> points = new ArrayList<LatLng>();
        if (start == null || pass == null || end == null) {
            return points;
        }
        // The control point that makes the curve run through the pass point at t = 0.5.
        double controlLat = 2 * pass.latitude - (start.latitude + end.latitude) / 2;
        double controlLng = 2 * pass.longitude - (start.longitude + end.longitude) / 2;
        for (int i = 0; i <= ARC_SEGMENTS; i++) {
            double t = (double) i / ARC_SEGMENTS;
            double a = (1 - t) * (1 - t);
            double b = 2 * t * (1 - t);
            double c = t * t;
            points.add(new LatLng(a * start.latitude + b * controlLat + c * end.latitude,
                    a * start.longitude + b * controlLng + c * end.longitude));
        }
        return points;
    }

    /** a value that the map can use: a number other than 0 (0 stands for none) */
    public static boolean isValid(double value) {
        return value != 0 && !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /** a latitude or longitude that the map can place: given (not 0), and within -180 to 180 */
    public static boolean isValidCoordinate(double value) {
        return isValid(value) && value >= -180 && value <= 180;
    }

    /**
     * The heading from the first point toward the second as a marker's rotation takes it: degrees
     * from north, counter-clockwise (0 north, 90 west, 270 east).
     */
    public static float calculateAngle(double startLat, double startLng, double endLat, double endLng) {
        double lat1 = Math.toRadians(startLat);
        double lat2 = Math.toRadians(endLat);
        double dLng = Math.toRadians(endLng - startLng);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
        return (float) ((360 - bearing) % 360);
    }

    /** the distance between two points in meters, as the map measures it */
    public static double calculateDistance(double startLng, double startLat, double endLng, double endLat) {
        return AMapUtils.calculateLineDistance(new LatLng(startLat, startLng), new LatLng(endLat, endLng));
    }
}
