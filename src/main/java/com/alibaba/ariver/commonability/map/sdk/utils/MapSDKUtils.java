package com.alibaba.ariver.commonability.map.sdk.utils;

import android.content.Context;

import com.alibaba.ariver.commonability.map.api.sdk.amap2d.IAMap2DSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.google.IGoogleSDKFactory;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import tb.FeatureSwitch;
import tb.SwitchUtils;

/**
 * The map SDK that a map runs on when nothing chooses one: the first native SDK whose factory RVProxy
 * gives (AMap 3D, AMap 2D, Google), else the web map, which needs no native SDK.
 */
public class MapSDKUtils {

    public static Context getContext() {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        return environment != null ? environment.getApplicationContext() : null;
    }

    public static MapSDKContext.MapSDK getDefaultMapSDK() {
        if (RVProxy.get(IAMap3DSDKFactory.class) != null) {
            return MapSDKContext.MapSDK.AMap3D;
        }
        if (RVProxy.get(IAMap2DSDKFactory.class) != null) {
            return MapSDKContext.MapSDK.AMap2D;
        }
        if (RVProxy.get(IGoogleSDKFactory.class) != null) {
            return MapSDKContext.MapSDK.Google;
        }
        return MapSDKContext.MapSDK.WebMap;
    }

    /**
     * Places abroad are mapped by the Google SDK.
     */
    public static boolean isOversea() {
        return getDefaultMapSDK() == MapSDKContext.MapSDK.Google;
    }

    /**
     * Whether the app's maps choose their SDK (the kit's switch "ta_map_enabled", on unless the config turns it off).
     */
    public static boolean isMapEnabled() {
        return FeatureSwitch.getBoolean("ta_map_enabled", SwitchUtils.getSwitchGroup(), true);
    }
}
