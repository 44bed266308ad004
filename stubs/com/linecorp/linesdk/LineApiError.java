/*
 * Stand-in for the LINE SDK's error (com.linecorp.linesdk).
 */
package com.linecorp.linesdk;

public class LineApiError {
    /**
     * Only toString reads this here; the LINE SDK also exposes it through getHttpResponseCode.
     */
    private final int mHttpResponseCode;
    private final String mMessage;

    public LineApiError(int httpResponseCode, String message) {
        mHttpResponseCode = httpResponseCode;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "LineApiError{httpResponseCode=" + mHttpResponseCode + ", message='" + mMessage + "'}";
    }
}
