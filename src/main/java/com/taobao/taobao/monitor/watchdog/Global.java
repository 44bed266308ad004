/*
 * A process-wide singleton that holds a shared Context. It is created lazily through the holder
 * idiom on the first instance() call.
 */
package com.taobao.taobao.monitor.watchdog;

import android.content.Context;

/**
 * 全局信息容器
 *
 */
class Global {
    private Context context;

    private Global() {
    }

    private static class Holder {
        final static Global INSTANCE = new Global();
    }

    public static Global instance() {
        return Holder.INSTANCE;
    }
    public Context getContext() {
        return context;
    }
}
