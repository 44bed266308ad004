package com.ali.user.mobile.login.history;

import java.util.List;

public interface LoginHistoryManager {
    /**
     * Accounts are looked up and saved per login type.
     */
    public List<LoginHistory> getHistoryList(String loginType);

    public void saveHistory(LoginHistory loginHistory);

    /**
     * An entry is identified by its account and login type.
     */
    public int deleteLoginHistory(String loginAccount, String loginType);

    public int deleteAllLoginHistory();

    public LoginHistory getHistoryByAccount(LoginHistory loginHistory);

    public LoginHistory getLatestHistory();

    public void close();

    public boolean updateHistory(LoginHistory loginHistory);
}
