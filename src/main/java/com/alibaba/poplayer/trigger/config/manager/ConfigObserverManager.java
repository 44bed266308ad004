/*
 * Loads the set of config entries named by one key from an IConfigAdapter, parses each into a
 * BaseConfigItem and publishes the result into the IConfigObserverInfo held by this manager.
 * updateCacheConfigAsync starts an AsyncTask: doInBackground reads the version key, the
 * comma-separated index list and the blacklist, then looks up and parses each indexed entry;
 * onPostExecute, on the main thread, stores items, IDs, blacklist and version, marks the state
 * dirty and notifies the IConfigManagerAdapter. The getters read that held state, so their values
 * change only once a task has posted its result.
 */
package com.alibaba.poplayer.trigger.config.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.info.misc.PopMiscInfoFileHelper;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.config.manager.adapter.ConfigObserverInfoManager;
import com.alibaba.poplayer.trigger.config.manager.adapter.IConfigObserverInfo;
import com.alibaba.poplayer.utils.Monitor;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对指定的configKeySet订阅和分配的管理器
 */
@Monitor.TargetClass
public class ConfigObserverManager {
    /**
     * Table配置监测基本字段
     */
    @Monitor.TargetField
    private IConfigObserverInfo mConfigObserverInfo;

    /**
     * Config key whose value is a comma-separated blacklist; it is read again on each update.
     */
    private final String mBlackListKey;
    private IConfigAdapter mConfigAdapter;
    /**
     * Passed unchanged to PopMiscInfoFileHelper when percent-enable info is stored for the parsed
     * items.
     */
    private int mDomain;
    /**
     * Parses each entry and receives the change callback; onPostExecute skips the callback when
     * this is null.
     */
    private IConfigManagerAdapter mConfigManagerAdapter;

    /**
     * 订阅的Table keySet
     */
    private volatile String mConfigSetKey;


    /**
     * Most recently started update task; an unfinished one is cancelled before a new one replaces
     * it.
     */
    private UpdateCacheConfigTask mTask;

    public ConfigObserverManager(IConfigAdapter iConfigAdapter, String configSetKey, String blackListKey, int domain, IConfigManagerAdapter checkerAdapter) {
        // Items, IDs, blacklist, version and flags are all held by this object; this class keeps
        // none of them in its own fields.
        this.mConfigObserverInfo = ConfigObserverInfoManager.instance();
        this.mConfigAdapter = iConfigAdapter;
        this.mBlackListKey = blackListKey;
        this.mDomain = domain;
        this.mConfigManagerAdapter = checkerAdapter;
        this.mConfigSetKey = configSetKey;
    }

    public List<String> getCurrentConfigSet() {
        return this.mConfigObserverInfo.getCurrentConfigSet();
    }

    public List<BaseConfigItem> getCurrentConfigItems() {
        return this.mConfigObserverInfo.getCurrentConfigItems();
    }

    public String getConfigSetKey() {
        return mConfigSetKey;
    }

    public List<String> getCurrentBlackList() {
        return this.mConfigObserverInfo.getCurrentBlackList();
    }

    public IConfigAdapter getConfigAdapter() {
        return this.mConfigAdapter;
    }

    public String getCurConfigVersion() {
        return this.mConfigObserverInfo.getCurConfigVersion();
    }

    public boolean isUpdatingConfig() {
        return this.mConfigObserverInfo.isUpdatingConfig();
    }

    /**
     * Set to true by each applied update; within this class it is reset only through setIsDirty.
     */
    public boolean isDirty() {
        return this.mConfigObserverInfo.isDirty();
    }

    public void setIsDirty(boolean dirty) {
        this.mConfigObserverInfo.setIsDirty(dirty);
    }



    /**
     * 异步 更新当前注册的Table 的参数内容
     *
     * @param isInitented   是否是init？
     * @param configVersion 配置版本
     */
    public final void updateCacheConfigAsync(boolean isInitented, String configVersion, Context context) {
        // Runs only in the main process; elsewhere the call does nothing and the updating flag is
        // left as is.
        if (PopLayer.getReference().isMainProcess()) {
            // Raised before the task starts so isUpdatingConfig reports true at once; only
            // onPostExecute lowers it again.
            this.mConfigObserverInfo.setIsUpdatingConfig(true);

            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
            // task's result is published.
            if (this.mTask != null && AsyncTask.Status.FINISHED != this.mTask.getStatus()) {
                this.mTask.cancel(true);
            }

            this.mTask = new UpdateCacheConfigTask(context, configVersion);
            // isInitented becomes params[0] in doInBackground, where it is only logged.
            this.mTask.execute(isInitented);
        }
    }

    /**
     * Inner class so it can read the manager's adapter, keys and observer info on the background
     * thread and write results back on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateCacheConfigTask extends AsyncTask<Boolean, Void, UpdateCacheConfigTaskResult> {

        private final Context mContext;
        private final String mConfigVersion;

        UpdateCacheConfigTask(Context context, String configVersion) {
            this.mContext = context;
            // A null or empty version falls back to the stored one, e.g. "" with stored "12" gives
            // "12", so parsed items and the stored version always get a value from one of the two.
            this.mConfigVersion = TextUtils.isEmpty(configVersion) ? mConfigObserverInfo.getCurConfigVersion() : configVersion;
        }

        /**
         * 更新当前存储的配置值
         *
         * @param params UpdateCacheConfigTask.execute(true);
         * @return 更新结果，出错时为空结果
         */
        @Override
        protected UpdateCacheConfigTaskResult doInBackground(Boolean... params) {
            UpdateCacheConfigTaskResult result = null;
            try {
                result = this.updateCacheConfig(params[0]);
            } catch (Throwable error) {
                PopLayerLog.dealException("UpdateCacheConfigTask.doInBackground.fail." + error.toString(), error);
                // Any failure, including a runtime error from an adapter, yields an empty result
                // rather than null, so onPostExecute still publishes and clears the updating flag.
                result = new UpdateCacheConfigTaskResult();
            }

            return result;
        }

        @Override
        protected void onPostExecute(UpdateCacheConfigTaskResult result) {
            try {
                // An empty result is applied like any other: it replaces the current items, IDs
                // and blacklist with empty lists.
                mConfigObserverInfo.setIsDirty(true);
                mConfigObserverInfo.setCurrentConfigItems(result.configs);
                mConfigObserverInfo.setCurrentConfigSet(result.configIdSet);
                mConfigObserverInfo.setCurrentBlackList(result.blackList);
                mConfigObserverInfo.setCurConfigVersion(this.mConfigVersion);

                if (mConfigManagerAdapter != null) {
                    // Receives the index IDs in the same order as the items just stored.
                    mConfigManagerAdapter.onCachedConfigChanged(0, this.mConfigVersion, result.configIdSet);
                }

                // Cleared after the callback, so the callback still sees isUpdatingConfig as true.
                mConfigObserverInfo.setIsUpdatingConfig(false);
                PopLayerLog.LogiTrack("configUpdate", "", "onConfigChanged configVersion=%s.", this.mConfigVersion);
            } catch (Throwable throwable) {
                PopLayerLog.dealException("UpdateCacheConfigTask.onPostExecute.error", throwable);
                // Cleared on failure too, otherwise the flag would stay raised until another task
                // finishes.
                mConfigObserverInfo.setIsUpdatingConfig(false);
            }

        }

        /**
         * 更新缓存配置的逻辑，称之为：updateCache
         *
         * @param isInitented 是否初始化
         * @return result
         */
        private UpdateCacheConfigTaskResult updateCacheConfig(boolean isInitented) {

            PopLayerLog.Logi("UpdateCacheConfigTask.updateCacheConfig?init=%s.run.start", isInitented);

            // A missing or empty version passes; only a non-empty value other than "2", e.g. "3",
            // aborts with an empty result.
            String stringVersion = mConfigAdapter.getConfigItemByKey(this.mContext, "poplayer_version");
            //检查PopLayer配置版本
            if (!TextUtils.isEmpty(stringVersion) && !stringVersion.equals("2")) {
                PopLayerLog.LogeTrack("configUpdate", "", "UpdateCacheConfigTask.configSet.version check fail.return.");
                return new UpdateCacheConfigTaskResult();
            }
            List<BaseConfigItem> configs = new ArrayList<>();

            String poplayerConfig = mConfigAdapter.getConfigItemByKey(this.mContext, mConfigSetKey);
            // Null, "" and a string of two double quotes all count as no config, giving an empty
            // result.
            if (isConfigStringEmpty(poplayerConfig)) {
                PopLayerLog.LogeTrack("configUpdate", "", "UpdateCacheConfigTask.configSet.empty.return.");
                return new UpdateCacheConfigTaskResult();
            }

            PopLayerLog.Logi("UpdateCacheConfigTask.configSet.%s", poplayerConfig);

            String stringBlackList = mConfigAdapter.getConfigItemByKey(this.mContext, mBlackListKey);
            List<String> blackList;
            if (!isConfigStringEmpty(stringBlackList)) {
                // Split on commas without trimming, so "a, b" yields "a" and " b"; the list is
                // fixed-size.
                blackList = Arrays.asList(stringBlackList.split(","));
            } else {
                blackList = new ArrayList<>();
            }

            PopLayerLog.Logi("UpdateCacheConfigTask.blacklist.%s", stringBlackList);

            // The set value is a comma-separated list of index IDs, each itself a key whose value
            // is that entry's config.
            String[] indexIDArray = poplayerConfig.split(",");

            List<String> configIndexs = new ArrayList<>();

            for (String oneStringIndexID : indexIDArray) {

                // 去除首尾的空白字符
                String indexID = oneStringIndexID.trim();

                // E.g. a set value of "a, b" looks up the keys "a" and "b" once each is trimmed.
                String indexConfig = mConfigAdapter.getConfigItemByKey(this.mContext, indexID);

                PopLayerLog.Logi("UpdateCacheConfigTask.config{%s}", indexConfig);

                try {
                    // When a pair comes back, its second part is the config to parse and its first
                    // part, if non-empty, the AB group ID; a null pair leaves the raw config in
                    // use.
                    Pair<String, String> pair = ConfigUtils.getReWriteConfigForABTestResult(indexConfig);

                    String sWillParseConfig = indexConfig;
                    if (pair != null) {
                        sWillParseConfig = pair.second;
                    }

                    BaseConfigItem baseConfigItem = this.mConfigManagerAdapter.parseConfig(sWillParseConfig);

                    // Entries the adapter returns null for are dropped; configs and configIndexs
                    // grow together, so they stay index-aligned.
                    if (baseConfigItem != null) {
                        baseConfigItem.indexID = indexID;
                        baseConfigItem.configVersion = this.mConfigVersion;
                        baseConfigItem.json = sWillParseConfig;
                        baseConfigItem.sourceType = 0;
                        if (pair != null && !TextUtils.isEmpty(pair.first)) {
                            baseConfigItem.abGroupID = pair.first;
                        }
                        configs.add(baseConfigItem);
                        configIndexs.add(indexID);
                    }
                } catch (Throwable error) {
                    // Errors are caught per entry, so one bad entry is logged and skipped while
                    // the rest still load.
                    PopLayerLog.dealException("UpdateCacheConfigTask.parse.error.indexId{" + indexID + "}.content{" + indexConfig + "}", error);
                }
            }


            // 更新所有配置的百分比开关信息
            PopMiscInfoFileHelper.instance().putConfigPercentEnableFor(configs, mDomain, false);

            // update frequency infos.
            PopFrequencyInfoFileHelper.instance().putFrequencyInfos(configs, false);

            // Percent-enable and frequency info are written on the background thread, before the
            // result reaches the main thread.
            return new UpdateCacheConfigTaskResult(configs, configIndexs, blackList);
        }

    }

    /**
     * 判断配置是否为空
     *
     * @param configString 要判断的配置信息
     * @return 是空
     */
    private static boolean isConfigStringEmpty(String configString) {
        // True for null, for "" and for the two-character string of double quotes; any other
        // value, even whitespace, is not empty.
        if (configString != null && !"".equals(configString)) {
            return "\"\"".equals(configString);
        }
        return true;
    }

    /**
     * Holds one task's output; the no-arg form gives three empty lists and is used on every abort
     * and failure path.
     */
    private final class UpdateCacheConfigTaskResult {
        private final List<BaseConfigItem> configs;
        private final List<String> configIdSet;
        private final List<String> blackList;

        /**
         * Keeps the passed lists as given, without copying.
         */
        UpdateCacheConfigTaskResult(List<BaseConfigItem> configs, List<String> configIdSet, List<String> blackList) {
            this.configs = configs;
            this.configIdSet = configIdSet;
            this.blackList = blackList;
        }

        UpdateCacheConfigTaskResult() {
            this.configs = new CopyOnWriteArrayList();
            this.configIdSet = new CopyOnWriteArrayList();
            this.blackList = new CopyOnWriteArrayList();

        }

    }
}
