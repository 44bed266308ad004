/*
 * Sends fence events to three kinds of listeners: global callbacks that receive each batch whole,
 * per-source callbacks keyed by the fence's source that receive one fence at a time, and an
 * app-internal broadcast for each fence. An analytics event is also logged for each fence. Nothing
 * is sent unless the biz fence switch in FenceConfigParams is "on".
 */
package com.taobao.geofence.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.client.isv.adapter.env.GlobalsAdapter;
import com.taobao.geofence.BizFenceCallback;
import com.taobao.geofence.FenceEvn;
import com.taobao.geofence.config.FenceConfigParams;
import com.taobao.geofence.offline.domain.BizFenceDO;
import com.taobao.passivelocation.utils.Log;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackManager {

	 /**
	  * Key is the fence source string, matched against BizFenceDO.getSource when events are sent.
	  */
	 private Map<String,List<BizFenceCallback>> callbackMap = null;
	
	 private List<BizFenceCallback> globalCallback = null;
	
	 public CallbackManager(){
	     callbackMap = new ConcurrentHashMap<String, List<BizFenceCallback>>();
		 globalCallback = new ArrayList<BizFenceCallback>();
	 }
	 
	 public Map<String, List<BizFenceCallback>> getCallbackMap() {
			return callbackMap;
	 }

	 public  List<BizFenceCallback> getGlobalCallback() {
			return globalCallback;
	 }
	 public void registerGlobalCallback(BizFenceCallback bizFenceCallback){
			globalCallback.add(bizFenceCallback);
	 }
	 
	 /**
	  * Null or empty batches are ignored, so callers may pass lists that may be empty without
	  * checking. The order is: global callbacks first with the full batch, then for each fence the
	  * broadcast, the analytics event, and the source callbacks.
	  */
	 public void handleCallback(List<BizFenceDO> list){
			if(list != null && !list.isEmpty()){
				if(FenceConfigParams.getInstance().getBizFenceSwitch().equals("on")){
					
					globalCallbackInvoke(list);
					
					for(BizFenceDO bizFenceDO : list){
						
						sendBroadcast(bizFenceDO);
						
						utUtil(bizFenceDO);
						
					    List<BizFenceCallback> callbackList = getCallbackMap().get(bizFenceDO.getSource());
					    
					    if(callbackList != null && !callbackList.isEmpty()){
					    	for(BizFenceCallback callback : callbackList){
					    		// Each callback gets its own new single-element list, so one
					    		// callback changing its list cannot affect another.
					    		List<BizFenceDO> fenceList = new ArrayList<BizFenceDO>();
					    		fenceList.add(bizFenceDO);
					    		callback.invoke(fenceList);
					    	}
					    }else{
					    	Log.d("lbs_sdk.fence_CallbackManager",
									"[callbackInvoke] fence bizCallback null"+",id="+bizFenceDO.getId()+",source="+bizFenceDO.getSource());
					    }
					    
					}

				}else{
					Log.d("lbs_sdk.fence_CallbackManager",
							"[callbackInvoke] biz fence switch close");
				}
			}
			
			
	}
	 
	
	private static void sendBroadcast(BizFenceDO bizFenceDO){
		Context context = GlobalsAdapter.getApplication();
		// The action name ends with the fence source. Receivers must register for
		// "com.taobao.lbs.fence.callback." + source, and the fence arrives as JSON in the
		// "fenceData" extra.
		Intent intent = new Intent( "com.taobao.lbs.fence.callback." + bizFenceDO.getSource());
		intent.putExtra("fenceData", JSON.toJSONString(bizFenceDO));
		// Setting the package limits delivery to receivers inside this application's own package.
		intent.setPackage(context.getPackageName());
		Log.i("lbs_sdk.fence_CallbackManager", "[sendBroadcast] intent="+intent);
		context.sendBroadcast(intent);
	 }	 
	
	private static void utUtil(BizFenceDO bizFenceDO){
		Properties pro = new Properties();
		pro.put("id", bizFenceDO.getId());
		// The algorithm version is the fixed value "1.0", while cfg records the current fence
		// config version for each trigger.
		pro.put("alg", "1.0");
		pro.put("cfg", FenceConfigParams.getInstance().getFenceCfgVersion());
		pro.put("behavior", bizFenceDO.getBehavior());
		pro.put("type", bizFenceDO.getType());
		Log.i("lbs_sdk.fence_CallbackManager", "lbs_fence_trigger:{fenceId="+bizFenceDO.getId()+";behavior="+bizFenceDO.getBehavior()+"}");
		TBS.Ext.commitEvent("lbs_fence_trigger", pro);
	} 
	
	
	private void globalCallbackInvoke(List<BizFenceDO> list) {
		
		
		List<BizFenceCallback> globalCallback = getGlobalCallback();
		
		// When no global callback exists yet, this asks FenceEvn to initialise service callbacks
		// once and then reads the list again. If it is still empty, the batch is only logged and
		// not delivered to global callbacks, but the caller still sends broadcasts and source
		// callbacks.
		if(globalCallback == null || globalCallback.isEmpty()){
				FenceEvn.initServiceCallback();
			globalCallback = getGlobalCallback();
		    if(globalCallback == null || globalCallback.isEmpty()){
		    	Log.w("lbs_sdk.fence_CallbackManager", "[globalCallbackInvoke] fence globalCallback null");
		    	return;
		    }
		}


		
		for (BizFenceCallback callback : globalCallback) {
			callback.invoke(list);
		}
	}
	
}
