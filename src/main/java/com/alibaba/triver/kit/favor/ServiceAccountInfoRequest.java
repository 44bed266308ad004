/*
 * Turns a service account answer into a GetServiceAccountResult on both the success path and the
 * failure path, so a failure callback also receives whatever account data the answer carried.
 */
package com.alibaba.triver.kit.favor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Asks for a mini app's service account: the answer's data as the result, or null. */
public class ServiceAccountInfoRequest extends NetworkClient<GetServiceAccountInfoParam, GetServiceAccountResult, GetServiceAccountResult> {

    public ServiceAccountInfoRequest(GetServiceAccountInfoParam params,
                                     NetworkCallback<GetServiceAccountResult, GetServiceAccountResult> callback) {
        super(params, callback);
    }

    @Override
    protected GetServiceAccountResult configSuccessResponse(byte[] data) {
        return parse(data);
    }

    @Override
    protected GetServiceAccountResult configFailureResponse(byte[] data) {
        return parse(data);
    }

    /**
     * Both paths share this: a null data object yields null rather than an empty result; otherwise
     * fastjson maps its fields, such as tbUserId, onto the result by name.
     */
    private static GetServiceAccountResult parse(byte[] data) {
        JSONObject result = answerData(data);
        return result == null ? null : result.toJavaObject(GetServiceAccountResult.class);
    }
}
