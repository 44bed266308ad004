/*
 * Stand-in for the Alimama advertising SDK entry (com.taobao.alimama.AlimamaAdvertising): the
 * ad parameters that it keeps come from ad clicks that the SDK tracks; none are tracked here, so
 * every parameter is unknown (null). Exposures go to the ad server, which is not here (logged); a
 * click id is the one that the ad's click url carries.
 */
package com.taobao.alimama;

import android.app.Application;
import android.net.Uri;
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

    /** Reports that an ad was seen (its exposure url); the ad server is not here, so it is logged. */
    public void commitIfsExposure(Application application, String namespace, String exposureUrl) {
        Log.i(TAG, "commitIfsExposure " + namespace + " " + exposureUrl);
    }

    /** The click id of an ad click url (its "clickid" parameter), or null. */
    public String handleAdUrlForClickid(String clickUrl) {
        try {
            return Uri.parse(clickUrl).getQueryParameter("clickid");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
