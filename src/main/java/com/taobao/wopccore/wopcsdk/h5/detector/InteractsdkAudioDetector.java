/*
 * Licenses audio plugin calls as "apiName.methodName" and, after authorization, rewrites the play
 * and stop parameters into another key layout. Play keeps only the page's voiceUrl and fills the
 * remaining keys with fixed values. Stop sends just the identifier, the same constant string that
 * play sends.
 */
package com.taobao.wopccore.wopcsdk.h5.detector;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.wopcsdk.h5.PluginAuthContext;

/**
 * desc '音频播放插件的参数组装 目前是hack的， 后续等音频插件把接入放在全局的onJsbridgeAuth & processJsBridgeParams 代替
 *
 */
public class InteractsdkAudioDetector implements BaseDetector<PluginAuthContext> {

    /**
     * get license in authContext
     * format: apiname.methodname
     * @param authContext     auth context
     * @return license
     */
    @Override
    public String getLicense(PluginAuthContext authContext) {
        // For example, apiName "WVInteractsdkAudio" with methodName "play" gives
        // "WVInteractsdkAudio.play"; if either name is empty the result is null.
        if (authContext != null) {
            if (!TextUtils.isEmpty(authContext.params.apiName) && !TextUtils.isEmpty(authContext.params.methodName)) {
                return authContext.params.apiName + "." + authContext.params.methodName;
            }
        }
        return null;
    }

    /**
     * do after auth success
     * @param ctx           auth context info
     */
    @Override
    public void onAfterAuth(PluginAuthContext ctx) {
        String methodName = ctx.params.methodName;
        if ("play".equals(methodName)) {
            String parm = ctx.params.methodParam;
            // The substring check runs before any parsing, so a play parameter without a quoted
            // voiceUrl key is never parsed and stays unchanged.
            if (!TextUtils.isEmpty(parm) && parm.contains("\"voiceUrl\"")) {
                JSONObject jsonObject = JSONObject.parseObject(parm);
                if (jsonObject != null) {
                    String voiceUrl = jsonObject.getString("voiceUrl");
                    // Clearing the object discards every other key the page sent, so the rewritten
                    // parameter holds only the five keys set below.
                    jsonObject.clear();

                    /*
                    * this is fake id, jsapi接入时处理的时候替换
                    * */
                    jsonObject.put("resourceurl", voiceUrl);
                    jsonObject.put("remote", "1");
                    jsonObject.put("loop", "0");
                    jsonObject.put("identifier", "identifier20150520222645");
                    jsonObject.put("volume", "1");

                    ctx.params.methodParam = jsonObject.toJSONString();
                }
            }
        } else if ("stop".equals(methodName)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", "identifier20150520222645");
            ctx.params.methodParam = jsonObject.toJSONString();
        }
    }
}
