/*
 * Starts each child in the item's list with a builder chosen by the child's type, and never asks
 * to skip the item.
 */
package com.taobao.launcher.executors;

import com.taobao.android.launcher.IExecutable;
import com.taobao.android.launcher.Launcher;
import com.taobao.launcher.LauncherConfig;

public final class IteratorExecutor implements IExecutable<LauncherConfig.LauncherItem> {

    /**
     * @param launcherItem
     * @return false:执行 true:不执行
     */
    @Override
    public boolean execute(LauncherConfig.LauncherItem launcherItem) {
        if (launcherItem == null || launcherItem.list == null || launcherItem.list.length == 0) {
            return false;
        }

        for (int i = 0, len = launcherItem.list.length; i < len; i++) {
            // Children start in array order; an exception that escapes start ends the loop and the
            // remaining children are not started.
            Launcher.Builder.create(launcherItem.list[i].type).start(launcherItem.list[i]);
        }
        return false;
    }
}
