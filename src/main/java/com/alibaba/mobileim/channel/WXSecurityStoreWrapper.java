/*
 * Wraps the security guard key-value stores behind static helpers that turn every failure into a
 * plain default: false, an empty string or 0. Each dynamic-store accessor first checks its key
 * (and, for putString, its value), then asks getStore1 for a store and, when that yields null,
 * falls back to the dynamic data store component resolved by getStore2. Any Throwable raised on
 * the way is caught, so callers never see an exception. getStaticDataStore reads from the separate
 * static data store with its own empty-string default.
 */
package com.alibaba.mobileim.channel;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.securityjni.DynamicDataStore;

public class WXSecurityStoreWrapper {

    private static final String TAG = "WXSecurityStoreWrapper";

    /**
     * Returns null here, so the store1 branches in the accessors below are skipped and every call
     * continues with getStore2.
     */
    private static DynamicDataStore getStore1() {
        return null;
    }

    /**
     * Builds the component from the application held by IMChannel on every call, with no caching.
     * A missing manager or any Throwable (Errors included, not only Exceptions) is logged and
     * becomes null, and the callers then report failure instead of crashing.
     */
    private static IDynamicDataStoreComponent getStore2(){
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(IMChannel.getApplication());
            if(securityGuardManager != null) {
                return securityGuardManager.getDynamicDataStoreComp();
            }
            
            WxLog.w(TAG, "getStore2 dynamicDataStore is null");
            return null;
        } catch (Throwable e) {
            WxLog.w(TAG, "getStore2 exception=" + e.getMessage());
            return null;
        }
    }
    
    /**
     * An empty or null key returns "" without touching the store. Only Exception is caught here,
     * unlike the Throwable catches elsewhere in this class, and a stored value that is absent also
     * yields the "" default passed to getExtraData.
     */
    public static String getStaticDataStore(String key) {
        try {
            if(TextUtils.isEmpty(key)) {
                return "";
            }
            
            return SecurityGuardManager.getInstance(IMChannel.getApplication()).getStaticDataStoreComp()
                    .getExtraData(key, "");
        } catch (Exception e) {
            WxLog.w(TAG, "getStaticDataStore exception=" + e.getMessage());
            return "";
        }
    }

    /**
     * Both key and value must be non-empty, so an empty string can't be stored this way. True
     * means a store accepted the call: the boolean that store2.putString returns is only logged,
     * so true does not prove that the write succeeded.
     */
    public static boolean putString(String key,String value) {
        try {
            if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                return  false;
            DynamicDataStore store = getStore1();
            if(store != null) {
                WxLog.i(TAG, "putString use store1:" + store.putString(key, value));
                return true;
            }

            IDynamicDataStoreComponent store2 = getStore2();
            if(store2 == null)
                return  false;

            WxLog.i(TAG, "putString use store2:" + store2.putString(key, value));
            return true;
        } catch (Throwable e) {
            return  false;
        }
    }

    /**
     * Only the key is checked, so any long, including 0 and negatives, can be written. As in
     * putString, store2's own result is only logged.
     */
    public static boolean putLong(String key,long value) {
        try {
            if(TextUtils.isEmpty(key))
                return  false;

            DynamicDataStore store = getStore1();
            if(store != null) {
                store.putLong(key, value);
                WxLog.i(TAG, "putLong use store1");
                return  true;
            }

            IDynamicDataStoreComponent store2 = getStore2();
            if(store2 == null)
                return  false;


            WxLog.i(TAG, "putLong use store2:" + store2.putLong(key, value));
            return  true;
        } catch (Throwable e) {
            return  false;
        }
    }

    /**
     * The same "" comes back for an empty key, for no available store and for an exception, so
     * callers cannot tell a missing entry from a failure.
     */
    public static String getString(String key) {
        try {
            if(TextUtils.isEmpty(key))
                return  "";
            DynamicDataStore store = getStore1();
            if(store != null) {
                WxLog.i(TAG, "getString use store1");
                return store.getString(key);
            }


            IDynamicDataStoreComponent store2 = getStore2();
            if(store2 != null) {
                WxLog.i(TAG, "getString use store2");
                return store2.getString(key);
            }
            return "";
        } catch (Throwable e) {
            return  "";
        }
    }

    /**
     * Returns 0 for an empty key, for no store and for an exception, which cannot be told apart
     * from a stored value of 0.
     */
    public static long getLong(String key) {
        try {
            if(TextUtils.isEmpty(key))
                return  0;

            DynamicDataStore store = getStore1();
            if(store != null) {
                WxLog.i(TAG, "getLong use store1");
                return store.getLong(key);
            }


            IDynamicDataStoreComponent store2 = getStore2();
            if(store2 != null) {
                WxLog.i(TAG, "getLong use store2");
                return store2.getLong(key);
            }
            return 0;
        } catch (Throwable e) {
            return  0;
        }
    }

    /**
     * Unlike the put methods, this returns true whenever the key is non-empty and nothing throws,
     * even when store2 is null and nothing was removed.
     */
    public static boolean removeString(String key) {
        try {
            if(TextUtils.isEmpty(key))
                return  false;

            DynamicDataStore store = getStore1();
            if(store != null) {
                WxLog.i(TAG, "getLong use store1");
                store.removeString(key);
                return  true;
            }


            IDynamicDataStoreComponent store2 = getStore2();
            if(store2 != null) {
                WxLog.i(TAG, "getLong use store2");
                store2.removeString(key);
            }
            return true;
        } catch (Throwable e) {
            return  false;
        }
    }
}
