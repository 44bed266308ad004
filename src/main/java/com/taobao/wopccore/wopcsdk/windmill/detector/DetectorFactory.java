/*
 * Chooses a detector from the bridge name and, as a side effect, records the matching API type on
 * the context.
 */
package com.taobao.wopccore.wopcsdk.windmill.detector;

import com.taobao.wopccore.common.ApiType;
import com.taobao.wopccore.core.BaseAuthContext;
import com.taobao.wopccore.core.BaseDetector;

/**
 * api detector.
 */


public class DetectorFactory {
    public static BaseDetector getDetector(String bridge, String method, BaseAuthContext context) {
        BaseDetector detector;
        // "network" maps to HTTP, and "WopcMtopPlugin" or "sendMtop" map to MTOP. Any other name,
        // null included, is a general windmill API. The context must be non-null because it is
        // written in every branch.
        if ("network".equals(bridge)) {
            context.apiType = ApiType.HTTP;
            detector = new NetworkDetector();
        } else if ("WopcMtopPlugin".equals(bridge) || "sendMtop".equals(bridge)) {
            context.apiType = ApiType.MTOP;
            detector = new MtopDetector();
        } else {
            context.apiType = ApiType.WINDMILL_API;
            detector = new CommonDetector();
        }
        return detector;
    }
}
