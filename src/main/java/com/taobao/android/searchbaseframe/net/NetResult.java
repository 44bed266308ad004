package com.taobao.android.searchbaseframe.net;

/**
 * The answer of a request: its bytes, or why it failed.
 */
public class NetResult {
    private final byte[] mData;
    private final ResultError mError;

    public NetResult(byte[] data, ResultError error) {
        mData = data;
        mError = error;
    }

    public boolean isFailed() {
        return mError != null;
    }

    public ResultError getError() {
        return mError;
    }

    public byte[] getData() {
        return mData;
    }
}
