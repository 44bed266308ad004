package com.taobao.pha.core;

import com.taobao.pha.core.utils.PHALog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gathers a page's measures (first screen time, render result, ...) by page id until it is
 * flushed; a flush logs the page's measures once and forgets them.
 */
public class StatisticsReporter {

    private final Map<String, Map<String, Object>> records = new HashMap<>();

    public synchronized void record(String pageId, String key, Object value) {
        Map<String, Object> page = records.get(pageId);
        if (page == null) {
            page = new LinkedHashMap<>();
            records.put(pageId, page);
        }
        page.put(key, value);
    }

    public synchronized void flush(String pageId) {
        Map<String, Object> page = records.remove(pageId);
        if (page != null) {
            PHALog.logInfo("PHA_STAT", pageId + " " + page);
        }
    }
}
