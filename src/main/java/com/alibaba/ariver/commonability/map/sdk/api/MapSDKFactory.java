/*
 * Each map SDK's factory supplies the component's map objects through these methods: map views and
 * texture map views in the four Android view constructor shapes, the SDK's options, animations,
 * coordinates, camera and bounds builders, and overlay option objects. Methods named static hand
 * out the SDK's helpers that belong to no single map, such as its initializer and camera update
 * factory. MapOptions calls newAMapOptions when it is built, and that result is what the options
 * overload of newMapView takes.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;
import android.util.AttributeSet;

import tb.AnimationSet;
import tb.BitmapDescriptorFactory;
import tb.CameraPosition;
import tb.CircleOptions;
import tb.CustomMapStyleOptions;
import tb.GroundOverlayOptions;
import tb.LatLng;
import tb.LatLngBounds;
import tb.MapProjection;
import tb.MarkerOptions;
import tb.MyLocationStyle;
import tb.PolygonOptions;
import tb.PolylineOptions;
import tb.ScaleAnimation;
import tb.TileOverlayOptions;
import tb.TranslateAnimation;

/**
 * A map SDK (2D, 3D, Google, web) behind the map component: each SDK's factory interface extends this one and is
 * handed out by RVProxy. It makes the SDK's map views and the objects that go onto them.
 */
public interface MapSDKFactory {
    /**
     * The options should come from this factory's newAMapOptions, since each SDK's options wrap
     * that SDK's own options type.
     */
    MapView2 newMapView(Context context, AMapOptions2 options);

    MapView2 newMapView(Context context);

    MapView2 newMapView(Context context, AttributeSet attrs);

    MapView2 newMapView(Context context, AttributeSet attrs, int defStyleAttr);

    TextureMapView2 newTextureMapView(Context context, AMapOptions2 options);

    TextureMapView2 newTextureMapView(Context context);

    TextureMapView2 newTextureMapView(Context context, AttributeSet attrs);

    TextureMapView2 newTextureMapView(Context context, AttributeSet attrs, int defStyleAttr);

    AMapOptions2 newAMapOptions();

    AnimationSet newAnimationSet(boolean shareInterpolator);

    /**
     * Scales from fromX to toX across and from fromY to toY down.
     */
    ScaleAnimation newScaleAnimation(float fromX, float toX, float fromY, float toY);

    TranslateAnimation newTranslateAnimation(LatLng latLng);

    LatLng newLatLng(double lat, double lng);

    MapsInitializer2 staticMapsInitializer();

    MyLocationStyle staticMyLocationStyle();

    AMap2 staticAMap();

    AMapUtils staticAMapUtils();

    CameraUpdateFactory2 staticCameraUpdateFactory();

    LatLngBounds.Builder newLatLngBoundsBuilder();

    MapProjection staticMapProjection();

    BitmapDescriptorFactory staticBitmapDescriptorFactory();

    CameraPosition newCameraPosition(LatLng target, float zoom, float tilt, float bearing);

    CircleOptions newCircleOptions();

    CustomMapStyleOptions newCustomMapStyleOptions();

    GroundOverlayOptions newGroundOverlayOptions();

    MarkerOptions newMarkerOptions();

    PolygonOptions newPolygonOptions();

    PolylineOptions newPolylineOptions();

    TileOverlayOptions newTileOverlayOptions();
}
