/*
 * Runnable that initializes the network SDK and then the home launcher in that order, timing each
 * as an APM sub-task. The controller is always counted down in finally, so a thread waiting in
 * Launcher_Top_Barrier is released even when either step throws.
 */
package com.taobao.launcher.point1;

import android.app.Application;
import android.util.Log;

import anetwork.channel.http.NetworkSdkSetting;

import com.taobao.launcher.LauncherController;
import com.taobao.launcher.executors.MethodReflectExecutor;
import com.taobao.monitor.adapter.TBAPMAdapterSubTaskManager;
import com.taobao.tao.TaobaoApplication;

import java.util.HashMap;

class NetworkAndHomeTask implements Runnable {

    /**
     * Both fields must be set before run: application is cast to TaobaoApplication, and params is
     * passed to both initializers.
     */
    Application application;
    HashMap params;

    @Override
    public void run() {
        if (Launcher_1_35_BarrierKnock.DEBUG)
            Log.e("LauncherUtil", "BarrierKnock begin real");
        // Raises this thread's scheduling priority for the remaining startup work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        try {
            // If NetworkSdkSetting.init throws, onEndTask is skipped and the home launcher is
            // never initialized.
            TBAPMAdapterSubTaskManager.onStartTask("InitNetworkSdk");
            NetworkSdkSetting.init(application, params);
            Log.e("LauncherUtil", "invoke success:NetworkSdk");
            TBAPMAdapterSubTaskManager.onEndTask("InitNetworkSdk");
            if (Launcher_1_35_BarrierKnock.DEBUG)
                Log.e("LauncherUtil", "Network ok");
//初始化首页
            TBAPMAdapterSubTaskManager.onStartTask("HomeLauncher");
            // The home launcher class is looked up by name; a missing class throws
            // ClassNotFoundException, which is wrapped below.
            Class<?> homeClazz = Class
                    .forName("com.taobao.tao.homepage.HomeLauncher");
            MethodReflectExecutor.invokeLauncherInit(homeClazz, application,
                    params);
            Log.e("LauncherUtil", "invoke success:HomeLauncher");
            TBAPMAdapterSubTaskManager.onEndTask("HomeLauncher");
            if (Launcher_1_35_BarrierKnock.DEBUG)
                Log.e("LauncherUtil", "HomeLauncher ok");
        } catch (Exception e) {
            // Any checked or unchecked exception is rethrown unchecked after finally has counted
            // down.
            throw new RuntimeException(e);
        } finally {
            if (Launcher_1_35_BarrierKnock.DEBUG)
                Log.e("LauncherUtil", "finally countdown");
            // Counting down here, whatever the outcome, keeps the barrier's await from waiting
            // forever.
            LauncherController launcherController = ((TaobaoApplication) application).getController();
            launcherController.countDown();
            if (Launcher_1_35_BarrierKnock.DEBUG)
                Log.e("LauncherUtil", "finally countdown ok");
        }
    }

}
