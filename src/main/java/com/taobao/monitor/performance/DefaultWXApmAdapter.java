/*
 * Null-object adapter: every lifecycle, stage, event, property, statistic and biz callback is
 * empty, so code holding it can report without checks and nothing is recorded.
 */
package com.taobao.monitor.performance;

import java.util.Map;

/**
 * Package-private; obtained through DefaultApmAdapterFactory, which creates a new instance on each
 * request.
 */
class DefaultWXApmAdapter implements IWXApmAdapter {

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onEvent(String stage, Object value) {

    }

    @Override
    public void onStage(String stage, long time) {

    }

    @Override
    public void addProperty(String name, Object value) {

    }

    @Override
    public void addStatistic(String name, double value) {

    }

    @Override
    public void addBiz(String name, Map<String, Object> properties) {

    }

    @Override
    public void addBizAbTest(String name, Map<String, Object> properties) {

    }

    @Override
    public void addBizStage(String name, Map<String, Object> properties) {

    }
}
