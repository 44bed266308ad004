/*
 * Stand-in for the push channel's native client (the native methods of tcms/service/TCMPush,
 * which TCMPushIO drives) and the push server behind it. It keeps the connection's state: start
 * connects (status online, told to the listener that setListener gave), stop disconnects; a
 * device that registers gets a device id, and an app (app key and package) gets one client id,
 * the same on every later call, until it is unregistered.
 * The Robolectric host binds the native methods to this class (robolectric.properties).
 */
package com.alibaba.wxlib.jnilib;

import com.alibaba.tcms.service.ITCMPushListener;
import com.alibaba.tcms.service.TCMPush;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TcmsPushServer {
    private static int status = TCMPush.TCM_STATUS_OFFLINE;
    private static ITCMPushListener listener;
    private static String deviceId;
    private static final Map<String, String> clientIds = new HashMap<String, String>();

    private TcmsPushServer() {
    }

    static synchronized void reset() {
        status = TCMPush.TCM_STATUS_OFFLINE;
        listener = null;
        deviceId = null;
        clientIds.clear();
    }

    public static synchronized void setListener(ITCMPushListener l) {
        listener = l;
    }

    public static void start() {
        ITCMPushListener l;
        synchronized (TcmsPushServer.class) {
            status = TCMPush.TCM_STATUS_ONLINE;
            l = listener;
        }
        if (l != null) {
            l.onStatus(TCMPush.TCM_STATUS_ONLINE, "connected");
        }
    }

    public static void stop() {
        ITCMPushListener l;
        synchronized (TcmsPushServer.class) {
            status = TCMPush.TCM_STATUS_OFFLINE;
            l = listener;
        }
        if (l != null) {
            l.onStatus(TCMPush.TCM_STATUS_OFFLINE, "disconnected");
        }
    }

    public static synchronized int status() {
        return status;
    }

    /** register: the device's id and its key into the two buffers; 0 on success. */
    public static synchronized int register(StringBuffer deviceIdOut, StringBuffer keyOut) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        deviceIdOut.setLength(0);
        deviceIdOut.append(deviceId);
        keyOut.setLength(0);
        keyOut.append(Integer.toHexString(deviceId.hashCode()));
        return 0;
    }

    /** getClientId: the app's client id into the buffer, made on its first call; 0 on success. */
    public static synchronized int clientId(String appKey, String packageName, StringBuffer out) {
        String key = appKey + "|" + packageName;
        String id = clientIds.get(key);
        if (id == null) {
            clientIds.put(key, id = UUID.randomUUID().toString().replace("-", ""));
        }
        out.setLength(0);
        out.append(id);
        return 0;
    }

    /** unregClientId: the client id is forgotten; 0 when it was known. */
    public static synchronized int unregister(String clientId) {
        return clientIds.values().remove(clientId) ? 0 : -1;
    }
}
