/*
 * Reports triggered fences to the server and keeps them stored until a report succeeds. invoke
 * copies the incoming list, merges in any list still stored from an earlier unconfirmed report,
 * saves the merged list and bumps a generation counter. It then sends one GET request carrying the
 * list, the user id, the session id and the device id. The listener clears the stored list on
 * success only if no newer list was saved in the meantime; errors are only logged. Instances built
 * with reSubmit set send a stored list again without merging, saving or bumping the counter.
 */
package com.taobao.geofence.service;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.taobao.client.isv.adapter.env.GlobalsAdapter;
import com.taobao.geofence.BizFenceCallback;
import com.taobao.geofence.offline.domain.BizFenceDO;
import com.taobao.geofence.offline.mtop.GeofenceServiceCallbackRequest;
import com.taobao.geofence.offline.mtop.GeofenceServiceCallbackResponse;
import com.taobao.login4android.api.Login;
import com.taobao.passivelocation.utils.Log;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class ServiceFenceCallback implements BizFenceCallback {

    /**
     * When true, invoke sends the given list alone and leaves storage and the generation counter
     * untouched.
     */
    private boolean reSubmit = false;

    /**
     * Counts the lists stored by setPersistentFence, so a request only clears the list it saw.
     */
    private static final AtomicInteger PERSIST_GENERATION = new AtomicInteger(0);

    public ServiceFenceCallback(){

    }

    /**
     * ServiceFenceReliableCallback.reSubmit builds an instance with true.
     */
    public ServiceFenceCallback(boolean isReSubmit){
        reSubmit = isReSubmit;
    }
    @Override
    public void invoke(List<BizFenceDO> fenceList) {
        // Null or empty input sends nothing and leaves storage as it was.
        if (fenceList == null || fenceList.isEmpty()) {
            Log.w("lbs_sdk.fence_ServiceFenceCallback", "[invoke] service fence callback null");
            return;
        }
        // Copied, so adding the stored list does not change the caller's list.
        List<BizFenceDO> list = new ArrayList<BizFenceDO>(fenceList);
        ServiceCallbackDataRemoteListener listener = new ServiceCallbackDataRemoteListener(list);

        // Duplicates are not removed: fence A still pending plus A reported again is sent twice.
        // Storage is read, not the in-memory flag, so a list left by an earlier process is kept.
        if(!reSubmit){
            List<BizFenceDO> persitentList = ServiceFenceReliableCallback.getPersistentFence();
            if(persitentList != null){
                list.addAll(persitentList);
            }
        }

        if(!reSubmit){
            ServiceFenceReliableCallback.setPersistentFence(list);
            ServiceFenceReliableCallback.setPersistentFenceExsit(true);
            PERSIST_GENERATION.incrementAndGet();
        }
        // Read after the increment; on a resubmit it is the current value, so a success still
        // clears storage if nothing was saved since.
        listener.generation = PERSIST_GENERATION.get();

        GeofenceServiceCallbackRequest request = new GeofenceServiceCallbackRequest(list);
        String userId = Login.getUserId();
        // The user id and session are attached only when non-empty; the device id is always set,
        // even when it is null.
        if (!TextUtils.isEmpty(userId)) {
            request.setUserId(userId);
        }
        String sid = Login.getSid();
        if (!TextUtils.isEmpty(sid)) {
            request.setSid(sid);
        }

        android.telephony.TelephonyManager tm = (TelephonyManager) GlobalsAdapter.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        request.setDeviceId(deviceId);
        Log.d("lbs_sdk.fence_ServiceFenceCallback", "[invoke] service fence callback request:" + printMtop(list));
        // The request goes out as a GET with biz id 75, and the listener created above receives
        // its outcome.
        RemoteBusiness business = (RemoteBusiness) RemoteBusiness.build(GlobalsAdapter.getApplication(), request, GlobalsAdapter.getTTID())
                .registeListener(listener).setBizId(75).reqMethod(MethodEnum.GET);
        business.showLoginUI(false);
        business.startRequest(GeofenceServiceCallbackResponse.class);
    }

    protected class ServiceCallbackDataRemoteListener implements IRemoteBaseListener {

        private List<BizFenceDO> list;

        /**
         * The counter value taken when the request was sent, compared again on success.
         */
        private int generation;

        public ServiceCallbackDataRemoteListener(List<BizFenceDO> list) {
            this.list = list;
        }

        public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
            GeofenceServiceCallbackResponse mtopResponse = (GeofenceServiceCallbackResponse) baseOutDo;
            String result = mtopResponse.getData();
            Log.i("lbs_sdk.fence_ServiceFenceCallback", "[onSuccess] service mtop result=" + result + ",detail=" + printMtop(list));

            // Only success clears storage, and only when no newer list was stored since this
            // request. onError and onSystemError leave the list in place for reSubmit.
            if (generation == PERSIST_GENERATION.get()) {
                ServiceFenceReliableCallback.delPersistentFence();
                ServiceFenceReliableCallback.setPersistentFenceExsit(false);
            }
        }

        public void onError(int requestType, MtopResponse response, Object requestContext) {
            Log.e("lbs_sdk.fence_ServiceFenceCallback", "[onError] service mtop requestType=" + requestType + ",response="
                    + response.toString() + ",requestContext=" + String.valueOf(requestContext));

        }

        public void onSystemError(int requestType, MtopResponse response, Object requestContext) {

            Log.e("lbs_sdk.fence_ServiceFenceCallback", "[onSystemError] service mtop requestType=" + requestType + ",response="
                    + response.toString() + ",requestContext=" + String.valueOf(requestContext));

        }

    }

    /**
     * Builds one "{fenceId=<id>;behavior=<behavior>};" entry per fence for logging; a null or
     * empty list gives an empty string.
     */
    public static String printMtop(List<BizFenceDO> list) {
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            for (BizFenceDO fence : list) {
                sb.append("{");
                sb.append("fenceId=");
                sb.append(fence.getId());
                sb.append(";");
                sb.append("behavior=");
                sb.append(fence.getBehavior());
                sb.append("};");
            }
        }
        return sb.toString();
    }
}
