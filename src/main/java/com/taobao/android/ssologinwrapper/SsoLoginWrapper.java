/*
 * Lets an app sign in with a single sign-on token shared between apps, wrapping an SsoLogin.
 * loginWithType picks a stored token, checks its age and, when the token's account type does not
 * match, asks a server to verify it. It then reports to a listener on the main looper through
 * mHandler, sometimes after a confirmation dialog. A private shared-preferences file holds
 * server-supplied settings: an https flag, the token lifetime, the whitelist version and the last
 * update time. The whitelist refresh writes these, and the request and validity helpers read them.
 * loginWithType must run off the main thread because it may block on a network call.
 */
package com.taobao.android.ssologinwrapper;

import android.accounts.AuthenticatorException;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.sso.CalledFromWrongThreadException;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.GetSsoViewInfoParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.GetSsoViewInfoRequest;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.GetSsoViewInfoResponse;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListParam;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListRequest;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListResponse;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.InvalidSsoTokenParam;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.InvalidSsoTokenRequest;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.InvalidSsoTokenResponse;
import com.taobao.android.ssologinwrapper.utils.Utils;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

public class SsoLoginWrapper {
    /**
     * Name of the preferences file shared by the whitelist refresh, getHttpsEnabled and
     * getSsoExpireTime.
     */
    public static final String SHARED_PREFS_SSO = ".sso.whitelist";// 本地存储的文件名称

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; updateWhiteList skips the network until more than this
     * has passed since the stored timestamp.
     */
    private final static long WHITELIST_UPDATE_INTERVAL = 24 * 60 * 60 * 1000;// 一天的时间间隔内不会更新白名单

    /**
     * Written from each whitelist response; read only for view-info and token-invalidation
     * requests, defaulting to true when absent.
     */
    private static final String USE_HTTPS_CONNECT = "userhttpsconnect"; // 是否可以https连接。

    private static final String PRE_TIME_IN_MILLIS = "pretimestamp";// 上次更新白名单的时间。

    private static final String PRE_REMOTE_VERSION = "remoteversion";// 远程version与本地version比较。

    /**
     * Server-supplied lifetime; getSsoExpireTime ignores a stored value of zero or less.
     */
    private static final String SSO_EXPIRE_TIME_IN_MILLIS_KEY = "ssotimestamp"; // sso登陆后的有效时间

    /**
     * Fallback lifetime, 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms, used when no positive value
     * was stored.
     */
    public static long SSO_EXPIRE_TIME_IN_MILLIS = 14 * 24 * 60 * 60 * 1000l; // sso登陆后的有效时间毫秒：默认是14天

    private SsoLogin mSsoLogin;

    private ISsoRemoteRequestParam mBaseParam;

    private Context mApplicationContext;

    /**
     * Cached and reused across logins; a listener may swap in its own view in popDialog.
     */
    SsoLoginConfirmView mConfirmView;

    /**
     * Created once on first use and reused; only its listeners are replaced on later logins.
     */
    SsoLoginConfirmDialog mConfirmDialog;

    /**
     * Bound to the main looper, so posted listener callbacks and dialog work run on the UI thread.
     */
    public Handler mHandler;

    /**
     * The three request objects are created lazily on first use and then reused.
     */
    GetSsoViewInfoRequest mGetSsoViewInfoRequest;

    InvalidSsoTokenRequest mInvalidSsoTokenRequest;

    GetWhiteListRequest mGetWhiteListRequest;

    public SsoLoginWrapper(Context context, ISsoRemoteRequestParam baseParam) {
        mSsoLogin = new SsoLogin(context);
        mApplicationContext = context;
        // Uses the context's main looper so callbacks land on the UI thread even though
        // loginWithType runs on a worker thread.
        mHandler = new Handler(context.getMainLooper());
        mBaseParam = baseParam;
        Utils.initHTTPSVerifyRelate(context);
    }

    /**
     * Chooses a token in three cases: a valid token of the requested type goes straight to the
     * listener or a dialog; otherwise a valid first token is verified by the server first; with
     * neither, "sso:no_acount_matched" is posted. Every outcome is delivered asynchronously on the
     * main looper.
     */
    public void loginWithType(String type, boolean needUI, Context activityContext, final SsoLoginResultListener listener)
            throws IOException, SsoManager.UnauthorizedAccessException, AuthenticatorException,CertificateException {
        // 如果在主线程进行调用，则抛出异常
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            // The server verification below is a blocking network call, so calling from the UI
            // thread is rejected.
            throw new CalledFromWrongThreadException();
        }

        // api版本小于11的不会自定义view
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
            // Below API 11 the confirmation UI is never shown, and a chosen token goes directly to
            // onSsoLoginClicked.
            needUI = false;
        }

        // 异步更新白名单
        asyncUpdateWhiteList();

        List<UserInfo> userInfos = mSsoLogin.peekSsoInfo();
        Log.d("ssologin", "userInfos length = " + userInfos.size());

        // Stays true when the token was picked by the first-token fallback rather than by type
        // match, which routes it to server verification.
        boolean needsServerVerify = true;
        UserInfo accordingUserinfo = null;
        // Read once so every token in the loop is judged against the same lifetime.
        long ssoExpireTime = getSsoExpireTime();
        for (int i = 0; i < userInfos.size(); i++) {
            UserInfo userInfo = userInfos.get(i);
            // The first valid token whose type matches wins and ends the search.
            if (type.equals(userInfo.mAccountType) && isSsoValid(userInfo.mTokenTimestamp, ssoExpireTime)) {
                needsServerVerify = false;
                accordingUserinfo = userInfo;
                break;
            }
            // 未找到type匹配的sso token，则默认选择第一个sso token
            else if (accordingUserinfo == null && i == (userInfos.size() - 1)
                    && isSsoValid(userInfos.get(0).mTokenTimestamp, ssoExpireTime)) {
                accordingUserinfo = userInfos.get(0);
                // 该userinfo需要远程验证
            }
        }

        // Also reached for an empty list, since the loop never runs.
        if (accordingUserinfo == null) {
            if (listener != null) {
                // 返回客户端 无匹配的userinfo
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailedResult("sso:no_acount_matched");
                    }
                });
            }
        } else if (!needsServerVerify) {
            // A token whose share-app name equals this app's label skips the dialog and is
            // reported directly.
            if (accordingUserinfo.mShareApp != null && accordingUserinfo.mShareApp.equals(getAppName())) {
                // 如果是本应用产生的sso则不必弹框
                postSsoLoginResultListener(listener, accordingUserinfo);
            } else {
                // 否则弹出Dialog Confirm
                popDialog(needUI, activityContext, accordingUserinfo, listener);
            }
        } else {
            boolean isHandleSviSuccess = false;

            // 非type匹配的userinfo需要进行远程校验
            if (mBaseParam != null) {
                GetSsoViewInfoParam param = Utils.createSVIParam(mBaseParam);
                param.setSsoToken(accordingUserinfo.mSsoToken);

                // Returns null when the request fails without throwing or yields no response of
                // the expected type; an IOException from the retry propagates out of
                // loginWithType.
                GetSsoViewInfoResponse response = getRemoteSsoViewInfo(param, new GetSsoViewInfoResponse());
                if (response != null) {
                    // Only a successful response lets the fallback token reach the dialog; any
                    // other result reports no matching account.
                    isHandleSviSuccess = response.isSuccess();

                    // 用远程返回的信息更新userinfo 用以显示
                    accordingUserinfo.mNick = response.accountName;
                    accordingUserinfo.mPhotoUrl = response.logo;
                }
            }

            if (isHandleSviSuccess) {
                // 校验成功 弹出确认
                popDialog(needUI, activityContext, accordingUserinfo, listener);
            } else {
                // 校验失败 返回客户端 无匹配账户
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailedResult("sso:no_acount_matched");
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns true only when local logout succeeds and a remote invalidation was started. Local
     * logout can still succeed while this returns false, for example when the apdid or umid token
     * is empty.
     */
    public boolean logout(String nick, String accountType) throws SsoManager.UnauthorizedAccessException, AuthenticatorException,
            IOException {
        boolean result = false;
        if (!TextUtils.isEmpty(nick) && !TextUtils.isEmpty(accountType)) {
            String ssoToken = "";
            List<UserInfo> userinfos = mSsoLogin.peekSsoInfo();
            Log.v("ssologin", "logout userinfos length: " + userinfos.size() + " | nick: " + nick + " | accountType: "
                    + accountType + " | appName: " + this.getAppName());
            // No break, so when several entries share the nick and type, the token of the last one
            // is used.
            for (UserInfo userinfo : userinfos) {
                Log.d("ssologin", "exit userinfo: mNick=" + userinfo.mNick + " | mAccountType=" + userinfo.mAccountType
                        + " | mShareApp=" + userinfo.mShareApp);
                if (nick.equals(userinfo.mNick) && accountType.equals(userinfo.mAccountType)) {
                    ssoToken = userinfo.mSsoToken;
                }
            }

            // Local logout runs first; the remote invalidation is started only when there is a
            // token and both device identifiers are present.
            if (mSsoLogin.logout(nick, accountType) && mBaseParam != null && !TextUtils.isEmpty(ssoToken)
                    && !TextUtils.isEmpty(mBaseParam.getApdid()) && !TextUtils.isEmpty(mBaseParam.getUmidToken())) {
                InvalidSsoTokenParam param = Utils.createIVDParam(mBaseParam);
                param.setSsoToken(ssoToken);
                // Runs on a background thread; its result and any failure are not reported to the
                // caller.
                asyncInvalidRemoteSsoToken(param);
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns a new list without null entries and without tokens older than the current lifetime.
     * A token with a timestamp of zero or less is kept.
     */
    public List<UserInfo> getSsoUserInfos() throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        List<UserInfo> userInfos = mSsoLogin.peekSsoInfo();
        List<UserInfo> usefulInfos = new ArrayList<UserInfo>();
        long ssoExpireTime = getSsoExpireTime();
        for (UserInfo userInfo : userInfos) {
            if (userInfo != null && isSsoValid(userInfo.mTokenTimestamp, ssoExpireTime)) {
                usefulInfos.add(userInfo);
            }
        }
        return usefulInfos;
    }

    /**
     * Posts to the main looper so the listener sees the same thread as in the dialog path.
     */
    private void postSsoLoginResultListener(final SsoLoginResultListener listener, final UserInfo accordingUserinfo) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSsoLoginClicked(accordingUserinfo);
                }
            });
        }
    }

    /**
     * The context matters only when the view is first created; later calls reuse the instance and
     * refresh its user info.
     */
    private SsoLoginConfirmView assembleView(Context context, UserInfo userinfo) {
        if (mConfirmView == null) {
            mConfirmView = new SsoLoginConfirmView(context);
        }

        mConfirmView.setUserInfo(userinfo);
        return mConfirmView;
    }

    /**
     * The view argument is used only when the dialog is first built. The cancel and confirm
     * listeners are replaced on every call, so callbacks carry the current userinfo and listener.
     */
    private SsoLoginConfirmDialog assembleDialog(Context context, SsoLoginConfirmView view,
                                                 final UserInfo userinfo, final SsoLoginResultListener listener) {

        if (mConfirmDialog == null) {
            mConfirmDialog = new SsoLoginConfirmDialog(context, view);
        }

        mConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onFailedResult("sso:cancel_clicked");
                }
            }
        });

        mConfirmDialog.getContentView().setSsoLoginConfirmListener(new SsoLoginConfirmListener() {
            @Override
            public void onFinished() {
                // Each button dismisses the shared dialog before calling the listener, so it is
                // closed whatever the listener does.
                mConfirmDialog.dismiss();
                if (listener != null) {
                    listener.onSsoLoginClicked(userinfo);
                }
            }

            @Override
            public void onChangeAccountLogin() {
                mConfirmDialog.dismiss();
                if (listener != null) {
                    listener.onFailedResult("sso:change_account_login");
                }
            }

            @Override
            public void onCanceled() {
                mConfirmDialog.dismiss();
                if (listener != null) {
                    listener.onFailedResult("sso:cancel_clicked");
                }
            }
        });
        return mConfirmDialog;
    }

    /**
     * Posted to mHandler because the dialog and view must be built on the main thread, while the
     * caller is on a worker thread.
     */
    private void popDialog(final boolean needUI, final Context context, final UserInfo userinfo,
                           final SsoLoginResultListener listener) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (needUI) {
                    // 需要显示Dialog Confirm
                    assembleView(mApplicationContext, userinfo);
                    if (listener != null) {
                        // Lets the caller replace or restyle the view. A non-null return becomes
                        // the cached view for this and later logins.
                        SsoLoginConfirmView newView = listener.onConfirmUIShowed(mConfirmView);
                        if (newView != null) {
                            mConfirmView = newView;
                        }
                    }
                    SsoLoginConfirmDialog confirmDialog = assembleDialog(context, mConfirmView, userinfo, listener);
                    confirmDialog.Show();
                } else if (listener != null) {
                    // 不需要显示小窗口 则返回客户端
                    listener.onSsoLoginClicked(userinfo);
                }
            }
        });
    }

    /**
     * The first attempt uses the stored https flag. On IOException, a second attempt with https is
     * made only when that flag is true; otherwise the exception is swallowed and null returned.
     */
    private GetSsoViewInfoResponse getRemoteSsoViewInfo(GetSsoViewInfoParam param, GetSsoViewInfoResponse response)
            throws IOException {
        if (mGetSsoViewInfoRequest == null) {
            mGetSsoViewInfoRequest = new GetSsoViewInfoRequest(mApplicationContext);
        }

        // 按配置发起请求 如果失败且当时启用了https则重试https请求
        Object respJson = null;
        try {
            respJson = mGetSsoViewInfoRequest.doRequest(param, response, this.getHttpsEnabled(false));
        } catch (IOException e) {
            e.printStackTrace();

            if (getHttpsEnabled(false)) {
                respJson = mGetSsoViewInfoRequest.doRequest(param, response, true);
            }
        }

        // Any result that is not a GetSsoViewInfoResponse, including null, becomes null for the
        // caller.
        response = respJson instanceof GetSsoViewInfoResponse ? (GetSsoViewInfoResponse) respJson : null;
        return response;
    }

    /**
     * Uses the same flag-and-retry scheme as getRemoteSsoViewInfo, building a fresh response
     * object for each attempt.
     */
    private InvalidSsoTokenResponse invalidRemoteSsoToken(InvalidSsoTokenParam param) throws IOException {
        if (mInvalidSsoTokenRequest == null) {
            mInvalidSsoTokenRequest = new InvalidSsoTokenRequest(mApplicationContext);
        }

        // 按配置发起请求 如果失败且当时启用了https则重试https请求
        Object respJson = null;
        try {
            respJson = mInvalidSsoTokenRequest.doRequest(param, new InvalidSsoTokenResponse(), getHttpsEnabled(false));
        } catch (IOException e) {
            e.printStackTrace();

            if (getHttpsEnabled(false)) {
                respJson = mInvalidSsoTokenRequest.doRequest(param, new InvalidSsoTokenResponse(), true);
            }
        }

        InvalidSsoTokenResponse response = respJson instanceof InvalidSsoTokenResponse ? (InvalidSsoTokenResponse) respJson
                : null;
        return response;
    }

    /**
     * A new thread per call. Exceptions are only printed, so logout never learns whether
     * invalidation succeeded.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    private void asyncInvalidRemoteSsoToken(final InvalidSsoTokenParam param) {
        new Thread() {
            @Override
            public void run() {
                try {
                    invalidRemoteSsoToken(param);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Single attempt with getHttpsEnabled(true), which ignores the stored flag. An IOException is
     * printed and yields null.
     */
    private GetWhiteListResponse getRemoteWhiteList(GetWhiteListParam param, GetWhiteListResponse response)
            throws IOException {
        if (mGetWhiteListRequest == null) {
            mGetWhiteListRequest = new GetWhiteListRequest(mApplicationContext);
        }

        // 白名单请求不做http回退
        Object respJson = null;
        try {
            respJson = mGetWhiteListRequest.doRequest(param, response, getHttpsEnabled(true));
        } catch (IOException e) {
            e.printStackTrace();
        }

        response = respJson instanceof GetWhiteListResponse ? (GetWhiteListResponse) respJson : null;
        return response;
    }

    /**
     * Builds the request parameters from the base parameters on every call; updateWhiteList itself
     * decides whether the network is used.
     */
    public void updateWhiteList() throws AuthenticatorException, SsoManager.UnauthorizedAccessException, IOException {
        updateWhiteList(Utils.createGWLParam(mBaseParam));
    }

    private void updateWhiteList(GetWhiteListParam param) throws IOException, AuthenticatorException,
            SsoManager.UnauthorizedAccessException {
        // 这里是白名单更新的逻辑
        SharedPreferences sp = mApplicationContext.getSharedPreferences(SHARED_PREFS_SSO, Context.MODE_PRIVATE);
        // Defaults to 0, so the first call on a fresh install always passes the one-day gate.
        long preTimeStamp = sp.getLong(PRE_TIME_IN_MILLIS, 0);
        // The stored version is sent so the server can answer 304 when nothing changed.
        String remoteVersion = sp.getString(PRE_REMOTE_VERSION, "");

        // Example: a stored time 25 hours ago gives 90,000,000 ms, over 86,400,000, so a request
        // is made; at 23 hours it is skipped.
        if (System.currentTimeMillis() - preTimeStamp > WHITELIST_UPDATE_INTERVAL && param != null) {
            param.setVersion(remoteVersion);

            GetWhiteListResponse response = getRemoteWhiteList(param, new GetWhiteListResponse());
            if (response != null) {
                // 更新是否可以执行https安全连接。
                sp.edit().putBoolean(USE_HTTPS_CONNECT, response.httpsSupport)
                        .putLong(SSO_EXPIRE_TIME_IN_MILLIS_KEY, response.ssoExpireTime).commit();

                // A 304 or an empty signature list leaves the current whitelist and stored version
                // untouched.
                if (response.httpCode != 304 && response.signatures != null && response.signatures.length > 0) {
                    // 更新白名单逻辑
                    mSsoLogin.updateWhiteList(response.signatures, response.currentTimeMillis);
                    // 更新远程最新的version
                    sp.edit().putString(PRE_REMOTE_VERSION, response.version).commit();
                }

                // The timestamp advances only on success, so a failed response lets the next call
                // retry at once rather than waiting a day. The server clock is preferred when
                // positive.
                if (response.isSuccess()) {
                    // 上次更新的时间戳逻辑
                    sp.edit()
                            .putLong(PRE_TIME_IN_MILLIS,
                                    response.currentTimeMillis > 0 ? response.currentTimeMillis : System
                                            .currentTimeMillis()).commit();
                }
            }
        }
    }

    /**
     * Starts a new thread per call with no guard against overlapping refreshes; all exceptions are
     * printed and dropped.
     */
    @SuppressLint("InlinedApi")
    public void asyncUpdateWhiteList() {
        new Thread() {
            @Override
            public void run() {
                try {
                    updateWhiteList();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                } catch (SsoManager.UnauthorizedAccessException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The user-visible label, compared with a token's share-app value to decide whether
     * confirmation is needed.
     */
    private String getAppName() {
        return mApplicationContext.getApplicationInfo().loadLabel(mApplicationContext.getPackageManager()).toString();
    }

    public boolean shareSsoToken(String ssoToken, String nick, String photoUrl, String accountType)
            throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        return mSsoLogin.shareSsoToken(ssoToken, nick, photoUrl, accountType);
    }

    /**
     * 设置sso登陆状态改变监听
     *
     * @param listener
     */
    @TargetApi(11)
    public void regSsoStateListener(SsoStatesChangedListener listener) {
        mSsoLogin.regSsoStateListener(listener);
    }

    /**
     * 移除sso登陆状态改变监听
     */
    public void unRegSsoStateListener() {
        mSsoLogin.unRegSsoStateListener();
    }

    /***
     * 获取支付宝的accountType
     */
    public String alipayAccountType() {
        return mSsoLogin.alipayAccountType();
    }

    public String taobaoAccountType() {
        return mSsoLogin.taobaoAccountType();
    }

    /**
     * Environments 2 and 3 always use plain connections. Otherwise whitelist requests always use
     * https, and other requests follow the stored flag, defaulting to true.
     */
    private boolean getHttpsEnabled(boolean isWhiteList) {
        boolean isHttpsConnecEnabled = true;

        if (Utils.currentEnviroment == 2 || Utils.currentEnviroment == 3) {
            isHttpsConnecEnabled = false;
        } else if (!isWhiteList) {
            SharedPreferences sp = mApplicationContext.getSharedPreferences(SHARED_PREFS_SSO, Context.MODE_PRIVATE);
            isHttpsConnecEnabled = sp.getBoolean(USE_HTTPS_CONNECT, true);
        }

        return isHttpsConnecEnabled;
    }

    /**
     * Example: a stored value of 0 or the absent default of -1 yields the 14-day fallback; a
     * stored 86,400,000 yields one day.
     */
    private long getSsoExpireTime() {
        SharedPreferences sp = mApplicationContext.getSharedPreferences(SHARED_PREFS_SSO, Context.MODE_PRIVATE);
        long ssoExpireTime = sp.getLong(SSO_EXPIRE_TIME_IN_MILLIS_KEY, -1);
        return ssoExpireTime > 0 ? ssoExpireTime : SSO_EXPIRE_TIME_IN_MILLIS;
    }

    /**
     * Parsed as (stamp > 0 && age > lifetime) ? false : true. So a stamp of zero or less always
     * counts as valid, and a token exactly at the lifetime is still valid. A token 15 days old
     * against the 14-day default is invalid.
     */
    private boolean isSsoValid(long tokenTimeStamp, long ssoExpireTime) {
        return tokenTimeStamp > 0 && System.currentTimeMillis() - tokenTimeStamp > ssoExpireTime ? false : true;
    }

}
