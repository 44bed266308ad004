/*
 * Request class for the individuality API. It puts the scene info and timestamp into a parameter
 * map and sends them through NetworkBusiness. Its static helpers extract the tag map and the
 * timestamp from a NetworkResponse. Both helpers treat a null, unsuccessful or empty-jsonData
 * response as empty.
 */
package com.taobao.aiimage.sdk.individuality;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.aiimage.sdk.common.network.INetwork;
import com.taobao.aiimage.sdk.common.network.NetworkBusiness;
import com.taobao.aiimage.sdk.common.network.NetworkResponse;
import com.taobao.aiimage.sdk.common.utils.ObjectConvetUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserIndividualityBusiness extends NetworkBusiness {

    private UserIndividualityBusiness() {
        super();
        API_NAME = "mtop.taobao.pixel.ppp.getIndividualInfos";
    }

    public static UserIndividualityBusiness getInstance() {
        // Each call builds a new instance, so calls share no state.
        return new UserIndividualityBusiness();
    }

    public boolean sendRequest(UserSceneInfo userSceneInfo, long timestamp,
                               INetwork.NetworkListener callback) {
        Map<String, Serializable> paramMap = new HashMap<>();
        paramMap.put("userSceneInfo", userSceneInfo);
        // The long is autoboxed to Long, which is Serializable as the map requires.
        paramMap.put("timestamp", timestamp);
        return sendRequest(paramMap, callback);
    }

    public static Map<String, String> getIndividualInfos(NetworkResponse response) {
        Map<String, String> individualInfoMap = new HashMap<>();
        if (response == null || !response.isSuccess || TextUtils.isEmpty(response.jsonData)) {
            return individualInfoMap;
        }

        // The parsed data map must hold a fastjson JSONArray under this key. A missing key yields
        // null and an empty result.
        JSONArray individualInfos = ObjectConvetUtil.object2T(response.data.get("individualInfos"));
        if (individualInfos == null) {
            return individualInfoMap;
        }

        for (Object object : individualInfos) {
            JSONObject individualInfo = ObjectConvetUtil.object2T(object);
            if (individualInfo != null) {
                // Keyed by bizId. When two entries share a bizId, the later individualId wins.
                individualInfoMap.put(individualInfo.getString("bizId"),
                        individualInfo.getString("individualId"));
            }
        }

        return individualInfoMap;
    }

    public static Long getIndividualTimestamp(NetworkResponse response) {
        if (response == null || !response.isSuccess || TextUtils.isEmpty(response.jsonData)) {
            return 0L;
        }
        // A missing or unparsable value falls back to 0 through obj2Long, which logs the failure.
        return ObjectConvetUtil.obj2Long(response.data.get("timestamp"), 0L);
    }

}
