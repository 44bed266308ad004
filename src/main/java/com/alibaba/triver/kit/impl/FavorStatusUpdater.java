/*
 * Builds favour requests from an App, sends them through network clients, and turns the answers
 * into CommonCallback calls. addFavor and removeFavor are the two senders; favor, unfavor,
 * doFollow and unFollow only fill in their arguments. Change requests go through DoneRequest,
 * which reports true on success and drops the failure body. checkFollowStatus goes through
 * CheckFavorRequest and reports the model's result. Start params and frame type come from the App
 * only when it is an AppModel; otherwise both are null.
 */
package com.alibaba.triver.kit.impl;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.common.CommonCallback;
import com.alibaba.triver.kit.api.model.CheckFavorModel;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;
import com.alibaba.triver.kit.favor.AddFavorOptParam;
import com.alibaba.triver.kit.favor.FavorOptParam;
import com.alibaba.triver.kit.favor.RemoveFavorOptParam;
import com.alibaba.triver.kit.pub.network.request.favor.CheckFavorRequest;

import tb.AppModel;
import tb.App;

/**
 * Follows (favours) a mini app for the user, stops following it, and asks whether the user follows it; each answer
 * reaches the callback on the main thread: true once done (for a check, the follow state), or the gateway's error.
 * A follow is the app's "add favourite" API (mtop.taobao.miniapp.user.addFavorite 1.0, as the logistics card sends
 * it); the first commit names no API for the removal, so its request (RemoveFavorOptParam) goes out without one.
 */
public class FavorStatusUpdater {
    private static final String ADD_FAVOR_API = "mtop.taobao.miniapp.user.addFavorite";

    public static void addFavor(App app, String spm, boolean onlyOperateNotifyAccount, CommonCallback<Boolean> callback) {
        AddFavorOptParam params = new AddFavorOptParam(app.getAppId(), startParams(app), spm, onlyOperateNotifyAccount,
                frameType(app));
        // The API name and the login flag are set on the params after construction, so they are in
        // place before execute sends the request.
        params.api = ADD_FAVOR_API;
        params.needLogin = true;
        // Each call builds a fresh DoneRequest, and this class keeps no state between calls.
        new DoneRequest<>(params, callback).execute();
    }

    public static void removeFavor(App app, boolean onlyOperateNotifyAccount, CommonCallback<Boolean> callback) {
        RemoveFavorOptParam params = new RemoveFavorOptParam(app.getAppId(), startParams(app), onlyOperateNotifyAccount,
                frameType(app));
        params.needLogin = true;
        new DoneRequest<>(params, callback).execute();
    }

    public static void favor(App app, String spm, CommonCallback<Boolean> callback) {
        // Passes false for onlyOperateNotifyAccount; for example, favor(app, spm, cb) is the same
        // as addFavor(app, spm, false, cb).
        addFavor(app, spm, false, callback);
    }

    public static void unfavor(App app, CommonCallback<Boolean> callback) {
        removeFavor(app, false, callback);
    }

    public static void doFollow(App app, String version, CommonCallback<Boolean> callback) {
        addFavor(app, null, false, callback);
    }

    public static void unFollow(App app, CommonCallback<Boolean> callback) {
        removeFavor(app, false, callback);
    }

    public static void checkFollowStatus(App app, final CommonCallback<Boolean> callback) {
        FavorOptParam params = new FavorOptParam(app.getAppId(), startParams(app), frameType(app));
        new CheckFavorRequest(params, new NetworkCallback<CheckFavorModel, CheckFavorModel>() {
            @Override
            public void onSuccess(CheckFavorModel data) {
                if (callback != null) {
                    // A missing model is passed on as a null result rather than false, so the
                    // callback must handle null as well as true and false.
                    callback.onSuccess(data == null ? null : data.result);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, CheckFavorModel data) {
                // The failure model is dropped and only the code and message reach the callback; a
                // null callback turns both outcomes into no-ops.
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        }).execute();
    }

    private static Bundle startParams(App app) {
        // Only an AppModel carries start params. Any other App gives null, which the param
        // constructors receive as it is.
        return app instanceof AppModel ? ((AppModel) app).getStartParams() : null;
    }

    private static String frameType(App app) {
        return app instanceof AppModel ? ((AppModel) app).getExtraInfo() : null;
    }

    /** A favour change: true once the gateway has done it, else its error. */
    private static class DoneRequest<P extends RequestParams> extends NetworkClient<P, Boolean, JSONObject> {
        DoneRequest(P params, final CommonCallback<Boolean> callback) {
            super(params, new NetworkCallback<Boolean, JSONObject>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage, JSONObject data) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                }
            });
        }

        @Override
        protected Boolean configSuccessResponse(byte[] data) {
            // Success yields TRUE without reading the answer body.
            return Boolean.TRUE;
        }

        @Override
        protected JSONObject configFailureResponse(byte[] data) {
            return null;
        }
    }
}
