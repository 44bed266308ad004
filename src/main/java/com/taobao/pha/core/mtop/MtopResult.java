package com.taobao.pha.core.mtop;

import android.text.TextUtils;

import com.taobao.pha.core.PhaCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The answer that goes back to the page: the response's JSON body over the request's own values
 * (ret, code), with the ret code of a refused call.
 */
public class MtopResult {

    private final PhaCallback callback;
    private final JSONObject values = new JSONObject();
    private String data;
    private boolean success;

    public MtopResult(PhaCallback callback) {
        this.callback = callback;
    }

    public PhaCallback getCallback() {
        return callback;
    }

    public void addData(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            // a null key is not kept
        }
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setRetCode(String retCode) {
        addData("retCode", retCode);
    }

    @Override
    public String toString() {
        try {
            JSONObject result = new JSONObject(values.toString());
            if (!TextUtils.isEmpty(data)) {
                JSONObject body = new JSONObject(data);
                Iterator<String> keys = body.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    result.put(key, body.get(key));
                }
            }
            return result.toString();
        } catch (JSONException e) {
            return values.toString();
        }
    }
}
