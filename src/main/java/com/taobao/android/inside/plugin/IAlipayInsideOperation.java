/*
 * Operations the Alipay inside plugin exposes, each taking an optional string argument and an
 * optional Weex JSCallback for the result. Implementations must handle null for both.
 */
package com.taobao.android.inside.plugin;

import android.support.annotation.Nullable;

import com.taobao.weex.bridge.JSCallback;

import java.util.List;

public interface IAlipayInsideOperation {
    void generateCode(@Nullable String info,@Nullable JSCallback callback);
    void preCheck(@Nullable String info,@Nullable JSCallback callback);
    void auth(@Nullable String info,@Nullable JSCallback callback);
    void unAuth(@Nullable String info,@Nullable JSCallback callback);
    void queryPay(@Nullable String info,@Nullable JSCallback callback);
    void enablePush(@Nullable String info,@Nullable JSCallback callback);
    void disablePush(@Nullable String info,@Nullable JSCallback callback);
    void sendACCSRequest(@Nullable String paramsString, @Nullable JSCallback callback);
    /**
     * Also takes an optional list of push service names.
     */
    void handleInsidePush(@Nullable List<String> pushServices,@Nullable String info,@Nullable JSCallback callback);
}
