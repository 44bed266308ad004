/*
 * Pairs a view with a presenter that queries hongbao details and leaves a hongbao message for an
 * account.
 */
package com.alibaba.mobileim.ui.hongbao;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.account.Account;

public interface OpenHongbaoContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        /**
         * Both presenter calls return void, so results come back only through the callback.
         */
        void queryHongbaoDetails(Account account, String unique_id, int size, String next_key, String sender, IWxCallback callback);

        void leaveHongbaoMessage(Account account, String hongbao_id, String user_nick, String message, String flow_id, IWxCallback callback);
    }
}
