/*
 * Keeps the list of fences awaiting server confirmation in the app's default SharedPreferences as
 * a single JSON string. A volatile in-memory flag marks that a list is pending. reSubmit reads the
 * stored list and hands it to a ServiceFenceCallback built for resubmission, which sends it
 * without storing it again. ServiceFenceCallback saves, reads and clears the list through the
 * methods here.
 */
package com.taobao.geofence.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.taobao.client.isv.adapter.env.GlobalsAdapter;
import com.taobao.geofence.BizFenceCallback;
import com.taobao.geofence.offline.domain.BizFenceDO;
import com.taobao.passivelocation.utils.Log;

import java.util.List;

import mtopsdk.common.util.StringUtils;

public class ServiceFenceReliableCallback {

    /**
     * Starts false in each process, and only ServiceFenceCallback changes it, so after a restart
     * only reSubmit(true) finds a list left on disk.
     */
    private static volatile boolean isPersistentFenceExsit = false;

    public static boolean isPersistentFenceExsit() {
        return isPersistentFenceExsit;
    }

    public static void setPersistentFenceExsit(boolean isPersistentFenceExsit) {
        ServiceFenceReliableCallback.isPersistentFenceExsit = isPersistentFenceExsit;
    }

    public static void reSubmit(boolean forceSubmit) {
        // forceSubmit skips the flag and reads storage directly.
        if (forceSubmit || isPersistentFenceExsit) {
            List<BizFenceDO> list = getPersistentFence();
            // A null result means the stored value was blank; an empty list is not sent either.
            if (list != null && !list.isEmpty()) {
                Log.i("lbs_sdk.fence_ServiceFenceReliableCallback", "[reSubmit] exsit persistent fence;detail=" + ServiceFenceCallback.printMtop(list));
                BizFenceCallback callback = new ServiceFenceCallback(true);
                callback.invoke(list);
            } else {
                Log.d("lbs_sdk.fence_ServiceFenceReliableCallback", "[reSubmit] not exsit persistent fence,list empty");
            }
        } else {
            Log.d("lbs_sdk.fence_ServiceFenceReliableCallback", "[reSubmit] not exsit persistent fence");
        }
    }

    /** SHARED PERSISTENT KEY */
    private final static String FENCE_RELIABLE_PERSISTENT_KEY = "FENCE_RELIABLE_PERSISTENT_KEY";

    public static void setPersistentFence(List<BizFenceDO> list) {
        SharedPreferences sychInfo = PreferenceManager.getDefaultSharedPreferences(GlobalsAdapter.getApplication());
        SharedPreferences.Editor editor = sychInfo.edit();
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.putString(FENCE_RELIABLE_PERSISTENT_KEY, JSON.toJSONString(list));
        editor.apply();
    }

    public static List<BizFenceDO> getPersistentFence() {
        SharedPreferences sychInfo = PreferenceManager.getDefaultSharedPreferences(GlobalsAdapter.getApplication());
        String fence_list_str = sychInfo.getString(FENCE_RELIABLE_PERSISTENT_KEY, "");
        if (!StringUtils.isBlank(fence_list_str)) {
            return JSON.parseArray(fence_list_str, BizFenceDO.class);
        }
        return null;
    }

    public static void delPersistentFence() {
        SharedPreferences sychInfo = PreferenceManager.getDefaultSharedPreferences(GlobalsAdapter.getApplication());
        SharedPreferences.Editor editor = sychInfo.edit();
        // Writes an empty string instead of removing the key; getPersistentFence treats a blank
        // value as no list and returns null.
        editor.putString(FENCE_RELIABLE_PERSISTENT_KEY, "");
        editor.apply();
    }

}
