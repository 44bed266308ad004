// Stand-in for the mini app container's process records (com.alibaba.triver.container.ProcessRecordManager): the record
// id of an app running in a sub-process screen and the sub-process last opened; called members only. The container
// stand-in runs every app in the main process, so no app has a record (0) and no sub-process was opened.
package com.alibaba.triver.container;

public class ProcessRecordManager {
    private static final ProcessRecordManager INSTANCE = new ProcessRecordManager();

    public static ProcessRecordManager getInstance() {
        return INSTANCE;
    }

    public long getAppRecordId(String appId) {
        return 0;
    }

    public String getLastProcessName() {
        return null;
    }
}
