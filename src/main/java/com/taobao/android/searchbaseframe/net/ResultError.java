package com.taobao.android.searchbaseframe.net;

/**
 * Why a search failed: a network failure or an error of the answer, with its code.
 */
public class ResultError {
    private final int mErrorCode;
    private final String mMessage;
    private final boolean mNetError;

    public ResultError(int errorCode, String message, boolean netError) {
        mErrorCode = errorCode;
        mMessage = message;
        mNetError = netError;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean isNetError() {
        return mNetError;
    }

    @Override
    public String toString() {
        return (mNetError ? "net error " : "error ") + mErrorCode + ": " + mMessage;
    }
}
