package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tb.MapLatLng;

/**
 * A point on the map as the mini app's map component gives it.
 */
public class Point implements Serializable {
    public double latitude;
    public double longitude;

    /** The given map points as the component's points, in their order; none for none. */
    public static List<Point> toPoints(List<MapLatLng> latLngs) {
        if (latLngs == null) {
            return null;
        }
        List<Point> points = new ArrayList<>(latLngs.size());
        for (MapLatLng latLng : latLngs) {
            Point point = new Point();
            point.latitude = latLng.getLatitude();
            point.longitude = latLng.getLongitude();
            points.add(point);
        }
        return points;
    }
}
