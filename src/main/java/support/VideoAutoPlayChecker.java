/*
 * Decides whether videos may autoplay, using the connectivity service fetched once in the
 * constructor: true only while the active network is connected and is Wi-Fi.
 */
package support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Videos play by themselves only on Wi-Fi.
 */
public class VideoAutoPlayChecker {

    private final ConnectivityManager connectivity;

    public VideoAutoPlayChecker(Context context) {
        connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isAutoPlay(Context context) {
        // A missing service or no active network both mean no autoplay.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
