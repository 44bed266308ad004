/*
 * A process-wide singleton registry that holds channel-connection listeners and app-install
 * listeners in two maps keyed by each listener's class name. Adding a second instance of the same
 * class therefore replaces the first. Callers register listeners through the add methods and read
 * them back through the getters, which hand out live views of the maps. ConcurrentHashMap lets
 * registration and iteration run on different threads without ConcurrentModificationException.
 */
package com.alibaba.tcms.vconn;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VConnListenerManager {

    private static final String TAG = "VConnListenerManager";

    // TCM连接成功广播接收者列表
    private Map<String, ChannelConnectionListener> channelConnectionMap = new ConcurrentHashMap<String, ChannelConnectionListener>();

    private Map<String, AppInstallListener> appInstallListenerMap = new ConcurrentHashMap<String, AppInstallListener>();

    /**
     * The instance is created when the class loads, so getInstance never returns null.
     */
    private static VConnListenerManager instance = new VConnListenerManager();

    public static VConnListenerManager getInstance() {
        return instance;
    }

    /**
     * 添加tcm连接建立的监听类
     *
     * @param listener
     */
    public void addChannelConnectionListener(ChannelConnectionListener listener) {
        // A null listener is ignored, and the map is left unchanged.
        if (listener == null) {
            return;
        }
        // 以类名为键，同一类的监听者会替换旧实例
        channelConnectionMap.put(listener.getClass().getName(), listener);
    }

    /**
     * 获取tcm连接建立的监听类
     */
    public Map<String, ChannelConnectionListener> getTcmConnectedListeners() {
        // This returns the live map rather than a copy, so changes made by callers alter the
        // registry itself.
        return channelConnectionMap;
    }

    /**
     * 添加应用安装监听类，如果已经存在，则替换旧实例
     *
     * @param listener
     */
    public void addAppInstallListener(AppInstallListener listener) {
        // There is no null check here: a null listener throws NullPointerException from
        // getClass().
        appInstallListenerMap.put(listener.getClass().getName(), listener);
    }

    /**
     * 获取应用安装监听类
     */
    public Collection<AppInstallListener> getAppInstallListeners() {
        // values() is a live view, so listeners added later appear while callers still hold it.
        return appInstallListenerMap.values();
    }

    private void printChannelListeners() {
        for (Map.Entry<String, ChannelConnectionListener> entry : channelConnectionMap
                .entrySet()) {
            // Each entry is logged with its class-name key and the listener's toString output.
            WxLog.i(TAG, "key:" + entry.getKey() + "---" + "value:"
                    + entry.getValue());
        }
    }
}
