package com.taobao.uikit.extend.component.error;

/**
 * An error to show or report: the API that failed, its HTTP code, the mapping code shown to the
 * user, and the server's code and message.
 */
public class Error {

    public String apiName;
    public int responseCode;
    public String mappingCode;
    public String errorCode;
    public String errorMsg;
    /** The page the error happened on, if any. */
    public String url;

    public static class Factory {

        public static Error newError(String errorCode, String errorMsg) {
            Error error = new Error();
            error.errorCode = errorCode;
            error.errorMsg = errorMsg;
            return error;
        }

        /** The same error without the API's name. */
        public static Error fromMtopResponse(int responseCode, String mappingCode, String errorCode, String errorMsg) {
            return fromMtopResponse(null, responseCode, mappingCode, errorCode, errorMsg);
        }

        public static Error fromMtopResponse(String apiName, int responseCode, String mappingCode,
                                             String errorCode, String errorMsg) {
            Error error = new Error();
            error.apiName = apiName;
            error.responseCode = responseCode;
            error.mappingCode = mappingCode;
            error.errorCode = errorCode;
            error.errorMsg = errorMsg;
            return error;
        }
    }
}
