/*
 * Keeps a lazily created singleton map from a page key to its MBItemConfig, filled from the Orange
 * namespace "MagicButton". The constructor registers a listener that reparses on every config
 * update and also parses once right away, so fetchItemConfig can answer as soon as getInstance
 * returns. Each parse reads the "rule" entry as a JSON object and turns each of its values into an
 * MBItemConfig.
 */
package com.tmall.wireless.magicbutton;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.tmall.wireless.magicbutton.data.MBItemConfig;

import java.util.HashMap;
import java.util.Map;

public class MBConfigCenter {

    private static MBConfigCenter sMBConfigCenterInstance;

    public static MBConfigCenter getInstance() {
        if (sMBConfigCenterInstance == null)
            sMBConfigCenterInstance = new MBConfigCenter();
        return sMBConfigCenterInstance;
    }


    /**
     * Parsing only adds or overwrites entries and never removes any, so a key that disappears from
     * the rule keeps its last parsed config.
     */
    private Map<String, MBItemConfig> mMGItemMap = new HashMap<>();

    private MBConfigCenter() {
        //订阅Orange数据变更
        OrangeConfig.getInstance().registerListener(new String[]{"MagicButton"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                parseOrangeConfig();
            }
        }, true);
        parseOrangeConfig();
    }

    private String orangeConfig() {
        return OrangeConfig.getInstance().getConfigs("MagicButton").get("rule");
    }

    private void parseOrangeConfig() {
        // Any failure, such as an absent namespace or rule or malformed JSON, is logged and ends
        // the parse; keys already put before the failure stay in the map.
        try {
            String configStr = orangeConfig();
            HashMap<String, Object> tempMap = JSON.parseObject(configStr, HashMap.class);
            for (String eachKey : tempMap.keySet()) {
                mMGItemMap.put(eachKey, JSON.parseObject(tempMap.get(eachKey).toString(), MBItemConfig.class));
            }
        } catch (Throwable throwable) {
            Log.e("MBConfigCenter", "something go wrong when parseOrangeConfig!");
        }
    }

    /**
     * Returns null when the key has no config; MagicButton passes the activity's fully qualified
     * class name here.
     */
    public MBItemConfig fetchItemConfig(String uri) {
        return mMGItemMap.get(uri);
    }
}
