/*
 * Serves the getMapInfo bridge action. It builds a MapSDKConfig from the map SDK context and fills
 * a JSON reply with 3D support, animation support, SDK name and version, overseas support and
 * whether the v7 style applies. Any Throwable during this work is logged and turned into an
 * UNKNOWN_ERROR reply, so the callback always gets exactly one answer.
 */
package com.alibaba.ariver.commonability.map.jsapi;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.sdk.api.MapSDKVersions;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKConfig;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

public class GetMapInfoBridgeExtension extends SimpleBridgeExtension {
    public static final String GET_MAP_INFO = "getMapInfo";

    static {
        ComponentRegistry.register(-1775470306);
    }

    @ActionFilter(GET_MAP_INFO)
    @ThreadType(ExecutorType.URGENT)
    public void getMapInfo(@BindingCallback BridgeCallback callback) {
        try {
            // A new config is built on every call, so the reply reflects whichever SDK the current
            // context selects at that moment.
            MapSDKConfig sdkConfig = new MapSDKConfig(MapSDKUtils.getContext());
            JSONObject params = new JSONObject();
            params.put("is3d", sdkConfig.is3D());
            // Animation support is reported with the same value as is3d, so the two keys always
            // agree.
            params.put("isSupportAnim", sdkConfig.is3D());
            params.put("sdkName", getSdkName(sdkConfig));
            params.put("sdkVersion", MapSDKVersions.getVersion(sdkConfig));
            params.put("isSupportOversea", MapSDKUtils.isOversea());
            // needStyleV7 reads the SDK version again through the same config, separately from the
            // sdkVersion entry above.
            params.put("needStyleV7", needStyleV7(sdkConfig));
            callback.sendJSONResponse(params);
        } catch (Throwable e) {
            RVLogger.e("GetMapInfoBridgeExtension", e);
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }

    /**
     * Both AMap variants map to amap and Google maps to google; every other SDK value, including
     * any added later, falls to the generic map name.
     */
    private String getSdkName(MapSDKConfig mapSDKContext) {
        switch (mapSDKContext.getMapSDK()) {
            case AMap2D:
            case AMap3D:
                return "amap";
            case Google:
                return "google";
            default:
                return "map";
        }
    }

    /**
     * Takes the base MapSDKContext type, which MapSDKConfig satisfies. An empty or null version
     * counts as not needing v7. Otherwise only a positive compareVersion result against 7.0.0
     * returns true, so a version equal to 7.0.0 gives false.
     */
    private boolean needStyleV7(MapSDKContext mapSDKContext) {
        String sdkVersion = MapSDKVersions.getVersion(mapSDKContext);
        if (TextUtils.isEmpty(sdkVersion)) {
            return false;
        }
        return RVResourceUtils.compareVersion(sdkVersion, "7.0.0") > 0;
    }
}
