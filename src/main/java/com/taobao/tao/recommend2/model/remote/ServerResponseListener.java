/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.taobao.tao.recommend2.model.remote;

public interface ServerResponseListener {
}
