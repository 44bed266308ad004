package com.taobao.interact.mtop;

import android.content.Context;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * A gateway request of the image publisher, set up step by step: its API and version, whether it
 * needs the user's session, and who hears the answer; {@link #request(Class)} sends it.
 */
public class WaterMarkRequest {

    private final Context mContext;
    private final MtopRequest mRequest = new MtopRequest();
    private boolean mNeedLogin;
    private IRemoteBaseListener mListener;

    private WaterMarkRequest(Context context) {
        mContext = context;
    }

    public static WaterMarkRequest create(Context context) {
        return new WaterMarkRequest(context);
    }

    public WaterMarkRequest setApi(String apiName, String version) {
        mRequest.setApiName(apiName);
        mRequest.setVersion(version);
        return this;
    }

    /** With login asked, a user who is not logged in is shown the login. */
    public WaterMarkRequest setNeedLogin(boolean needLogin) {
        mNeedLogin = needLogin;
        return this;
    }

    public WaterMarkRequest setNeedSession(boolean needSession) {
        mRequest.setNeedSession(needSession);
        return this;
    }

    public WaterMarkRequest setListener(IRemoteBaseListener listener) {
        mListener = listener;
        return this;
    }

    /** Sends the request; the listener hears the answer parsed into the given response class. */
    public void request(Class<? extends BaseResponse> responseClass) {
        RemoteBusiness.build(mContext, mRequest, null)
                .showLoginUI(mNeedLogin)
                .addListener(mListener)
                .startRequest(responseClass);
    }
}
