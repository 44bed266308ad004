/*
 * Refreshes a cached host-to-IP list kept in private SharedPreferences by POSTing a small JSON
 * description of the device and storing a trimmed copy of the reply. init reads three stored
 * values, decides whether a refresh is due, sends the request through syncSend and waits for its
 * Response, then rewrites the list, the sync time and the trade-number flag. Nothing is written
 * unless the reply's code equals DNS_CODE_SUCCESS.
 */
package com.alipay.android.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.ta.utdid2.device.UTDevice;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Launcher_minipaysdk implements Serializable {
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream;binary/octet-stream";
    private static final int DNS_CODE_SUCCESS = 1000;
    /**
     * 518400000 ms is 6 × 86400000 ms, so a refresh falls due six days after the last successful
     * sync.
     */
    private static final long DNS_UPDATE_INTERVAL = 518400000;
    private static final String DNS_URL = "http://amdc.example/query";
    private static final String KEY_IPS = "ips";
    private static final String KEY_LAST_SYNC_TIME = "last_sync_time";
    private static final String KEY_LAST_USE_TRADENO = "last_use_trade_no";
    private static final String KEY_TRADE = "trade";
    private static final String PREF_FILE_NAME = "cashier_amdc_cache";

    public void init(Application app, HashMap<String, Object> minaParams) throws Exception {
        SharedPreferences sp = app.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        long last_sync_time = sp.getLong(KEY_LAST_SYNC_TIME, -1);
        boolean last_use_trade_no = sp.getBoolean(KEY_LAST_USE_TRADENO, false);
        String tradeNo = sp.getString(KEY_TRADE, null);
        // A refresh runs when no sync has ever been stored (-1), when the last one is over six
        // days old, or when a trade number is stored but the last successful sync did not carry
        // one.
        if (last_sync_time == -1
                || System.currentTimeMillis() - last_sync_time > DNS_UPDATE_INTERVAL
                || (!last_use_trade_no && !TextUtils.isEmpty(tradeNo))) {
            Network network = new HttpNetwork(app.getApplicationContext());
            JSONObject jo = new JSONObject();
            jo.put("osType", "Android");
            jo.put("s", "1");
            jo.put("utdid", UTDevice.getUtdid(app.getApplicationContext()));
            jo.put("dg", "mqp");
            // A null tradeNo leaves the key out of the body, since org.json's put removes a
            // mapping when given a null value.
            jo.put("tradeNo", tradeNo);
            byte[] reqData = jo.toString().getBytes();
            ByteArrayEntry reqEntry = new ByteArrayEntry(reqData);
            reqEntry.setContentType(DEFAULT_CONTENT_TYPE);
            Request request = new RequestImpl(DNS_URL);
            request.setMethod("POST");
            request.setCharset("UTF-8");
            request.setBodyEntry(reqEntry);
            Response response = network.syncSend(request, null);
            // Only a negative status is treated as failure, so any non-negative code goes on to
            // JSON parsing.
            if (response.getStatusCode() >= 0) {
                byte[] respData = response.getBytedata();
                String respString = new String(respData);
                JSONObject root = new JSONObject(respString);
                int code = root.optInt("code", -1);
                if (code == DNS_CODE_SUCCESS) {
                    int ttl = root.optInt("ttd", -1);
                    JSONArray jaDns = root.optJSONArray("dns");
                    JSONArray saveJa = new JSONArray();
                    // Each reply entry is reduced to its domain, its ttl (300 when absent) and a
                    // flat array of its non-empty ip strings.
                    for (int i = 0; i < jaDns.length(); i++) {
                        JSONObject joDns = jaDns.optJSONObject(i);
                        JSONObject saveJoDns = new JSONObject();
                        saveJoDns.put("domain", joDns.optString("domain", null));
                        saveJoDns.put("ttl", joDns.optInt("ttl", 300));
                        JSONArray saveJaIps = new JSONArray();
                        JSONArray jaIps = joDns.optJSONArray("ips");
                        if (jaIps != null) {
                            for (int j = 0; j < jaIps.length(); j++) {
                                JSONObject joIp = jaIps.optJSONObject(j);
                                String ip = joIp.optString("ip", null);
                                if (!TextUtils.isEmpty(ip)) {
                                    saveJaIps.put(ip);
                                }
                            }
                        }
                        saveJoDns.put("ips", saveJaIps);
                        saveJa.put(saveJoDns);
                    }
                    // The new list replaces the old one, and each value is committed in its own
                    // edit.
                    sp.edit().putString(KEY_IPS, saveJa.toString()).commit();
                    sp.edit().putLong(KEY_LAST_SYNC_TIME, System.currentTimeMillis()).commit();
                    // The flag records whether this sync carried a trade number, so the third
                    // refresh condition stops firing once a sync has carried one, until a later
                    // sync runs without one.
                    if (!TextUtils.isEmpty(tradeNo)) {
                        sp.edit().putBoolean(KEY_LAST_USE_TRADENO, true).commit();
                    } else {
                        sp.edit().putBoolean(KEY_LAST_USE_TRADENO, false).commit();
                    }
                }
            }
        }
    }
}
