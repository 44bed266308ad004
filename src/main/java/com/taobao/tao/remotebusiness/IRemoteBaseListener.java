package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Result of a RemoteBusiness request: success, a business error, or a system error (network,
 * gateway, session).
 */
public interface IRemoteBaseListener extends IRemoteListener {

    void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext);

    void onError(int requestType, MtopResponse mtopResponse, Object requestContext);

    void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext);
}
