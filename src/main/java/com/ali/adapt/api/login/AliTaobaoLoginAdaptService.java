/*
 * Logs the user in, automatically or otherwise, and out. It lets callers add and remove
 * login-result callbacks and exposes the session's sid, nick, user name, user id and ecode.
 */
package com.ali.adapt.api.login;

import android.content.Context;

public interface AliTaobaoLoginAdaptService {

    void login(AliTaobaoLoginCallback callback);

    /**
     * showLoginUI chooses whether the automatic login may show its screen.
     */
    void autoLogin(AliTaobaoLoginCallback callback, boolean showLoginUI);

    void logout(Context activity);

    void addLoginCallback(AliTaobaoLoginCallback callback);

    void removeLoginCallback(AliTaobaoLoginCallback callback);

    String getSid();

    String getNick();

    String getUserName();

    String getUserId();

    String getEcode();
}
