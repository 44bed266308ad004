/*
 * Runs a mini-app's configured data prefetches at the DATA_PREFETCH preload point: preLoad reads
 * the app's prefetch list through PrefetchSettings, getPrefetchConfig turns it into config objects
 * linked by prefetchDepends, and each top-level config is handed to the NETWORK executor. On that
 * thread doPrefetchInternal picks a CloudPrefetcher by type and skips keys that PrefetchStateStore
 * already holds or is fetching. Otherwise it fetches and records a monitor alarm. On success it
 * stores the result in PrefetchStateStore and in an id-keyed map on the AppNode, then runs the
 * next config in its chain, so a failed step ends that chain. The other private helpers rewrite
 * raw JSON configs (HTTP domain checks, MTOP auth headers, cloud-function-to-MTOP wrapping) into a
 * DataPreloadResultModel.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.mtop.MtopAuthHelper;
import com.alibaba.ariver.jsapi.security.TBAccessToken;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.extension.auth.AuthStorageUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.CloudApplicationPrefetcher;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.CloudFunctionPrefetcher;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.CloudPrefetcher;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.HttpPrefetcher;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.MtopPrefetcher;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.TopPrefetcher;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud.TriverDataPrefetchResultMap;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import mtopsdk.common.util.StringUtils;
import mtopsdk.xstate.XStateStore;

import tb.ClassLoadTracker;

/**
 * 云数据预请求
 * <p>
 * 每条预请求配置:
 * "id": 配置ID,
 * "prefetchDepends": 依赖的配置ID, 在被依赖的配置请求成功后执行,
 * "type": 请求类型,
 * "params": 请求参数
 */
public class TriverDataPrefetchJob implements IPreloadJob<TriverDataPrefetchJob.DataPreloadResultModel>, Serializable {
    private static final String TAG = "TDataPrefetch.Job";

    static {
        ClassLoadTracker.track(74213772);
        ClassLoadTracker.track(-1713870153);
        ClassLoadTracker.track(1028243835);
    }

    /**
     * Only acts at the DATA_PREFETCH point, and returns null on every path; the work runs
     * asynchronously and its results land in PrefetchStateStore and on the AppNode. Any exception
     * is logged and swallowed, including a failed cast or the NullPointerException raised when a
     * missing startToken is unboxed into a long.
     */
    @Override
    @PreloadThreadType(ExecutorType.NORMAL)
    public DataPreloadResultModel preLoad(Map params, PreloadScheduler.PointType target) {
        try {
            if (target != PreloadScheduler.PointType.DATA_PREFETCH) {
                return null;
            }

            RVLogger.d(TAG, "preLoad: method begin ");

            if (params == null || params.get("appInfo") == null) {
                return null;
            }
            Object urlObj = params.get("url");
            if (urlObj != null) {
                String url = params.get("url").toString();
            }
            long appToken = (Long)params.get("startToken");
            AppModel appModel = (AppModel) params.get("appInfo");
            Bundle startParams = (Bundle)params.get("startParams");
            AppNode app = (AppNode) params.get("appNode");

            //预请求功能关闭时直接返回
            if (PrefetchSettings.isDisabledGlobally()) {
                return null;
            }

            //获取预请求配置
            JSONArray prefetchList = PrefetchSettings.getPrefetchList(appModel);
            if (prefetchList != null) {
                //转化JSON配置 为 配置实体含有链式关系
                List<TriverDataPrefetchConfig> configList = getPrefetchConfig(appModel, prefetchList);
                //执行转换后的预请求
                if (configList != null) {
                    // Each entry here heads a chain, because dependents were moved into their
                    // parent's chain, so they run inside the head's task and not on their own.
                    for (TriverDataPrefetchConfig config : configList) {
                        doPrefetch(config, app,appModel, startParams);
                    }
                }
            }

            return null;
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * 转化JSON配置 为 配置实体含有链式关系
     */
    private List<TriverDataPrefetchConfig> getPrefetchConfig(AppModel appModel, JSONArray prefetchList) {
        // Returns null when prefetch is off for this app. Otherwise it returns the configs that
        // have no resolvable parent, in list order, each carrying its dependents through
        // nextPrefetchConfig.
        if(PrefetchSettings.isDisabledForApp(appModel)){
            RVLogger.d(TAG, "data prefetch is off with config");
            return null;
        }

        List<TriverDataPrefetchConfig> configs = new ArrayList<>();
        //辅助建立配置关联关系,id->object
        Map<String, TriverDataPrefetchConfig> helpDependManager = new HashMap<>();
        //辅助建立配置关联关系，依赖其他配置者
        List<TriverDataPrefetchConfig> helpNeedBeDepends = new ArrayList<>();

        if (prefetchList != null) {
            for (int i = 0; i < prefetchList.size(); i++) {
                // Caps how many entries are read: with a maximum of 3 and a list of 5, only
                // entries 0 to 2 become configs and the loop stops at i = 3.
                if(i>= PrefetchSettings.getMaxPrefetchCount()){
                    RVLogger.d(TAG, "data prefetch stops while meets max count = " + i);
                    break;
                }
                TriverDataPrefetchConfig triverDataPrefetchConfig = new TriverDataPrefetchConfig();
                JSONObject elementInfo = prefetchList.getJSONObject(i);
                triverDataPrefetchConfig.id = elementInfo.getString("id");
                triverDataPrefetchConfig.prefetchDepends = elementInfo.getString("prefetchDepends");
                triverDataPrefetchConfig.type = TriverPrefetchType.from(elementInfo.getString("type"));
                triverDataPrefetchConfig.params = elementInfo.getJSONObject("params");
                // With duplicate ids the later entry replaces the earlier one in the lookup map,
                // so dependents attach to the last config with that id, while both stay in
                // configs.
                if (!TextUtils.isEmpty(triverDataPrefetchConfig.id)) {
                    helpDependManager.put(triverDataPrefetchConfig.id, triverDataPrefetchConfig);
                }
                if (!TextUtils.isEmpty(triverDataPrefetchConfig.prefetchDepends)) {
                    helpNeedBeDepends.add(triverDataPrefetchConfig);
                }
                //全部暂存在集合中
                configs.add(triverDataPrefetchConfig);
            }

            //建立被依赖关系
            for (TriverDataPrefetchConfig config : helpNeedBeDepends) {
                if (!TextUtils.isEmpty(config.prefetchDepends)) {
                    // A dependent whose parent id is not in the map stays in configs and later
                    // runs as an independent top-level config.
                    TriverDataPrefetchConfig dependObject = helpDependManager.get(config.prefetchDepends);
                    if (dependObject != null) {
                        // Another dependent of the same parent is appended at the end of that
                        // parent's chain.
                        TriverDataPrefetchConfig tail = dependObject;
                        // Walks to the end of the parent's chain, stopping after at most
                        // helpNeedBeDepends.size() steps so a chain that loops back cannot spin
                        // forever. Example: A (id "a"), B and C (both depend on "a") give A.next =
                        // B on the first pass, then the walk goes A to B and sets B.next = C,
                        // yielding A, B, C.
                        for (int n = 0; tail.nextPrefetchConfig != null && n < helpNeedBeDepends.size(); n++) {
                            tail = tail.nextPrefetchConfig;
                        }
                        tail.nextPrefetchConfig = config;
                        // Removing the dependent keeps it from also being started as a separate
                        // head.
                        configs.remove(config);
                    }
                }
            }

            return configs;

        }
        // Reached only for a null list, which yields an empty list and not null.
        return configs;
    }

    /**
     * Posts one task per head to the NETWORK executor, so different chains may run concurrently
     * while the steps of one chain run in order inside a single task.
     */
    private void doPrefetch(@NonNull final TriverDataPrefetchConfig config, final AppNode app, AppModel appModel, Bundle startParams) {
        ExecutorUtils.execute(ExecutorType.NETWORK, new Runnable() {
            @Override
            public void run() {
                doPrefetchInternal(config, app, appModel, startParams);
            }
        });
    }

    private void doPrefetchInternal(@NonNull final TriverDataPrefetchConfig config, final AppNode app, AppModel appModel, Bundle startParams) {
        try {
            // Unlisted types give a null prefetcher and the warning below, and a null type makes
            // the switch throw, which the catch here logs.
            CloudPrefetcher dataPrefetcher = makeDataPrefetcher(config.type);
            if (dataPrefetcher != null) {

                dataPrefetcher.init(config.params, app, appModel, startParams);
                if (dataPrefetcher.isIntercepted()) {
                    RVLogger.d(TAG, "doPrefetch fail, type = " + config.type + " is intercepted");
                    return;
                }

                //判断缓存，判断是否已经设置缓存，或者正在执行，执行则跳过，不执行则设置缓存为true
                String cacheKey = dataPrefetcher.getCacheKey();
                // Marking the key as fetching before the network call stops another config or job
                // with the same key from sending the same request while this one is in flight.
                if (PrefetchStateStore.getInstance().isCachedOrFetching(cacheKey)) {
                    //需要跳过的请求
                    return;
                } else {
                    //设置缓存为true，正在请求中
                    PrefetchStateStore.getInstance().setFetching(cacheKey, true);
                }
                long startTime = System.currentTimeMillis();
                // fetch runs on this network thread, and the timing passed to the monitor covers
                // only this call.
                TriverDataPrefetchResult dataPrefetchResp = dataPrefetcher.fetch();
                // The alarm is raised for both success and failure, before the result is
                // inspected.
                monitorPrefetchRequest(app, dataPrefetchResp, config.type, System.currentTimeMillis() - startTime);
                if (dataPrefetchResp != null && dataPrefetchResp.success) {
                    RVLogger.d(TAG, "doPrefetch success , type = " + config.type + " cacheKey = " + cacheKey);
                    //预请求成功，更新本地缓存
                    PrefetchStateStore.getInstance().saveResult(cacheKey, dataPrefetcher.getCacheDuration(), dataPrefetcher.getCacheSource(), dataPrefetchResp);
                    saveConfigResultToApp(config, app, dataPrefetchResp);
                } else {
                    //预请求失败，更新本地缓存标志
                    PrefetchStateStore.getInstance().setFetching(cacheKey, false);
                    if (dataPrefetchResp != null) {
                        RVLogger.d(TAG, "doPrefetch fail , type = " + config.type + " cacheKey = " + cacheKey + " resp " + dataPrefetchResp.errorCode + " " + dataPrefetchResp.errorMsg);
                    } else {
                        RVLogger.d(TAG, "doPrefetch fail , type = " + config.type + " cacheKey = " + cacheKey + " result = null");
                    }
                    return;
                }

            } else {
                RVLogger.w(TAG, "doPrefetch fail with prefetcher null, type = " + config.type);
                return;
            }

            //执行完成，判断是否有后续配置
            if (config.nextPrefetchConfig != null) {
                doPrefetchInternal(config.nextPrefetchConfig, app, appModel, startParams);
            }

            //不存在后续，配置结束
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 将id的执行结果保存到小程序节点以供后续API直接获取使用
     */
    private void saveConfigResultToApp(TriverDataPrefetchConfig config, AppNode app, TriverDataPrefetchResult dataPrefetchResp) {
        // Only successful results of configs with a non-empty id are exposed on the app node.
        if (config != null && !TextUtils.isEmpty(config.id) && app != null && dataPrefetchResp != null && dataPrefetchResp.success) {
            // The read-modify-write of the shared map is locked on the app because chains on
            // different network threads may add their results to the same node at once.
            synchronized (app) {
                TriverDataPrefetchResultMap triverDataPrefetchResultMap = app.getData(TriverDataPrefetchResultMap.class);
                if (triverDataPrefetchResultMap == null) {
                    triverDataPrefetchResultMap = new TriverDataPrefetchResultMap();
                }
                triverDataPrefetchResultMap.put(config.id, dataPrefetchResp);
                app.setData(TriverDataPrefetchResultMap.class, triverDataPrefetchResultMap);
            }
        }
    }

    /**
     * 通过type选择具体的prefetcher
     */
    private CloudPrefetcher makeDataPrefetcher(TriverPrefetchType type) {
        // Creates a new prefetcher on every call, so no prefetcher state is shared between
        // configs.
        CloudPrefetcher dataPrefetcher = null;
        switch (type) {
            case CloudFunction:
                dataPrefetcher = new CloudFunctionPrefetcher();
                break;
            case CloudApplication:
                dataPrefetcher = new CloudApplicationPrefetcher();
                break;
            case TOP:
                dataPrefetcher = new TopPrefetcher();
                break;
            case MTOP:
                dataPrefetcher = new MtopPrefetcher();
                break;
            case HTTP:
                dataPrefetcher = new HttpPrefetcher();
                break;
            default:
        }
        return dataPrefetcher;
    }

    @Override
    public String getJobName() {
        return "triver-data-prefetch";
    }

    public Class<TriverDataPrefetchJob.DataPreloadResultModel> getResultClazz() {
        return TriverDataPrefetchJob.DataPreloadResultModel.class;
    }

    /**
     * Summary of filtered configs: successConfig and invalidateConfig are created lazily and keyed
     * by config name, and orgData holds the rewritten config objects.
     */
    public static class DataPreloadResultModel implements Serializable {
        public Map<String, DataPreloadResultItemModel> successConfig;
        public Map<String, DataPreloadResultItemModel> invalidateConfig;
        public List<JSONObject> orgData;

        static {
            ClassLoadTracker.track(-590102843);
            ClassLoadTracker.track(1028243835);
        }

        /**
         * A second entry with the same name replaces the first.
         */
        public void addSuccessConfig(String name, String type, boolean hit) {
            if (successConfig == null) {
                successConfig = new HashMap<>();
            }
            successConfig.put(name, new DataPreloadResultItemModel(name, type, hit));
        }

        public void addInvalidateConfig(String name, String type, String errorCode) {
            if (invalidateConfig == null) {
                invalidateConfig = new HashMap<>();
            }
            invalidateConfig.put(name, new DataPreloadResultItemModel(name, type, errorCode));
        }

        /**
         * Does nothing when the name has no success entry; otherwise the same item keeps its name,
         * type and hit flag, gets the reason as its errorCode, and is moved across.
         */
        public void moveSuccessConfig2Invalidate(String name, String reason) {
            if (successConfig == null) {
                return;
            }
            DataPreloadResultItemModel item = successConfig.remove(name);
            if (item == null) {
                return;
            }
            if (invalidateConfig == null) {
                invalidateConfig = new HashMap<>();
            }
            item.errorCode = reason;
            invalidateConfig.put(name, item);
        }

    }

    /**
     * Per-config outcome: built with a hit flag for successes or with an errorCode for failures,
     * so errorCode stays null on the first and hit stays false on the second.
     */
    public static class DataPreloadResultItemModel implements Serializable {
        public String name;
        public String type;
        public boolean hit = false;
        public String errorCode;

        static {
            ClassLoadTracker.track(-1292035726);
            ClassLoadTracker.track(1028243835);
        }

        public DataPreloadResultItemModel(String name, String type, boolean hit) {
            this.name = name;
            this.type = type;
            this.hit = hit;
        }

        public DataPreloadResultItemModel(String name, String type, String errorCode) {
            this.name = name;
            this.type = type;
            this.errorCode = errorCode;
        }

        public void setHit(boolean hit) {
            this.hit = hit;
        }
    }

    /**
     * Keeps only http, mtop and cloudFunc entries, rewriting the last two into MTOP form. An entry
     * whose check or rewrite fails or throws is dropped, and each survivor is tagged and collected
     * into orgData.
     */
    private DataPreloadResultModel configProcessFilter(AppModel appModel, PermissionModel permissionModel, JSONArray config, long token, Bundle startParams) {
        DataPreloadResultModel resultModel = new DataPreloadResultModel();
        // Without a permission model, http entries pass with no domain check.
        boolean domainCheck = permissionModel != null;
        List<JSONObject> filterResult = new ArrayList<>();
        for (Object o : config) {
            if (o != null) {
                JSONObject temp = (JSONObject) o;
                try {
                    String type = PrefetchSettings.getConfigType(temp);
                    if ("http".equals(type)) {
                        if (domainCheck) {
                            boolean pass = hasHttpPermission(permissionModel.getValidDomains(), temp, resultModel);
                            if (!pass) {
                                continue;
                            }
                        }
                    } else if ("mtop".equals(type)) {
                        // The MTOP rewrite mutates and returns the same object, or returns null to
                        // drop it.
                        temp = transMtopConfig(appModel, temp, token, startParams);
                        if (temp == null) {
                            continue;
                        }
                    } else if ("cloudFunc".equals(type)) {
                        // A cloud-function entry is first replaced by a new MTOP config, and that
                        // new object then gets the same auth rewrite as a plain mtop entry.
                        temp = transCloudFuncConfig(temp);
                        if (temp == null) {
                            continue;
                        }
                        temp = transMtopConfig(appModel, temp, token, startParams);
                        if (temp == null) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    RVLogger.e("DataPreloadJob", "preload config merge error", e);
                    continue;
                }
                // The tags are added only to entries that passed every check.
                temp.put("trigger", "triver");
                temp.put("bizCode", "miniApp");
                filterResult.add(temp);
            }
        }
        resultModel.orgData = filterResult;
        return resultModel;
    }

    private boolean hasHttpPermission(Set<String> validDomains, @NonNull JSONObject temp, DataPreloadResultModel resultModel) {
        if (validDomains != null && !validDomains.isEmpty()) {
            //存在白名单则校验
            JSONObject params = temp.getJSONObject("params");
            if (params == null) {
                return false;
            }
            String url = temp.getJSONObject("params").getString("url");
            for (String domain : validDomains) {
                if (Pattern.compile(domain).matcher(url).find()) {
                    return true;
                } else {
                    resultModel.addInvalidateConfig(url, "http", "NO_PERMISSION");
                }
            }
        }
        return false;
    }

    /**
     * Adds MTOP auth data to the entry's params and returns the same entry, or null when there is
     * no app model, no params or no auth headers.
     */
    private JSONObject transMtopConfig(AppModel appModel, @NonNull JSONObject temp, long token, Bundle startParams) {
        if (appModel == null) {
            return null;
        }

        JSONObject params = temp.getJSONObject("params");
        if (params == null) {
            return null;
        }
        // Headers are built from the app model alone, with no running App or ApiContext.
        Map<String, String> headers = MtopAuthHelper.buildHeaders((App) null, appModel, (ApiContext) null);
        boolean needDestroy = false;
        if (headers.isEmpty()) {
            return null;
        } else {
            AppManager appManager = RVProxy.get(AppManager.class);
            // The token is the startToken from preLoad. When no running app has it, a temporary
            // AppNode is created only so the auth storage keys can be resolved.
            App app = appManager.findAppByToken(token);
            if (app == null) {
                app = new AppNode(appManager);
                app.init(appModel.getAppId(), startParams, new Bundle());
                needDestroy = true;
            }
            try {
                KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
                // The stored access token is read under the app's auth appkey, with that appkey
                // plus "token" as the storage key.
                String accessTokenString = kvStorageProxy.getString(AuthStorageUtils.getAuthAppkey(app), AuthStorageUtils.buildStorageKey(app, AuthStorageUtils.getAuthAppkey(app) + "token"));
                if (!TextUtils.isEmpty(accessTokenString)) {
                    TBAccessToken accessToken = new TBAccessToken(accessTokenString);
                    // Example: app key "123" and access token "tk" give
                    // "openappkey=123;accesstoken=tk".
                    headers.put("x-extdata", String.format("openappkey=%s;accesstoken=%s", appModel.getAppInfoModel().getAppKey(), accessToken.accessToken));
                    headers.put(MtopAuthHelper.ACCESS_TOKEN_KEY, accessToken.accessToken);
                    String key = StringUtils.concatStr("INNER", appModel.getAppInfoModel().getAppKey());
                    XStateStore.setValue(key, "accessToken", accessToken.accessToken);
                }

                JSONObject headerParams = params.getJSONObject("headers");
                String appKey = appModel.getAppInfoModel().getAppKey();
                if (headerParams != null) {
                    // putAll lets an auth header replace a configured header with the same name.
                    headerParams.putAll(headers);
                } else {
                    params.put("headers", headers);
                }

                // openAppKey is set only for apps that carry a permission model, while the other
                // app-key fields are always set.
                if (appModel.getPermissionModel() != null) {
                    params.put("openAppKey", appKey);
                }
                params.put("miniAppkey", appKey);
                params.put("requestAppkey", appKey);
                params.put("openBizCode", "mini-app");
                params.put("openBizData", headers.get("x-open-biz-data"));
                // The request host depends on the app group reported by IEnvProxy.
                if ("AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
                    params.put("customHost", "guide-acs4miniapp-inner.m.taobao.com");
                } else {
                    params.put("customHost", "acs4baichuan.m.taobao.com");
                }

                // A configured extParams type is kept, and "originaljson" is filled in only when
                // none is given.
                JSONObject extParams = params.getJSONObject("extParams");
                if (extParams == null) {
                    extParams = new JSONObject();
                    extParams.put("type", "originaljson");
                    params.put("extParams", extParams);
                } else {
                    String type = extParams.getString("type");
                    if (type == null) {
                        extParams.put("type", "originaljson");
                    }
                }

                return temp;
            } finally {
                // The temporary node is exited on the IDLE executor once this method is done with
                // it, and never on the caller's thread.
                if (needDestroy) {
                    // app is reassigned above, so it is copied to a local that the anonymous
                    // Runnable can capture.
                    App appToExit = app;
                    ExecutorUtils.execute(ExecutorType.IDLE, new Runnable() {
                        @Override
                        public void run() {
                            appToExit.exit();
                        }
                    });
                }
            }
        }
    }

    /**
     * Wraps a cloud-function entry into a new MTOP config that calls the function-invoke API, or
     * returns null when params, name or handler is missing.
     */
    private JSONObject transCloudFuncConfig(@NonNull JSONObject temp) {
        JSONObject params = temp.getJSONObject("params");
        if (params == null) {
            return null;
        }
        String name = params.getString("name");
        String handler = params.getString("handler");
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(handler)) {
            String timeout = params.getString("timeout");
            String environment = params.getString("env");
            Object data = params.get("data");
            JSONObject apiParams = new JSONObject();
            apiParams.put("handler", handler);
            apiParams.put("fcName", name);
            // A missing data value is sent as the string "null", and any other value as its
            // toString form.
            if (data == null) {
                apiParams.put("data", "null");
            } else {
                apiParams.put("data", data.toString());
            }

            JSONObject protocols = new JSONObject();
            protocols.put("mc-env", environment);
            protocols.put("Content-Type", "application/json");
            // protocols is serialized to a JSON string with a timestamp taken at conversion time,
            // and mtopIgnore below names this field.
            protocols.put("mc-timestamp", System.currentTimeMillis());
            apiParams.put("protocols", protocols.toJSONString());
            JSONObject mtopConfig = new JSONObject();
            mtopConfig.put("type", "mtop");
            mtopConfig.put("version", "1");
            JSONObject mtopParams = new JSONObject();
            mtopParams.put("api", "mtop.miniapp.cloud.invoke.fc");
            mtopParams.put("version", "1.0");
            mtopParams.put("requestType", "get");
            mtopParams.put("timeout", timeout);
            mtopParams.put("apiParams", apiParams);
            JSONArray array = new JSONArray();
            array.add("protocols");
            mtopParams.put("mtopIgnore", array);
            mtopConfig.put("params", mtopParams);
            // Example: name "shop" and handler "list" give the alias "shop.list".
            mtopConfig.put("alias", name + "." + handler);
            return mtopConfig;
        } else {
            return null;
        }
    }

    /**
     * monitor统计成功、失败信息
     */
    protected void monitorPrefetchRequest(App app, TriverDataPrefetchResult result, TriverPrefetchType type, long timecost) {
        try {
            JSONObject args = new JSONObject();
            if (app != null) {
                args.put("miniAppId", app.getAppId());
                args.put("miniAppVersion", app.getAppVersion());
                // templateId is added only when the app's data holds an AppModel with a template
                // config.
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    TemplateConfigModel templateConfigModel = appModel.getAppInfoModel().getTemplateConfig();
                    if (templateConfigModel != null) {
                        args.put("templateId", templateConfigModel.getTemplateId());
                    }
                }
            }

            args.put("timeCost", timecost);
            args.put("prefetchType", "Type" + type.name());
            // A null result or type makes this line throw, and the catch logs it, so no alarm is
            // sent for that fetch.
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(result.success, "Triver", "dataPrefetchRequest", result.errorCode, result.errorMsg, args.toString());
        } catch (Exception e) {
            RVLogger.e(TAG, "monitorPrefetchRequest", e);
        }
    }
}
