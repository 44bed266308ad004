/*
 * Declares a detail-service interface that has no methods.
 */
package com.taobao.detail.api;

public interface ITBDetailService {

}
