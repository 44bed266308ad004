/*
 * Called by SsoLoginConfirmView, one method per control clicked.
 */
package com.taobao.android.ssologinwrapper;

/**
 * 无痕登录确认框上的选择：用这个账号登录、换个账号登录、取消
 */
public interface SsoLoginConfirmListener {
    void onFinished();

    void onChangeAccountLogin();

    void onCanceled();
}
