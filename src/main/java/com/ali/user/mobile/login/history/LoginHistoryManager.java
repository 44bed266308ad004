package com.ali.user.mobile.login.history;

import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;

import java.util.List;

public interface LoginHistoryManager {
    /**
     * Accounts are looked up and saved per site.
     */
    public List<HistoryAccount> getHistoryList(String site);

    public void saveHistory(HistoryAccount account, String site);

    /**
     * pId identifies one stored history entry.
     */
    public int deleteLoginHistory(long pId);

    public int deleteAllLoginHistory();

    public LoginHistory getLoginHistory();
}
