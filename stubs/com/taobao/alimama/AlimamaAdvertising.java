/*
 * Stand-in for the Alimama advertising SDK entry (com.taobao.alimama.AlimamaAdvertising): the
 * ad parameters that it keeps come from ad clicks that the SDK tracks; none are tracked here, so
 * every parameter is unknown (null). Exposures go to the ad server, which is not here (logged); a
 * click id is the one that the ad's click url carries. CPM places registered here have no ad
 * server to fetch their creatives from: each update fails (the place's listener hears it).
 */
package com.taobao.alimama;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.alimama.cpm.AlimamaCpmAdFailListener;
import com.taobao.alimama.cpm.AlimamaCpmAdListener;
import com.taobao.alimama.cpm.AlimamaCpmAdUpdateListener;
import com.taobao.alimama.cpm.CpmAdvertise;
import com.taobao.alimama.cpm.IAlimamaCpmAd;
import com.taobao.utils.ILoginInfoGetter;

import java.util.Collections;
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

    /** An exposure of an ad's exposure url (ifs), sent by commit with the place's pid and namespace. */
    public IfsExposureBuilder buildIfsExposure(Application application, String exposureUrl) {
        return new IfsExposureBuilder(application, exposureUrl);
    }

    public class IfsExposureBuilder {
        private final Application application;
        private final String exposureUrl;
        private String pid;
        private String namespace;

        IfsExposureBuilder(Application application, String exposureUrl) {
            this.application = application;
            this.exposureUrl = exposureUrl;
        }

        public IfsExposureBuilder withArgPid(String pid) {
            this.pid = pid;
            return this;
        }

        public IfsExposureBuilder withArgNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public void commit() {
            Log.i(TAG, "exposure pid=" + pid);
            commitIfsExposure(application, namespace, exposureUrl);
        }
    }

    /** The click id of an ad click url (its "clickid" parameter), or null. */
    public String handleAdUrlForClickid(String clickUrl) {
        try {
            return Uri.parse(clickUrl).getQueryParameter("clickid");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private ILoginInfoGetter loginInfoGetter;
    private final Map<String, CpmPlace> places = new HashMap<String, CpmPlace>();

    /** how the SDK learns who is logged in */
    public void setLoginInfoGetter(ILoginInfoGetter getter) {
        loginInfoGetter = getter;
    }

    /** Registers the CPM places (pids) of a namespace; their first update starts at once. */
    public synchronized IAlimamaCpmAd registerCpmAdvertise(Context context, String namespace, AlimamaCpmAdUpdateListener listener,
                                                           AlimamaCpmAdConfig config, String[] pids) {
        CpmPlace place = new CpmPlace();
        place.setAdUpdateListener(listener);
        place.init(config, pids);
        places.put(namespace, place);
        return place;
    }

    public void updateCpmAdvertises(String namespace, String[] pids) {
        updateCpmAdvertises(namespace, pids, false, null);
    }

    public synchronized void updateCpmAdvertises(String namespace, String[] pids, boolean forceUpdate, String scene) {
        CpmPlace place = places.get(namespace);
        if (place != null) {
            place.updateAdvertises(pids, forceUpdate, scene);
        }
    }

    /** The CPM places of a namespace: with no ad server, every update fails and no creative is had. */
    private static class CpmPlace implements IAlimamaCpmAd {
        private AlimamaCpmAdUpdateListener listener;

        @Override
        public void setAdUpdateListener(AlimamaCpmAdUpdateListener adUpdateListener) {
            listener = adUpdateListener;
        }

        @Override
        public void init(AlimamaCpmAdConfig config, String[] requestNamespaces) {
            updateAdvertises(requestNamespaces);
        }

        @Override
        public Map<String, CpmAdvertise> getAdvertises() {
            return Collections.emptyMap();
        }

        @Override
        public void updateAdvertises(String[] requestNamespaces) {
            updateAdvertises(requestNamespaces, false, null);
        }

        @Override
        public void updateAdvertises(String[] requestNamespaces, boolean forceUpdate, String scene) {
            final AlimamaCpmAdUpdateListener l = listener;
            if (l == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onUpdateFailed("NO_AD_SERVER", "no ad server");
                }
            });
        }

        @Override
        public void setAdEventListener(AlimamaCpmAdListener adEventListener, AlimamaCpmAdFailListener adFailListener) {
        }

        @Override
        public void scheduleForceUpdate(String refer) {
            updateAdvertises(null, true, SCENE_SCHEDULE_FORCE_UPDATE);
        }

        @Override
        public boolean isAdvertisesUpdating() {
            return false;
        }
    }
}
