/*
 * Receives gateway responses for one recommendation container and passes them on to the business
 * listener. Before the listener is reached, click tracking for containerId is reset through
 * RecommendUtils, on success and on error alike. On success with a non-empty action list, the
 * container's data is read from the gateway into the record, and then onSuccess and
 * onDataSetChanged are called. containerId is public and set by the creator after construction; it
 * is null until then. The listener is held weakly, so once it is collected, callbacks just stop.
 */
package com.taobao.tao.recommend2;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.Gateway;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.track.LogTrack;
import com.taobao.gateway.ui.GatewayUIAction;
import com.taobao.gateway.ui.GatewayUICallback;
import com.taobao.tao.recommend2.data.GatewayDataRecordAdapter;
import com.taobao.tao.recommend3.util.RecommendUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecommendCallback implements GatewayUICallback {

    public WeakReference<RecommendBusinessListener> recommendBusinessListenerWeakReference;
    Gateway gateway;
    GatewayDataRecordAdapter dataRecord;
    public String containerId;
    public RecommendCallback(Gateway gateway, RecommendBusinessListener listener, GatewayDataRecordAdapter dataRecord) {
        this.recommendBusinessListenerWeakReference = new WeakReference<>(listener);
        this.gateway = gateway;
        this.dataRecord = dataRecord;
    }

    @Override
    public void onSuccess(List<GatewayUIAction> actions, GatewayRequestType requestType, JSONObject extendMap) {
        LogTrack.logi("RecommendCallback", "RecommendCallback.onSuccess");
        //重置click数据
        RecommendUtils.resetClickIds(containerId, actions);
        RecommendUtils.resetWindvaneClick(containerId, requestType, extendMap);

        RecommendBusinessListener listener = recommendBusinessListenerWeakReference.get();
        if (listener != null && dataRecord != null) {

            // A null or empty action list leaves the record unchanged and notifies nothing.
            if (actions != null && !actions.isEmpty()) {
                dataRecord.updateData(gateway.getData(containerId));
                listener.onSuccess(dataRecord);
                // Reports event 0 with the record's full size as the increment; with 20 items
                // after the update, the increment is 20.
                listener.onDataSetChanged(0, dataRecord == null ? 0 : dataRecord.getSize(), dataRecord);

            }
        }
    }

    @Override
    public void onError(GatewayRequestType requestType, JSONObject extendMap) {
        LogTrack.loge("RecommendCallback", "RecommendCallback.onError");
        RecommendUtils.resetWindvaneClick(containerId, requestType, extendMap);
        RecommendBusinessListener listener = recommendBusinessListenerWeakReference.get();
        if(listener != null){
            listener.onError();
        }

    }
}
