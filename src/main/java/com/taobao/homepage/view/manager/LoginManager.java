package com.taobao.homepage.view.manager;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.login4android.api.Login;
import com.taobao.tao.homepage.MainActivity3;

/**
 * The home page's login on a cold start: a start intent that asks for it ("needLogin") opens the
 * login page; otherwise a session that is no longer valid is renewed without showing anything.
 */
public class LoginManager {

    private final MainActivity3 activity;
    private boolean loginRequested;

    public LoginManager(MainActivity3 activity) {
        this.activity = activity;
    }

    /** Reads what the start intent asks of the login. */
    public void handleOnCreateBundle(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        loginRequested = extras != null && extras.getBoolean("needLogin", false);
    }

    public LoginManager init() {
        return this;
    }

    public void handleLogin() {
        if (loginRequested) {
            Login.login(true);
        } else if (Login.getSid() != null && !Login.checkSessionValid()) {
            Login.login(false);
        }
    }
}
