/*
 * Stand-in for the Weex SDK's component factory (com.taobao.weex.ui.ComponentCreator): makes a
 * component of a page under its parent.
 */
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

public interface ComponentCreator {
    WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData data)
            throws IllegalAccessException, InvocationTargetException, InstantiationException;
}
