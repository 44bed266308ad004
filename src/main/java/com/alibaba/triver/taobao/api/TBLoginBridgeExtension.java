/*
 * Lets a mini app check and trigger the host login. tbIsLogin reports whether a session id exists.
 * tbLogin replies at once with userId and nick when already logged in. Otherwise it registers a
 * LoginReceiver on the app's context and starts Login.login(true), leaving the reply to the
 * receiver. The receiver unregisters itself after success, cancel or failure, so a pending tbLogin
 * gets one reply from those broadcasts.
 */
package com.alibaba.triver.taobao.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import tb.ComponentRegistry;

public class TBLoginBridgeExtension implements BridgeExtension {
    static {
        ComponentRegistry.register(1327656603);
        ComponentRegistry.register(1806634212);
    }

    @ActionFilter
    public void tbLogin(@BindingNode(App.class) App app,
                        @BindingCallback BridgeCallback callback) {
        JSONObject result = new JSONObject();
        // Returning here keeps an already logged-in call from registering a receiver or reopening
        // login.
        if (isLogin()) {
            result.put("userId", Login.getUserId());
            result.put("nick", Login.getNick());
            callback.sendJSONResponse(result);
            return;
        }
        // The receiver is registered before Login.login so that a broadcast sent right after login
        // starts is not missed.
        LoginReceiver receiver = new LoginReceiver(callback);
        LoginBroadcastHelper.registerLoginReceiver(app.getAppContext().getContext(), receiver);
        Login.login(true);
    }

    @ActionFilter
    public void tbIsLogin(@BindingCallback BridgeCallback callback) {
        JSONObject result = new JSONObject();
        result.put("isLogin", isLogin());
        callback.sendJSONResponse(result);
    }

    protected boolean isLogin() {
        // Logged in means only that a session id is present; userId and nick are not checked.
        return Login.getSid() != null;
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Holds the callback of one tbLogin call until a final login broadcast arrives.
     */
    private static class LoginReceiver extends BroadcastReceiver {

        private BridgeCallback callback;

        static {
            ComponentRegistry.register(1718718991);
        }

        LoginReceiver(BridgeCallback callback ) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // The null checks above matter because Enum.valueOf throws on a null name. It also
            // throws for an action string with no matching LoginAction constant.
            LoginAction loginAction = LoginAction.valueOf(action);
            // Actions other than the three handled here do nothing, and the receiver stays
            // registered waiting for a final one.
            switch (loginAction) {
                case NOTIFY_LOGIN_SUCCESS:
                    // Unregistering before replying stops later broadcasts from sending a second
                    // response through the same callback.
                    LoginBroadcastHelper.unregisterLoginReceiver(context, this);
                    JSONObject result = new JSONObject();
                    result.put("userId", Login.getUserId());
                    result.put("nick", Login.getNick());
                    callback.sendJSONResponse(result);
                    break;
                case NOTIFY_LOGIN_CANCEL:
                case NOTIFY_LOGIN_FAILED:
                    LoginBroadcastHelper.unregisterLoginReceiver(context, this);
                    JSONObject result2 = new JSONObject();
                    // Cancel yields error 12 with the cancel message, and failure yields 11. Both
                    // go out through sendJSONResponse with error fields in the body, not as a
                    // BridgeResponse.Error.
                    result2.put("error", loginAction == LoginAction.NOTIFY_LOGIN_CANCEL ? 12 : 11);
                    result2.put("errorMessage", loginAction == LoginAction.NOTIFY_LOGIN_CANCEL  ? "登录取消" : "登录失败");
                    callback.sendJSONResponse(result2);
                    break;
            }
        }
    }

}
