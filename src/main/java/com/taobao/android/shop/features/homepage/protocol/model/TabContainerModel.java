/*
 * Component model for a tab container. Its payload decodes into TabContainerPayload: a TabStyle
 * for the normal case, an ActiveTabStyle for the activity case, and two indexes. Both styles set
 * colours for the background, selected background, title, selected title and indicator, and only
 * TabStyle adds a gradient flag. Decoding runs in init during construction.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import java.io.Serializable;

import tb.ComponentRegistry;

public class TabContainerModel extends ComponentModel {

    static {
        ComponentRegistry.register(1157718101);
    }

    public static class TabStyle implements Serializable{
        /**
         * 是否渐变色背景
         */
        public boolean gradient;

        /**
         * 背景颜色
         */
        public String bgColor;

        /**
         * 选中时,Tab的背景颜色
         */
        public String selectedBgColor;

        /**
         * 标题颜色
         */
        public String titleColor;

        /**
         * 选中时标题颜色
         */
        public String selectedTitleColor;

        /**
         * 指示器颜色
         */
        public String indicatorColor;

        static {
            ComponentRegistry.register(430903979);
            ComponentRegistry.register(1028243835);
        }
    }

    public static class ActiveTabStyle implements Serializable{
        /**
         * 背景色
         */
        public String bgColor;

        /**
         * 选中时,Tab的背景颜色
         */
        public String selectedBgColor;

        /**
         * 标题颜色
         */
        public String titleColor;

        /**
         * 选中时标题颜色
         */
        public String selectedTitleColor;

        /**
         * 指示器颜色
         */
        public String indicatorColor;

        static {
            ComponentRegistry.register(1050699921);
            ComponentRegistry.register(1028243835);
        }
    }
    

    public static class TabContainerPayload implements Serializable{
        /**
         * 非活动情况下的Tab样式
         */
        public TabStyle tabStyle;

        /**
         * 活动情况下的Tab样式
         */
        public ActiveTabStyle activeTabStyle;

        /**
         * 默认选中的index
         */
        public int selectedIndex;

        /**
         * When absent from the payload, both this index and selectedIndex decode to 0.
         */
        public int activeTabIndex;

        static {
            ComponentRegistry.register(-1181461357);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * Set during the superclass constructor by init. It is null when there is no payload, in which
     * case no style or index is available.
     */
    public TabContainerPayload tabContainerPayload;

    public TabContainerModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        super(origin, type, root);
    }

    @Override
    protected void init(ShopFetchResult.Component origin, ComponentType type) {
        super.init(origin, type);
        // Style objects missing from the payload stay null rather than empty, so callers must
        // check tabStyle and activeTabStyle separately.
        tabContainerPayload = decodePayload(TabContainerPayload.class);
    }
}
