package com.taobao.cainiao.logistic.ui.view.amap.model;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * A line that GuoGuoAmapView draws, found again under its key: a plain line, an arc through its
 * first two points, a line grown behind a moving marker, or a line with a 3D model.
 */
public class LineModel {
    public static final String TYPE_LINE = "line";
    public static final String TYPE_ARC = "arc";
    public static final String TYPE_MARKER = "marker";
    public static final String TYPE_MODEL_3D = "model3d";

    public String key;
    public String type = TYPE_LINE;
    public List<LatLng> points;
    private float width;
    public float zIndex;
    public boolean dottedLine;
    /** drawn along the earth's great circle */
    public boolean geodesic;
    /** the line's color as a string ("#RRGGBB"); it goes before defaultColor */
    public String colorString;
    public int defaultColor;
    /** two colors, as strings or ints, from the start to the end of the line */
    public List<String> colorStrings;
    public List<Integer> colors;
    /** a marker line's icon, how long its marker moves (ms), whether it shows */
    public int iconResId;
    public int moveDuration;
    public boolean markerVisible = true;
    /** the marker added where a marker line ends, and its rotation there (-10000: none) */
    public AmapMarker endMarker;
    public float endRotation = -10000;
    /** the 3D model of a TYPE_MODEL_3D line; a marker line without its own icon moves the model's icon */
    public ArrowModel model3d;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String buildKey() {
        return String.valueOf(hashCode());
    }
}
