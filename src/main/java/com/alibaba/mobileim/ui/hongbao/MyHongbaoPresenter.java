/*
 * Forwards received and sent red-packet queries unchanged to the HongbaoManager singleton, with
 * the account, user id, page count and callback. Results reach the caller only through that
 * callback, and start does nothing.
 */
package com.alibaba.mobileim.ui.hongbao;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoManager;

public class MyHongbaoPresenter implements MyHongbaoContract.Presenter {

    @Override
    public void queryMyReceivedHongbao(Account account, String userId, int pageCount, IWxCallback callback) {
        HongbaoManager.getInstance().queryReceivedHongbaos(account, userId, pageCount, callback);
    }

    @Override
    public void queryMySentHongbao(Account account, String userId, int pageCount, IWxCallback callback) {
        HongbaoManager.getInstance().querySentHongbaos(account, userId, pageCount, callback);
    }

    @Override
    public void start() {

    }
}
