package com.alibaba.mobileim.xplugin.badger.interfacex;

import android.app.Notification;
import android.content.Context;

import com.alibaba.util.IKeepClassForProguard;

/**
 * Both overloads report the result through a boolean instead of throwing; number is passed on
 * unchecked here.
 */
public interface IXSupportShortcutBadger extends IKeepClassForProguard {
    /**
     * 设置角标
     *
     * @param context 上下文
     * @param number  角标数量
     * @return 是否设置成功
     */
    boolean applyCount(Context context, int number);

    /**
     * 设置角标
     *
     * @param context      上下文
     * @param notification 通知，某些特定手机可以在 notification 中设置数字
     * @param number       角标数量
     * @return 是否设置成功
     */
    boolean applyCount(Context context, Notification notification, int number);
}
