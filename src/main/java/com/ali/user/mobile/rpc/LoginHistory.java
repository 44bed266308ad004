/*
 * Plain data holder pairing an account list with an index, without any logic.
 */
package com.ali.user.mobile.rpc;

import java.util.List;

/**
 * 账号页的历史账号，index为上次选中的账号
 */
public class LoginHistory {
    public List<HistoryAccount> accountHistory;
    public int index;
}
