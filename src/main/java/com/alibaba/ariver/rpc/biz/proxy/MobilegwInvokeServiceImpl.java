/*
 * Forwards a JS API invocation to the mobile gateway: the request model is converted to its RPC
 * form, sent through the facade proxy obtained from the RPC proxy service, and the reply is
 * converted back into a result model.
 */
package com.alibaba.ariver.rpc.biz.proxy;

import androidx.annotation.Keep;

import com.alibaba.ariver.common.service.rpc.api.MobilegwInvokeService;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.permission.openauth.model.request.JsApiInvokeRequestModel;
import com.alibaba.ariver.permission.openauth.model.result.JsApiInvokeResultModel;
import com.alibaba.ariver.rpc.biz.MobilegwInvokeFacade;
import com.alibaba.ariver.rpc.biz.RpcBeanConverter;

import tb.ComponentRegistry;

/**
 * Mobile gateway proxy
 *
 */
@Keep
public class MobilegwInvokeServiceImpl implements MobilegwInvokeService {

    static {
        ComponentRegistry.register(-1417283871);
        ComponentRegistry.register(2080290993);
    }

    @Override
    public JsApiInvokeResultModel jsApiInvoke(JsApiInvokeRequestModel jsApiInvokeRequestModel) {
        // The facade proxy is looked up again on every call and nothing is cached in the instance.
        // The conversions run in request order: fromModel before the remote call, fromPB on its
        // reply.
        return RpcBeanConverter.fromPB(RVProxy.get(RVRpcProxy.class)
            .getRpcProxy(MobilegwInvokeFacade.class)
            .jsApiInvoke(RpcBeanConverter.fromModel(jsApiInvokeRequestModel)));
    }
}
