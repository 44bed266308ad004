/*
 * Sends an implicit broadcast whose action is the launcher item's src, through the application
 * context, inside the start/execute/finish cycle of LauncherMonitorExecutor. Timing is measured
 * only in DEBUG builds, because onStart returns a param only then.
 */
package com.taobao.launcher.executors;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.launcher.LauncherConfig;
import com.taobao.launcher.LauncherUtil;
import com.taobao.tao.TaobaoApplication;

public final class BroadcastExecutor extends LauncherMonitorExecutor<ExecutorParam> {


    @Override
    protected ExecutorParam onStart(@NonNull LauncherConfig.LauncherItem launcherItem) {
        // Stays null outside DEBUG, which is how onFinish knows to skip the timing log.
        ExecutorParam param = null;
        if (LauncherUtil.DEBUG) {
            LauncherUtil.multifunction(1, "sendBroadcast: %s:%s, %s",
                    Thread.currentThread().getName(), launcherItem.name, launcherItem.src);
            param = new ExecutorParam();
            param.startTime = System.nanoTime();
        }
        return param;
    }

    @Override
    protected void onExecute(@NonNull LauncherConfig.LauncherItem launcherItem,
                             ExecutorParam params) {
        String section = "broadcast:" + launcherItem.src;
        // The src string becomes the Intent action, with no component or extras, so delivery
        // depends on receivers registered for that action.
        TaobaoApplication.sApplication.sendBroadcast(new Intent(launcherItem.src));
    }

    @Override
    protected void onFinish(@NonNull LauncherConfig.LauncherItem launcherItem,
                            @Nullable ExecutorParam param) {
        if (param != null) {
            // Logs pid, thread name, a label that differs for main and worker threads, the item
            // name and the elapsed nanoseconds.
            LauncherUtil.multifunction(5,
                    Process.myPid(), Thread.currentThread().getName(),
                    Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()
                            ? "主线程任务列表" : "子线程任务列表",
                    launcherItem.name, System.nanoTime() - param.startTime);
        }
    }


}
