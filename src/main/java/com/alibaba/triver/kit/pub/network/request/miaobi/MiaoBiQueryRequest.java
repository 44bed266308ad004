package com.alibaba.triver.kit.pub.network.request.miaobi;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Asks whether a mini app's home page shows the promotion entrance: the answer's data as the result, or null. */
public class MiaoBiQueryRequest extends NetworkClient<QueryMiaoBiParam, QueryMiaoBiResult, QueryMiaoBiResult> {

    public MiaoBiQueryRequest(QueryMiaoBiParam params, NetworkCallback<QueryMiaoBiResult, QueryMiaoBiResult> callback) {
        super(params, callback);
    }

    @Override
    protected QueryMiaoBiResult configSuccessResponse(byte[] data) {
        return parse(data);
    }

    @Override
    protected QueryMiaoBiResult configFailureResponse(byte[] data) {
        return parse(data);
    }

    private static QueryMiaoBiResult parse(byte[] data) {
        JSONObject result = answerData(data);
        return result == null ? null : result.toJavaObject(QueryMiaoBiResult.class);
    }
}
