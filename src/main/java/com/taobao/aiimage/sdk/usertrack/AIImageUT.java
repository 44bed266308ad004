/*
 * Records image show and click events for the ai_image page through the UserTrack facade. show and
 * sendOriginalCustomHit send custom hits, click sends a control hit, and all three build their
 * property map with getArgs, which attaches the image URL.
 */
package com.taobao.aiimage.sdk.usertrack;

import com.taobao.aiimage.sdk.common.ut.UserTrack;
import com.taobao.aiimage.sdk.common.utils.CollectionsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 用户行为统计
 */

public class AIImageUT {
    private static final String PAGE_NAME = "ai_image";
    private static final String SEC_KEY_SHOW = "ai_image_aiiamge_show";
    private static final String ARGS_KEY_URL = "url";
    private static final String CONTROL_NAME = "aiiamge_click";

    /**
     * 图片展示行为统计
     */
    public static void show(String imgUrl, Map<String, String> extraParams) {
        // A show is a custom hit with event id 2201 and SEC_KEY_SHOW as arg1; arg2 and arg3 are
        // empty strings.
        sendOriginalCustomHit(2201, imgUrl, SEC_KEY_SHOW, "", "", extraParams);
    }

    /**
     * 图片点击行为统计
     */
    public static void click(String imgUrl, Map<String, String> extraParams) {
        UserTrack.commitControlHit(CONTROL_NAME, PAGE_NAME, getArgs(imgUrl, extraParams));
    }

    /**
     * 通用上报接口
     */
    public static void sendOriginalCustomHit(int eventId, String imgUrl, String arg1, String arg2
            , String arg3, Map<String, String> extraParams) {
        UserTrack.sendOriginalCustomHit(PAGE_NAME, eventId, arg1, arg2, arg3, getArgs(imgUrl, extraParams));
    }

    /**
     * Copies extraParams into a new map so the caller's map is not changed, then puts url last so
     * it overrides any url key in the extras: {url:"a", k:"v"} with imgUrl "b" gives {url:"b",
     * k:"v"}. Empty extras yield only the url entry.
     */
    private static Map<String, String> getArgs(String imgUrl, Map<String, String> extraParams) {
        Map<String, String> args = new HashMap<>();
        if (!CollectionsUtils.isEmpty(extraParams)) {
            args.putAll(extraParams);
        }
        args.put(ARGS_KEY_URL, imgUrl);
        return args;
    }
}
