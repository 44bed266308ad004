package com.taobao.android.trade.boost.request.mtop;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A RequestListener that also hears the gateway's system failures (network, flow limit, session).
 */
public interface MtopRequestListener<R> extends RequestListener<R> {
    void onSystemFailure(MtopResponse response);
}
