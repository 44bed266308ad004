package com.taobao.pha.core.tabcontainer;

import java.io.Serializable;

/** A tab page of the tab activity: its path and its window's title and background. */
public class TabPageModel implements Serializable {

    public static class Page implements Serializable {
        public String pagePath;
        public Window window;
    }

    public static class Window implements Serializable {
        public String defaultTitle;
        public String backgroundColor;
    }
}
