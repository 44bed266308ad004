package com.taobao.cainiao.logistic.ui.view.amap.model;

import com.amap.api.maps.model.LatLng;

/**
 * A circle that GuoGuoAmapView draws, found again under its key; a color string goes before the
 * int color.
 */
public class CircleModel {
    public String key;
    public LatLng center;
    public double radius;
    public float strokeWidth;
    public String fillColorString;
    public int fillColor;
    public String strokeColorString;
    public int strokeColor;

    public String buildKey() {
        return String.valueOf(hashCode());
    }
}
