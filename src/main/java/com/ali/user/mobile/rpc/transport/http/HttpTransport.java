/*
 * A process-wide Transport. Each request runs on a cached thread pool, where RpcService answers
 * its operationType and requestData parameters. The answer is wrapped in a JSON Response. If the
 * service throws RpcException, the Future fails with HttpException code 6.
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.net.transport.Response;
import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.service.RpcService;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 网关请求的传输层，请求在后台线程交给登录服务端（RpcService），失败时以HttpException结束
 */
public class HttpTransport implements Transport {
    private static HttpTransport sInstance;
    /**
     * The cached pool creates threads on demand and reuses idle ones, so a submitted request never
     * waits behind another.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * A lazily created singleton. It is synchronized so that concurrent first calls share one
     * instance and one thread pool.
     */
    public static synchronized HttpTransport getInstance() {
        if (sInstance == null) {
            sInstance = new HttpTransport();
        }
        return sInstance;
    }

    @Override
    public Future<Response> execute(final HttpUrlRequest request) {
        return mExecutor.submit(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                String answer;
                try {
                    // A missing parameter is passed on as null, since getParam returns null for a
                    // name it does not find.
                    answer = RpcService.answer(request.getParam("operationType"), request.getParam("requestData"));
                } catch (RpcException e) {
                    // Callers of Future.get receive this as an ExecutionException that wraps the
                    // HttpException.
                    throw new HttpException(6, e.getMsg());
                }
                Response response = new Response() {
                };
                response.setContentType("application/json");
                // The answer is stored as UTF-8 bytes and labeled application/json.
                response.setResData(answer.getBytes("UTF-8"));
                return response;
            }
        });
    }
}
