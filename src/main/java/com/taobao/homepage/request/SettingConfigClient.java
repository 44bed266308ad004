/*
 * Sets up and runs the homepage settings-config call over mtop. It sends a session-bound GET
 * without ecode and parses the response into SettingConfigResultOutDo_. On success it clears the
 * inherited isRequesting flag, unwraps the SettingConfigResult and hands it to the listener,
 * logging anything the listener throws instead of letting it escape.
 */
package com.taobao.homepage.request;

import android.util.Log;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class SettingConfigClient extends AbsMtopRequestClient<SettingConfigParams, SettingConfigResult> {

    private static final String TAG = "SettingConfigClient";

    @Override
    protected String getApiName() {
        return "mtop.taobao.wireless.homepage.setting.getConfig";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        // The parent configuration is applied first, and the two settings below then take effect
        // on top of it.
        super.setupMtopRequest(mtopRequest);
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared first, so it resets even when the listener is gone.
        isRequesting = false;
        SettingConfigResultOutDo_ result = null;
        if (baseOutDo != null) {
            result = (SettingConfigResultOutDo_) baseOutDo;
        }
        // If this is null, the parsed result is dropped without a callback.
        MtopRequestListener<SettingConfigResult> listener = mRequestListenerRef.get();
        if (listener != null) {
            try {
                if (result != null) {
                    listener.onSuccess(result.getData());
                } else {
                    // An absent response object is reported to the listener as null data.
                    listener.onSuccess(null);
                }
            } catch (Throwable e) {
                Log.e(TAG, "Call onSuccess exception", e);
            }
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // This class must agree with the cast in onSuccess, or the cast fails at runtime.
        remoteBusiness.startRequest(SettingConfigResultOutDo_.class);
    }
}
