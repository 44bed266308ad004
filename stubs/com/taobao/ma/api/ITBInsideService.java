/*
 * Stand-in for the scan SDK's inside service interface (com.taobao.ma.api.ITBInsideService): the
 * host registers the Alipay inside modules through it.
 */
package com.taobao.ma.api;

public interface ITBInsideService {
    boolean registerModule();
}
