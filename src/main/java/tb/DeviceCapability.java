package tb;

import com.taobao.taolive.uikit.utils.TBLiveGlobals;

/**
 * Whether this device takes the live lists' newer cards: every device but a low-end one.
 */
public class DeviceCapability {

    public static boolean isSupported() {
        return TBLiveGlobals.getDeviceLevel() != 2;
    }
}
