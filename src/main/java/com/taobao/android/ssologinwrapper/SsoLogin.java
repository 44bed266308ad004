/*
 * Thin wrapper over one SsoManager made per instance. Every method passes straight through, so
 * reading the shared accounts, sharing a token, logging out, the signature white list and the
 * state listener all act on that one manager.
 */
package com.taobao.android.ssologinwrapper;

import android.content.Context;

import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;

import java.util.List;

/**
 * 无痕登录：读、写、注销本机共享的sso账号，交给SsoManager
 */
public class SsoLogin {
    private final SsoManager mSsoManager;

    public SsoLogin(Context context) {
        mSsoManager = new SsoManager(context);
    }

    /**
     * UnauthorizedAccessException from SsoManager reaches the caller unchanged, so callers must
     * handle it.
     */
    public List<UserInfo> peekSsoInfo() throws SsoManager.UnauthorizedAccessException {
        return mSsoManager.peekSsoInfo();
    }

    public boolean shareSsoToken(String ssoToken, String nick, String photoUrl, String accountType)
            throws SsoManager.UnauthorizedAccessException {
        return mSsoManager.shareSsoToken(ssoToken, nick, photoUrl, accountType);
    }

    public boolean logout(String nick, String accountType) {
        return mSsoManager.logout(nick, accountType);
    }

    public void updateWhiteList(String[] signatures, long timestamp) {
        mSsoManager.updateWhiteList(signatures, timestamp);
    }

    public void regSsoStateListener(SsoStatesChangedListener listener) {
        mSsoManager.registerSsoStatesChangedListener(listener);
    }

    /**
     * Takes no listener argument; it undoes regSsoStateListener on this instance's own manager.
     */
    public void unRegSsoStateListener() {
        mSsoManager.unregisterSsoStatesChangedListener();
    }

    public String alipayAccountType() {
        return SsoManager.ALIPAY_ACCOUNT_TYPE;
    }

    public String taobaoAccountType() {
        return SsoManager.TAOBAO_ACCOUNT_TYPE;
    }
}
