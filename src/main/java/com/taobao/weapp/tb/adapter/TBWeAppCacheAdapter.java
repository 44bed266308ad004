/*
 * Lazily created singleton that maps WeApp caching onto the app's Cache class. Memory entries go
 * to its temp cache and persisted entries to its persisted cache. Each put deletes the key before
 * writing. Every call catches exceptions and reports false or null instead.
 */
package com.taobao.weapp.tb.adapter;

import android.taobao.cache.Cache;

import com.taobao.tao.Globals;
import com.taobao.weapp.adapter.WeAppCacheAdapter;
import com.taobao.weapp.utils.WeAppLogUtils;

public class TBWeAppCacheAdapter implements WeAppCacheAdapter {

  private static TBWeAppCacheAdapter instance;

  /**
   * The first call creates the instance and initialises Cache with the application context. Later
   * calls return the same object.
   */
  public static TBWeAppCacheAdapter instance() {
    if (instance == null) {
      instance = new TBWeAppCacheAdapter();
      Cache.init(Globals.getApplication());
    }
    return instance;
  }

  @Override
  public boolean putMemoryCache(String key, Object value, long expire) {
    boolean ret = false;
    try {
      // The old entry is removed first, so a put that fails leaves the key empty rather than
      // holding a stale value. Failures return false silently here, while the persisted variant
      // logs them.
      Cache.deleteTmpCache(key);
      ret = Cache.putTmpCache(key, value);
    } catch (Exception e) {
    }

    return ret;
  }

  @Override
  public Object getFromMemoryCache(String key) {
    Object ret = null;
    try {
      ret = Cache.getTmpObj(key);
    } catch (Exception e) {
      ret = null;
    }

    return ret;
  }

  @Override
  public boolean putPersistedCache(String key, Object value, long expire) {
    boolean ret = false;
    try {
      Cache.delPersistedCache(key);
      ret = Cache.putPersistedCache(key, value);
    } catch (Exception e) {
      WeAppLogUtils.printStackTrace(e);
    }

    return ret;
  }

  @Override
  public Object getFromPersistedCache(String key) {
    Object ret = null;
    try {
      ret = Cache.getPersistedObj(key);
    } catch (Exception e) {
      ret = null;
    }

    return ret;
  }
}
