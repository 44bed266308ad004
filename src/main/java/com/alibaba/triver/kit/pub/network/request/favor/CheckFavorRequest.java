package com.alibaba.triver.kit.pub.network.request.favor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.CheckFavorModel;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;
import com.alibaba.triver.kit.favor.FavorOptParam;

import java.nio.charset.StandardCharsets;

/**
 * Asks whether the user follows a mini app: the app's "is my favour" API (mtop.taobao.miniapp.isMyFavor 1.0, as
 * the logistics card asks it), whose answer's data is the model (its "result"; error "108" is not followed).
 */
public class CheckFavorRequest extends NetworkClient<FavorOptParam, CheckFavorModel, CheckFavorModel> {
    static final String API = "mtop.taobao.miniapp.isMyFavor";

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

    static CheckFavorModel parse(byte[] data) {
        try {
            JSONObject answer = JSONObject.parseObject(new String(data, StandardCharsets.UTF_8));
            JSONObject model = answer == null ? null : answer.getJSONObject("data");
            return model == null ? null : model.toJavaObject(CheckFavorModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
