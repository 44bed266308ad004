// Stand-in for the mini app engine's record of an app running in a sub-process screen
// (com.alibaba.ariver.integration.ipc.server.RVAppRecord): the screen's class; called members only.
package com.alibaba.ariver.integration.ipc.server;

public class RVAppRecord {
    private final Class activityClz;

    public RVAppRecord(Class activityClz) {
        this.activityClz = activityClz;
    }

    public Class getActivityClz() {
        return activityClz;
    }
}
