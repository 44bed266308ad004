package com.alibaba.triver.kit.api.model;

/**
 * A page's title bar settings, kept as app data: its style ("dark" for a dark status bar), its title, whether it
 * shows the app's name and logo, its tag, its background colour or image, and whether it is translucent (over the
 * page) or, off the home page, opaque.
 */
public class PageBarConfig {
    public String style;
    public String title;
    public boolean showAppName;
    public Boolean showAppLogo;
    public String tag;
    public boolean translucent;
    public boolean opaque;
    public String backgroundColor;
    public String backgroundImage;
}
