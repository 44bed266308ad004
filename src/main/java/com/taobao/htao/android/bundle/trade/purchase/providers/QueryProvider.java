/*
 * Adapts the purchase SDK's query client onto an mtop RemoteBusiness request and times the
 * build-order page. initQuery must run first: it builds the MtopRequest, keeps the listener only
 * weakly and registers this object as the RemoteBusiness listener. executeQuery and cancelQuery
 * then act on that stored request and do nothing before it exists. The reply arrives in onSuccess,
 * onError or onSystemError, which pass bytes or error details on if the listener is still alive.
 * For the build-order API, the tracker times prepare, network and render phases and reports them
 * together as one page record.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.monitor.PageTrackInfo;
import com.taobao.tao.purchase.definition.QueryClient;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.network.BuildOrderRequest;
import com.taobao.tao.purchase.network.QueryListener;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

@Implementation
public class QueryProvider implements com.taobao.tao.purchase.definition.QueryClient, IRemoteBaseListener {
    /**
     * Held weakly so a pending request does not keep the caller's listener alive; each callback
     * skips forwarding once the listener has been collected.
     */
    private WeakReference<QueryListener> queryListenerRef;
    private RemoteBusiness remoteBusiness;
    /**
     * The phase costs are read back by the keys prepare, network and render in onTrackEnd and
     * committed as one page record, with cache always fixed at zero.
     */
    private final AutoTracker tracker = new AutoTracker("Page_Buy", 3, new AutoTracker.TrackerListener() {
        @Override
        public void onTrackEnd(String traceName, Map<String, AutoTracker.TrackItem> trackItems) {
            PageTrackInfo info = new PageTrackInfo();
            info.name = traceName;
            info.prepare = trackItems.get("prepare").getCost();
            info.network = trackItems.get("network").getCost();
            info.render = trackItems.get("render").getCost();
            info.cache = 0L;
            MonitorUtil.Page.commit(info);
        }
    });

    public QueryProvider() {
        // Prepare timing starts at construction, so it covers the time until initQuery sees the
        // build-order API.
        tracker.begin("prepare");
    }

    @Override
    public QueryClient initQuery(Context context, String host, String apiName, String apiVersion, Map<String, String> params, QueryListener queryListener) {
        String ttid = Environment.getInstance().getChannelName();
        MtopRequest request = new MtopRequest();
        // Only the build-order request is rewritten: its name and version are replaced and the
        // user's language is added. Other APIs pass through unchanged and skip the switch from
        // prepare to network.
        if (StringUtil.equals(apiName, BuildOrderRequest.API_NAME)) {
            MonitorUtil.Page.open(this, "Page_Buy");
            apiName = "mtop.htao.buildOrder";
            apiVersion = "2.0";
            String language = new UserConfig(TAF.application()).getLanguage();
            try {
                params.put("lang", language);
            } catch (UnsupportedOperationException e) {
                // params may be immutable; send the request without the language
            }
            // Network timing starts here rather than in executeQuery, so it also includes any
            // delay before the request is actually started.
            tracker.end("prepare");
            tracker.begin("network");
        }
        request.setApiName(apiName);
        request.setVersion(apiVersion);
        request.setNeedEcode(true);
        request.setNeedSession(true);
        // params is serialized after the lang entry is put, so the language reaches the request
        // body whenever the map accepted it.
        request.setData(JSONObject.toJSONString(params));
        queryListenerRef = new WeakReference<QueryListener>(queryListener);
        remoteBusiness = RemoteBusiness.build(request, ttid);
        remoteBusiness.mtopProp.setMethod(MethodEnum.POST);
        remoteBusiness.registeListener(this);
        // A null or empty host keeps the RemoteBusiness default gateway; otherwise the base URL
        // becomes the host with an https scheme and a /gw path.
        if (!TextUtils.isEmpty(host)) {
            remoteBusiness.fullBaseUrl("https://" + host + "/gw");
        }
        return this;
    }

    @Override
    public void executeQuery() {
        // Null until initQuery runs, so calling this first starts nothing.
        if (remoteBusiness != null) {
            remoteBusiness.startRequest();
        }
    }

    @Override
    public void cancelQuery() {
        if (remoteBusiness != null) {
            remoteBusiness.cancelRequest();
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        tracker.end("network");
        QueryListener listener = queryListenerRef.get();
        if (listener != null) {
            tracker.begin("render");
            listener.onSuccess(mtopResponse.getBytedata(), false, false, null);
            tracker.end("render");
            // Page close is keyed on the response's API name, which matches the name initQuery
            // substitutes for the build-order request.
            if (StringUtil.equals(mtopResponse.getApi(), "mtop.htao.buildOrder")) {
                MonitorUtil.Page.close(this, "Page_Buy");
            }
        }
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        tracker.end("network");
        tracker.begin("render");
        QueryListener listener = queryListenerRef.get();
        if (listener != null) {
            String errorCode = mtopResponse.getRetCode();
            String errorMsg = mtopResponse.getRetMsg();
            // Business errors forward the server's own return code and message, with false as the
            // first argument; onSystemError passes true there instead.
            listener.onFailure(false, errorCode, errorMsg, null, mtopResponse.getResponseCode(), mtopResponse.getBytedata(), false, false, null);
            tracker.end("render");
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        tracker.end("network");
        tracker.begin("render");
        QueryListener listener = queryListenerRef.get();
        if (listener != null) {
            String errorCode = mtopResponse.getRetCode();
            String errorMsg;
            // The network check comes before the API-lock check, so a response that is both gets
            // the network message. The server's message is never used on this path; only its
            // return code is passed on.
            if (mtopResponse.isNetworkError()) {
                errorMsg = "亲，您的手机网络不太顺畅喔~";
            } else {
                if (mtopResponse.isApiLockedResult()) {
                    errorMsg = "哎哟喂，被挤爆啦，请稍后重试";
                } else {
                    errorMsg = "小二很忙，系统很累，请稍后重试";
                }
            }
            listener.onFailure(true, errorCode, errorMsg, null, mtopResponse.getResponseCode(), mtopResponse.getBytedata(), false, false, null);
            tracker.end("render");
        }
    }
}
