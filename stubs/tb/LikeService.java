/*
 * Stand-in for the social service's like client (the loft page's likes): there is no social server
 * here, so a like, an unlike or a like status query gets no answer, as the SDK's does offline; the
 * listener is told nothing.
 */
package tb;

import android.util.Log;

import com.taobao.social.sdk.net.ISocialBusinessListener;

public class LikeService {
    private static final String TAG = "LikeService";

    public static void queryLikeStatus(String targetId, ISocialBusinessListener listener) {
        Log.w(TAG, "no social service: like status of " + targetId + " unknown");
    }

    public static void addLike(String targetId, String origin, ISocialBusinessListener listener) {
        Log.w(TAG, "no social service: like of " + targetId + " not sent");
    }

    public static void removeLike(String targetId, String origin, ISocialBusinessListener listener) {
        Log.w(TAG, "no social service: unlike of " + targetId + " not sent");
    }
}
