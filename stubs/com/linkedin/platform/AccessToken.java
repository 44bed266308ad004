/*
 * Stand-in for the LinkedIn SDK's access token (com.linkedin.platform).
 */
package com.linkedin.platform;

public class AccessToken {
    private final String mValue;

    public AccessToken(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
