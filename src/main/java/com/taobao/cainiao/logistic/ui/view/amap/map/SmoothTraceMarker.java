package com.taobao.cainiao.logistic.ui.view.amap.map;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A marker that moves along a path's points in a given total time, one point at a time, and tells
 * its listener after each step how many points it has passed.
 */
public class SmoothTraceMarker {

    public interface MoveListener {
        /** totalDistance: the path's length in meters; traveledCount: the index of the point reached */
        void onMove(double totalDistance, int traveledCount);
    }

    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<LatLng> points = new ArrayList<LatLng>();
    private double totalDistance;
    private long totalDuration;
    private int index;
    private MoveListener moveListener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (index >= points.size() - 1) {
                return;
            }
            index++;
            marker.setPosition(points.get(index));
            if (moveListener != null) {
                moveListener.onMove(totalDistance, index);
            }
            if (index < points.size() - 1) {
                handler.postDelayed(this, stepDelay());
            }
        }
    };

    public SmoothTraceMarker(AMap map) {
        marker = map.addMarker(new MarkerOptions());
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        marker.setIcon(descriptor);
    }

    /** the path; the marker stands at its first point */
    public void setPoints(List<LatLng> path) {
        stopMove();
        points = path == null ? new ArrayList<LatLng>() : new ArrayList<LatLng>(path);
        index = 0;
        totalDistance = 0;
        for (int i = 1; i < points.size(); i++) {
            totalDistance += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        }
        if (!points.isEmpty()) {
            marker.setPosition(points.get(0));
        }
    }

    /** the time of the whole move, in milliseconds */
    public void setTotalDuration(long duration) {
        totalDuration = duration;
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    public void setRotate(float rotate) {
        marker.setRotateAngle(rotate);
    }

    public void startSmoothMove() {
        handler.removeCallbacks(step);
        if (points.size() > 1) {
            handler.postDelayed(step, stepDelay());
        }
    }

    public void stopMove() {
        handler.removeCallbacks(step);
    }

    public void removeMarker() {
        marker.remove();
    }

    public void destroy() {
        stopMove();
        marker.destroy();
    }

    private long stepDelay() {
        return points.size() > 1 ? Math.max(0, totalDuration / (points.size() - 1)) : 0;
    }
}
