/*
 * Contract for sending one HttpUrlRequest asynchronously; callers wait on the returned Future for
 * the Response.
 */
package com.ali.user.mobile.net.transport;

import com.ali.user.mobile.rpc.transport.http.HttpUrlRequest;

import java.util.concurrent.Future;

/**
 * 网络传输：异步执行一个请求
 */
public interface Transport {
    Future<Response> execute(HttpUrlRequest request);
}
