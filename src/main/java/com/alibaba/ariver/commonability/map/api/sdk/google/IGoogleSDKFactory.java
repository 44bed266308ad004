package com.alibaba.ariver.commonability.map.api.sdk.google;

import com.alibaba.ariver.commonability.map.sdk.api.MapSDKFactory;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * Google map sdk factory, with GoogleSDKFactory as default implementation.
 */
@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleSDKFactory")
public interface IGoogleSDKFactory extends MapSDKFactory, Proxiable {
}
