/*
 * Turns a buyer query response into a JSONObject: if entireData holds text, it is parsed and
 * returned as the whole result; otherwise the five separate string fields are packed into a new
 * object. Either branch logs what it used to the "inside" trace logger.
 */
package com.alipay.android.phone.inside.barcode.rpc;

import android.text.TextUtils;

import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBuyerResWrapper implements Serializable {
    public String action;
    public String attachAction;
    public String dynamicId;
    public String entireData;
    public String mcashierParamStr;
    public String sdkBizData;

    public JSONObject analysisQueryResult() throws JSONException {
        JSONObject result;
        // A null or empty entireData takes the field-by-field branch. With org.json, put() with a
        // null value removes the key, so unset fields are left out of the object rather than
        // stored as null.
        if (TextUtils.isEmpty(this.entireData)) {
            result = new JSONObject();
            result.put("action", this.action);
            result.put("attachAction", this.attachAction);
            result.put("dynamicId", this.dynamicId);
            result.put("mcashierParamStr", this.mcashierParamStr);
            result.put("sdkBizData", this.sdkBizData);
            LoggerFactory.getTraceLogger().info("inside", "result: " + result);
        } else {
            LoggerFactory.getTraceLogger().info("inside", "entireData: " + this.entireData);
            // Malformed entireData makes this throw JSONException to the caller; there is no
            // fallback to the separate fields.
            result = new JSONObject(this.entireData);
        }
        return result;
    }
}
