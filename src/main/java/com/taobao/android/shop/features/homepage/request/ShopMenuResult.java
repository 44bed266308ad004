/*
 * Decoded menu response: a list of main menus, each holding sub-menu entries; a list of micro-menu
 * entries with optional tips; and a background string. fastjson fills fields by name except where
 * @JSONField renames a key. UserTrackData is reused by both micro-menu entries and their tips.
 */
package com.taobao.android.shop.features.homepage.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

import tb.ComponentRegistry;

public class ShopMenuResult implements Serializable {
    /**
     * The JSON key is "list", not "menuList"; renaming this field without the annotation would
     * leave it null after parsing.
     */
    @JSONField(name = "list")
    public ArrayList<MainMenuData> menuList;
    @JSONField(name = "microMenu")
    public ArrayList<MicroMenuData> microMenu;

    public String background;

    static {
        ComponentRegistry.register(-1512568313);
        ComponentRegistry.register(1028243835);
    }


    /**
     * displayType and specialTab stay 0 and false when their keys are absent from the JSON.
     */
    public static class MainMenuData implements Serializable {
        public String menuIcon;
        public String menuId;
        public String name;
        public int displayType;
        public String textColor;
        public String eventType;
        public String eventParam;
        public String eventActionType;
        public boolean specialTab;
        /**
         * Bound to the JSON key "subMenuItemList".
         */
        @JSONField(name = "subMenuItemList")
        public ArrayList<SubMenuData> subMenuList;

        static {
            ComponentRegistry.register(2096712223);
            ComponentRegistry.register(1028243835);
        }
    }

    public static class SubMenuData implements Serializable {
        public String menuId;
        public String name;
        public String textColor;
        public String eventType;
        public String eventListener;
        public String eventParam;
        public String eventActionType;

        static {
            ComponentRegistry.register(-395791156);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * tips and userTrack are nested objects; either stays null when the response omits it.
     */
    public static class MicroMenuData implements Serializable {
        public String name;
        public String title;
        public String icon;
        public String actionType;
        public String actionValue;
        public TipsData tips;
        public UserTrackData userTrack;

        static {
            ComponentRegistry.register(-1038332784);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * Has its own userTrack, separate from the one on the enclosing MicroMenuData.
     */
    public static class TipsData implements Serializable {
        public String title;
        public String icon;
        public String href;
        public boolean isShow;
        public boolean shouldShowByCache;
        public UserTrackData userTrack;

        static {
            ComponentRegistry.register(1629071647);
            ComponentRegistry.register(1028243835);
        }
    }

    public static class UserTrackData implements Serializable {
        public String controlName;
        public String page;
        public JSONObject args;

        static {
            ComponentRegistry.register(643234829);
            ComponentRegistry.register(1028243835);
        }
    }
}
