/*
 * Collects a request's settings through chained setters and sends it synchronously or on a
 * background task. reqMethod and protocol write straight into mtopProp. syncRequest copies ttid,
 * query parameters, headers and a custom-domain base URL into mtopProp, then hands the request,
 * mtopProp and the request context to a new MtopProxy. asyncRequest runs syncRequest off the
 * calling thread and then tells the listeners.
 */
package mtopsdk.mtop.intf;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;

/**
 * mtop 请求构造与发送：请求经 MtopProxy 交给 MtopTransformImpl，由网络层发往网关。
 * 网关的应答从系统属性 "mtop.response.dir" 指定的目录读取（网络层的网关替身）：
 * 文件名为 "&lt;api&gt;_&lt;version&gt;.json"，内容为网关返回的 JSON（api、v、ret、data）。
 * 目录或文件不存在时按无网络返回 ANDROID_SYS_NETWORK_ERROR。
 */
public class MtopBuilder {
    private Object requestContext;
    private static final String TAG = "mtopsdk.MtopBuilder";
    public static final String RESPONSE_DIR_PROPERTY = "mtop.response.dir";

    public final MtopRequest request;
    protected String ttid;
    /**
     * Only listeners that implement MtopFinishEvent.MtopFinishListener are called back, and only
     * by asyncRequest.
     */
    protected final List<MtopListener> listeners = new ArrayList<MtopListener>();
    /** 业务方标识，网关按它统计 */
    protected int bizId;
    protected MethodEnum method = MethodEnum.GET;
    /** the request's network properties (method, gateway URL, headers) that the proxy sends with */
    public final MtopNetworkProp mtopProp = new MtopNetworkProp();
    /** 网络错误时的重试次数 */
    protected int retryTimes;
    protected boolean useWua;
    protected mtopsdk.mtop.domain.JsonTypeEnum jsonType = mtopsdk.mtop.domain.JsonTypeEnum.JSON;
    protected boolean useCache;
    protected int connTimeout;
    protected int socketTimeout;
    protected String reqUserId;
    protected final java.util.Map<String, String> queryParameters = new java.util.HashMap<String, String>();

    public MtopBuilder(MtopRequest request, String ttid) {
        this.request = request;
        // A null ttid falls back to the global ttid as it stands at construction; a later change
        // to the global value is not picked up.
        this.ttid = ttid != null ? ttid : SDKConfig.getInstance().getGlobalTtid();
    }

    /** HTTP 方法（GET/POST）；网关应答从本地目录读取，方法不影响读取 */
    public MtopBuilder reqMethod(MethodEnum method) {
        // Null keeps the current method, GET by default; the method is stored both here and in
        // mtopProp.
        if (method != null) {
            this.method = method;
            mtopProp.setMethod(method);
        }
        return this;
    }

    /** 请求用 HTTP 还是 HTTPS；网关应答从本地目录读取，协议不影响读取 */
    public MtopBuilder protocol(mtopsdk.mtop.domain.ProtocolEnum protocol) {
        if (protocol != null) {
            mtopProp.protocol = protocol;
        }
        return this;
    }

    /** 应答数据的格式 */
    public MtopBuilder setJsonType(mtopsdk.mtop.domain.JsonTypeEnum jsonType) {
        if (jsonType != null) {
            this.jsonType = jsonType;
        }
        return this;
    }

    /** 允许用本地缓存的应答（本地目录的应答之外没有缓存） */
    public MtopBuilder useCache() {
        this.useCache = true;
        return this;
    }

    /** 请求带上安全组件的 wua 签名 */
    public MtopBuilder useWua() {
        this.useWua = true;
        return this;
    }

    /** 加在请求 URL 上的查询参数 */
    public MtopBuilder addHttpQueryParameter(String key, String value) {
        // Pairs with a null key or value are dropped silently; a repeated key replaces the earlier
        // value.
        if (key != null && value != null) {
            queryParameters.put(key, value);
        }
        return this;
    }

    /** 请求头 */
    protected final java.util.Map<String, String> requestHeaders = new java.util.HashMap<String, String>();
    /** 自定义网关域名、单元化策略（路由用；应答从本地目录读取，二者不影响读取） */
    protected String customDomain;
    protected String unitStrategy;

    public MtopBuilder headers(java.util.Map<String, String> headers) {
        if (headers != null) {
            // Headers are merged, so repeated calls add to earlier ones and a repeated name takes
            // the newest value; null is ignored.
            requestHeaders.putAll(headers);
        }
        return this;
    }

    /** 排队重试的请求：带优先标记与优先数据（如 queueId） */
    protected boolean priorityFlag;
    protected java.util.Map<String, String> priorityData;

    public MtopBuilder setPriorityFlag(boolean priorityFlag) {
        this.priorityFlag = priorityFlag;
        return this;
    }

    public MtopBuilder setPriorityData(java.util.Map<String, String> priorityData) {
        this.priorityData = priorityData;
        return this;
    }

    public MtopBuilder setCustomDomain(String domain) {
        this.customDomain = domain;
        return this;
    }

    public MtopBuilder setUnitStrategy(String unitStrategy) {
        this.unitStrategy = unitStrategy;
        return this;
    }

    /** The caller's context of this request, handed back with its answer. */
    public MtopBuilder reqContext(Object requestContext) {
        this.requestContext = requestContext;
        return this;
    }

    public MtopBuilder ttid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public MtopBuilder retryTime(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    public MtopRequest getMtopRequest() {
        return request;
    }

    /** 连接超时（毫秒）；网关应答从本地目录读取，超时只记下 */
    public MtopBuilder setConnectionTimeoutMilliSecond(int connTimeout) {
        this.connTimeout = connTimeout;
        return this;
    }

    /** 读超时（毫秒）；网关应答从本地目录读取，超时只记下 */
    public MtopBuilder setSocketTimeoutMilliSecond(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }

    /** 发请求的用户id */
    public MtopBuilder setReqUserId(String reqUserId) {
        this.reqUserId = reqUserId;
        return this;
    }

    public MtopBuilder setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public MtopResponse syncRequest() {
        // A request without both an API name and a version fails at once with
        // ANDROID_SYS_MTOPCONTEXT_INIT_ERROR, before anything is copied into mtopProp or sent.
        String api = request != null ? request.getApiName() : null;
        String v = request != null ? request.getVersion() : null;
        if (api == null || v == null) {
            return new MtopResponse(api, v, "ANDROID_SYS_MTOPCONTEXT_INIT_ERROR", "MTOPCONTEXT初始化错误");
        }
        mtopProp.ttid = ttid;
        // The builder's own map is handed over, not a copy.
        mtopProp.queryParameterMap = queryParameters;
        // Headers put on mtopProp directly beforehand take precedence, because the builder's
        // header map is used only when mtopProp has none.
        if (mtopProp.requestHeaders == null) {
            mtopProp.requestHeaders = requestHeaders;
        }
        if (mtopProp.fullBaseUrl == null && customDomain != null) {
            boolean secure = mtopProp.protocol != null && mtopProp.protocol.name().startsWith("HTTPS");
            mtopProp.fullBaseUrl = (secure ? "https://" : "http://") + customDomain + "/gw";
        }
        // Each call creates a new MtopProxy, so calling syncRequest twice sends the request twice.
        return new MtopProxy(request, mtopProp, requestContext, null).syncApiCall();
    }

    public void asyncRequest() {
        new AsyncTask<Void, Void, MtopResponse>() {
            @Override
            protected MtopResponse doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread, so syncRequest does not block the thread
                // that called asyncRequest.
                return syncRequest();
            }

            // Runs on the main thread after the background work. The response is passed on inside
            // the event whether it is an error or not, together with the context given to
            // reqContext.
            @Override
            protected void onPostExecute(MtopResponse response) {
                MtopFinishEvent event = new MtopFinishEvent(response);
                for (MtopListener listener : listeners) {
                    if (listener instanceof MtopFinishEvent.MtopFinishListener) {
                        ((MtopFinishEvent.MtopFinishListener) listener).onFinished(event, requestContext);
                    }
                }
            }
        }.execute();
    }
}
