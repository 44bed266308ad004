/*
 * Loads the class named by the item's src, creates an instance and calls its init(Application,
 * HashMap) by reflection with the item's parameter map. A src of the form "bundle:class" loads
 * through that bundle's class loader and may defer the call until the bundle has started; a plain
 * class name uses Class.forName. Each run is wrapped in APM sub-task start and end calls keyed by
 * tag, and remote config decides whether failures are reported as crashes.
 */
package com.taobao.launcher.executors;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.launcher.LauncherConfig;
import com.taobao.launcher.LauncherUtil;
import com.taobao.monitor.adapter.TBAPMAdapterSubTaskManager;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.TaobaoApplication;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class MethodReflectExecutor extends LauncherMonitorExecutor<ExecutorParam> {

    @Override
    protected ExecutorParam onStart(@NonNull LauncherConfig.LauncherItem launcherItem) {
        TBAPMAdapterSubTaskManager.onStartTask(launcherItem.tag);
        return null;
    }

    @Override
    protected void onExecute(@NonNull final LauncherConfig.LauncherItem launcherItem,
                             ExecutorParam params) throws Exception {
        final HashMap<String, Object> launcherParams = LauncherUtil.getParamsMap(launcherItem);

        // A null map is only logged; init is still called with null params.
        if (launcherParams == null) {
            LauncherUtil.multifunction(2, "params in MethodReflectExecutor(" +
                    launcherItem.name + ") can not be null");
        }

        final int index = launcherItem.src.indexOf(":");
        Class<?> clazz;
        // For example "shop:com.x.Init" gives bundle "shop" and class "com.x.Init", while
        // ":com.x.Init" or a src with no colon takes the plain Class.forName branch with the whole
        // src.
        if (index > 0) {
            String bundleName = launcherItem.src.substring(0, index);
            final String className = launcherItem.src.substring(index + 1);

            if (LauncherUtil.DEBUG) {
                Log.e("LauncherUtil", "invoke pre bundleName=" + bundleName + ",className=" + className);
            }

            // Used only while the bundle is still starting; it repeats the load-and-init steps
            // below on the bundle event's thread, and its failures go to
            // ExecutorHelper.reportCrash instead of onException.
            ClassLoader classLoader = ExecutorHelper.getClassLoader(bundleName, new ExecutorHelper.ClassRunnable() {
                @Override
                public void run(ClassLoader classLoader) throws Exception {
                    Class<?> clazz = Class.forName(className, true, classLoader);
                    invokeLauncherInit(clazz, TaobaoApplication.sApplication, launcherParams);
                    Log.e("LauncherUtil", "invoke success:" + launcherItem.tag +
                            ", " + (launcherParams != null ? launcherParams.size() : "null"));
                }
            });
            if (classLoader == null) {
                // Because of this early return, onFinish ends the APM task before the deferred
                // init has run.
                return; // 当runnable运行时，说明classLoader可以使用了
            }
            clazz = Class.forName(className, true, classLoader);
            if (LauncherUtil.DEBUG) {
                Log.e("LauncherUtil", "invoke with classLoader:" + bundleName);
            }
        } else {
            clazz = Class.forName(launcherItem.src);
        }

        invokeLauncherInit(clazz, TaobaoApplication.sApplication, launcherParams);
        Log.e("LauncherUtil", "invoke success:" + launcherItem.tag +
                ", " + (launcherParams != null ? launcherParams.size() : "null"));
    }

    /**
     * Needs an accessible no-argument constructor and an init declared on clazz itself, as
     * getDeclaredMethod ignores inherited methods; setAccessible lets a private init be called.
     * Exceptions thrown inside init arrive wrapped in InvocationTargetException.
     */
    public static void invokeLauncherInit(Class<?> clazz,
                                          Application application,
                                          HashMap params) throws Exception {
        Object obj = clazz.newInstance();
        Method method = obj.getClass().getDeclaredMethod("init", new Class[]{
                Application.class,
                HashMap.class
        });
        method.setAccessible(true);
        method.invoke(obj, application, params);
    }

    @Override
    protected void onFinish(@NonNull LauncherConfig.LauncherItem launcherItem,
                            @Nullable ExecutorParam param) {
        TBAPMAdapterSubTaskManager.onEndTask(launcherItem.tag);
    }

    @Override
    protected void onException(@NonNull LauncherConfig.LauncherItem launcherItem,
                               @Nullable ExecutorParam params, @NonNull Throwable e) {
        // Items tagged "Databoard" or named with a "suppress:" prefix never produce crash reports.
        boolean isSuppress = !TextUtils.isEmpty(launcherItem.name) &&
                launcherItem.name.startsWith("suppress:");
        if ("Databoard".equals(launcherItem.tag) || isSuppress) {
            if (LauncherUtil.DEBUG) {
                LauncherUtil.multifunction(2, launcherItem.name + " suppress exception");
            }
            return;
        }

        String reportCrash = OrangeConfig.getInstance().getConfig("launch_config",
                "is_report_crash", "1");
        // 任务白名单
        String crashWhiteList = OrangeConfig.getInstance().getConfig("launch_config",
                "crash_white_list", "");
        if (LauncherUtil.DEBUG) {
            LauncherUtil.multifunction(2, launcherItem.name + " general exception:" + e.getCause());
        }
        // Reports only when is_report_crash is "1" (the default) and the name is not found in the
        // whitelist. The match is by substring, so a whitelist of "payInit,cartInit" also
        // suppresses an item named "Init"; a null name is always reported.
        if ("1".equals(reportCrash) && (TextUtils.isEmpty(crashWhiteList)
                || launcherItem.name == null || !crashWhiteList.contains(launcherItem.name))) {
            ExecutorHelper.reportCrash(launcherItem, e);
        }
    }
}
