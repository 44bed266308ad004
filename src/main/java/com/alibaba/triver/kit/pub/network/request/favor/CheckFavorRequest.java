package com.alibaba.triver.kit.pub.network.request.favor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.CheckFavorModel;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;
import com.alibaba.triver.kit.favor.FavorOptParam;

/**
 * Asks whether the user follows a mini app: the app's "is my favour" API (mtop.taobao.miniapp.isMyFavor 1.0, as
 * the logistics card asks it), whose answer's data is the model (its "result"; error "108" is not followed).
 */
public class CheckFavorRequest extends NetworkClient<FavorOptParam, CheckFavorModel, CheckFavorModel> {
    private static final String API = "mtop.taobao.miniapp.isMyFavor";

    public CheckFavorRequest(FavorOptParam params, NetworkCallback<CheckFavorModel, CheckFavorModel> callback) {
        super(params, callback);
        params.api = API;
        params.needLogin = true;
    }

    @Override
    protected CheckFavorModel configSuccessResponse(byte[] data) {
        return parse(data);
    }

    @Override
    protected CheckFavorModel configFailureResponse(byte[] data) {
        return parse(data);
    }

    private static CheckFavorModel parse(byte[] data) {
        JSONObject result = answerData(data);
        return result == null ? null : result.toJavaObject(CheckFavorModel.class);
    }
}
