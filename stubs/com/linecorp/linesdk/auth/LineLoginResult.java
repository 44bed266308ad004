/*
 * Stand-in for the LINE SDK's login result (com.linecorp.linesdk.auth).
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode mResponseCode;
    private final LineProfile mLineProfile;
    private final LineCredential mLineCredential;
    private final LineApiError mErrorData;

    public LineLoginResult(LineApiResponseCode responseCode, LineApiError errorData) {
        mResponseCode = responseCode;
        mErrorData = errorData;
        // Always null here, unlike the LINE SDK, whose successful result carries the profile and
        // credential.
        mLineProfile = null;
        mLineCredential = null;
    }

    public LineApiResponseCode getResponseCode() {
        return mResponseCode;
    }

    public LineProfile getLineProfile() {
        return mLineProfile;
    }

    public LineCredential getLineCredential() {
        return mLineCredential;
    }

    public LineApiError getErrorData() {
        return mErrorData;
    }
}
