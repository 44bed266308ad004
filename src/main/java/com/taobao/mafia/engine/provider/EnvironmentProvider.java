/*
 * Answers environment lookups for three keys: "app-channel", "app-version" and "device-score". Any
 * other key gives null, and the Context argument is never read.
 */
package com.taobao.mafia.engine.provider;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.application.common.ApmManager;
import com.taobao.mafia.sdk.fetcher.IEnvironment;
import com.taobao.tao.log.environment.EnvironmentInfo;

public class EnvironmentProvider implements IEnvironment {

    @Override
    public String getEnvironmentByKey(String key, Context context) {
        if ("app-channel".equals(key)) {
            return getChannel();
        } else if ("app-version".equals(key)) {
            return EnvironmentInfo.getAppVersion();
        } else if ("device-score".equals(key)) {
            return getScore();
        }
        return null;
    }

    private String getChannel() {
        String channel = EnvironmentInfo.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        } else {
            int index = channel.indexOf("@");
            if (index > 0) {
                channel = channel.substring(0, index);
            }
        }
        return channel;
    }

    private String getScore() {
        // A score that was never stored reads as 0, so the lookup returns "0".
        int deviceScore = ApmManager.getAppPreferences().getInt("oldDeviceScore", 0);
        return String.valueOf(deviceScore);
    }
}
