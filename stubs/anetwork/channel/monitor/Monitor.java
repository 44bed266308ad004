/*
 * Stand-in for the ANet network SDK's network monitor (anetwork.channel.monitor.Monitor): it
 * measures no traffic here, so a Wi-Fi or Ethernet connection counts as fast and any other (or
 * none) as slow.
 */
package anetwork.channel.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import anetwork.channel.monitor.speed.NetworkSpeed;

import com.taobao.tao.Globals;

public class Monitor {

    public static NetworkSpeed getNetworkSpeed() {
        ConnectivityManager cm = (ConnectivityManager) Globals.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET)) {
            return NetworkSpeed.Fast;
        }
        return NetworkSpeed.Slow;
    }
}
