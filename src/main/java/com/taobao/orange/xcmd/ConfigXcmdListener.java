package com.taobao.orange.xcmd;

import com.taobao.orange.ConfigCenter;
import com.taobao.orange.OThreadPoolExecutorFactory;
import com.taobao.orange.util.OLog;

import mtopsdk.mtop.xcommand.NewXcmdEvent;
import mtopsdk.mtop.xcommand.NewXcmdListener;

/**
 * A command pushed by the server that says configs changed: the index and the cached configs are
 * loaded again.
 */
public class ConfigXcmdListener implements NewXcmdListener {

    @Override
    public void onEvent(NewXcmdEvent event) {
        OLog.i("ConfigXcmdListener", "onEvent", "value", event == null ? null : event.getValue());
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                ConfigCenter.getInstance().updateIndex();
            }
        });
    }
}
