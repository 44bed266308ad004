package com.alibaba.wxlib.jnilib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Robolectric host's binding of the messaging channel's native library: loading it loads the
 * stand-in (InetServer, TcmsPushServer in stubs/).
 */
@Implements(value = CallJNI.class, isInAndroidSdk = false)
public class ShadowCallJNI {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void setDebug(int level) {
    }
}
