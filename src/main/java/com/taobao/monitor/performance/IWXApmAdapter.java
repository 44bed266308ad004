package com.taobao.monitor.performance;

import java.util.Map;

/**
 * Takes the performance records of one Weex page: its start and end, stages, events, properties,
 * statistics and business records.
 */
public interface IWXApmAdapter {
    void onStart();

    void onEnd();

    void onStart(String url);

    void onStop();

    void onEvent(String stage, Object value);

    void onStage(String stage, long time);

    void addProperty(String name, Object value);

    void addStatistic(String name, double value);

    void addBiz(String name, Map<String, Object> properties);

    void addBizAbTest(String name, Map<String, Object> properties);

    void addBizStage(String name, Map<String, Object> properties);
}
