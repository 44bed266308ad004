/*
 * Holds the parameter key names used by the Bluetooth API.
 */
package com.alibaba.ariver.commonability.bluetooth.bt.api;

import tb.ComponentRegistry;

public class Bluetooth {

    static {
        ComponentRegistry.register(-1008325040);
    }

    public static class Param {

        /**
         * Key for the target device id.
         */
        public final static String KEY_DEVICE_ID = "deviceId";

        /**
         * Key for the socket id.
         */
        public final static String KEY_SOCKET_ID = "socketId";

        static {
            ComponentRegistry.register(-402534119);
        }

    }

}
