/*
 * Runs a launcher item through the inherited asynchronous decorator around the given executables,
 * first logging the item's thread and identity when DEBUG is on; a null item is skipped and yields
 * false.
 */
package com.taobao.launcher;

import com.taobao.android.launcher.AsyncDecorator;
import com.taobao.android.launcher.IExecutable;
import com.taobao.launcher.LauncherConfig.LauncherItem;

import static com.taobao.launcher.LauncherUtil.DEBUG;
import static com.taobao.launcher.LauncherUtil.multifunction;

/**
 * 异步的real launcherItem 执行器
 */
 class ConcreteAsyncDecorator extends AsyncDecorator<LauncherItem> {

    ConcreteAsyncDecorator(IExecutable... iExecutables) {
        super(iExecutables);
    }

    @Override
    public boolean execute(LauncherItem launcherItem) {
        boolean result = false;
        if (launcherItem != null) {
            if (DEBUG){
                // Items of type "flow" leave src out of the log line; every other type logs
                // thread, name and src.
                if ("flow".equals(launcherItem.type)){
                    multifunction(1,"flow : %s:%s", Thread.currentThread().getName(),launcherItem.name);
                }
                else {
                    multifunction(1, "async: %s:%s:%s", Thread.currentThread().getName(), launcherItem.name, launcherItem.src);
                }
            }
            result = super.execute(launcherItem);
        }
        return result;
    }

    @Override
    protected String getName(LauncherItem launcherItem) {
        // A null item is named "unnamed" instead of being dereferenced.
        return launcherItem == null ? "unnamed" : launcherItem.name;
    }
}
