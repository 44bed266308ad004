/*
 * Stand-in for the AMap map SDK's projection (com.amap.api.maps.Projection): where a place lies on
 * the map view at the map's camera (Web Mercator, 256 px tiles, the camera's target at the centre).
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    public Point toScreenLocation(LatLng place) {
        double world = 256 * Math.pow(2, camera.zoom);
        double x = view.getWidth() / 2.0 + (place.longitude - camera.target.longitude) / 360.0 * world;
        double y = view.getHeight() / 2.0 - (AMap.mercatorY(place.latitude) - AMap.mercatorY(camera.target.latitude)) * world;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
