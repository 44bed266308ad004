package com.taobao.tao.remotebusiness;

import android.os.AsyncTask;

import com.taobao.tao.remotebusiness.log.LogUtil;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * An mtop request with one result listener: startRequest sends it in the background and calls
 * onSuccess (with the answer parsed as the given out class), onSystemError (network, gateway and
 * session errors; a plain IRemoteListener gets those as onError) or onError on the main thread.
 * An IRemoteParserListener gets the raw answer on the background thread instead. A cancelled request calls nothing.
 */
public class RemoteBusiness extends MtopBuilder {

    public Class<?> clazz;
    public MtopListener listener;
    private Object requestContext;
    private int requestType;
    private volatile boolean cancelled;
    private boolean showLoginUI = true;
    private android.os.Handler handler;
    private static final java.util.concurrent.atomic.AtomicInteger SEQ = new java.util.concurrent.atomic.AtomicInteger();
    private final String seqNo = "RB" + SEQ.incrementAndGet();
    /** when the answer was ready in the background, before it is handed to the main thread */
    public long onBgFinishTime;

    protected RemoteBusiness(MtopRequest request, String ttid) {
        super(request, ttid);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(request, ttid);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return new RemoteBusiness(request, null);
    }

    public static RemoteBusiness build(IMTOPDataObject request, String ttid) {
        return build(MtopConvert.inputDoToMtopRequest(request), ttid);
    }

    /** The same as build(request, ttid): the process has one gateway, the context names none. */
    public static RemoteBusiness build(android.content.Context context, IMTOPDataObject request, String ttid) {
        return build(request, ttid);
    }

    /** The same as build(request, ttid): the process has one gateway, the context names none. */
    public static RemoteBusiness build(android.content.Context context, MtopRequest request, String ttid) {
        return build(request, ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject request) {
        return build(request, null);
    }

    /** Whether a request whose session ran out may open the login page (on by default). */
    /** An open-platform app's request: the app's key and auth parameters, and whether the user may be asked to grant it. */
    public String openAppKey;
    public String authParams;
    public boolean showAuthUI;

    public RemoteBusiness setNeedAuth(String openAppKey, String authParams, boolean showAuthUI) {
        this.openAppKey = openAppKey;
        this.authParams = authParams;
        this.showAuthUI = showAuthUI;
        return this;
    }

    /** The open-platform app's key and its access token go with the request as query parameters. */
    public RemoteBusiness addOpenApiParams(String openAppKey, String accessToken) {
        addHttpQueryParameter("openAppKey", openAppKey);
        addHttpQueryParameter("accessToken", accessToken);
        return this;
    }

    public RemoteBusiness showLoginUI(boolean show) {
        showLoginUI = show;
        return this;
    }

    public RemoteBusiness registeListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    /** The same as registeListener: the listener that gets the result. */
    public RemoteBusiness addListener(IRemoteBaseListener listener) {
        return registeListener(listener);
    }

    @Override
    public RemoteBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }

    public RemoteBusiness fullBaseUrl(String url) {
        mtopProp.fullBaseUrl = url;
        return this;
    }

    @Override
    public RemoteBusiness retryTime(int retryTimes) {
        super.retryTime(retryTimes);
        return this;
    }

    public RemoteBusiness reqContext(Object requestContext) {
        this.requestContext = requestContext;
        return this;
    }

    public Object getReqContext() {
        return requestContext;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public boolean isTaskCanceled() {
        return cancelled;
    }

    public int getRequestType() {
        return requestType;
    }

    /** The thread (its handler) on which the listener hears the answer; the main thread unless given. */
    public RemoteBusiness handler(android.os.Handler handler) {
        this.handler = handler;
        return this;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> clazz) {
        startRequest(0, clazz);
    }

    public void startRequest(int requestType, Class<?> clazz) {
        this.requestType = requestType;
        this.clazz = clazz;
        cancelled = false;
        LogUtil.logRequestInfo("startRequest", this);
        new AsyncTask<Void, Void, MtopResponse>() {
            @Override
            protected MtopResponse doInBackground(Void... params) {
                MtopResponse response = syncRequest();
                for (int i = 0; i < retryTimes && !cancelled && response.isNetworkError(); i++) {
                    response = syncRequest();
                }
                if (!cancelled && listener instanceof IRemoteParserListener) {
                    ((IRemoteParserListener) listener).parseResponse(response);
                }
                onBgFinishTime = System.currentTimeMillis();
                return response;
            }

            @Override
            protected void onPostExecute(final MtopResponse response) {
                if (handler == null) {
                    dispatch(response);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(response);
                    }
                });
            }
        }.execute();
    }

    /** Sends the request in the background as startRequest does: its listener gets the answer. */
    @Override
    public void asyncRequest() {
        startRequest();
    }

    public void cancelRequest() {
        cancelled = true;
        LogUtil.logRequestInfo("cancelRequest", this);
    }

    private void dispatch(MtopResponse response) {
        if (cancelled) {
            return;
        }
        doFinish(response, response.isApiSuccess() ? MtopConvert.mtopResponseToOutputDO(response, clazz) : null);
    }

    /** Hands the answer of the finished request (parsed as the out class on success) to the listener. */
    public void doFinish(MtopResponse response, BaseOutDo outDo) {
        if (!(listener instanceof IRemoteListener)) {
            return;
        }
        IRemoteListener l = (IRemoteListener) listener;
        if (response.isApiSuccess()) {
            l.onSuccess(requestType, response, outDo, requestContext);
        } else if (l instanceof IRemoteBaseListener && (response.isSystemError() || response.isSessionInvalid())) {
            ((IRemoteBaseListener) l).onSystemError(requestType, response, requestContext);
        } else {
            l.onError(requestType, response, requestContext);
        }
    }
}
