/*
 * Stand-in for the maker's social SDK (com.taobao.social.sdk): its like, unlike and like count
 * and status requests go to the social server, which is not here, so none is sent and the
 * listener gets no answer, as the SDK's does offline.
 */
package com.taobao.social.sdk;

import android.util.Log;

import com.taobao.social.sdk.data.CountAndStatusParams;
import com.taobao.social.sdk.net.ISocialBusinessListener;

import java.util.Arrays;

public class SocialSDK {
    private static final String TAG = "SocialSDK";
    private static final SocialSDK INSTANCE = new SocialSDK();

    public static SocialSDK getInstance() {
        return INSTANCE;
    }

    public void getCountAndStatus(CountAndStatusParams params, ISocialBusinessListener listener) {
        Log.w(TAG, "no social server: like status of " + Arrays.toString(params.targetIds) + " unknown");
    }

    public void like(long namespace, long targetId, String origin, ISocialBusinessListener listener) {
        Log.w(TAG, "no social server: like of " + namespace + "/" + targetId + " not sent");
    }

    public void cancelLike(long namespace, long targetId, ISocialBusinessListener listener) {
        Log.w(TAG, "no social server: unlike of " + namespace + "/" + targetId + " not sent");
    }
}
