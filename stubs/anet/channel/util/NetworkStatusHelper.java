/*
 * Stand-in for the ANet SDK's network state helper (anet.channel.util.NetworkStatusHelper):
 * whether the device has a connected network, as Android's ConnectivityManager tells it.
 */
package anet.channel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import anet.channel.GlobalAppRuntimeInfo;

public class NetworkStatusHelper {

    public static boolean isConnected() {
        Context context = GlobalAppRuntimeInfo.getContext();
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
