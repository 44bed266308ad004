/*
 * A map view container that picks the SDK node to embed, with an optional fall back to the WebMap
 * SDK. Before the base init runs, init may set WebMap options, either from the fallback flag or
 * from the view's resource id name. onCreateMapView then asks the factory provider for a node,
 * choosing the constructor from the options, attributes and style it has. The node's view is added
 * as a child, and vector map support is switched by a feature flag.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import tb.FeatureSwitch;
import tb.MapSDKFactoryProvider;
import tb.SwitchUtils;
import tb.ComponentRegistry;

public class RVMapView extends BaseMapView {
    private static final String TAG = "RVMapView";
    public static final String ID_ENABLE_FALLBACK = "_200";
    /**
     * Only read in init, where true forces WebMap options; it has no effect once mMapOptions is
     * already set.
     */
    protected boolean mEnableFallback;// fall back to the WebMap SDK

    static {
        ComponentRegistry.register(-1200000147);
    }

    public RVMapView(Context context) {
        super(context);
    }

    public RVMapView(Context context, MapOptions mapOptions) {
        super(context, mapOptions);
    }

    public RVMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RVMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Explicit options passed to a constructor always win, and nothing here changes when the
        // map feature is disabled.
        if (mMapOptions == null && MapSDKUtils.isMapEnabled()) {
            if (mEnableFallback) {
                mMapOptions = new MapOptions(MapSDKContext.MapSDK.WebMap);
            } else {
                // -1 is View.NO_ID, so views without an id skip the resource lookup entirely.
                int id = getId();
                if (id != -1) {
                    String name = null;
                    try {
                        // getResourceName can throw for ids that are not resource ids, such as
                        // generated ones; the error is logged and name stays null, which keeps the
                        // default SDK.
                        name = context.getResources().getResourceName(id);
                    } catch (Exception e) {
                        RVLogger.e(TAG, e);
                    }
                    // For example, an id named map_200 ends with the _200 marker and selects
                    // WebMap, while map_2000 does not match and leaves options unset.
                    if (name != null && name.endsWith(ID_ENABLE_FALLBACK)) {
                        mMapOptions = new MapOptions(MapSDKContext.MapSDK.WebMap);
                    }
                }
            }
        }
        super.init(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The provider picks the factory from this view. If it returns null, mSDKNode stays unset
        // and the check below throws.
        MapSDKFactory factory = MapSDKFactoryProvider.INSTANCE.getFactory(this);
        if (factory != null) {
            if (mMapOptions != null) {
                // mMapSDK is recorded only on the options path; the attribute paths leave it to
                // whatever the base class holds.
                mMapSDK = mMapOptions.getMapSDK();
                mSDKNode = factory.newMapView(context, mMapOptions.getSDKNode());
            } else if (attrs != null && defStyleAttr != 0) {
                mSDKNode = factory.newMapView(context, attrs, defStyleAttr);
            } else if (attrs != null) {
                mSDKNode = factory.newMapView(context, attrs);
            } else {
                mSDKNode = factory.newMapView(context);
            }
        }
        View view = mSDKNode != null ? mSDKNode.getView() : null;
        // A missing factory, a null node or a node without a view all end here as a
        // NullPointerException, so a failed map creation fails loudly during construction.
        if (view == null) {
            throw new NullPointerException("map view is null");
        }
        if (mSDKNode != null) {
            // The vector setting comes from a feature switch in the current switch group and
            // defaults to off when the switch is absent.
            boolean vectorEnabled = FeatureSwitch.getBoolean("ta_map_native_world_vector", SwitchUtils.getSwitchGroup(), false);
            mSDKNode.setVectorMapEnabled(vectorEnabled);
        }
        addView(view);
    }
}
