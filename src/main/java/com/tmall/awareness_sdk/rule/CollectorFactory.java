package com.tmall.awareness_sdk.rule;

import com.taobao.tao.Globals;
import com.tmall.awareness_sdk.plugin.collector.TimeCollector;

/**
 * Makes the collector that fetches a rule variable, set up on the application: "time" and
 * "dayOfYear" are the time collector's; a name that no collector serves gets null.
 */
public class CollectorFactory {

    private static final CollectorFactory sInstance = new CollectorFactory();

    public static CollectorFactory getInstance() {
        return sInstance;
    }

    public AbsCollector createCollector(String name) {
        AbsCollector collector;
        if ("time".equals(name) || "dayOfYear".equals(name)) {
            collector = new TimeCollector();
        } else {
            return null;
        }
        collector.setup(Globals.getApplication());
        return collector;
    }
}
