/*
 * Tells the server that a barcode, identified by a user id, a havana id and a shake code, is no
 * longer valid, and reports the outcome as a Bundle. startForResult wraps codeInvalid so that any
 * exception becomes INNER_ERROR. codeInvalid checks the inputs, fetches a tid and then calls the
 * MobileDeviceFacade RPC. Every result carries resultCode plus an empty resultValue.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.rpc.InvalidRpcRequestPB;
import com.alipay.android.phone.inside.barcode.rpc.InvalidRpcResultPB;
import com.alipay.android.phone.inside.barcode.rpc.MobileDeviceFacade;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.commonservice.CommonServiceFactory;
import com.alipay.android.phone.inside.commonservice.RpcService;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

/**
 * 条码接口失效
 */
public class CodeInvalidService extends AbstractInsideService<JSONObject, Bundle> {
    /**
     * GenCodeService also compares its seed-init result against this SUCCESS constant, so the
     * value must match what that seed update returns.
     */
    static final String CODE_SUCCESS      = "SUCCESS";
    static final String CODE_FAILED       = "FAILED";
    static final String CODE_PARAMS_ERROR = "PARAMS_ERROR";
    static final String CODE_INNER_ERROR  = "INNER_ERROR";

    @Override
    public Bundle startForResult(JSONObject params) throws Exception {
        Bundle bundle = new Bundle();
        try {
            // Any throwable from codeInvalid, including a failed RPC or a null RPC result, is
            // logged and turned into INNER_ERROR instead of being passed on.
            bundle = codeInvalid(params);
        } catch (Throwable t) {
            LoggerFactory.getExceptionLogger().addException("barcode", "CodeInvalidEx", t);
            bundle = buildReuslt(CODE_INNER_ERROR, "");
        }
        return bundle;
    }

    /**
     * 执行失效操作，参数需包含 alipayUserId、havanaId、shakeCode
     */
    private Bundle codeInvalid(JSONObject params) throws Exception {
        Bundle result;
        // optString with a default turns absent keys into "", which the check below then rejects.
        String userId = params.optString("alipayUserId", "");
        String havanaId = params.optString("havanaId", "");
        String shakeCode = params.optString("shakeCode", "");
        // All three values must be non-empty. The params-error log records all three, for example
        // "u1,,s1" when the havana id is missing.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(havanaId) && !TextUtils.isEmpty(shakeCode)) {
            // 获取 tid
            String tid = RunningConfig.getTid(true);
            // Without a tid the request cannot be built, so the call ends as FAILED and no RPC is
            // sent.
            if (TextUtils.isEmpty(tid)) {
                LoggerFactory.getExceptionLogger().addException("barcode", "CodeInvalidTidEmpty", "tid:" + tid);
                result = buildReuslt(CODE_FAILED, "");
            } else {

                //发起 rpc 调用
                InvalidRpcRequestPB invalidRequest = new InvalidRpcRequestPB();
                // The request combines the caller's ids with the product id and version from
                // StaticConfig, and codeType is fixed to bar_code.
                invalidRequest.tid = tid;
                invalidRequest.userId = userId;
                invalidRequest.havanaId = havanaId;
                invalidRequest.productId = StaticConfig.getProductID();
                invalidRequest.productVersion = StaticConfig.getProductVersion();
                invalidRequest.shakeCode = shakeCode;
                invalidRequest.codeType = "bar_code";
                RpcService rpcService = CommonServiceFactory.getInstance().getRpcService();
                MobileDeviceFacade mobileDeviceFacade = rpcService.getRpcProxy(MobileDeviceFacade.class);
                // The proxy call returns its result directly, and any exception it throws reaches
                // the catch in startForResult.
                InvalidRpcResultPB invalidResult = mobileDeviceFacade.codeInvalid(invalidRequest);
                // Only the success flag decides the outcome; on failure the server's resultCode
                // and resultMsg are logged and FAILED is returned.
                if (invalidResult.success) {
                    result = buildReuslt(CODE_SUCCESS, "");
                } else {
                    LoggerFactory.getExceptionLogger().addException("barcode", "CodeInvalidFailed",
                        invalidResult.resultCode + ", " + invalidResult.resultMsg);
                    result = buildReuslt(CODE_FAILED, "");
                }

            }
        } else {
            LoggerFactory.getExceptionLogger().addException("barcode", "CodeInvalidParamsError",
                userId + "," + havanaId + "," + shakeCode);
            result = buildReuslt(CODE_PARAMS_ERROR, "");
        }

        return result;

    }

    /**
     * resultValue is always empty in this class, so every response has the same two keys.
     */
    private Bundle buildReuslt(String code, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("resultCode", code);
        bundle.putString("resultValue", value);
        return bundle;
    }

}
