/*
 * Keeps process-wide dependencies in a static Tools reference, set by setTools and cleared by
 * destroy. setTools also hands its logger, when present, to Logger.
 */
package com.taobao.android.filleritem;

import android.support.annotation.NonNull;

import com.taobao.android.filleritem.protocol.ILogger;
import com.taobao.android.filleritem.protocol.Tools;
import com.taobao.android.filleritem.protocol.Tracker;

/**
 * 填充项总体控制
 */
public class Filler {

    private static Tools tools;

    /**
     * 通过这个方法注入填充项的各种依赖 Tools 里面也有很多非必要的注入方法
     *
     * @param tools 外部注入的Tools
     */
    public static void setTools(Tools tools) {
        Filler.tools = tools;
        ILogger logger = tools.logger();
        if (logger != null) {
            Logger.injectOutterLogger(logger);
        }
    }

    @NonNull
    public static Tools getTools() {
        return tools;
    }

    /**
     * Needs setTools first; returns Tracker.DEFAULT_TRACKER when Tools provides none.
     */
    public static Tracker tracker() {
        Tracker tracker = getTools().tracker();
        if (tracker == null) {
            tracker = Tracker.DEFAULT_TRACKER;
        }
        return tracker;
    }

    public static void destroy() {
        tools = null;
    }
}
