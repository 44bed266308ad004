/*
 * Observes raw devices found by one detector: a subclass fixes T, the constructor reads that type
 * argument by reflection, getDetectorType maps its class to a DetectorType, and postDeviceFound
 * hands each device to onDeviceFound on the handler's thread.
 */
package com.garroto.sentry;

import android.os.Handler;

import com.garroto.sentry.detector.DetectorType;
import com.garroto.sentry.device.BeaconDeviceDesc;
import com.garroto.sentry.device.SonicDeviceDesc;
import com.garroto.sentry.device.WifiListDeviceDesc;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class PureDetectorObserver<T extends Scene.DeviceDesc> {
    /**
     * Created on the constructing thread, so that thread needs a Looper and receives every
     * onDeviceFound call.
     */
    private Handler handler = new Handler();
    private Class<T> deviceClass;

    public PureDetectorObserver() {
        resolveDeviceClass();
    }

    /**
     * Matches by simple class name only; a null or unrecognised class is reported through
     * Sentry.illegalState and falls back to WIFI_LIST, while SonicDeviceDesc, for example, yields
     * SONIC.
     */
    private DetectorType resolveDetectorType(Class<T> deviceClass) {
        final String TAG = "PureDetectorObserver";

        DetectorType type;

        if (deviceClass == null) {
            Sentry.illegalState(TAG, "DeviceDesc Class can't be identified by Sentry");
            type = DetectorType.WIFI_LIST;
        } else {
            String wifiName = deviceClass.getSimpleName();
            String wifiDesc = WifiListDeviceDesc.class.getSimpleName();
            String beaciDesc = BeaconDeviceDesc.class.getSimpleName();
            String sonicDesc = SonicDeviceDesc.class.getSimpleName();

            if (wifiName.equals(wifiDesc)) {
                type = DetectorType.WIFI_LIST;
            } else if (wifiName.equals(beaciDesc)) {
                type = DetectorType.BEACON;
            } else if(wifiName.equals(sonicDesc)){
                type = DetectorType.SONIC;
            } else {
                Sentry.illegalState(TAG, "DeviceDesc Class can't be identified by Sentry");
                type = DetectorType.WIFI_LIST;
            }
        }

        return type;
    }

    @SuppressWarnings("unchecked")
    private void resolveDeviceClass() {
        try {
            // Works only when the concrete class directly extends PureDetectorObserver with a
            // concrete type argument; otherwise the cast fails and the catch below leaves
            // deviceClass null.
            Type genType = getClass().getGenericSuperclass();
            Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

            deviceClass = (Class) params[0];
        } catch (Exception e) {
            // In debug mode this throws, so the failure escapes the constructor.
            Sentry.illegalState("PureDetectorObserver", "failed to get child class type of DeviceDesc");
            deviceClass = null;
        }
    }

    public DetectorType getDetectorType() {
        return resolveDetectorType(deviceClass);
    }

    public void postDeviceFound(final T deviceDesc) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDeviceFound(deviceDesc);
            }
        });
    }

    protected abstract void onDeviceFound(T deviceDesc);
}
