/*
 * Stand-in for the Taobao SSO SDK's manager (com.taobao.android.sso.SsoManager), which keeps the
 * accounts that apps of the maker share on the device (in the system account store) for login
 * without a password. Here the shared accounts of this process are kept: an app shares one,
 * reads them, and removes one at logout; the white list of app signatures the server gives is kept.
 */
package com.taobao.android.sso;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SsoManager {
    public static final String TAOBAO_ACCOUNT_TYPE = "com.taobao.taobao";
    public static final String ALIPAY_ACCOUNT_TYPE = "com.alipay.android.phone";

    public static class UnauthorizedAccessException extends Exception {
        public UnauthorizedAccessException(String message) {
            super(message);
        }
    }

    private static final List<UserInfo> sSharedAccounts = new ArrayList<UserInfo>();
    private static final Set<String> sWhiteList = new HashSet<String>();
    private static SsoStatesChangedListener sListener;

    private final Context mContext;

    public SsoManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public List<UserInfo> peekSsoInfo() {
        synchronized (sSharedAccounts) {
            return new ArrayList<UserInfo>(sSharedAccounts);
        }
    }

    public boolean shareSsoToken(String ssoToken, String nick, String photoUrl, String accountType)
            throws UnauthorizedAccessException {
        UserInfo userInfo = new UserInfo();
        userInfo.mSsoToken = ssoToken;
        userInfo.mNick = nick;
        userInfo.mPhotoUrl = photoUrl;
        userInfo.mAccountType = accountType;
        userInfo.mShareApp = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        userInfo.mTokenTimestamp = System.currentTimeMillis();
        synchronized (sSharedAccounts) {
            removeAccount(nick, accountType);
            sSharedAccounts.add(userInfo);
        }
        if (sListener != null) {
            sListener.onSsoLogin(userInfo);
        }
        return true;
    }

    public boolean logout(String nick, String accountType) {
        boolean removed;
        synchronized (sSharedAccounts) {
            removed = removeAccount(nick, accountType);
        }
        if (removed && sListener != null) {
            sListener.onSsoLogout(nick, accountType);
        }
        return removed;
    }

    private static boolean removeAccount(String nick, String accountType) {
        for (UserInfo userInfo : sSharedAccounts) {
            if (nick.equals(userInfo.mNick) && accountType.equals(userInfo.mAccountType)) {
                sSharedAccounts.remove(userInfo);
                return true;
            }
        }
        return false;
    }

    public void updateWhiteList(String[] signatures, long timestamp) {
        synchronized (sWhiteList) {
            sWhiteList.clear();
            sWhiteList.addAll(Arrays.asList(signatures));
        }
    }

    public void registerSsoStatesChangedListener(SsoStatesChangedListener listener) {
        sListener = listener;
    }

    public void unregisterSsoStatesChangedListener() {
        sListener = null;
    }
}
