/*
 * Wraps one MTOP request per initQuery call and passes its outcome to the caller's QueryListener.
 * initQuery must run first: it builds the MtopRequest from the body map, stores the listener
 * weakly and the MtopBusiness in fields, and registers this object for the responses. It also adds
 * a country code, headers and location depending on the API name. executeQuery and cancelQuery act
 * on the stored MtopBusiness, and the three callbacks pass the raw response bytes and trace info
 * back to the listener while it is still reachable.
 */
package com.taobao.tao.purchase.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.statist.StatisticData;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.taobao.android.editionswitcher.PositionInfo;
import com.taobao.android.performance.profile.TimeProfiler;
import com.taobao.orange.OrangeConfig;
import com.taobao.passivelocation.aidl.LocationDTO;
import com.taobao.passivelocation.aidl.LocationServiceManager;
import com.taobao.tao.purchase.definition.QueryClient;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.network.AdjustOrderRequest;
import com.taobao.tao.purchase.network.BuildOrderQueryListener;
import com.taobao.tao.purchase.network.BuildOrderRequest;
import com.taobao.tao.purchase.network.CreateOrderRequest;
import com.taobao.tao.purchase.network.QueryListener;
import com.taobao.tao.purchase.utils.TraceInfoUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.util.TaoHelper;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopStatistics;

/**
 * Each initQuery call replaces both fields, so an instance tracks only its latest request.
 */
@Implementation
public class QueryProvider implements QueryClient, IRemoteBaseListener {
    private static final String TAG = "QueryProvider";
    /**
     * Held weakly, so every callback reads it back and does nothing once the reference has been
     * cleared.
     */
    protected WeakReference<QueryListener> queryListenerRef;
    /**
     * Set by initQuery and null until then, which executeQuery and cancelQuery both check for.
     */
    protected MtopBusiness mMtopBusiness;

    @Override
    public QueryClient initQuery(Context context, String oldHost, String api, String version,
                                 Map<String, String> body, QueryListener queryListener) {
        // 准备param
        String mTtid = TaoHelper.getTTID();

        // This runs before the body is serialized, so a country code added here reaches the
        // request data.
        addCountryCodeToParams(context, api, ProviderConstants.PARAM_KEY_COUNTRY_CODE, body);
        // 准备mtopRequest
        MtopRequest mMtopRequest = new MtopRequest();
        mMtopRequest.setApiName(api);
        mMtopRequest.setVersion(version);
        mMtopRequest.setNeedEcode(true);
        mMtopRequest.setNeedSession(true);
        // fastjson serializes the whole map, including any countryCode just added, into the
        // request data string.
        String requestData = JSONObject.toJSONString(body);
        mMtopRequest.setData(requestData);
        // 准备listener
        queryListenerRef = new WeakReference<>(queryListener);
        // 准备mtopBusiness
        mMtopBusiness = MtopBusiness.build(mMtopRequest, mTtid);
        mMtopBusiness.mtopProp.setMethod(MethodEnum.POST);
        // This object receives onSuccess, onError and onSystemError for the request.
        mMtopBusiness.registerListener(this);
        // 准备bizId
        mMtopBusiness.setBizId(24);
        // setHeaders and addLocation both act on mMtopBusiness, so they must run after it is
        // built. setHeaders also needs context to be an Activity.
        setHeaders(context, api);
        addLocation(context, api);
        // 设置host
        if (!TextUtils.isEmpty(oldHost)) {
            mMtopBusiness.setCustomDomain(oldHost);
        } else {
            mMtopBusiness.setUnitStrategy("UNIT_TRADE");
        }
        UnifyLog.e(TAG, "initQuery", "发起请求", "api", api, "version", version);
        // Request data is logged only for build-order listeners; every other call logs just the
        // api and version.
        if (queryListener instanceof BuildOrderQueryListener) {
            UnifyLog.e(TAG, "initQuery", "requestData", requestData);
        }
        return this;
    }

    /**
     * The country code is added only when all four inputs are present and the API name starts with
     * the build or adjust order API name. In any other case, including a Throwable from the
     * switcher, params stays unchanged; for example, a create-order API gets no countryCode.
     */
    public void addCountryCodeToParams(Context context, String apiName, String key, Map<String, String> params) {
        if ((!TextUtils.isEmpty(apiName)) && (params != null)) {
            if ((!TextUtils.isEmpty(key)) && (context != null)) {
                if (apiName.startsWith(BuildOrderRequest.API_NAME) || apiName.startsWith(AdjustOrderRequest.API_NAME)) {
                    try {
                        PositionInfo positionInfo = EditionPositionSwitcher.getSelectedPosition(context);
                        if (positionInfo != null) {
                            String countryCode = positionInfo.countryCode;
                            if (!TextUtils.isEmpty(countryCode)) {
                                // This overwrites any value the caller already put under key.
                                params.put(key, countryCode);
                            }
                        }
                    } catch (Throwable ignored) {
                        // the country code is optional; the request goes on without it
                    }
                }
            }
        }
    }

    protected void setHeaders(Context context, String api) {
        // This casts context to Activity and reads the Serializable "buildOrderParams" extra as a
        // string map. A context that is not an Activity throws ClassCastException.
        Map<String, String> buildOrderParams = (Map<String, String>) ((Activity) context)
                .getIntent().getSerializableExtra("buildOrderParams");
        // Any API whose name contains "createOrder" is sent with useWua.
        if (!TextUtils.isEmpty(api) && api.contains(ProviderConstants.CREATE_ORDER_API_SEG)) {
            mMtopBusiness.useWua();
        }

        if (buildOrderParams != null) {
            String itemId = buildOrderParams.get("itemId");
            // Only a non-empty itemId becomes the x-itemid header; otherwise this step sets no
            // custom headers.
            if (!TextUtils.isEmpty(itemId)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-itemid", itemId);
                mMtopBusiness.headers(headers);
            }
        }
    }

    protected void addLocation(Context context, String api) {
        // api must be non-null, because contains() is called on it directly.
        if (!api.contains(CreateOrderRequest.API_NAME)) {//只有下单接口加地理位置
            return;
        }
        LocationDTO locationDTO = LocationServiceManager.getCachedLocation();//获取位置信息
        // If getCachedLocation returns null, or either coordinate is empty, the location step is
        // skipped.
        if (locationDTO != null) {
            String longitude = locationDTO.getLongitude();
            String latitude = locationDTO.getLatitude();
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                // The coordinates are set on the Mtop instance returned for context, not on
                // mMtopBusiness itself.
                Mtop mtop = Mtop.instance(context);
                mtop.setCoordinates(longitude, latitude);
            }
        }
    }

    @Override
    public void executeQuery() {
        // A call made before initQuery does nothing.
        if (mMtopBusiness != null) {
            mMtopBusiness.startRequest();

        }
    }

    @Override
    public void cancelQuery() {
        if (mMtopBusiness != null) {
            mMtopBusiness.cancelRequest();
        }
    }

    public boolean showErrorCode() {
        // This reads "showError" from the "purchase" Orange namespace, with "false" as the
        // default. Only the exact text "true" yields true, so "TRUE" or "1" yield false.
        String showError = OrangeConfig.getInstance().getConfig(
                "purchase",
                "showError", "false");
        return TextUtils.equals(showError, "true") ? true : false;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
        QueryListener queryListener = queryListenerRef.get();
        if (queryListener != null) {
            Map<String, Object> traceMap = TraceInfoUtils.getTraceInfoMap(response);
            // The listener is notified before the stats are committed, so the profiler figures are
            // added after the caller has handled the response.
            queryListener.onSuccess(response.getBytedata(), false, false, traceMap);
            commitMtopNetworkStat(response);
            // Trace ids are logged only while the listener is alive, because the whole block is
            // skipped otherwise.
            List<String> traceIdList = TraceInfoUtils.getTraceIds(response);
            if (traceIdList != null) {
                UnifyLog.e(TAG, "traceId", traceIdList.toString());
            }
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object handler) {
        QueryListener queryListener = queryListenerRef.get();
        if (queryListener != null) {
            String errorCode = response.getRetCode();
            // Business errors pass retMsg through unchanged, unlike onSystemError, which may
            // replace it.
            String errorMsg = response.getRetMsg();
            // The mapping code is handed to the listener as its warning message.
            String warningMsg = response.getMappingCode();
            boolean isApiLockedResult = response.isApiLockedResult();
            Map<String, Object> traceMap = TraceInfoUtils.getTraceInfoMap(response);
            queryListener.onFailure(isApiLockedResult, errorCode, errorMsg,
                    warningMsg, response.getResponseCode(),
                    response.getBytedata(), false, false, traceMap);
        }

    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object handler) {

        QueryListener queryListener = queryListenerRef.get();
        if (queryListener != null) {
            String errorCode = response.getRetCode();
            String warningMsg = response.getMappingCode();
            String errorMsg;
            if (response.isNetworkError()) {//考虑一下网络错误(连接异常，超时等)
                errorMsg = ProviderConstants.NETWORK_ERROR_MSG;

            } else {
                // An API-locked result keeps retMsg even when it is null. Any other non-network
                // system error falls back to FLOW_CONTROL_MSG only when retMsg is null.
                if (response.isApiLockedResult()) {
                    errorMsg = response.getRetMsg();
                } else {
                    errorMsg = response.getRetMsg() == null ? ProviderConstants.FLOW_CONTROL_MSG : response.getRetMsg();
                }
            }
            Map<String, Object> traceMap = TraceInfoUtils.getTraceInfoMap(response);
            queryListener.onFailure(response.isApiLockedResult(), errorCode, errorMsg,
                    warningMsg, response.getResponseCode(),
                    response.getBytedata(), false, false, traceMap);
        }
    }

    /**
     * Records three durations and the stat summary only when the MTOP stat, its summary and its
     * net stat all exist. For example, api "mtop.x.createOrder" contains "createOrder", so its
     * figures go to PAGE_CREATE_ORDER, while any other or empty api goes to PAGE_BUILD_ORDER.
     */
    protected void commitMtopNetworkStat(MtopResponse response) {
        MtopStatistics mtopStatistics = response.getMtopStat();
        if (mtopStatistics != null) {
            String stat = mtopStatistics.getStatSum();
            if (stat != null) {
                StatisticData statisticData = mtopStatistics.getNetStat();
                if (statisticData != null) {
                    long nMtopTotal = mtopStatistics.getTotalTime();
                    long nOneWay = statisticData.oneWayTime_ANet;
                    long nServerRT = statisticData.serverRT;
                    String page = ProviderConstants.PAGE_BUILD_ORDER;
                    String api = response.getApi();
                    if (!TextUtils.isEmpty(api) && api.contains(ProviderConstants.CREATE_ORDER_API_SEG)) {
                        page = ProviderConstants.PAGE_CREATE_ORDER;
                    }
                    // This uses the same event id as ProfileProvider's watch methods, so these
                    // figures sit alongside the phase timings that its dump reports.
                    TimeProfiler.onPage(page).withEventId(65173).add("network", nOneWay);
                    TimeProfiler.onPage(page).withEventId(65173).add("serverRT", nServerRT);
                    TimeProfiler.onPage(page).withEventId(65173).add("mtop", nMtopTotal);
                    TimeProfiler.onPage(page).withEventId(65173).addMtopInfo(stat);
                }
            }
        }
    }
}
