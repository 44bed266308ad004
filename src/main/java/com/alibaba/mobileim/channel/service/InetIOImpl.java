/*
 * Implements InetIOInterface by forwarding account operations to the InetIO singleton and to
 * WXContextManager. asyncCall takes one of two paths: with useNIo set, the callback first goes
 * through getStubCallback; otherwise InetIO gets the caller's callback unchanged. login and the
 * useNIo path cast the account to WXContextDefault, so any other IEgoAccount implementation throws
 * ClassCastException there.
 */
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.util.WxLog;

public class InetIOImpl implements InetIOInterface{

	public static final String TAG = "InetIOImpl";
	
	@Override
	public void asyncCall(IEgoAccount account, int vecter, byte[] data,
			int retryCount, int timeOut, int timeoutPenalty, int retryPenalty, boolean useNIo, IIChannelCallback cb) throws Exception {
		if(useNIo){
			// The account object goes to the wrapper, while InetIO itself receives only the
			// account string.
			InetIO.getInstance().asyncCall(account.getAccount(), vecter, data, retryCount, timeOut, timeoutPenalty, retryPenalty, getStubCallback((WXContextDefault) account, vecter, timeOut, timeoutPenalty, cb));
			return;
		}
		
		InetIO.getInstance().asyncCall(account.getAccount(), vecter, data, retryCount, timeOut, timeoutPenalty, retryPenalty, cb);
	}

	@Override
	public void login(IEgoAccount account, LoginParam loginParam) {
		WXContextDefault wxcd = (WXContextDefault) account;
		
		InetIO.getInstance().login(wxcd, loginParam);
	}

	@Override
	public void logout(IEgoAccount account, int logoutReason) {
		InetIO.getInstance().logout(account, logoutReason, false);
	}

	@Override
	public IEgoAccount getEgoAccount(String account) {
		return WXContextManager.getInstance().getWXContext(account);
	}

	@Override
	public void addWXSysListener(IWXSysListener listener, int id, DataNetworkManager manager) {
		WxLog.d(TAG, "addWXSysListener"+listener.hashCode());
		// The listener immediately gets the current network type, since addDataNetworkListener
		// calls it before storing it.
		manager.addDataNetworkListener(listener, id);
	}
	
	// 只有消息发送类的请求才包装回调
	private IIChannelCallback getStubCallback(WXContextDefault wxcd, int vecter, int timeOut, int timeoutPenalty, IIChannelCallback cb){
		// Only these five vecter values get a WXIMAsycCallbackWrapper built from the account and
		// timeoutPenalty; every other value returns cb as is.
		if(vecter != 16777245 
		&&		vecter != 16777745
		&& vecter != 67108865
		&& vecter != 16777332
		&& vecter != 16777345){
			return cb;
		}
		
		return new WXIMAsycCallbackWrapper(cb,wxcd,timeoutPenalty);
	}

}
