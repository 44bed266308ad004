/*
 * Stand-in for the device security SDK's network hook (com.taobao.dp.http.IUrlRequestService):
 * what the SDK would use to reach its server.
 */
package com.taobao.dp.http;

public interface IUrlRequestService {
}
