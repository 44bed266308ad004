/*
 * Stand-in for the Weex SDK engine (com.taobao.weex.WXSDKEngine): keeps the module classes that
 * pages may call by name; there is no JS runtime that calls them here.
 */
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static com.taobao.weex.appfram.navigator.IActivityNavBarSetter sActivityNavBarSetter;

    /** The navigation bar handler that Weex pages of the current activity use. */
    public static void setActivityNavBarSetter(com.taobao.weex.appfram.navigator.IActivityNavBarSetter setter) {
        sActivityNavBarSetter = setter;
    }

    public static com.taobao.weex.appfram.navigator.IActivityNavBarSetter getActivityNavBarSetter() {
        return sActivityNavBarSetter;
    }

    private static final Map<String, Class<? extends WXModule>> sModules = new ConcurrentHashMap<String, Class<? extends WXModule>>();

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        sModules.put(name, moduleClass);
        return true;
    }

    private static final Map<String, Class<? extends com.taobao.weex.ui.component.WXComponent>> sComponents =
            new ConcurrentHashMap<String, Class<? extends com.taobao.weex.ui.component.WXComponent>>();

    /** keeps the component class that a page's element of that name is made of */
    public static boolean registerComponent(String type, Class<? extends com.taobao.weex.ui.component.WXComponent> clazz) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("component type or class is null");
        }
        sComponents.put(type, clazz);
        return true;
    }

    /** a module that the engine tells when its page goes away */
    public static abstract class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
