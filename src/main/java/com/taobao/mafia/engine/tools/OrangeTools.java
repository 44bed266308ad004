/*
 * Reads a scene definition from Orange by group name and scene key and parses the JSON into
 * MafiaSceneOrange. Both failure paths report ERROR_PARSE_ORANGE and return null. Only a parse
 * failure also runs the wrapper's fallback rule.
 */
package com.taobao.mafia.engine.tools;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.mafia.engine.model.MafiaSceneOrange;
import com.taobao.mafia.engine.model.MafiaWrapper;
import com.taobao.mafia.sdk.fetcher.utils.MLog;
import com.taobao.orange.OrangeConfig;

public class OrangeTools {

    private static String getSceneStringByOrange(MafiaWrapper mafiaWrapper) {
        OrangeConfig instance = OrangeConfig.getInstance();
        // With "" as the default, a missing config and an empty one look the same to the caller.
        return instance.getConfig(mafiaWrapper.getGroupName(), mafiaWrapper.getSceneKey(), "");
    }

    public static MafiaSceneOrange getSceneByOrange(MafiaWrapper mafiaWrapper) {
        String sceneConfig = getSceneStringByOrange(mafiaWrapper);
        MafiaSceneOrange config = null;
        // An empty config is reported with the "orange为空" message and null is returned. The
        // fallback is not run here, which differs from the parse-failure path.
        if (TextUtils.isEmpty(sceneConfig)) {
            MLog.i(mafiaWrapper.getGroupName() + "_" + mafiaWrapper.getSceneKey() + (TextUtils.isEmpty(sceneConfig) ? "orange is null" : sceneConfig));
            AppMonitorProfile.commitError(MafiaTools.getArg(null, mafiaWrapper), AppMonitorProfile.ERROR_PARSE_ORANGE, AppMonitorProfile.ERROR_PARSE_ORANGE_MSG);
            return config;
        } else {
            MLog.i(mafiaWrapper.getGroupName() + "_" + mafiaWrapper.getSceneKey() + "_" + "orange:" + (TextUtils.isEmpty(sceneConfig) ? "orange is null" : sceneConfig));
            try {
                // A JSON parse exception is reported with MSG1, and the wrapper's fallback runs
                // before null is returned.
                config = JSONObject.parseObject(sceneConfig, MafiaSceneOrange.class);
            } catch (Exception e) {
                AppMonitorProfile.commitError(MafiaTools.getArg(null, mafiaWrapper), AppMonitorProfile.ERROR_PARSE_ORANGE, AppMonitorProfile.ERROR_PARSE_ORANGE_MSG1);
                mafiaWrapper.executeRuleOrBool();
                return config;
            }
        }
        return config;
    }

}
