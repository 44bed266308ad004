/*
 * Stand-in for the Taobao SSO SDK's state listener (com.taobao.android.sso.SsoStatesChangedListener):
 * told when the shared accounts change.
 */
package com.taobao.android.sso;

public interface SsoStatesChangedListener {
    void onSsoLogin(UserInfo userInfo);

    void onSsoLogout(String nick, String accountType);
}
