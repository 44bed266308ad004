package anet.channel;

import android.content.Context;

import anet.channel.entity.ENV;
import anetwork.channel.http.NetworkSdkSetting;

/**
 * The network's view of the running app: the application context that the network SDK was set up
 * with, and the server environment its hosts belong to (online).
 */
public class GlobalAppRuntimeInfo {

    public static Context getContext() {
        return NetworkSdkSetting.context;
    }

    public static ENV getEnv() {
        return ENV.ONLINE;
    }
}
