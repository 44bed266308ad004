/*
 * Prefetches shop page data when a mini-app activity is created, then uses the result to warm
 * either mini-program data or a Weex page render. preLoad checks SDK initialisation, the preload
 * point and the params. It may then request downgrade config and call startPrefetch. startPrefetch
 * builds a WXSDKInstance in a field, parses a locally cached response at once if one exists, and
 * always sends a network request whose callback parses only when no cached copy was used.
 * parseFetchDataAndDoPreload reads data.components and chooses the mini-data path or the Weex
 * path, storing responses on the App under string keys. The fields wxsdkInstance and originUrl are
 * set in preLoad and startPrefetch before the parse and render steps read them.
 */
package com.alibaba.triver.triver_shop.preload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverInitChecker;
import com.alibaba.triver.alibaba.api.network.RequestSender;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;
import com.alibaba.triver.prefetch.mtop.PrefetchResultCache;
import com.alibaba.triver.prefetch.mtop.ShopMtopRequestClient;
import com.alibaba.triver.prefetch.mtop.ShopMtopRequestParam;
import com.alibaba.triver.triver_shop.preload.datacenter.ShopDataCenterRequestClient;
import com.alibaba.triver.triver_shop.preload.datacenter.ShopDataCenterRequestParam;
import com.alibaba.triver.triver_shop.weexview.WeexInstanceCache;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import tb.ClassLoadMarker;
import tb.PrefetchCallback;
import tb.ShopCacheConfig;
import tb.ShopPrefetchSwitch;
import tb.WeexInstanceConfig;

/**
 * Acts both as the preload job and as the render listener registered on the Weex instance it
 * creates, so render callbacks for that instance come back to this object.
 */
public class ShopPrefetchJob implements com.alibaba.triver.kit.api.preload.core.IPreloadJob<Object>, com.taobao.weex.IWXRenderListener, Serializable {
    private static String TAG = "ShopPrefetchJob";

    /**
     * Start-param key holding the routed URL; the shop id, the page-name check, the local cache
     * key and the spm value all come from it.
     */
    private static final String ORI_URL_KEY = "ori_url";

    private static String SHOP_ID = "shopId";

    /**
     * Query keys that generatedNewWeexUrl never copies from the start URL into the Weex render
     * URL, even when the render URL lacks them.
     */
    private static final String[] WEEX_URL_BLACK_LIST = {"url", "_main_process", "_ariver_appid", "query", "page",
            "subBizType","wh_weex", "_wx_tpl", "wx_navbar_transparent", "wx_navbar_hidden", "data_prefetch", "wh_prefetch",
            "shopId", "sellerId", "pathInfo", "pageId"};

    /**
     * Filled once in the static block from the array above and used only for membership checks.
     */
    private static final Set<String> WEEX_URL_BLACK_LIST_SET = new HashSet<>();

    static {
        ClassLoadMarker.mark(830687586);
        ClassLoadMarker.mark(-1713870153);
        ClassLoadMarker.mark(-748561575);
        ClassLoadMarker.mark(1028243835);
        WEEX_URL_BLACK_LIST_SET.addAll(Arrays.asList(WEEX_URL_BLACK_LIST));
    }

    /**
     * Weex instance created per startPrefetch call, handed to WeexInstanceCache and rendered in
     * preLoadWeexIndex, and set to null by either failure callback.
     */
    private WXSDKInstance wxsdkInstance;

    /**
     * Routed URL captured in preLoad; parseFetchDataAndDoPreload needs its page name to be
     * "shopindex" before it takes the mini-data path.
     */
    private String originUrl;

    /**
     * Declared to run on the UI executor, so the WXSDKInstance and RenderContainer built in
     * startPrefetch are created on that executor.
     */
    @PreloadThreadType(ExecutorType.UI)
    @Override
    public Object preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "Start ShopPrefetchJob");
        // A new empty Object is returned on every path; the job reports nothing through its
        // result, matching getResultClazz.
        Object obj = new Object();
        if (!TriverInitChecker.isInitialized(RVProxy.get(RVEnvironmentService.class).getApplicationContext())) {
            return obj;
        }

        // Only the activity-creation point triggers work; any other preload point returns before
        // anything is read from params.
        if (pointType != PreloadScheduler.PointType.CREATE_ACTIVITY) {
            return obj;
        }
        if (params == null) {
            return obj;
        }
        Object contextObj = params.get("context");
        Object bundleObj = params.get("startParamsBundle");
        Object appObj = params.get("app");
        // All three entries are required; if any is missing nothing runs and the end-stage perf
        // log is not sent.
        if (contextObj != null && bundleObj != null && appObj != null) {
            // A wrong type in any entry throws ClassCastException from these casts; it is caught
            // below, so the job then ends without prefetching.
            try {
                Context context = (Context) contextObj;
                StartClientBundle bundle = (StartClientBundle) bundleObj;
                App app = (App) appObj;
                if (bundle != null && bundle.startParams != null) {
                    originUrl = bundle.startParams.getString(ORI_URL_KEY);
                }
                // The downgrade-config request and the shop prefetch have separate switches, so
                // either, both or neither may run.
                if (!ShopPrefetchSwitch.isDowngradePreloadDisabled()) {
                    preloadDowngradeInfo(app);
                }

                if (ShopPrefetchSwitch.isShopPrefetchEnabled()) {
                    startPrefetch(bundle, context, app);
                }
            } catch (ClassCastException classCastException) {
                RVLogger.w(Log.getStackTraceString(classCastException));
            }
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "End ShopPrefetchJob");
        }

        return obj;
    }

    /**
     * Starts the shop data prefetch for the routed URL: records launch points, prepares a Weex
     * instance, reuses any locally cached response and sends a network request.
     */
    private void startPrefetch(StartClientBundle bundle, Context context, App app) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "start ShopFetch Process");
        final LaunchMonitorData launchMonitorData = com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils.getLaunchMonitorData(
                bundle.startParams);
        // The containsKey guard keeps the first start point if the same launch data has already
        // been marked.
        if (launchMonitorData != null && !launchMonitorData.containsKey("shopFetchPreFetchStart")) {
            launchMonitorData.addPoint("shopFetchPreFetchStart");
        }

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "shop router url is  = " + bundle.startParams.getString(ORI_URL_KEY));
        // Holds appId plus every query parameter of the routed URL, e.g.
        // "...?shopId=123&sellerId=9" gives {appId, shopId=123, sellerId=9}.
        final Map<String, String> shopParams = parseShopParam(bundle);

        // With no shopId in the URL the id is "", and the method returns before any Weex instance
        // or request is created.
        final String shopId = shopParams.containsKey(SHOP_ID) ? shopParams.get(SHOP_ID) : "";

        if (TextUtils.isEmpty(shopId)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "shop id is empty");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);

        RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_MTOP_PRELOAD", "shop weex mtop preload：" + shopId, "Shop",
                "", "", map);

        // The instance is built before any data arrives so both the cache-hit path and the network
        // path can render into it; registering this object routes its render callbacks here.
        wxsdkInstance = new WXSDKInstance(context);
        wxsdkInstance.a(true);
        wxsdkInstance.b(true);
        RenderContainer renderContainer = new RenderContainer(context);
        wxsdkInstance.setRenderContainer(renderContainer);
        wxsdkInstance.registerRenderListener(this);
        wxsdkInstance.am().b.put("miniapp_ori_url", bundle.startParams.getString(ORI_URL_KEY));
        wxsdkInstance.a(WeexInstanceConfig.get());
        // Local cache keyed by the routed URL. A hit is copied into PrefetchResultCache with the
        // configured expiry in milliseconds (e.g. 300 s becomes 300000 ms) and parsed at once,
        // without waiting for the network.
        final String cachedData = com.alibaba.triver.prefetch.mtop.ShopFetchUrlCache.getInstance().get(
                bundle.startParams.getString(ORI_URL_KEY));
        if (!TextUtils.isEmpty(cachedData)) {
            com.alibaba.triver.prefetch.mtop.PrefetchResultCache.put(new ShopMtopRequestParam(
                            bundle.appId, bundle.startParams, shopParams), cachedData, ShopCacheConfig.getCacheExpireSeconds() * 1000L);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch local cache hit");
            if (launchMonitorData != null && !launchMonitorData.containsKey("shopFetchPreFetchEnd")) {
                launchMonitorData.addPoint("shopFetchPreFetchEnd");
            }
            // The network request below is still sent after a cache hit, so the stored response
            // gets refreshed for the next launch.
            parseFetchDataAndDoPreload(cachedData, shopParams, bundle, app);

        }

        // Captured so the callback writes the URL cache under the same key that was looked up
        // above.
        final String currentUrl = bundle.startParams.getString(ORI_URL_KEY);
        PrefetchCallback ShopMtopCallback = new PrefetchCallback() {
            @Override
            public void onSuccess(Object result) {
                // Results that are not strings are ignored entirely: no log, no parse and no cache
                // update.
                if (!(result instanceof String)) {
                    return;
                }

                Map<String, String> map = new HashMap<>();
                map.put("shopId", shopId);

                RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_MTOP_PRELOAD_SUCCESS", "shop weex mtop preload：" + shopId, "Shop",
                        "", "", map);
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request success");
                if (launchMonitorData != null && !launchMonitorData.containsKey("shopFetchPreFetchEnd")) {
                    launchMonitorData.addPoint("shopFetchPreFetchEnd");
                }
                // Parses network data only when no cached copy was used, so the preload work runs
                // once per launch; on a hit the fresh result only updates the URL cache.
                if (TextUtils.isEmpty(cachedData)) {
                    parseFetchDataAndDoPreload(String.valueOf(result), shopParams, bundle, app);
                }
                com.alibaba.triver.prefetch.mtop.ShopFetchUrlCache.getInstance().put(currentUrl, String.valueOf(result));
            }

            @Override
            public void onFailure() {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request failed");
                try {
                    wxsdkInstance.d();
                    wxsdkInstance = null;
                } catch (Throwable throwable) {
                    RVLogger.w(Log.getStackTraceString(throwable));
                }
            }
        };
        // Built from the same appId, start params and shop params as the key used for the
        // cache-hit put above.
        ShopMtopRequestParam mtopRequestParam = new ShopMtopRequestParam(bundle.appId,
                bundle.startParams, shopParams);
        ShopMtopRequestClient shopMtopRequestClient = getShopMtopRequestClient(mtopRequestParam,
                ShopMtopCallback);
        com.alibaba.triver.prefetch.mtop.PrefetchRequest.Builder builder = new com.alibaba.triver.prefetch.mtop.PrefetchRequest.Builder();
        builder.setRequestParam(mtopRequestParam);
        builder.setRequestClient(shopMtopRequestClient);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "start to request shopFetch");
        // The same callback is given to both the request client and the manager.
        com.alibaba.triver.prefetch.mtop.PrefetchRequestManager.getInstance().request(new com.alibaba.triver.prefetch.mtop.PrefetchRequest(builder), ShopMtopCallback);
    }

    /**
     * Returns appId first and then the URL query parameters through putAll, so a query parameter
     * named appId replaces the bundle's value; a null bundle gives an empty map.
     */
    private Map<String, String> parseShopParam(StartClientBundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (bundle == null) {
            return map;
        }
        map.put("appId", bundle.appId);
        Map<String, String> params = com.alibaba.triver.kit.api.utils.UrlUtils.parseUrlParams(bundle.startParams.getString(ORI_URL_KEY));
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }

    /**
     * Stores the raw response on the App before any other check, so even an empty string is
     * stored; the rest needs the App, bundle, start params and non-empty data.
     */
    private void parseFetchDataAndDoPreload(String fetchData, Map<String, String> shopParams, StartClientBundle bundle, App app) {
        try {

            if (app != null) {
                app.putStringValue("shopFetchData", fetchData);
            }

            if (app == null || bundle == null || bundle.startParams == null) {
                return;
            }

            if (TextUtils.isEmpty(fetchData)) {
                return;
            }

            // Expected shape is data.components with "tab_10.payload" and "contentContainer_11";
            // each level is checked before it is read, leaving missing ones null.
            JSONObject jsonObject = JSON.parseObject(fetchData);
            JSONObject dataJsonObject = null;
            JSONObject components = null;
            JSONObject tab10 = null;
            JSONObject tab10Payload = null;
            JSONObject contentContainer = null;
            if (jsonObject != null && jsonObject.containsKey("data")) {
                dataJsonObject = jsonObject.getJSONObject("data");
                if (dataJsonObject != null && dataJsonObject.containsKey("components")) {
                    components = dataJsonObject.getJSONObject("components");
                    if (components != null && components.containsKey("tab_10")) {
                        tab10 = components.getJSONObject("tab_10");
                        if (tab10 != null && tab10.containsKey("payload")) {
                            tab10Payload = tab10.getJSONObject("payload");
                        }
                    }
                    if (components != null && components.containsKey("contentContainer_11")) {
                        contentContainer  = components.getJSONObject("contentContainer_11");
                    }
                }
            }


            // Neither path runs unless all six objects were found, so a response without both
            // components does nothing beyond the raw store above.
            if (jsonObject != null && dataJsonObject != null && components != null && tab10 != null && tab10Payload != null && contentContainer != null) {
                // Mini-data path needs three matches: tab payload name "shopindex", container type
                // "miniappContainer", and the routed URL's page name "shopindex".
                if (tab10Payload != null && tab10Payload.containsKey("name") && TextUtils.equals("shopindex",
                        tab10Payload.getString("name")) && contentContainer != null && contentContainer.containsKey("type")
                        && TextUtils.equals("miniappContainer", contentContainer.getString("type")) && TextUtils.equals("shopindex",
                        com.alibaba.triver.kit.api.utils.UrlUtils.getPageName(originUrl))) {
                    if (contentContainer != null && contentContainer.containsKey("payload")) {
                        JSONObject payload = contentContainer.getJSONObject("payload");
                        if (payload != null && payload.containsKey("source")) {
                            JSONObject source = payload.getJSONObject("source");
                            if (source != null && source.containsKey("query")) {
                                JSONObject queryObject = source.getJSONObject("query");
                                if (queryObject != null) {
                                    // Any of these may be null; preloadMiniData then returns
                                    // without a request, but preloadDataCenter still runs.
                                    String pageId = queryObject.getString("pageId");
                                    String pathInfo = queryObject.getString("pathInfo");
                                    String sellerId = queryObject.getString("sellerId");
                                    String shopId = queryObject.getString("shopId");
                                    boolean usePreHost = ShopPrefetchSwitch.usePreReleaseHost();
                                    // Both the mini-data request and the data-center request
                                    // depend on this one switch.
                                    if (ShopPrefetchSwitch.isMiniDataPreloadEnabled()) {
                                        preloadMiniData(pathInfo, sellerId, shopId, pageId, usePreHost, app);
                                        preloadDataCenter(app, bundle, sellerId, pageId);
                                    }
                                }
                            }
                        }
                    }
                } else if (TextUtils.isEmpty(wxsdkInstance.af()) && dataJsonObject != null) {

                    // Weex path: a non-empty parallelRenderUrl is rendered only if the routed URL
                    // allows Weex preload, after the shop params are merged into it.
                    String parallelRenderUrl = dataJsonObject.getString("parallelRenderUrl");
                    if (!TextUtils.isEmpty(parallelRenderUrl)) {
                        RVLogger.d(TAG, "Shop mtop cache hit !! ");
                        if (com.alibaba.triver.kit.api.utils.UrlUtils.canPreloadWeex(bundle.startParams.getString(ORI_URL_KEY))) {
                            parallelRenderUrl = generatedNewWeexUrl(parallelRenderUrl, shopParams);
                            preLoadWeexIndex(parallelRenderUrl);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fetches shop downgrade config with a GET. On an ok response it stores {data, headers,
     * status} as JSON under "shopDowngradeConfig" on the App.
     */
    private void preloadDowngradeInfo (App app) {
        JSONObject requestData = new JSONObject();
        requestData.put("content-type", "application/json");
        RequestSender.send(
                "",
                "",
                "https://campaigncdn.shop.example/moduledata/downgrade.htm?dataId=shop",
                requestData,
                "GET",
                "",
                10000.0f,
                "json",
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        if (response instanceof Map) {
                            Map options = (Map) response;
                            boolean ok = false;
                            // A missing "ok" key counts as failure, and nothing is stored.
                            if (options.containsKey("ok")) {
                                ok = (Boolean)options.get("ok");
                            }
                            if (!ok) {
                                return;
                            }

                            JSONObject result = new JSONObject();

                            Object data = options.get("data");
                            Object contentData = null;
                            // Normalises data to a string: JSON objects and arrays are serialised,
                            // strings are kept, byte arrays are stored as they are, other objects
                            // use toString, and null stays null.
                            if (data instanceof JSONObject) {
                                contentData = ((JSONObject)data).toJSONString();
                            } else if (data instanceof JSONArray) {
                                contentData = ((JSONArray)data).toJSONString();
                            } else if (data instanceof String) {
                                contentData = (String)data;
                            } else if (data instanceof byte[]) {
                                contentData = data;
                            } else if (data instanceof Object) {
                                contentData = data.toString();
                            }

                            result.put("data", contentData);
                            result.put("headers", options.get("headers"));
                            result.put("status", options.get("status"));

                            if (app != null) {
                                app.putStringValue("shopDowngradeConfig", result.toJSONString());
                            }
                        }
                    }
                },
                null, true);
    }

    /**
     * Requests mini page data for the shop page; all four ids must be non-empty or no request is
     * made. The result is stored as JSON under "shopMiniData".
     */
    private void preloadMiniData (String pathInfo, String sellerId, String shopId, String pageId, boolean usePreHost, App app) {
        if (TextUtils.isEmpty(pathInfo) || TextUtils.isEmpty(sellerId) || TextUtils.isEmpty(shopId) || TextUtils.isEmpty(pageId)) {
            return;
        }

        String url = "";
        // The switch value chooses between the pre-release host and the normal host.
        if (usePreHost) {
            url = "https://sitecdn-pre.shop.example/minidata";
        } else {
            url = "https://sitecdn.shop.example/minidata";
        }
        // Adds a separator only when pathInfo lacks a leading slash, e.g. "p/x" becomes base +
        // "/p/x?pathInfo=p/x&userId=S&shopId=H&pageId=G" with userId taken from sellerId.
        if (pathInfo.indexOf('/') != 0) {
            url += "/";
        }
        url += pathInfo;
        url += ("?pathInfo=" + pathInfo + "&userId=" + sellerId + "&shopId=" + shopId + "&pageId=" + pageId);

        // Trims the ends and removes every newline and carriage return anywhere in the URL,
        // including ones coming from pathInfo.
        url = url.trim().replaceAll("\n", "").replaceAll("\r", "");

        JSONObject requestData = new JSONObject();
        requestData.put("content-type", "application/json");
        RequestSender.send(
                "",
                "",
                url,
                requestData,
                "GET",
                "",
                10000.0f,
                "json",
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // Same handling as preloadDowngradeInfo; only the App key differs.
                        if (response instanceof Map) {
                            Map options = (Map) response;
                            boolean ok = false;
                            if (options.containsKey("ok")) {
                                ok = (Boolean)options.get("ok");
                            }
                            if (!ok) {
                                return;
                            }

                            JSONObject result = new JSONObject();

                            Object data = options.get("data");
                            Object contentData = null;
                            if (data instanceof JSONObject) {
                                contentData = ((JSONObject)data).toJSONString();
                            } else if (data instanceof JSONArray) {
                                contentData = ((JSONArray)data).toJSONString();
                            } else if (data instanceof String) {
                                contentData = (String)data;
                            } else if (data instanceof byte[]) {
                                contentData = data;
                            } else if (data instanceof Object) {
                                contentData = data.toString();
                            }

                            result.put("data", contentData);
                            result.put("headers", options.get("headers"));
                            result.put("status", options.get("status"));

                            if (app != null) {
                                app.putStringValue("shopMiniData", result.toJSONString());
                            }
                        }
                    }
                },
                null, true);
    }

    /**
     * Requests data-center content for the page through the prefetch manager. A string result is
     * stored under "shopDataCenter"; failure clears the shared Weex instance in the same way as
     * the shop request.
     */
    private void preloadDataCenter (App app, StartClientBundle bundle, String sellerId, String pageId) {
        PrefetchCallback ShopDataCenterCallback = new PrefetchCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof String && app != null) {
                    app.putStringValue("shopDataCenter", String.valueOf(result));
                }
            }

            @Override
            public void onFailure() {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request failed");
                try {
                    wxsdkInstance.d();
                    wxsdkInstance = null;
                } catch (Throwable throwable) {
                    RVLogger.w(Log.getStackTraceString(throwable));
                }
            }
        };

        // The callback is built before this check, but nothing is requested without the App and
        // start params.
        if (app == null || bundle == null || bundle.startParams == null) {
            return;
        }

        JSONObject requestData = new JSONObject();
        // spm carries the routed URL; queries is sent as the string "{}", not as an object.
        requestData.put("spm", bundle.startParams.getString(ORI_URL_KEY));
        requestData.put("queryId", -1);

        String visitUniqueId = AppCheckUtils.getVisitUniqueId(bundle.startParams);
        requestData.put("visitUniqueId", visitUniqueId);
        requestData.put("requestSource", "preFetch");
        requestData.put("pageId", pageId);
        requestData.put("sellerId", sellerId);
        requestData.put("firstScreenFetch", true);
        requestData.put("queries", "{}");

        // The request-param object wraps the body with the appId and start params.
        ShopDataCenterRequestParam shopDataCenterRequestParam = new ShopDataCenterRequestParam(
                bundle.appId, bundle.startParams, requestData);
        ShopDataCenterRequestClient shopDataCenterRequestClient = getShopDataCenterRequestClient(shopDataCenterRequestParam,
                ShopDataCenterCallback);
        com.alibaba.triver.prefetch.mtop.PrefetchRequest.Builder builder = new com.alibaba.triver.prefetch.mtop.PrefetchRequest.Builder();
        builder.setRequestParam(shopDataCenterRequestParam);
        builder.setRequestClient(shopDataCenterRequestClient);
        com.alibaba.triver.prefetch.mtop.PrefetchRequestManager.getInstance().request(new com.alibaba.triver.prefetch.mtop.PrefetchRequest(builder), ShopDataCenterCallback);
    }

    /**
     * Adds embed parameters when the URL lacks "parallelEmbed=true": shop-auction URLs get tab id
     * 1.0.0, campaign URLs get 0.2.0, and other URLs are unchanged.
     */
    private void preLoadWeexIndex(String weexUrl) {
        try {
            if (!TextUtils.isEmpty(weexUrl)) {
                String shopId = com.alibaba.triver.kit.api.utils.UrlUtils.getUrlParam(weexUrl, SHOP_ID);
                if (!weexUrl.contains("parallelEmbed=true")) {
                    if (weexUrl.contains("app/tb-source-app/shop-auction")) {
                        weexUrl = weexUrl + "&weexShopToken=" + shopId + "&parallelEmbed=true&weexshop_msg_debug=1&inMiniappShop=true&weexShopTabId=1.0.0";
                    } else if (weexUrl.contains("app/tb-source-app/campaign")) {
                        weexUrl = weexUrl + "&weexShopToken=" + shopId + "&parallelEmbed=true&weexshop_msg_debug=1&inMiniappShop=true&weexShopTabId=0.2.0";
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "Start preLoadWeexIndex");
        // Protocol-relative URLs such as "//host/page" get an https scheme before logging and
        // rendering.
        if (weexUrl.startsWith("//")) {
            weexUrl = "https:" + weexUrl;
        }
        Map<String, String> map = new HashMap<>();
        map.put("weexUrl", weexUrl);
        RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_PRELOAD", "shop weex preload：" +
                weexUrl, "Shop", "", "", map);
        RVLogger.e(TAG, "cache RenderContainer View : " + wxsdkInstance.ah().hashCode() + " time : " + System.currentTimeMillis());
        HashMap<String, Object> params = new HashMap<>();
        final String url = weexUrl;
        params.put("bundleUrl", url);
        // The instance goes into WeexInstanceCache before rendering starts, so the cache holds it
        // while the render runs.
        WeexInstanceCache.cache(wxsdkInstance);
        final String finalWeexUrl = weexUrl;
        // The thread renders a local copy of the instance, so clearing the field later does not
        // affect a render that has started.
        final WXSDKInstance instance = wxsdkInstance;
        // Rendering runs on a new thread with APPEND_ASYNC, so preLoad returns without waiting for
        // the render.
        new Thread(new Runnable() {
            @Override
            public void run() {
                instance.renderByUrl("WeexEmbedView", finalWeexUrl, params, null, WXRenderStrategy.APPEND_ASYNC);
            }
        }).start();

    }

    /**
     * Adapts the network callback to a PrefetchCallback. A non-empty result is put in
     * PrefetchResultCache with the configured expiry and then passed to onSuccess; an empty one
     * calls onFailure. Network failures are only logged, and the PrefetchCallback is not told.
     */
    private ShopMtopRequestClient getShopMtopRequestClient(
            final ShopMtopRequestParam requestParam, final PrefetchCallback callback) {
        return new ShopMtopRequestClient(requestParam, new NetworkCallback() {

            public void handleResult(final String result) {
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                PrefetchResultCache.put(requestParam, result, ShopCacheConfig.getCacheExpireSeconds() * 1000L);

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onSuccess(Object result) {
                // Casts the result to String; handleResult then treats null and "" alike as
                // failure.
                handleResult((String) result);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Object response) {
                logFailure(errorCode, errorMsg, (String) response);
            }

            public void logFailure(String errorCode, String errorMsg, String response) {
                try {
                    RVLogger.e("WeexViewCache", "Mtop request fail : error code =  "+ errorCode +"  errorMsg = "+errorMsg+ " resp = " + response);
                } catch (Throwable throwable) {
                    RVLogger.w(Log.getStackTraceString(throwable));
                }
            }

        });
    }

    /**
     * Same adapter for data-center requests; results go into the same PrefetchResultCache, keyed
     * by the data-center param.
     */
    private ShopDataCenterRequestClient getShopDataCenterRequestClient(
            final ShopDataCenterRequestParam requestParam, final PrefetchCallback callback) {
        return new ShopDataCenterRequestClient(requestParam, new NetworkCallback() {

            public void handleResult(final String result) {
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                PrefetchResultCache.put(requestParam, result, ShopCacheConfig.getCacheExpireSeconds() * 1000L);

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((String) result);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Object response) {
                logFailure(errorCode, errorMsg, (String) response);
            }

            public void logFailure(String errorCode, String errorMsg, String response) {
                try {
                    RVLogger.e("WeexViewCache", "Mtop request fail : error code =  "+ errorCode +"  errorMsg = "+errorMsg+ " resp = " + response);
                } catch (Throwable throwable) {
                    RVLogger.w(Log.getStackTraceString(throwable));
                }
            }

        });
    }

    /**
     * Declares Object as the result type, matching the empty Object that preLoad returns.
     */
    public Class<Object> getResultClazz() {
        return Object.class;
    }

    /**
     * Left empty; only render success triggers work in this listener.
     */
    @Override
    public void onViewCreated(WXSDKInstance wxSDKInstance, View view) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxSDKInstance, int width, int height) {

        // Posts the "onPageWeexRenderFinish" event 2000 ms after a successful render instead of at
        // once.
        wxSDKInstance.ah().postDelayed(new Runnable() {
            @Override
            public void run() {
                com.alibaba.triver.kit.api.event.EventCenter.post(com.alibaba.triver.kit.api.event.EventFactory.create("onPageWeexRenderFinish"));
            }
        }, 2000);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxSDKInstance, int i, int i1) {

    }

    @Override
    public void onException(WXSDKInstance wxSDKInstance, String s, String s1) {

    }

    /**
     * Appends each request param that is neither already in the URL nor blacklisted. "?" is used
     * while the URL has no params and "&" afterwards; adding each key to existParams makes later
     * keys use "&". E.g. "//host/p" with {appId=A, shopId=1, spm=x} gives "//host/p?appId=A&spm=x"
     * (order follows HashMap).
     */
    private String generatedNewWeexUrl(String originUrl, Map<String, String> requestParams) {
        if (requestParams == null) {
            return originUrl;
        }

        Map<String, String> existParams = com.alibaba.triver.kit.api.utils.UrlUtils.parseUrlParams(originUrl);

        // A URL that yields no param map is treated as having none, so the first appended key
        // starts with "?".
        if (existParams == null) {
            existParams = new HashMap<String, String>();
        }
        StringBuilder stringBuilder = new StringBuilder(originUrl);
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            if (!existParams.containsKey(entry.getKey()) && !WEEX_URL_BLACK_LIST_SET.contains(entry.getKey())) {
                if (existParams.isEmpty()) {
                    stringBuilder.append("?");
                } else {
                    stringBuilder.append("&");
                }
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(entry.getValue());
                existParams.put(entry.getKey(), entry.getValue());
            }
        }
        RVLogger.d(TAG, "get new weex render url = " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    @Override
    public String getJobName() {
        // Job name reported to the preload framework; it differs from the class name.
        return "ShopWeexViewPreload";
    }
}
