/*
 * Stand-in for the AMap map SDK's map (com.amap.api.maps.AMap): it keeps the markers, lines and
 * circles added to it and its camera, works out the camera that fits a span into the view (Web
 * Mercator, 256 px tiles) and tells its listeners; it draws no map tiles (no map server here).
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private static final double EARTH_METRES_PER_PIXEL = 156543.03392;

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private float maxZoom = 20f;
    private int mapType = MAP_TYPE_NORMAL;
    private String customStylePath;
    private boolean customStyle;
    private boolean buildings = true;
    OnMarkerClickListener markerClickListener;
    OnMapTouchListener touchListener;
    OnMapLoadedListener loadedListener;
    private OnCameraChangeListener cameraChangeListener;
    AMapGestureListener gestureListener;
    OnInfoWindowClickListener infoWindowClickListener;
    InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;

    AMap(TextureMapView view) {
        this.view = view;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** the user's own position is not drawn: the stand-in has no location layer */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    void setCamera(CameraPosition position) {
        camera = position;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    /**
     * The stub only keeps the map type, and likewise the building and custom style settings; it
     * draws no tiles, so these change nothing on screen, whereas AMap redraws its map with them.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void showBuildings(boolean show) {
        buildings = show;
    }

    public void setCustomMapStylePath(String path) {
        customStylePath = path;
    }

    public void setMapCustomEnable(boolean enable) {
        customStyle = enable;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(markers, options);
        marker.setInfoWindowShower(new Runnable() {
            @Override
            public void run() {
                view.showInfoWindow(marker);
            }
        });
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(polylines, options);
        view.invalidate();
        return line;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        view.invalidate();
        return circle;
    }

    /**
     * This stub returns a copy of every marker added, on screen or not, whereas AMap lists only
     * the markers within the current view.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        polylines.clear();
        circles.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
        view.invalidate();
        // the camera is where it goes at once: the map is at rest again
        if (gestureListener != null) {
            gestureListener.onMapStable();
        }
    }

    /** moves at once: the stand-in has no animation */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    /** metres that one pixel spans at the camera's zoom and latitude */
    public float getScalePerPixel() {
        return (float) (EARTH_METRES_PER_PIXEL * Math.cos(Math.toRadians(camera.target.latitude))
                / Math.pow(2, camera.zoom));
    }

    /**
     * The zoom and centre at which the span between the two corners fits into the view less its
     * paddings.
     */
    public Pair<Float, LatLng> calculateZoomToSpanLevel(int paddingLeft, int paddingRight, int paddingTop,
                                                        int paddingBottom, LatLng southwest, LatLng northeast) {
        LatLng centre = new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
        int width = Math.max(1, view.getWidth() - paddingLeft - paddingRight);
        int height = Math.max(1, view.getHeight() - paddingTop - paddingBottom);
        double lonSpan = Math.abs(northeast.longitude - southwest.longitude) / 360.0;
        double latSpan = Math.abs(mercatorY(northeast.latitude) - mercatorY(southwest.latitude));
        double zoom = maxZoom;
        if (lonSpan > 0) {
            zoom = Math.min(zoom, log2(width / (256.0 * lonSpan)));
        }
        if (latSpan > 0) {
            zoom = Math.min(zoom, log2(height / (256.0 * latSpan)));
        }
        zoom = Math.max(3, Math.min(maxZoom, zoom));
        return new Pair<>((float) zoom, centre);
    }

    /** draws the map view into a bitmap for the listener */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, 1);
    }

    /**
     * The stub's projection uses only the camera's target and zoom and ignores its bearing and
     * tilt, which AMap's projection takes into account.
     */
    public Projection getProjection() {
        return new Projection(camera, view);
    }

    /** the top marker whose icon lies under the point of the view, null if none */
    Marker markerAt(float x, float y) {
        Marker top = null;
        for (Marker marker : markers) {
            if (marker.isVisible() && marker.getPosition() != null && (top == null || marker.getZIndex() >= top.getZIndex())
                    && marker.iconContains(getProjection().toScreenLocation(marker.getPosition()), x, y)) {
                top = marker;
            }
        }
        return top;
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
