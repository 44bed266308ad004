/*
 * Defines a Weex div component named isv-div that is created eagerly, since lazyload is false, and
 * is hosted in a plain WXFrameLayout bound back to the component. The nested Ceator factory builds
 * instances with the three-argument constructor. The deprecated five-argument constructor also
 * delegates there and ignores instanceId and isLazy.
 */
package com.taobao.wopccore.wopcsdk.weex.plugin;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.lang.reflect.InvocationTargetException;

@Component(lazyload=false)
public class WOPCWXIsvDiv extends WXDiv {
    public static final String COMPONENT_NAME = "isv-div";

    @Deprecated
    public WOPCWXIsvDiv(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData, String instanceId, boolean isLazy) {
        this(instance,parent,basicComponentData);
    }

    public WOPCWXIsvDiv(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout hostView = new WXFrameLayout(context);
        // Links the host view back to this component, so the component can be reached from its
        // view.
        hostView.holdComponent(this);
        return hostView;
    }

    public static class Ceator implements ComponentCreator{

        @Override
        public WXComponent createInstance(WXSDKInstance wxsdkInstance, WXVContainer wxvContainer, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            WOPCWXIsvDiv isvDiv = new WOPCWXIsvDiv(wxsdkInstance,wxvContainer,basicComponentData);
            return isvDiv;
        }
    }
}
