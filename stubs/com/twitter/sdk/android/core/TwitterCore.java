/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core) that Fabric starts.
 */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

/**
 * Keeps the auth config; its identifier is fixed.
 */
public class TwitterCore extends Kit {
    private final TwitterAuthConfig mAuthConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    public TwitterAuthConfig getAuthConfig() {
        return mAuthConfig;
    }

    @Override
    public String getIdentifier() {
        return "com.twitter.sdk.android:twitter-core";
    }
}
