/*
 * Stand-in for the Alipay cashier SDK's statistics event (com.alipay.android.msp.framework.statisticsv2.model.StEvent):
 * the fields of one event, in order.
 */
package com.alipay.android.msp.framework.statisticsv2.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class StEvent {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void onStatistic(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        return fields.get(key);
    }
}
