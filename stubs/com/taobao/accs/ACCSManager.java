/*
 * Stand-in for the ACCS push channel's entry (com.taobao.accs.ACCSManager): keeps the listeners
 * registered per service id. No push server is reached: a request is not sent, and its listener
 * hears onSendData with ERROR_NO_CONNECTION, as the channel reports a request made while it is
 * not connected, and no channel instance is given out (getAccsInstance).
 */
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSManager {
    /** the channel is not connected */
    public static final int ERROR_NO_CONNECTION = -2;

    private static final Map<String, AccsAbstractDataListener> sListeners =
            new ConcurrentHashMap<String, AccsAbstractDataListener>();

    public static void registerDataListener(Context context, String serviceId, AccsAbstractDataListener listener) {
        if (serviceId != null && listener != null) {
            sListeners.put(serviceId, listener);
            listener.onBind(serviceId, 200, new TaoBaseService.ExtraInfo());
        }
    }

    public static void unRegisterDataListener(Context context, String serviceId) {
        AccsAbstractDataListener listener = serviceId == null ? null : sListeners.remove(serviceId);
        if (listener != null) {
            listener.onUnbind(serviceId, 200, new TaoBaseService.ExtraInfo());
        }
    }

    /** the listener registered for serviceId, or null */
    public static AccsAbstractDataListener getDataListener(String serviceId) {
        return serviceId == null ? null : sListeners.get(serviceId);
    }

    /**
     * The channel instance of an app key and config tag, or null: no channel connects in this app,
     * so there is none to send through (a business ack is counted as failed, "no acsmgr").
     */
    public static IACCSManager getAccsInstance(Context context, String appKey, String configTag) {
        return null;
    }

    public static String sendRequest(Context context, AccsRequest request) {
        AccsAbstractDataListener listener = getDataListener(request.serviceId);
        if (listener != null) {
            listener.onSendData(request.serviceId, request.dataId, ERROR_NO_CONNECTION, new TaoBaseService.ExtraInfo());
        }
        return null;
    }

    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;
        public String target;
        public URL host;
        public String businessId;
        public String targetServiceName;
        public String tag;
        public int timeout;
        public boolean isUnitBusiness;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId, String target,
                           URL host, String businessId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
            this.target = target;
            this.host = host;
            this.businessId = businessId;
        }

        public void setTargetServiceName(String targetServiceName) {
            this.targetServiceName = targetServiceName;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTimeOut(int timeout) {
            this.timeout = timeout;
        }

        public void setIsUnitBusiness(boolean isUnitBusiness) {
            this.isUnitBusiness = isUnitBusiness;
        }
    }
}
