/*
 * Exposes one bridge action, orange, which fetches a configuration group through the IConfigProxy
 * service, looks up one key in it and returns the result as {"value": ...}. Lookup failures never
 * reach the caller: any exception is printed and the value falls back to the empty string.
 */
package com.alibaba.triver.alibaba.api.orange;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Map;

import tb.ComponentRegistry;

/**
 *
 * 获取orange配置的组件
 */

public class OrangeConfigBridgeExtension implements BridgeExtension {
    static {
        ComponentRegistry.register(-2006837885);
        ComponentRegistry.register(1806634212);
    }

    @ActionFilter
    @AutoCallback
    public JSONObject orange(@BindingParam("group") String group, @BindingParam("key") String key) {
        // Starts empty so that a thrown exception, a null group map or a missing key all yield
        // {"value": ""} rather than a null value.
        String value = "";
        try {
            IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
            Map<String, String> configMap = configProxy.getConfigsByGroup(group);
            if (configMap != null) {
                value = configMap.get(key);
                // A missing key makes get return null, which is turned into "", so a call for an
                // unknown key in a known group also returns {"value": ""}.
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                RVLogger.e("OrangeConfigBridgeExtension", group + ":" + key + ":" + value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject result = new JSONObject();
        result.put("value", value);
        return result;
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

}
