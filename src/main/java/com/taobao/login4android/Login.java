/*
 * Gives static entry points for login. Initialising, logging in and out, cookies, tokens, Alipay
 * binding and scene pages are all handed to the LoginController singleton. Session getters read
 * SessionManager and return null, or "" for the nick, while no application context exists, which
 * holds until init has run. Handlers passed to addLoadedListener sit in a static list guarded by
 * the Login.class lock. One receiver, registered when the first handler is added, turns each
 * success, failure or cancel broadcast into a message for every handler in that list.
 */
package com.taobao.login4android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.location.LocationProvider;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.login4android.login.InternalTokenCallback;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录对外接口：初始化、登录、退出和会话信息
 */
public class Login {
    /**
     * 登录结果发给login(Handler, boolean)传入的Handler的消息
     */
    public static final int NOTIFY_LOGIN_SUCCESS = 911101;
    /**
     * These are the message codes the receiver sends for the matching LoginAction broadcasts.
     */
    public static final int NOTIFY_LOGIN_FAILED = 911102;
    public static final int NOTIFY_LOGIN_CANCEL = 911103;

    /**
     * Every read or change of this list happens under the Login.class lock, through the
     * synchronized methods or the block in onReceive.
     */
    private static final List<Handler> sLoadedHandlers = new ArrayList<Handler>();
    /**
     * Created and registered once, on the first handler added. deleteLoadedListener never
     * unregisters it, even when the list becomes empty.
     */
    private static BroadcastReceiver sHandlerReceiver;

    public static void init(Context context, String ttid, String productVersion, LoginEnvType envType) {
        // Uses DefaultTaobaoAppProvider when the caller gives no provider of its own.
        init(context, ttid, productVersion, envType, new DefaultTaobaoAppProvider());
    }

    public static void init(Context context, String ttid, String productVersion, LoginEnvType envType,
                            DefaultTaobaoAppProvider appProvider) {
        LoginController.getInstance().init(context, ttid, productVersion, envType, appProvider);
    }

    public static void setLocationProvider(LocationProvider locationProvider) {
        LoginController.getInstance().setLocationProvider(locationProvider);
    }

    public static void login(boolean showUI) {
        LoginController.getInstance().userLogin(showUI);
    }

    public static void login(boolean showUI, Bundle bundle) {
        // Passing a Bundle sends the call to autoLogin rather than to userLogin.
        LoginController.getInstance().autoLogin(showUI, bundle);
    }

    /**
     * 登录结果以消息发给handler，直到deleteLoadedListener
     */
    public static void login(Handler handler, boolean showUI) {
        // The handler is added before login starts, so a result broadcast during login reaches it.
        addLoadedListener(handler);
        login(showUI);
    }

    public static synchronized void addLoadedListener(Handler handler) {
        // Null and already-present handlers are ignored, so a handler never gets two messages for
        // one broadcast.
        if (handler == null || sLoadedHandlers.contains(handler)) {
            return;
        }
        sLoadedHandlers.add(handler);
        if (sHandlerReceiver == null) {
            sHandlerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int what;
                    // Matches the broadcast action against the enum constant's name.
                    if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
                        what = NOTIFY_LOGIN_SUCCESS;
                    } else if (LoginAction.NOTIFY_LOGIN_FAILED.name().equals(intent.getAction())) {
                        what = NOTIFY_LOGIN_FAILED;
                    } else if (LoginAction.NOTIFY_LOGIN_CANCEL.name().equals(intent.getAction())) {
                        what = NOTIFY_LOGIN_CANCEL;
                    } else {
                        // Broadcasts with any other action send no message.
                        return;
                    }
                    List<Handler> handlers;
                    synchronized (Login.class) {
                        // Dispatching from a copy lets handlers be added or removed meanwhile, and
                        // keeps sendMessage outside the lock.
                        handlers = new ArrayList<Handler>(sLoadedHandlers);
                    }
                    for (Handler h : handlers) {
                        // Message.obtain sets h as the target. With two handlers, one success
                        // broadcast sends what 911101 to each of them.
                        h.sendMessage(Message.obtain(h, what));
                    }
                }
            };
            // Registered with the application context, so the receiver does not depend on any
            // activity.
            LoginBroadcastHelper.registerLoginReceiver(DataProviderFactory.getApplicationContext(), sHandlerReceiver);
        }
    }

    public static synchronized void deleteLoadedListener(Handler handler) {
        // Removing a handler that is absent, or null, changes nothing.
        sLoadedHandlers.remove(handler);
    }

    public static void logout() {
        LoginController.getInstance().logout();
    }

    /**
     * @param openLoginPage 退出后是否打开登录页
     */
    public static void logout(boolean openLoginPage) {
        LoginController.getInstance().logout();
        // The login page opens only after logout has been requested.
        if (openLoginPage) {
            LoginController.getInstance().openLoginPage(DataProviderFactory.getApplicationContext());
        }
    }

    /**
     * 后台刷新WebView的登录cookie
     */
    public static void refreshCookies() {
        LoginController.getInstance().refreshCookies(true, true);
    }

    public static void clearHistoryNames() {
        LoginController.getInstance().clearHistoryNames();
    }

    /**
     * 申请免登token
     */
    public static void applyToken(InternalTokenCallback callback) {
        LoginController.getInstance().applyToken(callback);
    }

    /**
     * 绑定支付宝，结果以LoginAction.BIND_ALIPAY_SUCCESS/BIND_ALIPAY_FAILED广播
     */
    public static void bindAlipay(String bizScene, String signData) {
        LoginController.getInstance().bindAlipay(bizScene, signData);
    }

    /**
     * 打开账号相关场景（changeMobile、changePassword）的页面
     */
    public static void navByScene(Context context, String scene) {
        LoginController.getInstance().navToWebViewByScene(context, scene,
                DataProviderFactory.getDataProvider().getSite());
    }

    public static boolean checkSessionValid() {
        // False when no application context exists or when the session reports itself invalid.
        return session() != null && session().checkSessionValid();
    }

    public static String getSid() {
        return session() == null ? null : session().getSid();
    }

    public static String getEcode() {
        return session() == null ? null : session().getEcode();
    }

    public static String getUserId() {
        return session() == null ? null : session().getUserId();
    }

    /** The logged-in user's nick, "" when nobody is logged in. */
    public static String getNick() {
        // Unlike the other getters, which return null without a session, this returns "".
        return session() == null ? "" : session().getNick();
    }

    public static String getUserName() {
        return session() == null ? null : session().getUserName();
    }

    public static String getHeadPicLink() {
        return session() == null ? null : session().getHeadPicLink();
    }

    public static String getOldUserId() {
        return session() == null ? null : session().getOldUserId();
    }

    public static String getOldNick() {
        return session() == null ? null : session().getOldNick();
    }

    /**
     * 未初始化（没有Context）时为空
     */
    private static SessionManager session() {
        Context context = DataProviderFactory.getApplicationContext();
        // Before init provides an application context, this is null and every getter above returns
        // its empty value.
        return context == null ? null : SessionManager.getInstance(context);
    }
}
