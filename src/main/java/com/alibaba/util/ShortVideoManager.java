/*
 * Decides once, then caches, whether short video is available: yes if the channel's app ID is in a
 * fixed set, otherwise yes only if the recording activity class can be loaded.
 */
package com.alibaba.util;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashSet;

/**
 * 短视频功能开关，按应用ID或录制页面类是否存在判断
 */
public class ShortVideoManager {

    public static boolean sShortVideoEnable = false;
    private static String TAG = "ShortVideoManager";

    public static boolean isInited = false;

    /**
     * 开通视频功能的应用
     */
    public static final HashSet<Integer> HAVE_SHORT_VIDEO_APPS = new HashSet<Integer>() {
        {
            add(8);
            add(1);
            add(3);
        }
    };

    public static boolean isShortVideoEnabled() {
        // The check runs only on the first call; resetting isInited to false forces a recheck.
        if (!isInited) {
            try {
                // ===== 按应用ID判断 =====
                if (HAVE_SHORT_VIDEO_APPS.contains(IMChannel.getAppId())) {
                    sShortVideoEnable = true;
                } else if (Class.forName("com.im.IMRecordVideoActivity") != null) {// 依据录制页面类是否存在
                    sShortVideoEnable = true;
                }
            } catch (Throwable e) {
                WxLog.i(TAG, "IMRecordVideoActivity not found e=" + e.getMessage());
                sShortVideoEnable = false;
            }
            isInited = true;
        }
        return sShortVideoEnable;
    }
}
