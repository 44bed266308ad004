/*
 * Adapts the Login SDK to TLoginManager. init binds this object to the event bus so onLoginEvent
 * receives LoginAction broadcasts in the "global" group, and destroy unbinds it. Each action is
 * mapped to a numeric code and paired with a fresh session snapshot. It goes to the registered
 * listeners first and is then fired on the bus. On a successful login it also registers the
 * session with Mtop when XState's ecode differs, and updates the analytics account.
 */
package com.taobao.htao.android.common.login;

import android.util.Log;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.login.LoginContext;
import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.login.LoginListener;
import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.xstate.XState;

public class TaobaoLoginManagerImpl implements TLoginManager {
    /**
     * Not synchronized. onLoginEvent iterates a copy, so a listener may add or remove listeners
     * during its callback.
     */
    private List<LoginListener> listeners = new ArrayList<LoginListener>();

    @Override
    public void init() {
        TBusBuilder.instance().bind(this);
    }

    @Override
    public void destroy() {
        TBusBuilder.instance().unbind(this);
    }

    @Override
    public void login() {
        Login.login(true);
    }

    @Override
    public void logout() {
        Login.logout();
    }

    @Override
    public boolean isSessionValid() {
        return Login.checkSessionValid();
    }

    @Override
    public LoginContext getLoginContext() {
        // A new object on each call, holding the values Login reports at that moment, which may be
        // null.
        LoginContext context = new LoginContext();
        context.setNick(Login.getNick());
        context.setSessionId(Login.getSid());
        context.setEcode(Login.getEcode());
        context.setUserId(Login.getUserId());
        return context;
    }

    @Override
    public void addListener(LoginListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(LoginListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Codes are 0 for success, 1 for failure, 2 for cancel and 3 for logout. Any other LoginAction
     * keeps -1 and is still delivered to the listeners and the bus.
     */
    @SuppressWarnings("incomplete-switch")
    @Subscribe(group = "global")
    public void onLoginEvent(LoginAction event) {
        int action = -1;
        switch (event) {
        case NOTIFY_LOGIN_SUCCESS:
            // 登录成功之后，MTOP会话信息同步给XSTATE
            checkXStateSessionInfo();

            // A null nick, or one with the filtered prefix, skips the analytics update, but the
            // event is still sent.
            if (Login.getNick() != null
                    && !Login.getNick().startsWith("cntaobao")) {
                // 过滤以cntaobao开头的账号
                TLog.i("TaobaoLoginManagerImpl",
                        "onLoginEvent updateUserAccount " + Login.getNick());
                UTAnalytics.getInstance().updateUserAccount(Login.getNick(),
                        Login.getUserId());
            }
            action = 0;
            break;
        case NOTIFY_LOGIN_FAILED:
            action = 1;
            break;
        case NOTIFY_LOGIN_CANCEL:
            action = 2;
            break;
        case NOTIFY_LOGOUT:
            // Logout clears the analytics account with empty strings.
            UTAnalytics.getInstance().updateUserAccount("", "");
            action = 3;
            break;
        }
        LoginEvent e = new LoginEvent();
        e.setAction(action);
        // Built after the switch, so the context reflects the session state after the action, for
        // example the cleared values after logout.
        e.setContext(getLoginContext());

        for (LoginListener listener : new ArrayList<LoginListener>(this.listeners)) {
            listener.onLoginAction(e);
        }
        // The bus sees the event only after every listener has returned.
        TBusBuilder.instance().fire(e);
    }

    /**
     * 当登录的ecode与XState中的不一致时，把会话信息注册到Mtop
     */
    private void checkXStateSessionInfo() {
        // Example: a login ecode of "e1" while XState holds "e2" registers the session id, "e1"
        // and the user id with Mtop. A blank ecode, or one matching XState's, does nothing.
        // Exceptions are logged and swallowed so event delivery continues.
        LoginContext userContext = getLoginContext();
        if (userContext != null) {
            try {
                // 已经登录成功
                if (StringUtil.isNotBlank(userContext.getEcode())
                        && !userContext.getEcode().equals(XState.getEcode())) { // 登录state不匹配的情况
                    Mtop mtopInstance = Mtop.instance(SDKConfig.getInstance()
                            .getGlobalContext());
                    mtopInstance.registerSessionInfo(userContext.getSessionId(),
                            userContext.getEcode(), userContext.getUserId());
                    Log.i("TaobaoLoginManagerImpl",
                            "[checkXStateSessionInfo] invoked");
                }
            } catch (Exception e) {
                Log.e("TaobaoLoginManagerImpl",
                        "[checkXStateSessionInfo] error", e);
            }
        }

    }

}
