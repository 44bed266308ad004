/*
 * Fires location rules when the device is inside an "enter" fence or outside an "exit" fence.
 * onTriggerInfoAdded parses each rule's params into a FenceInfo and files it by uuid in the enter
 * or exit map. init registers a minute-tick receiver that calls executeLocation while fine
 * location permission is granted, and executeLocation hands a GeoFenceLocationListener to the
 * location client. That listener compares the reported position with the fences under mLock, the
 * same lock the add and remove paths take. triggerIfNeeded then gates firing on the time window,
 * fatigue and count checks, and init must run before release.
 */
package com.tmall.wireless.awareness_api.awareness.plugin.trigger;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;

import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.tmall.awareness_sdk.rule.AbsTrigger;

import org.json.JSONObject;

import tb.EventTracker;
import tb.GeoUtils;
import tb.TimeUtil;
import tb.TriggerInfo;
import tb.TriggerLogger;

@Keep
public class GeoFenceTrigger extends AbsTrigger implements com.taobao.location.client.a {
    private static final String TAG = "GeoFenceTrigger2";
    private static final String TYPE_ENTER = "enter";
    private static final String TYPE_EXIT = "exit";
    private static final String PARAM_LON = "longitude";
    private static final String PARAM_LAT = "latitude";
    private static final String PARAM_RAD = "radius";
    private static final String PARAM_TYPE = "type";
    private TBLocationClient mTBLocationClient;
    /**
     * Fences keyed by rule uuid and split by the params' type; putting an existing uuid into a map
     * again replaces that entry.
     */
    private ArrayMap<String, FenceInfo> mEnterInfoMap = new ArrayMap<>();
    private ArrayMap<String, FenceInfo> mExitInfoMap = new ArrayMap<>();

    /**
     * Parsed geometry plus per-fence firing state; lastTriggerTime and triggerCount change only
     * inside triggerIfNeeded, so they carry across location updates while the fence stays mapped.
     */
    private class FenceInfo {
        double latitude;
        double longitude;
        double radius;
        TriggerInfo triggerInfo;
        long startTime = -1;
        long endTime = -1;

        long lastTriggerTime = -1;
        int triggerCount;
        int maxTriggerCount = -1;
        long fatigueTime = -1;
    }

    @Override
    public void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        mContext.registerReceiver(TimeTickReceiver, filter);
    }

    @Override
    public void onTriggerInfoAdded(TriggerInfo t) {
        //检查是否有权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            TriggerLogger.logInfo(TAG, "init: permission problem");
            EventTracker.trackEvent("Awareness", "gps_permission_denied", null);
        }
        TriggerLogger.logInfo(TAG, "onTriggerInfoAdded: ");

        if (t == null || t.params == null) {
            return;
        }

        FenceInfo fenceInfo = new FenceInfo();
        fenceInfo.triggerInfo = t;

        JSONObject ps = t.params;
        // optDouble returns NaN for an absent coordinate, and that NaN is stored as is.
        double longitude = ps.optDouble(PARAM_LON);
        double latitude = ps.optDouble(PARAM_LAT);
        // optInt truncates a fractional radius, so 150.7 becomes 150, and an absent radius
        // defaults to 100.
        float radius = ps.optInt(PARAM_RAD, 100);
        fenceInfo.latitude = latitude;
        fenceInfo.longitude = longitude;
        fenceInfo.radius = radius;
        // The configured value is scaled by 1000, so 30 becomes 30000; absent fatigue, count and
        // window values all default to 0 rather than the field's -1.
        fenceInfo.fatigueTime = ps.optLong("fatigueTime", 0) * 1000;
        fenceInfo.maxTriggerCount = ps.optInt("maxTriggerCount", 0);
        fenceInfo.startTime = ps.optLong("startTime", 0);
        fenceInfo.endTime = ps.optLong("endTime", 0);
        // A type other than enter or exit puts the fence in neither map, so it can never fire.
        String type = ps.optString(PARAM_TYPE, TYPE_ENTER);
        synchronized (mLock) {
            if (TYPE_ENTER.equals(type)) {
                mEnterInfoMap.put(t.uuid, fenceInfo);
                TriggerLogger.logInfo(TAG, "onTriggerInfoAdded: mEnterMap");
            } else if (TYPE_EXIT.equals(type)) {
                mExitInfoMap.put(t.uuid, fenceInfo);
            }
        }


    }

    /**
     * Only when all three checks pass does it record the current time, bump the count, set the
     * rule's data to JSON such as {"enterType":"enter"} and call onTrigger; a JSON failure is
     * printed and onTrigger still runs.
     */
    private boolean triggerIfNeeded(final FenceInfo fenceInfo, String type) {
        if (checkTimeValid(fenceInfo.startTime, fenceInfo.endTime)
                && checkFatigueValid(TimeUtil.currentTime(), fenceInfo.lastTriggerTime, fenceInfo.fatigueTime)
                && checkTriggerTimeValid(fenceInfo.maxTriggerCount, fenceInfo.triggerCount)) {
            fenceInfo.lastTriggerTime = TimeUtil.currentTime();
            fenceInfo.triggerCount += 1;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("enterType", type);
                fenceInfo.triggerInfo.data = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onTrigger(fenceInfo.triggerInfo);
            return true;
        }

        // On false, the exit caller removes the fence for good; the enter caller does so only once
        // the trigger count is used up.
        return false;
    }

    @Override
    public void onTriggerInfoRemoved(TriggerInfo t) {
        // Both maps are cleared of the uuid because the caller does not say which type the rule
        // had.
        synchronized (mLock) {
            mEnterInfoMap.remove(t.uuid);
            mExitInfoMap.remove(t.uuid);
        }
    }

    @Override
    public void onAllTriggerRemoved() {
        TriggerLogger.logInfo(TAG, "onAllTriggerRemoved: ");
        synchronized (mLock) {
            mEnterInfoMap.clear();
            mExitInfoMap.clear();
        }
    }

    @Override
    public void onLocationChanged(TBLocationDTO tbLocationDTO) {

    }

    @Override
    public void release() {
        super.release();
        mTBLocationClient = null;
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so release must follow init.
        mContext.unregisterReceiver(TimeTickReceiver);
    }

    private final BroadcastReceiver TimeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_TIME_TICK arrives once a minute, so this path checks the position at most
            // once a minute, and only while fine location permission is granted.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    executeLocation();
                }
            }
        }
    };

    public void executeLocation() {
        //使用缓存
        TBLocationOption.TimeLimit limit = TBLocationOption.TimeLimit.DEFAULT;
        if (limit == TBLocationOption.TimeLimit.DEFAULT ) {
            limit = TBLocationOption.TimeLimit.TEN_MIN;
        }
        String msg = "获取定位信息 缓存定位时限" + limit;
        TriggerLogger.logDebug(TAG, msg);

        TBLocationOption l = new TBLocationOption();
        l.setTimeLimit(limit);
        l.setAccuracy(TBLocationOption.Accuracy.TENMETER); //设置定位精度
        l.setTimeout(TBLocationOption.Timeout.DEFAULT);  //设置超时
        // Each call gets a fresh listener with no state of its own; all fence state lives in the
        // outer maps.
        GeoFenceLocationListener listener = new GeoFenceLocationListener();
        // The client is created lazily and reused; release nulls it, so a later call builds a new
        // one.
        if (mTBLocationClient == null) {
            mTBLocationClient = TBLocationClient.a(mContext);
        }
        mTBLocationClient.a(l, listener, Looper.getMainLooper());

        TriggerLogger.logDebug(TAG, "try to get realTime location ..");
    }


    class GeoFenceLocationListener implements com.taobao.location.client.a {

        @Override
        public void onLocationChanged(TBLocationDTO location) {
            if (location == null) {
                return;
            }
            // Coordinates arrive as strings; a null or non-numeric value makes parseDouble throw
            // out of this callback before any fence is checked.
            double latitude = Double.parseDouble(location.getLatitude());
            double longitude = Double.parseDouble(location.getLongitude());
            // Enter fences are scanned before exit fences, so when an enter fence matches, no exit
            // fence is examined on this update.
            synchronized (mLock) {
                int size = mEnterInfoMap.size();
                String key;
                FenceInfo fenceInfo;
                for (int i = 0; i < size; i++) {
                    key = mEnterInfoMap.keyAt(i);
                    fenceInfo = mEnterInfoMap.valueAt(i);
                    if (fenceInfo == null) {
                        continue;
                    }
                    int distance = GeoUtils.distance(fenceInfo.latitude, fenceInfo.longitude, latitude, longitude);
                    // Inside means 0 < distance < radius: with radius 100, a distance of 40
                    // qualifies and 100 does not. Removal here is followed at once by return, so
                    // the cached size and index are not used after the map shrinks.
                    if (distance > 0 && distance < fenceInfo.radius) {
                        // A fence that could not fire is dropped only if checkTriggerTimeValid
                        // also fails; one held back just by the time window or fatigue stays for
                        // later updates.
                        if (!triggerIfNeeded(fenceInfo, TYPE_ENTER)
                                && !checkTriggerTimeValid(fenceInfo.maxTriggerCount, fenceInfo.triggerCount)) {
                            mEnterInfoMap.remove(key);
                        }
                        // only the first matching fence is handled per location update
                        return;
                    }
                }

                size = mExitInfoMap.size();
                for (int i = 0; i < size; i++) {
                    key = mExitInfoMap.keyAt(i);
                    fenceInfo = mExitInfoMap.valueAt(i);
                    if (fenceInfo == null) {
                        continue;
                    }
                    int distance = GeoUtils.distance(fenceInfo.latitude, fenceInfo.longitude, latitude, longitude);
                    // Outside means distance above radius: with radius 100, a distance of 250
                    // qualifies. The first such fence is handled and the scan ends, and a failed
                    // trigger removes it whichever check failed.
                    if (distance > 0 && distance > fenceInfo.radius) {
                        if (!triggerIfNeeded(fenceInfo, TYPE_EXIT)) {
                            mExitInfoMap.remove(key);
                        }
                        return;
                    }
                }
            }
        }

    }
}
