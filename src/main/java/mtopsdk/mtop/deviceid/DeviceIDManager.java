/*
 * Reads and writes a device id per app key in the "MtopConfigStore" preferences, under "deviceId_"
 * plus the app key, e.g. "deviceId_12345". A null context or app key means no write, and a read
 * returns null.
 */
package mtopsdk.mtop.deviceid;

import android.content.Context;

/**
 * 网关下发的设备号，本地保存在 SharedPreferences；未下发时为空
 */
public class DeviceIDManager {
    private static final DeviceIDManager instance = new DeviceIDManager();
    private static final String PREFS = "MtopConfigStore";

    public static DeviceIDManager getInstance() {
        return instance;
    }

    public String getLocalDeviceID(Context context, String appKey) {
        if (context == null || appKey == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("deviceId_" + appKey, null);
    }

    public void saveDeviceID(Context context, String appKey, String deviceId) {
        if (context != null && appKey != null) {
            // apply() saves in the background without reporting failure, and a null deviceId
            // removes the entry.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("deviceId_" + appKey, deviceId).apply();
        }
    }
}
