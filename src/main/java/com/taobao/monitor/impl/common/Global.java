package com.taobao.monitor.impl.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 全局信息容器: the monitor's context, its work thread and the main thread's handler.
 */
public class Global {

    private Context context;
    private final String namespace = "";
    private volatile Handler handler;
    private final Handler asyncUiHandler = new Handler(Looper.getMainLooper());

    private Global() {
    }

    private static class Holder {
        final static Global INSTANCE = new Global();
    }

    public static Global instance() {
        return Holder.INSTANCE;
    }

    public Context context() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    public Global setContext(Context context) {
        this.context = context;
        return this;
    }

    /** the prefix of the monitor's topics; none here */
    public String getNamespace() {
        return namespace;
    }

    /** the handler of the monitor's own work thread, started on first use */
    public Handler handler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("APM-Monitor");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    public Handler getAsyncUiHandler() {
        return asyncUiHandler;
    }
}
