/*
 * Maps the type strings in component configs to WeAppComponent classes. A static table of built-in
 * types is filled once at class load, and custom classes added through register go into a separate
 * registry that clearAllCustom can empty without touching the built-ins. getComponentClass hands
 * both maps to the inherited getFromKV for the lookup. The getType overloads normalise a raw
 * config type first: they cut off everything from the first underscore and, for a container,
 * switch to its layout type.
 */
package com.taobao.weapp.component;

import android.text.TextUtils;

import com.taobao.weapp.component.defaults.WeAppBanner;
import com.taobao.weapp.component.defaults.WeAppButton;
import com.taobao.weapp.component.defaults.WeAppCountDownTimerView;
import com.taobao.weapp.component.defaults.WeAppDashedLineView;
import com.taobao.weapp.component.defaults.WeAppEditText;
import com.taobao.weapp.component.defaults.WeAppFrameLayout;
import com.taobao.weapp.component.defaults.WeAppGridView;
import com.taobao.weapp.component.defaults.WeAppImageView;
import com.taobao.weapp.component.defaults.WeAppLazyLinearLayout;
import com.taobao.weapp.component.defaults.WeAppLinearLayout;
import com.taobao.weapp.component.defaults.WeAppListView;
import com.taobao.weapp.component.defaults.WeAppRelativeLayout;
import com.taobao.weapp.component.defaults.WeAppScrollView;
import com.taobao.weapp.component.defaults.WeAppSimpleTabView;
import com.taobao.weapp.component.defaults.WeAppSliderView;
import com.taobao.weapp.component.defaults.WeAppTextView;
import com.taobao.weapp.component.defaults.WeAppWebView;
import com.taobao.weapp.register.WeAppRegisterManager;
import com.taobao.weapp.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认控件的注册管理器.
 *
 */
public class WeAppComponentManager extends WeAppRegisterManager {
    /**
     * Used by getType when the config type is null or empty, so an untyped node resolves as a
     * plain "view".
     */
    public static final String DEFAULT_COMPONENT_TYPE = "view";
    /**
     * When a type normalises to this value, getType(type, layout) resolves the layout string
     * instead.
     */
    public static final String CONTAINER_TYPE = "container";
    
    public static final String ABSOLUTELAYOUT_TYPE = "absoluteLayout";
    public static final String FRAMELAYOUT_TYPE = "frameLayout";
    public static final String LINEARLAYOUT_TYPE = "linearLayout";
    
    public static final String SCROLLVIEW_TYPE = "scrollView";
                                                              
    /**
     * Holds classes added at runtime through register; clearAllCustom empties only this map.
     */
    protected static Map<String, Class<? extends WeAppComponent>> registry = new HashMap<String, Class<? extends WeAppComponent>>();

    // 默认控件的映射表
    protected static Map<String, Class<? extends WeAppComponent>> DEFAULT_COMPONENT_MAP;
    static {
        // Several keys share a class: "view" and "container" both map to WeAppComponent, the three
        // text-input types map to WeAppEditText, and "absoluteLayout" is served by
        // WeAppRelativeLayout.
        DEFAULT_COMPONENT_MAP = new HashMap<String, Class<? extends WeAppComponent>>();
        DEFAULT_COMPONENT_MAP.put(DEFAULT_COMPONENT_TYPE, WeAppComponent.class);
        DEFAULT_COMPONENT_MAP.put(CONTAINER_TYPE, WeAppComponent.class);
        
        DEFAULT_COMPONENT_MAP.put(ABSOLUTELAYOUT_TYPE, WeAppRelativeLayout.class);
        DEFAULT_COMPONENT_MAP.put(FRAMELAYOUT_TYPE, WeAppFrameLayout.class);
        DEFAULT_COMPONENT_MAP.put(LINEARLAYOUT_TYPE, WeAppLinearLayout.class);
        
        DEFAULT_COMPONENT_MAP.put(SCROLLVIEW_TYPE, WeAppScrollView.class);
        
        DEFAULT_COMPONENT_MAP.put("label", WeAppTextView.class);
        DEFAULT_COMPONENT_MAP.put("image", WeAppImageView.class);
        DEFAULT_COMPONENT_MAP.put("button", WeAppButton.class);
        DEFAULT_COMPONENT_MAP.put("list", WeAppListView.class);
        DEFAULT_COMPONENT_MAP.put("webView", WeAppWebView.class);
        DEFAULT_COMPONENT_MAP.put("grid", WeAppGridView.class);
        DEFAULT_COMPONENT_MAP.put("sliderView", WeAppSliderView.class);
        DEFAULT_COMPONENT_MAP.put("dashedLine", WeAppDashedLineView.class);
        DEFAULT_COMPONENT_MAP.put("banner", WeAppBanner.class);
        DEFAULT_COMPONENT_MAP.put("simpleTabView", WeAppSimpleTabView.class);
        DEFAULT_COMPONENT_MAP.put("textField", WeAppEditText.class);
        DEFAULT_COMPONENT_MAP.put("textArea", WeAppEditText.class);
        DEFAULT_COMPONENT_MAP.put("password", WeAppEditText.class);
        DEFAULT_COMPONENT_MAP.put("countDown", WeAppCountDownTimerView.class);
        //lazy layout容器控件
        DEFAULT_COMPONENT_MAP.put("lazylinearLayout", WeAppLazyLinearLayout.class);
    }
    
    /**
     * 根据控件类型获取调用的类
     * 
     * @param type 控件类型
     * @return 控件的类
     */
    public static Class<? extends WeAppComponent> getComponentClass(String type) {
        // The type is passed through unchanged, so a suffixed name such as "label_title" must be
        // normalised with getType before this lookup.
        return getFromKV(type, registry, DEFAULT_COMPONENT_MAP);
    }

    /**
     * 注册自定义组件
     *
     * @param compType 组件type
     * @param clazz WeAppComponent的子类
     */
    public static boolean register(String compType, Class<? extends WeAppComponent> clazz) {
        // The registry and the two extra arguments go to the inherited register, which decides how
        // a duplicate or rejected type is handled.
        return register("component", registry, compType, clazz, null);
    }

    /**
     * 获取控件的名字
     * @param type 配置文件中的类型
     * @param layout 类型为容器时使用的布局类型
     * @return 控件名称
     */
    public static String getType(String type, String layout) {
        // Example: type "container_1" with layout "linearLayout_top" normalises to "container", so
        // the layout is resolved instead and the result is "linearLayout".
        String vt = getType(type);
        if (CONTAINER_TYPE.equals(vt)) {
            vt = getType(layout);
        }
        return vt;
    }
    
    public static String getType(String type) {
        String s;
        // Covers both null and "", giving DEFAULT_COMPONENT_TYPE.
        if (TextUtils.isEmpty(type)) {
            s = DEFAULT_COMPONENT_TYPE;
        } else {
            s = type;
            // Everything from the first underscore is dropped: "a_b_c" gives "a", and "_x" gives
            // an empty string because the cut is at index 0.
            if (type.indexOf("_") >= 0) {
                s = StringUtils.substring(type, 0, type.indexOf("_"));
            }
        }
        return s;
    }
    
    public static void clearAllCustom(){
        // Only runtime registrations are removed; DEFAULT_COMPONENT_MAP is left intact.
        clearAllCustom(registry);
    }
    
    
}
