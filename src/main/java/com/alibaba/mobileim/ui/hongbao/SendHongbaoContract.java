/*
 * Pairs a presenter that starts sending a red packet with a view that is told about creation
 * errors, payment success and payment errors.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.app.Activity;

import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface SendHongbaoContract {

	interface Presenter extends BasePresenter {
		
		/**
		 * The two overloads differ only by the trailing sendMode, and an implementation must
		 * provide both.
		 */
		void handleSendHongbao(Account account, long packet_amount, int amount_count, int msg_type, String msgId, String message,Activity activity);
		
		void handleSendHongbao(Account account, long packet_amount,
							   int amount_count, int msg_type, String msgId,
							   String message, Activity activity, int sendMode);
	}

	interface View extends BaseView<Presenter> {
		
		void onCreateHongbaoError(int errorCode, String errorString);
		void onPaySuccess();
		void onPayError(int payStatus, String message);
	}
}
