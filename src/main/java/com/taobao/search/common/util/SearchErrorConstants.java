/*
 * Fixed code and message pairs for search failures, codes starting with 1 for network and request
 * causes and 2 for JSON and bean parsing; captureResult maps a gateway return code to one of the
 * network pairs.
 */
package com.taobao.search.common.util;

import mtopsdk.mtop.domain.MtopResponse;

/** Why a search failed: each cause with its code and message. */
public class SearchErrorConstants {

    public static class ErrorInfo {
        public final String errorCode;
        public final String errorMsg;

        public ErrorInfo(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

    public static final ErrorInfo CODE_NETWORK_MTOP = new ErrorInfo("1001", "mtop error");
    public static final ErrorInfo CODE_NETWORK_MTOP_REQUEST = new ErrorInfo("1002", "mtop request failed");
    public static final ErrorInfo CODE_NETWORK_WSEARCH = new ErrorInfo("1003", "wsearch request failed");
    public static final ErrorInfo CODE_NETWORK_ERROR = new ErrorInfo("1004", "network error");
    public static final ErrorInfo CODE_NETWORK_API_LOCKED = new ErrorInfo("1005", "api locked");
    public static final ErrorInfo CODE_SYSTEM_JSON = new ErrorInfo("2001", "json error");
    public static final ErrorInfo CODE_SYSTEM_PARSE_BEAN = new ErrorInfo("2002", "parse bean error");

    /** The cause of a gateway return code, or null for a code that names none of them. */
    public static ErrorInfo captureResult(String retCode) {
        // Calling equals on the constants lets a null retCode fall through to null. NETWORK_ERROR
        // is the code SearchMtopUtil sets when it gets no response.
        if (MtopResponse.NETWORK_ERROR.equals(retCode)) {
            return CODE_NETWORK_ERROR;
        }
        // Both the lock code and the traffic limit code map to CODE_NETWORK_API_LOCKED, code 1005.
        if ("FAIL_SYS_API_LOCKED".equals(retCode) || "FAIL_SYS_TRAFFIC_LIMIT".equals(retCode)) {
            return CODE_NETWORK_API_LOCKED;
        }
        return null;
    }
}
