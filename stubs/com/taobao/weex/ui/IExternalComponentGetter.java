/*
 * Stand-in for the Weex SDK's external component lookup (com.taobao.weex.ui.IExternalComponentGetter):
 * a service that names the component class for an element type that no one registered.
 */
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

public interface IExternalComponentGetter {

    Class<? extends WXComponent> getExternalComponentClass(String type, WXSDKInstance instance);
}
