/*
 * Stand-in for the mtop SDK's remote business listener (com.taobao.tao.remotebusiness.IRemoteListener):
 * the success and business-error callbacks of a request.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteListener extends MtopListener {

    void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext);

    void onError(int requestType, MtopResponse mtopResponse, Object requestContext);
}
