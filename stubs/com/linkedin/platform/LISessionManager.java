/*
 * Stand-in for the LinkedIn SDK's session manager (com.linkedin.platform). The SDK signs in through
 * the LinkedIn app, which is not on this device: init reports an auth error, as the SDK does when
 * the LinkedIn app is missing.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {
    private static LISessionManager sInstance;
    private final LISession mSession = new LISession();

    public static synchronized LISessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LISessionManager();
        }
        return sInstance;
    }

    public void init(Activity activity, Scope scope, AuthListener callback, boolean showGoToAppStoreDialog) {
        if (callback != null) {
            callback.onAuthError(new LIAuthError("LinkedIn app is not installed"));
        }
    }

    public LISession getSession() {
        return mSession;
    }

    public void clearSession() {
        mSession.setAccessToken(null);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
