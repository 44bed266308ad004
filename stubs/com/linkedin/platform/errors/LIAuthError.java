/*
 * Stand-in for the LinkedIn SDK's auth error (com.linkedin.platform.errors).
 */
package com.linkedin.platform.errors;

public class LIAuthError {
    private final String mErrorMsg;

    public LIAuthError(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return mErrorMsg;
    }
}
