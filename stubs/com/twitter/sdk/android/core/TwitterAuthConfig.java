/*
 * Stand-in for the Twitter kit's app key and secret (com.twitter.sdk.android.core).
 */
package com.twitter.sdk.android.core;

/**
 * Takes a null key or secret as given, while the kit's config refuses either with an
 * IllegalArgumentException.
 */
public class TwitterAuthConfig {
    private final String mConsumerKey;
    private final String mConsumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return mConsumerKey;
    }

    public String getConsumerSecret() {
        return mConsumerSecret;
    }
}
