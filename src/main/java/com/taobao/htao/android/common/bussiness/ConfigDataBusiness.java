/*
 * Keeps a single shared copy of server-delivered configuration JSON, refreshes it by polling a
 * remote config query, and answers value lookups by key. startTrack schedules TrakerTask and loads
 * the cached file, and every timer tick funnels into syncServerConfigDataInternal. That method
 * throttles requests, sends the current lastUpdate, and rebuilds ConfigSearchModel from the reply.
 * A rebuild that reports a change replaces mData and fires ConfigDataChangeEvent with the cache
 * keys; otherwise ConfigDataNoChangeEvent is fired. Failures fall back to serialized data bundled
 * in the assets, and stopTrack cancels the timer and writes mData back to the cache file.
 */
package com.taobao.htao.android.common.bussiness;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.io.CacheManager;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.common.UserConfig;
import com.alibaba.taffy.keeper.configs.ConfigBuilder;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchItem;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchModel;
import com.taobao.htao.android.common.event.ConfigDataChangeEvent;
import com.taobao.htao.android.common.event.ConfigDataNoChangeEvent;
import com.taobao.htao.android.common.model.MtopHtaoConfigQueryRequest;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.JSONUtils;
import com.taobao.htao.android.common.utils.LocationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigDataBusiness {

    // 数据请求的存储文件
    private static final String DATA_FILE_KEY = "htao.config.data.file";

    // 单例对象
    private static ConfigDataBusiness instance;

    // 服务端下发的接口数据
    private JSONObject mData;

    // 定时器和固定的时间周期
    private Timer timer;

    // 轮训间隔默认周期为半个小时(毫秒)
    private static final long SYNC_PERIOD_TIME = 30 * 60 * 1000;

    /**
     * Delay before the timer's first run.
     */
    private static final long MONITOR_TIME_DELAY = 1 * 60 * 1000;

    // 秒级时间周期
    private static final long S_DURATION = 1000;

    // 最近一次同步的时间点
    private long latestSyncTime = 0;

    // Log 标签
    private static final String TAG = "ConfigDataBusiness";

    /**
     * 获取ConfigDataBusiness 实例对象
     * @return
     */
    public synchronized static ConfigDataBusiness getInstance() {
        // Lazy creation is guarded by the class lock because the method is static synchronized.
        if (instance == null) {
            instance = new ConfigDataBusiness();
        }
        return instance;
    }

    /**
     * 开始埋点轮询服务端下发的配置信息
     */
    public void startTrack() {
        // 休眠1分钟后开始询问数据
        timer = new Timer();
        // The period is seconds from ConfigUtil times 1000, e.g. 600 gives 600000 ms. Ticks closer
        // together than SYNC_PERIOD_TIME are dropped by the throttle, so a short period still
        // sends at most one request per half hour.
        timer.schedule(new TrakerTask(), MONITOR_TIME_DELAY, ConfigUtil.getInstance().getUpdateDuration() * S_DURATION);
        // 如果本地保存的有数据
        readDataFromDisk();
    }

    /**
     * 停止埋点轮询服务端下发配置信息的接口
     */
    public void stopTrack() {
        // The timer is only assigned in startTrack, so this relies on startTrack having run first.
        timer.cancel();
        // 保存数据信息
        saveDataIntoDisk();
    }

    /**
     * 如果有外部有要求，可以将数据重新刷新一下吧
     */
    private void readDataFromDisk() {
        // The file is read only when nothing is in memory, so data from an earlier sync is kept.
        if (mData == null) {
            mData = CacheManager.getObjFromFile(TAF.application().getApplicationContext(), JSONObject.class,
                DATA_FILE_KEY);
        }

        // buildConfigSearchModel reports whether the rebuilt model needs consumers to refresh.
        boolean needRefresh = ConfigBuilder.buildConfigSearchModel(ConfigBuilder.parseFromJson(mData));
        // Resets whatever lastUpdate the cached data left, so the next request sends 0.
        ConfigSearchModel.getInstance().setLastUpdate(0L);
        if (needRefresh) {// 刷新状态
            notifyRefreshConfig();
        } else {
            TBusBuilder.instance().fire(new ConfigDataNoChangeEvent());
        }

    }

    /**
     * 把文件数据保存至磁盘
     */
    private void saveDataIntoDisk() {
        if (mData != null) {
            CacheManager.saveToFile(TAF.application().getApplicationContext(), mData, DATA_FILE_KEY);
        }
    }

    /**
     * 根据需要请求的key值来进行数据获取
     * @param key
     * @return
     */
    public String getDataByKey(String key) {
        if (mData != null) {
            // keyset maps each key to an array of candidates, each with a "value" and an optional
            // "dimension".
            JSONArray dataArrayByKey = mData.getJSONObject("keyset").getJSONArray(key);
            String data = null;
            if (dataArrayByKey == null) {// 缺省状态, 返回空
                return null;
            }

            // A lone candidate is returned without checking its dimension.
            if (dataArrayByKey.size() == 1) { // 只有一组数据
                data = dataArrayByKey.getJSONObject(0).getString("value");
            } else { // 数据解析，并获取指定返回的结果
                String currLocale = new UserConfig(TAF.application()).getLanguage();
                String currCountry = LocationUtils.getInstance().getAreaCode().toString();
                TLog.i(TAG, "curr country " + currCountry + " lang " + currLocale);
                JSONObject defaultItem = null;
                for (int i = 0; i < dataArrayByKey.size(); i++) {
                    // dimension
                    JSONObject objItem = dataArrayByKey.getJSONObject(i);
                    JSONObject dimenObj = objItem.getJSONObject("dimension");
                    if (dimenObj != null) {
                        String locale = dimenObj.getString("Locale");
                        String country = dimenObj.getString("Country");
                        // Example: language "zh", area "HK", items [{Locale:"en"},
                        // {Locale:"zh",Country:"HK"}, no dimension] returns the second; with area
                        // "TW" the second is skipped and the third, dimensionless one is used. An
                        // empty Locale matches any language, and the first match in array order
                        // wins.
                        if (StringUtil.equals(locale, currLocale) || StringUtil.isEmpty(locale)) {// 可以国际化的
                            if (StringUtil.isEmpty(country)) {
                                TLog.i(TAG, "position " + i);
                                return objItem.getString("value");
                            } else if (StringUtil.equals(country, currCountry) || currCountry == null) {
                                TLog.i(TAG, "position " + i);
                                return objItem.getString("value");
                            }
                        }
                    } else {
                        // Items without a dimension are the fallback; a later one overwrites an
                        // earlier one.
                        defaultItem = objItem;
                    }
                }
                TLog.i(TAG, "position default");
                // Null when nothing matched and no dimensionless item exists.
                data = (defaultItem != null ? defaultItem.getString("value") : null);
            }
            return data;
        }
        return null;
    }

    /**
     * 清除数据, 暂时可用不掉
     */
    public void clear() {
        if (mData != null) {
            // After this, getDataByKey returns null until data is loaded or synced again.
            mData.clear();
            mData = null;
        }
    }

    /**
     * 私有
     */
    private class TrakerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread.
            syncServerConfigDataInternal();
        }

    }

    /**
     * 同步服务端数据内部方法
     */
    private synchronized void syncServerConfigDataInternal() {
        long curTime = System.currentTimeMillis();
        // Example: latestSyncTime 0 lets the first call through; a second call within 30 minutes
        // of it returns here. The method is synchronized so the timer and syncServerConfigData
        // cannot both pass this check at once.
        if (curTime - latestSyncTime <= SYNC_PERIOD_TIME) {
            TLog.w(TAG, "syncServerConfigData too frequently, curTime=" + curTime + ", latestSyncTime="
                + latestSyncTime);
            return;
        }

        // Recorded before sending, so a failed request still counts toward the throttle.
        latestSyncTime = curTime;

        // 请求数据的设定
        MtopHtaoConfigQueryRequest request = new MtopHtaoConfigQueryRequest();
        // Every keyset entry is sent with the literal null as its dimension.
        String dimension = "null";
        String requestParam = String
            .format(
                "{ 'Front_page_common_entrances':%s, 'Front_page_special_market':%s, 'Front_page_hot_market':%s, 'Front_page_activity_image':%s, 'Front_page_activity_text':%s, 'Front_page_banner':%s, 'Front_page_banner_middle':%s, 'Common_config_domain_whitelist':%s, 'Promotion_switch_list':%s, 'Flash_page_config':%s}}",
                dimension, dimension, dimension, dimension, dimension, dimension, dimension, dimension, dimension,
                dimension);

        String appKey = null;
        // 环境判断
        if (Environment.getInstance().getEnvironmentMode() == EnvironmentMode.DAILY) {
            // The DAILY environment uses a fixed app key; other modes use the environment's own.
            appKey = "app2";
        } else {
            appKey = Environment.getInstance().getAppKey();
        }

        // lastUpdate comes from ConfigSearchModel, which readDataFromDisk resets to 0 and model
        // rebuilds may change.
        String requestStr = String.format(
            "{'lastUpdate':'%s', 'app':'%s',  'keyset':%s",
            ConfigSearchModel.getInstance().getLastUpdate(),
            appKey,
            requestParam);

        request.setRequest(requestStr);
        TLog.i(TAG, "requestParam " + requestStr);
        final Mtop2Request<String> request2 = RequestUtil.toMtopReuqest(request, String.class);
        // The call is asynchronous: this method returns before either listener runs and before
        // mData changes.
        TNetBuilder.instance().async(request2, new SuccessListener<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = JSONUtils.parseObject(result).getJSONObject("data");
                    boolean needRefresh = ConfigBuilder.buildConfigSearchModel(ConfigBuilder.parseFromJson(data));
                    if (needRefresh) {
                        // mData is replaced only on a reported change, so the file saved by
                        // stopTrack holds the last changed payload.
                        mData = data;
                        notifyRefreshConfig();
                    } else {
                        TBusBuilder.instance().fire(new ConfigDataNoChangeEvent());
                    }
                } catch (Exception ee) {
                    // A parse or rebuild failure falls back to the bundled asset data.
                    TLog.e(TAG, "onSuccess error " + ee.getMessage(), ee);
                    // 处理错误信息
                    handleServerDataError();
                }
            }

        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                // On a network error, existing data is re-announced to consumers; with no data
                // yet, the asset copy is loaded.
                if (mData == null) {
                    handleServerDataError();
                } else {
                    notifyRefreshConfig();
                }
            }
        });
    }

    /**
     * 同步服务端配置接口
     */
    public void syncServerConfigData() {
        // Zeroing the timestamp makes the throttle check pass for this call.
        latestSyncTime = 0;// 强制刷新状态
        syncServerConfigDataInternal();
    }

    /**
     * 刷新config配置消息
     */
    private void notifyRefreshConfig() {
        Map<String, List<ConfigSearchItem>> cache = ConfigSearchModel.getInstance().getOrderedConfigCache();
        // With an empty or missing cache no event of either kind is fired.
        if (cache == null || cache.size() == 0) {
            return;
        }

        Set<String> keys = cache.keySet();
        TBusBuilder.instance().fire(new ConfigDataChangeEvent(keys));
    }

    /**
     * 错误处理
     */
    private void handleServerDataError() {
        // 读取本地离线数据
        JSONObject localJson = readLocalData();
        if (localJson != null) {
            // The asset copy is given lastUpdate 0 before the model is built from it.
            localJson.put("lastUpdate", 0);
        }
        // localJson is null when the asset could not be read, and it is passed on as is.
        boolean needRefresh = ConfigBuilder.buildConfigSearchModel(ConfigBuilder.parseFromJson(localJson));
        if (needRefresh) {
            notifyRefreshConfig();
        } else {
            TBusBuilder.instance().fire(new ConfigDataNoChangeEvent());
        }
    }

    /**
     * 返回断网缓存数据，读取本地数据，断网加载的离线数据
     */
    private JSONObject readLocalData() {
        AssetManager assetManager = TAF.application().getAssets();
        InputStream in = null;
        JSONObject localData = null;
        try {
            in = assetManager.open(DATA_FILE_KEY);
            ObjectInputStream ois = new ObjectInputStream(in);

            // Any failure here, such as a missing asset or a class mismatch, is logged and null is
            // returned.
            localData = (JSONObject) ois.readObject();
        } catch (Exception e) {
            TLog.e(TAG, "readLocalData failed", e);
            // 加载离线缓存数据出错
        } finally {
            if (in != null) {
                try {
                    // Only the underlying asset stream is closed; the ObjectInputStream wraps it.
                    in.close();
                } catch (IOException e) {
                    TLog.e(TAG, "close stream failed", e);
                }
            }
        }
        return localData;
    }
}
