/*
 * Stores and reads objects as encrypted JSON in a secure key-value store. putSecurityCache
 * serializes the object to JSON, encrypts it with the app key and writes it under the key,
 * replacing any earlier entry. getSecurityCache reads that string, decrypts it with the same app
 * key and parses it into the requested class. Each method picks one of two security SDK APIs from
 * the app group. Both methods catch exceptions and report failure as null or false.
 */
package com.taobao.wopccore.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.IGlobalService;

public class CacheUtils {

    public static <T> T getSecurityCache(String key, Class<T> clazz) {
        // A null or empty key returns null without touching the store.
        if (TextUtils.isEmpty(key)) return null;

        T result = null;
        try {
            IGlobalService globalService = WopcServiceManager.getService(IGlobalService.class);
            // A null service or the group "AliApp" selects the wireless.security.sdk API, which
            // decrypts without an auth code. Other groups use the open API and pass the fixed
            // auth-code string.
            if (globalService == null || TextUtils.equals("AliApp", globalService.getAppGroup())) {
                com.taobao.wireless.security.sdk.SecurityGuardManager sgMgr = com.taobao.wireless.security.sdk.SecurityGuardManager.getInstance(WopcServiceManager.getService(IGlobalService.class).getApplication());
                if (sgMgr == null) return null;

                com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent ddsComp = sgMgr.getDynamicDataStoreComp();
                if (ddsComp == null) return null;
                com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent sdeComp = sgMgr.getStaticDataEncryptComp();
                if (sdeComp == null) return null;
                String securityStr = ddsComp.getString(key);
                // A missing or empty stored string means there is no cache entry, so null is
                // returned before any decryption.
                if (TextUtils.isEmpty(securityStr)) return null;
                // Decrypts with the constant 16 and the app key, the same arguments
                // putSecurityCache passes when encrypting.
                String jsonStr = sdeComp.staticSafeDecrypt(16, WopcServiceManager.getService(IGlobalService.class).getAppKey(), securityStr);
                if (jsonStr == null) return null;
                // A parse failure here, like any other exception in either branch, is caught below
                // and yields null.
                result = JSONObject.parseObject(jsonStr, clazz);
            } else {
                // Same steps as the branch above, but through the open API, and decryption also
                // takes the fixed auth-code string.
                SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(WopcServiceManager.getService(IGlobalService.class).getApplication());
                if (sgMgr == null) return null;

                IDynamicDataStoreComponent ddsComp = sgMgr.getDynamicDataStoreComp();
                if (ddsComp == null) return null;
                IStaticDataEncryptComponent sdeComp = sgMgr.getStaticDataEncryptComp();
                if (sdeComp == null) return null;
                String securityStr = ddsComp.getString(key);
                if (TextUtils.isEmpty(securityStr)) return null;
                String jsonStr = sdeComp.staticSafeDecrypt(16, WopcServiceManager.getService(IGlobalService.class).getAppKey(), securityStr, "YOUR_SECURITY_AUTH_CODE");
                if (jsonStr == null) return null;
                result = JSONObject.parseObject(jsonStr, clazz);
            }
        } catch (Exception te) {
            Log.e("CacheUtils", "get security cache exception", te);
            result = null;
        }
        return result;
    }

    public static boolean putSecurityCache(String key, Object obj, long expiredSeconds) {
        // A null object or an empty key is rejected with false before any store lookup.
        if (obj == null || TextUtils.isEmpty(key)) return false;

        boolean success = false;
        try {
            IGlobalService globalService = WopcServiceManager.getService(IGlobalService.class);
            if (globalService == null || TextUtils.equals("AliApp", globalService.getAppGroup())) {
                com.taobao.wireless.security.sdk.SecurityGuardManager sgMgr = com.taobao.wireless.security.sdk.SecurityGuardManager.getInstance(WopcServiceManager.getService(IGlobalService.class).getApplication());
                if (sgMgr == null) return false;

                com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent sdeComp = sgMgr.getStaticDataEncryptComp();
                // If the encrypt component is missing, success stays false and nothing is logged.
                if (sdeComp != null) {
                    String securityStr = sdeComp.staticSafeEncrypt(16, WopcServiceManager.getService(IGlobalService.class).getAppKey(), JSONObject.toJSONString(obj));
                    com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent ddsComp = sgMgr.getDynamicDataStoreComp();
                    if (ddsComp != null) {
                        // The old entry is removed before the put, so a failed put does not leave
                        // the earlier value readable under this key.
                        ddsComp.removeString(key);
                        // A zero result from putString is logged and reported as false.
                        success = ddsComp.putString(key, securityStr) != 0;
                        if (!success) {
                            Log.e("CacheUtils", "put security cache failure");
                        }
                    }
                }
            } else {
                // Same remove-then-put sequence as above, through the open API with the fixed
                // auth-code string.
                SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(WopcServiceManager.getService(IGlobalService.class).getApplication());
                if (sgMgr == null) return false;

                IStaticDataEncryptComponent sdeComp = sgMgr.getStaticDataEncryptComp();
                if (sdeComp != null) {
                    String securityStr = sdeComp.staticSafeEncrypt(16, WopcServiceManager.getService(IGlobalService.class).getAppKey(), JSONObject.toJSONString(obj), "YOUR_SECURITY_AUTH_CODE");
                    IDynamicDataStoreComponent ddsComp = sgMgr.getDynamicDataStoreComp();
                    if (ddsComp != null) {
                        ddsComp.removeString(key);
                        success = ddsComp.putString(key, securityStr) != 0;
                        if (!success) {
                            Log.e("CacheUtils", "put security cache failure");
                        }
                    }
                }
            }
        } catch (Exception te) {
            // Any exception, such as a serialization or encryption failure, leaves success false.
            Log.e("CacheUtils", "put security cache exception", te);
        }
        return success;
    }
}
