/*
 * Receives ACCS callbacks for the Alipay inside plugin and routes them two ways. Pushes arriving
 * in onData are wrapped in a success body and emitted under their serviceId. Replies arriving in
 * onResponse go to the listener that setOnResponseListener stored for their dataId, so that
 * listener must be stored before the reply comes in. Bind and unbind events are only logged, and
 * only in debuggable builds.
 */
package com.taobao.android.inside.plugin;

import android.support.annotation.NonNull;

import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridges ACCS callbacks to one event emitter and to a response listener per request (dataId).
 * The emitter setter replaces the previous one; a response listener is dropped once its reply
 * arrives.
 */
class AlipayInsidePushListener extends AccsAbstractDataListener {
    private static final String TAG              = "WXAlipayInsideModule";
    private              EventEmitter mEventEmitter;
    /**
     * Wrapped with Collections.synchronizedMap so that each single put or remove is atomic; the
     * backing HashMap accepts the null key that onResponse falls back to.
     */
    private final        Map<String, OnResponseListener> mOnResponseListeners = Collections.synchronizedMap(new HashMap<String, OnResponseListener>());
    /**
     * Until an emitter is set, pushes reaching onData are discarded.
     */
    void setGlobalEventEmitter(@NonNull EventEmitter eventEmitter){
        mEventEmitter = eventEmitter;
    }

    /**
     * A second registration for the same dataId replaces the first listener, which then never
     * receives a reply.
     */
    void setOnResponseListener(String dataId, @NonNull OnResponseListener onResponseListener){
        mOnResponseListeners.put(dataId, onResponseListener);
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        if(WXEnvironment.isApkDebugable()) {
            WXLogUtils.d(TAG, "[push#onData] serviceId:" + serviceId + ",userId:" + userId + ",dataId:" + dataId
                          + ",data:" + new String(bytes));
        }
        // Every push is reported with code and msg set to "MSG_SUCCESS"; the payload is decoded
        // with the platform default charset and stored under "result".
        Map<String,Object> body = new HashMap<>();
        body.put("code","MSG_SUCCESS");
        body.put("msg","MSG_SUCCESS");
        body.put("result",new String(bytes));
        if (mEventEmitter != null){
            mEventEmitter.emit(serviceId,body);
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        if(WXEnvironment.isApkDebugable()) {
            WXLogUtils.d(TAG, "[push#onBind] serviceId:" + serviceId + ",error code:" + errorCode);
        }
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        if(WXEnvironment.isApkDebugable()) {
            WXLogUtils.d(TAG, "[push#onUnbind] serviceId:" + serviceId + ",error code:" + errorCode);
        }
    }

    /**
     * Send acknowledgements are ignored here.
     */
    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        // Looks up the exact dataId first; the null-key listener is tried only when nothing is
        // stored under that id.
        OnResponseListener onResponseListener = mOnResponseListeners.remove(dataId);
        if (onResponseListener == null){
            // a request sent without a dataId gets the one ACCS gives it
            onResponseListener = mOnResponseListeners.remove(null);
        }
        if (onResponseListener != null){
            // Forwarded unchanged, including a non-zero errorCode; dropped when no listener is
            // set for this dataId.
            onResponseListener.onResponse(serviceId,dataId,errorCode,bytes,extraInfo);
        }
    }

    /**
     * Callback for one request's reply, given the raw ACCS arguments.
     */
    interface OnResponseListener{
        void onResponse(String serviceId, String dataId, int errorCode, byte[] bytes, TaoBaseService.ExtraInfo extraInfo);
    }

    /**
     * Receives each push as an event whose type is the ACCS serviceId.
     */
    interface EventEmitter{
        void emit(@NonNull String type ,@NonNull Map<String,Object> body);
    }
}
