/*
 * Stand-in for the ANet network SDK's network diagnosis (anetwork.channel.NetworkInfo), which
 * gathers a text about the device's network for an error report: here the active connection as
 * Android's ConnectivityManager gives it, handed to the listener at once.
 */
package anetwork.channel;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkInfo {

    public interface NetworkInfoListener {
        void onFinished(String result);
    }

    private NetworkInfo() {
    }

    public static void getNetworkInfo(Context context, NetworkInfoListener listener) {
        String result = "network: none";
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
            if (active != null) {
                result = "network: " + active.getTypeName()
                        + (active.getSubtypeName() == null || active.getSubtypeName().isEmpty() ? "" : "/" + active.getSubtypeName())
                        + ", connected: " + active.isConnected();
            }
        }
        listener.onFinished(result);
    }
}
