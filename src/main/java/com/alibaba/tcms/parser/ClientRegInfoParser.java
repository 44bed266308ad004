/*
 * Converts between a JSON object and a map from string keys to ClientRegInfo, where each value is
 * itself a JSON object held as a string. unPackData parses the outer object and passes each
 * non-empty value string to convertClientInfo, keeping only the entries that convert. packData
 * writes each value's toString output as a string field. Errors are logged and never thrown, so
 * unPackData always returns a map, which may be empty.
 */
package com.alibaba.tcms.parser;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.client.ClientRegInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientRegInfoParser implements JsonParser<Map<String,ClientRegInfo>> {
    private static final String TAG = "ClientRegInfoParser";

    /**
     * Single shared instance, since the parser keeps no per-call state.
     */
    private static final ClientRegInfoParser PARSER = new ClientRegInfoParser();
    
    public static ClientRegInfoParser getInstance(){
        return PARSER;
    }
    
    @Override
    public Map<String,ClientRegInfo> unPackData(String jsonStr) {
        // The map is built before parsing, so a failure returns whatever entries were added before
        // it, and unparsable input gives an empty map.
        Map<String,ClientRegInfo> result = new HashMap<String,ClientRegInfo>();
        try {
            JSONObject jo = new JSONObject(jsonStr);
            JSONArray ja = jo.names();
            for (int i = 0; i < ja.length(); i++) {
                String key = ja.getString(i);
                // Values are read as strings and parsed separately, to match packData, which
                // stores each ClientRegInfo as a string rather than as a nested object.
                String value = jo.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    ClientRegInfo clientRegInfo = convertClientInfo(value);
                    // convertClientInfo catches its own errors and returns null, so one bad entry
                    // is dropped without stopping the loop.
                    if (clientRegInfo != null) {
                        result.put(key, clientRegInfo);
                    }
                }
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return result;
    }
    
	private ClientRegInfo convertClientInfo(String jsonStr) {
        ClientRegInfo registerInfo = null;
        try {
            // disable, clientPriority and regTime are required, and if any is missing or of the
            // wrong type the catch returns null; servicePriority and appKey are optional and keep
            // a new ClientRegInfo's defaults when absent.
            JSONObject jsonObject = new JSONObject(jsonStr);
            registerInfo = new ClientRegInfo();
            registerInfo.disable = jsonObject.getBoolean("disable");
            registerInfo.clientPriority = jsonObject.getInt("clientPriority");
            if(jsonObject.has("servicePriority")){
            	registerInfo.servicePriority = jsonObject.getInt("servicePriority");
            }
            if(jsonObject.has("appKey")){
                registerInfo.appKey = jsonObject.getString("appKey");
            }
            registerInfo.regTime = jsonObject.getLong("regTime");
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
            registerInfo = null;
        }
        return registerInfo;
    }
    @Override
    public String packData(Map<String,ClientRegInfo> data) {
        // Unlike MapJsonParser.packData, a null map yields null rather than "{}".
        if(data == null){
            return null;
        }
        JSONObject jo = new JSONObject();
        try {
	        // If an entry throws, the catch logs it and the returned JSON holds only the entries
	        // put before it.
	        for (Map.Entry<String, ClientRegInfo> entry : data.entrySet()) {
	        	String str = entry.getValue().toString();
	            jo.put(entry.getKey(), str);
	        }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return jo.toString();
    }

}
