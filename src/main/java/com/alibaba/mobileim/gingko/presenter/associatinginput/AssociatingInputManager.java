package com.alibaba.mobileim.gingko.presenter.associatinginput;

import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * 联想词管理，进程内唯一；记录保存在 AssociatingInputDataCache 中
 */
public class AssociatingInputManager implements IAssociatingInputManager {

    private static final AssociatingInputManager INSTANCE = new AssociatingInputManager();

    private AssociatingInputManager() {
    }

    public static AssociatingInputManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initCache(Account account) {
        AssociatingInputDataCache.getInstance().initCache(account);
    }
}
