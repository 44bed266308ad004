/*
 * Runs a timed Bluetooth LE scan on each doScan call and matches each parsed beacon frame against
 * registered beacon descriptors. doScan starts BeaconScanner2, which calls back onLeScan, and
 * schedules stopScanTask after getScanTimeout. While that scan runs, the scanning flag makes later
 * passes return early. onLeScan builds lookup keys with and without the minor value, and
 * processFrame posts each frame to the observer and reports registered devices whose threshold the
 * frame's RSSI exceeds.
 */
package com.garroto.sentry.detector;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.garroto.sentry.PureDetectorObserver;
import com.garroto.sentry.Sentry;
import com.garroto.sentry.beacon.BeaconScanner2;
import com.garroto.sentry.beacon.LeScanListener;
import com.garroto.sentry.ble.beacon.Beacon2;
import com.garroto.sentry.ble.beacon.BeaconParser;
import com.garroto.sentry.device.BeaconDeviceDesc;
import com.garroto.sentry.log.Logger2;
import com.garroto.sentry.scan.DeviceReporter;
import com.garroto.sentry.util.BleSupportUtil;

import java.util.HashMap;

public final class BeaconDetector extends BaseDetector2<BeaconDeviceDesc> implements LeScanListener {

    private final BeaconParser parser = new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
    private BeaconScanner2 scanner;
    private boolean scanning = false;

    public BeaconDetector(Context context, DeviceReporter reporter, Handler handler) {
        super(context, reporter, handler);
        this.scanner = new BeaconScanner2(context, this);
    }

    /**
     * Clearing scanning here is what lets the next doScan start a new scan. The null check covers
     * a detector that has already been released.
     */
    private final Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            scanning = false;
            if (scanner != null) {
                scanner.stopScan();
            }
        }
    };

    private void processFrame(Beacon2 beacon, HashMap<String, Beacon2> matched) {

        final PureDetectorObserver<BeaconDeviceDesc> observer = getObserver();
        BeaconDeviceDesc tempDevice = null;
        if (observer != null) {
            // This descriptor is built from the frame's ids for the observer only. What gets
            // reported is the separate registered descriptor.
            tempDevice = new BeaconDeviceDesc(beacon.getId2().toString(), beacon.getId1().toUuidString()).setMinor(beacon.getId3().toString());
            // 设置该检测获取到的 rssi
            tempDevice.setRssi(beacon.getRssi());
            observer.postDeviceFound(tempDevice);
        }

        // At most two keys are checked, so one frame can satisfy both a descriptor registered with
        // its minor and one registered without it.
        for (String key : matched.keySet()) {
            BeaconDeviceDesc device = getDevice(key);
            Beacon2 scannedBeacon = matched.get(key);
            Logger2.debug("BeaconDetector", "processBeacon", key, beacon.getRssi(), device != null ? "matched":"not match");
            // 对于设置了门槛 rssi 的 key 值，过滤掉 rssi 不满足要求的信号
            if (device != null && scannedBeacon != null && beacon.getRssi() > device.getRssiThreshold()) {
                device.setRssi(beacon.getRssi());
                reportDevice(device);
            }
        }
    }

    @Override
    public void doScan() {
        if (scanning) {
            Logger2.debug("BeaconDetector", "doScan canceled by scan in progress");
            return;
        }

        // An unsupported device is reported as an illegal state, and the pass ends without
        // touching the scanner or the scanning flag.
        if (!BleSupportUtil.isBleSupported(getContext())) {
            Sentry.illegalState("BeaconDetector", "beacon_system_no_support");
            return;
        }

        if (null != scanner) {
            Logger2.debug("BeaconDetector", "doScan");
            if (Sentry.lifecycleListener != null) {
                DetectorType type = DetectorType.BEACON;
            }
            scanner.startScan();
            scanning = true;
            // The stop runs on the same Handler as the scan loop, so it does not race with the
            // next doScan.
            getHandler().postDelayed(stopScanTask, getScanTimeout());
        }
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
        try {
            Beacon2 beacon = parser.parse(bytes, rssi, bluetoothDevice);
            // Frames without id1 or id2 are skipped. Any exception from parsing or building keys
            // is passed to Sentry.illegalState instead of propagating out of this callback.
            if (null != beacon && null != beacon.getId1() && null != beacon.getId2()) {
                HashMap<String, Beacon2> matched = new HashMap<String, Beacon2>();
                matched.put(BeaconDeviceDesc.getDistinguisher(beacon.getId1().toUuidString(), beacon.getId2().toString(), beacon.getId3().toString()), beacon);

                // Also match devices registered without a minor value
                String distinguisherWithoutMinor = BeaconDeviceDesc.getDistinguisher(beacon.getId1().toUuidString(), beacon.getId2().toString(), null);
                matched.put(distinguisherWithoutMinor, beacon);

                processFrame(beacon, matched);
            }
        } catch (Exception e) {
            Sentry.illegalState("BeaconDetector", e);
        }
    }

    @Override
    protected void release() {
        // After release the scanner is null, so later doScan calls and any pending stopScanTask
        // leave it alone.
        scanner.stopScan();
        scanner = null;
        if (Sentry.lifecycleListener != null) {
            DetectorType type = DetectorType.BEACON;
        }
    }

    @Override
    public DetectorType getType() {
        return DetectorType.BEACON;
    }

    @Override
    protected long getScanDuration() {
        // The scan window is 6000 ms below Android N and 7000 ms from N on. It is used only when
        // no DetectorTiming is set.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? 6000L : 7000L;
    }
}
