/*
 * Stand-in for the LinkedIn SDK's session (com.linkedin.platform).
 */
package com.linkedin.platform;

public class LISession {
    private AccessToken mAccessToken;

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    void setAccessToken(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * Unlike the LinkedIn SDK, this ignores token expiry.
     */
    public boolean isValid() {
        return mAccessToken != null;
    }
}
