// Stand-in for the maker's WindVane crash-report hook (com.taobao.windvane.extra.ut): the web view
// state that a crash report carries.
package com.taobao.windvane.extra.ut;

public class UTCrashCaughtListner {
    /** "1" while a web page is shown */
    public static String wv_currentStatus = "0";
}
