/*
 * Turns a request description into a gateway request, sends it, and routes the outcome into the
 * caller's callback. remoteBusiness builds the request with buildMtopRequest, registers a listener
 * and starts the request. Each listener event runs processMtopResponse. It either parses the
 * response's data section into the requested class via getBizData, or turns a recognised failure
 * into an RpcException. The listener converts that exception into onSystemError(null, null). One
 * lazily created instance is shared by all callers.
 */
package com.taobao.android.address.core.data;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * MTOP包装类
 */
public class MTOPWrapper {

    private static MTOPWrapper INSTANCE = null;

    /**
     * Creates the single instance on first call and returns that same instance on every later
     * call.
     */
    public static synchronized MTOPWrapper getInstance() {
        if (INSTANCE == null) {
            synchronized (MTOPWrapper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MTOPWrapper();
                }
            }
        }
        return INSTANCE;
    }

    private MTOPWrapper() {
        // do nothing
    }

    /**
     * MTOP请求结果处理
     */
    public <T extends RpcResponse<?>>
    T processMtopResponse(MtopResponse response, Class<T> responseClass) {
        // A null response falls through both branches and returns null without throwing.
        T result = null;
        if (response != null && response.isApiSuccess()) {
            // 成功
            result = getBizData(response, responseClass); // 有返回业务数据
        } else if (response != null) {
            // Network errors are checked first, so they are reported as code 7 even if another
            // failure flag is also set.
            if (response.isNetworkError()) {
                // 错误
                throw new RpcException(7, "");
            } else {
                // The first matching flag in this chain decides the code. For example, a response
                // that is both an illegal-sign result and a system error throws 403, not 406.
                if (response.isApiLockedResult()) {
                    // API调用被锁
                    throw new RpcException(400, "");
                } else if (response.is41XResult()) {
                    // 41X错误
                    throw new RpcException(401, "");
                } else if (response.isExpiredRequest()) {
                    // 请求时间戳过期
                    throw new RpcException(402, "");
                } else if (response.isIllegelSign()) {
                    // 请求签名验证失败
                    throw new RpcException(403, "");
                } else if (response.isSystemError()) {
                    // 服务端系统错误
                    throw new RpcException(406, "");
                } else if (response.isMtopSdkError()) {
                    // mtop-sdk内部错误
                    throw new RpcException(406, "");
                } else if (response.isSessionInvalid()) {
                    // session失效
                    throw new RpcException(407, "");
                }

                // 错误
                result = getBizData(response, responseClass); // 有返回业务数据

            }
        }
        // When no listed flag matches, the failed response's data is still parsed and returned, so
        // callers can read its business error body.
        return result;
    }

    /**
     * Parses the response's data JSON into responseClass with fastjson. Missing data or any parse
     * failure is logged and yields null instead of propagating.
     */
    private <T extends RpcResponse<?>> T getBizData(MtopResponse response, Class<T> responseClass) {
        T result = null;
        try {
            JSONObject object = response.getDataJsonObject();

            if (object != null) {
                result = JSON.parseObject(object.toString(), responseClass);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    public <T extends RpcResponse<?>> void
    remoteBusiness(RpcRequest request, final Class<T> resultType,
                   final RpcRequestCallback rpcRequestCallback) {
        // With a null request or callback nothing is sent, and no callback method is ever invoked.
        if (request == null || rpcRequestCallback == null) {
            // 参数错误
            return;
        }

        try {
            MtopRequest mtopRequest = buildMtopRequest(request);
            // Any exception while building or starting the request is caught below and reported as
            // onSystemError(null, null).
            RemoteBusiness business = RemoteBusiness
                    .build(mtopRequest, "600000@taobao_android_5.4.3.2");
            business.addListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo pojo, Object requestContext) {
                    try {
                        // A recognised failure throws RpcException out of processMtopResponse. It
                        // then reaches the callback as onSystemError with null arguments instead
                        // of onSuccess.
                        T result = processMtopResponse(mtopResponse, resultType);
                        rpcRequestCallback.onSuccess(mtopResponse, result);
                    } catch (RpcException e) {
                        rpcRequestCallback.onSystemError(null, null);
                    }
                }

                @Override
                public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                    try {
                        T result = processMtopResponse(mtopResponse, resultType);
                        rpcRequestCallback.onError(mtopResponse, result);
                    } catch (RpcException e) {
                        rpcRequestCallback.onSystemError(null, null);
                    }
                }

                // A system error from the gateway goes to the caller's onError, not onSystemError,
                // unless processMtopResponse throws.
                @Override
                public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                    try {
                        T result = processMtopResponse(mtopResponse, resultType);
                        rpcRequestCallback.onError(mtopResponse, result);
                    } catch (RpcException e) {
                        rpcRequestCallback.onSystemError(null, null);
                    }
                }
            });
            business.startRequest();
        } catch (Throwable e) {
            rpcRequestCallback.onSystemError(null, null);
            ThrowableExtension.printStackTrace(e);
        }
    }

    private MtopRequest buildMtopRequest(RpcRequest request) {
        if (request != null) {
            try {
                MtopRequest mtopRequest = new MtopRequest();
                mtopRequest.setApiName(request.API_NAME);
                mtopRequest.setVersion(request.VERSION);
                mtopRequest.setNeedEcode(request.NEED_ECODE);
                mtopRequest.setNeedSession(request.NEED_SESSION);
                JSONObject json = new JSONObject();
                // Names and values are read by the same index, so paramValues must hold at least
                // as many entries as paramNames. Pairs with a null name or null value are skipped.
                for (int i = 0; i < request.paramNames.size(); i++) {
                    if (request.paramNames.get(i) == null
                            || request.paramValues.get(i) == null) {
                        continue;
                    }

                    // JSONObject对象put使用null值时,导致value 为null的字符串put后,字段会丢失
                    // 需特殊处理
                    json.put(request.paramNames.get(i), request.paramValues.get(i).toString());
                }
                // Every value is stored as its toString() text. For example,
                // addParam("addrOption", 1) becomes the data {"addrOption":"1"}.
                mtopRequest.setData(json.toString());
                return mtopRequest;

            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // Reached on null input or when building throws. remoteBusiness then passes this null on
        // to the request builder.
        return null;
    }

}
