/*
 * Small helpers for the engine: a validity check for MafiaModel, MafiaCenter construction, the map
 * of monitor arguments that AppMonitorProfile turns into JSON, and the boolean-to-1/0 conversion
 * used in that map.
 */
package com.taobao.mafia.engine.tools;

import android.text.TextUtils;

import com.taobao.mafia.engine.model.MafiaCenter;
import com.taobao.mafia.engine.model.MafiaModel;
import com.taobao.mafia.engine.model.MafiaWrapper;
import com.taobao.mafia.engine.model.external.MafiaResult;
import com.taobao.mafia.engine.model.external.ResultQuota;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Contract;

/**
 * 工具方法
 */

public class MafiaTools {
    /**
     * MafiaModel是否不合法
     */
    @Contract("null -> true")
    public static boolean isInvalid(MafiaModel model) {
        // A model is invalid when it is null or its group name or scene key is empty.
        return model == null || TextUtils.isEmpty(model.getGroupName()) || TextUtils.isEmpty(model.getSceneKey());
    }


    /**
     * 构建MafiaCenter
     */

    public static MafiaCenter createMafiaCenter(String groupName) {
        MafiaCenter mafiaCenter = new MafiaCenter(groupName);
        return mafiaCenter;
    }


    /**
     * Builds monitor arguments from the wrapper and the result, each optional. For example, group
     * "mafia_shop", scene key "k", result true and quota q1 false give {groupName:"shop",
     * sceneKey:"k", result:1, q1:0}. replace removes every "mafia_" in the name, not only a
     * leading one, and the wrapper's group name must not be null. Quota keys are written last, so
     * a quota named "result" overwrites the overall result.
     */
    public static Map<String, Object> getArg(MafiaResult result, MafiaWrapper mafiaWrapper) {
        Map<String, Object> arg = new HashMap<>();
        if (mafiaWrapper != null) {
            arg.put(AppMonitorProfile.KEY_GROUP_NAME, mafiaWrapper.getGroupName().replace(MafiaConstants.GROUP_NAME_START_INDEX, ""));
            arg.put(AppMonitorProfile.KEY_SCENE_KEY, mafiaWrapper.getSceneKey());
        }
        if (result != null) {
            if (!TextUtils.isEmpty(result.getSceneId())) {
                arg.put(AppMonitorProfile.KEY_SCENE_ID, result.getSceneId());
            }
            arg.put(AppMonitorProfile.KEY_RESULT, getInt(result.getStrategyResult()));

            ArrayList<ResultQuota> quotasInfo = result.getQuotasInfo();
            if (quotasInfo == null || quotasInfo.size() == 0) {
                return arg;
            }

            for (ResultQuota quota : quotasInfo) {
                if (TextUtils.isEmpty(quota.getKey())) {
                    continue;
                }
                arg.put(quota.getKey(), getInt(quota.getResult()));
            }
        }
        return arg;
    }

    @Contract(pure = true)
    public static int getInt(Boolean value) {
        // The Boolean is unboxed, so a null value throws NullPointerException.
        return value ? 1 : 0;
    }

}
