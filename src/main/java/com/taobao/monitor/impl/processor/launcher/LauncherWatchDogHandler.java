/*
 * Deprecated TBRestHandler subclass whose protected constructor passes null to the superclass
 * constructor.
 */
package com.taobao.monitor.impl.processor.launcher;

import com.taobao.taobao.monitor.watchdog.TBRestHandler;

@Deprecated
public class LauncherWatchDogHandler extends TBRestHandler {

    protected LauncherWatchDogHandler() {
        super(null);
    }

}
