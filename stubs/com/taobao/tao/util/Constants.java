/*
 * Stand-in for the maker's base library constants (com.taobao.tao.util.Constants): the folder
 * under external storage that the app saves its files in; empty: the package's own folder; the
 * built-in app key; the screen's width, the status bar's height, a short toast of the app and the analytics event id
 * of a timed event.
 */
package com.taobao.tao.util;

public class Constants {
    public static final String SAVE_FILE_ROOT_DIR = "";
    /** the app key the app builds with; none is built into this one */
    public static String appkey;
    /** the analytics event id that a page's load or click time is reported under */
    public static final int EventID_EVENT_TIME = 19999;
    /** the screen's width in pixels */
    public static int screen_width = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    /** the status bar's height in pixels, 0 until a screen measures it */
    public static int statusBarHeight;

    public static void showToast(String msg) {
        android.app.Application app = com.taobao.tao.Globals.getApplication();
        if (app != null && msg != null) {
            android.widget.Toast.makeText(app, msg, android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
