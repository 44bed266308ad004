/*
 * Stand-in for the Alipay IoT authenticator SDK's manager
 * (com.alipay.android.phone.seauthenticator.iotauth.authmanager.GlobalAuthenticatorManager):
 * the texts that the calling client gives the authentication screens, by key.
 */
package com.alipay.android.phone.seauthenticator.iotauth.authmanager;

import java.util.HashMap;
import java.util.Map;

public class GlobalAuthenticatorManager {
    private static final Map<String, String> CLIENT_TEXTS = new HashMap<>();

    public static synchronized void setClientTexts(Map<String, String> texts) {
        CLIENT_TEXTS.clear();
        if (texts != null) {
            CLIENT_TEXTS.putAll(texts);
        }
    }

    public static synchronized String getClientText(String key) {
        return CLIENT_TEXTS.get(key);
    }
}
