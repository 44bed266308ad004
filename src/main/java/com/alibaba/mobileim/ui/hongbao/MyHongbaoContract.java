/*
 * Pairs a view with its presenter: the view accepts this Presenter, which adds paged queries for
 * received and sent hongbao.
 */
package com.alibaba.mobileim.ui.hongbao;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.account.Account;

public interface MyHongbaoContract {

  /**
   * Adds nothing beyond BaseView's presenter setter.
   */
  interface View extends BaseView<Presenter> {

  }

  interface Presenter extends BasePresenter {

    /**
     * Takes the same parameters as queryMySentHongbao.
     */
    void queryMyReceivedHongbao(Account account, String nextKey, int pageSize, IWxCallback callback);

    void queryMySentHongbao(Account account, String nextKey, int pageSize, IWxCallback callback);
  }
}
