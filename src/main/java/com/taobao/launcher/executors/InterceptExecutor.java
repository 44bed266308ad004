/*
 * Decides, before each launcher item runs, whether to skip it: true means skip, false means run.
 * Checks run in a fixed order and the first one that fails decides: null item, the always-run
 * "top" and "flow" types, empty src, current process, resource switches for some tags or
 * debug-named items, then a SharedPreferences flag. Skip reasons are logged, and DEBUG builds also
 * number the items dropped for the wrong process.
 */
package com.taobao.launcher.executors;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import com.taobao.android.launcher.IExecutable;
import com.taobao.htao.android.R;
import com.taobao.launcher.LauncherConfig;
import com.taobao.launcher.LauncherUtil;
import com.taobao.tao.TaobaoApplication;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public final class InterceptExecutor implements IExecutable<LauncherConfig.LauncherItem> {
    /**
     * Created on the first DEBUG process rejection and used only to number those log entries,
     * starting at 1.
     */
    private AtomicInteger sequence = null;


    /**
     * @param launcherItem
     * @return true:不执行，false:执行
     */
    @Override
    public boolean execute(LauncherConfig.LauncherItem launcherItem) {
        if (launcherItem == null) {
            LauncherUtil.multifunction(2,
                    "intercept:launcherItem in interceptExecutor can not be null");
            return true;
        }

        // These types return before the src, process, switch and preference checks, so none of
        // those filters apply to them.
        if ("top".equals(launcherItem.type) || "flow".equals(launcherItem.type)) {
            return false;
        }

        if (launcherItem.src == null || launcherItem.src.length() == 0) {
            LauncherUtil.multifunction(2,
                    "intercept:" + launcherItem.name + ".src can not be null");
            return true;
        }

        // 进程过滤
        String currentProcessName = TaobaoApplication.getProcessName(TaobaoApplication.sApplication);
        // Items whose process list does not match the current process name are skipped; the match
        // rule is in LauncherUtil.isProcessSupport.
        if (!LauncherUtil.isProcessSupport(currentProcessName, launcherItem.process)) {
            if (LauncherUtil.DEBUG) {
                LauncherUtil.multifunction(1, "intercept:process not support, " + launcherItem.name + " current=" + currentProcessName +
                        " expect=" + (launcherItem.process != null ? Arrays.toString(launcherItem.process) : "null"));
                if (sequence == null) {
                    sequence = new AtomicInteger(1);
                }
                LauncherUtil.multifunction(4, Process.myPid(),
                        Thread.currentThread().getName(), "不支持当前进程的任务列表", launcherItem.name
                                + ":" + Arrays.toString(launcherItem.process), sequence.getAndIncrement());
            }
            return true;
        }

        // 标签过滤
        if ("Databoard".equals(launcherItem.tag) && TaobaoApplication.sApplication.getResources() != null) {
            // Only the exact string "1" enables Databoard items; any other value skips them.
            boolean isRun = "1".equals(TaobaoApplication.sApplication.getString(R.string.databoard_switch));
            if (!isRun) {
                LauncherUtil.multifunction(2, "intercept:" + launcherItem.tag + " not need");
                return true;
            }
        }

        boolean isDebugTask = false;
        String launcherName = launcherItem.name;
        // A name such as "debug:foo" marks a debug task, gated by the same env_switch as the two
        // debug tags below.
        if (!TextUtils.isEmpty(launcherName) && launcherName.startsWith("debug:")) {
            isDebugTask = true;
        }

        if (("InstallBundleDebugSetting".equals(launcherItem.tag) ||
                "InitEnv".equals(launcherItem.tag) || isDebugTask)
                && TaobaoApplication.sApplication.getResources() != null) {
            boolean isDebug = "1".equals(TaobaoApplication.sApplication.
                    getString(R.string.env_switch));
            if (!isDebug) {
                LauncherUtil.multifunction(2, "intercept:" + launcherItem.tag
                        + " not need：" + isDebug);
                return true;
            }
        }

        // sp条件
        if (!TextUtils.isEmpty(launcherItem.spName) && !TextUtils.isEmpty(launcherItem.spConditionKey)) {
            SharedPreferences sp = TaobaoApplication.sApplication.getSharedPreferences(launcherItem.spName, Context.MODE_PRIVATE);
            boolean allowExecute = sp.getBoolean(launcherItem.spConditionKey, false);
            if (allowExecute) {
                LauncherUtil.multifunction(2, "intercept:sp allow "
                        + launcherItem.spName + "," + launcherItem.spConditionKey);
            } else {
                LauncherUtil.multifunction(2, "intercept:sp not allow "
                        + launcherItem.spName + "," + launcherItem.spConditionKey);
                return true;
            }
        }

        return false;
    }

}
