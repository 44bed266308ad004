/*
 * Stand-in for the LINE SDK's user profile (com.linecorp.linesdk).
 */
package com.linecorp.linesdk;

public class LineProfile {
    private final String mUserId;

    public LineProfile(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
