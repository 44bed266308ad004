/*
 * Loads the given account's suggestion records once that account has logged in.
 */
package com.alibaba.mobileim.gingko.presenter.associatinginput;

import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * 联想词：帐号登录后载入该帐号的联想词记录
 */
public interface IAssociatingInputManager {

    void initCache(Account account);
}
