package com.alibaba.ariver.commonability.map.api.sdk.amap3d;

/**
 * Reaches the AMap 3D SDK's map for IAMap3DSDKFactoryV7. Nothing in the app calls a member of it, so it names none.
 */
public interface MapInvoker {
}
