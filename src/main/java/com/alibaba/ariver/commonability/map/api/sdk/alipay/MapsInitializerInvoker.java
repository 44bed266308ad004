package com.alibaba.ariver.commonability.map.api.sdk.alipay;

/**
 * Reaches the limited map SDK's initializer for ILimitedMapSDKFactory. Nothing in the app calls a member of it, so it names none.
 */
public interface MapsInitializerInvoker {
}
