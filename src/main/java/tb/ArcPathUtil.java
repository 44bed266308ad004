package tb;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the logistics map: the points of an arc that goes from a start through a pass point to
 * an end (a quadratic Bezier curve that passes the pass point halfway).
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
}
