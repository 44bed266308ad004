/*
 * Supplies a fallback set of CPM ads. It first loads a cached bundle from local storage on a
 * background thread, then replaces it with ads parsed from the "ad_predata_cfg" key of the Orange
 * namespace "alimama_ad", or with a built-in JSON default when that data is empty or unparsable. A
 * static config listener stores the latest config string and runs sConfigChageAction, which each
 * instance installs once its cache load finishes. After a refresh, ads are fetched through
 * ZzAdContentDownloader, and the bundle is written back to the cache when the pending list
 * empties. getAdBundle hands out the bundle only when CpmAdHelper judges its ads valid, and it
 * reports each outcome to AppMonitor.
 */
package com.taobao.alimama.cpm;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alimama.utils.BucketTools;
import com.taobao.business.p4p.response.AlimamaZzAd;
import com.taobao.business.p4p.response.AlimamaZzAdGetResponseData;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.utils.BackgroundExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CpmFlowLimitConf {
    /**
     * Latest config string, written by the Orange listener and read by the background task in
     * init. It stays null until the first onConfigUpdate.
     */
    private static String sAdConfigOrangeData;

    /**
     * Set only after an instance's cache load completes. An update that arrives earlier only
     * stores the string, and init applies it through the null check that follows the load.
     */
    private static Runnable sConfigChageAction;

    static {
        // Static, so the listener is registered once per class load and not once per instance.
        OrangeConfig.getInstance().registerListener(new String[] {"alimama_ad"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean fromCache) {
                TaoLog.Logd("AlimamaSdk", String.format("onConfigUpdate in CpmFlowLimitConf, fromCache=%s", String.valueOf(fromCache)));
                // The third argument is the value returned when the key is absent. It is the same
                // JSON that refreshConfig uses as its local fallback.
                sAdConfigOrangeData = OrangeConfig.getInstance().getConfig("alimama_ad", "ad_predata_cfg", "{\"model\":[{\"pid\":\"mm_12852562_1778064_22212944\",\"tbgoodslink\":\"https://cdn.example/ad-banner-1-640-200.jpg\",\"eurl\":\"https://landing.example/general.html\"},{\"pid\":\"mm_12852562_1778064_21212058\",\"tbgoodslink\":\"https://cdn.example/ad-banner-2-640-200.jpg\",\"eurl\":\"https://landing.example/general.html\"}]}");
                if (sConfigChageAction != null) {
                    sConfigChageAction.run();
                }
            }
        });
    }

    private AlimamaCpmAdConfig mConfig;
    private Context mContext;
    private CpmAdvertiseBundle adBundle;
    private IAdLocalCache adLocalCache;
    /**
     * Ads whose bitmap was missing at the last refresh. Download callbacks remove entries on the
     * main thread while refreshConfig clears and fills the list on a background thread, so a
     * copy-on-write list is used.
     */
    private List<CpmAdvertise> downloadPenddingAds = new CopyOnWriteArrayList<CpmAdvertise>();

    CpmFlowLimitConf(Context context, AlimamaCpmAdConfig config) {
        mConfig = config;
        mContext = context;
        init();
    }

    private void init() {
        // Both cache implementations use the namespace "default_cpm". NEW_AdLocalCache replaces
        // the default only for the fixed "bitmap_dejson" bucket.
        adLocalCache = new AdLocalCache("default_cpm");
        if (BucketTools.isInBucketOnFixedStatus("bitmap_dejson")) {
            adLocalCache = new NEW_AdLocalCache("default_cpm");
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // adBundle stays null until this load returns, and getAdBundle returns null until
                // then.
                adBundle = adLocalCache.load(mContext);

                // The refresh must come after the load, because refreshConfig keeps the loaded
                // bundle, with its cached bitmaps, when the config describes the same ads.
                if (sAdConfigOrangeData != null) {
                    refreshConfig(sAdConfigOrangeData);
                }
                sConfigChageAction = new Runnable() {
                    @Override
                    public void run() {
                        refreshConfig(sAdConfigOrangeData);
                    }
                };
            }
        });
    }

    /**
     * Returns null when nothing has loaded yet and when validation fails. A failure report carries
     * the bundle's JSON, or "null" when there is no bundle.
     */
    public CpmAdvertiseBundle getAdBundle() {
        if (adBundle == null) {
            AppMonitor.Alarm.commitFail("Munion", "Munion_CpmFlowLimit_Fail", "0", "null");
            return null;
        }

        String bundleJson = JSON.toJSONString(adBundle);
        if (CpmAdHelper.isCpmAdsValid(adBundle.advertises.values(), true)) {
            AppMonitor.Alarm.commitSuccess("Munion", "Munion_CpmFlowLimit_Success");
            return adBundle;
        } else {
            AppMonitor.Alarm.commitFail("Munion", "Munion_CpmFlowLimit_Fail", "0" , bundleJson);
            return null;
        }
    }

    /**
     * If config ads match the current ones by pid, clickUrl and imageUrls, the current bundle and
     * its bitmaps are kept; otherwise the config bundle replaces it. Example: the config changes
     * one ad's clickUrl, so the parsed bundle becomes adBundle with no bitmaps. An empty or
     * unparsable config always installs the built-in default.
     */
    private void refreshConfig(String dataFromServerConfig) {
        CpmAdvertiseBundle configToOrangeData = createAdBundle(dataFromServerConfig);
        if (configToOrangeData != null && configToOrangeData.advertises.size() > 0) {
            if (!isAdsBundleEqual(configToOrangeData, adBundle)) {
                adBundle = configToOrangeData;
            }
        } else {
            // local default ad data
            adBundle = createAdBundle("{\"model\":[{\"pid\":\"mm_12852562_1778064_22212944\",\"tbgoodslink\":\"https://cdn.example/ad-banner-1-640-200.jpg\",\"eurl\":\"https://landing.example/general.html\"},{\"pid\":\"mm_12852562_1778064_21212058\",\"tbgoodslink\":\"https://cdn.example/ad-banner-2-640-200.jpg\",\"eurl\":\"https://landing.example/general.html\"}]}");
        }

        // After this clear, a callback from an earlier refresh whose ad is no longer listed is
        // only logged and not merged.
        downloadPenddingAds.clear();
        if (adBundle != null) {
            for (CpmAdvertise advertise : adBundle.advertises.values()) {
                if (advertise.bitmap == null) {
                    downloadPenddingAds.add(advertise);
                }
            }

            // Downloads start only when at least one ad lacks a bitmap. Then every ad in the
            // bundle is fetched, including ads that already have one.
            if (!downloadPenddingAds.isEmpty()) {

                for (CpmAdvertise advertise : adBundle.advertises.values()) {
                    ZzAdContentDownloader downloader = new ZzAdContentDownloader("default_cpm", advertise,
                            mConfig, new ZzAdContentDownloader.DownloadListener() {
                        @Override
                        public void onAdDowloadCompleted(CpmAdvertise advertise, ZzAdContentDownloader.ErrorCode errorCode) {
                            // remove returns false for ads that were not pending at this refresh,
                            // so only pending ads get their result put back by pid.
                            if (downloadPenddingAds.remove(advertise)) {
                                if (errorCode == ZzAdContentDownloader.ErrorCode.SUCC) {
                                    adBundle.advertises.put(advertise.pid, advertise);
                                }
                            } else {
                                TaoLog.Logd("AlimamaSdk", "data changed, image abandoned ");
                            }

                            // The bundle is persisted once the last pending ad has reported,
                            // whether its download succeeded or failed.
                            if (downloadPenddingAds.isEmpty()) {
                                serializeCacheDependsOnConfig(adBundle);
                            }
                        }
                    });
                    downloader.fetchZzAdImageContent();
                }
            }

        }
    }

    /**
     * Writes off the calling thread. Whether images are saved as well depends on the config flag
     * isNeedSerializeImage.
     */
    private void serializeCacheDependsOnConfig(final CpmAdvertiseBundle adBundle) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                adLocalCache.write(mContext, adBundle, mConfig.isNeedSerializeImage);
            }
        });

    }

    /**
     * Two nulls are equal through the reference check; one null is never equal to a non-null
     * bundle. Otherwise the sizes must match, and each pid in A must exist in B with equal pid,
     * clickUrl and imageUrls, compared null-safe. Bitmaps are ignored.
     */
    private boolean isAdsBundleEqual(CpmAdvertiseBundle bundleA, CpmAdvertiseBundle bundleB) {
        if (bundleA == bundleB) {
            return true;
        }

        if (bundleA != null && bundleB != null && bundleA.advertises.size() == bundleB.advertises.size()) {
            for (String pid : bundleA.advertises.keySet()) {
                CpmAdvertise ada = bundleA.advertises.get(pid);
                CpmAdvertise adb = bundleB.advertises.get(pid);
                if (adb == null) {
                    return false;
                }

                if (!(TextUtils.equals(ada.pid, adb.pid)
                        && TextUtils.equals(ada.clickUrl, adb.clickUrl)
                        && (ada.imageUrls == adb.imageUrls || (ada.imageUrls != null && ada.imageUrls.equals(adb.imageUrls))))) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns null for empty input, for any parse exception, and for a model with no entries. Ads
     * sharing a pid collapse into one map entry, and the later one wins.
     */
    private CpmAdvertiseBundle createAdBundle(String dataFromServerConfig) {
        if (TextUtils.isEmpty(dataFromServerConfig)) {
            return null;
        }

        CpmAdvertiseBundle zzAdBundle = null;

        try {
            AlimamaZzAdGetResponseData responseData = JSON.parseObject(dataFromServerConfig, AlimamaZzAdGetResponseData.class);
            if (responseData != null && responseData.model != null && responseData.model.size() > 0) {
                zzAdBundle = new CpmAdvertiseBundle();
                zzAdBundle.advertises = new HashMap<>();

                for (AlimamaZzAd zzAd : responseData.model) {
                    CpmAdvertise advertise = CpmAdvertise.from(zzAd);
                    zzAdBundle.advertises.put(advertise.pid, advertise);
                }
            }
        } catch (Exception e) {
            return null;
        }

        return zzAdBundle;
    }
}
