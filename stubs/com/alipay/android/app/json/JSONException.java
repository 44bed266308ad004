/*
 * Stand-in for the Alipay mini pay SDK's JSON copy (com.alipay.android.app.json.JSONException):
 * Android's org.json under the SDK's names.
 */
package com.alipay.android.app.json;

public class JSONException extends org.json.JSONException {
    public JSONException(String message) {
        super(message);
    }
}
