package com.taobao.tao.purchase.network;

import java.util.Map;

/**
 * Result of one order query (build, adjust or create): the raw answer bytes on success, the error
 * on failure, or a place in the queue while the server throttles.
 */
public interface QueryListener {

    void onSuccess(byte[] mtopBytes, boolean isPre, boolean read2DbSuccess, Map<String, Object> extras);

    void onFailure(boolean systemError, String errCode, String errMsg, String mappingCode, int errorResponseCode,
                   byte[] mtopBytes, boolean isPre, boolean read2DbSuccess, Map<String, Object> extras);

    void onQueue();
}
