/*
 * Keeps the title and url of the last entered page in static fields, and every later event carries
 * them until the next addTrack.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.channel.util.UTWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户足迹：记录用户在带足迹的页面(标题、地址)和停留时长，作为自定义埋点事件提交
 */
public class YWTrackUtil {

    private static final String PAGE_NAME = "Page_Track";
    private static final int EVENT_TRACK = 19999;

    private static String sTitle;
    private static String sUrl;

    /** 进入页面：记下页面的标题和地址 */
    public static void addTrack(String title, String url, Map<String, String> extra) {
        sTitle = title;
        sUrl = url;
        commit("Track_Enter", 0, extra);
    }

    /** 离开页面：上报在最近一次addTrack的页面停留的毫秒数 */
    public static void reportTrackTime(long stayTime, Map<String, String> extra) {
        commit("Track_Stay", stayTime, extra);
    }

    private static void commit(String name, long stayTime, Map<String, String> extra) {
        Map<String, String> args = new HashMap<String, String>();
        if (extra != null) {
            args.putAll(extra);
        }
        // These keys overwrite same-named keys from extra; before any addTrack, both values are
        // the string "null".
        args.put("title", String.valueOf(sTitle));
        args.put("url", String.valueOf(sUrl));
        // The stay time goes out as text, and the enter event always sends "0".
        UTWrapper.commitCustomUTEvent(PAGE_NAME, EVENT_TRACK, false, name, String.valueOf(stayTime), null, args);
    }
}
