/*
 * Runs geofence matching for location, Wi-Fi and iBeacon broadcast intents on the IntentService
 * worker thread. onCreate calls initService, which builds a set of static objects once per
 * process: a fence index, a gatherer and its controller, an interval strategy and the matching
 * engine. It then loads the stored fences. onHandleIntent drops intents while the static switch is
 * off or before that setup, then routes each one by action. A location fix becomes a geohash match
 * and possibly a new location interval; a Wi-Fi or beacon list goes to the engine, followed by an
 * interval update for that fence type. destoryService and startService flip the switch and stop or
 * start gathering and the Wi-Fi and beacon listeners.
 */
package com.taobao.geofence.service;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.geofence.FenceEvn;
import com.taobao.geofence.offline.business.NotifyHandler;
import com.taobao.geofence.service.interval.IntervalEvent;
import com.taobao.geofence.service.interval.IntervalHandle;
import com.taobao.geofence.service.interval.IntervalStrategy;
import com.taobao.geofence.service.interval.LocationIntervalHandle;
import com.taobao.geofence.service.interval.SimpleIntervalHandle;
import com.taobao.geofence.util.Constants;
import com.taobao.geofence.util.FenceUtil;
import com.taobao.geofence.util.GeofenceUtils;
import com.taobao.passivelocation.gathering.MultipleLocationRequest;
import com.taobao.passivelocation.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 围栏匹配服务intent
 */
public class GeofenceService extends IntentService {

    /**
     * Suffix that marks a location source as alarm-driven; GeoFenceTask recomputes the next
     * interval only for such sources or for START_FENCE_GATHER.
     */
    public final static String ALARM_SUFFIX_SOURCE   = "_alarm";

    /**
     * These three actions are the only ones onHandleIntent routes; an intent with any other action
     * does nothing.
     */
    public final static String GEOFENCE_LOCATION_CHANGED      = "com.taobao.geofence.Location_Changed";

    public final static String GEOFENCE_WIFI_CHANGED      = "com.taobao.geofence.Wifi_Changed";

    public final static String GEOFENCE_IBEACON_CHANGED      = "com.taobao.geofence.Ibeacon_Changed";

    /** 位置空间事件初始化时候，重新计算一次定位间隔标示 */
    public static final String START_FENCE_GATHER = "fenceStart";

    /** 围栏服务监听的经纬度 */
    public static final String GEOFENCE_LOCATION_LONGITUDE = "Location_Changed_Longitude";

    public static final String GEOFENCE_LOCATION_LATITUDE = "Location_Changed_Latitude";

    public static final String GEOFENCE_LOCATION_NEED_CONVERT = "Location_Changed_Need_Convert";

    /**
     * Read as a string extra; its value decides whether GeoFenceTask recomputes the location
     * interval.
     */
    public static final String GEOFENCE_LOCATION_SOURCE = "Location_Changed_SOURCE";

    /**
     * Extra holding a JSON array of Wi-Fi identifiers, which wifiFenceHandle parses into a
     * HashSet.
     */
    public static final String GEOFENCE_WIFI_LIST = "Wifi_Changed_List";

    /**
     * Extra holding a JSON array of beacon identifiers, which beaconFenceHandle parses into a
     * List.
     */
    public static final String GEOFENCE_BEACON_LIST = "Beacon_Changed_List";

    public static final String GEOFENCE_RESULT = "com.taobao.geofence.service.PL_GEOFENCE_RESULT";
    /**
     * 围栏服务key
     */
    public static final String GEOFENCE_RESULT_KEY = "fenceResult";

    public static final String SWITCH_ON = "on";

    /**
     * Static, so it outlives each service instance; it is assigned only in initService and exposed
     * through getGather.
     */
    private static Gather gather;

    /**
     * IntentService handles intents one at a time on a single background worker thread created
     * under this name.
     */
    public GeofenceService() {
        super("GeofenceService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every creation of the service, but initService returns at once after its first
        // run, so the static state is built once per process.
        initService(getApplication());
    }

    /**
     * Builds the fence engine once per process (index, gathering, intervals, callbacks) and loads
     * the stored fences into it; the first intent that reaches the service does it.
     */
    private static synchronized void initService(Application app) {
        if (fenceServiceInit) {
            return;
        }
        FenceIndexService fenceIndexService = new FenceIndexService();
        // The gatherer, the controller and later the engine all share one index, so they see the
        // same fences.
        gather = new GatherImpl(new MultipleLocationRequest(app), fenceIndexService);
        gatherContal = new GatherControl(gather, fenceIndexService);
        Sensor sensor = new SensorImpl();
        // Two interval handlers over the same gatherer, sensor and index; getIntervalHandle picks
        // one by fence type.
        intervalStrategy = new IntervalStrategy(new LocationIntervalHandle(gather, sensor, fenceIndexService),
                new SimpleIntervalHandle(gather, sensor, fenceIndexService));
        assistLocation = new AssistLocation();
        geofenceEngine = new DefaultGeofenceEngine(fenceIndexService, gatherContal, deviceId(app));
        // Set before FenceEvn.initServiceCallback and initData, so the guard above returns early
        // from here on, even if either of those calls throws.
        fenceServiceInit = true;
        FenceEvn.initServiceCallback();
        geofenceEngine.initData(NotifyHandler.getInstance(), false, GeofenceEngine.InitSource.engineInit);
    }

    /**
     * Returns the telephony device id, or null when the call throws SecurityException; the engine
     * receives whatever this yields.
     */
    private static String deviceId(Context context) {
        try {
            return ((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        Log.d("lbs_sdk.fence_GeofenceService", "[onHandleIntent] receive begin");
        // The checks run in order: missing intent or action, switch off, then incomplete setup;
        // each one returns without doing any work.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (!serviceSwitch) {
            Log.i("lbs_sdk.fence_GeofenceService", "[onHandleIntent] switch open");
            return;
        }
        // Guards against intents that arrive before initService has filled the static fields.
        if (geofenceEngine == null || gatherContal == null || gather == null) {
            Log.w("lbs_sdk.fence_GeofenceService", "[onHandleIntent] geofence service not init");
            return;
        }
        // Extras are read once here; if the intent carried none, the Wi-Fi and beacon handlers get
        // null, and the resulting exception is caught in their own try.
        Bundle bundle = intent.getExtras();
        if (intent.getAction().equals(GEOFENCE_LOCATION_CHANGED)) {
            geometryFenceHandle(intent);
        } else if (intent.getAction().equals(GEOFENCE_WIFI_CHANGED)) {
            wifiFenceHandle(bundle);
        } else if (intent.getAction().equals(GEOFENCE_IBEACON_CHANGED)) {
            beaconFenceHandle(bundle);
        }
    }

    private void geometryFenceHandle(Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            // A missing coordinate defaults to 0, which the check below rejects.
            double longitude = bundle.getDouble(GEOFENCE_LOCATION_LONGITUDE, 0);
            double latitude = bundle.getDouble(GEOFENCE_LOCATION_LATITUDE, 0);
            String source = intent.getStringExtra(GEOFENCE_LOCATION_SOURCE);
            Log.d("lbs_sdk.fence_GeofenceService", "[onHandleIntent] receive location latitude=" + latitude + ",longitude=" + longitude + ",source=" + source);
            // Both values must be strictly positive: longitude 120.1 with latitude 30.2 passes,
            // while 0 (absent) or a negative value such as longitude -73.9 returns without
            // matching.
            if (!(longitude > 0 && latitude > 0)) {
                return;
            }
            // Always true here, so GeoFenceTask takes the converting geohash branch.
            boolean need_Convert = true;
            // 接收广播地理围栏检测频次限制
            if (!inMatchFenceTask) {
                // The flag is raised before run, and the finally block lowers it when this call
                // ends, whether run returns or throws.
                inMatchFenceTask = true;
                new GeoFenceTask(longitude, latitude, need_Convert, source).run();
            } else {
                Log.d("lbs_sdk.fence_GeofenceService", "[onHandleIntent] GeoFenceTask is running. Do not need too much Task!");
            }
        }
        catch (Exception e) {
            // A missing extras bundle or any failure inside the task ends here, so one bad intent
            // does not stop the worker.
            Log.e("lbs_sdk.fence_GeofenceService", "[onHandleIntent] geometry fence find error", e);
        }
        finally {
            inMatchFenceTask = false;
        }
    }

    private void beaconFenceHandle(Bundle bundle) {
        try {
            // The beacon list is ignored until the index has been initialised.
            if (gatherContal.getFenceIndexService().isInit()) {
                List<String> appearedBeaconList = null;

                String beaconListStr = bundle.getString(GEOFENCE_BEACON_LIST);
                if (!TextUtils.isEmpty(beaconListStr)) {
                    // An empty or absent extra leaves the list null, and null is passed to the
                    // engine as is.
                    appearedBeaconList = JSON.parseObject(beaconListStr, List.class);
                }

                // 围栏状态判断
                geofenceEngine.findBeaconFence(appearedBeaconList, Constants.FenceTypeEnum.IBEACONTYPE);

                // 设置下次计算的围栏间隔
                IntervalHandle intervalHandle = intervalStrategy.getIntervalHandle(Constants.FenceTypeEnum.IBEACONTYPE);
                // The event carries no geohash; the handle for this type computes the next
                // interval and then applies it.
                intervalHandle.handleInterval(intervalHandle.getNextInterval(new IntervalEvent(Constants.FenceTypeEnum.IBEACONTYPE, null, true)));
            } else {
                Log.w("lbs_sdk.fence_GeofenceService", "[beaconFenceHandle] fence not init");
            }
        }
        catch (Exception e) {
            Log.e("lbs_sdk.fence_GeofenceService", "[beaconFenceHandle] beacon fence find error", e);

        }
    }

    private void wifiFenceHandle(Bundle bundle) {
        try {
            if (gatherContal.getFenceIndexService().isInit()) {
                Set<String> appearedWifiList = null;
                String wifi_list_str = bundle.getString(GEOFENCE_WIFI_LIST);

                if (!TextUtils.isEmpty(wifi_list_str)) {
                    // Parsed as a set and copied into a list for findBeaconFence, so Wi-Fi
                    // matching goes through the same engine call as beacons, with the Wi-Fi type.
                    appearedWifiList = JSON.parseObject(wifi_list_str, HashSet.class);
                }
                // 围栏状态判断
                geofenceEngine.findBeaconFence(appearedWifiList != null ? new ArrayList<String>(appearedWifiList) : null,
                                               Constants.FenceTypeEnum.WIFIFENCETYPE);

                // 设置下次计算的围栏间隔
                IntervalHandle intervalHandle = intervalStrategy.getIntervalHandle(Constants.FenceTypeEnum.WIFIFENCETYPE);
                intervalHandle.handleInterval(intervalHandle.getNextInterval(new IntervalEvent(Constants.FenceTypeEnum.WIFIFENCETYPE, null,
                        true)));
            } else {
                Log.w("lbs_sdk.fence_GeofenceService", "[wifiFenceHandle] fence init");
            }
        }
        catch (Exception e) {
            Log.e("lbs_sdk.fence_GeofenceService", "[wifiFenceHandle] wifi fence find error", e);
        }
    }

    // 配合距离算法的定位次数(空间辅助定位)
    private static AssistLocation                assistLocation         = null;
    /**
     * Each of these is assigned once in initService and read by every intent; after that, only the
     * two timestamps below change.
     */
    private static GatherControl                 gatherContal           = null;
    private static IntervalStrategy              intervalStrategy       = null;
    private static GeofenceEngine                geofenceEngine         = null;
    /**
     * Millisecond time of the last geometry match; it is updated only when a match actually runs.
     */
    private static long                          lastFindFenceTime      = 0l;
    /**
     * Millisecond time of the last interval recalculation; starting at 0 means the first alarm or
     * start source always recomputes.
     */
    private static long                          lastCalculateIntervalTime = 0l;

    private static volatile boolean                  inMatchFenceTask       = false;

    /**
     * Cleared by destoryService and set by startService; while it is false, onHandleIntent drops
     * every intent.
     */
    private static volatile boolean serviceSwitch = true;

    /**
     * Volatile, so isFenceServiceInit sees the value written inside the synchronized initService.
     */
    private static volatile boolean fenceServiceInit = false;

    /**
     * Holds one location fix; geometryFenceHandle calls run directly on the worker thread rather
     * than posting it elsewhere.
     */
    private class GeoFenceTask implements Runnable {
        double longitude;
        double latitude;
        boolean need_Convert;
        String source;

        public GeoFenceTask(double longitude, double latitude, boolean need_Convert, String source) {
            super();
            this.longitude = longitude;
            this.latitude = latitude;
            this.need_Convert = need_Convert;
            this.source = source;
        }

        public void run() {
            // Without an initialised index the fix is dropped, and its interval update is dropped
            // with it.
            if (gatherContal.getFenceIndexService().isInit()) {
                String geoHashCode = null;

                if (need_Convert) {
                    geoHashCode = GeofenceUtils.createGeoHashCodeWithConvert(longitude, latitude);
                } else {
                    geoHashCode = GeofenceUtils.createGeoHashCode(longitude, latitude);
                }

                // Every fix is added to assistLocation before the rate check, including fixes that
                // are then skipped for matching.
                if (assistLocation != null) {
                    assistLocation.addLocation(longitude, latitude, geoHashCode);
                }
                Log.d("lbs_sdk.fence_GeofenceService", "[GeoFenceTask run] geoHashCode:" + geoHashCode + ";source=" + source);
                long currentTime = System.currentTimeMillis();

                // Matching runs only when FenceUtil.isMinInterval accepts the gap since
                // lastFindFenceTime against the gatherer's current location interval.
                if (FenceUtil.isMinInterval(currentTime, lastFindFenceTime, gather.getLocationInterval())) {
                    Log.d("lbs_sdk.fence_GeofenceService", "[GeoFenceTask run]  find geometry fence source=" + source);
                    geofenceEngine.findGeometryFence(geoHashCode);
                    lastFindFenceTime = currentTime;
                } else {
                    Log.d("lbs_sdk.fence_GeofenceService", "[GeoFenceTask run] location changed too manay,skip match fence");
                }

                // 基于围栏结果计算下次定位事件，人为每次alarm或者start的时候，计算下次定位事件
                if (!TextUtils.isEmpty(source) && (source.endsWith(ALARM_SUFFIX_SOURCE) || source.equals(START_FENCE_GATHER))) {
                    // At most one recalculation per 20 seconds: with the last one at t=0, an alarm
                    // at t=15 s is skipped, and one at t=25 s recomputes because 25000 - 0 >
                    // 20000.
                    if (currentTime - lastCalculateIntervalTime > 20 * 1000) {
                        Log.d("lbs_sdk.fence_GeofenceService", "[GeoFenceTask run]  calculate interval time source=" + source);
                        IntervalHandle intervalHandle = intervalStrategy.getIntervalHandle(Constants.FenceTypeEnum.GEOMETRYFENCETYPE);
                        // This event carries the geohash of the fix, unlike the Wi-Fi and beacon
                        // events, which pass null.
                        intervalHandle.handleInterval(intervalHandle.getNextInterval(new IntervalEvent(
                                Constants.FenceTypeEnum.GEOMETRYFENCETYPE, geoHashCode, true)));
                        lastCalculateIntervalTime = currentTime;
                    } else {
                        Log.d("lbs_sdk.fence_GeofenceService", "[GeoFenceTask run] alarm too manay,skip calculate interval time source=" + source);
                    }
                } else {
                    Log.i("lbs_sdk.fence_GeofenceService", "[GeoFenceTask run] source=" + source + " not Calculate interval");
                }
            } else {
                Log.d("lbs_sdk.fence_GeofenceService", "[GeoFenceTask run] geohash not init");
            }
        }

    }

    /**
     * Null until initService has run.
     */
    public static GeofenceEngine getGeofenceEngine() {
        return geofenceEngine;
    }

    public static Gather getGather() {
        return gather;
    }

    private static synchronized void destroyIntent() {
        serviceSwitch = false;
    }

    private static synchronized void startIntent() {
        serviceSwitch = true;
    }

    @Override
    public void onDestroy() {
        Log.w("lbs_sdk.fence_GeofenceService", "********** Geofence Service destroy **********");
        super.onDestroy();
    }

    /**
     * Needs initService to have run, since gatherContal is set only there. The switch drops first,
     * so intents that arrive while gathering stops are ignored.
     */
    public synchronized static void destoryService() {
        Log.w("lbs_sdk.fence_GeofenceService", "[destoryService] begin");
        destroyIntent();
        gatherContal.handleStopGather(NotifyHandler.getInstance());

        // Both listeners come from FenceEvn and are cast to LifeCycle; a null listener is skipped.
        LifeCycle wifiLinstener = (LifeCycle) FenceEvn.getWifiListener();
        LifeCycle beaconListener = (LifeCycle) FenceEvn.getBeaconListener();

        if (wifiLinstener != null) {
            wifiLinstener.destory();
        }
        if (beaconListener != null) {
            beaconListener.destory();
        }

        Log.w("lbs_sdk.fence_GeofenceService", "[destoryService] end");
    }

    public synchronized static void startService() {
        Log.w("lbs_sdk.fence_GeofenceService", "[startService] begin");
        startIntent();
        if (serviceSwitch) {
            gatherContal.handleStartGather(NotifyHandler.getInstance());
        }

        LifeCycle wifiLinstener = (LifeCycle) FenceEvn.getWifiListener();
        LifeCycle beaconListener = (LifeCycle) FenceEvn.getBeaconListener();
        if (wifiLinstener != null) {
            wifiLinstener.start();
        }
        if (beaconListener != null) {
            beaconListener.start();
        }

        Log.w("lbs_sdk.fence_GeofenceService", "[startService] end");
    }

    public static boolean isFenceServiceInit() {
        return fenceServiceInit;
    }


}
