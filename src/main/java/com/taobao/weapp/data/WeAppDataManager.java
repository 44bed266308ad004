/*
 * Keeps a shared key-value data pool with a read cache in front of it, and relays network requests
 * and their results between callers and the engine's network adapter. Reads and writes use the key
 * rules of WeAppDataParser, which this class extends. getFromDataPool fills mDataCache on a miss,
 * and putToDataPool writes to both pool and cache. sendRequest records the caller under the
 * generated request type and gives the adapter this object as listener, so onSuccess and onError
 * look the caller up by that type and forward the result. destroy empties all three maps.
 */
package com.taobao.weapp.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.adapter.WeAppNetworkRequestAdapter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.data.network.WeAppRequestListener;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类主要负责数据的获取和发送请求
 */
@SuppressLint("UseSparseArrays")
public class WeAppDataManager extends WeAppDataParser implements WeAppRequestListener {

  /**
   * 无效的请求类型
   */
  public static final int INVALIDE_REQUEST_TYPE = -1;

  /**
   * 用于列表缓存, 避免频繁取操作
   */
  protected Map<String, Object> mDataCache = new HashMap<String, Object>();

  /**
   * 被共享到的数据池, 例如Protocol中的Data Section 数据
   */
  protected Map<String, Object> mSharedDataPool;

  /**
   * 请求类型和请求调用者的集合
   */
  protected Map<Integer, WeAppRequestListener> mRequestListeners = new HashMap<Integer, WeAppRequestListener>();

  /**
   * 数据列表是否有变化
   */
  public boolean isDataListChanged;

  /**
   * 数据列表的KEY
   */
  public static final String API_DATA_LIST_KEY = "list";

  /**
   * Null when there is no engine; sendRequest then returns INVALIDE_REQUEST_TYPE without sending
   * anything.
   */
  public WeAppNetworkRequestAdapter getNetworkAdapter() {
    return mEngine != null ? mEngine.getNetworkRequestAdapter() : null;
  }

  protected WeAppEngine mEngine;

  /**
   * With a null engine, mEngine and mSharedDataPool stay null, so pool writes do nothing, pool
   * reads return null and sendRequest returns INVALIDE_REQUEST_TYPE.
   */
  public WeAppDataManager(WeAppEngine engine) {
    if (engine != null) {
      this.mEngine = engine;
      resetDataPool();
    }
  }

  public void resetDataPool() {
    if (mEngine.getProtocol() != null && mEngine.getProtocol().data != null) {
      // The pool is the protocol's data map itself, not a new map, so writes here change the
      // protocol's data and destroy empties it.
      this.mSharedDataPool = mEngine.getProtocol().data;
    } else {
      this.mSharedDataPool = new HashMap<String, Object>();
    }
  }

  public void destroy() {

    if (mSharedDataPool != null) {
      mSharedDataPool.clear();
    }

    if (mRequestListeners != null) {
      mRequestListeners.clear();
    }

    if (mDataCache != null) {
      mDataCache.clear();
    }
  }

  /**
   * 将数据合并到数据池
   * 
   * @param data 需要合并的数据
   */
  public void putToDataPool(Map<String, Object> data) {
    if (mSharedDataPool != null && data != null) {
      // Unlike the single-key overload, this skips putData's "$" handling and leaves mDataCache as
      // it is, so values cached earlier for these keys stay until clearDataCache.
      mSharedDataPool.putAll(data);
    }
  }

  /**
   * 将数据放入数据池
   * 
   * @param key 数据的KEY
   * @param object 数据的VALUE
   */
  public void putToDataPool(String key, Object object) {
    if (TextUtils.isEmpty(key))
      return;

    if (isDataListKey(key)) {
      // Any key holding both bracket characters, e.g. "list[0]", marks the list data as changed.
      isDataListChanged = true;
    }
    
    if (mSharedDataPool != null) {
      putData(mSharedDataPool, key, object); // 替换数据池
      // Every write refreshes the cache entry for its key, so the next read sees the new value.
      putToDataCache(key, object);
    }
  }

  /**
   * 从数据池中获取数据, 优先从缓存中获取
   * 
   * @param key 数据的KEY
   * @return 获取到的数据
   */
  public Object getFromDataPool(String key) {
    if (TextUtils.isEmpty(key) ) {
      return null;
    }

    // A cached null counts as a miss, so the pool is read again; the result, null included, is
    // then cached unless the key contains "[?]".
    Object object = getFromDataCache(key);
    if (object == null) {
      if (mSharedDataPool != null) {
        object = getData(mSharedDataPool, key);
        putToDataCache(key, object);
      }
    }
    return object;
  }

  /**
   * 请求服务器
   * 
   * @param listener 请求结果的监听者
   * @param request 请求
   */
  public int sendRequest(WeAppRequestListener listener, WeAppRequest request) {

    int resultRequestType = INVALIDE_REQUEST_TYPE;

    if (this.getNetworkAdapter() == null)
      return resultRequestType;

    // 重置本次将要发送请求的RequestType
    resultRequestType = StringUtils.genRequestType(request);

    // 如果该网络请求所属的RequestType不为空并且调用者不为空, 将该调用者与RequestType保存在集合中(多次请求后,只有最后的一次的监听事件能被回调)
    // 没有单独处理返回事件的对象默认是自己
    if (resultRequestType != INVALIDE_REQUEST_TYPE && listener != null && listener != this) {
      // Entries stay in the map until destroy. A request whose listener is null or this object is
      // not registered, so its results are not forwarded to any caller.
      this.mRequestListeners.put(resultRequestType, listener);
    }
    // The request carries the same type under which its listener was registered.
    request.requestType = resultRequestType;
    if (mEngine != null) {
      // 请求开始, 通知事件订阅者
      mEngine.notifyRequestStart(resultRequestType, request.apiName, request.apiAlias, null);
    }
    // The adapter gets this object as its listener, so results it reports come back through
    // onSuccess or onError below, which route them by request type.
    if (this.getNetworkAdapter() != null) {
      // 调用组件自定义的网络请求处理器
      this.getNetworkAdapter().sendRequest(this, request);
    }
    if (mEngine != null && mEngine.getDebugManager() != null) {
      mEngine.getDebugManager().appendRquest(request);
    }
    return resultRequestType;
  }

  /**
   * 请求成功后的事件
   */
  @Override
  public void onSuccess(int requestType, Object requester, WeAppResponse response) {
    if (requestType == INVALIDE_REQUEST_TYPE)
      return;

    // A null response is handled as an error, so a registered listener still gets a callback.
    if (response == null) {
      onError(requestType, requester, response);
      return;
    }
    if (mEngine != null) {
      // 请求结束, 通知事件订阅者
      mEngine.notifyRequestFinish(requestType, response, null);
    }

    WeAppRequestListener listener = mRequestListeners.get(requestType);

    // For every listener except an engine, the JSON text is parsed into a HashMap and stored on
    // the response before the listener's onSuccess runs.
    if (listener != null) {
      // 将返回的结果转化为Map, 并保存到Response里面
      if (response.getJsonData() != null && !(listener instanceof WeAppEngine)) {
        Map<String, Object> dataMap = JSON.parseObject(response.getJsonData(), HashMap.class);
        response.setData(dataMap);
      }

      listener.onSuccess(requestType, requester, response);
    }

    if (mEngine != null && mEngine.getDebugManager() != null) {
      mEngine.getDebugManager().appendResponse(true, response);
    }
  }

  @Override
  public void onError(int requestType, Object requester, WeAppResponse response) {
    if (requestType == INVALIDE_REQUEST_TYPE)
      return;

    WeAppRequestListener listener = mRequestListeners.get(requestType);
    if (listener != null) {
      listener.onError(requestType, requester, response);
    }

    if (mEngine != null && mEngine.getDebugManager() != null) {
      mEngine.getDebugManager().appendResponse(false, response);
    }
  }

  /**
   * 获取数据池
   * 
   * @return 数据池
   */
  public Map<String, Object> getSharedDataPool() {
    return this.mSharedDataPool;
  }

  /**
   * 增加到对应的缓存
   * 
   * @param key 数据的KEY
   * @param value 数据的VALUE
   */
  public void putToDataCache(String key, Object value) {
    // Keys containing "[?]" are never cached, so every read of them goes back to the pool; getData
    // returns the whole map for keys ending in "[?]".
    if (!key.contains("[?]")) { // 避免缓存XXXX[?]的数据
      mDataCache.put(key, value);
    }
  }

  /**
   * 清除对应的缓存
   */
  public void clearDataCache() {
    mDataCache.clear();
  }
  
  /**
   * 从缓存中获取数据
   * 
   * @param key 数据的KEY
   * @return 缓存的数据
   */
  public Object getFromDataCache(String key) {
    return mDataCache.get(key);
  }

  
  /**
   * 判断是否存在缓存数据
   * @param key 数据的KEY
   * @param cv 用于转换数组KEY的组件
   * @return 存在返回true
   */
  public boolean existKeyInCache(String key, WeAppComponent cv) {
    // What is looked up is the key after cv's data manager has passed it through switchArrayKey,
    // not the raw key; cv must not be null.
    return mDataCache.containsKey(cv.getDataManager().switchArrayKey(key));
  }
  
  /**
   * 判断是否是保存数组类型数据的KEY
   * 
   * @param key 数据的KEY
   * @return 如果是返回true
   */
  public static boolean isDataListKey(String key) {
    // Only the presence of both bracket characters is checked, not their order, so "a]b[" also
    // counts.
    return key != null && key.contains("[") && key.contains("]");
  }
  
}
