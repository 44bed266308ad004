/*
 * Does the same job as the newer mtop detector, but for the legacy plugin's parameter format,
 * which OldWopcMtopPlugin.parseParam decodes into an MtopApiParam. The license is that parameter's
 * mtopApi. After authorization the official-app flag and an auth block are written into the parsed
 * object, and its serialized form replaces params.methodParam. Each method parses the parameter on
 * its own, and nothing is kept between calls.
 */
package com.taobao.wopccore.wopcsdk.h5.detector;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.utils.LogUtils;
import com.taobao.wopccore.wopcsdk.h5.PluginAuthContext;
import com.taobao.wopccore.wopcsdk.h5.plugin.OldWopcMtopPlugin;

/**
 * desc '老的mtopplugin检测逻辑
 *
 */
public class OldH5MtopDetector implements BaseDetector<PluginAuthContext> {

    /**
     * form license
     * @param info        auth context
     * @return mtop api
     */
    @Override
    public String getLicense(PluginAuthContext info) {
        // The license is null unless the context is present, both names are non-empty and
        // parseParam returns a non-null result.
        String license = null;
        if (info != null) {
            if (!TextUtils.isEmpty(info.params.apiName) && !TextUtils.isEmpty(info.params.methodName)) {
                OldWopcMtopPlugin.MtopApiParam apiParam =  OldWopcMtopPlugin.parseParam(info.params.methodParam);
                if (apiParam != null) {
                    license = apiParam.mtopApi;
                }
            }
        }
        return license;
    }

    /**
     * do after auth
     * @param authContext           auth context info
     */
    @Override
    public void onAfterAuth(PluginAuthContext authContext) {
        if (authContext != null) {
            if (!TextUtils.isEmpty(authContext.params.apiName) && !TextUtils.isEmpty(authContext.params.methodName)) {
                OldWopcMtopPlugin.MtopApiParam apiParam =  OldWopcMtopPlugin.parseParam(authContext.params.methodParam);
                if (apiParam != null) {
                    // A true context flag overrides the parsed value; a false one leaves it as the
                    // page sent it.
                    if (authContext.officialApp) {
                        apiParam.officialApp = true;
                    }
                    if (authContext.needAuth) {
                        // This builds the auth block
                        // {"openAppKey":appKey,"showUI":true,"authParams":{"domain":domain}}. If
                        // that throws, the error is logged with the mtop API name, and the final
                        // serialization below still rewrites methodParam without the block.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("openAppKey", authContext.getAppKey());
                            jsonObject.put("showUI", true);
                            JSONObject authParams = new JSONObject();
                            authParams.put("domain", authContext.getDomain());
                            jsonObject.put("authParams", authParams);
                            apiParam.authParam = jsonObject;
                            authContext.params.methodParam = JSON.toJSONString(apiParam);
                        } catch (Exception e) {
                            LogUtils.e("[MtopDetector]", "mtop request api:" + apiParam.mtopApi, e);
                        }
                    }
                    // This runs whether or not needAuth is set, so once parsing succeeds
                    // methodParam is always replaced by the serialized apiParam.
                    authContext.params.methodParam = JSON.toJSONString(apiParam);
                }
            }

        }
    }

}
