/*
 * Wraps a detector device descriptor and translates its kind into this package's own Type enum,
 * whose values scenes expose as type codes.
 */
package com.tmall.wireless.spatial.fence.nearfield;

import com.garroto.sentry.Scene;

public final class NearFieldDevice {
    final Scene.DeviceDesc desc;

    NearFieldDevice(Scene.DeviceDesc desc) {
        this.desc = desc;
    }

    public final Type getType() {
        Type type;
        // SONIC, BEACON, WIFI_LIST and WIFI_P2P map to SONIC, IBEACON, HOTSPOT and P2P; any other
        // kind becomes UNKNOWN.
        switch (desc.getType()) {
            default:
                type = Type.UNKNOWN;
                break;
            case SONIC:
                type = Type.SONIC;
                break;
            case BEACON:
                type = Type.IBEACON;
                break;
            case WIFI_LIST:
                type = Type.HOTSPOT;
                break;
            case WIFI_P2P:
                type = Type.P2P;
                break;
        }

        return type;
    }

    public static enum Type {
        /**
         * Each nonzero value is a distinct bit, so no two codes overlap when combined with OR.
         */
        UNKNOWN(0),
        IBEACON(1),
        SONIC(2),
        HOTSPOT(4),
        P2P(8);

        public final int value;

        Type(int value) {
            this.value = value;
        }
    }
}
