/*
 * Callbacks of the SSO login flow; onConfirmUIShowed returns the view to show, which may be the
 * one passed in.
 */
package com.taobao.android.ssologinwrapper;

import com.taobao.android.sso.UserInfo;

/**
 * 无痕登录的结果：用户选了这个账号登录，或失败（无匹配账号、取消、换账号），
 * 以及确认框显示前可以换成客户端自己的确认视图
 */
public interface SsoLoginResultListener {
    void onSsoLoginClicked(UserInfo userInfo);

    void onFailedResult(String reason);

    SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView confirmView);
}
