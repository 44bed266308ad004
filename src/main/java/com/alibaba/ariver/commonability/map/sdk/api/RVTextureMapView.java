/*
 * The texture-backed counterpart of the map view container. It has the same constructors, but
 * onCreateMapView asks the factory for a texture map node and adds its view as the only child. It
 * has no WebMap fallback and no vector-map switch.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;

import tb.MapSDKFactoryProvider;
import tb.ComponentRegistry;

public class RVTextureMapView extends BaseMapView {

    static {
        ComponentRegistry.register(-1189828166);
    }

    public RVTextureMapView(Context context) {
        super(context);
    }

    public RVTextureMapView(Context context, MapOptions mapOptions) {
        super(context, mapOptions);
    }

    public RVTextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RVTextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor choice follows the same order as the surface-based view: options first, which
     * also records mMapSDK, then attributes with a non-zero style, then attributes alone, then
     * context only.
     */
    @Override
    protected void onCreateMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        MapSDKFactory factory = MapSDKFactoryProvider.INSTANCE.getFactory(this);
        if (factory != null) {
            if (mMapOptions != null) {
                mMapSDK = mMapOptions.getMapSDK();
                mSDKNode = factory.newTextureMapView(context, mMapOptions.getSDKNode());
            } else if (attrs != null && defStyleAttr != 0) {
                mSDKNode = factory.newTextureMapView(context, attrs, defStyleAttr);
            } else if (attrs != null) {
                mSDKNode = factory.newTextureMapView(context, attrs);
            } else {
                mSDKNode = factory.newTextureMapView(context);
            }
        }
        View view = mSDKNode != null ? mSDKNode.getView() : null;
        // A null factory, node or view all lead to this NullPointerException, so construction
        // fails instead of showing an empty container.
        if (view == null) {
            throw new NullPointerException("map view is null");
        }
        addView(view);
    }
}
