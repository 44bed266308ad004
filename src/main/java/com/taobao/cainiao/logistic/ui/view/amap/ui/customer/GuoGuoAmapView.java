/*
 * Wraps an AMap TextureMapView inside a FrameLayout and draws logistics overlays on it: straight
 * and arc polylines with gradient colours, an icon that moves along a route while the travelled
 * part is redrawn, 3D models, markers and circles. Each drawn overlay is stored in a keyed map, so
 * the clear, lookup and reposition methods can find it later. Markers are also kept in a reverse
 * Marker-to-model map, which resolves map clicks back to the caller's AmapMarker. Construction
 * builds and configures the map and then creates the Model3dHandler. The owner must call onDestroy
 * and onDestroyView, while window visibility drives the map's resume and pause.
 */
package com.taobao.cainiao.logistic.ui.view.amap.ui.customer;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.Arc;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.taobao.cainiao.logistic.ui.view.amap.map.SmoothTraceMarker;
import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;
import com.taobao.cainiao.logistic.ui.view.amap.model.CircleModel;
import com.taobao.cainiao.logistic.ui.view.amap.model.LineModel;
import com.taobao.cainiao.logistic.ui.view.amap.model.RectParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import tb.AmapMarkerView;
import tb.ArcPathUtil;
import tb.CameraChangeListener;
import tb.ComponentRegistry;
import tb.ConfigManager;
import tb.GestureListener;
import tb.MapLoadedListener;
import tb.MapUtils;
import tb.MarkerClickListener;
import tb.Model3dHandler;

public class GuoGuoAmapView extends FrameLayout {

    /**
     * Used as the log tag when getColor fails to parse a colour string.
     */
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    /**
     * Suffixes appended to a line key by drawMarkerAndLine. For key "k1", the growing travelled
     * line is stored as "k1across" and the full base line as "k1unacross".
     */
    public static final String TRACE_ACROSS_LINE_ID = "across";
    public static final String TRACE_UNACROSS_LINE_ID = "unacross";

    private TextureMapView mAMapView;
    /**
     * Reverse lookup from an AMap Marker to the model that created it. addMapMarker fills it, the
     * click listener and getAMapMarker read it, and clearMarkers empties it.
     */
    private HashMap<Marker, AmapMarker> markerMap = new HashMap<>();
    /**
     * Every marker view handed to addMarkerOptions is kept here so that onDestroy can destroy it.
     */
    private List<AmapMarkerView> mMarkerViewList = new ArrayList<AmapMarkerView>();
    /**
     * Arcs listed here are removed from the map, and the list emptied, in clearLines.
     */
    private List<Arc> mDrawedArcs = new ArrayList<Arc>();
    /**
     * Trace markers started by drawMarkerAndLine. clearLines stops and removes them, and onDestroy
     * destroys them.
     */
    private List<SmoothTraceMarker> mDrawedSmoothMoveMarker = new ArrayList<>();
    /**
     * Keyed by LineModel key; animated trace lines use the key plus one of the two suffixes.
     * Storing a new line under an existing key replaces the map entry but leaves the earlier
     * polyline drawn.
     */
    public Map<String, Polyline> mDrawedLines = new ConcurrentHashMap<>();

    private Map<String, Marker> mDrawedMarkers = new ConcurrentHashMap<String, Marker>();

    private Map<String, Circle> mDrawedCircles = new ConcurrentHashMap<String, Circle>();
    /**
     * Created in initData, after init has already run setMapOptions, so the map listeners must not
     * depend on it during setup.
     */
    private Model3dHandler mMap3dModelHandler;

    private CameraChangeListener mAmapCameraChangeListener;
    private GestureListener mAmapGestureListener;
    private MarkerClickListener mAmapMarkerClickListener;
    private MapLoadedListener mAmapLoadedListener;

    /**
     * Zoom and centre produced by the previous setMapRect call. They start at 0 and null, so the
     * first call can never count as unchanged.
     */
    private float mZoom;
    private LatLng mTarget;

    /**
     * Set only when init wrote the SDK cache directory itself, so onDestroy resets that global
     * value only in that case.
     */
    private boolean isMapCachedDirChanged = false;

    /**
     * Assigned from mAMapView.getMap() in setMapOptions; every drawing method calls through it.
     */
    public AMap mAMap;

    static {
        // Runs once, when the class is loaded.
        ComponentRegistry.register(1060693786);
    }

    /**
     * Fraction of the Manhattan degree distance between two points that getArcPassPoint adds to
     * their midpoint. It is public, static and mutable, so a change affects the arcs of every
     * instance.
     */
    public static double MAP_LINE_ARC_PARAM = 0.08;

    public GuoGuoAmapView(@NonNull Context context) {
        this(context, null);
    }

    public GuoGuoAmapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run first because it creates mAMapView and mAMap; initData then adds the 3D model
     * handler.
     */
    public GuoGuoAmapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
        initData();
    }

    private void init() {
        // The default cache directory is applied only when the "change_amap_dir" config value is
        // empty and no other code has already set MapsInitializer.sdcardDir. A non-empty config
        // value leaves the SDK default untouched.
        String sdcardDir = ConfigManager.getInstance().getConfig("logistic_detail", "change_amap_dir", "");
        if(TextUtils.isEmpty(sdcardDir) &&  TextUtils.isEmpty(MapsInitializer.sdcardDir)){
            MapsInitializer.sdcardDir = getAmapCachedDirPath();
            isMapCachedDirChanged = true;
        }
        // The map view fills this layout. onCreate receives a fresh empty Bundle, because no saved
        // state is passed into this view, and it is called before setMapOptions reads the map.
        mAMapView = new TextureMapView(mContext);
        mAMapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mAMapView);
        mAMapView.onCreate(new Bundle());
        setMapOptions();
    }

    private void initData() {
        mMap3dModelHandler = new Model3dHandler(mContext);
    }

    private String getAmapCachedDirPath() {
        String cacheAmapCnDir = "";
        // External app storage is used when it is mounted or not removable. getExternalFilesDir
        // can return null, which leaves the result "". Otherwise the path is the internal files
        // dir plus "/amapcn".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File mapCacheDir = mContext.getExternalFilesDir("amapcn");
            if (mapCacheDir != null)
                cacheAmapCnDir = mapCacheDir.getAbsolutePath();
        } else {
            String cacheDir = mContext.getFilesDir().getPath();
            if (!TextUtils.isEmpty(cacheDir)) {
                cacheDir += File.separator + "amapcn";
            }
            cacheAmapCnDir = cacheDir;
        }
        return cacheAmapCnDir;
    }

    /**
     * Needs at least two points, a non-zero icon (line.iconResId, else the 3D model's icon) and at
     * least two colours; otherwise it draws nothing. The first colour paints the full untravelled
     * route and the second paints the travelled part.
     */
    private void drawMarkerAndLine(final LineModel line) {
        final List<LatLng> points = line.points;
        final int iconResId = line.iconResId != 0 ? line.iconResId : (line.model3d != null ? line.model3d.iconRes : 0);
        if (points == null || points.size() < 2 || iconResId == 0) {
            return;
        }
        List<Integer> lineColors = null;
        if (line.colorStrings != null && line.colorStrings.size() > 0) {
            // colorStrings take priority over colors whenever colorStrings is non-empty.
            lineColors = MapUtils.parseColors(line.colorStrings);
        } else if (line.colors != null && line.colors.size() > 0) {
            lineColors = line.colors;
        }
        if (lineColors == null || lineColors.size() < 2) {
            return;
        }
        final int startColor = lineColors.get(0);
        final int endColor = lineColors.get(1);
        final SmoothTraceMarker smoothMarker = new SmoothTraceMarker(mAMap);
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(iconResId));
        smoothMarker.setPoints(line.points);
        smoothMarker.setTotalDuration(line.moveDuration);
        smoothMarker.setVisible(line.markerVisible);
        smoothMarker.getMarker().setInfoWindowEnable(false);

        smoothMarker.setMoveListener(new SmoothTraceMarker.MoveListener() {
            // State kept per animation. The travelled polyline is created lazily on the first real
            // advance.
            private Polyline polyline;
            private int drawnCount = 0;

            @Override
            public void onMove(double totalDistance, int traveledCount) {
                // drawnCount is set only when the polyline is first created, so later calls reset
                // the points whenever traveledCount exceeds that first value. For example, with
                // traveledCount 2 the line gets points 0..2, which is subList(0, 3).
                if (drawnCount < traveledCount) {
                    if (polyline == null) {
                        PolylineOptions options = new PolylineOptions();
                        options.width(line.getWidth()).color(endColor).zIndex(line.zIndex);
                        drawnCount = traveledCount;
                        this.polyline = mAMap.addPolyline(options);
                        mDrawedLines.put(line.key + TRACE_ACROSS_LINE_ID, this.polyline);
                    }
                    this.polyline.setPoints(points.subList(0, traveledCount + 1));
                }
                // Reaching the last point index adds the line's end marker, and applies
                // endRotation unless it holds the sentinel.
                if (traveledCount == points.size() - 1) {
                    addMarkerOptions(line.endMarker);
                    // -10000 means no final rotation is set
                    if (line.endRotation != -10000) {
                        smoothMarker.setRotate(line.endRotation);
                    }
                }
            }
        });
        // The full-length base line is added before startSmoothMove, so the route is visible
        // before the icon starts moving.
        PolylineOptions options = new PolylineOptions();
        options.addAll(points).width(line.getWidth()).color(startColor).zIndex(line.zIndex);
        mDrawedLines.put(line.key + TRACE_UNACROSS_LINE_ID, mAMap.addPolyline(options));
        smoothMarker.startSmoothMove();
        mDrawedSmoothMoveMarker.add(smoothMarker);
    }

    private void setMapOptions() {
        mAMap = mAMapView.getMap();
        // Clicks are passed on only for markers present in markerMap, that is, markers added
        // through addMapMarker.
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (mAmapMarkerClickListener != null) {
                    AmapMarker amapMarker = markerMap.get(marker);
                    if (amapMarker != null) {
                        mAmapMarkerClickListener.onMarkerClick(amapMarker, amapMarker.clickType, amapMarker.clickId, amapMarker.clickData, amapMarker.clickExtra);
                    }
                }
                // consume the click so the default marker behaviour does not run
                return true;
            }
        });
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
            }
        });
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (mAmapLoadedListener != null) {
                    // not forwarded
                }
            }
        });
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (mAmapCameraChangeListener != null) {
                    // not forwarded
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (mAmapCameraChangeListener != null) {
                    // not forwarded
                }
            }
        });
        // Of these callbacks, only onSingleTap and onMapStable reach mAmapGestureListener.
        mAMap.setAMapGestureListener(new AMapGestureListener() {
            @Override
            public void onDoubleTap(float v, float v1) {
                if (mAmapGestureListener != null) {
                    // not forwarded
                }
            }

            @Override
            public void onSingleTap(float v, float v1) {
                if (mAmapGestureListener != null) {
                    mAmapGestureListener.onSingleTap(v, v1);
                }
            }

            @Override
            public void onFling(float v, float v1) {
                if (mAmapGestureListener != null) {
                    // not forwarded
                }
            }

            @Override
            public void onScroll(float v, float v1) {
                if (mAmapGestureListener != null) {
                    // not forwarded
                }
            }

            @Override
            public void onLongPress(float v, float v1) {
                if (mAmapGestureListener != null) {
                    // not forwarded
                }
            }

            @Override
            public void onDown(float v, float v1) {
                if (mAmapGestureListener != null) {
                    // not forwarded
                }
            }

            @Override
            public void onUp(float v, float v1) {
                if (mAmapGestureListener != null) {
                    // not forwarded
                }
            }

            @Override
            public void onMapStable() {
                if (mAmapGestureListener != null) {
                    mAmapGestureListener.onMapStable();
                }
            }
        });
        // Fixed look and behaviour: normal map type, buildings hidden, a custom style file from
        // MapUtils, no zoom buttons, compass or scale bar, pinch zoom on and rotation off.
        mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mAMap.showBuildings(false);
        mAMap.setCustomMapStylePath(MapUtils.getCustomStylePath(mContext));
        mAMap.setMapCustomEnable(true);
        UiSettings settings = mAMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(false);
        settings.setZoomGesturesEnabled(true);
        settings.setRotateGesturesEnabled(false);
        settings.setScaleControlsEnabled(false);
    }

    /**
     * Draw lines
     */
    public void drawPolyLines(List<LineModel> lines) {
        // A null or empty list is ignored. Lines are otherwise drawn in list order, so later
        // entries with the same key replace earlier map entries.
        if (lines == null || lines.size() <= 0) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            drawPolyLine(lines.get(i));
        }
    }

    /**
     * Dispatches on line.type. Any type other than the four handled ones draws nothing, and fewer
     * than two points always draws nothing.
     */
    private void drawPolyLine(LineModel line) {
        List<LatLng> points = line.points;
        if (points == null || points.size() < 2) {
            return;
        }
        if (LineModel.TYPE_LINE.equals(line.type)) {
            // assemblePolylineOptions runs before line.key is read for put, so an empty key has
            // already been replaced by buildKey().
            PolylineOptions options = assemblePolylineOptions(line, points);
            mDrawedLines.put(line.key, mAMap.addPolyline(options));
        } else if (LineModel.TYPE_ARC.equals(line.type)) {
            // Only the first two points are used. The curve runs from point 0 through the offset
            // pass point to point 1, and nothing is drawn if no arc points come back.
            List<LatLng> arcs = ArcPathUtil.calculateArcPoints(points.get(0), getArcPassPoint(points), points.get(1));
            if (arcs != null && arcs.size() > 0) {
                PolylineOptions options = assemblePolylineOptions(line, arcs);
                mDrawedLines.put(line.key, mAMap.addPolyline(options));
            }
        } else if (LineModel.TYPE_MARKER.equals(line.type)) {
            drawMarkerAndLine(line);
        } else if (LineModel.TYPE_MODEL_3D.equals(line.type)) {
            draw3DModelAndLine(line);
        }
    }

    @NonNull
    private LatLng getArcPassPoint(List<LatLng> points) {
        // Example: for (30, 120) and (31, 122) the distance is 1 + 2 = 3, giving a pass point of
        // (30.5 + 0.24, 121 + 0.24) = (30.74, 121.24). The same positive offset goes on both axes.
        double distance = Math.abs(points.get(0).latitude - points.get(1).latitude) + Math.abs(points.get(0).longitude - points.get(1).longitude);
        double lat = (points.get(0).latitude + points.get(1).latitude) / 2 +
                MAP_LINE_ARC_PARAM * distance;
        double lon = (points.get(0).longitude + points.get(1).longitude) / 2 +
                MAP_LINE_ARC_PARAM * distance;
        return new LatLng(lat, lon);
    }

    @NonNull
    private PolylineOptions assemblePolylineOptions(LineModel line, List<LatLng> arcs) {
        // The base colour is applied only when getColor returns non-zero; 0 means unset or
        // unparsable.
        PolylineOptions options = new PolylineOptions();
        options.addAll(arcs).width(line.getWidth())
                .setDottedLine(line.dottedLine).geodesic(line.geodesic).zIndex(line.zIndex);
        int mainColor = getColor(line.colorString, line.defaultColor);
        if (mainColor != 0) {
            options.color(mainColor);
        }
        List<Integer> colorList = null;
        // A gradient needs more than one colour; colorStrings are preferred over colors, and only
        // the first two entries are used.
        if (line.colorStrings != null && line.colorStrings.size() > 1) {
            colorList = MapUtils.parseColors(line.colorStrings);
        } else if (line.colors != null && line.colors.size() > 1) {
            colorList = line.colors;
        }
        if (colorList != null && colorList.size() > 1) {
            List<Integer> gradientColors = new ArrayList<Integer>();
            gradientColors.add(colorList.get(0));
            // Gives one colour per point. With 5 points, size is 4, and the inner points get
            // fractions 0.25, 0.5 and 0.75 between the two colours, for 5 colours in all. With
            // exactly two points, only the end colours are used.
            if (arcs.size() > 2) {
                int size = arcs.size() - 1;
                for (int i = 1; i < size; i++) {
                    gradientColors.add((Integer) new ArgbEvaluator()
                            .evaluate((float) i / size, colorList.get(0), colorList.get(1)));
                }
            }
            gradientColors.add(colorList.get(1));
            options.colorValues(gradientColors).useGradient(true);
        }
        if (TextUtils.isEmpty(line.key)) {
            line.key = line.buildKey();
        }
        return options;
    }

    private void draw3DModelAndLine(final LineModel line) {
        List<LatLng> points = line.points;
        // Skipped without a 3D model or handler. The model inherits the line key when it has none
        // of its own, and the handler then draws both.
        if (points == null || points.size() < 2 || line.model3d == null || mMap3dModelHandler == null) {
            return;
        }
        if (TextUtils.isEmpty(line.model3d.key)) {
            line.model3d.key = line.key;
        }
        mMap3dModelHandler.drawModelAndLine(this, line);
    }

    /**
     * Frames every given point. AMap computes the zoom and centre for the bounds inside the
     * paddings, and the camera is set with the requested tilt and a bearing of 0.
     */
    public void setMapRect(RectParams info) {
        if (info == null || info.points == null
                || info.points.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng location : info.points) {
            builder.include(location);
        }
        final LatLngBounds bounds = builder.build();
        Pair<Float, LatLng> param = mAMap.calculateZoomToSpanLevel(info.paddingLeft, info.paddingRight,
                info.paddingTop, info.paddingBottom, bounds.southwest, bounds.northeast);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(param.second, param.first, info.tilt, 0));
        if (info.animate) {
            mAMap.animateCamera(update);
        } else {
            mAMap.moveCamera(update);
        }
        // Exact float and LatLng equality with the previous call's result signals that the framing
        // did not change. The new values are stored afterwards, so each call compares against the
        // one before it.
        if (param.first.floatValue() == mZoom && param.second.equals(mTarget)) {
            if (mAmapRectSameListener != null)
                mAmapRectSameListener.onRectSame();
        }
        mZoom = param.first.floatValue();
        mTarget = param.second;
    }

    /**
     * Adds each model in order through addMarkerOptions.
     */
    public void refreshMarkOptions(List<AmapMarker> list) {
        for (int i = 0; i < list.size(); i++) {
            addMarkerOptions(list.get(i));
        }
    }

    /**
     * Models without a markerEntity are skipped. The view is recorded, bound to this map and then
     * asked to add the marker.
     */
    public void addMarkerOptions(AmapMarker amapMarker) {
        if (amapMarker.markerEntity == null)
            return;
        mMarkerViewList.add(amapMarker.markerEntity);
        amapMarker.markerEntity.bindMapView(this);
        amapMarker.markerEntity.addMarker(amapMarker);
    }

    /**
     * Wraps one bitmap into a list. With a null bitmap the list is empty and no icon option is
     * set.
     */
    public Marker addMapMarker(AmapMarker markerModel, BitmapDescriptor bitmap) {
        ArrayList<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
        if (bitmap != null) {
            list.add(bitmap);
        }
        return addMapMarker(markerModel, list, 0);
    }

    /**
     * Looks the marker up by model key, removes it from the map, and then drops it from both
     * lookup maps.
     */
    public void removeMapMarker(AmapMarker markerModel) {
        Marker marker = mDrawedMarkers.get(markerModel.key);
        marker.remove();
        markerMap.remove(marker);
        mDrawedMarkers.remove(markerModel.key);
    }

    /**
     * One bitmap sets a static icon. Several bitmaps form a frame animation whose period falls
     * back to 8 when 0 is passed. An empty or null list sets no icon.
     */
    private Marker addMapMarker(AmapMarker markerModel, ArrayList<BitmapDescriptor> bitmapList, int period) {
        MarkerOptions options = new MarkerOptions();
        if (bitmapList != null) {
            if (bitmapList.size() == 1) {
                options.icon(bitmapList.get(0));
            } else if (bitmapList.size() > 1) {
                options.icons(bitmapList);
                // animation period defaults to 8 when none is given
                options.period(period == 0 ? 8 : period);
            }
        }
        // offsetX and offsetY are anchor fractions of the icon, and zIndex orders the marker
        // against other overlays.
        options.position(new LatLng(markerModel.latitude, markerModel.longitude))
                .draggable(false)
                .title("");
        options.anchor(markerModel.offsetX, markerModel.offsetY);
        options.zIndex(markerModel.zIndex);
        Marker marker = mAMap.addMarker(options);
        // A key is built only if the model has none. The key is written back to the model, so
        // later lookups by that model use it.
        if (TextUtils.isEmpty(markerModel.key)) {
            markerModel.key = markerModel.buildKey();
        }
        mDrawedMarkers.put(markerModel.key, marker);
        markerMap.put(marker, markerModel);
        return marker;
    }

    /**
     * Fill and stroke colours are applied only when getColor gives a non-zero value. The circle is
     * stored under its key, which is built when empty.
     */
    private void addMapCircle(CircleModel circleModel) {
        if (circleModel == null || circleModel.center == null) {
            return;
        }
        Circle circle = mAMap.addCircle(new CircleOptions()
                .center(circleModel.center)
                .radius(circleModel.radius)
                .strokeWidth(circleModel.strokeWidth));
        int fillColor = getColor(circleModel.fillColorString, circleModel.fillColor);
        if (fillColor != 0) {
            circle.setFillColor(fillColor);
        }
        int strokeColor = getColor(circleModel.strokeColorString, circleModel.strokeColor);
        if (strokeColor != 0) {
            circle.setStrokeColor(strokeColor);
        }
        if (TextUtils.isEmpty(circleModel.key)) {
            circleModel.key = circleModel.buildKey();
        }
        mDrawedCircles.put(circleModel.key, circle);
    }

    /**
     * A null listener is ignored; otherwise AMap delivers the screenshot asynchronously to the
     * listener.
     */
    public void getMapShotBitmap(AMap.OnMapScreenShotListener shotListener) {
        if (shotListener == null) {
            return;
        }
        mAMap.getMapScreenShot(shotListener);
    }

    /**
     * Tears down overlays in order: the 3D handler, the trace markers, detaching the map view, the
     * marker views, and finally the global cache-dir reset. The map view's own onDestroy is left
     * to onDestroyView.
     */
    public void onDestroy() {
        if (mMap3dModelHandler != null) {
            mMap3dModelHandler.destroy();
        }
        if (mDrawedSmoothMoveMarker != null && mDrawedSmoothMoveMarker.size() > 0) {
            for (SmoothTraceMarker smoothMoveMarker : mDrawedSmoothMoveMarker) {
                smoothMoveMarker.destroy();
            }
            mDrawedSmoothMoveMarker.clear();
        }
        removeView(mAMapView);
        for (AmapMarkerView markerView : mMarkerViewList) {
            markerView.destroy();
        }
        if (isMapCachedDirChanged) {
            MapsInitializer.sdcardDir = "";
        }
    }

    public void onDestroyView() {
        if (mAMapView != null) {
            mAMapView.onDestroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The map resumes only when the window becomes VISIBLE; INVISIBLE and GONE both pause it.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            mAMapView.onResume();
        } else {
            mAMapView.onPause();
        }
    }

    /**
     * Removes every circle from the map before emptying the key map.
     */
    public void clearCircle() {
        if (mDrawedCircles == null || mDrawedCircles.size() <= 0) {
            return;
        }
        Set<Map.Entry<String, Circle>> set = mDrawedCircles.entrySet();
        Iterator<Map.Entry<String, Circle>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Circle> entry = iterator.next();
            if (entry.getValue() != null) {
                entry.getValue().remove();
            }
        }
        mDrawedCircles.clear();
    }

    /**
     * Each removed polyline key, including the across and unacross keys, is reported to the 3D
     * handler. Arcs, the handler's own lines and trace markers are cleared next; trace markers are
     * stopped and removed but not destroyed.
     */
    public void clearLines() {
        if (mDrawedLines != null && mDrawedLines.size() > 0) {
            Set<Map.Entry<String, Polyline>> set = mDrawedLines.entrySet();
            Iterator<Map.Entry<String, Polyline>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Polyline> entry = iterator.next();
                if (entry.getValue() != null) {
                    entry.getValue().remove();
                    if (mMap3dModelHandler != null) {
                        mMap3dModelHandler.onLineRemoved(entry.getKey());
                    }
                }
            }
            mDrawedLines.clear();
        }
        if (mDrawedArcs != null && mDrawedArcs.size() > 0) {
            for (Arc arc : mDrawedArcs) {
                arc.remove();
            }
            mDrawedArcs.clear();
        }
        if (mMap3dModelHandler != null) {
            mMap3dModelHandler.clearLines();
        }
        if (mDrawedSmoothMoveMarker != null && mDrawedSmoothMoveMarker.size() > 0) {
            for (SmoothTraceMarker smoothMoveMarker : mDrawedSmoothMoveMarker) {
                smoothMoveMarker.stopMove();
                smoothMoveMarker.removeMarker();
            }
            mDrawedSmoothMoveMarker.clear();
        }
    }

    /**
     * markerMap is cleared even when mDrawedMarkers is already empty. The 3D handler is told the
     * key of each removed marker.
     */
    public void clearMarkers() {
        if (mDrawedMarkers != null && mDrawedMarkers.size() > 0) {
            Set<Map.Entry<String, Marker>> markerSet = mDrawedMarkers.entrySet();
            Iterator<Map.Entry<String, Marker>> markerIterator = markerSet.iterator();
            while (markerIterator.hasNext()) {
                Map.Entry<String, Marker> entry = markerIterator.next();
                if (entry.getValue() != null) {
                    entry.getValue().remove();
                    if (mMap3dModelHandler != null) {
                        mMap3dModelHandler.onMarkerRemoved(entry.getKey());
                    }
                }
            }
            mDrawedMarkers.clear();
        }
        markerMap.clear();
    }

    public void clear3DModels() {
        if (mMap3dModelHandler != null) {
            mMap3dModelHandler.clearModels();
        }
    }

    /**
     * Returns null when no markers exist or the key is absent.
     */
    public Marker getMarker(String key) {
        if (mDrawedMarkers != null && mDrawedMarkers.size() > 0) {
            return mDrawedMarkers.get(key);
        }
        return null;
    }

    /**
     * Two-step lookup: key to Marker through mDrawedMarkers, then Marker to model through
     * markerMap.
     */
    public AmapMarker getAMapMarker(String key) {
        if (markerMap != null && markerMap.size() > 0 && mDrawedMarkers.get(key) != null) {
            return markerMap.get(mDrawedMarkers.get(key));
        }
        return null;
    }

    public Polyline getNormalLine(String key) {
        if (mDrawedLines != null && mDrawedLines.size() > 0) {
            return mDrawedLines.get(key);
        }
        return null;
    }

    /**
     * A non-empty string takes priority over defaultColor. An unparsable string is logged and
     * gives 0, which callers read as "leave the colour unset". Example: "#FF0000" gives
     * 0xFFFF0000, while "" returns defaultColor unchanged.
     */
    private int getColor(String color, int defaultColor) {
        try {
            if (!TextUtils.isEmpty(color)) {
                return Color.parseColor(color);
            }
            return defaultColor;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "parse color error ", e);
        }
        return 0;
    }

    public void setAmapLoadedListener(MapLoadedListener amapLoadedListener) {
        this.mAmapLoadedListener = amapLoadedListener;
    }

    public void setAmapMarkerClickListener(MarkerClickListener amapMarkerClickListener) {
        this.mAmapMarkerClickListener = amapMarkerClickListener;
    }

    public void setAmapCameraChangeListener(CameraChangeListener amapCameraChangeListener) {
        this.mAmapCameraChangeListener = amapCameraChangeListener;
    }

    public void setAmapGestureListener(GestureListener amapGestureListener) {
        this.mAmapGestureListener = amapGestureListener;
    }

    /**
     * Called by setMapRect when the computed zoom and centre equal those of the previous call.
     */
    private RectSameListener mAmapRectSameListener;

    public void setAmapRectSameListener(RectSameListener amapRectSameListener) {
        this.mAmapRectSameListener = amapRectSameListener;
    }

    public void setMaxZoomLevel(float zoomLevel) {
        mAMap.setMaxZoomLevel(zoomLevel);
    }

    /**
     * Does nothing unless a marker exists under the key. The 3D model stored under the same key is
     * moved together with it.
     */
    public void setMarkerAndModelPosition(String key, double latitude, double longitude) {
        Marker marker = getMarker(key);
        if (marker != null) {
            marker.setPosition(new com.amap.api.maps.model.LatLng(latitude, longitude));
            if (mMap3dModelHandler != null) {
                mMap3dModelHandler.setModelPosition(key, new com.amap.api.maps.model.LatLng(latitude, longitude));
            }
        }
    }

    public float getScalePerPixel() {
        return mAMap.getScalePerPixel();
    }

    public Model3dHandler getMap3dModelHandler() {
        return mMap3dModelHandler;
    }

    /**
     * Notified when setMapRect produces the same camera framing as its previous call.
     */
    public interface RectSameListener {
        public void onRectSame();
    }
}
