/*
 * Authorizes calls to the newer H5 mtop plugin by taking the mtop API name out of the call's JSON
 * parameter and using it as the license, so permission is checked per mtop API rather than per
 * plugin method. After authorization it rewrites that parameter. getLicense and onAfterAuth each
 * parse params.methodParam into a MtopRequestModel on their own and keep no state between calls.
 * onAfterAuth changes authContext.params.methodParam in place, so anything reading the params
 * afterwards sees the added flag and auth block.
 */
package com.taobao.wopccore.wopcsdk.h5.detector;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.manager.WopcMtopManager;
import com.taobao.wopccore.utils.LogUtils;
import com.taobao.wopccore.wopcsdk.h5.PluginAuthContext;

/**
 * desc '
 *
 * 新版本mtopplugin请求检查类，通过request api接口透传mtop api到服务端进行权限校验
 *    $wv.plugin.WopcMtop.request({
 *         api: 'dynamicinfo.publish',
 *         v: '1.0',
 *         type: 'post',                //post get
 *         needLogin: true,
 *         needWua: false,              //是否需要设置userAgent 服务端 hhbtoken使用
 *         needSession: false           //是否需要设置session 服务端 skey使用
 *         version: '1.0',              //版本号
 *         timeout: 2000,
 *         domain: ''                   //zeus trd 环境变量，默认请不要设置
 *         jaeHost: ''                  //域名环境
 *         param: '{"formJson":"{\"componentList\":[]}","type":2101}',
 *         success:function(ret){
 *
 *         },
 *         fail: function(ret){
 *
 *         }
 *      });
 *
 */
public class H5MtopDetector implements BaseDetector<PluginAuthContext> {

    /**
     * form license
     * @param info        auth context
     * @return mtop api
     */
    @Override
    public String getLicense(PluginAuthContext info) {
        // The license stays null if the context is null, either name is empty, or parsing returns
        // null, and null is what the caller then receives.
        String license = null;
        if (info != null) {
            if (!TextUtils.isEmpty(info.params.apiName) && !TextUtils.isEmpty(info.params.methodName)) {
                // For example, methodParam {"api":"dynamicinfo.publish","v":"1.0"} yields the
                // license "dynamicinfo.publish", not "WopcMtopPlugin.request".
                WopcMtopManager.MtopRequestModel requestModel =
                        JSON.parseObject(info.params.methodParam, WopcMtopManager.MtopRequestModel.class);
                if (requestModel != null) {
                    license = requestModel.api;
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
                WopcMtopManager.MtopRequestModel requestModel =
                        JSON.parseObject(authContext.params.methodParam, WopcMtopManager.MtopRequestModel.class);
                if (requestModel != null) {
                    // This only ever sets the flag to true, so a non-official context keeps
                    // whatever value the page's parameter carried.
                    if (authContext.officialApp) {
                        requestModel.officialApp = true;
                    }
                    if (authContext.needAuth) {
                        // This builds the request's auth block as
                        // {"openAppKey":appKey,"showUI":true,"authParams":{"domain":domain}}; if
                        // building it throws, the error is logged and the request goes on without
                        // the block.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("openAppKey", authContext.getAppKey());
                            jsonObject.put("showUI", true);
                            JSONObject authParams = new JSONObject();
                            authParams.put("domain", authContext.getDomain());
                            jsonObject.put("authParams", authParams);
                            requestModel.auth = jsonObject;
                        } catch (Exception e) {
                            LogUtils.e("[MtopDetector]", "mtop request api:" + requestModel.api, e);
                        }
                    }
                    // Serialization runs whether or not needAuth is set, so methodParam is
                    // replaced whenever parsing succeeds.
                    authContext.params.methodParam = JSON.toJSONString(requestModel);
                }
            }

        }
    }


}
