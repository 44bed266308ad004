package com.taobao.cainiao.logistic.ui.view.amap.model;

/**
 * A 3D model that a marker puts on the map (Model3dHandler.add3dModel): its model (a drawable or a
 * url), its scale, place and rotation, found again under its position key.
 */
public class Model3dParams {
    public String positionKey;
    public int modelResId;
    public String modelUrl;
    public float modelScale;
    public double latitude;
    public double longitude;
    public float rotation;
}
