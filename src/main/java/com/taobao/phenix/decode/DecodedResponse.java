/*
 * Adds an image-decode status to a volley Response, with factory methods for success and for
 * failure with or without a partial result.
 */
package com.taobao.phenix.decode;

import com.taobao.phenix.intf.IImageFlowRecorder;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.VolleyError;

public class DecodedResponse<T> extends Response<T> {
    private IImageFlowRecorder.DecodedError mDecodedError;

    /**
     * Returns a failed response; the result will be null
     */
    public static <T> Response<T> error(IImageFlowRecorder.DecodedError decodedError, Throwable error) {
        return new DecodedResponse<T>(null, decodedError, error);
    }

    public static <T> Response<T> error(T result, IImageFlowRecorder.DecodedError decodedError, Throwable error) {
        return new DecodedResponse<T>(result, decodedError, error);
    }

    /**
     * Returns a success response containing the result
     */
    public static <T> Response<T> success(T result) {
        return new DecodedResponse<T>(result, IImageFlowRecorder.DecodedError.SUCCESS, null);
    }

    protected DecodedResponse(T result, IImageFlowRecorder.DecodedError decodedError, Throwable error) {
        // A VolleyError is built in every case, including success, where the throwable passed in
        // is null.
        super(result, new VolleyError(error));
        mDecodedError = decodedError;
    }

    /**
     * Success responses report DecodedError.SUCCESS; failure responses report the status given to
     * error.
     */
    public IImageFlowRecorder.DecodedError getDecodedError() {
        return mDecodedError;
    }
}
