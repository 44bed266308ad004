// Stand-in for the task scheduler SDK's preload callback (com.taobao.android.tscheduleprotocol.ScheduleProtocolCallback):
// told whether a page's request was answered by a preloaded task (a hit) or not, with the task's facts.
package com.taobao.android.tscheduleprotocol;

import java.util.HashMap;

public interface ScheduleProtocolCallback {
    enum ScheduleProtocolCallbackType {
        TYPE_HIT, TYPE_MISS
    }

    void onPreload(ScheduleProtocolCallbackType type, HashMap<String, String> map);
}
