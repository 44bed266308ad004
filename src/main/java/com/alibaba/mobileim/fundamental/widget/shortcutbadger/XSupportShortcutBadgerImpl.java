/*
 * Implements the badger plugin interface IXSupportShortcutBadger by sending each call unchanged to
 * the local ShortcutBadger wrapper and returning its result.
 */
package com.alibaba.mobileim.fundamental.widget.shortcutbadger;

import android.app.Notification;
import android.content.Context;

import com.alibaba.mobileim.xplugin.badger.interfacex.IXSupportShortcutBadger;

/**
 * 角标插件的实现
 */
public class XSupportShortcutBadgerImpl implements IXSupportShortcutBadger {

    @Override
    public boolean applyCount(Context context, int number) {
        return ShortcutBadger.applyCount(context, number);
    }

    @Override
    public boolean applyCount(Context context, Notification notification, int number) {
        // A null notification leads to only the launcher count being set.
        return ShortcutBadger.applyCount(context, notification, number);
    }
}
