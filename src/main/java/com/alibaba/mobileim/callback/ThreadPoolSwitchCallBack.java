/*
 * A singleton config subscriber that sets the global thread-pool monitor flag. registerEvent
 * subscribes it to the "im_android" config, and each change re-evaluates the flag. Only app ids 1,
 * 2, 3 and 8 read the "thread_pool_monitor_switch" value, and every other app forces the flag off.
 */
package com.alibaba.mobileim.callback;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigCenter;
import com.alibaba.mobileim.config.ConfigEvent;
import com.alibaba.mobileim.config.IConfigSubscriber;
import com.alibaba.wxlib.thread.threadpool.monitor.ThreadPoolMonitorSwitch;

public class ThreadPoolSwitchCallBack implements IConfigSubscriber {
    static private ThreadPoolSwitchCallBack threadPoolSwitchCallBack = new ThreadPoolSwitchCallBack();

    public static ThreadPoolSwitchCallBack getInstance() {
        return threadPoolSwitchCallBack;
    }

    @Override
    public void onConfigChange(ConfigEvent configEvent) {
        if (1 == IMChannel.getAppId()
                || 2 == IMChannel.getAppId()
                || 3 == IMChannel.getAppId()
                || 8 == IMChannel.getAppId()) {
            if (null != configEvent) {
                try {
                    String s = configEvent.configs.get("thread_pool_monitor_switch");
                    // parseInt throws on a missing or non-numeric value, and the catch turns that
                    // into off. Otherwise "0" or "5" enables the flag and "-1" disables it. A null
                    // event leaves the flag untouched.
                    int monitorSwitch = Integer.parseInt(s);
                    WxLog.e("monitorSwitch", "onConfigChange --" + monitorSwitch);
                    if (monitorSwitch >= 0) {
                        ThreadPoolMonitorSwitch.sMonitorSwitch = true;
                    } else {
                        ThreadPoolMonitorSwitch.sMonitorSwitch = false;
                    }
                } catch (Exception e) {
                    ThreadPoolMonitorSwitch.sMonitorSwitch = false;
                    e.printStackTrace();
                }
            }
        } else {
            ThreadPoolMonitorSwitch.sMonitorSwitch = false;
        }

    }

    public static void registerEvent() {
        ConfigCenter.getInstance().register(getInstance(), "im_android");
    }
}
