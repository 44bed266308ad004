/*
 * Singleton that maps business IDs to the user's individuality tags. The constructor loads the map
 * and its timestamp from Cache and registers a config-center observer. It then requests fresh data
 * when the config timestamp is newer than the cached one or the map is empty. A successful
 * callback replaces both fields and writes them back to Cache.
 */
package com.taobao.aiimage.sdk.individuality;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.aiimage.sdk.common.config.ConfigCenter;
import com.taobao.aiimage.sdk.common.log.MLog;
import com.taobao.aiimage.sdk.common.network.INetwork;
import com.taobao.aiimage.sdk.common.network.NetworkResponse;
import com.taobao.aiimage.sdk.common.utils.Cache;
import com.taobao.aiimage.sdk.common.utils.CollectionsUtils;
import com.taobao.aiimage.sdk.common.utils.ObjectConvetUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AIImageIndividuality {

    private Map<String, String> mUserIndividualityMap = null;

    /**
     * -1 is below a server timestamp of 0 or more, so without a cached value the first comparison
     * triggers a refresh.
     */
    private long mUserIndividualityTimestamp = -1L;

    private AIImageIndividuality() {
        init();
    }

    public final static AIImageIndividuality getInstance() {
        return AIImageIndividualityHolder.INSTANCE;
    }

    /**
     * The holder is initialized on the first getInstance call, and JVM class initialization
     * ensures the constructor runs only once.
     */
    private static class AIImageIndividualityHolder {
        private final static AIImageIndividuality INSTANCE = new AIImageIndividuality();
    }

    public String getIndividualTag(String bizID) {
        // Returns null for an unknown bizID. The network callback replaces the whole map rather
        // than mutating it.
        return mUserIndividualityMap.get(bizID);
    }

    private void init() {
        mUserIndividualityMap = new HashMap<>();
        mUserIndividualityTimestamp = -1L;
        // Cache is read before the network check, so the cached timestamp and map decide whether a
        // request is needed.
        initIndividualData4Cache();
        initConfigCenter();
        updateIndividualData4Network();
    }

    private void initConfigCenter() {
        MLog.logd("AIImageIndividuality", "initConfigCenter");
        ConfigCenter.registConfigObserver("ai_image_config", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                MLog.logd("AIImageIndividuality", "Config Center change");
                // Reacts only when the notification argument's string form equals the group name.
                if (TextUtils.equals(ObjectConvetUtil.obj2String(arg), "ai_image_config")) {
                    updateIndividualData4Network();
                }
            }
        });
    }

    private void initIndividualData4Cache() {
        MLog.logd("AIImageIndividuality", "initIndividualData4Cache");
        // Map.class makes fastjson parse the stored JSON object. The empty HashMap is the
        // fallback.
        mUserIndividualityMap =
                Cache.getCache("individual_data", Map.class, mUserIndividualityMap);
        mUserIndividualityTimestamp =
                Cache.getCache("individual_timestamp", Long.class, mUserIndividualityTimestamp);
        MLog.logd("AIImageIndividuality", "initIndividualData4Cache "
                        + ObjectConvetUtil.obj2String(mUserIndividualityMap) + " " + mUserIndividualityTimestamp);
    }

    private void updateIndividualData4Network() {
        // Without a config center this parses the default "0". A refresh then happens only if the
        // cached timestamp is -1 or the map is empty.
        long serverTimestamp = JSON.parseObject(ConfigCenter.getConfig("ai_image_config",
                "individual_timestamp", "0"), Long.class);
        MLog.logd("AIImageIndividuality", "updateIndividualData4Network "
                + serverTimestamp + " " + mUserIndividualityTimestamp);
        if ((serverTimestamp > mUserIndividualityTimestamp) || CollectionsUtils.isEmpty(mUserIndividualityMap)) {
            UserSceneInfo userSceneInfo = new UserSceneInfo();
            UserIndividualityBusiness
                    .getInstance()
                    .sendRequest(userSceneInfo, serverTimestamp, new INetwork.NetworkListener() {
                        @Override
                        public void onSuccess(int requestType, NetworkResponse value) {
                            // An unsuccessful response or one with empty jsonData yields an empty
                            // map and 0, and both are still cached.
                            mUserIndividualityMap = UserIndividualityBusiness.getIndividualInfos(value);
                            mUserIndividualityTimestamp = UserIndividualityBusiness.getIndividualTimestamp(value);
                            Cache.putCache("individual_timestamp", mUserIndividualityTimestamp);
                            Cache.putCache("individual_data", mUserIndividualityMap);
                        }
                    });
        }
    }
}
