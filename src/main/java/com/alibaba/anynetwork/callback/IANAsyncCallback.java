/*
 * Callback pair receiving an asynchronous request's outcome; onError may get a null response.
 */
package com.alibaba.anynetwork.callback;

import com.alibaba.anynetwork.ANResponse;

public interface IANAsyncCallback {
    void onSuccess(ANResponse response);

    void onError(ANResponse response);
}
