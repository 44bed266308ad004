/*
 * Converts between a flat JSON object of integer fields and a Map<String, Integer>, through one
 * shared stateless instance. Errors are logged, not thrown, so both directions always return a
 * result.
 */
package com.alibaba.tcms.parser;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapJsonParser implements JsonParser<Map<String, Integer>> {
    public static final String TAG = "MapJsonParser";
    public static final MapJsonParser PARSER = new MapJsonParser();

    public static MapJsonParser getInstance() {
        return PARSER;
    }

    @Override
    public Map<String, Integer> unPackData(String jsonString) {
        Map<String, Integer> result = new HashMap<String, Integer>();
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONArray ja = jo.names();
            for (int i = 0; i < ja.length(); i++) {
                String key = ja.getString(i);
                // getInt throws on a missing or non-numeric value, and the catch then returns the
                // map with only the keys read before it.
                result.put(key, jo.getInt(key));
            }

        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return result;
    }

    @Override
    public String packData(Map<String, Integer> map) {
        JSONObject jo = new JSONObject();
        // A null map packs to "{}", so unPackData on that result gives an empty map.
        if(map == null){
            return jo.toString();
        }
        try {
            Set<Entry<String, Integer>> entry = map.entrySet();
            for (Entry<String, Integer> e : entry) {
                // Concatenating with "" turns a null key into the string "null" instead of
                // failing.
                jo.put("" + e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return jo.toString();
    }

}
