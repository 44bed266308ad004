/*
 * Component model for the navigation bar. Its payload decodes into NavPayload, which pairs a
 * default theme with a special theme for both the bar and its backing. NavPayload also carries the
 * active state string, a search word, and center and right entries described by type strings. The
 * nested classes hold only fields and string constants to compare those strings against. Decoding
 * happens once, in init, during construction.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import java.io.Serializable;

import tb.ComponentRegistry;

public class NavigatorModel extends ComponentModel {

    static {
        ComponentRegistry.register(412505050);
    }

    public static class ActiveNavTheme implements Serializable {

        /**
         * 子项目的样式，选择项
         */
        public String itemTheme;

        /**
         * 背景图地址
         */
        public String bgPic;

        static {
            ComponentRegistry.register(-1445883466);
            ComponentRegistry.register(1028243835);
        }
    }

    public static class NavTheme implements Serializable {
        /**
         * Constant values that an itemTheme string can be compared with.
         */
        public static final String LIGHT_THEME = "light";
        public static final String DARK_THEME = "dark";

        /**
         * 渐变背景色
         */
        public String gradient;

        /**
         * 背景色
         */
        public String bgColor;
        /**
         * Being static final, this is a constant and is never filled from the payload, unlike
         * bgColor beside it.
         */
        public final static String DEFAULT_BG_COLOR = "#00000000";


        /**
         * 子项目的样式
         * 认为目前有两种 light 白色 和 dark 深色
         */
        public String itemTheme;

        static {
            ComponentRegistry.register(1610972176);
            ComponentRegistry.register(1028243835);
        }
    }

    public static class RightItem implements Serializable {


        /**
         * The type value that marks the right entry as a category entry.
         */
        public static final String CATEGORY = "category"; // 类目

        /**
         * 类型
         */
        public String type;

        static {
            ComponentRegistry.register(973412069);
        }
    }

    public static class CenterItem implements Serializable {

        /**
         * The type value for a center search bar.
         */
        public static final String SEARCH_BAR = "searchBar";

        /**
         * 类型
         */
        public String type;

        /**
         * searchBar 之类可能用到的值
         */
        public String value;

        static {
            ComponentRegistry.register(-1614337998);
            ComponentRegistry.register(1028243835);
        }
    }

    public static class NavPayload implements Serializable {
        /**
         * 默认时的底板主题
         */
        public ActiveNavTheme activeDefaultTheme;

        /**
         * 活动时的底板主题
         */
        public ActiveNavTheme activeSpecialTheme;

        /**
         * 默认主题
         */
        public NavTheme defaultTheme;

        /**
         * 活动时主题
         */
        public NavTheme specialTheme;

        /**
         * 当前导航的状态
         */
        public String active;


        public String searchWord;

        /**
         * 中心入口控制
         */
        public CenterItem centerItem;

        /**
         * 右侧入口控制
         */
        public RightItem rightItem;

        static {
            ComponentRegistry.register(-1775930859);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * Assigned during the superclass constructor through init, so it carries no initializer. It is
     * null when the component has no payload.
     */
    public NavPayload navPayload;

    public NavigatorModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        super(origin, type, root);
    }

    @Override
    protected void init(ShopFetchResult.Component origin, ComponentType type) {
        super.init(origin, type);
        // Nested objects missing from the payload, such as an absent centerItem or specialTheme,
        // stay null, so readers must check each one before use.
        navPayload = decodePayload(NavPayload.class);
    }
}
