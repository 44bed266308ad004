/*
 * Stand-in for the Alimama advertising SDK entry (com.taobao.alimama.AlimamaAdvertising): the
 * ad parameters that it keeps come from ad clicks that the SDK tracks; none are tracked here, so
 * every parameter is unknown (null).
 */
package com.taobao.alimama;

import java.util.HashMap;
import java.util.Map;

public class AlimamaAdvertising {

    private static final AlimamaAdvertising INSTANCE = new AlimamaAdvertising();

    private final Map<String, String> adParameters = new HashMap<String, String>();

    public static AlimamaAdvertising instance() {
        return INSTANCE;
    }

    public synchronized String fetchAdParameter(String key) {
        return adParameters.get(key);
    }
}
