/*
 * Serializable polyline result holding an index, its points both as a WKT string and as a Point
 * list, and a target distance.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class ExportPolyline implements Serializable {

    public int index;

    // WKT格式的点串
    public String wktPoints;

    public List<Point> points;

    public double targetDistance;

    static {
        ComponentRegistry.register(-1147015867);
        ComponentRegistry.register(1028243835);
    }
}
