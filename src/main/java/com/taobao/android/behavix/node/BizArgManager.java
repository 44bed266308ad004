/*
 * Translates a behaviour event's raw "key=value" argument strings into the generic bizArg slots
 * named by a remotely switched JSON config. A lazily created singleton loads that config once,
 * falling back to an embedded default. changeBizArgMap builds a lookup key from scene, type and
 * action, splits the raw arguments with changeBizArgKVMap, then passes both to getBizArgMap.
 * getBizArgMap walks the config entries and recurses into arguments whose values are JSON strings.
 * The static config is replaced only by the constructor.
 */
package com.taobao.android.behavix.node;

import android.text.TextUtils;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.safe.BehaviXMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BizArgManager {

    private static volatile BizArgManager instance;
    /**
     * Starts empty so that, until a parsed switch value replaces it, every lookup in
     * changeBizArgMap finds nothing and returns null.
     */
    private static JSONObject config = new JSONObject();

    private BizArgManager() {
        // Each key is "scene|type|action" and each value maps an argument key to a bizArg slot
        // name; a nested object means that argument holds JSON whose own fields are mapped the
        // same way.
        String val = BehaviXSwitch.getSwitch("bizArgsConfig", "{\"Page_Home|expose|Page_Home_Show-guessitem-1001\":{\"utLogMap\":{\"x_object_type\":\"bizArg1\",\"isFixPos\":\"bizArg2\",\"x_sytab\":\"bizArg3\",\"x_monitor_info\":\"bizArg4\",\"pvid\":\"bizArg5\",\"x_extend\":\"bizArg6\"},\"spm\":\"bizArg7\"},\"Page_SearchItemList|request|Search-Request\":{\"query\":\"bizArg1\",\"page_size\":\"bizArg2\"},\"Page_SearchItemList|expose|Search-ItemExposure\":{\"rn\":\"bizArg1\",\"q\":\"bizArg2\",\"utLogMap\":{\"isP4p\":\"bizArg3\",\"item_price\":\"bizArg9\"},\"spm-url\":\"bizArg4\",\"pos\":\"bizArg5\",\"pagePos\":\"bizArg6\",\"page\":\"bizArg7\",\"pageSize\":\"bizArg8\"},\"Page_SearchItemList|tap|Search-ItemClick\":{\"rn\":\"bizArg1\",\"keyword\":\"bizArg2\",\"utLogMap\":{\"isP4p\":\"bizArg3\",\"item_price\":\"bizArg4\"},\"spm-url\":\"bizArg5\",\"index\":\"bizArg6\",\"search_type\":\"bizArg7\"}}");
        if (!TextUtils.isEmpty(val)) {
            JSONObject configTemp = JSON.parseObject(val);
            if (configTemp != null) {
                config = configTemp;
            }
        }

    }

    public static BizArgManager getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (BizArgManager.class) {
                if (instance == null) {
                    instance = new BizArgManager();
                }
            }
        }
        return instance;
    }

    public HashMap<String, Object> changeBizArgMap(String scene, String type, String action, String[] bizArgs) {
        String arg = null;
        if (bizArgs != null && bizArgs.length != 0) {
            // "leave" and "pv" events are keyed without the action, e.g. ("Page_Home", "pv") gives
            // "Page_Home|pv"; other types give "scene|type|action".
            if (TextUtils.equals("leave", type) || TextUtils.equals("pv", type)) {
                arg = String.format("%s|%s", scene, type);
            } else {
                arg = String.format("%s|%s|%s", scene, type, action);
            }
            JSONObject bizArgsMapConfig = config.getJSONObject(arg);
            // With no mapping for this event, null is returned instead of an empty map.
            if (bizArgsMapConfig == null || bizArgsMapConfig.size() == 0) {
                return null;
            }
            Map<String, Object> bizMap = changeBizArgKVMap(bizArgs);

            HashMap<String, Object> resultBizArgMap = getBizArgMap(bizMap, bizArgsMapConfig);

            return resultBizArgMap;
        }
        return null;

    }

    /**
     * 获取bizMap
     */
    public Map<String, Object> changeBizArgKVMap(String[] bizArgs) {
        if (bizArgs == null || bizArgs.length == 0) {
            return null;
        }
        Map<String, Object> bizMap = new HashMap<>();
        // key=value
        for (int i = 0; i < bizArgs.length; i++) {
            String bizArg = bizArgs[i];
            if (StringUtils.isEmpty(bizArg)) {
                continue;
            }
            // The key is the text before the first '=', so "a=b=c" gives key "a" and value "b=c";
            // entries without '=' or with an empty key are dropped.
            if (bizArg.indexOf("=") < 0) {
                continue;
            }
            String argsKey = bizArg.substring(0, bizArg.indexOf("="));
            if (TextUtils.isEmpty(argsKey)) {
                continue;
            }
            String value = "";
            // For "k=" the text after '=' is empty, so the value stays "".
            if (bizArg.indexOf("=") < bizArg.length()) {
                value = bizArg.substring(bizArg.indexOf("=") + 1);
            }

            // A repeated key keeps the value from the later entry.
            bizMap.put(argsKey, value);
        }
        return bizMap;

    }

    private static HashMap<String, Object> getBizArgMap(Map<String, Object> bizMap, JSONObject bizArgJSONObject) {
        // Returns null when either side is empty; the recursive caller then adds nothing for that
        // nested field.
        if (bizArgJSONObject == null || bizArgJSONObject.size() == 0 || bizMap == null || bizMap.size() == 0) {
            return null;
        }
        HashMap<String, Object> bizArgsMap = new HashMap<>();
        try {
            Iterator<Map.Entry<String, Object>> iterator = bizArgJSONObject.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object value = entry.getValue();
                String keyBizPostion = entry.getKey();
                if (keyBizPostion == null) {
                    continue;
                }

                if (value instanceof JSONObject) {
                    // A missing argument parses to null and is skipped; at nested levels a
                    // non-string value fails this cast and ends up in the catch below.
                    String bizValue = (String) bizMap.get(keyBizPostion);
                    JSONObject valueObj = JSONObject.parseObject(bizValue);
                    if (valueObj != null) {
                        // 嵌套配置：字段值为JSON字串，解析后替换原值并递归映射
                        bizMap.put(keyBizPostion, valueObj);
                        // E.g. utLogMap "{\"isP4p\":\"1\"}" with config {"isP4p":"bizArg3"} yields
                        // bizArg3 = "1".
                        Map<String, Object> stringStringMap = getBizArgMap(valueObj.getInnerMap(), (JSONObject) value);
                        if (stringStringMap != null) {
                            bizArgsMap.putAll(stringStringMap);
                        }
                    }
                    continue;
                } else if (value instanceof String) {
                    String bizPosition = (String) value;
                    // E.g. config "rn":"bizArg1" with argument "rn=5" gives bizArg1 = "5"; an
                    // absent argument still adds the slot with a null value.
                    bizArgsMap.put(bizPosition, bizMap.get(keyBizPostion));
                }
                continue;
            }
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("bizMap", bizMap.toString());
            // The failure is recorded and the entries mapped before it are still returned.
            BehaviXMonitor.recordThrowable("getBizArgMap", null, null, e);
        }

        return bizArgsMap;
    }

}
