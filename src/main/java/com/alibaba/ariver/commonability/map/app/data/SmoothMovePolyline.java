/*
 * Describes a polyline with a smooth-move duration and a start or stop action, and turns itself
 * into a plain Polyline.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.util.List;

import tb.ComponentRegistry;
import tb.MapLatLng;
import tb.WktEncoder;

public class SmoothMovePolyline extends Polyline {
    public double duration = 5000;
    public String action = ACTION_START;

    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";

    static {
        ComponentRegistry.register(-864346960);
    }

    /**
     * Builds a new Polyline from the given points, encoding them into wktPoints, and copies the
     * style fields by assignment, so colorList is the same list object.
     */
    public Polyline toPolyline(List<MapLatLng> wktPoints) {
        Polyline line = new Polyline();
        line.wktPointsData = Point.toPoints(wktPoints);
        line.wktPoints = WktEncoder.encode(line.wktPointsData);
        line.color = color;
        line.width = width;
        line.iconWidth = iconWidth;
        line.dottedLine = dottedLine;
        line.zIndex = zIndex;
        line.iconPath = iconPath;
        line.colorList = colorList;

        return line;
    }

    /**
     * Returns this object itself rather than a copy, so the result still carries duration and
     * action.
     */
    public Polyline toPolyline() {
        return this;
    }
}
