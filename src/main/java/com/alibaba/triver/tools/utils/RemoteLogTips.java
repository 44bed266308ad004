package com.alibaba.triver.tools.utils;

import java.util.HashMap;

/** The worker log panel's words for the trace log's events. */
public class RemoteLogTips {
    public static final HashMap<String, String> tipHash = new HashMap<>();

    static {
        tipHash.put("WORKER_API_FAILED", "API调用失败");
    }
}
