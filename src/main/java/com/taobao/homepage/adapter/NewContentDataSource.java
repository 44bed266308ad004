/*
 * Connects a Gateway to the home page. It sends cache and network requests for the home container
 * and turns each returned GatewayUIAction into a DataSourceRefreshedEvent on the home event
 * center. It also passes section lists to the listener when that listener is a
 * HomePageDataRepository. Two flags, isRenderCacheDataSuccess and needLazyRenderRemoteData, hold
 * back a full remote result until the cached page has rendered, with a 10-second fallback. Every
 * request carries the last result version, which is kept in a static map backed by shared
 * preferences and updated from each successful home response. Second-refresh retries are gated by
 * needReloadFlag and a failure timestamp.
 */
package com.taobao.homepage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.moniter.AdvMonitor;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.gateway.Gateway;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.env.GatewayContainerType;
import com.taobao.gateway.env.context.IGatewayContextPlugin;
import com.taobao.gateway.track.LogTrack;
import com.taobao.gateway.track.TrackMonitor;
import com.taobao.gateway.ui.GatewayUIAction;
import com.taobao.gateway.ui.GatewayUICallback;
import com.taobao.homepage.business.permission.ConfigUtil;
import com.taobao.homepage.business.permission.SharedPreferenceUtil;
import com.taobao.homepage.datasource.HomePageDataRepository;
import com.taobao.homepage.datasource.IContentDataSource;
import com.taobao.homepage.datasource.OnDataSourceUpdatedListener;
import com.taobao.homepage.event.DataSourceRefreshedEvent;
import com.taobao.homepage.event.HomePageEventCenter;
import com.taobao.homepage.event.ProcessRefreshSuccessEvent;
import com.taobao.homepage.profile.TimingWatcher;
import com.taobao.homepage.tracker.AlertMonitor;
import com.taobao.homepage.utils.HomePageUtility;
import com.taobao.homepage.utils.RequestTypeEnum;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.recommend3.util.RecommendUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class NewContentDataSource implements IContentDataSource{

    /**
     * Becomes true when applyContainerData runs, when the boot listener fires, when the 10-second
     * fallback runs, or through setRenderCacheDataSuccess; while it is false, full remote results
     * are held back.
     */
    private boolean isRenderCacheDataSuccess = false;
    /**
     * Set when a remote result arrives before the cached render finishes; the boot listener reads
     * it to publish that result late.
     */
    private boolean needLazyRenderRemoteData = false; //是否需要延迟处理远程数据返回
    private OnDataSourceUpdatedListener onDataSourceUpdatedListener;
    private GatewayHomeUICallback gatewayHomeUICallback;
    /**
     * Cleared after a successful SECOND_REFRESH and set again by setResult when a non-cached,
     * non-diff result arrives.
     */
    private boolean needReloadFlag = true; //是否需要进行重新请求
    /**
     * The value -1 means there is no recent failure, so the interval check in reloadDefaultData
     * always passes; only SECOND_REFRESH errors store a real time.
     */
    private long lastReloadFailTime = -1;
    private TBLocationDTO locationDTO;
    /**
     * The map is static, so all instances share it, keyed by containerId; it can hold null when
     * preferences had nothing, and containsKey then stops repeated preference reads.
     */
    private static Map<String,String> versionMap = new HashMap<>();
    EventCenter eventCenter = HomePageEventCenter.getInstance();
    private Gateway gateway;

    private String previewParam;

    public final String containerId;

    private JSONObject windJsonObject;
    IGatewayContextPlugin iGatewayContextPlugin;

    private TimingWatcher timingWatcher;

    /**
     * containerId must be assigned before the container ids are computed, because
     * isLightAppVersion reads the stored version through containerId.
     */
    NewContentDataSource(OnDataSourceUpdatedListener onDataSourceUpdatedListener , String containerId){
        this.onDataSourceUpdatedListener = onDataSourceUpdatedListener;
        this.containerId = containerId;
        List<String> containerIds = HomePageUtility.getContainerIds(isLightAppVersion());
        gateway = new Gateway(HomePageUtility.getGatewayPageByHomeCID(), containerIds);
    }

    /**
     * Publishes a full remote result at once if the cached render is done; otherwise it marks the
     * result as pending and re-checks after 10000 ms on a Handler bound to the calling thread's
     * Looper.
     */
    public void refreshHomePage(final GatewayUIAction uiAction){

        HLog.d("home.NCDataSource", "HomePageListener onSuccess callback");
        if(isRenderCacheDataSuccess) {
            HLog.d("home.NCDataSource", "HomePageListener call setResult");
            setResult(OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT,uiAction);
            needLazyRenderRemoteData = false;
        } else {
            needLazyRenderRemoteData = true;
            //缓存渲染尚未完成时，10秒后若仍未完成则直接展示远程数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isRenderCacheDataSuccess) {
                        HLog.d("home.NCDataSource", "Lazy Handler call setResult");
                        AdvMonitor.addPointEvent("online_monitor_timeout");
                        AlertMonitor.monitorLazyCallSetResult();
                        setResult(OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT,uiAction);
                        // Clearing the pending flag stops a later boot callback from publishing
                        // the same result a second time.
                        needLazyRenderRemoteData = false;
                        isRenderCacheDataSuccess = true;
                    }
                }
            }, 10000);
        }

    }


    /**
     * When the gateway has no home sections, this falls back to loadCache(false); otherwise it
     * publishes the existing sections at once. It then marks rendering as done so that the
     * following SWITCH_CONTAINER result is published without delay.
     */
    @Override
    public void applyContainerData() {
        // A null list and an empty list both count as having no cached sections.
        if(null == gateway.getData(HomePageUtility.getGatewayCIDByHomeCID()) || gateway.getData(HomePageUtility.getGatewayCIDByHomeCID()).isEmpty()){
            //无缓存数据
            loadCache(false);
        }else{
            setResult(OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_NEW_CONTAINER_CONTENT,null);
        }


        isRenderCacheDataSuccess = true;
        requestData(true, RequestTypeEnum.SWITCH_CONTAINER);

    }

    /**
     * A fast load fires FAST_LOAD_CACHE with no callback, so nothing is published from here. A
     * normal load registers the boot listener, reuses sections already in memory, or requests
     * LOAD_CACHE and publishes one cached result for each returned action.
     */
    @Override
    public void loadCache(boolean isFastLoad) {
        //缓存数据加载时间
        if(!isFastLoad){
            registerRenderSuccessListener();
        }

        HLog.d("home.NCDataSource", "http-data requestType = " + GatewayRequestType.LOAD_CACHE.request);
        TrackMonitor.monitorAwesomeGetRequest(GatewayRequestType.LOAD_CACHE.request);

        if(isFastLoad){
            gateway.request(GatewayRequestType.FAST_LOAD_CACHE, null, null);
        }else{
            List<JSONObject> totalSection = gateway.getData(HomePageUtility.getGatewayCIDByHomeCID());
            // Sections already in memory are published with a null action, so setResult reads the
            // home CID data with refreshType 0.
            if(totalSection != null && !totalSection.isEmpty()){
                setResult(OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_CACHED_CONTENT,null);
                return;
            }

            JSONObject params = new JSONObject();
            params.put(HomePageUtility.getGatewayCIDByHomeCID(), "");
            gateway.request(GatewayRequestType.LOAD_CACHE, params, new GatewayUICallback() {
                @Override
                public void onSuccess(List<GatewayUIAction> uiActions, GatewayRequestType type, JSONObject param) {

                    Log.e("cache-data", "callback  fastload = " + isFastLoad);
                    LogTrack.logi("home.NCDataSource", "loadCache.GatewayUICallback.onSuccess");
                    if (uiActions != null && !uiActions.isEmpty()) {
                        for (GatewayUIAction uiAction : uiActions) {
                            setResult(OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_CACHED_CONTENT,uiAction);
                        }
                    }

                }

                @Override
                public void onError(GatewayRequestType type, JSONObject param) {
                    LogTrack.loge("home.NCDataSource", "loadCache.GatewayUICallback.onError");
                    // Resetting to -1 means the next reloadDefaultData call is not throttled.
                    lastReloadFailTime = -1;
                }
            });
        }

    }

    @Override
    public void requestData(boolean fromCache, RequestTypeEnum requestType) {
        GatewayRequestType requestTypeGW = GatewayRequestType.getGatewayRequestType(requestType);
        realRequest(requestTypeGW);
    }

    /**
     * Every request sends lastVersion, which is null when nothing is stored, and replaces the
     * callback field with a new instance. URL_START adds previewParam only when it is non-empty.
     * PAGE_BACK with wind params nests them under the REC_MAIN container id and registers the
     * context plugin if one is set.
     */
    public void realRequest(GatewayRequestType requestTypeGW){
        HLog.d("home.NCDataSource", "http-data requestType = " + requestTypeGW.request);

        JSONObject params = new JSONObject();
        params.put("lastVersion", getLastResultVersion());

        gatewayHomeUICallback = new GatewayHomeUICallback();
        if(requestTypeGW == GatewayRequestType.URL_START){
            if(!TextUtils.isEmpty(this.previewParam)){
                params.put("previewParam",previewParam);
            }
        }else if(requestTypeGW == GatewayRequestType.PAGE_BACK && windJsonObject != null){
            params.put(GatewayContainerType.REC_MAIN.containerId,windJsonObject);

            if(iGatewayContextPlugin != null){
                gateway.registerGatewayPlugin(iGatewayContextPlugin);
            }
        }
        gateway.request(requestTypeGW, params, gatewayHomeUICallback);
    }


    public void setiGatewayContextPlugin(IGatewayContextPlugin plugin) {
        this.iGatewayContextPlugin = plugin;
    }

    @Override
    public void setRenderCacheDataSuccess(boolean renderCacheDataSuccess) {
        isRenderCacheDataSuccess = renderCacheDataSuccess;
    }

    @Override
    public void reloadDefaultData() {
        // The interval comes from the secondRequestFailInterval config, 10 seconds by default. For
        // example, after a failure at time T, a retry passes only once now is at least T+10000 ms.
        boolean pass = (System.currentTimeMillis() - lastReloadFailTime) >= 1000 * ConfigUtil.getIntConfig("secondRequestFailInterval", 10);
        if (needReloadFlag && pass) {
            GatewayRequestType requestTypeGW = GatewayRequestType.SECOND_REFRESH;
            realRequest(requestTypeGW);
        }
    }

    @Override
    public void refreshData(TBLocationDTO locationDTO, String updateGroups) {
        // Only a non-null location triggers LOCATION_CHANGE; it is stored so the success handler
        // can post ProcessRefreshSuccessEvent.
        if(locationDTO != null){
            this.locationDTO = locationDTO;
            realRequest(GatewayRequestType.LOCATION_CHANGE);
        }
    }

    @Override
    public void clearRefreshData() {

    }

    @Override
    public void setPreviewParam(String previewParam) {
        this.previewParam = previewParam;

    }

    public void setWindParam(JSONObject jsonObject){
        this.windJsonObject = jsonObject;
    }

    /**
     * Scans the home sections in order and returns (index, section) for the first one whose
     * template name is non-empty and that has either an item.xiding.content.img or a
     * subSection.xiding. It returns null when there are no sections or no section matches.
     */
    @Override
    public Pair<Integer, JSONObject> getFloatViewSectionInfo() {
        Pair<Integer, JSONObject> pair  = null;
        List<JSONObject> totalSections = gateway.getData(HomePageUtility.getGatewayCIDByHomeCID());
        if(totalSections == null) return pair;
        for(int pos = 0 , size = totalSections.size(); pos < size ; pos++){
            JSONObject section = totalSections.get(pos);
            String sectionPositon = section.getJSONObject("template").getString("name");
            if(TextUtils.isEmpty(sectionPositon)){
                continue;
            }
            JSONObject itemInfo = section.getJSONObject("item");
            if(itemInfo != null && itemInfo.getJSONObject("xiding") != null
                    && itemInfo.getJSONObject("xiding").getJSONObject("content").getString("img") != null){
                pair = new Pair<>(pos,section);
                return pair;
            }

            JSONObject xidingInfo = section.getJSONObject("subSection");
            if(xidingInfo != null && xidingInfo.getJSONObject("xiding") != null){
                pair = new Pair<>(pos,section);
                return pair;
            }
        }
        return pair;
    }

    /**
     * Creates the watcher once; spmMidStr takes effect only on the first call, and later calls
     * return the same watcher.
     */
    public TimingWatcher getTimingWatcher(String spmMidStr) {
        if(null == timingWatcher){
            timingWatcher = new TimingWatcher(spmMidStr);
        }
        return timingWatcher;
    }

    /**
     * Serialises the gateway params and parses them back as HashMap<String,Object> through the
     * type reference. It returns null when there are no params or when either step throws.
     */
    @Override
    public Map<String,String> getCurrentePageParam(){
       JSONObject currentPageParam = gateway.getCurrentPageParams();
       if(currentPageParam != null){
           try {
               String currentPageParamStr = JSON.toJSONString(currentPageParam);
               return (Map) JSON.parseObject(currentPageParamStr, new NewContentDataSourceMapReference(this));
           }catch (Throwable t){
           }
       }
       return null;
    }

    /**
     * Returns the UT params as a JSON string, or null when the gateway has none.
     */
    @Override
    public String getCurrentUTParam() {
        JSONObject currentPageParam = gateway.getCurrentUTParams();
        if(currentPageParam != null){
            return  JSON.toJSONString(currentPageParam);
        }
        return  null;
    }

    @Override
    public JSONObject getExt() {
        return gateway.getExt(HomePageUtility.getGatewayCIDByHomeCID());
    }

    @Override
    public JSONObject getPassParams() {
        return gateway.getPassParams(HomePageUtility.getGatewayCIDByHomeCID());
    }


    /**
     * On the first call for a container, loads the value stored under
     * "lastResultVersion_"+containerId; later calls read the static map, which the success handler
     * keeps current.
     */
    @Override
    public String getLastResultVersion(){
        if(!versionMap.containsKey(containerId)){
            versionMap.put(containerId,SharedPreferenceUtil.getString(getLastResultVersionKey(),null));
        }
        return versionMap.get(containerId);
    }

    @Override
    public boolean isLightAppVersion(){
        String version = getLastResultVersion();
        // A stored version such as "v5.1" counts as light-app; a null version does not.
        return version == null ? false : version.startsWith("v5");
    }


    /**
     * Builds an event whose refreshType comes from the action, or 0 when the action is null. It
     * returns without notifying anyone if the gateway has no section list. Diff results carry
     * insert, update and remove positions; a non-cached full result re-enables second refresh. The
     * repository is updated before the event is posted.
     */
    private void setResult(OnDataSourceUpdatedListener.DataSourceType dataSourceType, GatewayUIAction uiAction){

        if (dataSourceType == OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_CACHED_CONTENT) {
            LogTrack.logi("home.NCDataSource", "setResult.loadHomePageCacheEnd");
        } else if (dataSourceType == OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT) {
            LogTrack.logi("home.NCDataSource", "setResult.homePageCacheRenderEnd");
        }

        DataSourceRefreshedEvent event = new DataSourceRefreshedEvent(dataSourceType, HomePageUtils.getContainerId());
        event.refreshType = uiAction == null ? 0 : uiAction.refreshType;
        event.isGateway = true;
        event.hotSearchSection = gateway.getHotSearchSection();
        event.baseExt = getExt();
        // This local shadows the field; the repository call at the end uses the field, while the
        // event carries HomePageUtils.getContainerId().
        String containerId = uiAction == null ? HomePageUtility.getGatewayCIDByHomeCID() : uiAction.containerId;
        event.totalSections = gateway.getData(containerId);
        if(event.totalSections == null){
            return;
        }
        if(event.refreshType == 1){
            // refreshType 1 can only come from a non-null action, because a null action gives 0.
            event.insertList = uiAction.insertPositions;
            event.updateList = uiAction.updatePositions;
            event.removeList = uiAction.removePositions;
        }else{
            if(uiAction != null && !uiAction.isCacheData){
                needReloadFlag = true;
                lastReloadFailTime = -1;
            }
        }

        onNewDataUpdated(this.containerId, event.totalSections, dataSourceType);
        eventCenter.postEvent(event);
    }

    private String getLastResultVersionKey(){
        return "lastResultVersion_"+containerId;
    }


    /**
     * 注册OnLineMonitor回调，缓存数据渲染完成后标记isRenderCacheDataSuccess
     */
    private void registerRenderSuccessListener() {
        // Acts only when transitionCount == 1 and unregisters itself only then; each
        // loadCache(false) call registers a new listener.
        OnLineMonitor.registerOnAccurateBootListener(new OnLineMonitor.OnAccurateBootListener() {
            @Override
            public void OnAccurateBootFinished(OnLineMonitor.OnLineStat stat, int transitionCount) {
                if (transitionCount == 1) {
                    AdvMonitor.addPointEvent("online_monitor_success");
                    // Creates the watcher with "end" only if no watcher exists yet.
                    getTimingWatcher("end");
                    try {
                        LogTrack.logi("home.NCDataSource", "registerOnAccurateBootListener.homePageCacheRenderEnd");
                    }catch (Throwable t){
                        HLog.e("DataHub.onStage",t);
                    }

                    //如果远程数据回调比OnLineMonitor回调早，需要在回调发生的时候执行一次setResult，展示远程数据
                    if (needLazyRenderRemoteData) {
                        HLog.d("home.NCDataSource", "OnAccurateBootFinished call setResult");
                        // With a null action, setResult reads the gateway's current home sections
                        // with refreshType 0 rather than the pending action.
                        setResult(OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT,null);
                    }
                    // Once the flag is set, later remote results are published at once, and the
                    // pending 10-second runnable finds it true and does nothing.
                    isRenderCacheDataSuccess = true;
                    OnLineMonitor.unregisterOnAccurateBootListener(this);
                }
            }
        });
    }


    /**
     * Works only when the listener is a HomePageDataRepository. For cached, remote and refresh
     * types, it drops the light-app under-data of the current container and posts an event built
     * with false, carrying the hot search and ext data; other types do nothing.
     */
    public void onDataNotUpdated(String containerId, MtopResponse response, OnDataSourceUpdatedListener.DataSourceType dataSourceType) {
        if(onDataSourceUpdatedListener instanceof HomePageDataRepository){
            HomePageDataRepository homePageDataRepository = (HomePageDataRepository)onDataSourceUpdatedListener;
            switch (dataSourceType) {
                case DS_TYPE_CACHED_CONTENT:
                case DS_TYPE_REMOTE_CONTENT:
                case DS_TYPE_REFRESH_CONTENT:
                    //如果data为空那么走这个逻辑
                    if(TextUtils.equals(containerId,HomePageUtils.getContainerId())){
                        if (homePageDataRepository.isLightApp(containerId)) {
                            homePageDataRepository.underDataMap.remove(containerId);
                        }
                    }

                    DataSourceRefreshedEvent eventModel = new DataSourceRefreshedEvent(dataSourceType, false, HomePageUtils.getContainerId());
                    eventModel.isGateway = true;
                    eventModel.hotSearchSection = gateway.getHotSearchSection();
                    eventModel.baseExt = getExt();
                    eventCenter.postEvent(eventModel);
                    break;
            }
        }
    }

    /**
     * Null or empty data is ignored. For the four listed types, it drops the light-app under-data
     * of the current container before handing the sections to updateUpperData.
     */
    public void onNewDataUpdated(String containerId, List<JSONObject> data, OnDataSourceUpdatedListener.DataSourceType dataSourceType) {
        if(data == null || data.isEmpty()){
            return;
        }
        if(onDataSourceUpdatedListener instanceof HomePageDataRepository){
            HomePageDataRepository homePageDataRepository = (HomePageDataRepository)onDataSourceUpdatedListener;
            switch (dataSourceType) {
                case DS_TYPE_CACHED_CONTENT:
                case DS_TYPE_REMOTE_CONTENT:
                case DS_TYPE_REFRESH_CONTENT:
                case DS_TYPE_NEW_CONTAINER_CONTENT:
                    if(TextUtils.equals(containerId,HomePageUtils.getContainerId())){
                        if (homePageDataRepository.isLightApp(containerId)) {
                            homePageDataRepository.underDataMap.remove(containerId);
                        }
                    }

                    homePageDataRepository.updateUpperData(data, dataSourceType,containerId);
                    break;
            }
        }
    }

    /**
     * Receives the responses to realRequest; it acts only on actions for the home gateway CID and
     * resets the windvane click state on success and on error.
     */
    class GatewayHomeUICallback implements GatewayUICallback{

        @Override
        public void onSuccess(List<GatewayUIAction> uiActions, GatewayRequestType requestType, JSONObject params) {
            LogTrack.logi("home.NCDataSource", "GatewayHomeUICallback.onSuccess");
            RecommendUtils.resetWindvaneClick(containerId, requestType, params);

            // An empty or null action list returns without posting any event.
            if(uiActions == null || uiActions.size() == 0){
                return;
            }
            boolean isSendEvent = false;
            for(GatewayUIAction uiAction : uiActions){
                if(TextUtils.equals(uiAction.containerId, HomePageUtility.getGatewayCIDByHomeCID())){
                    //刷新首页
                    if(requestType == GatewayRequestType.SECOND_REFRESH){
                        // Once the second refresh succeeds, reloadDefaultData stops issuing it
                        // until a later non-cached full refresh sets the flag again. The flag is
                        // cleared after setResult, which sets it for this full result too.
                        lastReloadFailTime = -1;
                        setResult(OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REFRESH_CONTENT,uiAction);
                        needReloadFlag = false;
                    }else if(requestType == GatewayRequestType.LOCATION_CHANGE){
                        if(locationDTO != null){
                            EventCenter eventCenter = HomePageEventCenter.getInstance();
                            eventCenter.postEvent(new ProcessRefreshSuccessEvent(locationDTO));
                        }
                        // The location is cleared after use, and refreshType is forced to 0 so
                        // setResult treats the result as a full refresh, not a diff.
                        locationDTO = null;
                        uiAction.refreshType = 0;
                        setResult(OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REFRESH_CONTENT,uiAction);
                    }else{
                        if(uiAction.refreshType == 1){ //首页diff刷新
                            setResult(OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REFRESH_CONTENT,uiAction);
                        }else{
                            // Full results other than second-refresh and location results go
                            // through the deferral in refreshHomePage.
                            refreshHomePage(uiAction);
                        }
                    }
                    isSendEvent = true;
                    JSONObject passParam = gateway.getPassParams(uiAction.containerId);

                    // The new version updates versionMap and the per-container preference, so the
                    // next request's lastVersion uses it; common preferences also store the latest
                    // version and the pass params JSON, written asynchronously by apply.
                    if(passParam != null){
                        SharedPreferences sp = HomeLauncher.getApplication().getSharedPreferences("homepage_common", Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = sp.edit();
                        if(!TextUtils.isEmpty(passParam.getString("lastVersion"))){
                            versionMap.put(containerId,passParam.getString("lastVersion"));
                            SharedPreferenceUtil.putString(getLastResultVersionKey(),passParam.getString("lastVersion"));
                            editor.putString("HomePageLatestVersion", passParam.getString("lastVersion"));
                        }
                        editor.putString("homePassParams", passParam.toJSONString());
                        editor.apply();
                    }
                }

            }
            // When no action targeted the home container, a failure-style event with a null type
            // is posted, using the ext data for the gateway page id.
            if(!isSendEvent){
                DataSourceRefreshedEvent event = new DataSourceRefreshedEvent(null, false, HomePageUtils.getContainerId());
                event.isGateway = true;
                event.hotSearchSection = gateway.getHotSearchSection();
                event.baseExt = gateway.getExt(HomePageUtility.getGatewayPageByHomeCID());
                eventCenter.postEvent(event);
            }
        }

        @Override
        public void onError(GatewayRequestType requestType, JSONObject params) {
            LogTrack.loge("home.NCDataSource", "GatewayHomeUICallback.onError");
            RecommendUtils.resetWindvaneClick(containerId, requestType, params);
            // Only a second-refresh failure starts the throttle window; every error reports that
            // the remote content was not updated.
            if (requestType == GatewayRequestType.SECOND_REFRESH) {
                lastReloadFailTime = System.currentTimeMillis();
            }
            onDataNotUpdated(containerId, null, OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT);
        }

    }
    
}
