/*
 * Listens for audio tokens through the TMSonic engine, opening a fresh engine for each scan pass
 * and releasing it when the pass ends. doScan opens the engine, starts detection with
 * detectListener and schedules stopScanTask after getScanTimeout. stopScanTask calls stopDetect,
 * which stops detection and calls release, and release clears sonic. detectListener posts every
 * token to the observer and reports the registered descriptor that matches the token. A pass is
 * skipped while a scan runs, without audio permission, or in the background, and moving to the
 * background stops a running scan.
 */
package com.garroto.sentry.detector;

import android.content.Context;
import android.os.Handler;

import com.tmall.wireless.sonic.EngineConfigure;
import com.tmall.wireless.sonic.SonicDetector;
import com.tmall.wireless.sonic.TMSonic;
import com.garroto.sentry.PureDetectorObserver;
import com.garroto.sentry.Sentry;
import com.garroto.sentry.device.SonicDeviceDesc;
import com.garroto.sentry.log.Logger2;
import com.garroto.sentry.scan.DeviceReporter;
import com.garroto.sentry.util.PermissionHelper;

public final class SonicDetector2 extends BaseDetector2<SonicDeviceDesc> {

    private TMSonic sonic;
    private boolean scanning = false;

    private final Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            scanning = false;
            if (sonic != null) {
                stopDetect();
                Logger2.debug("SonicDetector", "stopScan");
            }
        }
    };

    /**
     * Stops detection and releases the engine in one step, leaving sonic null. Any Throwable is
     * only reported, never rethrown.
     */
    private void stopDetect() {
        try {
            sonic.getDetector().stopDetect();
            release();
        } catch (Throwable t) {
            Sentry.illegalState("SonicDetector", "sonic destroy error");
        }
    }

    private final SonicDetector.IDetectListener detectListener = new SonicDetector.IDetectListener() {
        @Override
        public void onDetectBegin() {
            Logger2.debug("SonicDetector", "sonic detect begin!");
        }

        @Override
        public void onDetectEnd() {
            Logger2.debug("SonicDetector", "sonic detect end!");
        }

        @Override
        public void onDetectError(int errorCode, String errorDetail) {
            Sentry.illegalState("SonicDetector", "sonic_system_error");
            // 关闭 sonic 的音频检测
            if (sonic != null) {
                try {
                    sonic.getDetector().stopDetect();
                } catch (Throwable t) {
                    Sentry.illegalState("SonicDetector", "sonic stop error");
                }
            }
        }

        @Override
        public void onDetected(String token) {
            Logger2.debug("SonicDetector", "sonic token detected:" + token);
            final PureDetectorObserver<SonicDeviceDesc> observer = getObserver();
            // Every token goes to the observer, but a report needs a descriptor registered under
            // the token's distinguisher.
            if (observer != null) {
                observer.postDeviceFound(new SonicDeviceDesc(token));
            }
            SonicDeviceDesc device = getDevice(SonicDeviceDesc.getDistinguisher(token));
            if (null != device) {
                reportDevice(device);
            }
        }
    };

    public SonicDetector2(Context context, DeviceReporter reporter, Handler handler) {
        super(context, reporter, handler);
    }

    @Override
    public void doScan() {
        if (scanning) {
            Logger2.debug("SonicDetector", "doScan canceled by scan in progress");
            return;
        }

        if (!PermissionHelper.hasAudioPermission(getContext())) {
            Logger2.debug("SonicDetector", "doScan canceled because of PERMISSION_DENIED");
            return;
        }

        if (isInBackground()) {
            Logger2.debug("SonicDetector", "doScan canceled by sonic should not run at background");
            return;
        }

        // An engine still open from an earlier pass is torn down and this pass ends there. A new
        // engine opens only on the following loop run.
        if (sonic != null) {
            stopDetect();
            return;
        }

        if (null == sonic) {
            if (Sentry.lifecycleListener != null) {
                DetectorType type = DetectorType.SONIC;
            }
            try {
                sonic = TMSonic.open(getContext(), null, new EngineConfigure(EngineConfigure.EngineType.TMSONIC));
                sonic.getDetector().startDetect(detectListener);
                Logger2.debug("SonicDetector", "doScan");

                // scanning is set only after detection has started, so a failure below leaves it
                // false and a later pass can try again.
                scanning = true;
                getHandler().postDelayed(stopScanTask, getScanTimeout());
            } catch (Throwable e) {
                Sentry.illegalState("SonicDetector", "TMSonic Error: " + e.getMessage());
                // If open succeeded but startDetect threw, this stops and releases the engine that
                // was opened.
                stopDetect();
            }
        }
    }

    @Override
    public void setInBackground(boolean inBackground) {
        super.setInBackground(inBackground);
        // The stop is posted to the Handler so it runs on the same thread as the scan loop and
        // stopScanTask. scanning stays set until the pending stopScanTask clears it.
        if (inBackground && scanning) { // 说明此时开启了 scan
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sonic != null) {
                            stopDetect();
                        }
                    } catch (Exception e) {
                        Logger2.error("SonicDetector", e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void release() {
        try {
            // Clearing sonic marks the engine as gone, which doScan relies on to open a new one on
            // the next pass.
            if (null != sonic) {
                sonic.release();
                sonic = null;
            }
        } catch (Exception e) {
            Sentry.illegalState("SonicDetector", "sonic destroy error");
        }
        if (Sentry.lifecycleListener != null) {
            DetectorType type = DetectorType.SONIC;
        }
    }

    @Override
    public DetectorType getType() {
        return DetectorType.SONIC;
    }

    @Override
    protected long getScanDuration() {
        // A fixed 7000 ms listening window, used when no DetectorTiming is set.
        return 7000L;
    }
}
