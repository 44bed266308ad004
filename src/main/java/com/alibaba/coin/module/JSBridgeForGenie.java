/*
 * Handles two bridge actions from web pages. The start action reads ssid, password, userId and
 * token from a JSON string, then starts both the link manager and the sound broadcast. The stop
 * action stops both.
 */
package com.alibaba.coin.module;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeForGenie extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        if ("genieForTaobaoStartLink".equals(action)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // optString yields an empty string for a missing key, so the isEmpty check below
                // rejects absent fields as well as blank ones.
                String wifiName = jsonObject.optString("ssid");
                String wifiPassword = jsonObject.optString("password");
                String accountId = jsonObject.optString("userId");
                String accountIdPassword = jsonObject.optString("token");

                if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiPassword)
                        || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(accountIdPassword)) {
                    callback.error();
                    return true;
                }

                // The link manager starts before the broadcast. If the broadcast throws, the
                // exception is logged, the error callback is called, and true is still
                // returned.
                SoundLinkManager.getInstance().startLink(wifiName, wifiPassword, accountId, accountIdPassword);
                AINetSoundConfig.getInstance(mContext).startSoundBroadcast(wifiName, wifiPassword, accountId, accountIdPassword);

                callback.success();
            } catch (JSONException e) {
                e.printStackTrace();
                callback.error();
            } catch (IOException e) {
                e.printStackTrace();
                callback.error();
            } catch (Exception e) {
                e.printStackTrace();
                callback.error();
            }

            return true;
        } else if ("genieForTaobaoStopLink".equals(action)) {
            // The stop action calls neither success nor error on the callback.
            SoundLinkManager.getInstance().stopLink();
            AINetSoundConfig.getInstance(mContext).stopSoundBroadcast();
            return true;
        }

        return false;
    }
}
