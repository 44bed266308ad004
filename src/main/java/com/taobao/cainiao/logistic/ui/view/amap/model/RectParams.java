package com.taobao.cainiao.logistic.ui.view.amap.model;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * The part of the map that GuoGuoAmapView.setMapRect shows: the points to fit, the paddings in
 * pixels around them, the tilt and whether the camera moves there animated.
 */
public class RectParams {
    public List<LatLng> points;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public float tilt;
    public boolean animate;
}
