/*
 * Stand-in for the Twitter kit's user session (com.twitter.sdk.android.core).
 */
package com.twitter.sdk.android.core;

/**
 * Carries no auth token, unlike the kit's session, which also holds the user's token.
 */
public class TwitterSession {
    private final long mUserId;
    private final String mUserName;

    public TwitterSession(long userId, String userName) {
        mUserId = userId;
        mUserName = userName;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }
}
