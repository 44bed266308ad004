/*
 * Declares a proxiable factory that hands out a MapsInitializerInvoker and a UiSettingsInvoker,
 * with @DefaultImpl naming LimitedMapSDKFactory as its default implementation.
 */
package com.alibaba.ariver.commonability.map.api.sdk.alipay;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.alipay.LimitedMapSDKFactory")
public interface ILimitedMapSDKFactory extends Proxiable {
    MapsInitializerInvoker getMapsInitializerInvoker();
    UiSettingsInvoker getUiSettingsInvoker();
}
