package com.taobao.cainiao.util;

import com.taobao.cainiao.logistic.util.UiThreadUtil;

/**
 * The same as UiThreadUtil, under the name that the action bar's more item calls.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static void post(Runnable runnable) {
        UiThreadUtil.post(runnable);
    }
}
