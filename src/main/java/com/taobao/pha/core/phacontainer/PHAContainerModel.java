package com.taobao.pha.core.phacontainer;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A PHA app as its manifest gives it: the window's defaults, the tab bar with its items, and the
 * pages (each with its frames, the parts that swipe within one tab). Sizes are on a 750-unit-wide
 * design.
 */
public class PHAContainerModel implements Serializable {

    public String pageUrl;
    public String backgroundColor;
    public String title;
    public String titleBarColor;
    public String titleImage;
    public String titleBarBtnColor;
    public String titleImageClickUrl;
    public String titleTextColor;
    public float swiperThreshold;
    public TabBar tabBar;
    public List<Page> pages = new ArrayList<>();
    /** Resources of the app that are kept on the device; shared by all its pages. */
    public ArrayList<String> offlineResources = new ArrayList<>();

    /**
     * Gives the page the app's offline resources and numbers its frames in their order (the
     * index of their place in the page's layout).
     */
    public static void setUpLayoutIndex(PHAContainerModel model, Page page, ArrayList<String> offlineResources, Uri pageUri) {
        if (page == null) {
            return;
        }
        page.offlineResources = offlineResources;
        for (int i = 0; i < page.frames.size(); i++) {
            Page frame = page.frames.get(i);
            frame.offlineResources = offlineResources;
            frame.layoutIndex = i;
        }
    }

    public static class Page implements Serializable {
        public String key;
        public String pagePath;
        public String priority;
        public String backgroundColor;
        public String title;
        public String titleImage;
        public String titleBarColor;
        public String titleBarBtnColor;
        public String titleImageClickUrl;
        public String titleTextColor;
        public boolean pullRefresh;
        public int layoutIndex = -1;
        public List<Page> frames = new ArrayList<>();
        public ArrayList<String> offlineResources;
    }

    public static class TabBar implements Serializable {
        public String backgroundColor;
        public String selectedColor;
        public String textColor;
        public int selectedIndex;
        public int iconSize;
        public int fontSize = 24;
        public int height;
        public int spacing;
        public int lineHeight;
        public List<TabBarItem> items = new ArrayList<>();
    }

    public static class TabBarItem implements Serializable {
        public String pagePath;
        public String name;
        public String icon;
        public String activeIcon;
    }
}
