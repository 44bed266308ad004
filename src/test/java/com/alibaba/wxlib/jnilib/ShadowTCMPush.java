/*
 * Robolectric shadow that sends each TCMPush native method to a static method of TcmsPushServer.
 * Start, stop, status, listener, registration and client id therefore all act on the same
 * process-wide state. The keys, device data, addresses and app ids passed to these methods are
 * ignored.
 */
package com.alibaba.wxlib.jnilib;

import com.alibaba.tcms.service.ITCMPushListener;
import com.alibaba.tcms.service.TCMPush;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native methods of the push channel, bound to the stand-in push client (TcmsPushServer). */
@Implements(value = TCMPush.class, isInAndroidSdk = false)
public class ShadowTCMPush {

    @Implementation
    protected void start(String jzKey, String pcKey, String deviceId, String appVersion, String userId,
                         String serverIp, int serverPort) {
        TcmsPushServer.start();
    }

    @Implementation
    protected void stop() {
        TcmsPushServer.stop();
    }

    @Implementation
    protected int getTcmsStatus() {
        return TcmsPushServer.status();
    }

    @Implementation
    protected void setListener(ITCMPushListener l) {
        TcmsPushServer.setListener(l);
    }

    @Implementation
    protected int register(java.util.Map<String, String> extra, String appId, StringBuffer error,
                           StringBuffer sbRoute) {
        // Only the two output buffers go through, so whatever ends up in error and sbRoute comes
        // from TcmsPushServer, not from extra or appId.
        return TcmsPushServer.register(error, sbRoute);
    }

    @Implementation
    protected int getClientIdV2(String userId, String packageName, StringBuffer clientIdBuffer) {
        return TcmsPushServer.clientId(userId, packageName, clientIdBuffer);
    }

    @Implementation
    protected int unregClientId(String userId) {
        return TcmsPushServer.unregister(userId);
    }
}
