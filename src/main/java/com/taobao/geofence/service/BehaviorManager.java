/*
 * Remembers which fences of each kind (geometry, iBeacon, Wi-Fi) the device is currently in, so
 * that this state survives a restart. Each kind is stored in SharedPreferences as a JSON array of
 * "fenceId:savedMillis" strings, and an in-memory map holds the plain id lists under the same
 * keys. On init, only entries saved on the current calendar day are restored into the engine's
 * behavior cache. Older entries are reported as an analytics event that carries the day
 * difference. The engine's index must already be loaded before init, because init looks up fences
 * through getFenceListByIds.
 */
package com.taobao.geofence.service;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.client.isv.adapter.env.GlobalsAdapter;
import com.taobao.geofence.offline.domain.FenceDataDO;
import com.taobao.geofence.service.index.AbstractFenceIndex.BehaviorWrap;
import com.taobao.geofence.util.Constants.FenceTypeEnum;
import com.taobao.geofence.util.DateUtil;
import com.taobao.passivelocation.utils.Log;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class BehaviorManager {

	
	/**
	 * Maps each preference key to the fence ids last saved for it. It is a ConcurrentHashMap, so
	 * detection calls and init can touch it at the same time.
	 */
	private Map<String, List<String>> map;
	
    private GeofenceEngine geofenceEngine;
    
    private String deviceId;

    public BehaviorManager(GeofenceEngine geofenceEngine, String deviceId) {
        this.geofenceEngine = geofenceEngine;
        this.deviceId = deviceId;
        this.map = new ConcurrentHashMap<String, List<String>>();
    }
	
	public final static String SP_PREFIX_KEY = "lbs";
	
	/**
	 * Full keys take the form "lbs_fence_" + enum name + "_behavior", for example
	 * "lbs_fence_WIFIFENCETYPE_behavior".
	 */
	public final static String SP_FENCE_MODULE_KEY = SP_PREFIX_KEY+"_fence_";

	
	/**
	 * Only the three fence types tested below are restored; any other enum value is skipped. A
	 * failure for one type is logged and does not stop the others.
	 */
	public void init(){
		FenceTypeEnum[] list = FenceTypeEnum.values();
		String currentdate = DateUtil.formatYMDDate(System.currentTimeMillis());
		for(FenceTypeEnum type : list){
		  if(type == FenceTypeEnum.GEOMETRYFENCETYPE 
				  || FenceTypeEnum.IBEACONTYPE == type
				  || FenceTypeEnum.WIFIFENCETYPE == type){
			  String key = SP_FENCE_MODULE_KEY+type.name()+"_behavior";
			  try{
				   
				  String value = getBehaviorData(key);
				  
				  if(!TextUtils.isEmpty(value)){
					  List<String> fenceIdListWithTime = JSON.parseArray(value,String.class);
					  if(fenceIdListWithTime != null){
						  List<String> fenceIdList = new ArrayList<String>();
						  for(String fenceIDWithTime: fenceIdListWithTime){
							  // Entries that do not split into exactly id and time are ignored. A
							  // non-numeric time throws, which aborts the whole type and lands in
							  // the catch below.
							  String[] array = fenceIDWithTime.split(":");
              				  if(array != null && array.length==2){
              					 String saveDate = DateUtil.formatYMDDate(Long.parseLong(array[1]));
              					 String differDate = DateUtil.daysBetween(saveDate, currentdate);
              					 // daysBetween returns a string, so "0" means the entry was saved
              					 // today. For example, an entry saved yesterday yields a non-zero
              					 // difference and is reported instead of restored.
              					 if(differDate.equals("0")){
              						fenceIdList.add(array[0]);
              					 }else{
              						 commitBehaviorEvent(deviceId, array[0], differDate);
              					 }
              				  }
						  }
							 List<FenceDataDO> fenceList = geofenceEngine.getFenceListByIds(fenceIdList);
						  	 // The map entry is written only when at least one restored id still
						  	 // resolves to a fence. The stored ids come from the resolved fences,
						  	 // so ids the index no longer knows drop out.
						  	 if(fenceList != null && !fenceList.isEmpty()){
						  		geofenceEngine.setBehaviorCache(fenceList, type);
						  		
						  		List<String> newListId = new ArrayList<String>();
						  		for(FenceDataDO fenceDataDO : fenceList){
						  			newListId.add(fenceDataDO.getId());
						  		}
	
						  		map.put(key, newListId);
						  	 }
						  
					  }
				  	}
			  		}catch(Exception e){
			  			Log.e("lbs_sdk.fence_BehaviorManager", "init fence behavior type="+type, e);
			  		}
		  }
		}
		
	}
	
	
	/**
	 * Persists the fences the device is in after this update: entered plus still-inside ones.
	 * Exited fences are left out, and a null wrapper clears the state.
	 */
	public void setFenceBehaviorWarp(BehaviorWrap behaviorFence,FenceTypeEnum type){
		if(behaviorFence == null){
			setFenceBehavior(null, type);
		}else{
			List<FenceDataDO> entryList = behaviorFence.getEntryArray();
			
			List<FenceDataDO> insideList = behaviorFence.getInsideArray();

			List<String> fenceIdList = new ArrayList<String>();
			
			if(entryList != null){
				for(FenceDataDO fenceDataDO : entryList){
					fenceIdList.add(fenceDataDO.getId());
				}
			}
			
			if(insideList != null){
				for(FenceDataDO fenceDataDO : insideList){
					fenceIdList.add(fenceDataDO.getId());
				}
			}
			setFenceBehavior(fenceIdList, type);
		}
	}
	
	public void setFenceBehavior(List<String> fenceList,FenceTypeEnum type){

		String key = SP_FENCE_MODULE_KEY+type.name()+"_behavior";
		Log.d("lbs_sdk.fence_BehaviorManager", "set fence behavior FenceTypeEnum="+type.name()+", fenceList="+fenceList);
		
		// Every id in one call gets the same timestamp. For example, ids [a, b] at time 1000 are
		// saved as ["a:1000","b:1000"].
		if(fenceList != null && !fenceList.isEmpty()){
			long currentTime = System.currentTimeMillis();
			List<String> fenceListWithTime = new ArrayList<String>();
			for(String fenceID : fenceList){
				fenceListWithTime.add(fenceID+":"+currentTime);
			}
			save(fenceList, key, fenceListWithTime);
		}else{
			// On an empty update, storage is rewritten only if memory still holds a non-empty
			// list. The serialized null list and an empty in-memory list make the next empty
			// update a no-op.
			List<String> cacheBehaviorList = map.get(key);
			if(cacheBehaviorList != null && !cacheBehaviorList.isEmpty()){
				save(new ArrayList<String>(), key, null);
			}
		}
	}

	private void save(List<String> fenceList, String key, List<String> fenceListWithTime) {
		
		// The timed strings go to disk while the bare ids go to the map. Callers rely on the map
		// for the emptiness check above.
		saveBehaviorData(key, JSON.toJSONString(fenceListWithTime));
		
		map.put(key, fenceList);
	}
	
	
     public static void saveBehaviorData(String key,String data){
	 
		SharedPreferences sychInfo = PreferenceManager.getDefaultSharedPreferences(GlobalsAdapter.getApplication());
		Editor editor = sychInfo.edit();
		editor.putString(key, data);
		// apply writes to disk asynchronously, so the value is visible to getBehaviorData right
		// away but may not yet be on disk.
		editor.apply();
	}
     
     public static String getBehaviorData(String key){
    	
    	SharedPreferences sychInfo  = PreferenceManager.getDefaultSharedPreferences(GlobalsAdapter.getApplication());
 		
    	// Returns an empty string when nothing was saved, which init treats as no stored state.
    	return sychInfo.getString(key, "");
     }
     
	
	private static void commitBehaviorEvent(String deviceId,String fenceId,String diffDate){
		Properties pro = new Properties();
		pro.put("deviceId", deviceId);
		pro.put("fenceId", fenceId);
		pro.put("diffDate", diffDate);
		TBS.Ext.commitEvent("lbs_fence_behavior", pro);
	}
	
	

}
