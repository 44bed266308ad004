/*
 * Stand-in for the Twitter kit's login client (com.twitter.sdk.android.core.identity). The login
 * goes through the Twitter app or Twitter's web login, neither of which is here: authorize fails,
 * as the kit does when it can reach neither.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (callback != null) {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
