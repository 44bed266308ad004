/*
 * Debug observer. onRequestStart gets the outgoing request object, and onResponseBack gets the
 * request type, the raw gateway response and the parsed output object.
 */
package com.taobao.wireless.trade.mcart.sdk.protocol;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 购物车请求的调试观察者：请求发出时与结果返回时各收到一次
 */
public interface RequestDebug {

    void onRequestStart(IMTOPDataObject request);

    void onResponseBack(int requestType, MtopResponse response, BaseOutDo baseOutDo);
}
