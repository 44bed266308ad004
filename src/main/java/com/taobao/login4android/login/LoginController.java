/*
 * Coordinates login for the app as a lazily created singleton. init must run first: it installs
 * the app provider, sets a login caller that saves the session, and bridges the login page's local
 * broadcasts into app-wide LoginAction broadcasts. Login requests use SessionManager validity and
 * the LoginStatus flags to choose between reporting success, opening the login page, or reporting
 * failure. Those flags are cleared when a result broadcast or a logout arrives. Network operations
 * for cookies, tokens, account binding and scene pages run on their own threads and report back
 * through broadcasts, the UI thread or WebView cookies.
 */
package com.taobao.login4android.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.report.ReportLocationService;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.AliUserLoginResultReceiver;
import com.ali.user.mobile.common.api.LoginBizNotifier;
import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.login.NotifyActions;
import com.ali.user.mobile.login.NotifyFinishCaller;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;
import com.alipay.aliusergw.biz.shared.processer.login.ApplyTokenRes;
import com.taobao.login4android.thread.LoginThreadHelper;
import com.ali.user.mobile.register.param.RegistParam;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.taobao.login4android.biz.getWapCookies.GetWapLoginCookiesBusiness;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.location.LocationProvider;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.SessionManager;

/**
 * 登录流程控制：打开登录页，把登录页的本地广播转成LoginAction广播，保存和清除会话
 */
public class LoginController {
    private static final String TAG = "login.LoginController";
    private static final String LOGIN_ACTIVITY = "com.ali.user.mobile.login.ui.UserLoginActivity";
    private static final String REGISTER_ACTIVITY = "com.ali.user.mobile.register.ui.AliUserRegisterActivity";
    private static final String WEBVIEW_ACTIVITY = "com.ali.user.mobile.webview.WebViewActivity";
    private static final String RESULT_SUCCESS = "200";
    /**
     * 登录页关闭时发出的本地广播（RESET_LOGIN_STATUS）
     */
    private static final String RESET_LOGIN_STATUS = "NOTIFY_LOGIN_STATUS_RESET";
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static LoginController sInstance;

    private LocationProvider mLocationProvider;
    /**
     * Non-null once the bridging receivers are registered, so repeated init calls do not register
     * them again.
     */
    private BroadcastReceiver mSdkReceiver;

    public static synchronized LoginController getInstance() {
        if (sInstance == null) {
            sInstance = new LoginController();
        }
        return sInstance;
    }

    public void init(Context context, String ttid, String productVersion, LoginEnvType envType,
                     DefaultTaobaoAppProvider appProvider) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (appProvider == null) {
            appProvider = new DefaultTaobaoAppProvider();
        }
        appProvider.setContext(appContext);
        appProvider.setTTID(ttid);
        appProvider.setProductVersion(productVersion);
        // A null envType means ONLINE, so the SDK environment value is 3.
        appProvider.setEnvType((envType == null ? LoginEnvType.ONLINE : envType).getSdkEnvType());
        // The provider is installed before the login caller and receivers, because they read the
        // application context through DataProviderFactory.
        DataProviderFactory.setDataProvider(appProvider);

        AliUserLogin.setLoginCaller(new OnLoginCaller() {
            @Override
            public boolean isSaveHistory() {
                return true;
            }

            @Override
            public void failLogin() {
                LoginTLogAdapter.d(TAG, "login failed");
            }

            @Override
            public void filterLogin(UnifyLoginRes loginReturnData, NotifyFinishCaller loginCaller) {
                // 先保存会话，再让登录页发出成功广播
                if (loginReturnData != null) {
                    LoginResultHelper.saveLoginData(loginReturnData.data,
                            SessionManager.getInstance(DataProviderFactory.getApplicationContext()));
                    reportLocation();
                }
                loginCaller.notifyPacelable(null);
            }
        });
        registerSdkReceiver(appContext);
    }

    /**
     * 登录页的本地广播转成全局的LoginAction广播
     */
    private void registerSdkReceiver(Context context) {
        // Both registrations below sit behind this check, so each happens at most once per
        // process.
        if (mSdkReceiver != null) {
            return;
        }
        mSdkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the four login page actions are mapped. Any other action leaves loginAction
                // null and is ignored.
                String action = intent.getAction();
                LoginAction loginAction = null;
                if ("com.ali.user.sdk.login.SUCCESS".equals(action)) {
                    loginAction = LoginAction.NOTIFY_LOGIN_SUCCESS;
                } else if ("com.ali.user.sdk.login.FAIL".equals(action)) {
                    loginAction = LoginAction.NOTIFY_LOGIN_FAILED;
                } else if ("com.ali.user.sdk.login.CANCEL".equals(action)) {
                    loginAction = LoginAction.NOTIFY_LOGIN_CANCEL;
                } else if (RESET_LOGIN_STATUS.equals(action)) {
                    loginAction = LoginAction.NOTIFY_RESET_STATUS;
                }
                if (loginAction != null) {
                    // Flags are cleared before the rebroadcast, so a receiver that starts a new
                    // login from it is not blocked by isLogining. The incoming intent's extras are
                    // passed along.
                    LoginStatus.resetLoginFlag();
                    LoginBroadcastHelper.sendLoginBroadcast(DataProviderFactory.getApplicationContext(), loginAction, intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.user.sdk.login.SUCCESS");
        filter.addAction("com.ali.user.sdk.login.FAIL");
        filter.addAction("com.ali.user.sdk.login.CANCEL");
        filter.addAction(RESET_LOGIN_STATUS);
        // Uses LocalBroadcastManager, so this receiver hears only broadcasts sent inside this
        // process through that manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(mSdkReceiver, filter);
        // 登录页的登录步骤（loginPre/loginPost/loginFail/loginCancel）交给登录回调方
        LocalBroadcastManager.getInstance(context).registerReceiver(new AliUserLoginResultReceiver(
                new LoginBizNotifier(context, AliUserLogin.mLoginCaller)), new IntentFilter(NotifyActions.LOGIN_NOTIFY_BIZ));
    }

    /**
     * 登录成功后在后台上报接入方提供的位置
     */
    private void reportLocation() {
        // The provider is captured now, so a later setLocationProvider call does not change which
        // provider this report uses.
        final LocationProvider locationProvider = mLocationProvider;
        if (locationProvider == null) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Location location = locationProvider.getLocation();
                    if (location != null) {
                        new ReportLocationService().reportLocation(location);
                    }
                } catch (RuntimeException e) {
                    LoginTLogAdapter.e(TAG, "report location", e);
                }
            }
        });
    }

    public void setLocationProvider(LocationProvider locationProvider) {
        mLocationProvider = locationProvider;
    }

    public LocationProvider getLocationProvider() {
        return mLocationProvider;
    }

    public void userLogin(boolean showUI) {
        autoLogin(showUI, null);
    }

    /**
     * 会话有效时直接通知成功；否则需要界面时打开登录页，不需要界面时通知失败
     */
    public void autoLogin(boolean showUI, Bundle bundle) {
        Context context = DataProviderFactory.getApplicationContext();
        // A valid session reports success at once, even while a login page is already open.
        if (SessionManager.getInstance(context).checkSessionValid()) {
            LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS);
            return;
        }
        // A second request during an open login is dropped without any broadcast. The caller then
        // gets the result of the login already in progress.
        if (LoginStatus.isLogining()) {
            return;
        }
        if (showUI) {
            // The flags stay set until the login page sends success, failure, cancel or reset, or
            // until logout runs.
            LoginStatus.setLogining(true);
            LoginStatus.setUserLogin(true);
            LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_USER_LOGIN);
            openLoginPage(context, bundle);
        } else {
            // Without a UI, an invalid session is reported as a failed login, and the flags stay
            // untouched.
            LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_FAILED);
        }
    }

    public void openLoginPage(Context context) {
        openLoginPage(context, null);
    }

    public void openLoginPage(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // NEW_TASK is added even for an Activity context, unlike openRegisterPage, which adds it
        // only for non-Activity contexts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openRegisterPage(Context context, RegistParam registParam) {
        Intent intent = new Intent();
        intent.setClassName(context, REGISTER_ACTIVITY);
        if (registParam != null) {
            // The register page reads the parameter under the key registParam.
            intent.putExtra("registParam", registParam);
        }
        // Starting an activity from a non-Activity context requires NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 清除会话并通知退出
     */
    public void logout() {
        Context context = DataProviderFactory.getApplicationContext();
        // The session is cleared and the flags reset before NOTIFY_LOGOUT is sent, so receivers of
        // that broadcast already see the logged-out state.
        SessionManager.getInstance(context).clearSessionInfo();
        LoginStatus.resetLoginFlag();
        LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGOUT);
    }

    /**
     * 刷新WebView的登录cookie，会话无效或请求失败时返回false
     *
     * @param needTrace  失败时记入会话事件轨迹
     * @param background 在后台线程请求，此时立即返回true
     */
    public boolean refreshCookies(final boolean needTrace, boolean background) {
        // In background mode the result is not waited for: true is returned at once and the
        // synchronous call runs on a new thread.
        if (background) {
            new Thread("login.refreshCookies") {
                @Override
                public void run() {
                    refreshCookies(needTrace, false);
                }
            }.start();
            return true;
        }
        // A null array means the request failed and yields false. An empty array still returns
        // true.
        String[] cookies = new GetWapLoginCookiesBusiness().getWapCookies(null, needTrace);
        if (cookies == null) {
            return false;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (String cookie : cookies) {
            // Cookies without a Domain attribute are skipped.
            String domain = cookieDomain(cookie);
            if (domain != null) {
                cookieManager.setCookie("https://" + domain, cookie);
            }
        }
        // Flushing writes the new cookies to persistent storage.
        cookieManager.flush();
        return true;
    }

    /**
     * cookie串里Domain属性的主机名，没有时为null
     */
    private static String cookieDomain(String cookie) {
        // Splits on ";" and then on the first "=", and compares names case-insensitively. For
        // example, "sid=abc; Domain=.example.com; Path=/" gives "example.com". The first matching
        // part wins.
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && "domain".equalsIgnoreCase(kv[0].trim())) {
                String domain = kv[1].trim();
                // Only one leading dot is removed.
                return domain.startsWith(".") ? domain.substring(1) : domain;
            }
        }
        return null;
    }

    /**
     * 清除登录历史账号
     */
    public void clearHistoryNames() {
        LoginHistoryOperater operater = new LoginHistoryOperater();
        // Closes the history store after deleting all of its entries.
        operater.deleteAllLoginHistory();
        operater.close();
    }

    /**
     * 用当前会话申请免登token：请求在后台线程，回调在UI线程
     */
    public void applyToken(final InternalTokenCallback callback) {
        new Thread("login.applyToken") {
            @Override
            public void run() {
                SessionManager session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
                ApplyTokenRes answer = null;
                RpcException error = null;
                try {
                    // The request uses the current session's sid and ecode. An RpcException is
                    // kept, so it can be reported on the UI thread.
                    answer = new UserLoginServiceImpl().applyToken(session.getSid(), session.getEcode());
                } catch (RpcException e) {
                    error = e;
                }
                final ApplyTokenRes res = answer;
                final RpcException failure = error;
                LoginThreadHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // There are three outcomes. An RPC error reports its numeric code as a
                        // string. Success needs code "200" and a non-null token. Anything else
                        // reports the response's code and message, or nulls when there was no
                        // response; for example, code "200" with a null token becomes
                        // onFail("200", msg). The callback is called without a null check.
                        if (failure != null) {
                            callback.onFail(String.valueOf(failure.getCode()), failure.getMsg());
                        } else if (res != null && RESULT_SUCCESS.equals(res.code) && res.token != null) {
                            callback.onSucess(res.token);
                        } else {
                            callback.onFail(res == null ? null : res.code, res == null ? null : res.msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 绑定支付宝，结果以BIND_ALIPAY_SUCCESS/BIND_ALIPAY_FAILED广播
     */
    public void bindAlipay(final String bizScene, final String signData) {
        new Thread("login.bindAlipay") {
            @Override
            public void run() {
                Context context = DataProviderFactory.getApplicationContext();
                // The result starts as failed, so an RpcException or a response whose code is not
                // "200" ends in BIND_ALIPAY_FAILED.
                LoginAction result = LoginAction.BIND_ALIPAY_FAILED;
                try {
                    AccountBindRes res = new UserLoginServiceImpl().bindAlipay(bizScene,
                            SessionManager.getInstance(context).getSid(), signData);
                    if (res != null && RESULT_SUCCESS.equals(res.code)) {
                        result = LoginAction.BIND_ALIPAY_SUCCESS;
                    }
                } catch (RpcException e) {
                    LoginTLogAdapter.d(TAG, "bindAlipay failed: " + e.getCode());
                }
                // The broadcast is sent from the worker thread.
                LoginBroadcastHelper.sendLoginBroadcast(context, result);
            }
        }.start();
    }

    /**
     * 取场景（如changeMobile、changePassword）的H5页面并在登录的WebView里打开
     */
    public void navToWebViewByScene(final Context context, final String scene, final int site) {
        new Thread("login.navByScene") {
            @Override
            public void run() {
                final H5UrlRes res;
                try {
                    // Looks up the scene's H5 URL using the value from AppInfo's getApdid.
                    res = new UrlFetchServiceImpl().foundH5urls(scene, AppInfo.getInstance().getApdid());
                } catch (RpcException e) {
                    // site is used only in this log line.
                    LoginTLogAdapter.d(TAG, "navByScene " + scene + " site " + site + " failed: " + e.getCode());
                    return;
                }
                // A missing response or URL ends the request silently, and no page is opened.
                if (res == null || res.h5Url == null) {
                    return;
                }
                // The activity is started on the UI thread, with the URL passed under the key
                // UrlKey. A non-Activity context gets NEW_TASK.
                LoginThreadHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClassName(context, WEBVIEW_ACTIVITY);
                        intent.putExtra("UrlKey", res.h5Url);
                        if (!(context instanceof android.app.Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                });
            }
        }.start();
    }
}
