/*
 * Null-safe accessors that walk the shop page model to reach tab, tab container and fragment
 * values. Fragment getters go from BaseFragmentModel to its payload and then to the source JSON.
 * Container getters cast a ComponentModel to TabContainerModel, take its payload and then its
 * active or regular tab style, while tab getters read a TabModel's payload. A missing link or
 * wrong type along a chain yields null, false for isActiveTab, or Text for getTabPayloadType, so
 * callers can pass unchecked models.
 */
package com.taobao.android.shop.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;
import com.taobao.android.shop.features.homepage.protocol.model.TabContainerModel;
import com.taobao.android.shop.features.homepage.protocol.model.TabModel;

import java.util.ArrayList;

import tb.ClassLoadTracker;

public class TabModelUtil {
    static {
        ClassLoadTracker.track(1376192381);
    }

    /**
     * Text is the fallback type; Image is chosen only by getTabPayloadType's check on both
     * pictures.
     */
    public enum TabPayloadType{
        TabPayloadType_Text,
        TabPayloadType_Image
    }

    /**
     * Reads the "url" key of the fragment source; fastjson's getString gives null when the key is
     * absent.
     */
    public static String getFragmentUrl(BaseFragmentModel fragmentModel) {
        String fragmentUrl = null;
        JSONObject source = getFragmentSource(fragmentModel);
        if(source != null){
            fragmentUrl = source.getString("url");
        }
        return fragmentUrl;
    }

    /**
     * Same path as getFragmentUrl, but for the "downgradeUrl" key.
     */
    public static String getDowngradeUrl(BaseFragmentModel fragmentModel){
        String downgradeUrl = null;
        JSONObject source = getFragmentSource(fragmentModel);
        if(source != null){
            downgradeUrl = source.getString("downgradeUrl");
        }
        return downgradeUrl;
    }

    /**
     * Returns the payload field as is; getFragmentSource builds on it.
     */
    public static BaseFragmentModel.BaseFragmentPayload getFragmentPayload(BaseFragmentModel fragmentModel){
        BaseFragmentModel.BaseFragmentPayload fragmentPayload = null;
        if(fragmentModel != null){
            fragmentPayload = fragmentModel.fragmentPayload;
        }
        return fragmentPayload;
    }

    /**
     * Null when the model, its payload or the payload's source is missing.
     */
    public static JSONObject getFragmentSource(BaseFragmentModel fragmentModel){
        JSONObject source = null;
        BaseFragmentModel.BaseFragmentPayload fragmentPayload = getFragmentPayload(fragmentModel);
        if(fragmentPayload != null){
            source = fragmentPayload.source;
        }
        return source;
    }

    /**
     * True only when the component is a tab container with a payload and tabIndex equals its
     * activeTabIndex. For example, activeTabIndex 2 with tabIndex 2 gives true, while a plain
     * ComponentModel gives false for every index.
     */
    public static boolean isActiveTab(ComponentModel componentModel,int tabIndex ){
        boolean isActive = false;
        TabContainerModel.TabContainerPayload tabContainerPayload = getTabContainerPayload(componentModel);
        if(tabContainerPayload != null && tabIndex == tabContainerPayload.activeTabIndex){
            isActive = true;
        }
        return isActive;
    }

    /**
     * The four active style getters share getActiveTabStyle, so all return null when the component
     * is not a tab container or has no active style.
     */
    public static String getActiveTabTitleColor(ComponentModel componentModel){
        String titleColor = null;
        TabContainerModel.ActiveTabStyle tabStyle = getActiveTabStyle(componentModel);
        if(tabStyle != null){
            titleColor = tabStyle.titleColor;
        }
        return titleColor;
    }

    public static String getActiveTabSelectedTitleColor(ComponentModel componentModel){
        String selectedTitleColor = null;
        TabContainerModel.ActiveTabStyle tabStyle = getActiveTabStyle(componentModel);
        if(tabStyle != null){
            selectedTitleColor = tabStyle.selectedTitleColor;
        }
        return selectedTitleColor;
    }

    public static String getActiveTabIndicatorColor(ComponentModel componentModel){
        String indicatorColor = null;
        TabContainerModel.ActiveTabStyle tabStyle = getActiveTabStyle(componentModel);
        if(tabStyle != null){
            indicatorColor = tabStyle.indicatorColor;
        }
        return indicatorColor;
    }

    public static String getActiveTabBgColor(ComponentModel componentModel){
        String bgColor = null;
        TabContainerModel.ActiveTabStyle tabStyle = getActiveTabStyle(componentModel);
        if(tabStyle != null){
            bgColor = tabStyle.bgColor;
        }
        return bgColor;
    }

    /**
     * The container payload carries two separate styles, activeTabStyle here and tabStyle in
     * getTabStyle; each public colour getter reads exactly one of them.
     */
    private static TabContainerModel.ActiveTabStyle getActiveTabStyle(ComponentModel componentModel){
        TabContainerModel.ActiveTabStyle tabStyle = null;
        TabContainerModel.TabContainerPayload tabContainerPayload = getTabContainerPayload(componentModel);
        if(tabContainerPayload!=null){
            tabStyle = tabContainerPayload.activeTabStyle;
        }
        return tabStyle;
    }

    /**
     * The four regular style getters read tabStyle through getTabStyle and never fall back to the
     * active style.
     */
    public static String getTabTitleColor(ComponentModel componentModel){
        String titleColor = null;
        TabContainerModel.TabStyle tabStyle = getTabStyle(componentModel);
        if(tabStyle != null){
            titleColor = tabStyle.titleColor;
        }
        return titleColor;
    }

    public static String getTabSelectedTitleColor(ComponentModel componentModel){
        String selectedTitleColor = null;
        TabContainerModel.TabStyle tabStyle = getTabStyle(componentModel);
        if(tabStyle != null){
            selectedTitleColor = tabStyle.selectedTitleColor;
        }
        return selectedTitleColor;
    }

    public static String getTabBgColor(ComponentModel componentModel){
        String bgColor = null;
        TabContainerModel.TabStyle tabStyle = getTabStyle(componentModel);
        if(tabStyle != null){
            bgColor = tabStyle.bgColor;
        }
        return bgColor;
    }
    public static String getTabIndicatorColor(ComponentModel componentModel){
        String tabIndicatorColor = null;
        TabContainerModel.TabStyle tabStyle = getTabStyle(componentModel);
        if(tabStyle != null){
            tabIndicatorColor = tabStyle.indicatorColor;
        }
        return tabIndicatorColor;
    }
    private static TabContainerModel.TabStyle getTabStyle(ComponentModel componentModel){
        TabContainerModel.TabStyle tabStyle = null;
        TabContainerModel.TabContainerPayload tabContainerPayload = getTabContainerPayload(componentModel);
        if(tabContainerPayload != null){
            tabStyle = tabContainerPayload.tabStyle;
        }
        return tabStyle;
    }


    /**
     * Every container getter funnels through this method and asTabContainer.
     */
    private static TabContainerModel.TabContainerPayload getTabContainerPayload(ComponentModel componentModel){
        TabContainerModel.TabContainerPayload tabContainerPayload = null;
        TabContainerModel tabContainerModel = asTabContainer(componentModel);
        if(tabContainerModel != null){
            tabContainerPayload = tabContainerModel.tabContainerPayload;
        }
        return tabContainerPayload;
    }
    private static TabContainerModel asTabContainer(ComponentModel componentModel){
        TabContainerModel tabContainerModel = null;
        // A component of any other type yields null rather than a ClassCastException.
        if(componentModel != null && componentModel instanceof TabContainerModel){
            tabContainerModel = (TabContainerModel) componentModel ;
        }
        return tabContainerModel;
    }
    /**
     * Returns the raw selected picture string, which may be empty; getTabPayloadType decides
     * whether pictures are usable.
     */
    public static String getSelectedPic(TabModel tabModel){
        String selectedPic = null;
        TabModel.TabPayload tabPayload = getTabPayload(tabModel);
        if(tabPayload  != null){
            selectedPic = tabPayload.selectedPic;
        }
        return selectedPic;
    }

    public static String getDefaultPic(TabModel tabModel){
        String defaultPic = null;
        TabModel.TabPayload tabPayload = getTabPayload(tabModel);
        if(tabPayload  != null){
            defaultPic = tabPayload.defaultPic;
        }
        return defaultPic;
    }

    /**
     * Image only when both pictures are non-empty. For example, defaultPic set with selectedPic
     * empty gives Text, as does a null model or payload.
     */
    public static TabPayloadType getTabPayloadType(TabModel tabModel){
        TabPayloadType type = TabPayloadType.TabPayloadType_Text;
        TabModel.TabPayload tabPayload = getTabPayload(tabModel);
        if(tabPayload != null){
            String normalPic = tabPayload.defaultPic;
            String selectedPic = tabPayload.selectedPic;
            if(!TextUtils.isEmpty(normalPic) && !TextUtils.isEmpty(selectedPic)){
                type = TabPayloadType.TabPayloadType_Image;
            }else{
                type = TabPayloadType.TabPayloadType_Text;
            }
        }
        return type;
    }
    /**
     * Shared by the picture getters and getTabPayloadType.
     */
    public static TabModel.TabPayload getTabPayload(TabModel tabModel){
        TabModel.TabPayload tabPayload = null;
        if(tabModel != null){
            tabPayload = tabModel.tabPayload;
        }
        return tabPayload;
    }

    /**
     * Reads the children of any ComponentModel, not only tab containers. With three children,
     * index 3 or -1 gives null, and index 1 also gives null when that child is not a TabModel.
     */
    public static TabModel getTabModel(ComponentModel componentModel,int index){
        TabModel tabModel = null;
        if(componentModel != null && componentModel.childComponentList != null){
            ArrayList<ComponentModel> childComponentList = componentModel.childComponentList;
            int tabCount = childComponentList.size();
            if(index >= 0 && index < tabCount) {
                ComponentModel componentChild = childComponentList.get(index);
                if (componentChild != null && componentChild instanceof TabModel) {
                    tabModel = (TabModel) componentChild;
                }
            }
        }
        return tabModel;
    }
}
