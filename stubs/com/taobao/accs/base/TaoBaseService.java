/*
 * Stand-in for the ACCS push channel's service base (com.taobao.accs.base.TaoBaseService): the
 * channel starts the service with an intent that carries one event (extra "command": 101 a pushed
 * message with "serviceId", "userInfo", "dataId" and the bytes "data"; 5/6 a bind/unbind, 100 a send
 * result, 103 a connection change, 104 an anti-brush result), and the service hands it to the
 * channel's dispatch, com.taobao.accs.utl.AccsHandler, which calls the listener methods below. No
 * push server is reached; whoever runs the program starts the service with such an intent.
 */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.accs.utl.AccsHandler;

import java.util.Map;

public abstract class TaoBaseService extends Service implements AccsDataListener {

    public static final String EXTRA_SERVICE_ID = "serviceId";
    public static final String EXTRA_USER_ID = "userInfo";
    public static final String EXTRA_DATA_ID = "dataId";
    public static final String EXTRA_DATA = "data";

    /**
     * The kinds of a message's extended header, keyed by ordinal in the header the channel sends.
     * No caller names a kind, so none is listed.
     */
    public enum ExtHeaderType {
    }

    /** What the channel knows of a message besides its data. */
    public static class ExtraInfo {
        public String fromHost;
        public String fromPackage;
        public int connType;
        public Map<ExtHeaderType, String> extHeader;
        public Map<Integer, String> oriExtHeader;
    }

    /** A connection of the channel to a host that came up or went down. */
    public static class ConnectInfo {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public int errorCode;
        public String errorDetail;

        public ConnectInfo(String host, boolean isInapp, boolean isCenterHost) {
            this.host = host;
            this.isInapp = isInapp;
            this.isCenterHost = isCenterHost;
        }

        public ConnectInfo(String host, boolean isInapp, boolean isCenterHost, int errorCode, String errorDetail) {
            this(host, isInapp, isCenterHost);
            this.errorCode = errorCode;
            this.errorDetail = errorDetail;
        }
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    @Override
    public void onConnected(ConnectInfo connectInfo) {
    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
    }

    @Override
    public void onAntiBrush(boolean result, ExtraInfo extraInfo) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return AccsHandler.onReceiveData(this, intent, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
