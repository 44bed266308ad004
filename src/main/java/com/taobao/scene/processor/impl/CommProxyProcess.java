/*
 * Fetches a value for a key from the remote scene service and returns it synchronously. exe fills
 * a request with the login, session and device ids plus the key from os[0], starts the
 * asynchronous mtop call, then waits on lock for up to 3 s. The DataRemoteListener callbacks write
 * data and retCode under the same lock and notify the waiting thread. exe then returns the
 * response value or throws with the last return code.
 */
package com.taobao.scene.processor.impl;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.taobao.login4android.api.Login;
import com.taobao.scene.components.IContext;
import com.taobao.scene.components.IProcessor;
import com.taobao.scene.components.IQuery;
import com.taobao.scene.mtop.LbsSceneServiceRequest;
import com.taobao.scene.mtop.LbsSceneServiceResponse;
import com.taobao.scene.mtop.LbsSceneServiceResponseData;
import com.taobao.tao.Globals;
import com.taobao.tao.TaobaoApplication;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CommProxyProcess extends IProcessor<String>{
	
    /**
     * Shared with the listener callbacks and guarded by lock; data stays null unless onSuccess
     * runs.
     */
    LbsSceneServiceResponseData data;
    String retCode;
    
    public CommProxyProcess(String key) {
    	super(key);
    }
    final Object lock = new Object();
    
	@Override
	public String exe(IContext c, IQuery q, Object... os) {
		//in param:
		//      os[0] == string //lbs server key
		//
		//out param:
		//      value string
		//
		LbsSceneServiceRequest request = new LbsSceneServiceRequest();
		
		String userId = Login.getUserId();
		if (!TextUtils.isEmpty(userId)) {
			request.setUserId(userId);
		}
		String sid = Login.getSid();
		if (!TextUtils.isEmpty(sid)) {
			request.setSid(sid);
		}
        TelephonyManager tm = (TelephonyManager) Globals.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        request.setDeviceId(deviceId);
        // os[0] must be a String key; an empty os array throws here.
        request.setKey((String)os[0]);
        RemoteBusiness business = ((RemoteBusiness) RemoteBusiness.build(Globals.getApplication(), request, TaobaoApplication.getTTID())
                .registeListener(new DataRemoteListener()).reqMethod(MethodEnum.POST)).showLoginUI(false);
        synchronized (lock) {
        	// Cleared before the request starts so that a previous call's result cannot be
        	// returned for this one.
        	data = null;
        	retCode = null;
        }
        business.startRequest(LbsSceneServiceResponse.class);
        
        synchronized (lock) {
        	try {
				// Returns on notify or after 3000 ms; a timeout leaves data null, so the check
				// below throws with a null retCode.
				lock.wait(3 * 1000);
			} catch (InterruptedException e) {
				throw new RuntimeException("mtop request fail! reson : " + "不知道怎么回事");
			}
        }
        
        if (data == null)
        	throw new RuntimeException("mtop request fail! reson : " + retCode);
		return data.getValue();
	}

	 class DataRemoteListener implements IRemoteBaseListener {
	        
	        @Override
	        public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo,
	                Object requestContext) {
	        	synchronized (lock) {
	        		CommProxyProcess.this.retCode = response.getRetCode();
					CommProxyProcess.this.data = (LbsSceneServiceResponseData) outDo.getData();
					lock.notify();
				}
	        }
	        
	        @Override
	        public void onError(int requestType, MtopResponse response, Object requestContext) {
	        	synchronized (lock) {
	        		// Only the code is recorded, so exe throws with it.
	        		CommProxyProcess.this.retCode = response.getRetCode();
	        		CommProxyProcess.this.lock.notify();
				}
	        }
	        
	        @Override
	        public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
	        	synchronized (lock) {
	        		CommProxyProcess.this.retCode = response.getRetCode();
	        		CommProxyProcess.this.lock.notify();
				}
	        }
	    }

}
