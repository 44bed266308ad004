/*
 * Writes a serializable object to the disk cache under a token on a newly started thread, so the
 * caller returns before the write finishes. Objects that are not serializable are logged and never
 * written, and write errors are only logged.
 */
package com.taobao.htao.android.common.utils;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.io.CacheManager;
import com.alibaba.taffy.mvc.TApplication;

import java.io.Serializable;

public class TCacheManagerUtils {


    /**
     * save the object data into disk.
     */
    public static void saveDataIntoStorage(final Object object, final String cacheToken){
        // A null object also fails instanceof and is logged and skipped.
        if(!(object instanceof Serializable)){
            TLog.e("TCacheManagerUtils", "object:"+object, new IllegalArgumentException("java.io.NotSerializableException"));
            return;
        }
        // Each call starts its own thread, so two saves under the same token run in no set order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheManager.saveToCache(TApplication.instance().getApplicationContext(), object, cacheToken);
                } catch (Exception e) {
                    TLog.e("TCacheManagerUtils", "save cache error");
                }
            }
        }).start();
    }
}
