/*
 * Stand-in for the Alimama advertising SDK entry (com.taobao.alimama.AlimamaAdvertising): the
 * ad parameters that it keeps come from ad clicks that the SDK tracks; none are tracked here, so
 * every parameter is unknown (null).
 */
package com.taobao.alimama;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AlimamaAdvertising {

    private static final String TAG = "AlimamaAdvertising";

    private static final AlimamaAdvertising INSTANCE = new AlimamaAdvertising();

    private final Map<String, String> adParameters = new HashMap<String, String>();

    public static AlimamaAdvertising instance() {
        return INSTANCE;
    }

    public synchronized String fetchAdParameter(String key) {
        return adParameters.get(key);
    }

    /** Records an affiliate (taoke) visit of an item; the SDK reports it to the ad server, which is not here. */
    public synchronized void commitTaokeInfo(String url, long sellerId, long itemId, boolean isMall) {
        Log.i(TAG, "commitTaokeInfo url=" + url + " seller=" + sellerId + " item=" + itemId + " mall=" + isMall);
    }
}
