package com.taobao.wopccore.network;

import mtopsdk.mtop.domain.MtopResponse;

/** The answer of an open-platform gateway request: the parsed data, or the gateway's response when it failed. */
public interface RequestCallback<T> {
    void onSuccess(T data);

    void onFailure(MtopResponse response);
}
