/*
 * Listens for pushed commands and, when the value mentions orange, runs ConfigCenter.updateIndex
 * on a pool thread rather than on the event's thread.
 */
package com.taobao.orange.xcmd;

import com.taobao.orange.ConfigCenter;
import com.taobao.orange.util.OLog;
import com.taobao.orange.OThreadPoolExecutorFactory;

import mtopsdk.mtop.xcommand.NewXcmdEvent;
import mtopsdk.mtop.xcommand.NewXcmdListener;

/** A pushed command that names orange makes the config center reload its index and configs. */
public class ConfigXcmdListener implements NewXcmdListener {

    @Override
    public void onEvent(NewXcmdEvent event) {
        String value = event != null ? event.getValue() : null;
        // A substring test, so any value containing "orange" anywhere qualifies; a null event or
        // value is ignored.
        if (value == null || !value.contains("orange")) {
            return;
        }
        OLog.i("ConfigXcmdListener", "onEvent", "value", value);
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                ConfigCenter.getInstance().updateIndex();
            }
        });
    }
}
