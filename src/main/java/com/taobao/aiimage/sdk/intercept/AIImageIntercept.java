/*
 * Decides whether an image URL matches any rule in a remotely configured table, keyed by rule type
 * with a list of patterns per type. The table is parsed from config group ai_image_config, key
 * intercept_rule, when the singleton is first created. It is replaced whenever that group changes,
 * so isIndividualityUrl reads the most recently parsed map.
 */
package com.taobao.aiimage.sdk.intercept;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.aiimage.sdk.common.config.ConfigCenter;
import com.taobao.aiimage.sdk.common.log.MLog;
import com.taobao.aiimage.sdk.common.utils.ObjectConvetUtil;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AIImageIntercept {
    /**
     * Maps a rule type that InterceptRule.execureRule understands to its patterns. Each config
     * update swaps the whole reference rather than editing the map in place.
     */
    private Map<String, List<String>> mInterceptMap;

    private AIImageIntercept(){
        init();
    }

    /**
     * Holder idiom: the instance, and with it the config read and observer registration, is
     * created on the first getInstance call. That call therefore needs ConfigCenter already set
     * up.
     */
    private static class AIImageInterceptHolder {
        private static final AIImageIntercept INSTANCE = new AIImageIntercept();
    }

    public static final AIImageIntercept getInstance() {
        return AIImageInterceptHolder.INSTANCE;
    }


    /**
     * Returns true at the first rule and pattern pair that matches; for example, a table
     * {"Contains":["abc"]} matches any URL containing abc. A missing or empty table (the default
     * "{}") returns false.
     */
    public boolean isIndividualityUrl(String url) {
        if (mInterceptMap == null || mInterceptMap.isEmpty()) {
            MLog.logd("AIImageIntercept", "isIndividualityUrl InterceptRules is null");
            return false;
        }
        for (String rule : mInterceptMap.keySet()) {
            List<String> prefixList = mInterceptMap.get(rule);
            for (String prefix : prefixList) {
                if (InterceptRule.execureRule(rule, prefix, url)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void init() {
        mInterceptMap = JSON.parseObject(ConfigCenter.getConfig("ai_image_config", "intercept_rule", "{}"), Map.class);
        ConfigCenter.registConfigObserver("ai_image_config", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // The config center passes the changed group's name as arg, and updates for other
                // groups are ignored.
                if(TextUtils.equals(ObjectConvetUtil.obj2String(arg), "ai_image_config")){
                    mInterceptMap = JSON.parseObject(ConfigCenter.getConfig("ai_image_config", "intercept_rule", "{}"), Map.class);
                    MLog.logd("AIImageIntercept", "Config Center change " + ObjectConvetUtil.obj2String(mInterceptMap));
                }
            }
        });
    }
}
