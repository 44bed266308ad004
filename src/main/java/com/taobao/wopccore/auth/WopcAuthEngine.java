/*
 * Runs the authorization flow for an app key and reports its outcome through an AsyncAuthContext
 * or an AuthLoginCallBack. onUserDoAuthInternal answers from AccessTokenCache when allowed;
 * otherwise it fetches the app's auth info, posts the prompt to the main thread through the
 * registered IAuthUIService, and on grant hands off to saveAccessToken. saveAccessToken fetches a
 * token on an AsyncTask, caches it and then reports success. onAuthLogin and onCheckAuthSession
 * are separate requests that map mtop responses onto the callback's success and error methods.
 */
package com.taobao.wopccore.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.auth.model.WopcAccessToken;
import com.taobao.wopccore.auth.model.WopcAuthInfo;
import com.taobao.wopccore.auth.request.CheckAuthSessionClient;
import com.taobao.wopccore.auth.request.GetAccessTokenClient;
import com.taobao.wopccore.auth.request.GetAuthLoginCodeClient;
import com.taobao.wopccore.auth.request.SyncGetAuthInfoClient;
import com.taobao.wopccore.auth.request.SyncGetOpenLinkAuthInfoClient;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.core.AccessTokenCache;
import com.taobao.wopccore.core.AsyncAuthContext;
import com.taobao.wopccore.manager.WopcDialogCallback;
import com.taobao.wopccore.network.CommonResponse;
import com.taobao.wopccore.network.MtopRequestListener;
import com.taobao.wopccore.service.IAuthUIService;
import com.taobao.wopccore.utils.CommonUtils;
import com.taobao.wopccore.utils.LogUtils;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 授权引擎
 */
public class WopcAuthEngine {

    /**
     * Asks for a login code for appKey; with a null callBack both outcomes are silent.
     */
    public static void onAuthLogin(String appKey, final AuthLoginCallBack callBack) {
        MtopRequestListener<String> mtopRequestListener = new MtopRequestListener<String>() {

            @Override
            public void onSuccess(String resultData) {
                if (callBack != null) {
                    // A success carrying a null or empty code is still reported as an error,
                    // RESPONSE_ERROR_NULL_CODE.
                    if (!TextUtils.isEmpty(resultData)) {
                        callBack.onGetCodeSuccess(resultData);
                    } else {
                        callBack.onError("RESPONSE_ERROR_NULL_CODE", "服务端返回code为空");
                    }
                }
            }

            @Override
            public void onFailure(MtopResponse response) {
                if (callBack != null) {
                    // A failure with no response object maps to SYSTEM_ERROR with a generic
                    // message; otherwise the server's ret code and message pass through unchanged.
                    if (response != null) {
                        callBack.onError(response.getRetCode(), response.getRetMsg());
                    } else {
                        callBack.onError("SYSTEM_ERROR", "未知的错误");
                    }
                }
            }
        };

        GetAuthLoginCodeClient codeClient =
                new GetAuthLoginCodeClient(new GetAuthLoginCodeClient.GetAuthLoginCodeParams(appKey), mtopRequestListener);
        // The result reaches the caller only through the listener above.
        codeClient.executeAysnc();
    }

    public static void onCheckAuthSession(String appKey, final AuthLoginCallBack callBack) {
        MtopRequestListener<Boolean> mtopRequestListener = new MtopRequestListener<Boolean>() {

            @Override
            public void onSuccess(Boolean resultData) {
                if (callBack != null) {
                    // The Boolean has three outcomes here: true reports a valid session, false
                    // gives SESSION_INVALID, and null gives RESPONSE_ERROR_NULL_RESULT.
                    if (resultData != null) {
                        if (resultData) {
                            callBack.onCheckSessionSuccess();
                        } else {
                            callBack.onError("SESSION_INVALID","session无效");
                        }
                    } else {
                        callBack.onError("RESPONSE_ERROR_NULL_RESULT", "服务端返回数据为空");
                    }
                }
            }

            @Override
            public void onFailure(MtopResponse response) {
                if (callBack != null) {
                    if (response != null) {
                        callBack.onError(response.getRetCode(), response.getRetMsg());
                    } else {
                        callBack.onError("SYSTEM_ERROR", "未知的错误");
                    }
                }
            }
        };
        CheckAuthSessionClient checkAuthSessionClient =
                new CheckAuthSessionClient(new CheckAuthSessionClient.CheckAuthSessionParams(appKey), mtopRequestListener);
        checkAuthSessionClient.executeAysnc();
    }


    /**
     * 用户授权接口(默认类型)
     *
     * @param context      授权上下文
     * @param forceRefresh 是否强制刷新(true:强制刷新, false:只有失效再刷新（缓存策略））
     */
    public static void onUserDoAuthInternal(AsyncAuthContext context, boolean forceRefresh) {
        // An empty type never equals "windmill", so this overload always takes the standard
        // auth-info request.
        onUserDoAuthInternal("", context, forceRefresh);
    }

    /**
     * 用户授权接口
     *
     * @param type         授权类型：传"windmill"时获取OpenLink授权信息
     * @param context      授权上下文
     * @param forceRefresh 是否强制刷新
     */
    public static void onUserDoAuthInternal(String type, AsyncAuthContext context, boolean forceRefresh) {
        final String appKey = context.getAppKey();
        // A null or empty appKey fails at once with INIT_FAIL; nothing is requested.
        if (TextUtils.isEmpty(appKey)) {
            context.callFailure(WopcError.ErrorType.INIT_FAIL.errorCode, WopcError.ErrorType.INIT_FAIL.errorMsg);

            LogUtils.d("[WopcAuthEngine]", "appKey: " + context.getAppKey() + " >>> " + WopcError.ErrorType.INIT_FAIL.toJson().toJSONString());

        } else {
            // 检查当前appKey是否有缓存，直接下回调走掉
            WopcAccessToken accessToken = AccessTokenCache.get(context.getAppKey());
            // The cache answers only when refresh is not forced and a token exists whose
            // isFailure() is false. For example, forceRefresh false with a cached token whose
            // isFailure() is true still goes to the server.
            if (!forceRefresh && accessToken != null && !accessToken.isFailure()) {
                context.callSuccess(context);
            } else {
                final Context activity = context.getContext();
                // Without a Context no dialog can be shown, so no request is made and COMMON_ERROR
                // is reported with a fixed message.
                if (activity != null) {
                    CommonResponse<WopcAuthInfo> authInfoResponse = null;

                    // "windmill" selects the open-link auth-info request; any other type,
                    // including null, uses the standard one.
                    if (TextUtils.equals(type, "windmill")) {
                        SyncGetOpenLinkAuthInfoClient.OpenLinkAuthInfoParams params = new SyncGetOpenLinkAuthInfoClient.OpenLinkAuthInfoParams(context.getAppKey());
                        SyncGetOpenLinkAuthInfoClient getOpenLinkAuthInfoClient = new SyncGetOpenLinkAuthInfoClient(params);
                        // execute() hands back the response directly, so this method waits for it
                        // on the calling thread before any dialog is posted.
                        authInfoResponse = getOpenLinkAuthInfoClient.execute();
                    } else {
                        SyncGetAuthInfoClient.AuthInfoParams params = new SyncGetAuthInfoClient.AuthInfoParams(context.getAppKey());
                        // 获取授权信息
                        SyncGetAuthInfoClient getAuthInfoClient = new SyncGetAuthInfoClient(params);
                        authInfoResponse = getAuthInfoClient.execute();
                    }

                    // A null response counts as a failure just like success being false.
                    if (authInfoResponse != null && authInfoResponse.success) {

                        CommonUtils.moniterSuccess("get_appinfo_mtop", "appKey=" + appKey, "url=" + context.getUrl());

                        final WopcAuthInfo authInfo = authInfoResponse.data;
                        if (authInfo != null) {
                            // The prompt is posted to the main looper because Android views must
                            // be created on the main thread, whichever thread made this call.
                            Handler handler = new Handler(Looper.getMainLooper()); // 主线程handler
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    IAuthUIService authUIService = WopcServiceManager.getService(IAuthUIService.class);
                                    // With TBAuthUIProtocol as the service, this callback either
                                    // joins an open dialog showing the same info or gets onError
                                    // at once when different info is on screen.
                                    authUIService.showAuthDialog(activity, authInfo, new WopcDialogCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // The grant click runs on the main thread, where
                                            // saveAccessToken starts its AsyncTask; the context
                                            // hears the result only after the token request.
                                            saveAccessToken(context);
                                        }

                                        @Override
                                        public void onError() {
                                            // Every onError, including the refusal of a request
                                            // whose info differs from the dialog already shown, is
                                            // reported as USER_CANCEL.
                                            context.callFailure(WopcError.ErrorType.USER_CANCEL.errorCode, WopcError.ErrorType.USER_CANCEL.errorMsg);
                                            LogUtils.d("[WopcAuthEngine]", "appKey: " + context.getAppKey() + " >>> " + WopcError.ErrorType.USER_CANCEL.toJson().toJSONString());
                                        }
                                    });
                                }
                            });
                        } else {
                            // A successful response without data is reported as
                            // AUTHINFO_NET_ERROR.
                            context.callFailure(WopcError.ErrorType.AUTHINFO_NET_ERROR.errorCode, WopcError.ErrorType.AUTHINFO_NET_ERROR.errorMsg);
                            LogUtils.d("[WopcAuthEngine]", "appKey: " + context.getAppKey() + " >>> " + WopcError.ErrorType.AUTHINFO_NET_ERROR.toJson().toJSONString());
                        }
                    } else {
                        // The server's code and message are passed on whenever a response exists;
                        // only a null response falls back to AUTHINFO_NET_ERROR.
                        String errorCode = authInfoResponse != null ? authInfoResponse.errorCode : WopcError.ErrorType.AUTHINFO_NET_ERROR.errorCode;
                        String errorMsg = authInfoResponse != null ? authInfoResponse.errorMsg : WopcError.ErrorType.AUTHINFO_NET_ERROR.errorMsg;

                        CommonUtils.moniterFail("get_appinfo_mtop", errorCode, errorMsg, "appKey=" + appKey, "url=" + context.getUrl());

                        context.callFailure(errorCode, errorMsg);
                        LogUtils.d("[WopcAuthEngine]", "appKey: " + context.getAppKey() + " >>> " + WopcError.ErrorType.AUTHINFO_NET_ERROR.toJson().toJSONString());
                    }

                } else {
                    context.callFailure(WopcError.ErrorType.COMMON_ERROR.errorCode, "获取不到上下文，授权异常请重试！");
                }
            }
        }
    }


    // 存AccessToken并回调授权结果
    private static void saveAccessToken(final AsyncAuthContext context) {
        // The token request runs in doInBackground, so in the granted case callSuccess or
        // callFailure are invoked on the AsyncTask's worker thread, not the main thread.
        AsyncTask<Void, Void, Void> av = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                String appKey = context.getAppKey();

                // 获取token
                GetAccessTokenClient.AccessTokenParams accessTokenParams = new GetAccessTokenClient.AccessTokenParams(appKey, context.getDomain(), null, null);
                GetAccessTokenClient getAccessTokenClient = new GetAccessTokenClient(accessTokenParams);
                CommonResponse<WopcAccessToken> accessTokenResponse = getAccessTokenClient.execute();

                // As with auth info, the server's code and message win when a response exists, and
                // only a null response falls back to TOKEN_NET_ERROR.
                if (accessTokenResponse == null || !accessTokenResponse.success) {
                    String errorCode = accessTokenResponse != null ? accessTokenResponse.errorCode
                            : WopcError.ErrorType.TOKEN_NET_ERROR.errorCode;
                    String errorMsg =
                            accessTokenResponse != null ? accessTokenResponse.errorMsg
                                    : WopcError.ErrorType.TOKEN_NET_ERROR.errorMsg;

                    CommonUtils.moniterFail("get_token_mtop", errorCode, errorMsg, "appKey=" + appKey, "url=" + context.getUrl());

                    context.callFailure(errorCode, errorMsg);
                    LogUtils.d("[WopcAuthEngine]", "appKey: " + context.getAppKey() + " >>> " + WopcError.ErrorType.TOKEN_NET_ERROR.toJson().toJSONString());
                } else {
                    CommonUtils.moniterSuccess("get_token_mtop", "appKey=" + appKey, "url=" + context.getUrl());

                    WopcAccessToken accessToken = accessTokenResponse.data;
                    // A successful response with no token or an empty one still fails, reporting
                    // whatever errorCode and errorMsg that successful response carries.
                    if (accessToken == null || TextUtils.isEmpty(accessToken.accessToken)) { // access token 为空
                        String errorCode = accessTokenResponse.errorCode;
                        String errorMsg = accessTokenResponse.errorMsg;
                        CommonUtils.moniterFail("get_token_mtop", errorCode, errorMsg, "appKey=" + appKey, "url=" + context.getUrl());
                        context.callFailure(errorCode, errorMsg);
                        LogUtils.d("[WopcAuthEngine]", "appKey: " + context.getAppKey() + " >>> " + WopcError.ErrorType.TOKEN_NET_ERROR.toJson().toJSONString());
                    } else {
                        // 缓存token并回调成功
                        AccessTokenCache.put(appKey, accessToken);
                        // The token is cached before callSuccess, so a listener that checks
                        // AccessTokenCache at once, such as isAuthInfoValid, finds it.
                        context.callSuccess(context);
                    }
                }
                return null;
            }
        };
        av.execute();
    }
}
