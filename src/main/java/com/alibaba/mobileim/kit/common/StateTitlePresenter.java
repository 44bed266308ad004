/*
 * Watches network state and IM connection events and tells an IStateTitleView to show or hide its
 * network warning. Network-change and reconnect callbacks are posted to a Handler created on the
 * constructing thread, so the view is updated on that thread. The network listener is added in the
 * constructor, the connection listener only by registerListener, and recycle removes both.
 */
package com.alibaba.mobileim.kit.common;

import android.content.Context;
import android.os.Handler;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.login.IYWConnectionListener;

public class StateTitlePresenter implements IYWConnectionListener{
	
	private IStateTitleView view;
	private NetWorkState mNetState;
	private Handler handler = new Handler();
	
	public StateTitlePresenter(IStateTitleView view, Context context) {
		this.view = view;
		mNetState = YWChannel.getInstance().getNetWorkState();
		// Field initializers run before this body, so mNetListener is already set here.
		mNetState.removeNetWorkChangeListener(mNetListener);
	    mNetState.addNetWorkChangeListener(mNetListener);
	}
	private NetWorkState.INetWorkStateChangeListener mNetListener = new NetWorkState.INetWorkStateChangeListener() {
		
		@Override
		public void onNetWorkChange() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					checkNetWorkState();
				}
			});
		}
	};

	
	public void loadInfo(){
		checkNetWorkState();
	}
	
	public void registerListener(){
		WXAPI.getInstance().addConnectionListener(this);
	}
	
	public void unregisterListener(){
		WXAPI.getInstance().removeConnectionListener(this);
	}
	
	/**
	 * isNetWorkNull true shows the warning; any other state hides it.
	 */
	private void checkNetWorkState(){
		if(mNetState.isNetWorkNull()){
			view.showNetWarn();
		}else{
			view.hiderNetWarn();
		}
	}

	@Override
	public void onDisconnect(int arg0, String arg1) {
	}

	@Override
	public void onReConnecting() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadInfo();
			}
		});
	}

	@Override
	public void onReConnected() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadInfo();
			}
		});
	}
	
	public void recycle(){
		unregisterListener();
		mNetState.removeNetWorkChangeListener(mNetListener);
	}
	
}
