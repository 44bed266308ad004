/*
 * Stand-in for the Twitter kit's failure (com.twitter.sdk.android.core).
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
