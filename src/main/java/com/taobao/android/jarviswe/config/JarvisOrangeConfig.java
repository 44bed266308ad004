/*
 * Reads the engine's settings from orange config groups and returns a string default when a key is
 * absent. The settings group holds the blacklists and the init switch. The scene group holds
 * per-scene JSON and resources looked up by name. enableIPV reads a separate "behavix" group.
 */
package com.taobao.android.jarviswe.config;

import com.taobao.orange.OrangeConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * The follow config be from orange
 */

public class JarvisOrangeConfig implements IOrangeConfig {

    /**jarvis set group name*/
    public static final String ORANGE_JARVIS_SET_GROUP_NAME = "jarvis_config_v2";
    public static final String JARVIS_SCENE_CONFIG_GROUP= "jarvis_scenes";

    @Override
    public String getUtdidBlackList() {
        // Reads the same group as ORANGE_JARVIS_SET_GROUP_NAME, through a literal name.
        String utdidBlackList = OrangeConfig.getInstance().
                getConfig("jarvis_config_v2", "black", "");

        return utdidBlackList;
    }

    @Override
    public String getSdkApiBlackList() {
        String sdkApiBlackList = OrangeConfig.getInstance().
                getConfig(ORANGE_JARVIS_SET_GROUP_NAME, "sdk_black", "");

        return sdkApiBlackList;
    }

    @Override
    public String getSceneConfig() {
        // Merges the scene group into one JSON object keyed by scene. Keys that start with "res_"
        // are skipped, and values that don't parse as JSON objects are dropped silently. For
        // example, {a:"{...}", res_x:"..."} becomes {"a":{...}}. A null map gives "".
        Map<String, String> map = OrangeConfig.getInstance().getConfigs(JARVIS_SCENE_CONFIG_GROUP);
        if(map == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        for(Map.Entry<String, String> entry : map.entrySet()) {
            try {
                if(entry.getKey().startsWith("res_")) {
                    continue;
                }
                JSONObject obj = new JSONObject(entry.getValue());
                jsonObject.put(entry.getKey(), obj);
            } catch(Exception e) {}
        }
        return jsonObject.toString();
    }

    @Override
    public String getResourceByName(String name) {
        String resource = OrangeConfig.getInstance().
                getConfig(JARVIS_SCENE_CONFIG_GROUP, name, "");
        return resource;
    }

    @Override
    public boolean isJarvisInit() {
        // The default is "enable", so init stays on unless the key holds some other value.
        String tbAndroidJarvisInit = OrangeConfig.getInstance().
                getConfig(ORANGE_JARVIS_SET_GROUP_NAME, "tbAndroidJarvisInit", "enable");
        return "enable".equals(tbAndroidJarvisInit);
    }

    @Override
    public boolean enableIPV() {
        // Only the exact string "true" turns this on.
        String enableIPV = OrangeConfig.getInstance().getConfig("behavix", "enableIPV", "false");
        return "true".equals(enableIPV);
    }

}
