/*
 * Implements the open-red-packet presenter by passing detail queries and leave-message requests
 * unchanged to the HongbaoManager singleton. It keeps no state, and start does nothing.
 */
package com.alibaba.mobileim.ui.hongbao;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoManager;

public class OpenHongbaoPresenter implements OpenHongbaoContract.Presenter {

	public OpenHongbaoPresenter() {

	}
	
	@Override
	public void start() {

	}
	
	@Override
	public void queryHongbaoDetails(Account account, String hongbaoId, int type, String cursor, String message, IWxCallback hongbaoDetailCallback) {
		// Returns at once; results arrive only through hongbaoDetailCallback.
		HongbaoManager.getInstance().queryHongbaoDetails(account, hongbaoId, type, cursor, message, hongbaoDetailCallback);
	}

	@Override
	public void leaveHongbaoMessage(Account account,String hongbaoId,String message, String user_id, String appkey,IWxCallback callback){
		HongbaoManager.getInstance().leaveHongbaoMessage(account, hongbaoId, message, user_id, appkey, callback);
	}
}
