/*
 * Implements the AMap 3D SDK factory that the map layer uses to create views, options, geometry
 * and animation objects. Each new* method returns a fresh wrapper. Each static* method lazily
 * builds one wrapper per factory instance and returns that same object on later calls. Custom map
 * styles are delegated to a separate v7 factory and are unavailable when none is registered.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactoryV7;
import com.alibaba.ariver.commonability.map.sdk.api.AMap2;
import com.alibaba.ariver.commonability.map.sdk.api.AMapOptions2;
import com.alibaba.ariver.commonability.map.sdk.api.AMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.CameraUpdateFactory2;
import com.alibaba.ariver.commonability.map.sdk.api.MapView2;
import com.alibaba.ariver.commonability.map.sdk.api.MapsInitializer2;
import com.alibaba.ariver.commonability.map.sdk.api.SupportMapFragment;
import com.alibaba.ariver.commonability.map.sdk.api.TextureMapView2;

import tb.AnimationSet;
import tb.ScaleAnimation;
import tb.TranslateAnimation;
import tb.MapProjection;
import tb.BitmapDescriptorFactory;
import tb.CameraPosition;
import tb.CircleOptions;
import tb.CustomMapStyleOptions;
import tb.GroundOverlayOptions;
import tb.LatLng;
import tb.LatLngBounds;
import tb.MarkerOptions;
import tb.MyLocationStyle;
import tb.PolygonOptions;
import tb.PolylineOptions;
import tb.TileOverlayOptions;
import tb.AnimationSetImpl;
import tb.ScaleAnimationImpl;
import tb.TranslateAnimationImpl;
import tb.MapProjectionImpl;
import tb.BitmapDescriptorFactoryImpl;
import tb.CameraPositionImpl;
import tb.CircleOptionsImpl;
import tb.GroundOverlayOptionsImpl;
import tb.LatLngBoundsBuilderImpl;
import tb.LatLngImpl;
import tb.MarkerOptionsImpl;
import tb.MyLocationStyleImpl;
import tb.PolygonOptionsImpl;
import tb.PolylineOptionsImpl;
import tb.TileOverlayOptionsImpl;
import tb.ComponentRegistry;

@Keep
public class AMap3DSDKFactory implements IAMap3DSDKFactory {

    /**
     * These cached wrappers are filled on first request by the matching static* method and then
     * reused for this factory's lifetime. Most are built with a null SDK object and serve as
     * static-style entry points, not live map objects.
     */
    private MyLocationStyle mGlobalMyLocationStyle;
    private AMap2 mGlobalAMap;
    private AMapOptions2 mGlobalAMapOptions;
    private AMapUtils mGlobalAMapUtils;
    private CameraUpdateFactory2 mGlobalCameraUpdateFactory;
    private MapProjection mGlobalMapProjection;
    private BitmapDescriptorFactory mGlobalBitmapDescriptorFactory;
    private MapsInitializer2 mGlobalMapsInitializer;

    static {
        ComponentRegistry.register(1337064619);
        ComponentRegistry.register(1574525842);
    }

    @Override
    public AnimationSet newAnimationSet(boolean shareInterpolator) {
        return new AnimationSetImpl(shareInterpolator);
    }

    @Override
    public ScaleAnimation newScaleAnimation(float fromX, float toX, float fromY, float toY) {
        return new ScaleAnimationImpl(fromX, toX, fromY, toY);
    }

    @Override
    public TranslateAnimation newTranslateAnimation(LatLng latLng) {
        return new TranslateAnimationImpl(latLng);
    }

    @Override
    public LatLng newLatLng(double lat, double lng) {
        return new LatLngImpl(lat, lng);
    }

    /**
     * A plain null check with no locking guards the cache, so every later call on this factory
     * returns the first initializer created.
     */
    @Override
    public MapsInitializer2 staticMapsInitializer() {
        if (mGlobalMapsInitializer == null) {
            mGlobalMapsInitializer = new MapsInitializerImpl();
        }
        return mGlobalMapsInitializer;
    }

    /**
     * All four newMapView overloads wrap an SDK MapView; RVMapView picks among them based on which
     * of options, attributes and style it has.
     */
    @Override
    public MapView2 newMapView(Context context, AMapOptions2 options) {
        return new MapViewImpl(context, options);
    }

    @Override
    public MapView2 newMapView(Context context) {
        return new MapViewImpl(context);
    }

    @Override
    public MapView2 newMapView(Context context, AttributeSet attrs) {
        return new MapViewImpl(context, attrs);
    }

    @Override
    public MapView2 newMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        return new MapViewImpl(context, attrs, defStyleAttr);
    }

    @Override
    public TextureMapView2 newTextureMapView(Context context) {
        return new TextureMapViewImpl(context);
    }

    @Override
    public TextureMapView2 newTextureMapView(Context context, AttributeSet attrs) {
        return new TextureMapViewImpl(context, attrs);
    }

    @Override
    public TextureMapView2 newTextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        return new TextureMapViewImpl(context, attrs, defStyleAttr);
    }

    @Override
    public TextureMapView2 newTextureMapView(Context context, AMapOptions2 options) {
        return new TextureMapViewImpl(context, options);
    }

    /**
     * Not marked as an override, unlike staticMyLocationStyle; each call returns an independent
     * style, while the static variant returns one shared instance.
     */
    public MyLocationStyle newMyLocationStyle() {
        return new MyLocationStyleImpl();
    }

    @Override
    public MyLocationStyle staticMyLocationStyle() {
        if (mGlobalMyLocationStyle == null) {
            mGlobalMyLocationStyle = new MyLocationStyleImpl(null);
        }
        return mGlobalMyLocationStyle;
    }

    @Override
    public AMap2 staticAMap() {
        if (mGlobalAMap == null) {
            // The shared AMap wrapper is built around a null map, so it differs from the wrapper
            // MapViewImpl.getAMap builds around a real SDK map.
            mGlobalAMap = new AMapImpl(null);
        }
        return mGlobalAMap;
    }

    @Override
    public AMapOptions2 newAMapOptions() {
        return new AMapOptionsImpl();
    }

    /**
     * Not marked as an override; it caches a null-backed options wrapper, while newAMapOptions
     * returns a fresh usable one each time.
     */
    public AMapOptions2 staticAMapOptions() {
        if (mGlobalAMapOptions == null) {
            mGlobalAMapOptions = new AMapOptionsImpl(null);
        }
        return mGlobalAMapOptions;
    }

    @Override
    public AMapUtils staticAMapUtils() {
        if (mGlobalAMapUtils == null) {
            mGlobalAMapUtils = new AMapUtilsImpl(null);
        }
        return mGlobalAMapUtils;
    }

    @Override
    public CameraUpdateFactory2 staticCameraUpdateFactory() {
        if (mGlobalCameraUpdateFactory == null) {
            mGlobalCameraUpdateFactory = new CameraUpdateFactoryImpl(null);
        }
        return mGlobalCameraUpdateFactory;
    }

    public SupportMapFragment newSupportMapFragment() {
        return new SupportMapFragmentImpl();
    }

    /**
     * A null options argument falls back to the no-argument fragment instead of passing null to
     * the options constructor.
     */
    public SupportMapFragment newSupportMapFragment(AMapOptions2 options) {
        if (options != null) {
            return new SupportMapFragmentImpl(options);
        } else {
            return newSupportMapFragment();
        }
    }

    @Override
    public LatLngBounds.Builder newLatLngBoundsBuilder() {
        return new LatLngBoundsBuilderImpl();
    }

    @Override
    public MapProjection staticMapProjection() {
        if (mGlobalMapProjection == null) {
            mGlobalMapProjection = new MapProjectionImpl(null);
        }
        return mGlobalMapProjection;
    }

    @Override
    public BitmapDescriptorFactory staticBitmapDescriptorFactory() {
        if (mGlobalBitmapDescriptorFactory == null) {
            mGlobalBitmapDescriptorFactory = new BitmapDescriptorFactoryImpl(null);
        }
        return mGlobalBitmapDescriptorFactory;
    }

    /**
     * Arguments pass straight to the wrapper in target, zoom, tilt, bearing order; swapping zoom
     * and tilt would compile but give a different camera.
     */
    @Override
    public CameraPosition newCameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        return new CameraPositionImpl(target, zoom, tilt, bearing);
    }

    @Override
    public CircleOptions newCircleOptions() {
        return new CircleOptionsImpl();
    }

    @Override
    public CustomMapStyleOptions newCustomMapStyleOptions() {
        // The v7 factory is fetched on every call. When its holder is empty this returns null, so
        // callers must handle a missing custom style options object.
        IAMap3DSDKFactoryV7 factoryV7 = com.alibaba.ariver.commonability.map.MapSDKFactories.INSTANCE.v7Holder.get();
        return factoryV7 != null ? factoryV7.newCustomMapStyleOptions() : null;
    }

    @Override
    public GroundOverlayOptions newGroundOverlayOptions() {
        return new GroundOverlayOptionsImpl();
    }

    @Override
    public MarkerOptions newMarkerOptions() {
        return new MarkerOptionsImpl();
    }

    @Override
    public PolygonOptions newPolygonOptions() {
        return new PolygonOptionsImpl();
    }

    @Override
    public PolylineOptions newPolylineOptions() {
        return new PolylineOptionsImpl();
    }

    @Override
    public TileOverlayOptions newTileOverlayOptions() {
        return new TileOverlayOptionsImpl();
    }
}
