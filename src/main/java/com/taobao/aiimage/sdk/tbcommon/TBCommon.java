/*
 * Installs the platform-backed logger, app context, cache, user tracking, config center and
 * network into the SDK's shared service holders, then creates the AIImageIndividuality singleton.
 * The views call init from their constructors, so these services exist before the views use them.
 */
package com.taobao.aiimage.sdk.tbcommon;

import android.content.Context;

import com.taobao.aiimage.sdk.common.appcontext.AppContext;
import com.taobao.aiimage.sdk.common.config.ConfigCenter;
import com.taobao.aiimage.sdk.common.log.MLog;
import com.taobao.aiimage.sdk.common.network.Network;
import com.taobao.aiimage.sdk.common.ut.UserTrack;
import com.taobao.aiimage.sdk.common.utils.Cache;
import com.taobao.aiimage.sdk.individuality.AIImageIndividuality;

public class TBCommon {
    private static volatile boolean isInit = false;

    public static void init(Context context) {
        if (!isInit) {
            MLog.setMLog(TBLog.getMLog(), true);
            AppContext.setAppContext(TBAppContext.getAppContext(), true);
            Cache.init(context.getApplicationContext());
            UserTrack.setUserTrack(TBUserTrack.getUserTrack(), true);
            ConfigCenter.setConfigCenter(TBConfigCenter.getConfigCenter(), true);
            Network.setNetwork(TBNetwork.getNetwork(context.getApplicationContext()), true);
            MLog.logd("TBCommon", "init");
            AIImageIndividuality.getInstance();
            // The flag is set last, so a failure part-way leaves it false and the next call runs
            // the whole sequence again.
            isInit = true;
        }
    }
}
