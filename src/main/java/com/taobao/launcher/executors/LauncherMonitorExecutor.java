/*
 * Template for executors: execute calls onStart, then onExecute, routes any Throwable to
 * onException and always ends with onFinish, passing onStart's result to every hook.
 */
package com.taobao.launcher.executors;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.launcher.IExecutable;
import com.taobao.launcher.LauncherConfig;

abstract class LauncherMonitorExecutor<Param> implements IExecutable<LauncherConfig.LauncherItem> {


    @Override
    public boolean execute(@NonNull LauncherConfig.LauncherItem launcherItem) {
        // onStart sits outside the try block, so an exception there leaves execute without calling
        // onFinish.
        Param param = onStart(launcherItem);
        try {
            onExecute(launcherItem, param);
        } catch (Throwable throwable) {
            onException(launcherItem, param, throwable);
        } finally {
            onFinish(launcherItem, param);
        }
        // Always false, meaning "executed"; failures surface only through onException.
        return false;
    }



    protected Param onStart(@NonNull LauncherConfig.LauncherItem launcherItem) {
        return null;
    }

    protected abstract void onExecute(@NonNull LauncherConfig.LauncherItem launcherItem,
                                      Param params) throws Exception;

    protected void onFinish(@NonNull LauncherConfig.LauncherItem launcherItem,
                            @Nullable Param param) {

    }

    protected void onException(@NonNull LauncherConfig.LauncherItem launcherItem,
                               @Nullable Param params, @NonNull Throwable e) {

    }

}
