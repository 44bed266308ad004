/*
 * Stand-in for the Alipay mini pay SDK's JSON copy (com.alipay.android.app.json.JSONArray):
 * Android's org.json JSONArray under the SDK's name.
 */
package com.alipay.android.app.json;

public class JSONArray extends org.json.JSONArray {
}
