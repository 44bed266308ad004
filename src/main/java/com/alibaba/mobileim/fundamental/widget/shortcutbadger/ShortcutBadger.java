/*
 * Passes launcher badge counts through to the me.leolin ShortcutBadger library and returns its
 * result.
 */
package com.alibaba.mobileim.fundamental.widget.shortcutbadger;

import android.app.Notification;
import android.content.Context;

/**
 * 桌面图标角标，由 ShortcutBadger 库按手机厂商设置
 */
public class ShortcutBadger {

    public static boolean applyCount(Context context, int badgeCount) {
        return me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badgeCount);
    }

    /**
     * 某些手机（如小米）的角标数字放在通知里，其余手机照常设置角标
     */
    public static boolean applyCount(Context context, Notification notification, int badgeCount) {
        // With a notification, the count is also set on it through applyNotification; the launcher
        // badge is set either way, and only that call's result is returned.
        if (notification != null) {
            me.leolin.shortcutbadger.ShortcutBadger.applyNotification(context, notification, badgeCount);
        }
        return me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badgeCount);
    }
}
