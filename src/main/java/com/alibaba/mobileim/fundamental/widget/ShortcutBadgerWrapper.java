/*
 * Sets the app icon's badge count through a shortcut badger that the plugin factory manager
 * creates anew on each call. Both overloads throw IllegalStateException with the manager's
 * plugin-not-found hint when no badger is returned; otherwise they return the badger's own result.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.app.Notification;
import android.content.Context;

import com.alibaba.mobileim.xplugin.badger.SupportPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.badger.interfacex.IXSupportShortcutBadger;

public class ShortcutBadgerWrapper {
    public static boolean applyCount(Context context, int badgeCount) {
        IXSupportShortcutBadger wxShortcutBadger = SupportPluginKitFactoryMgr.getInstance().getPluginFactory().createShortcutBadger();
        if (wxShortcutBadger == null) {
            throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
        }
        return wxShortcutBadger.applyCount(context, badgeCount);
    }

   /**
    * Same lookup and failure rule as the two-argument overload, with the notification passed
    * through to the badger.
    */
   public static boolean applyCount(Context context, Notification notification, int badgeCount) {
       IXSupportShortcutBadger wxShortcutBadger = SupportPluginKitFactoryMgr.getInstance().getPluginFactory().createShortcutBadger();
        if (wxShortcutBadger == null) {
            throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
        }
        return wxShortcutBadger.applyCount(context,notification, badgeCount);
   }
}
