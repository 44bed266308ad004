/*
 * Synchronous counterpart of the async decorator: logs the item's thread, name and src when DEBUG
 * is on, then delegates to the inherited SyncDecorator execute; a null item is never passed on and
 * returns false.
 */
package com.taobao.launcher;

import com.taobao.android.launcher.IExecutable;
import com.taobao.android.launcher.SyncDecorator;
import com.taobao.launcher.LauncherConfig.LauncherItem;

import static com.taobao.launcher.LauncherUtil.DEBUG;
import static com.taobao.launcher.LauncherUtil.multifunction;

/**
 * 同步的real launcherItem 执行器
 */
class ConcreteSyncDecorator extends SyncDecorator<LauncherItem> {

    ConcreteSyncDecorator(IExecutable... iExecutables) {
        super(iExecutables);
    }

    @Override
    public boolean execute(LauncherItem launcherItem) {
        boolean result = false;
        if (launcherItem != null) {
            if (DEBUG){
                multifunction(1,"sync : %s:%s:%s",Thread.currentThread().getName(),launcherItem.name,launcherItem.src);
            }
            result = super.execute(launcherItem);
        }
        return result;
    }

    @Override
    protected String getName(LauncherItem launcherItem) {
        // Gives "unnamed" for a null item so naming never dereferences null.
        return launcherItem == null ? "unnamed" : launcherItem.name;
    }
}
