/*
 * Shows a destination on an embedded AMap TextureMapView and lets the user pass it to an installed
 * map app for route planning. onCreate first copies the Intent extras into fields in
 * parseArguments, then builds the map in initMap. The map gets options, a marker and listeners
 * only when both coordinates parsed; otherwise initMap creates a bare view and never adds it to
 * the container. Tapping the marker's info window lists the installed map apps. The chosen package
 * id then picks a URI builder, which combines the destination fields with the optional
 * current-position strings. Both branches of initMap assign mapView, and the lifecycle callbacks
 * forward to it.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.utils.ToastUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.taobao.htao.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

public class AlibabaOpenLocationActivity extends AppCompatActivity {
    static {
        ComponentRegistry.register(890796440);
    }


    private FrameLayout mapContainer;

    private TextureMapView mapView;

    private View myLocationView;

    private Bundle extras;

    /**
     * Camera zoom for the first view and for moveToCurrentLocation. A "scale" extra that parses
     * replaces it, e.g. "17" gives 17.0f.
     */
    private float zoomLevel = 15.0f;

    /**
     * -1.0 marks a coordinate that was not supplied. initMap builds the full map only when neither
     * latitude nor longitude still holds it.
     */
    private double latitude = -1.0d;

    private double longitude = -1.0d;

    private String locationName;

    private String address;

    /**
     * Device position kept as the raw Intent strings and parsed only when used. Both stay null
     * unless both keys are present.
     */
    private String currentLatitude;

    private String currentLongitude;

    /**
     * Host app label, sent as the source parameter of both map URIs. It stays null if the lookup
     * in parseArguments threw.
     */
    private String appName;

    public static final String TAG = AlibabaOpenLocationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initMap, which looks up the container and the my-location
        // button by id.
        setContentView(R.layout.triver_open_location_map_layout);

        // Must run before initMap, which reads extras, latitude, longitude and zoomLevel to choose
        // how the map is built.
        parseArguments();

        initMap();
    }

    private void initMap() {
        mapContainer = (FrameLayout)findViewById(R.id.open_location_map_layout);
        myLocationView = findViewById(R.id.triver_open_location_mylocation);

        setActionBarTitle();

        // Without usable coordinates, only an unconfigured TextureMapView is created so the
        // lifecycle forwards have a target. It has no marker and is not added to the layout.
        if (extras == null || extras.isEmpty() || latitude == -1d || longitude == -1d) {
            mapView = new TextureMapView(this);
        } else {
            AMapOptions mapOptions = new AMapOptions();
            mapOptions.zoomControlsEnabled(false);
            LatLng latLng = new LatLng(latitude, longitude);
            // The camera starts centred on the destination at zoomLevel.
            mapOptions.camera(new CameraPosition.Builder().target(latLng).zoom(zoomLevel).build());
            mapView = new TextureMapView(this, mapOptions);
            // The map view needs onCreate before use; no saved state is handed to it here.
            mapView.onCreate(null);
            mapView.getMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The info window is the only way into the map-app chooser.
                    showMapChooser();
                }
            });

            mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true marks the click as consumed, so the SDK's default marker
                    // handling is skipped.
                    return true;
                }
            });
            mapContainer.addView(mapView);
            // The button sits in the same layout as the container, so it is raised above the newly
            // added map to stay visible and clickable.
            myLocationView.bringToFront();
            myLocationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToCurrentLocation();
                }
            });
            // The marker and its info window are added first, then the SDK's own my-location layer
            // with a custom icon.
            addMarker2(latLng);
            enableMyLocation();

        }

    }

    public void setActionBarTitle() {
        getSupportActionBar().setTitle("位置");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up arrow closes the activity; every item still goes on to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void moveToCurrentLocation() {
        // Uses the position passed in by the caller, not the live one from the my-location layer.
        // Without both strings the button does nothing.
        if (TextUtils.isEmpty(currentLatitude) || TextUtils.isEmpty(currentLongitude)) {
            return;
        }
        LatLng targetLatLng = null;
        // If either string fails to parse, e.g. "abc", targetLatLng stays null and the camera does
        // not move.
        try {
            targetLatLng = new LatLng(Double.valueOf(currentLatitude), Double.valueOf(currentLongitude));
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        if (targetLatLng == null) {
            return;
        }
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(targetLatLng).zoom(zoomLevel).build());
        AMap mAmap = mapView.getMap();
        // The camera animates to zoomLevel, so any zoom the user applied is reset.
        mAmap.animateCamera(mCameraUpdate);
    }

    private void enableMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle()
            .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.triver_open_location_current_location));
        // Refresh interval of the my-location layer, in milliseconds.
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationType(5);
        AMap aMap = mapView.getMap();
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }


    private void showMapChooser() {
        // The list of installed apps is rebuilt on every tap, so apps installed while the activity
        // is open are picked up.
        final List<Item> points = queryMapApps();
        String[] titles = toTitles(points);
        if (titles.length <= 0) {
            ToastUtils.show(this, "没有找到地图应用");
            return;
        }
        // Dialog rows follow the order of points, so the clicked index maps straight back to the
        // package id.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openMapApp(points.get(which).id);
            }
        });
        builder.create().show();
    }

    /**
     * Copies each item's title in order. An empty list gives a zero-length array, which
     * showMapChooser treats as no map app installed.
     */
    private String[] toTitles(List<Item> items) {
        String[] result = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            result[i] = items.get(i).title;
        }
        return result;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The map view receives the same lifecycle calls as the activity; onPause, onDestroy and
        // onSaveInstanceState below do the same.
        mapView.onResume();
    }

    private void addMarker2(LatLng latLng) {
        // The adapter is set before the marker is added, so showInfoWindow below already uses the
        // custom view with locationName and address.
        mapView.getMap().setInfoWindowAdapter(new MarkerInfoWindowAdapter(this, locationName, address));
        MarkerOptions options = new MarkerOptions();
        options.position(latLng).icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.triver_open_location_marker)));
        Marker marker = mapView.getMap().addMarker(options);
        if (null != marker) {
            // The window is shown at once, so the chooser's tap target is available without first
            // tapping the marker, whose clicks are consumed.
            marker.showInfoWindow();
        }
    }

    /**
     * Renders the destination's name and address as the whole info window. The Marker argument is
     * not read, so every marker would show the same two strings.
     */
    public static class MarkerInfoWindowAdapter implements  AMap.InfoWindowAdapter {

        static {
            ComponentRegistry.register(-702507807);
            ComponentRegistry.register(1687388965);
        }

        private Context context;
        private String locationName;
        private String address;

        public MarkerInfoWindowAdapter (Context context, String name, String address) {
            this.context = context;
            this.locationName = name;
            this.address = address;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // A new view is inflated on each call with no parent.
            View infoContent = LayoutInflater.from(context).inflate(
                    R.layout.triver_open_location_info_window_layout, null);
            TextView nameView = (TextView) infoContent.findViewById(R.id.open_location_name);
            TextView detailView = (TextView) infoContent.findViewById(R.id.open_location_address);
            nameView.setText(locationName);
            detailView.setText(address);
            return infoContent;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // getInfoWindow already supplies the whole window, so no separate contents view is
            // built.
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its state in the same bundle as the activity.
        mapView.onSaveInstanceState(outState);
    }

    private void parseArguments() {
        // A missing Intent or missing extras gives an empty Bundle, so no key below is found and
        // every field keeps its default.
        extras = (getIntent() != null && getIntent().getExtras() != null) ? getIntent().getExtras() : new Bundle();
        // Both keys are required. If longitude fails, e.g. latitude "30.1" parses and longitude
        // "x" throws, latitude is already set while longitude stays -1, and initMap still builds
        // the bare map.
        if (extras.containsKey("longitude") && extras.containsKey("latitude")) {
            try {
                latitude = Double.parseDouble(extras.getString("latitude"));
                longitude = Double.parseDouble(extras.getString("longitude"));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }
        if (extras.containsKey("scale")) {
            try {
                // A null or non-numeric scale is logged and the 15.0 default is kept.
                zoomLevel = Float.parseFloat(extras.getString("scale"));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }
        if (extras.containsKey("name")) {
            locationName = extras.getString("name");
        }
        if (extras.containsKey("address")) {
            address = extras.getString("address");
        }
        // Stored only as a pair. The strings may still be empty or non-numeric; each place that
        // uses them checks again.
        if (extras.containsKey("currentLatitude") && extras.containsKey("currentLongitude")) {
            currentLatitude = extras.getString("currentLatitude");
            currentLongitude = extras.getString("currentLongitude");
        }
        try {
            // Resolves the app label from its resource id; any failure is logged and leaves
            // appName null.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            appName = getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (Throwable e) {
            RVLogger.w(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Probes two fixed package ids in a fixed order and adds an entry for each one that is
     * installed. An empty list means neither is installed.
     */
    private List<AlibabaOpenLocationActivity.Item> queryMapApps() {
        List<AlibabaOpenLocationActivity.Item> points = new ArrayList<AlibabaOpenLocationActivity.Item>();
        if (findPackageInfo(this, "com.autonavi.minimap") != null) {
            AlibabaOpenLocationActivity.Item item = new AlibabaOpenLocationActivity.Item();
            item.id = "com.autonavi.minimap";
            item.title = "高德地图";
            points.add(item);
        }

        if (findPackageInfo(this, "com.baidu.BaiduMap") != null) {
            AlibabaOpenLocationActivity.Item item = new AlibabaOpenLocationActivity.Item();
            item.id = "com.baidu.BaiduMap";
            item.title = "百度地图";
            points.add(item);
        }
        return points;
    }

    /**
     * Dispatches on the package id stored in the chosen Item; an empty or unknown id does nothing.
     */
    private void openMapApp(String mapAppId) {
        if (TextUtils.isEmpty(mapAppId)) {
            return;
        }
        switch (mapAppId) {
            case "com.autonavi.minimap":
                openAmap();
                break;
            case "com.baidu.BaiduMap":
                openBaiduMap();
                break;
            default:
                break;
        }
    }

    private void openBaiduMap() {
        Intent intent = new Intent();
        // The source always gets a fixed label, so LocationPoint.isValid holds for it even when
        // the current coordinates are null. buildBaiduUri then still adds an origin that carries
        // only the name.
        AlibabaOpenLocationActivity.LocationPoint src = new AlibabaOpenLocationActivity.LocationPoint(currentLatitude, currentLongitude, "我的位置");
        // The destination coordinates are formatted from the parsed doubles, e.g. 30.1 becomes
        // "30.1".
        AlibabaOpenLocationActivity.LocationPoint des = new AlibabaOpenLocationActivity.LocationPoint(String.valueOf(latitude), String.valueOf(longitude), locationName);
        Uri data = buildBaiduUri(src, des);
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * Adds an origin only when src is valid. Example: src with only its label, and dest "Cafe" at
     * 30.1,120.2, gives
     * origin=name:<label>&destination=name:Cafe|latlng:30.1,120.2&coord_type=gcj02&src=<appName>,
     * with the coordinates declared as GCJ-02.
     */
    private Uri buildBaiduUri(AlibabaOpenLocationActivity.LocationPoint src, AlibabaOpenLocationActivity.LocationPoint dest) {
        if (dest == null || !dest.isValid()) {
            return null;
        }
        if (src.isValid()) {
            return Uri.parse("baidumap://map/direction?"
                    + "origin=" + src.toBaiduParam()
                    + "&destination=" + dest.toBaiduParam()
                    + "&coord_type=gcj02"
                    + "&src=" + appName);
        } else {
            return Uri.parse("baidumap://map/direction?"
                    + "destination=" + dest.toBaiduParam()
                    + "&coord_type=gcj02"
                    + "&src=" + appName);
        }
    }

    private void openAmap() {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The package is pinned, so only that app can receive the VIEW intent.
        intent.setPackage("com.autonavi.minimap");
        AlibabaOpenLocationActivity.LocationPoint dest = new AlibabaOpenLocationActivity.LocationPoint(String.valueOf(latitude), String.valueOf(longitude), locationName);
        AlibabaOpenLocationActivity.LocationPoint src = null;
        // Unlike openBaiduMap, a source point is added only when both current-position strings are
        // non-empty.
        if (!TextUtils.isEmpty(currentLatitude) && !TextUtils.isEmpty(currentLongitude)) {
            src = new AlibabaOpenLocationActivity.LocationPoint(currentLatitude, currentLongitude, "我的位置");
        }
        Uri uri = buildAmapUri(src, dest);
        intent.setData(uri);
        startActivity(intent);
    }

    private Uri buildAmapUri(AlibabaOpenLocationActivity.LocationPoint src, AlibabaOpenLocationActivity.LocationPoint dest) {
        if (dest == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("amapuri://route/plan/?");
        stringBuilder.append("sourceApplication=" + appName);
        if (src != null) {
            stringBuilder.append("&");
            stringBuilder.append(src.toAmapParam(true));
        }
        stringBuilder.append("&");
        stringBuilder.append(dest.toAmapParam(false));
        stringBuilder.append("&t=0");
        return Uri.parse(stringBuilder.toString());
    }

    /**
     * Returns null when the package is not installed; other exceptions are not caught here.
     */
    private PackageInfo findPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return packageInfo;
    }

    /**
     * Holds coordinates as strings plus a display name, and renders them in each target app's
     * parameter syntax. The constructor takes latitude, longitude, name, which differs from the
     * field order.
     */
    private static class LocationPoint {
        static {
            ComponentRegistry.register(1098297586);
        }

        private String longitude;
        private String latitude;
        private String name;

        public LocationPoint(String la, String lon, String name) {
            this.latitude = la;
            this.longitude = lon;
            this.name = name;
        }

        /**
         * A point counts as usable with both coordinates, or with just a name.
         */
        private boolean isValid() {
            return (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude))
                    || !TextUtils.isEmpty(name);
        }

        /**
         * The name comes first, then the coordinate pair after a bar, e.g.
         * name:Cafe|latlng:30.1,120.2. The name is URI-encoded; the coordinates are copied as
         * given.
         */
        private String toBaiduParam() {
            if (!isValid()) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(name)) {
                builder.append("name:");
                builder.append(Uri.encode(name));
            }
            if (!(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))) {
                builder.append("|");
                builder.append("latlng:");
                builder.append(latitude);
                builder.append(",");
                builder.append(longitude);
            }
            return builder.toString();
        }

        /**
         * isSrc picks the s or d key prefix, so source and destination share one renderer. A
         * destination with name and both coordinates gives dname=Cafe&dlat=30.1&dlon=120.2&dev=0.
         */
        private String toAmapParam(boolean isSrc) {
            StringBuilder stringBuilder = new StringBuilder();
            String keyPre = isSrc ? "s" : "d";
            if (!TextUtils.isEmpty(name)) {
                stringBuilder.append(keyPre);
                stringBuilder.append("name=");
                stringBuilder.append(Uri.encode(name));
            }
            if (!(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))) {
                stringBuilder.append("&");
                stringBuilder.append(keyPre);
                stringBuilder.append("lat=");
                stringBuilder.append(latitude);
                stringBuilder.append("&");
                stringBuilder.append(keyPre);
                stringBuilder.append("lon=");
                stringBuilder.append(longitude);
                stringBuilder.append("&dev=0");
            }
            return stringBuilder.toString();
        }

    }
    /**
     * One chooser row: the package id used for dispatch and the title shown in the dialog.
     */
    static class Item implements Serializable {
        public String id;
        public String title;

        static {
            ComponentRegistry.register(-1177943361);
            ComponentRegistry.register(1028243835);
        }
    }


}
