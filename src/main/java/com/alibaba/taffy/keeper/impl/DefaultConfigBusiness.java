/*
 * Keeps the app's remote configuration in sync and tells listeners when it changes. onCreate first
 * restores data into the shared search model from memory, a cache file or a bundled asset, then
 * starts a timer that queries the server at once and then every sync period. A reply is parsed
 * into the search model; a change notifies the single registered listener and broadcasts the
 * changed keys, while a failed reply falls back to restoring data. onDestroy saves the last
 * accepted JSON to the cache file and stops the timer.
 */
package com.alibaba.taffy.keeper.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.keeper.api.IConfigBusiness;
import com.alibaba.taffy.keeper.api.OnConfigChangedListener;
import com.alibaba.taffy.keeper.configs.ConfigBuilder;
import com.alibaba.taffy.keeper.configs.ConfigModel;
import com.alibaba.taffy.keeper.configs.model.MtopHtaoConfigQueryRequest;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchItem;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchModel;
import com.alibaba.taffy.keeper.utils.JSONUtils;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.io.CacheManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class DefaultConfigBusiness implements IConfigBusiness, IRemoteBaseListener {
  private static final String TAG = DefaultConfigBusiness.class.getSimpleName();

  /* 默认10分钟同步一次 */
  public static final int DEFAULT_SYNC_PERIOD = 10 * 60 * 1000;

  /* 该值避免频繁调用syncServerConfigDataInternal引起的额外请求流量 */
  private static final long SYNC_PERIOD_TIME = 60 * 1000;

  public static final int QUERY_TYPE_HTAO_CONFIG = 0x01;

  /* data存储 */
  private static final String DATA_FILE_KEY = "htao.config.data.file";
  /**
   * Last JSON accepted from the server or restored from disk or assets; this is what onDestroy
   * writes to the cache file.
   */
  private JSONObject mData;

  /**
   * Time the last request was sent; 0 lets the next sync through at once, which refresh(false)
   * relies on.
   */
  private long latestSyncTime = 0;

  /* config-server数据的同步周期 */
  private volatile AtomicLong mSyncPeriod = new AtomicLong(DEFAULT_SYNC_PERIOD);

  /**
   * Keys sent in each request; when null or empty at sync time, a fixed default set replaces it.
   */
  private Set<String> mConfigKeys;
  private Timer mConfigSyncTimer;
  private Context mContext;
  private String mAppKey;

  private OnConfigChangedListener mConfigRefreshResultListener;

  /**
   * Only the application context is kept; with a null context no broadcasts are sent.
   */
  public DefaultConfigBusiness(Context context, String appKey) {
    mContext = context == null ? null : context.getApplicationContext();
    mAppKey = appKey;
  }

  /**
   * Recovery runs before the timer so stored data is usable at once. The period is read only here,
   * so setSyncPeriod affects only a timer started later.
   */
  @Override
  public void onCreate() {
    // 获取数据存在则直接载入数据
    recoveryData();

    // 按同步周期定时同步数据
    long delay = 0;
    mConfigSyncTimer = new Timer();
    long syncPeriod = mSyncPeriod.get();
    TLog.d(TAG, "syncPeriod=" + syncPeriod);
    mConfigSyncTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        syncServerConfigDataInternal();
      }
    }, delay, syncPeriod);
  }

  /**
   * Saving comes first; once the listener is cleared, replies that arrive later can only
   * broadcast.
   */
  @Override
  public void onDestroy() {
    // 保存数据
    saveDataIntoDisk();
    mConfigRefreshResultListener = null;
    if (mConfigSyncTimer != null) {
      mConfigSyncTimer.cancel();
    }
  }

  @Override
  public void refresh() {
    refresh(false);
  }

  /**
   * Local refresh zeroes lastUpdate and re-runs recovery, which does nothing while the search
   * cache holds entries; server refresh zeroes latestSyncTime so the one-minute check does not
   * block it.
   */
  @Override
  public void refresh(boolean useLocalData) {
    if (useLocalData) {
      ConfigSearchModel.getInstance().setLastUpdate(0);
      recoveryData();
    } else {
      latestSyncTime = 0;
      syncServerConfigDataInternal();
    }
  }

  /**
   * Only one listener is held, so registering replaces any earlier one.
   */
  @Override
  public void registerOnConfigChangedListener(OnConfigChangedListener onConfigChangedListener) {
    mConfigRefreshResultListener = onConfigChangedListener;
  }

  /**
   * Clears the listener only when the same instance is passed.
   */
  @Override
  public void unregisterOnConfigChangedListener(OnConfigChangedListener onConfigChangedListener) {
    if (onConfigChangedListener == mConfigRefreshResultListener) {
      mConfigRefreshResultListener = null;
    }
  }

  @Override
  public void registerKeys(Set<String> keys) {
    mConfigKeys = keys;
  }

  @Override
  public void setSyncPeriod(long syncPeriod) {
    // Non-positive values are ignored.
    if (syncPeriod > 0) {
      mSyncPeriod.set(syncPeriod);
    }
  }

  /**
   *
   * 同步config-server数据
   */
  private synchronized void syncServerConfigDataInternal() {
    // Synchronized on this instance, so timer and refresh calls never build requests at the same
    // time.
    if (StringUtil.isBlank(mAppKey)) {
      TLog.e(TAG, "mAppKey cannot be blank");
      return;
    }
    // 避免频繁调用
    long curTime = System.currentTimeMillis();
    // Example: a call 30 s after the last send is logged and dropped, and one at exactly 60 s is
    // dropped too, because the check uses <=.
    if (curTime - latestSyncTime <= SYNC_PERIOD_TIME) {
      TLog.w(TAG, "syncServerConfigData too frequently, curTime=" + curTime + ", latestSyncTime="
                  + latestSyncTime);
      return;
    }
    if (mConfigKeys == null || mConfigKeys.size() <= 0) {
      // 没有registerKeys，使用默认值
      mConfigKeys = getDefaultKeys();
    }
    // Recorded before sending, so even a failed request blocks further syncs for a minute.
    latestSyncTime = curTime;
    MtopHtaoConfigQueryRequest mtopRequest = new MtopHtaoConfigQueryRequest();

    // Every key gets this same literal as its dimension in the key set.
    String dimension = "null";
    // Example with lastUpdate 0, app key k and one key a: {'lastUpdate':'0', 'app':'k',
    // 'keyset':{'a':null}}.
    String requestStr =
      String.format("{'lastUpdate':'%s', 'app':'%s',  'keyset':%s}", ConfigSearchModel
                                                                       .getInstance()
                                                                       .getLastUpdate(),
                    mAppKey, buildKeyDimension(dimension));
    mtopRequest.setRequest(requestStr);
    TLog.i(TAG, "requestStr = " + requestStr);
    // No retries; the reply comes back through onSuccess, onError or onSystemError, with the query
    // type as the request type.
    RemoteBusiness.build(mtopRequest).registeListener(this).retryTime(0)
                  .startRequest(QUERY_TYPE_HTAO_CONFIG, null);
  }

  private Set<String> getDefaultKeys() {
    Set<String> keys = new HashSet<String>();
    keys.add("Front_page_common_entrances");
    keys.add("Front_page_special_market");
    keys.add("Front_page_hot_market");
    keys.add("Front_page_activity_text");
    keys.add("Front_page_banner");
    keys.add("Front_page_banner_middle");
    keys.add("Common_config_domain_whitelist");

    return keys;
  }

  /**
   * Keys are joined in the set's iteration order, with commas between them and none after the
   * last; an empty set yields {}.
   */
  private String buildKeyDimension(String dimension) {
    StringBuilder keyDimension = new StringBuilder("{");
    int i = 0;
    int len = mConfigKeys.size();
    for (String key : mConfigKeys) {
      keyDimension.append("'").append(key).append("'").append(":").append(dimension);
      if (i < len - 1) {
        keyDimension.append(",");
      }
      i++;
    }
    keyDimension.append("}");
    return keyDimension.toString();
  }

  /* -------------------------------------------------------------------------------
   * RemoteBusiness
   * -------------------------------------------------------------------------------
   * */

  @Override
  public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
    // System errors take the same path as business errors.
    onError(requestType, response, requestContext);
  }

  @Override
  public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object requestContext) {
    switch (requestType) {
      case QUERY_TYPE_HTAO_CONFIG:
        // The raw body is decoded with the platform default charset and its data object read
        // directly; a missing or empty data object counts as no change.
        String resultData = new String(response.getBytedata());
        JSONObject data = JSONUtils.parseObject(resultData).getJSONObject("data");
        if (data == null || data.size() == 0) {
          // mtop请求后的数据有问题，不做parse
          notifyNoChanged();
          return;
        }
        ConfigModel configModel = ConfigBuilder.parseFromJson(data);
        // The new JSON is kept only when the builder reports a change, so the saved file holds the
        // last data that changed the model.
        boolean needRefresh = ConfigBuilder.buildConfigSearchModel(configModel);
        if (needRefresh) {
          mData = data;
          notifyRefreshConfig();
        } else {
          notifyNoChanged();
        }
        break;
    }
  }

  @Override
  public void onError(int requestType, MtopResponse response, Object requestContext) {
    switch (requestType) {
      case QUERY_TYPE_HTAO_CONFIG:
        // Recovery reloads only when the search cache is empty, so data already loaded stays in
        // use after a failed request.
        TLog.e(TAG, "error:" + response);
        recoveryData();
        break;
    }
  }

  /**
   * Every key in the search cache is reported as changed, not only the keys from the latest reply;
   * an empty cache sends nothing, not even a no-change notice.
   */
  private void notifyRefreshConfig() {
    Map<String, List<ConfigSearchItem>> cache = ConfigSearchModel
                                                  .getInstance()
                                                  .getOrderedConfigCache();
    if (cache == null || cache.size() == 0) {
      return;
    }
    Set<String> changedKeys = cache.keySet();
    if (mConfigRefreshResultListener != null) {
      mConfigRefreshResultListener.onConfigChanged(changedKeys);
    }
    sendBroadcast(changedKeys);
  }

  /**
   * A null key set tells listeners nothing changed; the broadcast then carries an empty JSON
   * array.
   */
  private void notifyNoChanged() {
    if (mConfigRefreshResultListener != null) {
      mConfigRefreshResultListener.onConfigChanged(null);
    }
    sendBroadcast(null);
  }

  /**
   * The extra holds the keys as a JSON array string, for example ["a","b"].
   */
  private void sendBroadcast(Set<String> changedKeys) {
    if (mContext != null) {
      JSONArray jsonObject = new JSONArray();
      if (changedKeys != null && changedKeys.size() > 0) {
        for (String k : changedKeys) {
          jsonObject.add(k);
        }
      }
      Intent intent = new Intent();
      intent.setAction("com.taobao.android.htao.configChanged");
      Bundle bundle = new Bundle();
      bundle.putString("htao_changed_keys", jsonObject.toJSONString());
      intent.putExtras(bundle);
      mContext.sendBroadcast(intent);
    }
  }

  /**
   * Sources are tried in order: nothing if the search cache has entries, then mData in memory,
   * then the cache file, then the bundled asset. lastUpdate is then reset to 0, so the next
   * request sends 0.
   */
  private void recoveryData() {
    if (ConfigSearchModel.getInstance().getOrderedConfigCache() != null
        && ConfigSearchModel.getInstance().getOrderedConfigCache().size() > 0) {
      TLog.w(TAG, "don't need recovery data");
      return;
    }
    if (mData == null) {
      try {
        // A read or parse failure is logged and leaves mData null, which lets the asset fallback
        // run.
        String strData = CacheManager.getObjFromFile(mContext, String.class, DATA_FILE_KEY);
        mData = JSONUtils.parseObject(strData);
      } catch (Exception e) {
        TLog.e(TAG, "cannot read data from file", e);
      }
    }
    if (mData == null) {
      // read local data.
      mData = readLocalData(mContext);
    }
    ConfigModel configModel = ConfigBuilder.parseFromJson(mData);
    boolean needRefresh = ConfigBuilder.buildConfigSearchModel(configModel);
    ConfigSearchModel.getInstance().setLastUpdate(0);
    if (needRefresh) {
      notifyRefreshConfig();
    } else {
      notifyNoChanged();
    }
  }

  /**
   * The asset shares its name with the cache key and must hold a Java-serialized String; any
   * failure is logged and the method returns null.
   */
  private JSONObject readLocalData(Context context) {
    JSONObject data = null;
    AssetManager am = context.getAssets();
    InputStream in = null;
    try {
      in = am.open(DATA_FILE_KEY);
      ObjectInputStream ois = new ObjectInputStream(in);
      String strData = (String) ois.readObject();
      data = JSONUtils.parseObject(strData);
    } catch (Exception e) {
      TLog.e(TAG, "readLocalData failed", e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return data;
  }

  private void saveDataIntoDisk() {
    // Nothing is written when no data was ever loaded or accepted, so an older cache file stays as
    // it was.
    if (mData != null) {
      String strJson = mData.toJSONString();
      CacheManager.saveToFile(mContext, strJson, DATA_FILE_KEY);
    }
  }
}
