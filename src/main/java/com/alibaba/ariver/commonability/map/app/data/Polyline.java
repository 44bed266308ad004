package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * A line of the mini app's map component: its points (also as WKT text) and its style.
 */
public class Polyline implements Serializable {
    public List<Point> wktPointsData;
    // WKT格式的点串
    public String wktPoints;
    public String color;
    public double width;
    public double iconWidth;
    public boolean dottedLine;
    public int zIndex;
    public String iconPath;
    public List<String> colorList;
}
