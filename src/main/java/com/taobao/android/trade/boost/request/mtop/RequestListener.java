package com.taobao.android.trade.boost.request.mtop;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The answer of one request sent by an AbsMtopRequestClient: its result, or the failed answer.
 */
public interface RequestListener<R> {
    void onSuccess(R result);

    void onFailure(MtopResponse response);
}
