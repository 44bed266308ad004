package com.taobao.android.interactive_common.video;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

/**
 * The switches of the full screen video page, from the "ShortVideo" config group, and the kind of
 * page that a link asks for.
 */
public class InteractiveVideoUtils {
    private static final String GROUP = "ShortVideo";

    private static boolean isOn(String key, String defaultValue) {
        return "true".equals(OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue));
    }

    public static boolean isTransferAnimationEnabled() {
        return isOn("enableTransferAnimation", "true");
    }

    /** A link with xsl=true is a content page of the common interactive container. */
    public static boolean isXslUrl(Intent intent) {
        Uri uri = intent.getData();
        return uri != null && uri.isHierarchical() && "true".equals(uri.getQueryParameter("xsl"));
    }

    /** The multi-tab player, unless the link or the config asks for the old single controller. */
    public static boolean isMultiTabEnabled(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && uri.isHierarchical() && "true".equals(uri.getQueryParameter("degradeToOldController"))) {
            return false;
        }
        return !isOn("isDegradeToOldController", "false");
    }

    public static boolean isSecondPageEnabled() {
        return isOn("enableSecondPage", "false");
    }

    /** Sources listed, comma separated, under "secondPageSources" open as a second page. */
    public static boolean isSecondPageSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        String sources = OrangeConfig.getInstance().getConfig(GROUP, "secondPageSources", "");
        for (String s : sources.split(",")) {
            if (source.equals(s.trim())) {
                return true;
            }
        }
        return false;
    }
}
