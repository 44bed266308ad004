// Stand-in for the mini app engine's entry (com.alibaba.ariver.integration.RVMain): the records of the apps that run in
// sub-process screens, by record id; called members only. The container stand-in runs every app in the main process,
// so there is no such record.
package com.alibaba.ariver.integration;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;

public class RVMain {
    public static RVAppRecord getAppRecord(long recordId) {
        return null;
    }
}
