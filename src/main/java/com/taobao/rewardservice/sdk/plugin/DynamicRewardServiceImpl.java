/*
 * Implements ITBRewardService by registering RSWXModule with the Weex engine under the module name
 * reward.
 */
package com.taobao.rewardservice.sdk.plugin;

import android.util.Log;

import com.taobao.reward.api.ITBRewardService;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.io.Serializable;

public class DynamicRewardServiceImpl implements ITBRewardService, Serializable{
    @Override
    public boolean registerWXModule() {
        //注册weex插件
        try {
            WXSDKEngine.registerModule("reward",RSWXModule.class);
        } catch (WXException e) {
            Log.e("registerWXModule", "registerModule error", e);
        }
        // Returns true even when registration throws; the failure is only logged.
        return true;
    }
}
