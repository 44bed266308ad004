package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.amap.api.maps.MapsInitializer;

/**
 * The version of the map SDK that a map runs on; the web map has no native SDK, so none.
 */
public class MapSDKVersions {

    public static String getVersion(MapSDKContext context) {
        if (context == null || context.getMapSDK() != MapSDKContext.MapSDK.AMap3D) {
            return null;
        }
        return MapsInitializer.getVersion();
    }
}
