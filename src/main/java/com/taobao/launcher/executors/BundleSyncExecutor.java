/*
 * Makes sure the bundle named by the item's src is installed with its dependencies and has valid
 * classes, then starts it, all on the calling thread. Each run opens an OnLineMonitor task in
 * onStart and closes it in onFinish, and DEBUG builds also log elapsed time. Failures are reported
 * as crash records and logged instead of propagating.
 */
package com.taobao.launcher.executors;

import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.BundleClassLoader;
import android.taobao.atlas.framework.BundleImpl;
import android.taobao.atlas.framework.BundleInstallerFetcher;

import com.taobao.launcher.LauncherConfig;
import com.taobao.launcher.LauncherUtil;
import com.taobao.onlinemonitor.OnLineMonitor;

import org.osgi.framework.BundleException;

public final class BundleSyncExecutor extends LauncherMonitorExecutor<ExecutorParam> {


    @Override
    protected ExecutorParam onStart(@NonNull LauncherConfig.LauncherItem launcherItem) {
        // Always non-null, so onFinish reads its fields without a null check; startTime stays -1
        // unless DEBUG sets it.
        ExecutorParam param = new ExecutorParam();
        if (LauncherUtil.DEBUG) {
            LauncherUtil.multifunction(1, "async_bundle : %s:%s, %s",
                    Thread.currentThread().getName(), launcherItem.name, launcherItem.src);
            param.startTime = System.nanoTime();
        }
        OnLineMonitor.ResourceUsedInfo resourceUsedInfo =
            OnLineMonitor.onTaskStart(launcherItem.tag, 0, 100000);
        // When onTaskStart returns null the field stays null, and onFinish then skips onTaskEnd.
        if (resourceUsedInfo != null) {
            param.resourceUsedInfo = resourceUsedInfo;
        }
        return param;
    }

    @Override
    protected void onExecute(@NonNull LauncherConfig.LauncherItem launcherItem,
                             ExecutorParam params) throws Exception {
        String section = "bundleAsync:" + launcherItem.src;
        String name = launcherItem.src;
        BundleImpl bundle = (BundleImpl) Atlas.getInstance().getBundle(name);
        // Reinstall when the bundle is absent, has no class loader yet, or its loader reports
        // invalid classes; a loaded bundle with valid classes goes straight to start().
        boolean needInstall =
            (bundle == null || bundle.getClassLoader() == null || !((BundleClassLoader) bundle
                .getClassLoader()).validateClasses());

        // sync way
        if (needInstall) {
            BundleInstallerFetcher.obtainInstaller().installTransitivelySync(new String[]{name});
            // Re-fetch after installing, because the earlier reference was null or stale; a bundle
            // that is still missing becomes a BundleException, which onException handles.
            bundle = (BundleImpl) Atlas.getInstance().getBundle(name);
            if (bundle == null) {
                throw new BundleException("Could not find bundle: " + name);
            }
        }

        bundle.start();
    }

    @Override
    protected void onFinish(@NonNull LauncherConfig.LauncherItem launcherItem,
                            @Nullable ExecutorParam param) {
        // -1 means startTime was never set, which is the case outside DEBUG.
        if (param.startTime != -1) {
            LauncherUtil.multifunction(5,
                    Process.myPid(), Thread.currentThread().getName(),
                    Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()
                            ? "主线程任务列表" : "子线程任务列表",
                    launcherItem.name, System.nanoTime() - param.startTime);
        }
        if (param.resourceUsedInfo != null) {
            // Pairs with onTaskStart in onStart, and runs whether onExecute succeeded or threw.
            OnLineMonitor.onTaskEnd(param.resourceUsedInfo);
        }
    }

    @Override
    protected void onException(@NonNull LauncherConfig.LauncherItem launcherItem,
            @Nullable ExecutorParam params, @NonNull Throwable e) {
        ExecutorHelper.reportCrash(launcherItem, e);
        LauncherUtil.multifunction(2, launcherItem.name + " exception: " + e.getMessage());
    }
}
