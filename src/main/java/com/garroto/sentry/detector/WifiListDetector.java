/*
 * Looks for registered Wi-Fi networks in both the current connection and the system scan results.
 * Each doScan first reports the connected network, then registers scanReceiver, asks WifiManager
 * for a scan and schedules stopScanTask to unregister the receiver after getScanTimeout. When
 * results arrive, the receiver rebuilds scanResults and reports each registered descriptor found
 * there, with the result's signal level as RSSI. wifiManager is fetched from the application
 * context by whichever method needs it first and is cleared by release.
 */
package com.garroto.sentry.detector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.garroto.sentry.PureDetectorObserver;
import com.garroto.sentry.Sentry;
import com.garroto.sentry.device.WifiListDeviceDesc;
import com.garroto.sentry.log.Logger2;
import com.garroto.sentry.scan.DeviceReporter;
import com.garroto.sentry.util.PermissionHelper;

import java.util.Collection;
import java.util.HashMap;

public final class WifiListDetector extends BaseDetector2<WifiListDeviceDesc> {

    private WifiManager wifiManager;
    /**
     * Holds only the results of the latest scan, keyed by distinguisher. Each result appears under
     * an SSID+BSSID key and under an SSID-only key.
     */
    private final HashMap<String, ScanResult> scanResults = new HashMap<String, ScanResult>();

    public WifiListDetector(Context context, DeviceReporter reporter, Handler handler) {
        super(context, reporter, handler);
    }

    /**
     * Returns null when there is no application context, when the active network is not Wi-Fi,
     * when no WifiManager is available, or when the query throws.
     */
    private WifiInfo getConnectionInfo() {
        if (getContext().getApplicationContext() == null) {
            return null;
        }

        boolean isConnected = isWifiConnected();
        WifiInfo wifiInfo;
        try {
            if (isConnected) {
                if (wifiManager == null) {
                    wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                }

                if (wifiManager != null) {
                    wifiInfo = wifiManager.getConnectionInfo();
                } else {
                    wifiInfo = null;
                    Logger2.debug("WifiListDetector","getWifiScanResult canceled because WifiManager is null");
                }
            } else {
                wifiInfo = null;
            }
        } catch (Throwable t) {
            wifiInfo = null;
            Logger2.error("WifiListDetector", t.getMessage());
        }

        return wifiInfo;
    }

    /**
     * True only when an active network exists, is available and has type Wi-Fi. A missing
     * ConnectivityManager counts as not connected.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.isAvailable() && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null without location permission, without a WifiManager, or when getScanResults
     * throws. The receiver treats null as nothing to process.
     */
    private Collection<ScanResult> fetchScanResults() {
        Collection<ScanResult> resultsList = null;
        if (!PermissionHelper.hasLocationPermission(getContext())) {
            Logger2.debug("WifiListDetector","getWifiScanResult canceled because of PERMISSION_DENIED");
        } else {
            if (wifiManager == null) {
                wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }

            if (wifiManager == null) {
                Logger2.debug("WifiListDetector","getWifiScanResult canceled because WifiManager is null");
            } else {
                try {
                    resultsList = wifiManager.getScanResults();
                } catch (Exception e) {
                    Logger2.error("WifiListDetector", e.getMessage());
                }
            }
        }
        return resultsList;
    }

    private final Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Unregistering ends this pass's interest in broadcasts. If the receiver is not
                // registered, the error is reported and swallowed.
                getContext().unregisterReceiver(scanReceiver);
                Logger2.debug("WifiListDetector", "stopScan");
            } catch (Throwable t) {
                Sentry.illegalState("WifiListDetector", "unregister wifi receiver error");
            }
        }
    };

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // Cleared before refilling so results from an earlier scan cannot match
                // descriptors in this one.
                scanResults.clear();

                Collection<ScanResult> resultList = fetchScanResults();

                if (null != resultList) {
                    scanResults.clear();
                    //遍历wifi列表，判断是否发现其中的设备
                    for (ScanResult result : resultList) {
                        final PureDetectorObserver<WifiListDeviceDesc> observer = getObserver();
                        if (observer != null) {
                            observer.postDeviceFound(new WifiListDeviceDesc(result.SSID).setMacAddress(result.BSSID));
                        }
                        // The two keys let a descriptor whose distinguisher was built with a null
                        // BSSID match any access point with that SSID. When several results share
                        // an SSID, the later one overwrites the SSID-only key; for example,
                        // results Lab/a then Lab/b leave Lab's SSID-only entry holding b's level.
                        scanResults.put(WifiListDeviceDesc.getDistinguisher(result.SSID, result.BSSID), result);
                        scanResults.put(WifiListDeviceDesc.getDistinguisher(result.SSID, null), result);
                    }

                    // Each key is looked up once, so a network can be reported twice if
                    // descriptors are registered under both its keys.
                    for (String key : scanResults.keySet()) {
                        WifiListDeviceDesc device = getDevice(key);
                        ScanResult scanResult = scanResults.get(key);
                        if (device != null && scanResult != null) {
                            device.setRssi(scanResult.level);
                            reportDevice(device);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void doScan() {
        // Permission is checked first, so without location access neither the connected network
        // nor any scan result is reported.
        if (!PermissionHelper.hasLocationPermission(getContext())) {
            Logger2.debug("WifiListDetector", "doScan canceled because of PERMISSION_DENIED");
            return;
        }

        if (wifiManager == null) {
            wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        if (wifiManager == null) {
            Logger2.debug("WifiListDetector", "doScan canceled because WifiManager is null");
            return;
        }

        if (Sentry.lifecycleListener != null) {
            DetectorType type = DetectorType.WIFI_LIST;
        }

        WifiInfo wifiInfo = getConnectionInfo();
        if (wifiInfo != null) {
            final PureDetectorObserver<WifiListDeviceDesc> observer = getObserver();
            if (observer != null) {
                observer.postDeviceFound(new WifiListDeviceDesc(wifiInfo.getSSID()).setMacAddress(wifiInfo.getBSSID()));
            }

            // The connected network is matched only by its SSID+BSSID key, unlike scan results,
            // which also try the SSID-only key.
            WifiListDeviceDesc device = getDevice(WifiListDeviceDesc.getDistinguisher(wifiInfo.getSSID(), wifiInfo.getBSSID()));
            if (null != device) {
                device.setRssi(wifiInfo.getRssi());
                reportDevice(device);
            }
        }

        try {
            // The receiver is registered before startScan so the results broadcast by this scan
            // are not missed.
            getContext().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifiManager.startScan();
            getHandler().postDelayed(stopScanTask, getScanTimeout());
            Logger2.debug("WifiListDetector", "doScan");
        } catch (Throwable t) {
            Sentry.illegalState("WifiListDetector", "register wifi receiver error.");
        }
    }

    @Override
    protected void release() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is expected here when no scan is in progress.
            getContext().unregisterReceiver(scanReceiver);
        } catch (IllegalArgumentException e) {
            Logger2.debug("WifiListDetector", "wifi receiver not registered");
        }
        // Clearing the manager makes the next use fetch it again from the application context.
        wifiManager = null;
        if (Sentry.lifecycleListener != null) {
            DetectorType type = DetectorType.WIFI_LIST;
        }
    }

    @Override
    public DetectorType getType() {
        return DetectorType.WIFI_LIST;
    }

    @Override
    protected long getScanDuration() {
        // A fixed 6000 ms scan window, used when no DetectorTiming is set.
        return 6000L;
    }
}
