package com.alibaba.ariver.commonability.map.api.sdk.web;

import com.alibaba.ariver.commonability.map.sdk.api.MapSDKFactory;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * Web map sdk factory, with WebMapSDKFactory as default implementation.
 */
@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKFactory")
public interface IWebMapSDKFactory extends MapSDKFactory, Proxiable {
}
