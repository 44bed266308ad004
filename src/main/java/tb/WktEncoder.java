package tb;

import com.alibaba.ariver.commonability.map.app.data.Point;

import java.util.List;

/**
 * Writes a line's points as well-known text (WKT), each point as "longitude latitude":
 * LINESTRING(120.1 30.2,120.3 30.4); none when there are no points.
 */
public class WktEncoder {

    public static String encode(List<Point> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder("LINESTRING(");
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (i > 0) {
                text.append(',');
            }
            text.append(point.longitude).append(' ').append(point.latitude);
        }
        return text.append(')').toString();
    }
}
