/*
 * Parses a JSON string from an H5 page into an MtopApiParam, builds a CommonRequestClient from it
 * and sends the mtop request asynchronously, answering through the WindVane callback context. The
 * string overload of execute ignores the action and hands the parsed result to the typed overload.
 * The typed overload reports a null parse result, or a client that fails to build, as PARAM_ERROR.
 * Success is posted to the main looper before the callback and the success metric run, while
 * failure is reported and recorded on the thread that delivers it. Both metrics are tagged with
 * the API name and the whole parameter object serialized to JSON.
 */
package com.taobao.wopccore.wopcsdk.h5.plugin;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.network.CommonRequestClient;
import com.taobao.wopccore.network.RequestCallback;

import java.util.HashMap;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

import com.taobao.wopccore.utils.StringUtils;
import com.taobao.wopccore.utils.WindvaneUtils;
import tb.ModuleInitializer;
import tb.Monitor;

/**
 * 旧版 mtop 调用插件：解析 H5 传入的参数后直接发起 mtop 请求。
 */
@Deprecated
public class OldWopcMtopPlugin extends WVApiPlugin {

    public static final String WV_API_NAME = "OldWopcMtopPlugin";

    static {
        ModuleInitializer.init(-2004769823);
    }

    /**
     * Every action is handled the same way and the method always returns true, so errors reach the
     * page only through the callback.
     */
    @Override
    public boolean execute(String action, String param, WVCallBackContext wv) {
        execute(parseParam(param), wv);
        return true;
    }

    /**
     * A null argument means parsing failed and is answered with HY_FAILED and PARAM_ERROR; the
     * build-failure branch below reuses this path by calling itself with null.
     */
    protected boolean execute(MtopApiParam mtopApiParam, WVCallBackContext wvCallBackContext) {
        if (mtopApiParam == null) {
            WVResult errorResult = new WVResult();
            errorResult.setResult("HY_FAILED");
            errorResult.setData(WopcError.ErrorType.PARAM_ERROR.toH5Json());
            wvCallBackContext.error(errorResult);
            return true;
        }

        // Null when mtopParam was absent or empty, and an empty map when mtopParam has no
        // businessParam object.
        HashMap<String, String> business = mtopApiParam.buildBusinessParam();

        // 带有授权参数时必须登录
        boolean isNeedLogin = mtopApiParam.mtopApiIsNeedLogin;
        if (mtopApiParam.authParam != null) {
            isNeedLogin = true;
        }

        CommonRequestClient.Builder builder = new CommonRequestClient.Builder()
            .setApiName(mtopApiParam.mtopApi)
            .setApiVersion(mtopApiParam.mtopApiVersion)
            .setNeedLogin(isNeedLogin)
            .setParams(business)
            .setListener(new RequestCallback<JSONObject>() {
                @Override
                public void onSuccess(final JSONObject response) {
                    // Moves the WindVane callback and the success metric onto the main thread;
                    // onFailure makes no such hop.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            WindvaneUtils.callMtopSuccess(mtopApiParam, wvCallBackContext, response.toJSONString());
                            String dimension1 = "api=" + mtopApiParam.mtopApi;
                            String dimension2 = "param=" + JSON.toJSONString(mtopApiParam);
                            Monitor.recordSuccess("wopc_mtop_old", new String[] {dimension1, dimension2});
                        }
                    });
                }

                @Override
                public void onFailure(MtopResponse mtopResponse) {
                    // The error payload is built from Monitor.parseResponseData plus the
                    // response's ret code and message.
                    String errorCode = mtopResponse.getRetCode();
                    String errorMessage = mtopResponse.getRetMsg();
                    WindvaneUtils.callMtopError(mtopApiParam, wvCallBackContext, Monitor.parseResponseData(mtopResponse), errorCode, errorMessage);
                    String dimension1 = "api=" + mtopApiParam.mtopApi;
                    String dimension2 = "param=" + JSON.toJSONString(mtopApiParam);
                    Monitor.recordFailure("wopc_mtop_old", errorCode, errorMessage, dimension1, dimension2);
                }
            });

        CommonRequestClient client = builder.build();
        // 缺少 api、版本或业务参数时无法构建请求，按参数错误返回
        if (client == null) {
            return execute(null, wvCallBackContext);
        }

        // The app key is attached as the open parameter only for non-official apps that sent a
        // non-empty appKey.
        if (!mtopApiParam.officialApp && !TextUtils.isEmpty(mtopApiParam.appKey)) {
            client.setOpenParam(mtopApiParam.appKey);
        }

        if (mtopApiParam.authParam != null) {
            client.setNeedAuth(mtopApiParam.authParam);
        }

        // The request is sent asynchronously, so this returns true before either listener method
        // runs.
        client.executeAysnc();
        return true;
    }

    /**
     * Returns null when param fails to parse or parses to null. Otherwise it fills the top-level
     * fields, and the version, ua, login flag, authParam and officialApp are read only if a
     * mtopParam object exists. For example, {"mtopApi":"a","mtopParam":{"version":""}} yields
     * mtopApi "a", eventName "" and version "1.0".
     */
    public static MtopApiParam parseParam(String param) {
        MtopApiParam requestParam = new MtopApiParam();

        //解析参数
        JSONObject config;
        try {
            config = JSONObject.parseObject(param);
        } catch (RuntimeException e) {
            return null;
        }
        if (config == null) {
            return null;
        }
        requestParam.mtopApi = StringUtils.obj2String(config.get("mtopApi"));
        requestParam.eventName = config.containsKey("eventName") ? config.getString("eventName") : "";
        requestParam.isAsync = config.getBooleanValue("isAsync");
        requestParam.appKey = config.getString("appKey");
        JSONObject mtopParam = config.getJSONObject("mtopParam");
        if (mtopParam == null) {
            // Without mtopParam, authParam and officialApp are left unread, the version stays null
            // and buildBusinessParam returns null.
            return requestParam;
        }

        requestParam.mtopApiUa = StringUtils.obj2String(mtopParam.get("ua"));
        requestParam.mtopApiVersion = StringUtils.obj2String(mtopParam.get("version"));
        // An empty or missing version falls back to "1.0".
        requestParam.mtopApiVersion = TextUtils.isEmpty(requestParam.mtopApiVersion) ? "1.0" : requestParam.mtopApiVersion;
        requestParam.mtopApiIsNeedLogin = StringUtils.obj2Boolean(mtopParam.get("needLogin"));
        requestParam.mtopParam = mtopParam;

        requestParam.authParam = config.getJSONObject("authParam");

        requestParam.officialApp = config.getBooleanValue("officialApp");
        return requestParam;
    }

    /**
     * Plain holder that parseParam fills and that execute, buildBusinessParam and WindvaneUtils
     * read; it is also serialized whole into the metric dimensions.
     */
    public static class MtopApiParam {
        public String mtopApi;

        public String eventName;

        /**
         * 该接口是否异步
         */
        public boolean isAsync;

        public String appKey;

        public String mtopApiUa;

        public String mtopApiVersion;

        public JSONObject mtopParam;

        public JSONObject authParam;

        public boolean officialApp;

        /**
         * Package-private, and false unless parseParam finds needLogin in mtopParam.
         */
        boolean mtopApiIsNeedLogin = false;

        static {
            ModuleInitializer.init(626722942);
        }

        /**
         * Copies businessParam into a string map, dropping null values and converting the rest
         * with toString; for example, {"id":12,"x":null} becomes {"id":"12"}.
         */
        HashMap<String, String> buildBusinessParam() {
            if (mtopParam == null || mtopParam.isEmpty()) {
                return null;
            }
            JSONObject businessParamJson = mtopParam.getJSONObject("businessParam");
            HashMap<String, String> businessParamMap = new HashMap<String, String>();
            if (businessParamJson != null) {
                Set<String> businessParamKeys = businessParamJson.keySet();
                for (String key : businessParamKeys) {
                    Object value = businessParamJson.get(key);
                    if (value != null) {
                        businessParamMap.put(key, value.toString());
                    }
                }
            }
            return businessParamMap;
        }
    }
}
