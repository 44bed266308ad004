/*
 * Carries the arguments of a TCMS call and converts them to and from a JSON string. toString
 * writes the string fields, bool1 and gcmToken under the key constants, and writes the token as a
 * nested object only when it is set. parse reads each key only when it is present, so missing keys
 * keep the field defaults. A string made by toString therefore parses back into equal field
 * values.
 */
package com.alibaba.tcms.action.param;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.DeviceToken;

import org.json.JSONObject;

public class CallTcmsParam {
    /**
     * Key names that toString and parse both use; changing one breaks the round trip.
     */
    private static final String GCM_TOKEN = "gcm_token";
    private static final String KEY_TOKENS = "tokensKey";
    private static final String KEY_BOOL1 = "bool1";
    private static final String KEY_STR1 = "str1";
    private static final String KEY_STR2 = "str2";
    private static final String APPKEY = "appKey";

    /**
     * Serialized as a nested object with cert, type and value.
     */
    public DeviceToken token;
    /**
     * Defaults survive parse when the key is absent: empty str1 and str2, bool1 false, appKey,
     * gcmToken and token null.
     */
    public String str1 = "";
    public String str2 = "";
    public String appKey;
    public Boolean bool1 = false;
    public String gcmToken;

    public CallTcmsParam() {

    }

    public CallTcmsParam(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_STR1, str1);
            object.put(KEY_STR2, str2);
            object.put(APPKEY, appKey);
            object.put(KEY_BOOL1, bool1);
            // JSONObject.put with a null value removes the key, so a null appKey or gcmToken is
            // absent from the output and stays null after parse.
            object.put(GCM_TOKEN, gcmToken);
            if (token != null) {
                JSONObject tokenObject = new JSONObject();
                tokenObject.put("cert", token.getCert());
                tokenObject.put("type", token.getType());
                tokenObject.put("value", token.getValue());
                object.put(KEY_TOKENS, tokenObject);
            }
        } catch (Exception e) {
            // On a JSON error the message is logged, and the keys written so far are still
            // returned.
            WxLog.e("TagParam", e.getMessage());
        }
        return object.toString();
    }

    public static CallTcmsParam parse(String params) {
        // Stays null when params cannot be parsed as a JSON object; after that point, a failure
        // returns the partly filled object.
        CallTcmsParam param = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            param = new CallTcmsParam();
            if (jsonObject.has(APPKEY)){
                param.appKey = jsonObject.getString(APPKEY);
            }
            if (jsonObject.has(KEY_STR1)){
                param.str1 = jsonObject.getString(KEY_STR1);
            }
            if (jsonObject.has(KEY_STR2)){
                param.str2 = jsonObject.getString(KEY_STR2);
            }
            if (jsonObject.has(KEY_BOOL1)){
                param.bool1 = jsonObject.getBoolean(KEY_BOOL1);
            }
            if (jsonObject.has(GCM_TOKEN)){
                param.gcmToken = jsonObject.getString(GCM_TOKEN);
            }
            if (jsonObject.has(KEY_TOKENS)) {
                JSONObject tokenObject = jsonObject.getJSONObject(KEY_TOKENS);
                // A token is created whenever the nested object exists, even if it has none of the
                // three keys.
                DeviceToken token = new DeviceToken();
                if(tokenObject.has("cert")) {
                    token.setCert(tokenObject.getString("cert"));
                }
                if(tokenObject.has("type")) {
                    // type is read as an int, so a value that cannot be read as a number makes
                    // parse stop here.
                    token.setType(tokenObject.getInt("type"));
                }
                if(tokenObject.has("value")) {
                    token.setValue(tokenObject.getString("value"));
                }
                param.token = token;
            }
        } catch (Exception e) {
            // on malformed input, return whatever was parsed so far
        }
        return param;
    }

}
