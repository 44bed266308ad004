/*
 * Supplies the section list for one home-page container from three sources: a result kept in
 * memory per container and shared across instances, a cache file or bundled asset read in the
 * background, and remote requests. Most results pass through setResult, which stores them, records
 * the result version in memory and preferences, notifies the updated-listener and writes remote
 * results back to the cache file. A remote result that arrives before cached content has rendered
 * is held back and applied when the boot listener fires or after a ten-second delay. Refresh
 * responses carry replacement sections keyed by update group, which are merged over the stored
 * sections. Failed full requests fall back to a degrade URL and then to a bundled backup asset.
 */
package com.taobao.homepage.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.HttpLoader;
import com.taobao.android.home.component.moniter.AdvMonitor;
import com.taobao.android.home.component.utils.FileStore;
import com.taobao.android.home.component.utils.FileTools;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.home.component.utils.HomeSwitchCenter;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.business.permission.ConfigUtil;
import com.taobao.homepage.business.permission.SharedPreferenceUtil;
import com.taobao.homepage.event.HomePageEventCenter;
import com.taobao.homepage.event.ProcessRefreshSuccessEvent;
import com.taobao.homepage.profile.TimingWatcher;
import com.taobao.homepage.request.HomePageClient2;
import com.taobao.homepage.request.HomePageParams;
import com.taobao.homepage.request.HomePageResult;
import com.taobao.homepage.request.RefreshClient;
import com.taobao.homepage.request.RefreshParams;
import com.taobao.homepage.request.RefreshResult;
import com.taobao.homepage.request.RequestParamsUtils;
import com.taobao.homepage.tracker.AlertMonitor;
import com.taobao.homepage.utils.RequestTypeEnum;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.login4android.api.Login;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.util.TaoHelper;
import com.ut.device.UTDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;

/**
 * Each instance serves one containerId. The two static maps are keyed by that id, so every
 * instance for the same container sees the same last result and version.
 */
public final class ContentDataSource implements IContentDataSource {
    /**
     * Holds the last result per container id. setResult, the degrade path and every finished
     * LoadCacheTask fill it, and the task stores its result even when that is null. A full
     * loadCache returns early when this map has a non-null entry for the container.
     */
    private static volatile Map<String, HomePageResult> fastLoadCacheMap = Collections.synchronizedMap(new HashMap<String, HomePageResult>());
    /**
     * Memoizes each container's last result version, so getLastResultVersion reads preferences at
     * most once per container until setResult writes a new value.
     */
    private static Map<String, String> versionMap = Collections.synchronizedMap(new HashMap<String, String>());
    protected final String containerId;
    /**
     * Preference key under which saveCacheData stores the save time. Full requests read it back
     * and send it as the cache time.
     */
    private String cache_time_key;
    private String previewParam;
    private OnDataSourceUpdatedListener onDataSourceUpdatedListener;
    private HomePageResult homePageResult;
    private LoadCacheTask loadCacheTask;
    private HomePageClient2 homePageClient;
    private HomePageListener homePageListener;
    /**
     * Set once cached content has rendered. While it is false, a successful full response is held
     * back instead of being applied.
     */
    private boolean isRenderCacheDataSuccess = false;
    /**
     * True while a remote result waits in tempHomePageResult for rendering to finish. The boot
     * listener reads it to decide whether to apply that result.
     */
    private boolean needLazyRenderRemoteData = false;
    private HomePageResult tempHomePageResult;
    private RefreshClient refreshClient;
    private RefreshClient reloadClient;
    private RefreshListener refreshListener;
    private RefreshListener reloadListener;

    /**
     * A successful full request sets it, and a successful reload clears it. reloadDefaultData does
     * nothing while it is false.
     */
    private boolean needReloadFlag = false;
    /**
     * Non-null while the location lookup for a reload is running. This stops a second reload from
     * starting.
     */
    private AsyncTask reloadTask;
    /**
     * Replacement sections from the last refresh response, keyed by update group. mergeRefreshData
     * reads them.
     */
    private JSONObject refreshData = null;
    private TimingWatcher timingWatcher;
    /**
     * Time of the last failed reload, or -1. reloadDefaultData waits the configured interval after
     * this time.
     */
    private long lastReloadFailTime = -1;
    /**
     * Built-in degrade URLs keyed by container id. They are used when no degrade config is set or
     * the config fails to parse.
     */
    private static final Map<String, String> cdnUrls = new HashMap<>(2);

    /**
     * The preference key is derived from the container id; for example, container main gives
     * home_cache_time_main.
     */
    public ContentDataSource(OnDataSourceUpdatedListener onDataSourceUpdatedListener, String containerId) {
        this.onDataSourceUpdatedListener = onDataSourceUpdatedListener;
        this.containerId = containerId;
        cache_time_key = "home_cache_time_" + containerId;
    }

    /**
     * Shows this container's held result at once, or reads the cache or bundled data in the
     * background and delivers it as new-container content. In both cases it marks rendering done
     * and forces a fresh full request.
     */
    @Override
    public void applyContainerData() {
        if (homePageResult != null) {
            onDataSourceUpdatedListener.onNewDataUpdated(
                    containerId, homePageResult.getSections(),
                    OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_NEW_CONTAINER_CONTENT);
        } else {
            // The new task replaces any task in the field. Setting readCacheOnly to false makes
            // its onPostExecute pass the loaded result to setResult.
            loadCacheTask = new LoadCacheTask();
            loadCacheTask.dataSourceType = OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_NEW_CONTAINER_CONTENT;
            loadCacheTask.readCacheOnly = false;
            loadCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Set before the request so that its success is applied at once rather than held back.
        isRenderCacheDataSuccess = true;
        requestData(true, RequestTypeEnum.SWITCH_CONTAINER);
    }

    @Override
    public void setRenderCacheDataSuccess(boolean isSuccess) {
        isRenderCacheDataSuccess = isSuccess;
    }

    /**
     * Load cached {@linkplain HomePageResult} from local storage
     *
     * @param isFastLoad
     *         if the result is only used for rendering the content of container as fast as
     *         possible
     */

    @Override
    public void loadCache(final boolean isFastLoad) {
        HLog.d("Home.ContentDataSource", "Call loadCache, isFastLoad = ", String.valueOf(isFastLoad));
        // Only a full load registers the boot listener that releases held remote data.
        if (!isFastLoad) {
            registerRenderSuccessListener();
        }
        // Does nothing when a result is already held.
        if (homePageResult == null) {
            // A full load reuses a result already kept for this container, such as one stored by
            // an earlier fast load's task, instead of reading the file again.
            if (!isFastLoad && fastLoadCacheMap != null && !fastLoadCacheMap.isEmpty()) {
                HomePageResult fastLoadHomePageResult =
                        fastLoadCacheMap.get(containerId);
                if (fastLoadHomePageResult != null) {
                    setResult(fastLoadHomePageResult, OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_CACHED_CONTENT);
                    return;
                }
            }
            if (loadCacheTask != null) {
                HLog.w("Home.ContentDataSource", "A task has already been run to load cache file");
                // &= lets a full load turn a running read-only task into one that applies its
                // result. The flag stays true only if this call is also fast; for example, a
                // running fast task (true) joined by a full call (false) becomes false.
                loadCacheTask.readCacheOnly &= isFastLoad;
            } else {
                HLog.d("Home.ContentDataSource", "Start to load cache file");
                LogTrack.logi("Home.ContentDataSource", "loadCache.loadHomePageCache");
                loadCacheTask = new LoadCacheTask();
                loadCacheTask.readCacheOnly = isFastLoad;
                loadCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Request the latest home page data from Mtop
     *
     * @param forceUpdate
     *         if forceUpdate is true, request the latest data no matter whether the cachedData is
     *         still alive
     */
    @Override
    public void requestData(boolean forceUpdate, RequestTypeEnum requestTypeEmum) {
        HLog.d("Home.ContentDataSource",
                "Call requestData: forceUpdate =" + forceUpdate + ", behavior = " + requestTypeEmum.behaviorName);
        // Without forceUpdate, a request is sent only when a result is held and isCacheTimeout
        // reports it stale. With no result held, nothing is sent.
        if (forceUpdate) {
            sendHomePageRequest(requestTypeEmum);
        } else {
            if (homePageResult != null && isCacheTimeout(homePageResult)) {
                sendHomePageRequest(requestTypeEmum);
            }
        }
    }

    /**
     * Asks the refresh endpoint again for the sections whose ext has a secondLoadSection key,
     * identified by their updateGroup values. It runs only after a successful full request, when
     * no reload task or reload request is active, and at least secondRequestFailInterval seconds
     * (default 10) after the last failed reload. With lastReloadFailTime at -1, the time check
     * always passes.
     */
    @Override
    public void reloadDefaultData() {
        if (needReloadFlag && reloadTask == null && (reloadClient == null || !reloadClient.isRequesting()) &&
                System.currentTimeMillis() - lastReloadFailTime >=
                        ConfigUtil.getIntConfig("secondRequestFailInterval", 10) * 1000) {
            // The cached location is read on a pool thread. The request itself is built in
            // onPostExecute.
            reloadTask = new AsyncTask<Void, Void, TBLocationDTO>() {
                @Override
                protected TBLocationDTO doInBackground(Void... params) {
                    return TBLocationClient.getCacheLocation();
                }

                @Override
                protected void onPostExecute(TBLocationDTO locationDTO) {
                    // The reload listener has no location, so its success clears needReloadFlag
                    // and its failure records lastReloadFailTime.
                    if (homePageResult != null) {
                        RefreshParams.Builder builder;
                        JSONArray updateGroups = new JSONArray();
                        for (JSONObject section : homePageResult.getSections()) {
                            if (section != null) {
                                JSONObject ext = section.getJSONObject("ext");
                                if (ext != null && ext.containsKey("secondLoadSection")) {
                                    String item = ext.getString("updateGroup");
                                    if (!TextUtils.isEmpty(item)) {
                                        updateGroups.add(item);
                                    }
                                }
                            }
                        }
                        // With no matching groups, no request is sent and needReloadFlag stays
                        // set, so a later call tries again.
                        if (updateGroups.size() > 0) {
                            builder = getRefreshParamsBuilder(locationDTO, updateGroups.toJSONString());
                            reloadClient = new RefreshClient();
                            reloadListener = new RefreshListener();
                            reloadClient.execute(builder.build(), reloadListener, TaoHelper.getTTID());
                        }
                    }
                    // Cleared whether or not a request was sent, so the next call can start
                    // another reload.
                    reloadTask = null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Refresh data method
     */
    @Override
    public void refreshData(TBLocationDTO locationDTO, String updateGroups) {
        // A null location sends nothing. Any refresh still in flight is cancelled before the new
        // one starts. The listener keeps the location so that its success posts
        // ProcessRefreshSuccessEvent.
        if (locationDTO != null) {
            if (refreshClient != null && refreshClient.isRequesting()) {
                refreshClient.cancel();
            }
            HLog.d("LocationManager", "CacheLocation refreshData: ", locationDTO.getLongitude(), locationDTO.getLatitude());
            RefreshParams.Builder builder = getRefreshParamsBuilder(locationDTO, updateGroups);
            refreshListener = new RefreshListener();
            refreshListener.locationDTO = locationDTO;
            refreshClient = new RefreshClient();
            refreshClient.execute(builder.build(), refreshListener, TaoHelper.getTTID());
        }
    }

    /**
     * Builds refresh parameters from the same identity, preview, container, edition and version
     * fields as the full request, plus the update groups. Latitude, longitude and position are
     * added only when a location is given; reloads pass whatever cached location was found, which
     * may be null.
     */
    private RefreshParams.Builder getRefreshParamsBuilder(TBLocationDTO locationDTO, String updateGroups) {
        RefreshParams.Builder builder = new RefreshParams.Builder();
        String nick = Login.getOldNick();
        String userId = Login.getOldUserId();
        String utdid = UTDevice.getUtdid(HomeLauncher.getApplication());
        builder
                .withUtdid(utdid)
                .withNick(nick)
                .withUserId(userId);
        builder.withPreviewParam(previewParam);
        builder.withContainerId(containerId);
        builder.withUpdateGroups(updateGroups);
        builder.withEdition(HomePageUtils.getEdition());
        builder.withLastResultVersion(getLastResultVersion());
        if (locationDTO != null) {
            builder
                    .withLatitude(locationDTO.getLatitude())
                    .withLongitude(locationDTO.getLongitude());

            builder.withPosition(RequestParamsUtils.getPosition(locationDTO));
        }
        return builder;
    }

    /**
     * Returns the index and section of the first section with a non-empty template name whose item
     * has xiding content with an img, or whose subSection has a xiding object. It returns null
     * when no result is held or nothing matches. For example, if only index 3 carries
     * subSection.xiding, the result is (3, that section).
     */
    @Override
    public Pair<Integer, JSONObject> getFloatViewSectionInfo() {
        Pair<Integer, JSONObject> result = null;
        if (homePageResult != null && homePageResult.getSections() != null) {
            List<JSONObject> sections = homePageResult.getSections();
            int length = sections.size();
            for (int i = 0; i < length; i++) {
                JSONObject section = sections.get(i);
                JSONObject template = section.getJSONObject("template");
                String name = template.getString("name");
                if (!TextUtils.isEmpty(name)) {
                    JSONObject item = section.getJSONObject("item");
                    if (item != null && item.getJSONObject("xiding") != null && item.getJSONObject("xiding").getJSONObject("content").getString("img") != null) {
                        result = new Pair<>(i, section);
                        break;
                    }
                    JSONObject subSection = section.getJSONObject("subSection");
                    if (subSection != null && subSection.getJSONObject("xiding") != null) {
                        result = new Pair<>(i, section);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Creates the watcher on the first call only. Later calls return the same watcher and ignore
     * content.
     */
    public TimingWatcher getTimingWatcher(String content) {
        if (timingWatcher == null) {
            timingWatcher = new TimingWatcher(content);
        }
        return timingWatcher;
    }

    @Override
    public Map<String, String> getCurrentePageParam() {
        return (homePageResult != null) ? homePageResult.getCurrentePageParam() : null;
    }

    @Override
    public String getCurrentUTParam() {
        // The UT parameters are returned serialized as a JSON string, or null when no result is
        // held.
        return (homePageResult != null) ? JSON.toJSONString(homePageResult.getCurrentUTParam()) : null;
    }

    @Override
    public JSONObject getExt() {
        return (homePageResult == null) ? null : homePageResult.getExt();
    }

    @Override
    public JSONObject getPassParams() {
        return null;
    }

    /**
     * On first use for a container, this loads the stored version from preferences. A missing
     * value is cached as null, so preferences are not read again until setResult stores a new
     * version.
     */
    @Override
    public String getLastResultVersion() {
        if (!versionMap.containsKey(containerId)) {
            versionMap.put(containerId, SharedPreferenceUtil.getString(getLastResultVersionKey(), null));
        }
        return versionMap.get(containerId);
    }

    @Override
    public boolean isLightAppVersion() {
        // Returns false when no version is known, and otherwise true only for versions that start
        // with v5.
        String version = getLastResultVersion();
        return version == null ? false : version.startsWith("v5");
    }

    @Override
    public void clearRefreshData() {
        // Empties the map in place. After that, mergeRefreshData returns the sections it is given
        // unchanged.
        if (refreshData != null) {
            refreshData.clear();
        }
    }

    @Override
    public void setPreviewParam(String value) {
        previewParam = value;
    }

    /**
     * Skips the call while a full request is still in flight. Otherwise it gathers identity,
     * cached location, preview, container, edition, request type, last version and last cache time
     * on a pool thread, then starts the request from onPostExecute.
     */
    private void sendHomePageRequest(final RequestTypeEnum requestTypeEmum) {
        if (homePageClient != null && homePageClient.isRequesting()) {
            HLog.w("Home.ContentDataSource", "A request of getting home page content has already been sent");
        } else {
            AlertMonitor.monitorContentDataSendRequest(requestTypeEmum.behaviorName);
            HLog.d("Home.ContentDataSource", "Start to send home page request");
            new AsyncTask<Void, Void, HomePageParams.Builder>() {
                @Override
                protected HomePageParams.Builder doInBackground(Void... params) {
                    try {
                        // Raises the pool thread to default priority. Any failure to do so is
                        // ignored and building continues.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                    } catch (Throwable ignore) {
                    }
                    HomePageParams.Builder builder = new HomePageParams.Builder();
                    String nick = Login.getOldNick();
                    String userId = Login.getOldUserId();
                    String utdid = UTDevice.getUtdid(HomeLauncher.getApplication());
                    builder
                            .withUtdid(utdid)
                            .withNick(nick)
                            .withUserId(userId);

                    TBLocationDTO tbLocationDto = TBLocationClient.getCacheLocation();
                    // Without a cached location, the request carries no coordinates or position.
                    if (tbLocationDto == null) {
                        // do nothing
                    } else {
                        builder.withLatitude(tbLocationDto.getLatitude()).withLongitude(tbLocationDto.getLongitude());
                        builder.withPosition(RequestParamsUtils.getPosition(tbLocationDto));
                    }

                    builder.withPreviewParam(previewParam);
                    builder.withContainerId(containerId);

                    builder.withEdition(HomePageUtils.getEdition());

                    builder.withRequestType(requestTypeEmum.requestName);
                    builder.withLastResultVersion(getLastResultVersion());

                    // A stored value of -1 means nothing has been saved yet. Zero or negative
                    // values are left out of the request.
                    long lastCacheTime = SharedPreferenceUtil.getLong(cache_time_key, -1);
                    if (lastCacheTime > 0) {
                        builder.withCacheTime(String.valueOf(lastCacheTime));
                    }

                    return builder;
                }

                @Override
                protected void onPostExecute(HomePageParams.Builder builder) {
                    // A new client and listener are made for each request. The isRequesting check
                    // at the top of this method reads this field.
                    homePageClient = new HomePageClient2();
                    homePageListener = new HomePageListener();
                    homePageClient.execute(builder.build(), homePageListener, TaoHelper.getTTID());
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Routes a result by its source. A null or empty result is reported as not updated. Refresh
     * content is merged with refreshData and passed on without being stored. Cached or
     * new-container content is ignored when a result is already held. Otherwise the result becomes
     * current, its version is saved, and the listener gets a copy of the sections; remote content
     * is also written to the cache file in the background.
     */
    private void setResult(final HomePageResult result, final OnDataSourceUpdatedListener.DataSourceType dataSourceType) {
        if (result == null || result.getSections() == null || result.getSections().isEmpty()) {
            HLog.w("Home.ContentDataSource", "Content data not updated: result is null or empty");
            onDataSourceUpdatedListener.onDataNotUpdated(containerId, null, dataSourceType);
        } else {
            if (dataSourceType == OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REFRESH_CONTENT) {
                //refresh data
                List<JSONObject> sections = mergeRefreshData(result.getSections());
                onDataSourceUpdatedListener.onNewDataUpdated(containerId, sections, dataSourceType);
            } else if (homePageResult != null &&
                    dataSourceType != OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT) {
                // Reached when cached or new-container content arrives while a result is already
                // held. The held result is kept and the listener is not called.
                HLog.w("Home.ContentDataSource", "Set result method goes into wired scene...");
            } else {
                HLog.d("Home.ContentDataSource", "Content data updated: oldResultNotNull = " + (homePageResult == null ?
                        false : true) + ", DataSourceType = " + dataSourceType);
                homePageResult = result;
                // Updating the shared map lets a later instance for this container render the
                // result at once.
                fastLoadCacheMap.put(containerId, homePageResult);
                String lastVersion;
                // The version is saved in three places: the memory map, the per-container
                // preference, and the HomePageLatestVersion key in the homepage_common
                // preferences. It may be null when resultVersion is absent.
                if (result.getCurrentePageParam() != null) {
                    lastVersion = result.getCurrentePageParam().get("resultVersion");
                    versionMap.put(containerId, lastVersion);
                    SharedPreferenceUtil.putString(getLastResultVersionKey(), lastVersion);
                    SharedPreferences sharedPreferences = HomeLauncher.getApplication().getSharedPreferences("homepage_common", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("HomePageLatestVersion", lastVersion);
                    editor.apply();
                }
                // The listener gets a copy, so structural changes to its list do not alter the
                // held result's list.
                List<JSONObject> sections = new ArrayList<>(homePageResult.getSections());
                onDataSourceUpdatedListener.onNewDataUpdated(containerId, sections, dataSourceType);
                // Only remote content is saved, because cached and default data were read from
                // storage.
                if (dataSourceType == OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            saveCacheData(result);
                            return null;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Receives full-request responses. Both failure callbacks take the degrade path in
     * manageFailAction.
     */
    private class HomePageListener implements MtopRequestListener<HomePageResult> {

        @Override
        public void onSuccess(final HomePageResult homePageResult) {
            LogTrack.logi("Home.ContentDataSource", "HomePageListener onSuccess");
            HLog.d("Home.ContentDataSource", "HomePageListener onSuccess callback");
            // Applies the result at once when rendering is done. Otherwise it stores the result
            // and waits for the boot listener or a 10,000 ms timer. Each path checks the flags and
            // sets isRenderCacheDataSuccess, so the held result is applied once.
            if (isRenderCacheDataSuccess) {
                HLog.d("Home.ContentDataSource", "HomePageListener call setResult");
                setResult(homePageResult, OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT);
                needLazyRenderRemoteData = false;
            } else {
                needLazyRenderRemoteData = true;
                tempHomePageResult = homePageResult;
                // new Handler() binds to the calling thread's Looper, so the delayed check runs on
                // that thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRenderCacheDataSuccess) {
                            AdvMonitor.addPointEvent("online_monitor_timeout");
                            HLog.d("Home.ContentDataSource", "Lazy Handler call setResult");
                            AlertMonitor.monitorLazyCallSetResult();
                            setResult(tempHomePageResult, OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT);
                            needLazyRenderRemoteData = false;
                            isRenderCacheDataSuccess = true;
                        }
                    }
                }, 10000);
            }

            // Reports on the held result, which is still the cached one when this response has
            // been held back.
            if (ContentDataSource.this.homePageResult == null || ContentDataSource.this.homePageResult.getSections() == null
                    || ContentDataSource.this.homePageResult.getSections().isEmpty()) {
                AlertMonitor.monitorContentDataNullOrEmpty();
            }

            // A successful full request enables reloadDefaultData and clears any reload back-off.
            needReloadFlag = true;
            lastReloadFailTime = -1;
        }

        @Override
        public void onSystemFailure(final MtopResponse mtopResponse) {
            manageFailAction(mtopResponse);
        }

        @Override
        public void onFailure(final MtopResponse mtopResponse) {
            manageFailAction(mtopResponse);
        }
    }

    private String getLastResultVersionKey() {
        // For example, container main gives lastResultVersion_main.
        return "lastResultVersion_" + containerId;
    }

    /**
     * Copies the held sections and replaces each one whose ext updateGroup names a key in
     * refreshData with that key's object; unmatched sections stay as they are. For example, with
     * refreshData {"g1": X}, the section whose ext.updateGroup is g1 becomes X. With no refresh
     * data, the given list is returned unchanged.
     */
    private List<JSONObject> mergeRefreshData(List<JSONObject> sections) {
        List<JSONObject> result = sections;
        if (refreshData != null && !refreshData.isEmpty()) {
            TimingWatcher timingWatcher = new TimingWatcher("mergeRefreshData");
            result = new ArrayList<>(homePageResult.getSections());
            for (int i = 0, length = result.size(); i < length; i++) {
                JSONObject section = result.get(i);
                JSONObject ext = section.getJSONObject("ext");
                if (ext != null && !ext.isEmpty()) {
                    String item = ext.getString("updateGroup");
                    if (!TextUtils.isEmpty(item)) {
                        ext = refreshData.getJSONObject(item);
                        if (ext != null) {
                            result.set(i, ext);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * A result counts as stale unless all of these hold: it belongs to the current user, its
     * expire interval and cache time are non-negative, cacheTime + interval is later than now, and
     * it has sections. For example, a result cached at 1,000,000 with an interval of 600,000 is
     * fresh while now is below 1,600,000.
     */
    private boolean isCacheTimeout(HomePageResult result) {
        boolean isTimeout = true;
        if (result != null && TextUtils.equals(Login.getOldUserId(), result.getUserId())) {
            long expireTime = result.getExpireIntervalTimeMillis();
            long cacheTime = result.getCacheTimestamp();
            Date now = new Date();
            long nowTime = now.getTime();
            HLog.d("Home.ContentDataSource", "isCacheTimeout now = " + nowTime + " interval = " + expireTime + " timestamp = " + cacheTime);
            if (expireTime < 0 || cacheTime < 0 || (cacheTime + expireTime <= nowTime)) {
                isTimeout = true;
            } else {
                isTimeout = false;
                HLog.d("Home.ContentDataSource", "isCacheTimeout valid = true");
                if (result.getSections() == null || result.getSections().size() <= 0) {
                    isTimeout = true;
                }
            }
        }
        return isTimeout;
    }

    // return null if failed to read cache
    private HomePageResult syncLoadLastTimeCacheData() {
        // Reads this container's cache file from the store directory and parses it. A missing file
        // or an empty read gives null.
        return TimingWatcher.watch("syncLoadLastTimeCacheData", new Callable<HomePageResult>() {
            @Override
            public HomePageResult call() throws Exception {
                FileStore store = FileStore.from(HomeLauncher.getApplication());
                String dir = store.getPath();
                File file = new File(dir, getCacheFileName());
                HomePageResult result = null;
                if (file.exists()) {
                    try {
                        byte[] data = FileTools.readFile(file);
                        if (data != null && data.length > 0) {
                            result = JSON.parseObject(data, HomePageResult.class);
                        }
                    } catch (Throwable throwable) {
                        HLog.e("Home.ContentDataSource", "Fail to load content cache data", throwable);
                        result = null;
                        LogTrack.loge("Home.ContentDataSource", "syncLoadLastTimeCacheData", throwable);
                    }
                }
                return result;
            }
        });
    }

    private HomePageResult syncLoadDefaultData() {
        // Parses this container's bundled preset asset, which LoadCacheTask uses when the cache
        // file yields nothing. An empty asset or any error gives null.
        return TimingWatcher.watch("syncLoadDefaultData", new Callable<HomePageResult>() {
            @Override
            public HomePageResult call() throws Exception {
                HomePageResult result = null;
                try {
                    byte[] data = FileTools.getAsset(getPreSetDataFileName());
                    if (data != null && data.length > 0) {
                        result = JSON.parseObject(data, HomePageResult.class);
                    }
                } catch (Throwable throwable) {
                    HLog.e("Home.ContentDataSource", "Fail to load content default data", throwable);
                    LogTrack.loge("Home.ContentDataSource", "syncLoadDefaultData", throwable);
                    result = null;
                }

                return result;
            }
        });
    }

    /**
     * Stamps the result with the device time and the current user id before writing, and
     * isCacheTimeout checks both later. This changes the passed object, which is the same one the
     * callers keep as the current result.
     */
    private void saveCacheData(final HomePageResult homePageResult) {
        if (homePageResult != null) {
            TimingWatcher.watch("saveCacheData", new Runnable() {
                @Override
                public void run() {
                    HLog.d("Home.ContentDataSource", "HomePageListener save data to storage");
                    homePageResult.setCacheTimestamp(System.currentTimeMillis());
                    homePageResult.setUserId(Login.getOldUserId());
                    FileStore store = FileStore.from(HomeLauncher.getApplication());
                    String dir = store.getPath();
                    File file = new File(dir, getCacheFileName());
                    FileTools.writeFile(file, JSON.toJSONBytes(homePageResult));
                    // The preference stores SDKUtils' corrected time, while the stamp inside the
                    // file uses System.currentTimeMillis.
                    SharedPreferenceUtil.putLong(cache_time_key, SDKUtils.getCorrectionTimeMillis());

                    // clear old dat file
                    File prevDataFile = new File(dir, "HomePageCacheDataVersion_6_0.dat");
                    // A file with this fixed name is removed each time a save runs, if it exists.
                    if (prevDataFile.exists()) {
                        prevDataFile.delete();
                    }
                }
            });
        }
    }

    /**
     * Registers only while rendering is not yet marked done. On a boot callback with type 1, it
     * applies any held remote result, marks rendering done and unregisters itself. Callbacks of
     * other types leave it registered.
     */
    private void registerRenderSuccessListener() {
        if (!isRenderCacheDataSuccess) {
            OnLineMonitor.registerOnAccurateBootListener(new OnLineMonitor.OnAccurateBootListener() {
                @Override
                public void OnAccurateBootFinished(OnLineMonitor.OnLineStat onLineStat, int type) {
                    LogTrack.logi("Home.ContentDataSource", "registerOnAccurateBootListener.OnAccurateBootFinished");
                    if (type == 1) {
                        AdvMonitor.addPointEvent("online_monitor_success");
                        // Creates the shared timing watcher if none exists yet.
                        getTimingWatcher("end");

                        if (needLazyRenderRemoteData) {
                            HLog.d("Home.ContentDataSource", "OnAccurateBootFinished call setResult");
                            setResult(tempHomePageResult, OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT);
                        }
                        isRenderCacheDataSuccess = true;
                        OnLineMonitor.unregisterOnAccurateBootListener(this);
                    }
                }
            });
        }
    }

    private String getCacheFileName() {
        // One cache file per container; for example, container main gives
        // HomePageCacheData_v31_main.dat.
        return String.format("HomePageCacheData_v31_%s.dat", containerId);
    }

    private String getPreSetDataFileName() {
        // Bundled preset asset read when the cache file yields nothing.
        return String.format("homepage/newhome_page_%s.json", containerId);
    }

    private String getBackupFileName() {
        // Bundled backup asset that the degrade path reads when downloaded data is unusable.
        return String.format("homepage/home_page_new_year_%s.json", containerId);
    }

    // On request failure, fall back to degrade data from the CDN or a bundled backup
    private void manageFailAction(final MtopResponse mtopResponse) {
        // A NO_CDN return code fails at once. Otherwise the homeDegradeData config chooses the
        // URL: "{}" turns the fallback off, an empty value uses the built-in URL, and a JSON
        // object maps container ids to URLs. A parse error falls back to the built-in URL.
        String homeDegradeData;
        if (mtopResponse != null && "NO_CDN".equals(mtopResponse.getRetCode())) {
            HLog.d("Home.ContentDataSource", "HomePageListener NO_CDN callback");
            LogTrack.loge("Home.ContentDataSource", "manageFailAction.HomePageListener NO_CDN callback");
            failRequest(mtopResponse);
        } else {
            homeDegradeData = HomeSwitchCenter.getHomeConfig("homeDegradeData", "");
            HLog.d("Home.ContentDataSource", "HomePageListener other error callback， homeDegradeData=" + homeDegradeData);
            if (TextUtils.equals(homeDegradeData, "{}")) {
                failRequest(mtopResponse);
            } else {
                String targetCdnUrl;
                if (TextUtils.isEmpty(homeDegradeData)) {
                    targetCdnUrl = cdnUrls.get(containerId);
                } else {
                    try {
                        JSONObject json = JSON.parseObject(homeDegradeData);
                        // A container missing from the object gives an empty URL; for example,
                        // config {"main":"u1"} with container old leads to failRequest.
                        targetCdnUrl = json.get(containerId) == null ? "" : json.get(containerId).toString();
                    } catch (Throwable e) {
                        targetCdnUrl = cdnUrls.get(containerId);
                        LogTrack.loge("Home.ContentDataSource", "manageFailAction", e);
                    }
                }
                HLog.d("Home.ContentDataSource", "HomePageListener targetCdnUrl=" + targetCdnUrl + "， currentContainerId=" + containerId);
                // Having no URL, such as for a container absent from both the config and cdnUrls,
                // ends in failure.
                if (TextUtils.isEmpty(targetCdnUrl)) {
                    failRequest(mtopResponse);
                } else {
                    // Downloads on a pool thread and falls back to the backup asset only when the
                    // download is unusable. The data is kept only when checkData reports it inside
                    // its time window.
                    new AsyncTask<String, Void, HomePageResult>() {
                        boolean isBackUpData = false;

                        @Override
                        protected HomePageResult doInBackground(String[] params) {
                            HomePageResult result = null;
                            try {
                                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                            } catch (Throwable ignore) {
                            }

                            try {
                                HttpLoader httpLoader = new HttpLoader();
                                byte[] data = httpLoader.loadUrl(params[0]);
                                result = JSON.parseObject(data, HomePageResult.class);
                                HLog.d("Home.ContentDataSource", "HomePageListener download cdn data SUCCESS");
                            } catch (Throwable e) {
                                HLog.e("Home.ContentDataSource", "HomePageListener download cdn data error", e);
                                LogTrack.loge("Home.ContentDataSource", "manageFailAction.doInBackground.download", e);
                            }

                            // A failed download leaves result null, which checkData rates as 2, so
                            // the backup asset is tried.
                            int checkCode = checkData(result);
                            HLog.d("Home.ContentDataSource", "HomePageListener cdn data checkCode=" + checkCode);
                            // Only code 2 tries the backup. A well-formed download outside its
                            // window (code 1) is dropped without trying the backup.
                            if (checkCode == 2) {
                                HLog.d("Home.ContentDataSource", "HomePageListener cdn data invalid, try to load local data");
                                result = null;
                                try {
                                    byte[] asset = FileTools.getAsset(getBackupFileName());
                                    if (asset != null && asset.length > 0) {
                                        result = JSON.parseObject(asset, HomePageResult.class);
                                        HLog.d("Home.ContentDataSource", "HomePageListener load local data SUCCESS");
                                        // Marks the data so that it is shown but not saved to the
                                        // cache file.
                                        isBackUpData = true;
                                    } else {
                                        HLog.d("Home.ContentDataSource", "HomePageListener empty local data");
                                    }
                                } catch (Throwable throwable) {
                                    HLog.e("Home.ContentDataSource", "HomePageListener load local data error", throwable);
                                    LogTrack.loge("Home.ContentDataSource", "manageFailAction.doInBackground.load local data error", throwable);
                                }
                                checkCode = checkData(result);
                            }

                            // Only code 0 keeps the data. Codes 1 and 2 both discard it, which
                            // leads to failRequest in onPostExecute.
                            switch (checkCode) {
                                case 0:
                                    HLog.d("Home.ContentDataSource", "HomePageListener data in timeRange");
                                    break;
                                case 1:
                                    HLog.d("Home.ContentDataSource", "HomePageListener data not in timeRange");
                                    result = null;
                                    break;
                                default:
                                    HLog.d("Home.ContentDataSource", "HomePageListener invalid data，discard");
                                    result = null;
                                    break;
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(final HomePageResult result) {
                            if (result == null) {
                                failRequest(mtopResponse);
                            } else {
                                // Unlike setResult, this sets the held result even when one
                                // exists, and it leaves the stored version unchanged.
                                ContentDataSource.this.homePageResult = result;
                                fastLoadCacheMap.put(containerId, result);
                                List<JSONObject> sections = new ArrayList<>(ContentDataSource.this.homePageResult.getSections());
                                onDataSourceUpdatedListener.onNewDataUpdated(containerId, sections,
                                        OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT);
                                // Downloaded data is written to the cache; backup data is not,
                                // since it already ships as an asset.
                                if (!isBackUpData) {//cache success data
                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            saveCacheData(result);
                                            return null;
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        }

                        /*
                        * 0 - ok
                        * 1 - overtime
                        * 2 - error
                        * */
                        private int checkData(HomePageResult result) {
                            // Returns 2 when the result is null or has no sections, no ext, or
                            // times that cannot be parsed. Otherwise it returns 0 only when
                            // startTime is positive and startTime <= now < endTime, using
                            // SDKUtils' corrected time, and 1 in other cases. For example, with
                            // start 100 and end 200, now 150 gives 0 and now 200 gives 1. A
                            // missing startTime or endTime reads as 0 and gives 1.
                            int checkCode = 2;
                            if (result != null) {
                                if (result.getSections() != null && !result.getSections().isEmpty()) {
                                    if (result.getExt() != null && !result.getExt().isEmpty()) {
                                        long startTime = 0L;
                                        long endTime = 0L;
                                        try {
                                            startTime = result.getExt().get("startTime") == null ?
                                                    0L : Long.valueOf(result.getExt().get("startTime").toString());
                                            endTime = result.getExt().get("endTime") == null ?
                                                    0L : Long.valueOf(result.getExt().get("endTime").toString());
                                            long currentTime = SDKUtils.getCorrectionTimeMillis();

                                            checkCode = startTime <= 0L ? 1 :
                                                    (currentTime < startTime ?
                                                            1 :
                                                            (currentTime < endTime ? 0 : 1));
                                        } catch (Throwable throwable) {
                                            HLog.e("Home.ContentDataSource", "fail to check timeRange", throwable);
                                        }
                                    } else {
                                        checkCode = 2;
                                    }
                                } else {
                                    checkCode = 2;
                                }
                            } else {
                                checkCode = 2;
                            }
                            return checkCode;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, targetCdnUrl);
                }
            }
        }
    }

    private void failRequest(MtopResponse mtopResponse) {
        // Reports the failed response to the listener as remote content that was not updated, and
        // records it with the alert monitor.
        onDataSourceUpdatedListener.onDataNotUpdated(containerId, mtopResponse,
                OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REMOTE_CONTENT);
        AlertMonitor.monitorContentDataRequestFailed(mtopResponse);
    }


    static {
        // Fills the built-in degrade URLs for the two container ids main and old.
        cdnUrls.put("main", "https://cdn.example/dosa/cache/main/dosa_cache_main_android");
        cdnUrls.put("old", "https://cdn.example/dosa/cache/old/dosa_cache_old_android");
    }

    /**
     * Reads the cache file on a pool thread, falling back to the bundled preset. It hands the
     * result to setResult only when readCacheOnly is false. It then clears loadCacheTask so a
     * later loadCache can start a new read.
     */
    private class LoadCacheTask extends AsyncTask<Void, Void, HomePageResult> {
        /**
         * True for a fast load, where the data only fills the shared map and is not passed to
         * setResult.
         */
        boolean readCacheOnly = true;
        /**
         * applyContainerData switches this to new-container content.
         */
        OnDataSourceUpdatedListener.DataSourceType dataSourceType = OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_CACHED_CONTENT;

        @Override
        protected HomePageResult doInBackground(Void... params) {
            LogTrack.logi("Home.ContentDataSource", "LoadCacheTask.loadHomePageCacheBegin");
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            } catch (Throwable ignore) {
            }

            HomePageResult result = syncLoadLastTimeCacheData();
            if (result == null) {
                result = syncLoadDefaultData();
            }
            // Stored even when null, before onPostExecute, so a full loadCache that follows can
            // reuse a non-null result without reading again.
            fastLoadCacheMap.put(containerId, result);
            return result;
        }

        @Override
        protected void onPostExecute(HomePageResult homePageResult) {
            if (!readCacheOnly) {
                setResult(homePageResult, dataSourceType);
            }
            loadCacheTask = null;
        }
    }

    /**
     * Handles responses for both refreshData, where the location is set, and reloadDefaultData,
     * where it is null.
     */
    private class RefreshListener implements MtopRequestListener<RefreshResult> {

        private TBLocationDTO locationDTO;

        @Override
        public void onSuccess(RefreshResult refreshResult) {
            LogTrack.logi("Home.ContentDataSource", "RefreshListener.onSuccess");
            if (refreshResult == null) {
                AlertMonitor.monitorRefreshRequestNullOrEmpty();
            } else {
                JSONObject data = refreshResult.getData();
                if (data == null || data.isEmpty()) {
                    AlertMonitor.monitorRefreshRequestNullOrEmpty();
                } else {
                    // Replaces any earlier refresh data. setResult merges it over the held
                    // sections.
                    refreshData = data;
                    // Without a held result, the data stays in refreshData but nothing is applied.
                    if (homePageResult != null) {
                        // A location-driven refresh posts a success event. A reload instead clears
                        // needReloadFlag and the back-off, so reloadDefaultData stops asking.
                        if (locationDTO != null) {
                            EventCenter eventCenter = HomePageEventCenter.getInstance();
                            eventCenter.postEvent(new ProcessRefreshSuccessEvent(locationDTO));
                        } else {
                            needReloadFlag = false;
                            lastReloadFailTime = -1;
                        }
                        setResult(homePageResult, OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_REFRESH_CONTENT);
                    }
                }
            }
        }

        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            LogTrack.loge("Home.ContentDataSource", "RefreshListener.onSystemFailure");
            AlertMonitor.monitorRefreshRequestFailed(mtopResponse);
            // Only reload failures start the back-off that reloadDefaultData checks. Location
            // refresh failures are only reported.
            if (locationDTO == null) {
                lastReloadFailTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {
            LogTrack.loge("Home.ContentDataSource", "RefreshListener.onFailure");
            AlertMonitor.monitorRefreshRequestFailed(mtopResponse);
            // Same back-off rule as onSystemFailure: only a reload, which has no location, records
            // the failure time.
            if (locationDTO == null) {
                lastReloadFailTime = System.currentTimeMillis();
            }
        }
    }
}
