package com.taobao.weapp.view.ext;

import com.taobao.android.dinamic.view.HandlerTimer;

/**
 * The timer of a page's count-down: runs its task on the main thread every interval ms between
 * start and stop (the app's HandlerTimer).
 */
public class HandlerTimerUtils extends HandlerTimer {

    public HandlerTimerUtils(long interval, Runnable task) {
        super(interval, task);
    }
}
