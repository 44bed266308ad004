/*
 * Gathers nearby-environment signals (a wave detection result, a matching iBeacon, the location
 * with its area code, the connected wifi BSSID and wifi fence data) into the shared CachePool,
 * then hands one snapshot of that cache to a single NfiDataHandler. startService stores the type
 * bitmask and handler, starts every collector, and may schedule a timeout. Each collector writes
 * its result into CachePool and then asks whether all requested types are complete. The data is
 * delivered once, when either that check passes or the timeout fires; the mDataPosted flag blocks
 * any second delivery. Collectors run on worker threads, the main looper or library callbacks, but
 * delivery always goes through mHandler on the main thread; destroy cancels pending work and
 * clears the cache.
 */
package com.taobao.android.shake.api.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.shake.api.ShakeHomePageService;
import com.taobao.android.shake.api.bean.ShakeException;
import com.taobao.android.shake.beacon.Beacon;
import com.taobao.android.shake.beacon.BeaconCallback;
import com.taobao.android.shake.beacon.BeaconScanner;
import com.taobao.android.shake.tmwave.TMWaveRecognizer;
import com.taobao.android.shake.util.ShakeExtUT;
import com.taobao.android.shake.util.ShakeLogger;
import com.taobao.fence.client.TBFenceClient;
import com.taobao.fence.common.FenceDataDTO;
import com.taobao.location.client.TBLocationCallback;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.taobao.tao.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton whose fields hold the state of the current collection round; each
 * startService call overwrites them.
 */
public class NFIService {

    // <editor-fold desc="variables">
    private static volatile NFIService instance;
    /**
     * Bound to the main looper, so the timeout task and the collect-complete posts both run
     * postNFIData on the main thread.
     */
    private Handler mHandler;
    private NfiDataHandler mNFIDataHandler;

    /**
     * Each type is its own bit, so callers combine them with OR and the code tests them with AND.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_GPS = 2;
    public static final int TYPE_IBEACON = 4;
    public static final int TYPE_WAVE = 16;
    /**
     * Adding the values is the same as OR here because the bits do not overlap: 1 + 2 + 4 + 16 =
     * 23.
     */
    public static final int TYPE_ALL = (TYPE_WIFI + TYPE_GPS + TYPE_IBEACON + TYPE_WAVE);
    /**
     * Bitmask of requested types; read by the wave, beacon and fence collectors and by the
     * completion check in postNFIDataOnCollectEventCallback.
     */
    private int mCollectionType;

    /**
     * Passed unchanged as the exception argument of the success callback; this class only ever
     * sets it to null.
     */
    private ShakeException mShakeException;
    /**
     * Set once per round so that the timeout path and the collect-complete path cannot both
     * deliver; startService clears it.
     */
    private volatile boolean mDataPosted;
    // </editor-fold desc="variables">

    // <editor-fold desc="initialize">
    private NFIService() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking; the volatile field ensures no thread sees a partly built instance.
     */
    public static NFIService getInstance() {
        if (null == instance) {
            synchronized (NFIService.class) {
                if (null == instance) {
                    instance = new NFIService();
                }
            }
        }
        return instance;
    }
    // </editor-fold desc="initialize">

    // <editor-fold desc="public method">
    public boolean startService(int collectionType, List<Integer> timetable, NfiDataHandler nfiDataHandler) {
        String startMessage = "NFI Service start, collectType= " + buildCollectTypeString(collectionType);
        boolean result = false;
        try {
            mCollectionType = collectionType;
            mNFIDataHandler = nfiDataHandler;
            mDataPosted = false;

            collectTMWave();
            collectBeacon();
            collectLocation();
            collectWifiMacAddrInfo();

            /* if external force to call mNFIDataHandler after waiting time period */
            callbackAccordingToTimetable(timetable);
            result = true;
        } catch (Throwable ignored) {
            // This uses the parameter, not the field, so the failure still reaches the caller.
            nfiDataHandler.onNFIDataCallback(null, -1, new ShakeException(1005));
        }

        return result;
    }

    /**
     * With a null timetable, no timeout is scheduled and the data is delivered only when every
     * requested type has been collected.
     */
    private void callbackAccordingToTimetable(List<Integer> timetable) {
        if (timetable != null) {
            int timePeriod = 0;
            // The entries are summed as seconds. For example, [3, 2] gives 5 and a delay of 200 +
            // 5 * 1000 = 5200 ms, while an empty list gives 200 ms.
            for (Integer time : timetable) {
                timePeriod += time;
            }
            mShakeException = null;
            long delay = 200 + timePeriod * 1000;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Collectors are stopped before posting so that no scan or detection keeps
                    // running after the data is handed over.
                    stopNFIService();
                    postNFIData();
                }
            }, delay);
            String scheduleMessage = "schedule timeout task, delay=" + delay + ", orange config timeout=" + timePeriod;
        }
    }

    /**
     * Checks completion against the bitmask of the current round and posts to the main handler
     * instead of delivering on the calling thread.
     */
    private void postNFIDataOnCollectEventCallback() {
        // This is called from the wifi thread, the main-looper location callback and the wave and
        // beacon callbacks. It runs apart from the timeout task; whichever posts first delivers the data.
        boolean allCollected = CachePool.getInstance().getCachedData().checkCollectCompleted(mCollectionType);
        if (allCollected) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    postNFIData();
                }
            });
        }
    }

    /**
     * Both paths that lead here run on the main looper, and this flag lets only the first of them
     * start a post task.
     */
    private void postNFIData() {
        if (mDataPosted) {
            return;
        }
        mDataPosted = true;
        new NFIDataPostTask().execute();
    }

    /**
     * Runs only when the wave bit is requested. Each detection result is cached, checked for
     * completion and reported as a WaveCollected event.
     */
    private void collectTMWave() {
        if ((mCollectionType & TYPE_WAVE) != 0) {
            TMWaveRecognizer.instance().startDetect(new TMWaveRecognizer.DetectListener() {
                @Override
                public void onDetectResult(String result) {
                    CachePool.getInstance().updateWave(result);
                    postNFIDataOnCollectEventCallback();
                    Map<String, String> params = new HashMap<>();
                    params.put("wave", result);
                    params.put("event", "WaveCollected");
                    ShakeExtUT.commit("Homepage", "TBShake", params);
                }
            });
        }
    }

    /**
     * Takes the UUID list, RSSI threshold and scan interval from the homepage config when it
     * exists. Otherwise it falls back to one built-in UUID, a threshold of -150 and an interval of
     * 2000.
     */
    private void collectBeacon() {
        if ((mCollectionType & TYPE_IBEACON) != 0) {
            List<String> beaconUuids;
            int beaconRssiThreshold;
            int scanInterval;
            if (ShakeHomePageService.getInstance().getHomepageConfig() != null) {
                beaconUuids = (ShakeHomePageService.getInstance().getHomepageConfig().mBeaconUUIDs);
                beaconRssiThreshold = ShakeHomePageService.getInstance()
                    .getHomepageConfig().mBeaconRssiThreshold;
                scanInterval = ShakeHomePageService.getInstance().getHomepageConfig().mBeaconScanInterval;
            } else {
                beaconUuids = new ArrayList<String>(1);
                beaconUuids.add("FDA50693-A4E2-4FB1-AFCF-1A0BA0181215");
                beaconRssiThreshold = -150;
                scanInterval = 2000;
            }

            final List<String> finalUuids = beaconUuids;
            final int finalRssiThreshold = beaconRssiThreshold;
            BeaconScanner.instance().startBeaconScan(Globals.getApplication(),
                scanInterval, false,
                new BeaconCallback() {
                    // Picks the first beacon in the list whose UUID is in the allowed list. It
                    // accepts that beacon only if its RSSI is at or above the threshold. For
                    // example, with threshold -80, a beacon at -75 is cached and the scan stops,
                    // while one at -90 is reported as BeaconInvalid and scanning goes on.
                    @Override public void onScanBeacon(List<Beacon> beaconList) {
                        if (null == beaconList || beaconList.isEmpty()) {
                            return;
                        }
                        String foundMessage = "find beacon list=" + Beacon.toJsonArrayStr(beaconList);
                        Beacon suitableBeacon = null;
                        for (Beacon beacon : beaconList) {
                            if (finalUuids.contains(beacon.uuid)) {
                                suitableBeacon = beacon;
                                break;
                            }
                        }
                        // No allowed UUID in this batch, so nothing is cached and the scan keeps
                        // running for later callbacks.
                        if (suitableBeacon == null) {
                            ShakeLogger.mmLogE("can not find suitable beacon!!!"
                                + " beacon list=" + Beacon.toJsonArrayStr(beaconList));
                            return;
                        }

                        Map<String, String> params = new HashMap<>();
                        params.put("uuid", suitableBeacon.uuid);
                        params.put("major", String.valueOf(suitableBeacon.major));
                        params.put("minor", String.valueOf(suitableBeacon.minor));
                        params.put("rssi", String.valueOf(suitableBeacon.rssi));
                        if (suitableBeacon.rssi >= finalRssiThreshold) {
                            CachePool.getInstance().updateIbeacon(Beacon.toJsonArrayStr(suitableBeacon));
                            // Scanning stops after the first accepted beacon, so later batches
                            // cannot overwrite the cached value.
                            BeaconScanner.instance().stopBeaconScan();
                            String collectedMessage = "get beacon on callback, beacon=" + suitableBeacon;
                            postNFIDataOnCollectEventCallback();
                            params.put("event", "BeaconCollected");
                            ShakeExtUT.commit("Homepage", "TBShake", params);
                        } else {
                            params.put("event", "BeaconInvalid");
                            ShakeExtUT.commit("Homepage", "TBShake", params);
                        }
                    }
                });
        }
    }

    /**
     * Runs for every collection type, because it is not gated by the bitmask. It reads the
     * connection info on its own thread and caches the BSSID. Any exception is logged and no
     * completion check follows.
     */
    private void collectWifiMacAddrInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WifiManager wifiService = (WifiManager) Globals.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiService.getConnectionInfo();
                    CachePool.getInstance().updateWifiMacAddr(wifiInfo.getBSSID());
                    String wifiMessage = "collect wifi address info=" + wifiInfo.getMacAddress();
                    postNFIDataOnCollectEventCallback();
                    Map<String, String> params = new HashMap<>();
                    params.put("wifiMac", wifiInfo.getBSSID());
                    params.put("event", "WifiMacAddressCollected");
                    ShakeExtUT.commit("Homepage", "TBShake", params);
                } catch (Exception e) {
                    ShakeLogger.logE("unexpect excption happen " + e.getMessage());
                }
            }
        }
        ).start();
    }

    /**
     * The location request is not gated by the bitmask. Its callback is delivered on the main
     * looper, and the request asks for an address, a cache age of up to ten minutes, ten-meter
     * accuracy and a five-second timeout.
     */
    private void collectLocation() {
        TBLocationOption locationOption = new TBLocationOption();
        locationOption.setDataModel(TBLocationOption.DataModel.NEED_ADDRESS);
        locationOption.setTimeLimit(TBLocationOption.TimeLimit.TEN_MIN);
        locationOption.setAccuracy(TBLocationOption.Accuracy.TENMETER);
        locationOption.setTimeout(TBLocationOption.Timeout.FIVE_SECONDS);
        TBLocationClient client = TBLocationClient.newInstance(Globals.getApplication());
        client.onLocationChanged(locationOption, new TBLocationCallback() {
            @Override
            public void onLocationChanged(TBLocationDTO tbLocationDTO) {
                // A null or failed location is only reported as LocationInvalid; no cache update
                // or completion check follows.
                if (tbLocationDTO == null || !tbLocationDTO.isNavSuccess()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("event", "LocationInvalid");
                    ShakeExtUT.commit("Homepage", "TBShake", params);
                    return;
                }
                String gpsInfo = JSON.toJSONString(tbLocationDTO);
                String locationMessage = "getLocation on callback, location=" + gpsInfo;
                String gps = null;
                // If building the JSON fails, gps stays null and the GPS entry in the cache is not
                // updated, but the area code below is still stored and the completion check still
                // runs.
                try {
                    JSONObject gpsJson = new JSONObject();
                    gpsJson.put("accuracy", tbLocationDTO.accuracy);
                    gpsJson.put("latitude", tbLocationDTO.latitude);
                    gpsJson.put("longitude", tbLocationDTO.longitude);
                    gps = gpsJson.toString();
                    CachePool.getInstance().updateGps(gps);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CachePool.getInstance().updateAreaCode(tbLocationDTO.areaCode);
                postNFIDataOnCollectEventCallback();
                Map<String, String> params = new HashMap<>();
                params.put("gps", gps);
                params.put("areaCode", tbLocationDTO.areaCode);
                params.put("event", "LocationCollected");
                ShakeExtUT.commit("Homepage", "TBShake", params);
            }
        }, Looper.getMainLooper());

        // Fence data is fetched on a separate thread so that the blocking getData calls stay off
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    TBFenceClient tbFenceClient = TBFenceClient.newInstance(Globals.getApplication());
                    FenceDataDTO fenceDataDTO_WIFI = null;
                    List<String> fenceTypes = new LinkedList<String>();
                    fenceTypes.add("17320508-0756-8877-2935-274463415059");

                    // The loop runs while tryTime is 5, 4, 3, 2, 1 and 0, so it makes up to six
                    // attempts. If the wifi bit is not requested, no request is sent and the
                    // failure branch below is taken.
                    int tryTime = 5;
                    while (fenceDataDTO_WIFI == null && tryTime >= 0) {
                        if ((mCollectionType & TYPE_WIFI) != 0) {
                            fenceDataDTO_WIFI = tbFenceClient.getData(-1L, fenceTypes, TBFenceClient.TypeEnum.WIFI);
                        }
                        tryTime--;
                    }
                    if (fenceDataDTO_WIFI == null) {
                        ShakeLogger.logE("NFIService.collectFenceInfo : collectFenceInfo failed");
                        return;
                    }

                    // A result with no wifi part stores null. No completion check is made after
                    // this update.
                    CachePool.getInstance().updateWifi(fenceDataDTO_WIFI.getWifi() == null ? null :
                        fenceDataDTO_WIFI.getWifi().getContent());
                    String fenceMessage = "collect part fence info, wifi=" + CachePool.getInstance().getCachedData().wifi;
                } catch (Throwable e) {
                    ShakeLogger.mmLogE("NFIService.collectFenceInfo : "
                        + "An error happend when collect fence info!");
                }
            }
        }.start();
    }

    /**
     * Clears all pending timeout and delivery runnables before stopping collectors and emptying
     * the cache. Once mNFIDataHandler is null, a post task that is already running delivers
     * nothing.
     */
    void destroy() {
        try {
            mHandler.removeCallbacksAndMessages(null);
            stopNFIService();
            CachePool.getInstance().clear();
            mNFIDataHandler = null;
            mShakeException = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    // </editor-fold desc="public method">

    // <editor-fold desc="private method">
    void stopNFIService() {
        TMWaveRecognizer.instance().destroy();
        BeaconScanner.instance().stopBeaconScan();
    }

    /**
     * Lists the requested types in the fixed order wave, wifi, gps, beacon. For example, 23 gives
     * "wave,wifi,gps,beacon", and 0 gives the literal string "null".
     */
    private String buildCollectTypeString(int collectType) {
        List<String> subList = new ArrayList<>(6);

        if ((collectType & TYPE_WAVE) != 0) {
            subList.add("wave");
        }
        if ((collectType & TYPE_WIFI) != 0) {
            subList.add("wifi");
        }
        if ((collectType & TYPE_GPS) != 0) {
            subList.add("gps");
        }
        if ((collectType & TYPE_IBEACON) != 0) {
            subList.add("beacon");
        }

        return subList.isEmpty() ? "null" : TextUtils.join(",", subList);
    }

    /**
     * Reads the shared cache on a background thread, then calls the handler on the main thread
     * with error code 0.
     */
    private class NFIDataPostTask extends AsyncTask<Void, Void, CachePool.CachedData> {

        @Override
        protected CachePool.CachedData doInBackground(Void... voids) {
            CachePool.CachedData data = CachePool.getInstance().getCachedData();
            return data;
        }

        @Override
        protected void onPostExecute(CachePool.CachedData data) {
            super.onPostExecute(data);
            if (mNFIDataHandler != null) {
                String postMessage = "post NFI data=" + data.toString();
                // The object passed is the live cache entry returned by getCachedData, so a later
                // destroy or new round may change what the handler sees.
                mNFIDataHandler.onNFIDataCallback(data, 0, mShakeException);
            }

        }
    }
    // </editor-fold desc="private method">

    public interface NfiDataHandler {
        void onNFIDataCallback(CachePool.CachedData data, int errCode, ShakeException e);
    }
}
