/*
 * Stand-in for the maker's relationship SDK's follow calls (com.taobao.relationship.ariverBridge), a service behind
 * the maker's servers: the logged-in user's follows are kept in memory while the program runs. A call answers
 * "HY_SUCCESS" with the account's "followState" ("1" followed, "0" not), or "HY_FAILED" with an "errorCode"
 * when no one is logged in or no account is named; the guide images are loaded by no one here, so their call fails.
 */
package com.taobao.relationship.ariverBridge;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.relationship.utils.SessionUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TBFollowSDK {
    private static final Set<String> FOLLOWS = Collections.synchronizedSet(new HashSet<String>());

    public static void hasFollowed(String accountId, String followedId, String type, String extra, FollowCallback callback) {
        String key = key(accountId, type);
        if (key == null) {
            answerFailed(callback);
            return;
        }
        answer(callback, FOLLOWS.contains(key));
    }

    public static void addFollow(String accountId, String followedId, String type, String option, String originBiz,
                                 String originPage, String originFlag, String showAnimation, String showToast,
                                 String guideToastUrl, String guideCardUrl, String extra, FollowCallback callback,
                                 Activity activity) {
        String key = key(accountId, type);
        if (key == null) {
            answerFailed(callback);
            return;
        }
        FOLLOWS.add(key);
        answer(callback, true);
    }

    public static void removeFollow(String accountId, String followedId, String type, String originBiz,
                                    String originPage, String originFlag, String showUnFollowConfirmation,
                                    String showToast, String extra, FollowCallback callback, Activity activity) {
        String key = key(accountId, type);
        if (key == null) {
            answerFailed(callback);
            return;
        }
        FOLLOWS.remove(key);
        answer(callback, false);
    }

    public static void loadGuideImgs(String guideToastUrl, String guideCardUrl, FollowCallback callback) {
        failed(callback, "LOAD_IMAGE_FAILED");
    }

    /** The follow's key: the user, the account and its type; null when no one is logged in or no account is named. */
    private static String key(String accountId, String type) {
        if (!SessionUtils.isLogin() || TextUtils.isEmpty(accountId)) {
            return null;
        }
        return Login.getUserId() + "/" + accountId + "/" + (type == null ? "" : type);
    }

    private static void answer(FollowCallback callback, boolean followed) {
        JSONObject result = new JSONObject();
        result.put("followState", followed ? "1" : "0");
        JSONObject data = new JSONObject();
        data.put("HY_SUCCESS", result);
        if (callback != null) {
            callback.onResult(data);
        }
    }

    private static void answerFailed(FollowCallback callback) {
        failed(callback, SessionUtils.isLogin() ? "PARAM_ERROR" : "NOT_LOGIN");
    }

    private static void failed(FollowCallback callback, String errorCode) {
        JSONObject error = new JSONObject();
        error.put("errorCode", errorCode);
        JSONObject data = new JSONObject();
        data.put("HY_FAILED", error);
        if (callback != null) {
            callback.onResult(data);
        }
    }
}
