/*
 * Blocks application startup at this step until the LauncherController count reaches zero;
 * NetworkAndHomeTask counts the controller down in its finally block, so this step waits for that
 * task to end, successfully or not. In debug builds the wait time is logged in milliseconds.
 */
package com.taobao.launcher.point1;

import android.app.Application;
import android.util.Log;

import com.taobao.launcher.LauncherController;
import com.taobao.launcher.LauncherUtil;
import com.taobao.tao.TaobaoApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class Launcher_Top_Barrier implements Serializable {

    private static final boolean DEBUG = LauncherUtil.DEBUG;


    public void init(Application application, HashMap<String, Object> params) {

        long start = 0;
        // start stays 0 outside debug, and the duration is only computed under the same flag.
        if (DEBUG)
            start = System.nanoTime();

        // 等待 controller 计数归零后再继续
        LauncherController launcherController = ((TaobaoApplication) application).getController();
        // Blocks the calling thread; requires application to be a TaobaoApplication or the cast
        // throws.
        launcherController.await();
        if (DEBUG) {
            long end = System.nanoTime();
            long duration = TimeUnit.NANOSECONDS.toMillis(end - start);
            Log.e("LauncherUtil", "Barrier duration: " + duration + "ms");
        }
    }


}
