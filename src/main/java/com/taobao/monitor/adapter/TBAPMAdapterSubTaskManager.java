/*
 * Stamps a subtask's start and end, in uptime millis, as stages on the manager's current
 * procedure.
 */
package com.taobao.monitor.adapter;

import android.os.SystemClock;

import com.taobao.monitor.ProcedureGlobal;

/**
 * 启动子任务的开始和结束时间，记到当前的 procedure 上
 */
public class TBAPMAdapterSubTaskManager {

    public static void onStartTask(String name) {
        // The suffixes keep the two stages apart: task "init" gives "init_start" and "init_end".
        ProcedureGlobal.PROCEDURE_MANAGER.getCurrentProcedure().stage(name + "_start", SystemClock.uptimeMillis());
    }

    public static void onEndTask(String name) {
        ProcedureGlobal.PROCEDURE_MANAGER.getCurrentProcedure().stage(name + "_end", SystemClock.uptimeMillis());
    }
}
