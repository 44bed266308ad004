// Stand-in for the task scheduler SDK (com.taobao.android.tschedule.TSchedule): a business's preload configs are taken
// under their config id for the scheduler to run its tasks ahead of the pages that ask for them. The scheduler's task
// runners are not in this app: the configs are kept (a config id's newer configs replace its older ones) and no task
// runs, so no callback is told of a hit or miss.
package com.taobao.android.tschedule;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tscheduleprotocol.ScheduleProtocolCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TSchedule {
    private static final Map<String, List<JSONObject>> CONFIGS = new ConcurrentHashMap<>();

    /** Takes the configs; false when there are none. */
    public static boolean preloadWithConfig(String bizName, String configId, List<JSONObject> configs,
                                            ScheduleProtocolCallback callback) {
        if (bizName == null || configId == null || configs == null || configs.isEmpty()) {
            return false;
        }
        CONFIGS.put(bizName + "|" + configId, new ArrayList<>(configs));
        return true;
    }
}
