package com.taobao.geofence.util;

import android.text.TextUtils;

import com.taobao.geofence.offline.domain.FenceDataDO;
import com.taobao.login4android.api.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the fence engine: index entries, merged lookups and the checks a loaded fence must
 * pass (time window, audience, life cycle, matching rate).
 */
public class FenceUtil {

    /** Broadcast type of a fence that was pulled for one user only. */
    public static final int BROADCAST_TYPE_USER = 1;

    /** Adds the fence code to the index entry under key, once. */
    public static void setComonCache(String fenceCode, Map<String, List<String>> index, String key) {
        List<String> codes = index.get(key);
        if (codes == null) {
            codes = new ArrayList<String>();
            index.put(key, codes);
        }
        if (!codes.contains(fenceCode)) {
            codes.add(fenceCode);
        }
    }

    /** The fence codes of all the given lists, each once; null lists are skipped. */
    public static List<String> merge(List<String>... lists) {
        List<String> result = new ArrayList<String>();
        for (List<String> list : lists) {
            if (list == null) {
                continue;
            }
            for (String code : list) {
                if (!result.contains(code)) {
                    result.add(code);
                }
            }
        }
        return result;
    }

    /** The fences by id; a null list gives an empty map. */
    public static Map<String, FenceDataDO> listToMap(List<FenceDataDO> list) {
        Map<String, FenceDataDO> map = new HashMap<String, FenceDataDO>();
        if (list != null) {
            for (FenceDataDO fence : list) {
                map.put(fence.getId(), fence);
            }
        }
        return map;
    }

    /** A fence is live between its start and end time; 0 leaves that end open. */
    public static boolean checkTime(FenceDataDO fence, long time) {
        return (fence.getStartTime() == 0 || fence.getStartTime() <= time)
                && (fence.getEndTime() == 0 || time <= fence.getEndTime());
    }

    /** A fence pulled for one user only counts while that user is still the one logged in. */
    public static boolean checkBroadcastType(int broadcastType, String userIdPullFence) {
        if (broadcastType != BROADCAST_TYPE_USER) {
            return true;
        }
        return !TextUtils.isEmpty(userIdPullFence) && userIdPullFence.equals(Login.getUserId());
    }

    /** A fence without a life cycle is always live; otherwise its life cycle must hold now. */
    public static boolean checkLifeCycle(FenceDataDO fence, long time) {
        return TextUtils.isEmpty(fence.getLifeCycle())
                || LifeCycleUtils.checkLifeCycleDataDO(fence.getLifeCycle(), time);
    }

    /**
     * Whether a new match may run: at least half the location gather interval (minutes) has
     * passed since the last one; with no interval set every fix is matched.
     */
    public static boolean isMinInterval(long currentTime, long lastTime, int intervalMinute) {
        return intervalMinute <= 0 || currentTime - lastTime >= intervalMinute * 60000L / 2;
    }
}
