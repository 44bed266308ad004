/*
 * Rewrites legacy Tida-style H5 API calls into the newer jsbridge parameters. translateParams is
 * the entry point and routes by full API name. A few names go to the MTOP plugin or a navigation
 * push, a few are left untouched, and other "Tida" names are looked up in an asset properties file
 * through tidaApi2JsbridgeApi. That mapping is loaded lazily into a static map on first use and
 * reloaded on later calls while it stays empty. getApiType separately turns an ApiType into a
 * string label.
 */
package com.taobao.wopccore.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.common.ApiType;
import com.taobao.wopccore.service.IGlobalService;
import com.taobao.wopccore.wopcsdk.h5.WopcParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 为了兼容老的tida版本, 将Tida名字空间的jsbridge命名映射到新的wopc协议,
 * 如果没有配置wopc_h5_config_for_old_tida_version.properties文件, 将不兼容tida版本的jsbridge
 */
public class TidaAdapterUtils {

    /**
     * Shared cache from a Tida full name to a "plugin.method" target. It is replaced as a whole on
     * load and stays empty until a load succeeds.
     */
    private static Map<String,String> mTidaConfig = new HashMap<String,String>();

    /**
     * tida api 方法名映射到标准jsbridge api 方法名
     * @param tidaApi
     * @return 映射后的参数, 没有对应映射时返回null
     */
    public static WopcParams tidaApi2JsbridgeApi(WopcParams tidaApi) {
        // The load is attempted again on every call while the map is empty, so a missing or empty
        // asset file is reopened each time.
        if (mTidaConfig.isEmpty()) {
            try {
                // If the load throws, the map keeps its previous empty value and the call falls
                // through to return null.
                mTidaConfig = getDefaultRelation();
            } catch (Exception e) {
                LogUtils.e("TidaAdapterUtils", "tidaApi2JsbridgeApi getDefaultConfig error", e);
            }
        }
        if (mTidaConfig.isEmpty()) {
            return null;
        }
        // The key is the full name from getName(), and the value is expected in the form
        // "plugin.method".
        String result = mTidaConfig.get(tidaApi.getName());
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // Splits on a literal dot, so "A.b" becomes apiName "A" and methodName "b". A value with
        // no dot or with two dots gives a length other than 2 and yields null.
        String[] newResult = result.split("\\.");
        if (newResult.length != 2) {
            return null;
        }
        // The argument itself is mutated and returned, so callers holding the original object see
        // the new names.
        tidaApi.apiName = newResult[0];
        tidaApi.methodName = newResult[1];
        return tidaApi;
    }

    /**
     * 读取asset/wopc_h5_config_for_old_tida_version.properties配置文件, 了解tida api 与 jsbridge api名称映射
     * @throws IOException
     */
    private static Map<String,String> getDefaultRelation() throws IOException {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            // The asset is opened through the application obtained from IGlobalService. Any
            // IOException, or an exception thrown because that service is absent, reaches the
            // catch in tidaApi2JsbridgeApi.
            inputStream = WopcServiceManager.getService(IGlobalService.class).getApplication().getResources().getAssets().open("wopc_h5_config_for_old_tida_version.properties");
            properties.load(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        // Copies every entry into a plain String map and converts keys and values with toString().
        for (Object key : properties.keySet()) {
            if (key != null) {
                Object mapValue = properties.get(key);
                if (mapValue != null) {
                    result.put(key.toString(), mapValue.toString());
                }
            }
        }
        return result;
    }

    public static String getApiType(ApiType apiType) {
        String type;
        if (ApiType.JSBRIDGE.equals(apiType)) {
            type = "JS_BRIDGE_API";
        } else if (ApiType.WEEX_M.equals(apiType)) {
            type = "WEEX_API";
        } else if (ApiType.WEEX_C.equals(apiType)) {
            type = "WEEX_COMPONENT";
        } else if (ApiType.MTOP.equals(apiType)) {
            type = "MTOP_API";
        } else if (ApiType.WINDMILL_API.equals(apiType)) {
            type = "WINDMILL_API";
        } else if (ApiType.HTTP.equals(apiType)) {
            // Unlike the other cases, HTTP maps to the code "4". Any other value, including null,
            // maps to "99", because every equals check above is made on the constant.
            type = "4";
        } else {
            type = "99";
        }
        return type;
    }

    /**
     * 将旧版api名转换为对应的调用参数
     * @param apiParam
     */
    public static WopcParams translateParams(WopcParams apiParam) {
        String api = apiParam.getName();
        // Exact names are tested before the generic "Tida" prefix branch, so the listed Tida names
        // never reach the properties lookup.
        if ("Tida.server.getMtop".equals(api)) {
            apiParam.apiType = ApiType.MTOP;
            apiParam.apiName = "OldWopcMtopPlugin";
            apiParam.methodName = "send";
        } else if ("GCanvas.getGCanvas".equals(api)
                || "GMedia.getGMedia".equals(api)
                || "GUtil.getGUtil".equals(api)
                || "Glue.getGlue".equals(api)) {
            // do nothing
        } else if ("Tida.trade.detail".equals(api)
                || "Tida.trade.detailCombo".equals(api)
                || "Tida.AR.openMarker".equals(api)
                || "Tida.AR.openMarkerWithoutAR".equals(api)) {
            // 统一push
            String params = JSON.toJSONString(apiParam);
            // The params were serialized before these fields are overwritten, so the pushed
            // payload carries the original API name and parameters.
            apiParam.apiType = ApiType.JSBRIDGE;
            apiParam.apiName = "WopcNavPlugin";
            apiParam.methodName = "push";
            apiParam.methodParam = params;
        } else if (api.startsWith("Tida")) {
            apiParam.apiType = ApiType.JSBRIDGE;
            // Can return null when no mapping exists. apiType has already been set to JSBRIDGE on
            // the caller's object by then.
            apiParam = tidaApi2JsbridgeApi(apiParam);
        } else {
            // Non-Tida names keep their own apiName and methodName, and only the type is set.
            apiParam.apiType = ApiType.JSBRIDGE;
        }
        return apiParam;
    }
}
