/*
 * Turns location and scan input into fence entry and exit events. initData loads fence definitions
 * into the index and restores the fences the device was last in. The find methods look up
 * candidate fences, filter out invalid ones, ask the index for the entry, inside and exit sets,
 * persist the new state through BehaviorManager, update the index cache, and pass entry and exit
 * events to CallbackManager. When no fence matches, every fence in the last cache is reported as
 * exited and the cache is cleared.
 */
package com.taobao.geofence.service;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.geofence.offline.domain.BizFenceDO;
import com.taobao.geofence.offline.domain.FenceDataDO;
import com.taobao.geofence.service.index.AbstractFenceIndex.BehaviorWrap;
import com.taobao.geofence.util.Constants.FenceTypeEnum;
import com.taobao.geofence.util.FenceUtil;
import com.taobao.geofence.util.GeofenceUtils;
import com.taobao.login4android.api.Login;
import com.taobao.passivelocation.utils.Log;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class DefaultGeofenceEngine implements GeofenceEngine{

	private BehaviorManager behaviorManager;
	
	private FenceIndexService fenceIndexService;
	
	private CallbackManager callbackManager;
	
	private GatherControl gatherContal;
	
	/**
	 * User id read at the last successful data load; removeIncorrect compares it with each fence's
	 * broadcast type.
	 */
	private String userIdPullFence;

	public DefaultGeofenceEngine(FenceIndexService fenceIndexService, GatherControl gatherContal, String deviceId) {
		this.fenceIndexService = fenceIndexService;
		this.gatherContal = gatherContal;
		this.callbackManager = new CallbackManager();
		this.behaviorManager = new BehaviorManager(this, deviceId);
	}

	
	@Override
	public synchronized boolean initData(Handler handler,boolean forceInitData, InitSource source) {
		boolean rt = true;
		Log.d("lbs_sdk.fence_DefultGeofenceEngine", "[initData] geofence engine init start,source="+source);
		try {					
			
			if(fenceIndexService.isInit() && !forceInitData){
				Log.i("lbs_sdk.fence_DefultGeofenceEngine", "[initData] geofence engine already init ,source="+source);
			}else{
				// Gathering is stopped before the index is rebuilt and restarted only after a
				// successful load, so no lookup runs against a half-built index.
				gatherContal.handleStopGather(handler);

				
				String fenceDOsInfo = GeofenceUtils.getFenceDOsInfo();
				
				if(!TextUtils.isEmpty(fenceDOsInfo)){
					
					fenceIndexService.clearIndex();
					
					fenceIndexService.init(JSON.parseArray(fenceDOsInfo, FenceDataDO.class));
					
					// Must come after fenceIndexService.init, because restoring behavior resolves
					// the stored ids through the newly loaded index.
					behaviorManager.init();
					
					userIdPullFence = GeofenceUtils.getUserId();
					
					gatherContal.handleStartGather(handler);
					
					// Resubmits pending reliable callbacks after a full reload, passing true;
					// beaconFenceBehavior passes false.
					ServiceFenceReliableCallback.reSubmit(true);
					commitInitEvent("1", "success");
				}else{
					// With no stored fence data, the index is fully cleared and gathering stays
					// stopped.
					fenceIndexService.clearAll();
					gatherContal.handleStopGather(handler);
					Log.d("lbs_sdk.fence_DefultGeofenceEngine", "[initData] initData fenceDOsInfo:"+fenceDOsInfo);
					commitInitEvent("0", "null");
				}
			}
		} catch (Exception e) {
			Log.e("lbs_sdk.fence_DefultGeofenceEngine", "[initData] error", e);
			commitInitEvent("0", "exception");
			rt = false;
		}finally{
			Log.d("lbs_sdk.fence_DefultGeofenceEngine", "[initData] geofence engine init end"+",fenceIndex status:"+fenceIndexService.getStatus());
		}
		
		return rt;
	}


    private void commitInitEvent(String success,String status){
    	Properties pro = new Properties();
    	pro.put("success", success);
    	pro.put("status", status);
    	Log.i("lbs_sdk.fence_DefultGeofenceEngine", "lbs_fence_init:{success="+success+";status="+status+"}"); 

		TBS.Ext.commitEvent("lbs_fence_init", pro);
    }
	
	@Override
	public void findBeaconFence(List<String> macAddressList,FenceTypeEnum type) {
		
		if(type == FenceTypeEnum.WIFIFENCETYPE && !fenceIndexService.isExsitWifiFence()){
			Log.w("lbs_sdk.fence_DefultGeofenceEngine", "[findBeaconFence] handleWifiFence type null");
		}else if(type == FenceTypeEnum.IBEACONTYPE && !fenceIndexService.isExsitIbeaconFence()){
			Log.w("lbs_sdk.fence_DefultGeofenceEngine", "[findBeaconFence] handleBeaconFence type null");
		}else if(macAddressList == null || macAddressList.isEmpty()){
			Log.i("lbs_sdk.fence_DefultGeofenceEngine", "[findBeaconFence] handleWifFence macAddressList null");
			findExitFence(fenceIndexService, type);
		}else{
			// A HashSet collects the fences so that a fence found under several MAC addresses is
			// counted only once.
			Set<FenceDataDO> set = new HashSet<FenceDataDO>();
			for(String macAddress : macAddressList){
				List<FenceDataDO> fenceList = fenceIndexService.findFenceList(macAddress,type); 
				if(fenceList != null){
					set.addAll(fenceList);
				}
			}
			
			
			if(set == null || set.isEmpty()){
				Log.i("lbs_sdk.fence_DefultGeofenceEngine", "[findBeaconFence] not matched fence macAddress size="+macAddressList.size());
				findExitFence(fenceIndexService, type);
			}else{
				List<FenceDataDO> fenceList = new ArrayList<FenceDataDO>(set);
				// Filtering may empty the list; it is still passed on, so the behavior is computed
				// against an empty current set.
				removeIncorrect(fenceList);
				beaconFenceBehavior(fenceList, type);
			}
			
		}
	
	}
    
    
	/**
	 * Clears the persisted state first, then reports an exit for each fence in the last cache and
	 * sets that cache to null, so the same exits are not reported twice.
	 */
	private void findExitFence( FenceIndexService fenceIndex,FenceTypeEnum type){
		// set empty
		behaviorManager.setFenceBehavior(null,type);
		
		List<FenceDataDO> lastFenceList = fenceIndex.getLastBehaviorCache(type);
		
		if(lastFenceList != null && !lastFenceList.isEmpty()){
			Log.i("lbs_sdk.fence_DefultGeofenceEngine",
						"[findGeometryFence] fence hit success "+ toMessage(lastFenceList,"exitArray"));
			callbackManager.handleCallback(covertFenceDOList(lastFenceList,"exit"));
			fenceIndex.setBehaviorCache(null, type);
		}
	}
	
	
	private void beaconFenceBehavior(List<FenceDataDO> fenceList,FenceTypeEnum type){
		// getBehavior runs before setBehaviorCache replaces this type's cached list, so it still
		// sees the previous list when it builds the wrapper.
		BehaviorWrap behaviorFence = fenceIndexService.getBehavior(fenceList, type);
		if(behaviorFence != null){
			Log.i("lbs_sdk.fence_DefultGeofenceEngine", "[beaconFenceBehavior] fence hit success "+ behaviorFence.toMessage());
		}
		behaviorManager.setFenceBehaviorWarp(behaviorFence, type);
		fenceIndexService.setBehaviorCache(fenceList, type);
		
		if(behaviorFence != null){
			List<BizFenceDO> callbackList = new ArrayList<BizFenceDO>();
			
			callbackList.addAll(covertFenceDOList(behaviorFence.getEntryArray(),"entry"));
			
			callbackList.addAll(covertFenceDOList(behaviorFence.getExitArray(),"exit"));
			
			// When nothing was entered or exited but the device is still inside some fences,
			// pending reliable callbacks are resubmitted. An empty callbackList is then ignored by
			// handleCallback.
			if(callbackList == null || ( callbackList.isEmpty()
					&& behaviorFence.getInsideArray() != null && !behaviorFence.getInsideArray().isEmpty())){
					ServiceFenceReliableCallback.reSubmit(false);
			}
			
			callbackManager.handleCallback(callbackList);
		}
		
	}
	
	
	

	@Override
	public void findGeometryFence(String geohash) {

		if(!fenceIndexService.isExsitGeometryFence()){
			Log.d("lbs_sdk.fence_DefultGeofenceEngine", "[findGeometryFence] handleGeometryFence type null");
		}else if(TextUtils.isEmpty(geohash)){
			Log.d("lbs_sdk.fence_DefultGeofenceEngine", "[findGeometryFence] handleGeometryFence geohash null");
		}else{
			
			// An empty result from the lookup means the device has left every cached geometry
			// fence; the exits are reported and the cache is cleared.
			List<FenceDataDO>fenceList = fenceIndexService.findFenceList(geohash,FenceTypeEnum.GEOMETRYFENCETYPE);

			if(fenceList == null || fenceList.isEmpty()){
				behaviorManager.setFenceBehavior(null, FenceTypeEnum.GEOMETRYFENCETYPE);
				List<FenceDataDO> lastFenceList = fenceIndexService.getLastBehaviorCache(FenceTypeEnum.GEOMETRYFENCETYPE);
				if(lastFenceList != null && !lastFenceList.isEmpty()){
					Log.d("lbs_sdk.fence_DefultGeofenceEngine", "[findGeometryFence] only exit fence,geohash="+geohash);
					Log.d("lbs_sdk.fence_DefultGeofenceEngine",
								"[findGeometryFence] fence hit success "+ toMessage(lastFenceList,"exitArray"));
					callbackManager.handleCallback(covertFenceDOList(lastFenceList,"exit"));
					fenceIndexService.setBehaviorCache(null, FenceTypeEnum.GEOMETRYFENCETYPE);
				}else{
					Log.d("lbs_sdk.fence_DefultGeofenceEngine", "[findGeometryFence] not matched fence geohash="+geohash);
				}
			}else{
				removeIncorrect(fenceList);
				BehaviorWrap behaviorFence = fenceIndexService.getBehavior(fenceList, FenceTypeEnum.GEOMETRYFENCETYPE);
				if(behaviorFence != null){
					Log.d("lbs_sdk.fence_DefultGeofenceEngine", "[findGeometryFence] fence hit success "+ behaviorFence.toMessage());
				}
				behaviorManager.setFenceBehaviorWarp(behaviorFence, FenceTypeEnum.GEOMETRYFENCETYPE);
				fenceIndexService.setBehaviorCache(fenceList, FenceTypeEnum.GEOMETRYFENCETYPE);
				if(behaviorFence != null){
					List<BizFenceDO> callbackList = new ArrayList<BizFenceDO>();
					
					callbackList.addAll(covertFenceDOList(behaviorFence.getEntryArray(),"entry"));
					
					callbackList.addAll(covertFenceDOList(behaviorFence.getExitArray(),"exit"));
					
					callbackManager.handleCallback(callbackList);
				}
				 
			}
		}
		 
	}

	
	@Override
	public void setBehaviorCache(List<FenceDataDO> behaviorCache,FenceTypeEnum type){
		
		fenceIndexService.setBehaviorCache(behaviorCache, type);
		
	}

	@Override
	public List<FenceDataDO> getFenceListByIds(List<String> fenceId) {
		return fenceIndexService.idListTOObjectList(fenceId);
	}


	/**
	 * Never returns null; a null or empty input gives an empty list, so callers can call addAll on
	 * the result directly.
	 */
	private static List<BizFenceDO> covertFenceDOList(List<FenceDataDO> list,String behavior){
		 List<BizFenceDO> rtList = new ArrayList<BizFenceDO>();
		if(list != null && !list.isEmpty()){
			
			for(FenceDataDO fenceDataDO : list){
					rtList.add(GeofenceUtils.fenceDataDOCovertBizFenceDO(fenceDataDO,behavior));
			}
		
		}
		return rtList;
	}
	
	
	/**
	 * Removes, in place, fences whose status is not 2, that fall outside their time window, that
	 * fail the broadcast-type check against userIdPullFence, or that fail the life-cycle check.
	 * The first failing check removes the fence and logs its reason, and one timestamp is used for
	 * the whole list.
	 */
	private void removeIncorrect(List<FenceDataDO> fenceList){
		if(fenceList != null && !fenceList.isEmpty()){
			
			long time = System.currentTimeMillis();
			
			Iterator<FenceDataDO> it = fenceList.iterator();
			
			while(it.hasNext()){
				
				FenceDataDO fenceDataDO = it.next();
				
				if(fenceDataDO.getStatus()!=2){

					it.remove();
					Log.w("lbs_sdk.fence_DefultGeofenceEngine",
							"[removeIncorrect] fence fail fenceId:"+fenceDataDO.getId()+";status="+fenceDataDO.getStatus());
				}else if(!FenceUtil.checkTime(fenceDataDO,time)){

					it.remove();
					Log.w("lbs_sdk.fence_DefultGeofenceEngine",
							"[removeIncorrect] fence fail fenceId:"+fenceDataDO.getId()+";startTime="+fenceDataDO.getStartTime()+";endTime="+fenceDataDO.getEndTime()+";currentTime="+time);
				}else if(!FenceUtil.checkBroadcastType(fenceDataDO.getBroadcastType(),userIdPullFence)){
					it.remove();
					Log.w("lbs_sdk.fence_DefultGeofenceEngine",
							"[removeIncorrect] fence fail fenceId:"+fenceDataDO.getId()+";userIdPullFence="+userIdPullFence
							+";loginUserId="+Login.getUserId()+";broadcastType="+fenceDataDO.getBroadcastType());
				}else if(!FenceUtil.checkLifeCycle(fenceDataDO,time)){
					Log.w("lbs_sdk.fence_DefultGeofenceEngine",
							"[removeIncorrect] fence fail fenceId:"+fenceDataDO.getId()+";lifeCycle="+fenceDataDO.getLifeCycle()+";currentTime="+time);
					it.remove();
				}

			}
			
		}
	}

	
	


	@Override
	public CallbackManager getCallbackManager() {
		return callbackManager;
	}

	
	/**
	 * Builds a log string: ids a and b with key "exitArray" give "BehaviorWrap[exitArray{a;b;},]",
	 * and an empty list gives "BehaviorWrap[]".
	 */
	private static String toMessage(List<FenceDataDO> fenceList,String key) {
		StringBuilder sb = new StringBuilder();
		sb.append("BehaviorWrap[");
		if(fenceList != null && !fenceList.isEmpty()){
			sb.append(key + "{");
			for(FenceDataDO fenceDataDO : fenceList){
				sb.append(fenceDataDO.getId());
				sb.append(";");
			}
			sb.append("},");
		}
		sb.append("]");
		return sb.toString();
	}


}
