package com.taobao.htao.browser;

/**
 * Values shared by the browser page and its helpers.
 */
public class TBBrowserConstants {

    /** Title of the browser page on top, kept while it lives. */
    public static String tempBrowserTitle = null;

    /** Run after a page with a custom top bar button loads: tells the page the bar is ready. */
    public static final String Injectjs =
            "javascript:(function(){var e=document.createEvent('HTMLEvents');"
                    + "e.initEvent('TBNaviBar.ready',true,true);document.dispatchEvent(e);})()";
}
