/*
 * Stand-in for the Ultron SDK's request callback (com.taobao.android.ultron.datamodel.IRequestCallback):
 * the parsed page of a successful answer, or the failed answer.
 */
package com.taobao.android.ultron.datamodel;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRequestCallback {

    void onSuccess(int requestType, MtopResponse response, Object retObj, IDMContext dmContext, Map<String, ? extends Object> outParam);

    void onError(int requestType, MtopResponse response, Object retObj, boolean bSystemError, Map<String, ? extends Object> outParam);
}
