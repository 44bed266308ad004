/*
 * Keeps per-place degrade flags and degrade JSON content, cached in static maps and persisted
 * through PrefUtils under one preference file. Setters write both the cache and storage; getters
 * read the cache first, then load from storage once and cache the result. Every method is
 * synchronized on the class.
 */
package com.alipay.android.msp.framework.drm;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.framework.storage.PrefUtils;
import com.alipay.android.msp.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public final class DrmCompat {

    public static final String KEY_MSP_SWITCH_DEGRADE = "mspSwitchDegrade";

    private static final String FILE_NAME = "cashier_sync_degrade";

    private static Map<String, Boolean> degradeFlags = new HashMap<>();
    private static Map<String, JSONObject> degradeContents = new HashMap<>();

    /**
     * 设置场景 place 的降级开关, degrade 为降级的百分比概率, 结果会持久化
     */
    public static synchronized void setDegrade(String place, int degrade) {
        LogUtil.record(2, "DrmCompat::setDegrade", place, "degrade=" + degrade);
        if (TextUtils.isEmpty(place))
            return;

        // The roll is an integer from 0 to 99. With degrade 30, rolls 0 to 29 give true, about 30
        // percent of the time; 0 or less never degrades and 100 or more always does. The outcome
        // is fixed once per call and then persisted.
        int randomNum = (int) (Math.random() * 100);
        boolean isDegrade = randomNum < degrade;
        PrefUtils.putBoolean(FILE_NAME, place, isDegrade);
        degradeFlags.put(place, isDegrade);
    }

    public static synchronized void setDegrade(String place, JSONObject degrade) {
        LogUtil.record(2, "DrmCompat::setDegrade", place, "content=" + degrade);
        if (TextUtils.isEmpty(place))
            return;

        // degrade must be non-null because it is serialized before being stored.
        PrefUtils.putString(FILE_NAME, place, degrade.toJSONString());
        degradeContents.put(place, degrade);
    }

    public static synchronized boolean isDegrade(String place, boolean defValue) {
        if (TextUtils.isEmpty(place)) {
            return defValue;
        }

        boolean isDegrade;
        if (degradeFlags.containsKey(place)) {
            isDegrade = degradeFlags.get(place);
        } else {
            // The first lookup's defValue is cached, so later calls for the same place ignore a
            // different defValue until setDegrade runs.
            isDegrade = PrefUtils.getBoolean(FILE_NAME, place, defValue);
            degradeFlags.put(place, isDegrade);
        }
        LogUtil.record(2, "DrmCompat::isDegrade", place + " isDegrade=" + isDegrade);

        return isDegrade;
    }

    @Nullable
    public static synchronized JSONObject isDegrade(String place) {
        if (TextUtils.isEmpty(place)) {
            return null;
        }

        JSONObject object = null;
        if (degradeContents.containsKey(place)) {
            object = degradeContents.get(place);
        } else {
            String jsonStr = PrefUtils.getString(FILE_NAME, place, "");
            try {
                object = JSON.parseObject(jsonStr);
            } catch (Exception e) {
                LogUtil.printExceptionStackTrace(e);
            }
            // The result is cached even when parsing failed and left it null, so stored content is
            // read from preferences only once per place.
            degradeContents.put(place, object);
        }
        LogUtil.record(2, "DrmCompat::isDegrade", place + " content=" + object);

        return object;
    }
}
