/*
 * Stand-in for the maker's relationship SDK's follow calls (com.taobao.relationship.ariverBridge), a service behind
 * the maker's gateway: each call goes to the gateway (mtop) with the follow APIs that the app's own favour requests
 * name (the follow state "mtop.cybertron.follow.detail" 2.0, a follow "mtop.taobao.social.follow.weitao.add" 3.0, an
 * unfollow "mtop.taobao.weitao.follow.remove" 3.0) and answers on the main thread "HY_SUCCESS" with the answer's
 * data, or "HY_FAILED" with the gateway's "errorCode" and "errorMsg". The guide images are loaded by no one here, so
 * their call fails.
 */
package com.taobao.relationship.ariverBridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class TBFollowSDK {
    private static final String ORIGIN_BIZ = "shoutao_miniapp";

    public static void hasFollowed(String accountId, String followedId, String type, String extra, FollowCallback callback) {
        send("mtop.cybertron.follow.detail", "2.0", params(accountId, type), callback);
    }

    public static void addFollow(String accountId, String followedId, String type, String option, String originBiz,
                                 String originPage, String originFlag, String showAnimation, String showToast,
                                 String guideToastUrl, String guideCardUrl, String extra, FollowCallback callback,
                                 Activity activity) {
        JSONObject params = params(accountId, type);
        params.put("originBiz", TextUtils.isEmpty(originBiz) ? ORIGIN_BIZ : originBiz);
        send("mtop.taobao.social.follow.weitao.add", "3.0", params, callback);
    }

    public static void removeFollow(String accountId, String followedId, String type, String originBiz,
                                    String originPage, String originFlag, String showUnFollowConfirmation,
                                    String showToast, String extra, FollowCallback callback, Activity activity) {
        JSONObject params = params(accountId, type);
        params.put("originBiz", TextUtils.isEmpty(originBiz) ? ORIGIN_BIZ : originBiz);
        send("mtop.taobao.weitao.follow.remove", "3.0", params, callback);
    }

    public static void loadGuideImgs(String guideToastUrl, String guideCardUrl, FollowCallback callback) {
        answer(callback, failed("LOAD_IMAGE_FAILED", "no image loader"));
    }

    private static JSONObject params(String accountId, String type) {
        JSONObject params = new JSONObject();
        params.put("pubAccountId", accountId);
        params.put("accountType", TextUtils.isEmpty(type) ? "1" : type);
        return params;
    }

    private static void send(final String api, final String version, final JSONObject params, final FollowCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MtopRequest request = new MtopRequest();
                request.setApiName(api);
                request.setVersion(version);
                request.setNeedEcode(true);
                request.setNeedSession(true);
                request.setData(params.toJSONString());
                MtopBusiness business = MtopBusiness.build(request);
                business.setJsonType(JsonTypeEnum.ORIGINALJSON);
                MtopResponse response = business.syncRequest();
                JSONObject body = null;
                try {
                    byte[] bytes = response == null ? null : response.getBytedata();
                    body = bytes == null ? null : JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    body = null;
                }
                JSONObject data = new JSONObject();
                if (response != null && response.isApiSuccess()) {
                    JSONObject result = body == null ? null : body.getJSONObject("data");
                    data.put("HY_SUCCESS", result == null ? new JSONObject() : result);
                } else {
                    data = failed(response == null ? null : response.getRetCode(), response == null ? null : response.getRetMsg());
                }
                answer(callback, data);
            }
        }, "TBFollowSDK").start();
    }

    private static JSONObject failed(String errorCode, String errorMsg) {
        JSONObject error = new JSONObject();
        error.put("errorCode", errorCode);
        error.put("errorMsg", errorMsg);
        JSONObject data = new JSONObject();
        data.put("HY_FAILED", error);
        return data;
    }

    private static void answer(final FollowCallback callback, final JSONObject data) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(data);
            }
        });
    }
}
